/*
 * Popup screen that summarises an order passed in as a serialized TakeOrdersBean extra: its route
 * stops in a vertical list, its time and its price. When the extra is missing, the views stay as
 * laid out. Both the close icon and the footer button only finish the screen. Destroying it resets
 * the application-wide havePopActivityOpen flag.
 */
package com.brilalix.driver.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalix.driver.R;
import com.brilalix.driver.adapter.PathListPopAdapter;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;

public class CancelOrderPopActivity extends Activity implements View.OnClickListener{

    private Context theContext;
    private TextView tv_take_order_state_str,tv_take_order_date_time,tv_order_price,tv_pop_foot_btn1;
    private ImageView iv_pop_close_btn;
    private RecyclerView rv_path_data_list_pop;
    private PathListPopAdapter plpAdapter;

    private TakeOrdersBean toBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_activity_cancel_order);
        theContext = this;
        toBean = (TakeOrdersBean) getIntent().getSerializableExtra("TakeOrdersBean");

        tv_take_order_state_str = (TextView) findViewById(R.id.tv_take_order_state_str);
        tv_take_order_date_time = (TextView) findViewById(R.id.tv_take_order_date_time);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_pop_foot_btn1 = (TextView) findViewById(R.id.tv_pop_foot_btn1);
        tv_pop_foot_btn1.setOnClickListener(this);
        iv_pop_close_btn = (ImageView) findViewById(R.id.iv_pop_close_btn);
        iv_pop_close_btn.setOnClickListener(this);
        rv_path_data_list_pop = (RecyclerView) findViewById(R.id.rv_path_data_list_pop);
        if (null!=toBean){
            // The stop list is the bean's getAfterX() collection, handed straight to the adapter.
            plpAdapter = new PathListPopAdapter(this, toBean.getAfterX());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv_path_data_list_pop.setLayoutManager(linearLayoutManager);
            rv_path_data_list_pop.setAdapter(plpAdapter);
            plpAdapter.notifyDataSetChanged();

            // Any time other than the literal "立即用车" (use now) marks the order as scheduled: the
            // state label becomes "预约" with a green outline. Otherwise the layout's own label
            // stays.
            if (!"立即用车".equals(toBean.getOrderTime())){
                tv_take_order_state_str.setText("预约");
                tv_take_order_state_str.setBackgroundResource(R.drawable.btn_circle_white_line_green2);
            }
            tv_take_order_date_time.setText(toBean.getOrderTime());
            tv_order_price.setText(toBean.getPrice());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pop_close_btn:
                finish();
                break;
            case R.id.tv_pop_foot_btn1:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is reset in onDestroy rather than in onClick, so it clears however the screen
        // goes away, including by the back key.
        WXApplication.havePopActivityOpen = false;
        super.onDestroy();
    }
}
