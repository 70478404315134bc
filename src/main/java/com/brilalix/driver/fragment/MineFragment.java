/*
 * Shows the driver's profile and account summary and routes each tap on it to another screen. Each
 * time the fragment resumes, becomes visible again or is pulled to refresh, two requests run in a
 * fixed chain. The first saves the driver's account fields into the UserPF preference store, and
 * the second saves a set of web page URLs. Only after both requests does updateMineFragmentUI read
 * the stored values back into the views and stop the refresh spinner. Taps are checked against the
 * login flag and the stored user type before any screen opens.
 */
package com.brilalix.driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.BrowserActivity2;
import com.brilalix.driver.activity.CommonProblemsActivity;
import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.activity.PersonalInfoActivity;
import com.brilalix.driver.activity.SettingsActivity;
import com.brilalix.driver.activity.UserBalanceActivity;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.weight.CircleImageViewWithBorder;
import com.brilalix.driver.weight.CustomProgressDialog;
import com.brilalix.driver.weight.PRogDialog;

import java.text.NumberFormat;

import okhttp3.Call;

import static com.brilalix.driver.app.WXApplication.UserPF;

/**
 * A single onClick handles every tappable view by comparing view ids. onRefresh receives the pull
 * gesture from the SwipeRefreshLayout that initView registers.
 */
