/*
 * Settings screen with three actions: opening the password editor, opening an about page in
 * BrowserActivity2 at the URL stored in UserPF, and logging out after confirming in MyDialog.
 * Logging out overwrites the stored user fields in UserPF with empty or default values, sets the
 * push alias from the cleared user id, then opens LoginActivity and finishes this screen. onCreate
 * also runs TestCode, which sorts five fixed trace points with TraceLocationTimeComparator and
 * logs their times.
 */
package com.brilalix.driver.activity;

import static com.brilalix.driver.app.WXApplication.UserPF;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.trace.TraceLocation;
import com.brilalix.driver.R;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.TraceLocationTimeComparator;
import com.brilalix.driver.utils.CopyDbUtils;
import com.brilalix.driver.utils.JPushUtil;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.weight.MyDialog;
import com.brilalix.driver.weight.PRogDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//设置
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_go_edit_password_btn;
    private RelativeLayout rl_about_us_btn;
    private TextView tv_logout_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate already finds this
        // layout in place.
        setContentView(R.layout.activity_settings);
        super.onCreate(savedInstanceState);

        rl_go_edit_password_btn = findViewById(R.id.rl_go_edit_password_btn);
        rl_go_edit_password_btn.setOnClickListener(this);
        rl_about_us_btn = findViewById(R.id.rl_about_us_btn);
        rl_about_us_btn.setOnClickListener(this);
        tv_logout_btn = findViewById(R.id.tv_logout_btn);
        tv_logout_btn.setOnClickListener(this);

        tv_top_center_title.setText("设置");

        TestCode();
    }

    private void TestCode(){
        List<TraceLocation> tlList = new ArrayList<>();
        // Five fixed points 3000 ms apart, added to the list in order of increasing time; the log
        // shows whatever order TraceLocationTimeComparator(2) leaves them in.
        TraceLocation tlBean1 = new TraceLocation(45.77807,126.615156, 5.0f,246.0f,1540204725000L);
        TraceLocation tlBean2 = new TraceLocation(45.778085,126.615187, 1.0f,245.0f,1540204722000L);
        TraceLocation tlBean3 = new TraceLocation(45.778109,126.615212, 3.0f,245.0f,1540204719000L);
        TraceLocation tlBean4 = new TraceLocation(45.778129,126.615256, 5.0f,253.0f,1540204716000L);
        TraceLocation tlBean5 = new TraceLocation(45.778155,126.615305, 5.0f,241.0f,1540204713000L);
        tlList.add(tlBean5);
        tlList.add(tlBean4);
        tlList.add(tlBean3);
        tlList.add(tlBean2);
        tlList.add(tlBean1);
        Collections.sort(tlList, new TraceLocationTimeComparator(2));

        // Logs only each point's time, one line per point, under the tag "TestCode.app".
        for (int i = 0;i<tlList.size();i++){
            LogUtils.logE("TestCode.app","/" + tlList.get(i).getTime());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_go_edit_password_btn://修改密码
                Intent intent1 = new Intent(SettingsActivity.this, EditPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_about_us_btn://关于我们
                PRogDialog.showProgressDialog(SettingsActivity.this, "加载中...");
                Intent intent_web0 = new Intent(SettingsActivity.this,BrowserActivity2.class);
                intent_web0.putExtra("top_center_title_str","关于我们");
                // The URL is read from UserPF each time the row is tapped, so a newly saved
                // address takes effect without reopening this screen.
                intent_web0.setData(Uri.parse(UserPF.readAboutURL()));
                startActivity(intent_web0);
                break;
            case R.id.tv_logout_btn://退出登录
                // The database copy runs on every tap of the logout button, before the dialog
                // appears and whether or not the user confirms.
                CopyDbUtils.copyDb(getApplicationContext());
                MyDialog myLogoutDialog = new MyDialog(SettingsActivity.this,"确定退出登录？");
                myLogoutDialog.show();
                // Listeners are attached after show() through the dialog's positive and negative
                // fields; confirming logs out first and only then dismisses the dialog.
                myLogoutDialog.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userLogout();
                        myLogoutDialog.dismiss();
                    }
                });
                myLogoutDialog.negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myLogoutDialog.dismiss();
                    }
                });
                break;
        }
    }

    //退出登录
    private void userLogout() {
        // Text fields are set to "", counters such as integral, cancel, disparity and user id to
        // "0", the balance to "0.00", the login flag to false and the YuePay first-use flag to
        // true.
        UserPF.saveBankName("");
        UserPF.saveBankID("");
        UserPF.saveUserCardNumber("");
        UserPF.saveUserCarLength("");
        UserPF.saveUserCarModel("");
        UserPF.saveModelId1("");
        UserPF.saveUserCityName("");
        UserPF.saveUserCityId("");
        UserPF.saveUserIdNumber("");
        UserPF.saveUserIntegral("0");
        UserPF.saveUserBalance("0.00");
        UserPF.saveUserTrueName("");
        UserPF.saveSessionKey("");
        UserPF.saveUserPassword("");
        UserPF.saveUserPlateNumber("");
        UserPF.saveUserPWD("");
        UserPF.saveUserStop("");
        UserPF.saveUserTel("");
        UserPF.saveUserType("");
        UserPF.saveUserVipLevel("");
        UserPF.saveWorkType("");
        UserPF.saveUserTypeRes("");
        UserPF.saveLogin(false);
        UserPF.saveUserCancel("0");
        UserPF.saveUserDisparity("0");
        UserPF.savePic1Location("");
        UserPF.savePic2Location("");
        UserPF.savePic3Location("");
        UserPF.savePic4Location("");
        UserPF.savePic5Location("");
        UserPF.savePic6Location("");
        UserPF.saveUserAddressName("");
        UserPF.saveUserAddress("");
        UserPF.saveUserId("0");
        UserPF.saveUserAddressPhone("");
        UserPF.saveUserAddressId("");
        UserPF.saveUserNickName("");
        UserPF.saveUserBirth("");
        UserPF.saveUserIcon("");
        UserPF.saveUserName("");
        UserPF.saveUserSex("");
        UserPF.savePasswordYuePay("");
        UserPF.saveIsFirstUseYuePay(true);

        // Must run after saveUserId("0"), so the push alias passed becomes "car_0".
        JPushUtil.setAlias(WXApplication.getInstance(), "car_"+UserPF.readUserId(), false);

        // Login opens as a new activity with no intent flags, and only this screen finishes; other
        // activities already in the back stack are left as they are.
        Intent intent_login = new Intent(SettingsActivity.this, LoginActivity.class);
        startActivity(intent_login);
        finish();
    }
}
