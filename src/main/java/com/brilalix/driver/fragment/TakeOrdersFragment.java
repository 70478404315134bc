/*
 * Shows a paged list of orders a driver can take and lets the driver switch between working and
 * resting. Each onResume asks the server for the driver's profile and stores every field in
 * WXApplication.UserPF. Its onAfter then draws the work state from the stored work type and, when
 * working, loads page 1 through initData. Pull-to-refresh and load-more change the shared page
 * counter before calling initData, whose callback fills myDataList, the same list the adapter
 * displays. Item taps and button clicks are gated on the stored login flag and user type, and only
 * drivers reach the order detail and the work-state toggle.
 */
package com.brilalix.driver.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.trinea.android.common.util.ToastUtils;

import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.HitchRideListActivity;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.activity.TakeOrdersDetailActivity;
import com.brilalix.driver.adapter.TakeOrdersRecyclerViewAdapter;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.weight.CustomProgressDialog;
import com.brilalix.driver.weight.PRogDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 拉单
 */

public class TakeOrdersFragment extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * One shared instance held statically and created lazily by getInstance, which checks for null
     * again inside the class lock so two threads racing on first use both get the same object.
     */
    private static TakeOrdersFragment takeOrdersFragment = null;

    /**
     * Progress dialog shown while the order list loads and dismissed in that request's onAfter and
     * again in onDestroy.
     */
    private CustomProgressDialog mDialog;

    private Context theContext;
    private View theView;
    private View index_top_head;

    private TextView tv_positioning_txt;
    private TextView tv_refresh_rv_btn;
    private TextView tv_working_state_btn;
    private TextView tv_working_state_btn2;
    private TextView tv_go_hitch_ride_btn;

    /**
     * True means the driver is working and the order list may be shown. It starts from the stored
     * work type "0" and is rewritten by initWorkingState and editWorkType; initData reads it to
     * decide whether to reveal the list.
     */
    private boolean working_state_flag = true;//修改当前工作状态
    private TextView tv_no_work_img;


    private RecyclerView mRecyclerView;
    private BGARefreshLayout mRefreshLayout;

    // 数据源
    private List<TakeOrdersBean> myDataList;
    private TakeOrdersRecyclerViewAdapter myTORVAdapter;
    /**
     * Sent with every order-list request; nothing in this class changes it.
     */
    private String city_id = "1";//城市ID
    /**
     * One-based page of the order list. Refresh and resuming work set it to 1, load-more adds 1,
     * and a failed or empty load-more takes the 1 back off.
     */
    private int page = 1;

    /**
     * Static value that the load-more and work-state paths pass to initData; pull-to-refresh
     * passes 0 instead.
     */
    public static int position = 0;

    public static TakeOrdersFragment getInstance() {
        if (takeOrdersFragment == null) {
            synchronized (TakeOrdersFragment.class) {
                if (takeOrdersFragment == null) {
                    takeOrdersFragment = new TakeOrdersFragment();
                }
            }
        }
        return takeOrdersFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied against the
        // container.
        theView = inflater.inflate(R.layout.fragment_take_orders, null);
        theContext = getActivity();
        // setStatusBarColor exists only from API 21, so on older devices the bar keeps its color
        // and the top header view stays at its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0 以上设置状态栏颜色
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            index_top_head = theView.findViewById(R.id.index_top_head);
            index_top_head.setVisibility(View.VISIBLE);
        }
        //判断当前的工作状态
        working_state_flag = "0".equals(WXApplication.UserPF.readWorkType());
        initView();
        return theView;
    }

    private void initView() {
        tv_go_hitch_ride_btn = (TextView) theView.findViewById(R.id.tv_go_hitch_ride_btn);
        tv_go_hitch_ride_btn.setOnClickListener(this);

        tv_working_state_btn = (TextView) theView.findViewById(R.id.tv_working_state_btn);
        tv_working_state_btn.setOnClickListener(this);

        tv_working_state_btn2 = (TextView) theView.findViewById(R.id.tv_working_state_btn2);
        tv_working_state_btn2.setOnClickListener(this);

        tv_positioning_txt = (TextView) theView.findViewById(R.id.tv_positioning_txt);

        tv_refresh_rv_btn = (TextView) theView.findViewById(R.id.tv_refresh_rv_btn);
        tv_refresh_rv_btn.setOnClickListener(this);

        tv_no_work_img = (TextView) theView.findViewById(R.id.tv_no_work_img);

        // 初始化数据
        myDataList = new ArrayList<>();

        mDialog = new CustomProgressDialog(theContext);

        mRecyclerView = (RecyclerView) theView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(theContext));

        // The adapter keeps a reference to myDataList, so every later clear or addAll on that list
        // only appears after notifyDataSetChanged.
        myTORVAdapter = new TakeOrdersRecyclerViewAdapter(theContext, myDataList, new TakeOrdersRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TakeOrdersBean bean) {
                // Only a logged-in user of type "1" reaches the order detail. Types "0", "2" and
                // "3" go to the join screen with their type as an extra, and any other type, or no
                // login, goes to the login screen.
                if (WXApplication.UserPF.readLogin()) {
                    switch (WXApplication.UserPF.readUserType()) {
                        case "0"://普通用户
                            Intent intent_0 = new Intent(theContext, DriverJoinActivity.class);
                            intent_0.putExtra("intent_user_type", "0");
                            startActivity(intent_0);
                            break;
                        case "1"://司机
                            Intent intent1 = new Intent(theContext, TakeOrdersDetailActivity.class);
                            // The whole bean travels as an Intent extra, so TakeOrdersBean has to
                            // be Serializable or Parcelable for this putExtra overload to apply.
                            intent1.putExtra("TakeOrdersBean", bean);
                            startActivity(intent1);
                            break;
                        case "2"://商家
                            Intent intent_2 = new Intent(theContext, DriverJoinActivity.class);
                            intent_2.putExtra("intent_user_type", "2");
                            startActivity(intent_2);
                            break;
                        case "3"://待审核
                            ToastUtils.show(theContext, "请您先加盟");
                            Intent intent_3 = new Intent(theContext, DriverJoinActivity.class);
                            intent_3.putExtra("intent_user_type", "3");
                            startActivity(intent_3);
                            break;
                        default:
                            ToastUtils.show(theContext, "请您登录");
                            Intent intent_login = new Intent(theContext, LoginActivity.class);
                            startActivity(intent_login);
                            break;
                    }
                } else {
                    ToastUtils.show(theContext, "请您登录");
                    Intent intent1 = new Intent(theContext, LoginActivity.class);
                    startActivity(intent1);
                }

            }
        });
        mRecyclerView.setAdapter(myTORVAdapter);

        mRefreshLayout = (BGARefreshLayout) theView.findViewById(R.id.m_refreshLayout);
        mRefreshLayout.setDelegate(this);
        // The true flag turns on the load-more footer, which makes
        // onBGARefreshLayoutBeginLoadingMore fire at the end of the list.
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(theContext, true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the stored profile and the work-state display are refreshed
        // each time the fragment returns to the foreground.
        initWorkingState();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the white status bar is set again whenever the fragment's
        // visibility toggles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0 以上设置状态栏颜色
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    private void initWorkingState() {
        // Fetches the driver's profile; the stored values it writes are read later by the click
        // routing and by the state code in onAfter.
        AppAction.getInstance().getDriverType(new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                // Only code "200" overwrites the stored profile. On any other code, or on a failed
                // call, the previous values stay and onAfter still draws the screen from them.
                if (response != null && "200".equals(response.getCode())) {
                    LogUtils.logE("获取司机审核状态信息app", response.getCode());

                    //保存用户信息
                    WXApplication.UserPF.saveBankName(FastJsonUtils.getStr(response.getObj(), "bank_name"));// 开户行
                    WXApplication.UserPF.saveBankID(FastJsonUtils.getStr(response.getObj(), "bankid"));// 开户行ID
                    WXApplication.UserPF.saveMainBankID(FastJsonUtils.getStr(response.getObj(), "bank_id"));//总开户行
                    WXApplication.UserPF.saveUserCancel(FastJsonUtils.getStr(response.getObj(), "cancel"));// 0车长或车型申请正常 ;  1车长或车型被修改申请
                    WXApplication.UserPF.saveUserCardNumber(FastJsonUtils.getStr(response.getObj(), "card_number"));// 银行卡号
                    WXApplication.UserPF.saveUserCarLength(FastJsonUtils.getStr(response.getObj(), "carlength"));// 车长
                    WXApplication.UserPF.saveUserCarModel(FastJsonUtils.getStr(response.getObj(), "carmodel"));// 车型
                    WXApplication.UserPF.saveModelId1(FastJsonUtils.getStr(response.getObj(), "model_id1"));// 车型1：轻货，2：重货
                    WXApplication.UserPF.saveUserCityName(FastJsonUtils.getStr(response.getObj(), "city_name"));// 城市名
                    WXApplication.UserPF.saveUserCityId(FastJsonUtils.getStr(response.getObj(), "cityid"));// 城市编号
                    WXApplication.UserPF.saveUserDisparity(FastJsonUtils.getStr(response.getObj(), "disparity"));// 工资差
                    WXApplication.UserPF.saveUserIdNumber(FastJsonUtils.getStr(response.getObj(), "idnumber"));// 身份证号码
                    WXApplication.UserPF.saveUserIntegral(FastJsonUtils.getStr(response.getObj(), "jifen"));// 积分
                    WXApplication.UserPF.saveUserBalance(FastJsonUtils.getStr(response.getObj(), "money"));// 余额
                    WXApplication.UserPF.saveUserTrueName(FastJsonUtils.getStr(response.getObj(), "name"));// 真实姓名
                    WXApplication.UserPF.saveSessionKey(FastJsonUtils.getStr(response.getObj(), "session_key"));// 会话key
                    WXApplication.UserPF.saveUserPassword(FastJsonUtils.getStr(response.getObj(), "password"));// 司机密码
                    WXApplication.UserPF.saveNowMonth(FastJsonUtils.getStr(response.getObj(), "now_month"));// 当前月份
                    // These two fields are read as numbers; every other field is stored as a
                    // string.
                    WXApplication.UserPF.saveNowMonthNum(FastJsonUtils.getJsonInt(response.getObj(), "now_month_num"));// 当前月份营业额
                    WXApplication.UserPF.saveTodayOrderNum(FastJsonUtils.getJsonInt(response.getObj(), "now_num"));// 当日订单数
                    WXApplication.UserPF.saveUserPlateNumber(FastJsonUtils.getStr(response.getObj(), "plate_number"));// 车牌号
                    WXApplication.UserPF.saveUserPWD(FastJsonUtils.getStr(response.getObj(), "pwd"));// 手机密码
                    WXApplication.UserPF.saveUserStop(FastJsonUtils.getStr(response.getObj(), "stop"));// 0司机休息  1在工作中
                    WXApplication.UserPF.saveUserTel(FastJsonUtils.getStr(response.getObj(), "tel"));// 手机号
                    WXApplication.UserPF.saveUserType(FastJsonUtils.getStr(response.getObj(), "type"));// 0普通用户  1司机 2商家 3待审核
                    WXApplication.UserPF.saveUserVipLevel(FastJsonUtils.getStr(response.getObj(), "vip"));// vip
                    // The value stored here decides the screen in onAfter: "1" is resting and
                    // anything else is working.
                    WXApplication.UserPF.saveWorkType(FastJsonUtils.getStr(response.getObj(), "work_type"));
                    WXApplication.UserPF.saveUserTypeRes(FastJsonUtils.getStr(response.getObj(), "type_res"));// 加盟返回数据：0为普通司机 1为新申请直营车辆 2为代理商时的回调
                    WXApplication.UserPF.savePic1Location(FastJsonUtils.getStr(response.getObj(), "idpic"));// 图1地址
                    WXApplication.UserPF.savePic2Location(FastJsonUtils.getStr(response.getObj(), "idpic1"));// 图2地址
                    WXApplication.UserPF.savePic3Location(FastJsonUtils.getStr(response.getObj(), "carpic"));// 行驶证地址
                    WXApplication.UserPF.savePic4Location(FastJsonUtils.getStr(response.getObj(), "dpic"));// 银行卡正面
                    WXApplication.UserPF.savePic5Location(FastJsonUtils.getStr(response.getObj(), "dpic1"));// 银行卡反面
                    WXApplication.UserPF.savePic6Location(FastJsonUtils.getStr(response.getObj(), "dpic2"));// 驾驶证地址
                }
            }

            @Override
            public void onAfter(int id) {
                // onAfter runs after both success and error, so the work-state view is always
                // rebuilt from whatever work type is stored at that point.
                super.onAfter(id);
                // An answer that comes after the fragment has left its activity has no screen to update.
                if (!isAdded()) {
                    return;
                }
                //切换工作状态
                if ("1".equals(WXApplication.UserPF.readWorkType())) {
                    working_state_flag = false;
                    tv_working_state_btn.setText("休息中");
                    Drawable drawable_right_img = getResources().getDrawable(R.mipmap.driver_01no);
                    drawable_right_img.setBounds(0, 0, drawable_right_img.getMinimumWidth(), drawable_right_img.getMinimumHeight());
                    tv_working_state_btn.setCompoundDrawables(null, null, drawable_right_img, null);
                    tv_no_work_img.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    tv_working_state_btn2.setText("开始工作");
                    tv_working_state_btn2.setBackgroundResource(R.drawable.btn_circle_orange);
                } else {
                    working_state_flag = true;
                    tv_working_state_btn.setText("工作中");
                    Drawable drawable_right_img = getResources().getDrawable(R.mipmap.driver_01sel);
                    drawable_right_img.setBounds(0, 0, drawable_right_img.getMinimumWidth(), drawable_right_img.getMinimumHeight());
                    tv_working_state_btn.setCompoundDrawables(null, null, drawable_right_img, null);
                    tv_no_work_img.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    tv_working_state_btn2.setText("暂停工作");
                    tv_working_state_btn2.setBackgroundResource(R.drawable.btn_circle_gray);
                    page = 1;
                    initData(position);
                }
                updateFragmentUI();
            }
        });
    }

    /**
     * A stored user id of "0" is treated as not logged in: no request is made, and the placeholder
     * replaces the list.
     */
    private void initData(final int position) {
        if ("0".equals(WXApplication.UserPF.readUserId())) {
            ToastUtils.show(theContext, "请登录");
            tv_no_work_img.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            // The list is only revealed while working, but the request still runs when resting, so
            // the data is ready if the driver switches.
            if (working_state_flag) {
                tv_no_work_img.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
            }
            mDialog.show();
            // The page number goes as a string, e.g. page 3 is sent as "3".
            AppAction.getInstance().getTakeOrdersList(city_id, WXApplication.UserPF.readUserId(), page + "", new JsonCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(theContext, "网络不给力~");
                    // A failed load-more undoes its page++, so the next one asks for that page again.
                    if (1 != page) {
                        page--;
                    }
                }

                @Override
                public void onResponse(BaseJsonEntity response, int id) {
                    LogUtils.logE("抢单列表app", response.toString());
                    // The orders sit under "order_list" in the response object and are parsed into
                    // beans before any route is built.
                    String order_list_json_str = FastJsonUtils.getStr(response.getObj(), "order_list");
                    List<TakeOrdersBean> datasList = FastJsonUtils.getObjectsList(order_list_json_str, TakeOrdersBean.class);
                    // 如果是第一页，就清除所有的数据
                    if (1 == page) {
                        myDataList.clear();
                    }
                    if (null != datasList && datasList.size() > 0) {
                        for (int i = 0; i < datasList.size(); i++) {
                            // Each order's stop list is built in route order: the start address
                            // goes in at index 0, then the intermediate stops parsed from the
                            // "after" JSON, then the end address last. For example, an order with
                            // two intermediate stops ends up with four entries.
                            TakeOrdersBean.AfterBean aBean = new TakeOrdersBean.AfterBean(datasList.get(i).getStartAddress(), datasList.get(i).getStartAddressDesc(), datasList.get(i).getAlat(), datasList.get(i).getAlng());
                            datasList.get(i).getAfterX().add(0, aBean);

                            List<TakeOrdersBean.AfterBean> afterList = FastJsonUtils.getObjectsList(datasList.get(i).getAfter(), TakeOrdersBean.AfterBean.class);
                            datasList.get(i).getAfterX().addAll(afterList);

                            TakeOrdersBean.AfterBean aBean1 = new TakeOrdersBean.AfterBean(datasList.get(i).getEndAddress(), datasList.get(i).getEndAddressDesc(), datasList.get(i).getBlat(), datasList.get(i).getBlng());
                            datasList.get(i).getAfterX().add(aBean1);
                        }
                    }
                    if (null != datasList) {
                        myDataList.addAll(datasList);
                    }
                    // An empty later page means the end of the data. Example: page 2 returning
                    // nothing sets page back to 1, so the next load-more asks for page 2 again.
                    if (1 != page && (null == datasList || datasList.size() == 0)) {
                        ToastUtils.show(theContext, "没有更多数据了");
                        page--;
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    // The same callback serves pull-to-refresh, load-more and the first load, so
                    // both spinners are ended whichever one started it.
                    mRefreshLayout.endLoadingMore();
                    mRefreshLayout.endRefreshing();
                    // Runs after both success and error, so the adapter is told about any change
                    // to myDataList and the progress dialog never stays open.
                    myTORVAdapter.notifyDataSetChanged();
                    mDialog.dismiss();
                    updateFragmentUI();
                }
            });
        }
    }

    /**
     * Public, so callers can refresh the location label; it shows the name held in
     * WXApplication.poiName.
     */
    public void updateFragmentUI() {
        tv_positioning_txt.setText(WXApplication.poiName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A load still running when the fragment is destroyed would leave its dialog on screen, so
        // the dialog is dismissed here.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    //下拉刷新
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting to page 1 makes the response replace myDataList rather than append to it.
        page = 1;
        initData(0);
    }

    //上拉加载
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // doInBackground does nothing, so the task only defers the page increment and the load to
        // onPostExecute, which runs on the main thread after this delegate call has returned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                page += 1;
                initData(position);
            }
        }.execute();
        // Returning true keeps the load-more footer shown until endLoadingMore is called in
        // initData's onAfter.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Same routing as the item click. Drivers get the button actions, other user types are
        // sent to join or log in, and the location label is refreshed first for every logged-in
        // user.
        if (WXApplication.UserPF.readLogin()) {
            updateFragmentUI();
            switch (WXApplication.UserPF.readUserType()) {
                case "0"://普通用户
                    Intent intent_0 = new Intent(theContext, DriverJoinActivity.class);
                    intent_0.putExtra("intent_user_type", "0");
                    startActivity(intent_0);
                    break;
                case "1"://司机
                    switch (view.getId()) {
                        case R.id.tv_working_state_btn://工作状态
                            editWorkType();
                            break;
                        case R.id.tv_working_state_btn2://工作状态
                            editWorkType();
                            break;
                        case R.id.tv_go_hitch_ride_btn:
                            Intent intent0 = new Intent(getActivity(), HitchRideListActivity.class);
                            startActivity(intent0);
                            break;
                        case R.id.tv_refresh_rv_btn://刷新列表
                            // Only while working: beginRefreshing shows the refresh header and
                            // calls onBGARefreshLayoutBeginRefreshing, which reloads page 1.
                            if ("0".equals(WXApplication.UserPF.readWorkType())) {
                                mRefreshLayout.beginRefreshing();
                            }
                            updateFragmentUI();
                            break;
                    }
                    break;
                case "2"://商家
                    Intent intent_2 = new Intent(theContext, DriverJoinActivity.class);
                    intent_2.putExtra("intent_user_type", "2");
                    startActivity(intent_2);
                    break;
                case "3"://待审核
                    ToastUtils.show(theContext, "请您先加盟");
                    Intent intent_3 = new Intent(theContext, DriverJoinActivity.class);
                    intent_3.putExtra("intent_user_type", "3");
                    startActivity(intent_3);
                    break;
                default:
                    ToastUtils.show(theContext, "请您登录");
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent1);
                    break;
            }
        } else {
            ToastUtils.show(theContext, "请您登录");
            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent1);
        }
    }

    /**
     * Sends the current stored work type, not the target one, along with coordinates taken from
     * the fragment arguments. Those arguments must exist and hold String values under both keys,
     * or the lookup or the cast throws before any request is made.
     */
    private void editWorkType() {
        String work_type_str = WXApplication.UserPF.readWorkType();
        String locationLatitude = (String) getArguments().get("location.getLatitude");
        String locationLongitude = (String) getArguments().get("location.getLongitude");
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().editWorkType(work_type_str, locationLatitude, locationLongitude, new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                // On success the local flag and the stored work type flip together: working
                // becomes resting with "1" stored, resting becomes working with "0" stored.
                if ("200".equals(response.getCode())) {
                    if (working_state_flag) {
                        working_state_flag = false;
                        WXApplication.UserPF.saveWorkType("1");
                        tv_working_state_btn.setText("休息中");
                        Drawable drawable_right_img = getResources().getDrawable(R.mipmap.driver_01no);
                        drawable_right_img.setBounds(0, 0, drawable_right_img.getMinimumWidth(), drawable_right_img.getMinimumHeight());
                        tv_working_state_btn.setCompoundDrawables(null, null, drawable_right_img, null);
                        tv_no_work_img.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                        tv_working_state_btn2.setText("开始工作");
                        tv_working_state_btn2.setBackgroundResource(R.drawable.btn_circle_orange);
                    } else {
                        working_state_flag = true;
                        WXApplication.UserPF.saveWorkType("0");
                        tv_working_state_btn.setText("工作中");
                        Drawable drawable_right_img = getResources().getDrawable(R.mipmap.driver_01sel);
                        drawable_right_img.setBounds(0, 0, drawable_right_img.getMinimumWidth(), drawable_right_img.getMinimumHeight());
                        tv_working_state_btn.setCompoundDrawables(null, null, drawable_right_img, null);
                        tv_no_work_img.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        tv_working_state_btn2.setText("暂停工作");
                        tv_working_state_btn2.setBackgroundResource(R.drawable.btn_circle_gray);
                        // Going back to work reloads from page 1, so the list shows current orders
                        // rather than the ones held before the break.
                        page = 1;
                        initData(TakeOrdersFragment.position);
                    }
                    ToastUtils.show(theContext, "切换成功");
                } else {
                    // Any code other than "200" leaves the state unchanged and shows the server's
                    // message instead.
                    ToastUtils.show(theContext, response.getMessage());
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Dismissed in onAfter so the wait dialog closes after both success and network
                // failure.
                PRogDialog.ProgressDialogDismiss();
            }
        });
    }
}
