/*
 * Shows the activity_material_category layout, with no state or event handling of its own.
 */
package com.milevik.qixinginfo.activity.price;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.milevik.qixinginfo.R;

public class MaterialCategoryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_category);
    }
}
