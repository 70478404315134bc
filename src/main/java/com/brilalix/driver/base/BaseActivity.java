/*
 * Base for the screens. After the subclass's layout is set, onCreate finds the shared title
 * TextView for subclasses to fill and makes the back button, if present, close the screen.
 */
package com.brilalix.driver.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.brilalix.driver.R;

/**
 * 描述：activity基类，子类先setContentView再调用super.onCreate
 */
public class BaseActivity extends FragmentActivity {

    protected Context theContext;
    protected TextView tv_top_center_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theContext = this;
        // 标题栏在布局里，没有标题栏的布局这两个都是null
        tv_top_center_title = (TextView) findViewById(R.id.tv_top_center_title);
        View tv_top_left_back_btn = findViewById(R.id.tv_top_left_back_btn);
        if (tv_top_left_back_btn != null) {
            tv_top_left_back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
