/*
 * Shows the password-change layout and sets the inherited title after both setContentView and
 * super.onCreate; click handling switches on the view id and no case does any work.
 */
package com.brilalix.driver.activity;

import android.os.Bundle;
import android.view.View;

import com.brilalix.driver.R;
import com.brilalix.driver.base.BaseActivity;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_password);
        super.onCreate(savedInstanceState);

        tv_top_center_title.setText("修改密码");




    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nothing:

                break;
            default:
                break;
        }
    }



}
