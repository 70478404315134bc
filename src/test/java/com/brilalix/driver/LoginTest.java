/*
 * Exercises SMS-code login, password login, password recovery and the validation of their fields
 * against the test server. Each test reads the codes the server sent through server.sentCode and
 * checks three things: the toasts, the push alias "car_" plus the user's id, and which screen a
 * login opens next. A fully joined driver stays on the main screen, while new and rejected drivers
 * are routed to the join screen with user type "3" or "2".
 */
package com.brilalix.driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.EditPasswordActivity;
import com.brilalix.driver.activity.ForgotPasswordActivity;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.activity.LoginActivity2;
import com.brilalix.driver.activity.MainActivity;
import com.brilalix.driver.activity.SettingsActivity;
import com.brilalix.driver.app.WXApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void smsLoginFromTheMainScreen() throws Exception {
        // The main screen is built without a login, so the work-state button only asks the user to
        // log in.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_working_state_btn).performClick();
        assertEquals("请您登录", ShadowToast.getTextOfLatestToast());

        // The login screen is built from the intent the main screen started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        type(login, R.id.et_login_phone, "13800000001");
        login.findViewById(R.id.tv_get_verification_code_btn).performClick();
        waitUntil(() -> "验证码已下发，请稍等...".equals(ShadowToast.getTextOfLatestToast()));
        // The code is the one the server recorded for this phone, so no SMS is needed.
        type(login, R.id.et_user_vertify_code, server.sentCode("13800000001"));
        login.findViewById(R.id.tv_verification_code_login_btn).performClick();
        // A successful login closes the login screen, so the test waits for it to finish.
        waitUntil(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // User id 1 gets the alias car_1.
        assertEquals("car_1", JPushInterface.getAlias());
        // A fully joined driver starts no join screen.
        assertNull(started(DriverJoinActivity.class));
        // Pausing and resuming the main screen makes it load again with the new session. It then
        // shows ten orders and the 工作中 (working) state.
        main.pause().resume();
        RecyclerView orders = main.get().findViewById(R.id.recyclerView);
        waitUntil(() -> orders.getAdapter().getItemCount() == 10);
        assertEquals("工作中", text(main.get(), R.id.tv_working_state_btn));
    }

    @Test
    public void smsLoginRoutesNewAndRejectedUsersToTheJoinScreen() throws Exception {
        login("13912345678");
        assertEquals("3", started(DriverJoinActivity.class).getStringExtra("intent_user_type"));
        assertEquals("car_3", JPushInterface.getAlias());

        login("13800000002");
        // The rejected driver gets a toast asking to edit the join details and arrives with user
        // type "2".
        assertEquals("审核被拒绝，请修改加盟信息", ShadowToast.getTextOfLatestToast());
        assertEquals("2", started(DriverJoinActivity.class).getStringExtra("intent_user_type"));
        assertEquals("car_2", JPushInterface.getAlias());
    }

    @Test
    public void passwordLoginThenEditPasswordFromSettings() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity2.class)).setup().get();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.tv_login_btn).performClick();
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // None of the values stored in the app's preferences equals the typed password.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ZJWLDRIVER PROJECT SHAREPREFERENCE", Context.MODE_PRIVATE)
                .getAll().containsValue("123456"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView orders = main.findViewById(R.id.recyclerView);
        waitUntil(() -> orders.getAdapter().getItemCount() == 10);
        // The Mine tab holds the settings entry, and settings opens the change-password screen.
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.tv_go_settings_btn).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started(SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.rl_go_edit_password_btn).performClick();
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class, started(EditPasswordActivity.class)).setup().get();
        assertEquals("修改密码", text(edit, R.id.tv_top_center_title));
    }

    @Test
    public void passwordRecoverySendsATypeTwoCode() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity2.class)).setup().get();
        login.findViewById(R.id.tv_forgot_password_btn).performClick();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, started(ForgotPasswordActivity.class)).setup().get();

        type(forgot, R.id.et_user_phone, "13912345678");
        forgot.findViewById(R.id.tv_get_verification_code_btn).performClick();
        // An unregistered number gets a not-registered toast and no code.
        waitUntil(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));

        type(forgot, R.id.et_user_phone, "13800000001");
        forgot.findViewById(R.id.tv_get_verification_code_btn).performClick();
        waitUntil(() -> "验证码已下发，请等待...".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is sent, the button shows a countdown ("N秒后重新获取", retry in N seconds).
        assertTrue(text(forgot, R.id.tv_get_verification_code_btn).matches("[0-9]+秒后重新获取"));
        type(forgot, R.id.et_user_vertify, server.sentCode("13800000001"));
        forgot.findViewById(R.id.tv_confirm_change_pwd_btn).performClick();
        // With a correct code, the new password is the next field checked.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_user_new_pwd, "654321");
        forgot.findViewById(R.id.tv_confirm_change_pwd_btn).performClick();
        // Confirming shows a 请稍等... (please wait) progress dialog; the test ends while that
        // request is pending.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("请稍等...", shadowOf(progress).getMessage().toString());
    }

    @Test
    public void emptyOrWrongFieldsAreRefused() throws Exception {
        // Built without an intent. The SMS screen checks the phone before the code for both
        // buttons.
        LoginActivity sms = Robolectric.buildActivity(LoginActivity.class).setup().get();
        sms.findViewById(R.id.tv_get_verification_code_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        sms.findViewById(R.id.tv_verification_code_login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.et_login_phone, "13800000001");
        sms.findViewById(R.id.tv_verification_code_login_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        sms.findViewById(R.id.tv_get_verification_code_btn).performClick();
        waitUntil(() -> "验证码已下发，请稍等...".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(sms, R.id.tv_get_verification_code_btn).matches("[0-9]+秒后重新获取"));
        type(sms, R.id.et_user_vertify_code, server.sentCode("13800000001"));
        // The code was issued for one number, but the login uses another, so the server answers
        // 手机号错误 (wrong phone).
        type(sms, R.id.et_login_phone, "13800000009");
        sms.findViewById(R.id.tv_verification_code_login_btn).performClick();
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.et_login_phone, "13800000001");
        // Appending "0" makes the code one digit longer than the issued one, so it cannot match.
        type(sms, R.id.et_user_vertify_code, server.sentCode("13800000001") + "0");
        sms.findViewById(R.id.tv_verification_code_login_btn).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.isFinishing());
        type(sms, R.id.et_user_vertify_code, server.sentCode("13800000001"));
        // With the network off, the right code still leaves the screen open and no login stored.
        offline(() -> sms.findViewById(R.id.tv_verification_code_login_btn).performClick());
        assertFalse(sms.isFinishing());
        assertFalse(WXApplication.UserPF.readLogin());

        LoginActivity2 pwd = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        // Password login checks the phone, then the password.
        pwd.findViewById(R.id.tv_login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_login_phone, "13800000001");
        pwd.findViewById(R.id.tv_login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.tv_get_verification_code_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_user_phone, "13800000001");
        forgot.findViewById(R.id.tv_confirm_change_pwd_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // An arbitrary code that was never issued is refused.
        type(forgot, R.id.et_user_vertify, "1234");
        forgot.findViewById(R.id.tv_confirm_change_pwd_btn).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
    }

}
