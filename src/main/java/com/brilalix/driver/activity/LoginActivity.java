/*
 * Signs a driver in by phone number and SMS verification code. Tapping the send button checks the
 * phone field and requests a code. On a 200 reply it remembers the returned code and the phone it
 * was sent to in okCode and okLoginPhone, then starts the countdown on the button. Tapping login
 * compares the typed values against those two fields before any network call, so a code must have
 * been sent successfully first. A successful login copies the reply's profile fields into
 * WXApplication.UserPF and registers a push alias; the saved user type then decides whether
 * DriverJoinActivity opens or this screen just closes.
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
import com.brilalix.driver.utils.JPushUtil;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.weight.CountDownTextView;
import com.brilalix.driver.weight.PRogDialog;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Context theContext = null;
    private EditText et_login_phone, et_user_vertify_code;
    private TextView tv_verification_code_login_btn, tv_get_verification_code_btn, tv_go_see_agreement_btn;
    /**
     * Bound to the send-code button in onCreate and started only from the success branch of the
     * send-code reply, so a failed or rejected request leaves the button as it was.
     */
    private CountDownTextView downBtn = new CountDownTextView();

    /**
     * Code taken from the last successful send-code reply and empty until then; because an empty
     * typed code is rejected before this comparison, login cannot pass until a code has actually
     * arrived.
     */
    private String okCode = "";
    /**
     * Phone number shown in the input field when that successful reply arrived; the typed phone
     * must match it exactly, after trimming, for login to proceed.
     */
    private String okLoginPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the base class's onCreate runs with
        // this layout already inflated.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        theContext = this;

        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_user_vertify_code = (EditText) findViewById(R.id.et_user_vertify_code);

        tv_verification_code_login_btn = (TextView) findViewById(R.id.tv_verification_code_login_btn);
        tv_verification_code_login_btn.setOnClickListener(this);
        tv_get_verification_code_btn = (TextView) findViewById(R.id.tv_get_verification_code_btn);
        tv_get_verification_code_btn.setOnClickListener(this);
        downBtn.init(theContext, tv_get_verification_code_btn);//把按钮传入init方法

        tv_go_see_agreement_btn = (TextView) findViewById(R.id.tv_go_see_agreement_btn);
        tv_go_see_agreement_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verification_code_btn:
                getSendCode();
                break;
            case R.id.tv_verification_code_login_btn:
                driverUserLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getSendCode() {
        // Trimmed, so a phone made only of spaces counts as empty and no request is sent.
        final String user_phone_str = et_login_phone.getText().toString().trim();

        if (StringUtils.isEmpty(user_phone_str)) {
            ToastUtils.show(theContext, "请输入手机号");
            et_login_phone.requestFocus();
        } else {
            // The dialog opened here is closed in onAfter rather than in onResponse or onError, so
            // it is dismissed whichever way the request ends.
            PRogDialog.showProgressDialog(this, "请稍等...");
            AppAction.getInstance().getSendCode(user_phone_str, "1", new JsonCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(theContext, "网络不给力~");
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    // Only the code string 200 counts as success; any other code shows the
                    // server's message and leaves okCode and okLoginPhone untouched, so a code
                    // from an earlier successful request stays usable.
                    if ("200".equals(response.getCode())) {
                        ToastUtils.show(theContext, "验证码已下发，请稍等...");
                        okCode = FastJsonUtils.getStr(response.getObj(), "code");
                        // The phone is read from the field again when the reply arrives, not taken
                        // from user_phone_str, so it holds whatever the field shows at that
                        // moment.
                        okLoginPhone = et_login_phone.getText().toString().trim();
                        downBtn.start();
                        et_user_vertify_code.requestFocus();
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
     * Checks run in a fixed order and stop at the first failure: empty phone, empty code, phone
     * differing from okLoginPhone, code differing from okCode. For example, if a code was sent to
     * one number and the user then edits the phone field to another, the third check stops with a
     * phone-error toast and focuses the phone field, and no request is made.
     */
    private void driverUserLogin() {
        String user_name = et_login_phone.getText().toString().trim();
        String user_vertify_str = et_user_vertify_code.getText().toString().trim();

        if (StringUtils.isEmpty(user_name)) {
            ToastUtils.show(theContext, "请输入手机号");
            et_login_phone.requestFocus();
        } else if (StringUtils.isEmpty(user_vertify_str)) {
            ToastUtils.show(theContext, "请输入验证码");
            et_user_vertify_code.requestFocus();
        } else if (!user_name.equals(okLoginPhone)) {
            ToastUtils.show(theContext, "手机号错误");
            et_login_phone.requestFocus();
        } else if (!user_vertify_str.equals(okCode)) {
            ToastUtils.show(theContext, "验证码错误");
            et_user_vertify_code.requestFocus();
        } else {

            // The login request is sent only when every local check passes, with the verification
            // code as its second argument.
            PRogDialog.showProgressDialog(this, "请稍等...");
            AppAction.getInstance().driverLogin(user_name, user_vertify_str, new JsonCallback() {
                // Set only in the success branch of onResponse; onAfter reads it so navigation
                // happens after the dialog is dismissed and is skipped entirely when the request
                // failed or the server answered with any other code.
                private boolean loggedIn;

                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(theContext, "网络不给力~");
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    LogUtils.logE("登录返回信息app", response.getMessage());
                    // The null check guards only the branch choice; a null reply falls to the else
                    // branch, which shows a fixed network message instead of calling getMessage on
                    // it.
                    if (response != null && "200".equals(response.getCode())) {
                        ToastUtils.show(theContext, response.getMessage());

                        // Each value is read from response.getObj() by key and written to
                        // WXApplication.UserPF; onAfter later reads the type back from there to
                        // choose the next screen.
                        WXApplication.UserPF.saveBankName(FastJsonUtils.getStr(response.getObj(), "bank_name"));
                        WXApplication.UserPF.saveBankID(FastJsonUtils.getStr(response.getObj(), "bankid"));
                        WXApplication.UserPF.saveMainBankID(FastJsonUtils.getStr(response.getObj(), "bank_id"));
                        WXApplication.UserPF.saveUserCancel(FastJsonUtils.getStr(response.getObj(), "cancel"));
                        WXApplication.UserPF.saveUserCardNumber(FastJsonUtils.getStr(response.getObj(), "card_number"));
                        WXApplication.UserPF.saveUserCarLength(FastJsonUtils.getStr(response.getObj(), "carlength"));
                        WXApplication.UserPF.saveUserCarModel(FastJsonUtils.getStr(response.getObj(), "carmodel"));
                        WXApplication.UserPF.saveModelId1(FastJsonUtils.getStr(response.getObj(), "model_id1"));
                        WXApplication.UserPF.saveUserCityName(FastJsonUtils.getStr(response.getObj(), "city_name"));
                        WXApplication.UserPF.saveUserCityId(FastJsonUtils.getStr(response.getObj(), "cityid"));
                        WXApplication.UserPF.saveUserDisparity(FastJsonUtils.getStr(response.getObj(), "disparity"));
                        WXApplication.UserPF.saveUserIcon(FastJsonUtils.getStr(response.getObj(), "pic"));
                        WXApplication.UserPF.saveUserId(FastJsonUtils.getStr(response.getObj(), "id"));
                        WXApplication.UserPF.saveUserIdNumber(FastJsonUtils.getStr(response.getObj(), "idnumber"));
                        WXApplication.UserPF.saveUserIntegral(FastJsonUtils.getStr(response.getObj(), "jifen"));
                        WXApplication.UserPF.saveUserBalance(FastJsonUtils.getStr(response.getObj(), "money"));
                        WXApplication.UserPF.saveUserTrueName(FastJsonUtils.getStr(response.getObj(), "name"));
                        WXApplication.UserPF.saveSessionKey(FastJsonUtils.getStr(response.getObj(), "session_key"));
                        WXApplication.UserPF.saveUserPassword(FastJsonUtils.getStr(response.getObj(), "password"));
                        WXApplication.UserPF.saveNowMonth(FastJsonUtils.getStr(response.getObj(), "now_month"));
                        // These two keys are read with getJsonInt rather than getStr, so they are
                        // stored as numbers, unlike the string fields around them.
                        WXApplication.UserPF.saveNowMonthNum(FastJsonUtils.getJsonInt(response.getObj(), "now_month_num"));
                        WXApplication.UserPF.saveTodayOrderNum(FastJsonUtils.getJsonInt(response.getObj(), "now_num"));
                        WXApplication.UserPF.saveUserPlateNumber(FastJsonUtils.getStr(response.getObj(), "plate_number"));
                        WXApplication.UserPF.saveUserPWD(FastJsonUtils.getStr(response.getObj(), "pwd"));
                        WXApplication.UserPF.saveUserStop(FastJsonUtils.getStr(response.getObj(), "stop"));
                        WXApplication.UserPF.saveUserTel(FastJsonUtils.getStr(response.getObj(), "tel"));
                        WXApplication.UserPF.saveUserType(FastJsonUtils.getStr(response.getObj(), "type"));
                        WXApplication.UserPF.saveUserVipLevel(FastJsonUtils.getStr(response.getObj(), "vip"));
                        WXApplication.UserPF.saveWorkType(FastJsonUtils.getStr(response.getObj(), "work_type"));
                        WXApplication.UserPF.saveUserTypeRes(FastJsonUtils.getStr(response.getObj(), "type_res"));
                        // The login flag and loggedIn are set only after the profile fields above,
                        // including the type that onAfter switches on, have been saved.
                        WXApplication.UserPF.saveLogin(true);
                        loggedIn = true;

                        WXApplication.UserPF.saveTID(FastJsonUtils.getStr(response.getObj(), "tid"));
                        WXApplication.UserPF.savePic1Location(FastJsonUtils.getStr(response.getObj(), "idpic"));
                        WXApplication.UserPF.savePic2Location(FastJsonUtils.getStr(response.getObj(), "idpic1"));
                        WXApplication.UserPF.savePic3Location(FastJsonUtils.getStr(response.getObj(), "carpic"));
                        WXApplication.UserPF.savePic4Location(FastJsonUtils.getStr(response.getObj(), "dpic"));
                        WXApplication.UserPF.savePic5Location(FastJsonUtils.getStr(response.getObj(), "dpic1"));
                        WXApplication.UserPF.savePic6Location(FastJsonUtils.getStr(response.getObj(), "dpic2"));

                        // The alias is built from the user id read back from UserPF, so saveUserId
                        // above must run first; an id of 42 gives the alias car_42.
                        JPushUtil.setAlias(WXApplication.getInstance(), "car_" + WXApplication.UserPF.readUserId(), true);
                    } else {
                        // A non-null failure reply shows the server's own message, so the wording
                        // of rejections comes from the server.
                        ToastUtils.show(theContext, response != null ? response.getMessage() : "网络不给力");
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    PRogDialog.ProgressDialogDismiss();
                    // Returning here keeps the login screen open after any failure so the user can
                    // correct the input and try again.
                    if (!loggedIn) {
                        return;
                    }

                    // The stored type selects the next screen: 0, 2 and 3 open DriverJoinActivity
                    // with the same value as the intent_user_type extra, 2 showing a rejection
                    // toast first, while 1 and any other value simply close this screen.
                    switch (WXApplication.UserPF.readUserType()) {
                        case "3": {
                            Intent joinDriverIntent = new Intent(theContext, DriverJoinActivity.class);
                            joinDriverIntent.putExtra("intent_user_type", "3");//跳转到司机加盟页面
                            startActivity(joinDriverIntent);
                            // Calling finish after startActivity removes the login screen from the
                            // back stack, so pressing back in the join screen does not return
                            // here.
                            finish();
                            break;
                        }
                        case "0": {
                            Intent intent0 = new Intent(theContext, DriverJoinActivity.class);
                            intent0.putExtra("intent_user_type", "0");
                            startActivity(intent0);
                            finish();
                            break;
                        }
                        case "1":
                            finish();
                            break;
                        case "2": {
                            ToastUtils.show(theContext, "审核被拒绝，请修改加盟信息");
                            Intent intent2 = new Intent(theContext, DriverJoinActivity.class);
                            intent2.putExtra("intent_user_type", "2");//跳转到修改加盟信息页面
                            startActivity(intent2);
                            finish();
                            break;
                        }
                        default:
                            finish();
                            break;
                    }
                }
            });
        }
    }
}
