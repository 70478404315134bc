/*
 * Shows the WeChat withdrawal layout with its top title set. The layout is set before
 * super.onCreate so the base class's setup sees it, and onClick handles no view ids.
 */
package com.brilalix.driver.activity;

import android.os.Bundle;
import android.view.View;

import com.brilalix.driver.R;
import com.brilalix.driver.base.BaseActivity;

/**
 * @Describe：微信提现
 */
public class WithdrawToWeChatActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdraw_to_wechat);
        super.onCreate(savedInstanceState);
        tv_top_center_title.setText("微信提现");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }
}
