/*
 * Covers the Mine tab and the screens it leads to: personal info and its edit, settings, logout,
 * and the help pages. Values shown there are checked against the test server after changes made
 * through the app's own calls or set directly in the server's user record. A signed-in main screen
 * is reused across steps, and pause() then resume() makes it load again after the session or
 * record changes. assertPage checks a browser page by fetching the URL it loaded, and
 * answerWithJpeg answers the camera and crop requests with a JPEG written to their output Uri.
 */
package com.brilalix.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.BrowserActivity2;
import com.brilalix.driver.activity.CommonProblemsActivity;
import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.EditPasswordActivity;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.activity.MainActivity;
import com.brilalix.driver.activity.MoreTimeListActivity;
import com.brilalix.driver.activity.PersonalInfoActivity;
import com.brilalix.driver.activity.PersonalInfoEditActivity;
import com.brilalix.driver.activity.SettingsActivity;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.fragment.MineFragment;
import com.brilalix.driver.weight.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, personal information and its edit, settings and the help pages. */
public class MineTest extends AppTestBase {

    /**
     * A joined driver whose record starts with the name 张师傅 and a balance of 200.00.
     */
    private static final String TEL = "13800000001";

    /** Mine tab → help pages, settings, personal info → new name and avatar, seen back on Mine. */
    @Test
    public void profileEditedAndEveryPageOpenedFromTheMineTab() throws Exception {
        login(TEL);
        ActivityController<MainActivity> mainC = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainC.get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The user name appearing is taken as the sign that the Mine tab has loaded.
        waitUntil(() -> text(main, R.id.tv_user_name).equals("张师傅"));
        assertEquals("200.00元", text(main, R.id.tv_user_balance));
        assertEquals("0.00元", text(main, R.id.tv_this_month_income));

        assertPage(main, R.id.tv_op_instructions_btn, "操作指南");
        assertPage(main, R.id.tv_service_standards_btn, "服务标准");
        main.findViewById(R.id.tv_go_common_problems_btn).performClick();
        // The help list is a separate screen, whose three entries each open a browser page.
        CommonProblemsActivity problems = follow(main, CommonProblemsActivity.class).get();
        assertPage(problems, R.id.rl_how_edit_info_btn, "如何修改信息");
        assertPage(problems, R.id.rl_how_order_btn, "如何接单");
        assertPage(problems, R.id.rl_how_cancel_order_btn, "如何取消订单");
        main.findViewById(R.id.tv_go_settings_btn).performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class).get();
        settings.findViewById(R.id.rl_go_edit_password_btn).performClick();
        assertEquals("修改密码", text(follow(settings, EditPasswordActivity.class).get(), R.id.tv_top_center_title));
        assertPage(settings, R.id.rl_about_us_btn, "关于我们");

        main.findViewById(R.id.rl_user_info_btn).performClick();
        ActivityController<PersonalInfoActivity> infoC = follow(main, PersonalInfoActivity.class);
        PersonalInfoActivity info = infoC.get();
        // The phone keeps its first three and last four digits; the card number keeps its first
        // and last four.
        waitUntil(() -> text(info, R.id.tv_user_tel_txt).equals("138****0001"));
        assertEquals("6222***********3445", text(info, R.id.tv_bank_card_num_txt));
        assertEquals("中面包车，3.2米", text(info, R.id.tv_car_model_data_txt));
        info.findViewById(R.id.tv_look_over_btn).performClick();
        assertEquals("更多时长", text(follow(info, MoreTimeListActivity.class).get(), R.id.tv_top_center_title));

