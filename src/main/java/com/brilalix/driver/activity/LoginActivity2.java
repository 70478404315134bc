/*
 * Signs a driver in with phone number and password, and offers buttons that open the driver-join
 * and forgot-password screens. The login button checks both fields locally, then sends them
 * through AppAction.driverLogin, the same call LoginActivity uses with a verification code. On a
 * 200 reply it stores a smaller set of profile fields than LoginActivity in WXApplication.UserPF,
 * marks the user logged in and closes the screen; otherwise the server's message is shown and the
 * screen stays open.
 */
package com.brilalix.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.weight.PRogDialog;

import okhttp3.Call;

public class LoginActivity2 extends BaseActivity implements View.OnClickListener{

    private Context theContext = null;
    private TextView tv_go_driver_join_btn,tv_login_btn,tv_forgot_password_btn;
    private EditText et_login_phone,et_login_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in LoginActivity, the layout is set before super.onCreate so the base class sees the
        // inflated views.
        setContentView(R.layout.activity_login2);
        super.onCreate(savedInstanceState);

        theContext = this;

        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);

        tv_login_btn = (TextView) findViewById(R.id.tv_login_btn);
        tv_login_btn.setOnClickListener(this);
        tv_go_driver_join_btn = (TextView) findViewById(R.id.tv_go_driver_join_btn);
        tv_go_driver_join_btn.setOnClickListener(this);
        tv_forgot_password_btn = (TextView) findViewById(R.id.tv_forgot_password_btn);
        tv_forgot_password_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_btn:
                driverUserLogin();
                break;
            case R.id.tv_go_driver_join_btn:
                // These two buttons open their screens without finishing this one, so coming back
                // from them lands on the login form again.
                Intent intent1 = new Intent(this, DriverJoinActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_forgot_password_btn:
                Intent intent2 = new Intent(this, ForgotPasswordActivity.class);
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty; the phone is checked
     * before the password, and only the first missing value is reported and focused, with no
     * request sent.
     */
    private void driverUserLogin(){
        String user_name = et_login_phone.getText().toString().trim();
        String user_password = et_login_pwd.getText().toString().trim();

        if(StringUtils.isEmpty(user_name)){
            ToastUtils.show(theContext,"请输入手机号");
            et_login_phone.requestFocus();
        } else if(StringUtils.isEmpty(user_password)){
            ToastUtils.show(theContext,"请输入密码");
            et_login_pwd.requestFocus();
        } else{

            // The dialog is closed in onAfter rather than in onResponse or onError, so it goes
            // away on both success and failure.
            PRogDialog.showProgressDialog(this,"登录中...");
            AppAction.getInstance().driverLogin(user_name, user_password, new JsonCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(theContext, "网络不给力~");
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    // Only the code string 200 counts as success; there is no user-type routing
                    // here, the screen closes right after saving.
                    if("200".equals(response.getCode())){
                        ToastUtils.show(theContext, "登录成功");

                        // Each value is read from response.getObj() by key; compared with
                        // LoginActivity, bank, city, picture and counter fields are not saved here
                        // and no push alias is set.
                        WXApplication.UserPF.saveUserCardNumber(FastJsonUtils.getStr(response.getObj(),"card_number"));
                        WXApplication.UserPF.saveUserCarLength(FastJsonUtils.getStr(response.getObj(),"carlength"));
                        WXApplication.UserPF.saveUserCarModel(FastJsonUtils.getStr(response.getObj(),"carmodel"));
                        WXApplication.UserPF.saveUserId(FastJsonUtils.getStr(response.getObj(),"id"));
                        WXApplication.UserPF.saveUserIdNumber(FastJsonUtils.getStr(response.getObj(),"idnumber"));
                        WXApplication.UserPF.saveUserBalance(FastJsonUtils.getStr(response.getObj(),"money"));
                        WXApplication.UserPF.saveUserTrueName(FastJsonUtils.getStr(response.getObj(),"name"));
                        WXApplication.UserPF.saveUserPassword(FastJsonUtils.getStr(response.getObj(),"password"));
                        WXApplication.UserPF.saveUserPlateNumber(FastJsonUtils.getStr(response.getObj(),"plate_number"));
                        WXApplication.UserPF.saveUserPWD(FastJsonUtils.getStr(response.getObj(),"pwd"));
                        WXApplication.UserPF.saveUserStop(FastJsonUtils.getStr(response.getObj(),"stop"));
                        WXApplication.UserPF.saveUserTel(FastJsonUtils.getStr(response.getObj(),"tel"));
                        WXApplication.UserPF.saveUserType(FastJsonUtils.getStr(response.getObj(),"type"));
                        WXApplication.UserPF.saveWorkType(FastJsonUtils.getStr(response.getObj(),"work_type"));
                        // The login flag is written after the profile fields, and finish runs
                        // immediately inside onResponse, before onAfter dismisses the dialog.
                        WXApplication.UserPF.saveLogin(true);
                        finish();
                    }
                    else{
                        ToastUtils.show(theContext,response.getMessage());
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    PRogDialog.ProgressDialogDismiss();
                }
            });
        }
    }
}
