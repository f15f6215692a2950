/*
 * Lets the user pick a province, city and district from AddressPopupWindow and type a detailed
 * address, then returns both to the caller. The picked region names are joined into addressView
 * without separators. The OK button checks that both parts are filled in, then returns the region
 * text followed by the detail text in the "adr" extra with result code 1001.
 */
package com.milevik.qixinginfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.dialog.AddressPopupWindow;
import com.milevik.qixinginfo.util.LogUtil;
import com.milevik.qixinginfo.util.ToastUtil;

public class SetAddressActivity extends MPermissionsActivity implements View.OnClickListener {
    private TextView addressView;
    private String area = "";
    private String city = "";
    private String province = "";
    private String district = "";
    private EditText detailAddressEdit;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_address);
        LogUtil.i("hxx--类名:", getClass().getSimpleName());
        this.addressView = (TextView) findViewById(R.id.addr_TV);
        this.detailAddressEdit = (EditText) findViewById(R.id.detailAddress_ET);
        this.okButton = (Button) findViewById(R.id.ok_btn);
        this.addressView.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addr_TV:
                // The popup is built every time, but it is shown and given a listener only while
                // the activity is not finishing.
                AddressPopupWindow addressPopup = new AddressPopupWindow(this, false);
                if (!isFinishing()) {
                    addressPopup.show();
                    addressPopup.setOnAddressSelectedListener(new AddressPopupWindow.OnAddressSelectedListener() {
                        @Override
                        public void onAddressSelected(String provinceStr, String province_id, String cityStr, String city_id, String areaStr, String area_id) {
                            // Only the names are kept and the ids are dropped; for example, the
                            // text becomes "A省B市C区" with no spaces.
                            SetAddressActivity.this.province = provinceStr;
                            SetAddressActivity.this.city = cityStr;
                            SetAddressActivity.this.district = areaStr;
                            SetAddressActivity.this.addressView.setText(SetAddressActivity.this.province + SetAddressActivity.this.city + SetAddressActivity.this.district);
                        }
                    });
                    return;
                }
                return;
            case R.id.ok_btn:
                this.addressView.getText().toString();
                // The region text is empty until a popup selection has been made, so this blocks
                // returning without one.
                if (this.addressView.getText() == null || this.addressView.getText().toString().equals("")) {
                    ToastUtil.show(this, "请填写详细地址");
                    return;
                } else if (this.detailAddressEdit.getText() == null || this.detailAddressEdit.getText().toString().equals("")) {
                    ToastUtil.show(this, "请填写详细地址");
                    return;
                } else {
                    ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent ret = new Intent();
                    // The caller reads "adr" as one string with no separator between the region
                    // and the detail, and it must match result code 1001 rather than RESULT_OK.
                    ret.putExtra("adr", this.addressView.getText().toString() + this.detailAddressEdit.getText().toString());
                    // setResult has to come before finish so the result reaches the caller.
                    setResult(1001, ret);
                    finish();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
