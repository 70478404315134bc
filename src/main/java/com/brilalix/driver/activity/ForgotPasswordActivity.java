/*
 * Drives the forgotten-password screen: request a verification code for a phone number, then check
 * the typed code against it before a new password is accepted. getSendCode2 asks the server with
 * type "2"; on code "200" it stores the returned code in okCode and starts the countdown on the
 * request button. changePWD compares the typed code with okCode, so it can only pass after a
 * successful request.
 */
package com.brilalix.driver.activity;

import android.content.Context;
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
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.weight.CountDownTextView;
import com.brilalix.driver.weight.PRogDialog;

import okhttp3.Call;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used by the network callbacks for toasts.
     */
    private Context theContext = null;

    private TextView tv_get_verification_code_btn, tv_confirm_change_pwd_btn, tv_go_back_btn;
    private EditText et_user_phone, et_user_vertify, et_user_new_pwd;

    /**
     * init in onCreate binds it to the request button; start is called only after a successful
     * request.
     */
    private CountDownTextView downBtn = new CountDownTextView();

    /**
     * Holds the code from the last successful request; it stays "" until then.
     */
    private String okCode = "";//只是本地验证


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgot_password);
        super.onCreate(savedInstanceState);

        theContext = this;

        et_user_phone = (EditText) findViewById(R.id.et_user_phone);
        et_user_vertify = (EditText) findViewById(R.id.et_user_vertify);
        et_user_new_pwd = (EditText) findViewById(R.id.et_user_new_pwd);

        tv_get_verification_code_btn = (TextView) findViewById(R.id.tv_get_verification_code_btn);
        tv_get_verification_code_btn.setOnClickListener(this);
        downBtn.init(theContext, tv_get_verification_code_btn);

        tv_confirm_change_pwd_btn = (TextView) findViewById(R.id.tv_confirm_change_pwd_btn);
        tv_confirm_change_pwd_btn.setOnClickListener(this);

        tv_go_back_btn = (TextView) findViewById(R.id.tv_go_back_btn);
        tv_go_back_btn.setOnClickListener(this);



    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verification_code_btn:
                getSendCode2();//获取忘记密码验证码
                break;
            case R.id.tv_confirm_change_pwd_btn:
                changePWD();
                break;
            case R.id.tv_go_back_btn:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * The phone is trimmed first, so " 138 " is sent as "138"; empty input focuses the phone field
     * and makes no request.
     */
    private void getSendCode2() {
        String user_phone_str = et_user_phone.getText().toString().trim();

        if (StringUtils.isEmpty(user_phone_str)) {
            ToastUtils.show(theContext, "请输入手机号");
            et_user_phone.requestFocus();
        } else {

            PRogDialog.showProgressDialog(ForgotPasswordActivity.this, "请稍等...");

            // "2" is the type value passed to getSendCode for this screen.
            AppAction.getInstance().getSendCode(user_phone_str, "2", new JsonCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(theContext, "网络不给力~");
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    // Only "200" counts as success; any other code shows the server's message and
                    // leaves okCode and the countdown unchanged.
                    if ("200".equals(response.getCode())) {
                        ToastUtils.show(theContext, "验证码已下发，请等待...");

                        // A later successful request overwrites the stored code, so only the
                        // newest one matches.
                        okCode = FastJsonUtils.getStr(response.getObj(), "code");
                        downBtn.start();
                    } else {

                        ToastUtils.show(theContext, response.getMessage());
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


    /**
     * Checks run in order: phone, then code entered, then code matching okCode, then new password;
     * each failure toasts and focuses its field.
     */
    private void changePWD() {
        String user_phone_str = et_user_phone.getText().toString().trim();

        if (StringUtils.isEmpty(user_phone_str)) {
            ToastUtils.show(theContext, "请输入手机号");
            et_user_phone.requestFocus();
        } else {

            String user_vertify_str = et_user_vertify.getText().toString().trim();
            if (StringUtils.isEmpty(user_vertify_str)) {
                ToastUtils.show(theContext, "请输入验证码");
                et_user_vertify.requestFocus();
            } else {
                // Both sides are trimmed input versus the stored code, so typing "1234 " matches
                // "1234"; with no prior request okCode is "", and an empty entry is already
                // stopped above, so any code fails.
                if (!user_vertify_str.equals(okCode)) {
                    ToastUtils.show(theContext, "验证码错误");
                    et_user_vertify.requestFocus();
                } else {


                    String user_new_pwd_str = et_user_new_pwd.getText().toString().trim();
                    if (StringUtils.isEmpty(user_new_pwd_str)) {
                        ToastUtils.show(theContext, "请输入新密码");
                        et_user_new_pwd.requestFocus();
                    } else {

                        PRogDialog.showProgressDialog(ForgotPasswordActivity.this, "请稍等...");
                    }

                }

            }

        }
    }



}
