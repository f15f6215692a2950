/*
 * Activity that only runs the superclass onCreate and sets no content view, fields or other state.
 */
package com.milevik.qixinginfo.activity.route;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RouteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
