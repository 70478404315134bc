/*
 * Shows the withdrawal detail layout with its top title set. The layout is set before
 * super.onCreate so the base class's setup sees it, and onClick handles no view ids.
 */
package com.brilalix.driver.activity;

import android.os.Bundle;
import android.view.View;

import com.brilalix.driver.R;
import com.brilalix.driver.base.BaseActivity;

/**
 * @Describe：提现详情
 */
public class WithdrawalDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdrawal_detail);
        super.onCreate(savedInstanceState);
        tv_top_center_title.setText("提现详情");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }
}
