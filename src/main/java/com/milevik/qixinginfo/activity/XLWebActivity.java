package com.milevik.qixinginfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milevik.qixinginfo.R;
import com.milevik.qixinginfo.util.LogUtil;

/**
 * Stand-in for the UnionPay checkout page (pay type 3) that the pay bridges open with the order in
 * the extras ("name", "payOrderId", "price", "desc"). No payment service can be reached here: the
 * screen shows the order and answers unpaid, so the order stays unpaid on the server.
 */
public class XLWebActivity extends ThemePermissionsActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xl_web);
        LogUtil.info("hxx--类名:", getClass().getSimpleName());

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(extras.getString("name", "收银台"));
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText("订单号：" + extras.getString("payOrderId", "")
                + "\n金额：" + extras.getString("price", "") + "元"
                + "\n" + extras.getString("desc", "")
                + "\n\n银联支付暂不可用，订单未支付");
        findViewById(R.id.tv_back).setOnClickListener(this);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }
}