        info.findViewById(R.id.rl_user_info_edit_btn).performClick();
        PersonalInfoEditActivity edit = follow(info, PersonalInfoEditActivity.class).get();
        assertEquals("张师傅", text(edit, R.id.et_user_name));
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("李师傅");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.ll_change_user_head_img_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo_btn).performClick();
        // The capture request comes first and the crop request second, and each must be answered
        // in that order.
        answerWithJpeg(edit, MediaStore.ACTION_IMAGE_CAPTURE);
        answerWithJpeg(edit, "com.android.camera.action.CROP");
        // Saving while offline fails and leaves the edit screen open with its changes.
        offline(() -> edit.findViewById(R.id.tv_save_upload_btn).performClick());
        assertFalse(edit.isFinishing());
        edit.findViewById(R.id.tv_save_upload_btn).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // The server keeps the cropped photo (black) as the avatar, and both screens show it from the image hosts.
        assertTrue(new String(get(base() + WXApplication.UserPF.readUserIcon()), "ISO-8859-1").startsWith("\u00ff\u00d8"));
        // Both screens are resumed so that they load the new name and avatar again.
        infoC.pause().resume();
        waitUntil(() -> text(info, R.id.tv_user_name).equals("李师傅") && shows(info.findViewById(R.id.civwb_user_head_img), 0x000000));
        mainC.pause().resume();
        waitUntil(() -> text(main, R.id.tv_user_name).equals("李师傅") && shows(main.findViewById(R.id.civwb_user_head_img), 0x000000));
    }

    /** Level, points and cancel rate follow the driver's record on pull to refresh. */
    @Test
    public void levelAndCancelRateFollowTheServer() throws Exception {
        login(TEL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        waitUntil(() -> text(main, R.id.tv_user_name).equals("张师傅"));
        // The starting record shows 银牌, 120 points and 300 still needed for the next level.
        assertEquals("银牌", text(main, R.id.tv_user_level_txt));
        assertEquals("本月积分120下一星级差300", text(main, R.id.tv_today_online_time));
        assertEquals("0%", text(main, R.id.tv_cancellation_rate_txt));
        main.findViewById(R.id.rl_user_info_btn).performClick();
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class).get();
        waitUntil(() -> text(info, R.id.tv_today_orders_num_txt).equals("0单"));

        // One order taken and cancelled, one taken and completed, as the app posts them.
        AppAction a = AppAction.getInstance();
        // One order is taken and cancelled and another is completed, giving two taken and one
        // cancelled.
        call(cb -> a.driverReceiptOrder("1", cb));
        call(cb -> a.driverOrderCancel("1", cb));
        completeOrder("4");
        // vip 3 is the top level, so the points line drops the remaining points and says 最高等级
        // (highest level).
        server.setUserField(TEL, "vip", "3");
        MineFragment.getInstance().onRefresh();
        waitUntil(() -> text(main, R.id.tv_user_level_txt).equals("金牌"));
        assertEquals("本月积分120（最高等级）", text(main, R.id.tv_today_online_time));
        // 1 cancelled of 2 taken gives 50%. The completed order adds 30.00 to income and to the
        // balance: 200.00 + 30.00 = 230.00.
        assertEquals("50%", text(main, R.id.tv_cancellation_rate_txt));
        assertEquals("1单", text(main, R.id.tv_today_order_num_txt));
        assertEquals("30.00元", text(main, R.id.tv_this_month_income));
        assertEquals("230.00元", text(main, R.id.tv_user_balance));
        // The info page loads separately, so it needs its own refresh to show the completed order.
        info.onRefresh();
        waitUntil(() -> text(info, R.id.tv_today_orders_num_txt).equals("1单"));
        assertEquals("1单", text(info, R.id.tv_this_month_orders_num_txt));

        // vip 1 shows 铜牌 and the next-level line again.
        server.setUserField(TEL, "vip", "1");
        MineFragment.getInstance().onRefresh();
        waitUntil(() -> text(main, R.id.tv_user_level_txt).equals("铜牌"));
        assertEquals("本月积分120下一星级差300", text(main, R.id.tv_today_online_time));
    }

    /** Logout asks first, clears the session and opens login; Mine then asks to log in; logging in again restores it. */
    @Test
    public void logoutClearsTheSessionAndLoginRestoresIt() throws Exception {
        login(TEL);
        ActivityController<MainActivity> mainC = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainC.get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        waitUntil(() -> text(main, R.id.tv_user_name).equals("张师傅"));
        waitForRequests();
        main.findViewById(R.id.tv_go_settings_btn).performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class).get();

        settings.findViewById(R.id.tv_logout_btn).performClick();
        // The latest dialog is the logout confirmation.
        MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Cancelling only closes the dialog; settings stays open.
        dialog.negative.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.tv_logout_btn).performClick();
        ((MyDialog) ShadowDialog.getLatestDialog()).positive.performClick();
        // Confirming closes settings and opens the login screen.
        assertTrue(settings.isFinishing());
        follow(settings, LoginActivity.class);

        // Back on Mine without logging in: the cleared profile, and every entry asks to log in.
        mainC.pause().resume();
        // Without a session, the profile shows a zero balance, an empty name and zero points.
        waitUntil(() -> text(main, R.id.tv_user_balance).equals("0.00元"));
        assertEquals("", text(main, R.id.tv_user_name));
        assertEquals("本月积分0下一星级差0", text(main, R.id.tv_today_online_time));
        // Without a session, both the balance and the settings entry open login.
        main.findViewById(R.id.ll_user_balance).performClick();
        assertEquals("请您登录", ShadowToast.getTextOfLatestToast());
        follow(main, LoginActivity.class);
        main.findViewById(R.id.tv_go_settings_btn).performClick();
        follow(main, LoginActivity.class);

        // Logging in again and resuming the main screen brings the stored profile back.
        login(TEL);
        mainC.pause().resume();
        waitUntil(() -> text(main, R.id.tv_user_name).equals("张师傅"));
        assertEquals("200.00元", text(main, R.id.tv_user_balance));
    }

    /** A driver not joined yet is sent to join from every Mine entry but settings. */
    @Test
    public void notJoinedUserIsSentToJoin() throws Exception {
        // This driver has logged in but has not joined yet.
        login("13800000009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // A not-joined driver shows no name, so the cancel rate appearing is used as the sign of
        // loading.
        waitUntil(() -> text(main, R.id.tv_cancellation_rate_txt).equals("0%"));
        main.findViewById(R.id.ll_user_balance).performClick();
        assertEquals("请您先加盟", ShadowToast.getTextOfLatestToast());
        // The balance entry starts the join screen with user type "3".
        Intent join = shadowOf(main).getNextStartedActivity();
        assertEquals(DriverJoinActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("3", join.getStringExtra("intent_user_type"));
        // Settings opens even for a driver who has not joined.
        main.findViewById(R.id.tv_go_settings_btn).performClick();
        follow(main, SettingsActivity.class);
    }

    /** The edit refuses an empty name, a missing picture and missing permissions; an album photo then saves. */
    @Test
    public void editChecksNameAndPicture() throws Exception {
        login(TEL);
        PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("");
        edit.findViewById(R.id.tv_save_upload_btn).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_user_name)).setText("王师傅");
        edit.findViewById(R.id.tv_save_upload_btn).performClick();
        assertEquals("请选择有效的图片文件", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        edit.findViewById(R.id.ll_change_user_head_img_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_local_photo_btn).performClick();
        // Without storage permission, the album entry shows a toast and starts the system
        // permission request instead of the album.
        assertEquals("请开启应用SD卡读写权限", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(edit).getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.findViewById(R.id.tv_local_photo_btn).performClick();
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The picked photo is written under external storage, and its file Uri is returned as the
        // pick result.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/album.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            jpeg(out);
        }
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The album pick is followed by a crop request, which is answered like the camera flow.
        answerWithJpeg(edit, "com.android.camera.action.CROP");
        edit.findViewById(R.id.tv_save_upload_btn).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // A new info screen, loaded from the server, shows the saved name.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitUntil(() -> text(info, R.id.tv_user_name).equals("王师傅"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Taps the button, checks the browser's title and that the page it loads is the server's page of that title. */
    private static void assertPage(Activity from, int button, String title) throws Exception {
        // The browser screen is the one the button started.
        from.findViewById(button).performClick();
        BrowserActivity2 browser = follow(from, BrowserActivity2.class).get();
        assertEquals(title, text(browser, R.id.tv_top_center_title));
        String url = shadowOf((WebView) browser.findViewById(R.id.wv_browser)).getLastLoadedUrl();
        // The loaded URL is fetched and decoded as UTF-8, so the Chinese title can match its <h3>
        // heading.
        assertTrue(url, new String(get(url), "UTF-8").contains("<h3>" + title + "</h3>"));
    }

    /** Answers the camera or crop request the screen started with a small JPEG written to its output Uri. */
    private static void answerWithJpeg(Activity a, String action) throws Exception {
        // The next request the screen started must have the expected action, so a request out of
        // order fails here.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        try (OutputStream out = a.getContentResolver().openOutputStream(
                (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            jpeg(out);
        }
        // The result carries no data because the picture is already at the Uri the request named.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

}
