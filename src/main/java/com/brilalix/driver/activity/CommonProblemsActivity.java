/*
 * Shows a list of three help topics, each opening BrowserActivity2 with its own title and a help
 * page address. onClick picks the topic by the clicked row's id, shows a loading dialog, then
 * starts the browser with the title passed as the "top_center_title_str" extra and the address as
 * the intent data.
 */
package com.brilalix.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilalix.driver.R;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.weight.PRogDialog;

public class CommonProblemsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each row is wired to this activity as its click listener, so all three go through the one
     * onClick.
     */
    private RelativeLayout rl_how_edit_info_btn, rl_how_order_btn, rl_how_cancel_order_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_problems);
        super.onCreate(savedInstanceState);

        rl_how_edit_info_btn = (RelativeLayout) findViewById(R.id.rl_how_edit_info_btn);
        rl_how_edit_info_btn.setOnClickListener(this);

        rl_how_order_btn = (RelativeLayout) findViewById(R.id.rl_how_order_btn);
        rl_how_order_btn.setOnClickListener(this);

        rl_how_cancel_order_btn = (RelativeLayout) findViewById(R.id.rl_how_cancel_order_btn);
        rl_how_cancel_order_btn.setOnClickListener(this);

        tv_top_center_title.setText("常见问题");


    }


    /**
     * The three cases differ only in title text and which stored address is read; other ids do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_how_edit_info_btn:
                // The loading dialog is shown before the browser starts; this activity never
                // closes it.
                PRogDialog.showProgressDialog(CommonProblemsActivity.this, "加载中...");
                Intent intent_web0 = new Intent(CommonProblemsActivity.this, BrowserActivity2.class);
                intent_web0.putExtra("top_center_title_str", "如何修改信息");
                // The address is read from WXApplication.UserPF at click time, so the current
                // stored value is used rather than one cached when the screen opened.
                intent_web0.setData(Uri.parse(WXApplication.UserPF.readProblemInfoURL()));
                startActivity(intent_web0);
                break;
            case R.id.rl_how_order_btn:
                PRogDialog.showProgressDialog(CommonProblemsActivity.this, "加载中...");
                Intent intent_web1 = new Intent(CommonProblemsActivity.this, BrowserActivity2.class);
                intent_web1.putExtra("top_center_title_str", "如何接单");
                intent_web1.setData(Uri.parse(WXApplication.UserPF.readProblemOrderURL()));
                startActivity(intent_web1);
                break;
            case R.id.rl_how_cancel_order_btn:
                PRogDialog.showProgressDialog(CommonProblemsActivity.this, "加载中...");
                Intent intent_web2 = new Intent(CommonProblemsActivity.this, BrowserActivity2.class);
                intent_web2.putExtra("top_center_title_str", "如何取消订单");
                intent_web2.setData(Uri.parse(WXApplication.UserPF.readProblemCancelURL()));
                startActivity(intent_web2);
                break;
            default:
                break;
        }
    }



}