public class MineFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shared instance that getInstance hands out. It lives for the whole process, so the views and
     * context it holds come from the latest onCreateView.
     */
    private static MineFragment mineFragment = null;

    private Context theContext;
    private View theView;

    private SwipeRefreshLayout swipeRefreshLayout;
    private DisplayImageOptions imageLoaderOptions;
    private CustomProgressDialog mDialog;

    private CircleImageViewWithBorder civwb_user_head_img;
    private TextView tv_user_name;
    private TextView tv_today_online_time;
    private TextView tv_today_order_num_txt;
    private TextView tv_cancellation_rate_txt;
    private ImageView iv_user_level_img;
    private TextView tv_user_level_txt;

    private RelativeLayout rl_user_info_btn;

    private LinearLayout ll_user_balance;
    private TextView tv_this_month_income;
    private TextView tv_user_balance;

    private LinearLayout ll_user_level_btn;
    private TextView tv_op_instructions_btn;
    private TextView tv_service_standards_btn;
    private TextView tv_go_common_problems_btn;
    private TextView tv_go_settings_btn;

    private View index_top_head;

    /**
     * Lazily creates the shared instance. The outer null check avoids locking once the instance
     * exists. The second check inside the lock stops two threads that both saw null from creating
     * two fragments.
     */
    public static MineFragment getInstance() {
        if (mineFragment == null) {
            synchronized (MineFragment.class) {
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
            }
        }

        return mineFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is attached by the fragment machinery rather
        // than here.
        theView = inflater.inflate(R.layout.fragment_mine, null);

        // Kept as a field because the toasts and intents in the network callbacks and in onClick
        // all use this context.
        theContext = getActivity();
        //状态栏着色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window colouring exists only from API 21. The window belongs to the host activity,
            // so this recolours the whole screen, not just this fragment.
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.text_orange));
            // The header strip is made visible only on API 21 and up, alongside the status bar
            // colour.
            index_top_head = theView.findViewById(R.id.index_top_head);
            index_top_head.setVisibility(View.VISIBLE);
        }

        initView();

        return theView;
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) theView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Shows head_no while the avatar loads, when its URI is empty and when loading fails, so
        // the circle view is never blank. Images are cached in memory and on disc. RGB_565 stores
        // 2 bytes per pixel instead of 4, which halves the bitmap's memory cost.
        imageLoaderOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.head_no)
                .showImageForEmptyUri(R.mipmap.head_no)
                .showImageOnFail(R.mipmap.head_no)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        mDialog = new CustomProgressDialog(theContext);

        tv_user_name = (TextView) theView.findViewById(R.id.tv_user_name);
        tv_today_online_time = (TextView) theView.findViewById(R.id.tv_today_online_time);

        iv_user_level_img = (ImageView) theView.findViewById(R.id.iv_user_level_img);
        tv_user_level_txt = (TextView) theView.findViewById(R.id.tv_user_level_txt);
        tv_today_order_num_txt = (TextView) theView.findViewById(R.id.tv_today_order_num_txt);
        tv_cancellation_rate_txt = (TextView) theView.findViewById(R.id.tv_cancellation_rate_txt);

        // Builds HTML with the values in white. For example, integral 120, VIP level 2 and
        // disparity 30 give "本月积分120下一星级差30". Level "3" is treated as the top level, so it shows
        // "（最高等级）" instead of a gap to the next level.
        String temp_month_integral = "本月积分<font color='#FFFFFF'>" + UserPF.readUserIntegral() + "</font>";
        if (!"3".equals(UserPF.readUserVipLevel())) {
            temp_month_integral += "下一星级差<font color='#FFFFFF'>" + UserPF.readUserDisparity() + "</font>";
        } else {
            temp_month_integral += "（最高等级）";
        }
        tv_today_online_time.setText(Html.fromHtml(temp_month_integral));

        ll_user_balance = (LinearLayout) theView.findViewById(R.id.ll_user_balance);
        ll_user_balance.setOnClickListener(this);
        tv_this_month_income = (TextView) theView.findViewById(R.id.tv_this_month_income);
        tv_user_balance = (TextView) theView.findViewById(R.id.tv_user_balance);
        // Zero placeholders fill the views until updateMineFragmentUI replaces them with stored
        // values after the requests finish.
        String temp_month_money_str = "<font color='#F89043'>0.00</font>元";
        tv_this_month_income.setText(Html.fromHtml(temp_month_money_str));
        String temp_user_money_str = "<font color='#F89043'>0.00</font>元";
        tv_user_balance.setText(Html.fromHtml(temp_user_money_str));

        rl_user_info_btn = (RelativeLayout) theView.findViewById(R.id.rl_user_info_btn);
        rl_user_info_btn.setOnClickListener(this);

        civwb_user_head_img = (CircleImageViewWithBorder) theView.findViewById(R.id.civwb_user_head_img);
        civwb_user_head_img.setOnClickListener(this);

        ll_user_level_btn = (LinearLayout) theView.findViewById(R.id.ll_user_level_btn);
        ll_user_level_btn.setOnClickListener(this);

        tv_op_instructions_btn = (TextView) theView.findViewById(R.id.tv_op_instructions_btn);
        tv_op_instructions_btn.setOnClickListener(this);
        tv_service_standards_btn = (TextView) theView.findViewById(R.id.tv_service_standards_btn);
        tv_service_standards_btn.setOnClickListener(this);

        tv_go_common_problems_btn = (TextView) theView.findViewById(R.id.tv_go_common_problems_btn);
        tv_go_common_problems_btn.setOnClickListener(this);

        tv_go_settings_btn = (TextView) theView.findViewById(R.id.tv_go_settings_btn);
        tv_go_settings_btn.setOnClickListener(this);

    }

    /**
     * Refreshes on every resume, so data changed on a screen opened from here appears when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        //刷新页面
        getUserMoreInfo();
    }

    /**
     * When a host switches fragments with show and hide, onResume does not run again. This hook
     * therefore repeats the refresh when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing to do when being hidden; the work happens only when the fragment is shown again.
        if (hidden) {
            return;
        }
        getUserMoreInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Another screen may have changed the shared window colour while this fragment was
            // hidden, so the colour is set again.
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.text_orange));
        }
    }

    /**
     * Fetches the driver's account data and copies each field into UserPF. Chaining the next step
     * from onAfter, not from the 200 branch, means the web list request and the UI update do not
     * depend on this response's code.
     */
    private void getUserMoreInfo() {
        AppAction.getInstance().getDriverType(new JsonCallback() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                getProjectWebList();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only shows a network toast. The previously stored values stay
                // in place and are still displayed by the chained UI update.
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                // With no body, no preference is touched.
                if (response == null) {
                    return;
                }
                // Fields are saved only on code "200". Any other code leaves every stored value as
                // it was.
                if ("200".equals(response.getCode())) {
                    //保存后台返回的信息
                    UserPF.saveBankName(FastJsonUtils.getStr(response.getObj(), "bank_name"));
                    UserPF.saveBankID(FastJsonUtils.getStr(response.getObj(), "bankid"));
                    UserPF.saveMainBankID(FastJsonUtils.getStr(response.getObj(), "bank_id"));
                    UserPF.saveUserCancel(FastJsonUtils.getStr(response.getObj(), "cancel"));
                    UserPF.saveUserCardNumber(FastJsonUtils.getStr(response.getObj(), "card_number"));
                    UserPF.saveUserCarLength(FastJsonUtils.getStr(response.getObj(), "carlength"));
                    UserPF.saveUserCarModel(FastJsonUtils.getStr(response.getObj(), "carmodel"));
                    UserPF.saveModelId1(FastJsonUtils.getStr(response.getObj(), "model_id1"));
                    UserPF.saveUserCityName(FastJsonUtils.getStr(response.getObj(), "city_name"));
                    UserPF.saveUserCityId(FastJsonUtils.getStr(response.getObj(), "cityid"));
                    UserPF.saveUserDisparity(FastJsonUtils.getStr(response.getObj(), "disparity"));
                    UserPF.saveUserIdNumber(FastJsonUtils.getStr(response.getObj(), "idnumber"));
                    UserPF.saveUserIntegral(FastJsonUtils.getStr(response.getObj(), "jifen"));
                    UserPF.saveUserBalance(FastJsonUtils.getStr(response.getObj(), "money"));
                    UserPF.saveUserTrueName(FastJsonUtils.getStr(response.getObj(), "name"));
                    UserPF.saveSessionKey(FastJsonUtils.getStr(response.getObj(), "session_key"));
                    UserPF.saveUserPassword(FastJsonUtils.getStr(response.getObj(), "password"));
                    UserPF.saveNowMonth(FastJsonUtils.getStr(response.getObj(), "now_month"));
                    // The month order count and today's order count are read as integers. Every
                    // other field is stored as a string.
                    UserPF.saveNowMonthNum(FastJsonUtils.getJsonInt(response.getObj(), "now_month_num"));
                    UserPF.saveTodayOrderNum(FastJsonUtils.getJsonInt(response.getObj(), "now_num"));
                    UserPF.saveUserPlateNumber(FastJsonUtils.getStr(response.getObj(), "plate_number"));
                    UserPF.saveUserPWD(FastJsonUtils.getStr(response.getObj(), "pwd"));
                    UserPF.saveUserStop(FastJsonUtils.getStr(response.getObj(), "stop"));
                    UserPF.saveUserTel(FastJsonUtils.getStr(response.getObj(), "tel"));
                    UserPF.saveUserType(FastJsonUtils.getStr(response.getObj(), "type"));
                    UserPF.saveUserVipLevel(FastJsonUtils.getStr(response.getObj(), "vip"));
                    UserPF.saveWorkType(FastJsonUtils.getStr(response.getObj(), "work_type"));
                    UserPF.saveUserTypeRes(FastJsonUtils.getStr(response.getObj(), "type_res"));
                    UserPF.savePic1Location(FastJsonUtils.getStr(response.getObj(), "idpic"));
                    UserPF.savePic2Location(FastJsonUtils.getStr(response.getObj(), "idpic1"));
                    UserPF.savePic3Location(FastJsonUtils.getStr(response.getObj(), "carpic"));
                    UserPF.savePic4Location(FastJsonUtils.getStr(response.getObj(), "dpic"));
                    UserPF.savePic5Location(FastJsonUtils.getStr(response.getObj(), "dpic1"));
                    UserPF.savePic6Location(FastJsonUtils.getStr(response.getObj(), "dpic2"));

                }
            }
        });
    }

    //获取web页面列表
    private void getProjectWebList() {
        // Fetches the URLs of the help and policy web pages. Its onAfter is the last link in the
        // refresh chain and triggers the UI update.
        AppAction.getInstance().getWebList(new JsonCallback() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                updateMineFragmentUI();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if (response == null) {
                    return;
                }
                if ("200".equals(response.getCode())) {
                    LogUtils.logE("获取web页面合集app", response.getObj());
                    // The URLs sit in a nested "url_list" object, so that value is taken as a JSON
                    // string first and each key is read from it.
                    String url_list_str = FastJsonUtils.getStr(response.getObj(), "url_list");
                    String about_str = FastJsonUtils.getStr(url_list_str, "about");
                    String op_str = FastJsonUtils.getStr(url_list_str, "op");
                    String problem_cancel_str = FastJsonUtils.getStr(url_list_str, "problem_cancel");
                    String problem_info_str = FastJsonUtils.getStr(url_list_str, "problem_info");
                    String problem_order_str = FastJsonUtils.getStr(url_list_str, "problem_order");
                    String service_str = FastJsonUtils.getStr(url_list_str, "service");

                    //保存各web页面的URL
                    UserPF.saveAboutURL(about_str);
                    // The op and service URLs stored here are what the operation guide and service
                    // standard taps in onClick open. The others are saved for use elsewhere.
                    UserPF.saveOpURL(op_str);
                    UserPF.saveProblemCancelURL(problem_cancel_str);
                    UserPF.saveProblemInfoURL(problem_info_str);
                    UserPF.saveProblemOrderURL(problem_order_str);
                    UserPF.saveServiceURL(service_str);
                }
            }
        });
    }

    //更新页面UI
    private void updateMineFragmentUI() {
        //更新fragment页面上的所有元素的显示
        //从偏好设置里读取用户信息
        String user_icon_str = UserPF.readUserIcon();
        // Renders only from UserPF, never from a response directly, and finishes by stopping the
        // refresh spinner. The avatar load is skipped for an empty icon path, leaving whatever
        // image the view already shows.
        if (!StringUtils.isEmpty(user_icon_str)) {
            ImageLoader.getInstance().displayImage("https://images.example/" + user_icon_str, civwb_user_head_img, imageLoaderOptions);
        }
        tv_user_name.setText(UserPF.readUserTrueName());  //真实姓名

        String temp_month_integral = "本月积分<font color='#FFFFFF'>" + UserPF.readUserIntegral() + "</font>";
        // Same integral text as in initView, rebuilt because the integral, level and disparity may
        // have just been updated.
        if (!"3".equals(UserPF.readUserVipLevel())) {
            temp_month_integral += "下一星级差<font color='#FFFFFF'>" + UserPF.readUserDisparity() + "</font>";
        } else {
            temp_month_integral += "（最高等级）";
        }
        tv_today_online_time.setText(Html.fromHtml(temp_month_integral));
        //读取用户级别并对应图标
        switch (UserPF.readUserVipLevel()) {
            // Only levels "1", "2" and "3" map to an icon and label. Any other value leaves the
            // views showing their previous content.
            case "1":
                iv_user_level_img.setImageResource(R.mipmap.driver_star_01);
                tv_user_level_txt.setText("铜牌");
                break;
            case "2":
                iv_user_level_img.setImageResource(R.mipmap.driver_star_02);
                tv_user_level_txt.setText("银牌");
                break;
            case "3":
                iv_user_level_img.setImageResource(R.mipmap.driver_star_03);
                tv_user_level_txt.setText("金牌");
                break;
        }
        //解析取消率
        double tempUserCancel = Double.parseDouble(UserPF.readUserCancel());
        // The cancel value is a fraction, and the percent formatter multiplies it by 100 and
        // rounds to whole percents. For example, "0.05" becomes 5%. The stored value must parse as
        // a decimal.
        NumberFormat nf = NumberFormat.getPercentInstance();
        tv_cancellation_rate_txt.setText(nf.format(tempUserCancel));
        //读取用户今日接单数量
        tv_today_order_num_txt.setText(UserPF.readTodayOrderNum() + "单");
        //读取本月收入
        String temp_month_money_str = "<font color='#F89043'>" + UserPF.readNowMonth() + "</font>元";
        tv_this_month_income.setText(Html.fromHtml(temp_month_money_str));
        //读取钱包余额
        String temp_user_money_str = "<font color='#F89043'>" + UserPF.readUserBalance() + "</font>元";
        tv_user_balance.setText(Html.fromHtml(temp_user_money_str));
        //关闭刷新条
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Closes the progress dialog if it is still open, so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Every tap first needs the login flag. Settings opens for any logged-in user. Other taps
     * depend on the stored user type: types 0, 2 and 3 go to the join screen, type 1 reaches the
     * individual buttons, and any other type does nothing.
     */
    @Override
    public void onClick(View view) {
        //首先判断用户是否已登录
        if (UserPF.readLogin()) {
            if (R.id.tv_go_settings_btn == view.getId()) {
                Intent intent4 = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent4);
            } else {
                // The type string is the value getUserMoreInfo last saved from the "type" field.
                switch (UserPF.readUserType()) {
                    case "0":
                        Intent intent_0 = new Intent(theContext, DriverJoinActivity.class);
                        // The type is passed as an extra so the join screen knows which state the
                        // driver is in.
                        intent_0.putExtra("intent_user_type", "0");
                        startActivity(intent_0);
                        break;
                    case "1":
                        switch (view.getId()) {
                            // Only type 1 reaches the individual buttons. The user info row, the
                            // avatar and the level row all open the same personal info screen.
                            case R.id.rl_user_info_btn:
                                Intent intent_user_info = new Intent(getActivity(), PersonalInfoActivity.class);
                                startActivity(intent_user_info);
                                break;
                            case R.id.civwb_user_head_img:
                                Intent intent0 = new Intent(getActivity(), PersonalInfoActivity.class);
                                startActivity(intent0);
                                break;
                            case R.id.ll_user_balance:
                                Intent intent1 = new Intent(getActivity(), UserBalanceActivity.class);
                                startActivity(intent1);
                                break;
                            case R.id.ll_user_level_btn:
                                Intent intent2 = new Intent(getActivity(), PersonalInfoActivity.class);
                                startActivity(intent2);
                                break;
                            case R.id.tv_op_instructions_btn://操作指南
                                // A loading dialog is shown before the browser activity starts,
                                // and the page title is passed as an extra.
                                PRogDialog.showProgressDialog(theContext, "加载中...");
                                Intent intent_web0 = new Intent(theContext, BrowserActivity2.class);
                                intent_web0.putExtra("top_center_title_str", "操作指南");
                                // The URL is the one getProjectWebList last stored, so it reflects
                                // the most recent successful web list response.
                                intent_web0.setData(Uri.parse(UserPF.readOpURL()));
                                startActivity(intent_web0);
                                break;
                            case R.id.tv_service_standards_btn://服务标准
                                PRogDialog.showProgressDialog(theContext, "加载中...");
                                Intent intent_web1 = new Intent(theContext, BrowserActivity2.class);
                                intent_web1.putExtra("top_center_title_str", "服务标准");
                                intent_web1.setData(Uri.parse(UserPF.readServiceURL()));
                                startActivity(intent_web1);
                                break;
                            case R.id.tv_go_common_problems_btn:
                                Intent intent3 = new Intent(getActivity(), CommonProblemsActivity.class);
                                startActivity(intent3);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "2":
                        Intent intent_2 = new Intent(theContext, DriverJoinActivity.class);
                        intent_2.putExtra("intent_user_type", "2");
                        startActivity(intent_2);
                        break;
                    case "3":
                        // Type 3 gets a prompt to join first before being sent to the join screen.
                        ToastUtils.show(theContext, "请您先加盟");
                        Intent intent_3 = new Intent(theContext, DriverJoinActivity.class);
                        intent_3.putExtra("intent_user_type", "3");
                        startActivity(intent_3);
                        break;
                }
            }
        } else {
            // A logged-out user gets a login prompt and is sent to the login screen whichever view
            // was tapped, including settings.
            ToastUtils.show(theContext, "请您登录");
            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent1);
        }

    }

    /**
     * Starts the same request chain as onResume. The spinner started by the pull gesture stays on
     * until updateMineFragmentUI turns it off.
     */
    @Override
    public void onRefresh() {
        getUserMoreInfo();
    }
}
