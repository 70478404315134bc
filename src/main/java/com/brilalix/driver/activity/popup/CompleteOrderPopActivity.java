/*
 * Popup shown when an order is completed. It displays the fare, the distance and the loading and
 * unloading wait minutes, then reports which payment choice the driver made. The order comes in as
 * a serialized TakeOrdersBean extra and the wait times as string extras. The two payment buttons
 * return RESULT_OK with a payment_method extra to the activity that started it. The close icon
 * finishes without setting a result.
 */
package com.brilalix.driver.activity.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.brilalix.driver.R;
import com.brilalix.driver.bean.TakeOrdersBean;

public class CompleteOrderPopActivity extends Activity implements View.OnClickListener{

    private TextView tv_real_pay_money_str,tv_real_km_num_str,tv_loading_wait_time_str,tv_unloading_wait_time_str,
    tv_initiate_payment_pop_btn,tv_received_payment_pop_btn;
    private ImageView iv_pop_close_btn;
    /**
     * Defaults used when the matching extra is missing or empty.
     */
    private String real_km = "0.0",real_waittime1="0",real_waittime2="0",real_price="0.00";

    private TakeOrdersBean toBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_activity_complete_order);
        toBean = (TakeOrdersBean) getIntent().getSerializableExtra("TakeOrdersBean");
        // Each extra falls back to its default when it is absent or empty. For example, no
        // real_waittime1 extra gives "0", shown as "0分钟".
        real_km = StringUtils.isEmpty(getIntent().getStringExtra("real_km"))?"0.0":getIntent().getStringExtra("real_km");
        real_waittime1 = StringUtils.isEmpty(getIntent().getStringExtra("real_waittime1"))?"0":getIntent().getStringExtra("real_waittime1");
        real_waittime2 = StringUtils.isEmpty(getIntent().getStringExtra("real_waittime2"))?"0":getIntent().getStringExtra("real_waittime2");
        real_price = StringUtils.isEmpty(getIntent().getStringExtra("real_price"))?"0.00":getIntent().getStringExtra("real_price");

        iv_pop_close_btn = (ImageView) findViewById(R.id.iv_pop_close_btn);
        iv_pop_close_btn.setOnClickListener(this);
        tv_real_pay_money_str = (TextView) findViewById(R.id.tv_real_pay_money_str);
        tv_real_km_num_str = (TextView) findViewById(R.id.tv_real_km_num_str);
        tv_loading_wait_time_str = (TextView) findViewById(R.id.tv_loading_wait_time_str);
        tv_unloading_wait_time_str = (TextView) findViewById(R.id.tv_unloading_wait_time_str);
        tv_initiate_payment_pop_btn = (TextView) findViewById(R.id.tv_initiate_payment_pop_btn);
        tv_initiate_payment_pop_btn.setOnClickListener(this);
        tv_received_payment_pop_btn = (TextView) findViewById(R.id.tv_received_payment_pop_btn);
        tv_received_payment_pop_btn.setOnClickListener(this);

        // Fare and distance are read from the order bean, which must therefore be present in the
        // intent.
        tv_real_pay_money_str.setText(toBean.getPrice());
        tv_real_km_num_str.setText(toBean.getKm()+"公里");
        tv_loading_wait_time_str.setText(real_waittime1+"分钟");
        tv_unloading_wait_time_str.setText(real_waittime2+"分钟");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
            case R.id.iv_pop_close_btn:
                finish();
                break;
            case R.id.tv_initiate_payment_pop_btn:
                Intent intent1 = new Intent();
                // "1" is for initiating payment and "2" for payment already received. The caller
                // tells the two apart by this extra alone.
                intent1.putExtra("payment_method", "1");
                setResult(Activity.RESULT_OK, intent1);
                finish();
                break;
            case R.id.tv_received_payment_pop_btn:
                Intent intent2 = new Intent();
                intent2.putExtra("payment_method", "2");
                setResult(Activity.RESULT_OK, intent2);
                finish();
                break;
        }
    }

}
