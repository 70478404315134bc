/*
 * Shows one delivery order received as a TakeOrdersBean extra and moves it through its numbered
 * states as the driver taps the bottom button. The steps are accept (0 to 1), arrive at pickup (1
 * to 4), photo and depart (4 to 5, via onActivityResult), arrive at the destination (5 to 6), then
 * complete. Each server step goes through AppAction. Its success callback changes toBean's type
 * and timeline in place and calls updateViewData to re-render the buttons. From departure to
 * arrival, an AMap track client gathers positions: startTrack finds or creates the terminal and
 * starts the service, then the gather callback launches an upload service. On arrival,
 * queryTerminalKm queries the distance, uploads points cached in WXApplication.pointsList and
 * reports arrival, while the loading and unloading wait timers run in services whose seconds and
 * open flags live in WXApplication statics.
 */
package com.brilalix.driver.activity;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;
import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.utils.FastJsonUtils;
import com.brilalix.driver.R;
import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.popup.CompleteOrderPopActivity;
import com.brilalix.driver.activity.popup.SelectNaviAddressPopActivity;
import com.brilalix.driver.adapter.CommonAdapter;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.RequestCodeConstant;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.base.BaseActivity;
import com.brilalix.driver.bean.LngLatPointsBean;
import com.brilalix.driver.bean.OrderTypeTimeComparator;
import com.brilalix.driver.bean.TakeOrdersBean;
import com.brilalix.driver.listener.SimpleOnTrackLifecycleListener;
import com.brilalix.driver.listener.SimpleOnTrackListener;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.utils.TimeUtil;
import com.brilalix.driver.weight.ListViewForScrollView;
import com.brilalix.driver.weight.MyDialog;
import com.brilalix.driver.weight.PRogDialog;
import com.brilalix.driver.weight.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * Every clickable view wired in initView and updateViewData reports to the single onClick switch
 * below, which branches on the view id and, for the main button, on toBean's current type.
 */
public class TakeOrdersDetailActivity3 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_right_img_btn1;
    private ImageView iv_right_img_btn2;

    /**
     * Must be non-null once onCreate has run, because nearly every method dereferences it.
     * Callbacks change its type, map id, km, price, edit_type and timeline list in place, and the
     * same object is passed as an extra to child screens and to the notification intent.
     */
    private TakeOrdersBean toBean = null;
    private Context theContext;
    private TextView tv_take_order_num;
    private TextView tv_take_order_state;
    private TextView tv_take_order_date_time;
    private TextView tv_take_order_remark;

    private TextView tv_order_price;
    private TextView tv_km_num_str;
    private TextView tv_pay_method_str;
    private TextView tv_really_get_money;
    private ImageView iv_go_see_map_img;

    private RelativeLayout rl_bottom_btn_lay;
    private LinearLayout ll_bottom_lay1;
    private TextView tv_take_orders_btn;
    private TextView tv_take_orders_wait_btn1;

    private LinearLayout ll_bottom_lay_btn;
    private TextView tv_complete_order_btn;
    private TextView tv_start_wait_btn;
    private ListViewForScrollView lvfsv_path_data_list;
    private ListViewForScrollView lvfsv_order_type_list;
    private CommonAdapter mCAdapter;
    private CommonAdapter mCAdapter2;

    private RelativeLayout rl_loading_etc;
    private RelativeLayout rl_unloading_etc;
    private TextView tv_loading_etc_minutes_str;
    private TextView tv_unloading_etc_minutes_str;
    private TextView tv_current_wait_time_str;
    private TextView tv_wait_time_txt;

    /**
     * Built in onCreate with the application context. The single onTrackListener instance below
     * receives the results of its start, stop and gather calls.
     */
    private AMapTrackClient aMapTrackClient = null;
    /**
     * Parsed from the order's map_id in onCreate, or 0 when map_id is empty. driverReceiptOrder
     * replaces it with the server's map_id, and it is passed to setTrackId, to the distance query
     * and to the upload service extras.
     */
    private long trackId;
    /**
     * Written only from startTrack's asynchronous callbacks, so stopTrack or the upload service
     * extras read it as 0 until a terminal query or creation has succeeded.
     */
    private long terminalId;
    /**
     * Read by startTrack: when true and the terminal exists, a track is added before the service
     * starts. Set true in initView for orders already in state 5 and in driverArrivalAddress's
     * onAfter.
     */
    private boolean uploadToTrack = false;

    /**
     * The terminal name includes the user id read when the screen is created.
     */
    public final String CAR_TERMINAL_NAME = "car_" + WXApplication.UserPF.readUserId() + "_terminal_name";

    private String actual_travel_km = "0";//实际行驶公里
    /**
     * real_km, the two wait-minute strings and real_price are filled by driverOverGetOrder and
     * forwarded as extras to the payment popup. real_price also starts from the stored order price
     * in initView.
     */
    private String real_km = "";
    private String real_waittime1 = "";
    private String real_waittime2 = "";
    private String real_price = "";

    /**
     * Implicit intents aimed at this package's services by action name, configured in onCreate.
     * Start and stop reuse the same Intent objects, and intent_service also gets its order and
     * track extras added in onStartGatherCallback.
     */
    private Intent intent_service = new Intent();
    private Intent intent_wait_time1 = new Intent();
    private Intent intent_wait_time2 = new Intent();
    // 适配8.0特性的消息通知
    private static final String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";

    /**
     * Ticks once per second on the main thread while a wait timer is open. It is posted again on
     * every tick until onDestroy removes it, so each extra post starts another concurrent loop.
     */
    private Handler mhandle = new Handler();
    /**
     * Shows timer 1 whenever its open flag is set, otherwise timer 2, both from seconds kept in
     * WXApplication. The loop only displays them and never changes the counts.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            if (WXApplication.wait_time1_is_open) {
                tv_loading_etc_minutes_str.setText(TimeUtil.secToMinutes(WXApplication.wait_time1) + "分钟");
                tv_current_wait_time_str.setText(TimeUtil.getFormatHMS(WXApplication.wait_time1));
            } else {
                tv_unloading_etc_minutes_str.setText(TimeUtil.secToMinutes(WXApplication.wait_time2) + "分钟");
                tv_current_wait_time_str.setText(TimeUtil.getFormatHMS(WXApplication.wait_time2));
            }
            // Reposts unconditionally, so after both timers close the loop keeps showing timer 2's
            // last value until onDestroy.
            mhandle.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tv_top_center_title, set at the end of onCreate, is not declared in this class, so it is
        // inherited from BaseActivity.
        setContentView(R.layout.activity_take_orders_detail);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        theContext = this;
        // The starting intent must carry this extra. Without it toBean stays null and the map_id
        // read just below fails.
        toBean = (TakeOrdersBean) getIntent().getSerializableExtra("TakeOrdersBean");
        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        aMapTrackClient.setInterval(2, 10);
        aMapTrackClient.setCacheSize(60);
        // An empty map_id yields track id 0. Any other value must parse as a decimal long.
        trackId = StringUtils.isEmpty(toBean.getMap_id()) ? 0L : Long.parseLong(toBean.getMap_id());
        // Only the action and package are set, so each service is resolved inside this app by its
        // declared action.
        intent_service.setAction(".service.UploadPointsService");
        intent_service.setPackage(getPackageName());
        intent_wait_time1.setAction(".service.WaitTimeService1");
        intent_wait_time1.setPackage(getPackageName());
        intent_wait_time2.setAction(".service.WaitTimeService2");
        intent_wait_time2.setPackage(getPackageName());
        initView();
        tv_top_center_title.setText("订单详情");
    }

    /**
     * Binds the views, wires the click listeners and fills the fixed order header and route list.
     * It then calls updateViewData for the parts that depend on state, and finally resumes
     * tracking when the order is already in transit.
     */
    private void initView() {
        real_price = WXApplication.UserPF.readOrderRealPrice();
        iv_right_img_btn1 = (ImageView) findViewById(R.id.iv_right_img_btn1);
        iv_right_img_btn1.setOnClickListener(this);
        iv_right_img_btn2 = (ImageView) findViewById(R.id.iv_right_img_btn2);
        iv_right_img_btn2.setOnClickListener(this);
        iv_right_img_btn2.setVisibility(View.VISIBLE);


        tv_take_order_num = (TextView) findViewById(R.id.tv_take_order_num);
        tv_take_order_num.setText("订单号  " + toBean.getOrder_id());
        tv_take_order_state = (TextView) findViewById(R.id.tv_take_order_state);
        // Any take_order_state other than "1" relabels the state badge and gives it the green
        // background; "1" keeps the layout's default look.
        if (!"1".equals(toBean.getTake_order_state())) {
            tv_take_order_state.setText("预约");
            tv_take_order_state.setBackgroundResource(R.drawable.btn_circle_green);
        }
        tv_take_order_date_time = (TextView) findViewById(R.id.tv_take_order_date_time);
        tv_take_order_date_time.setText(toBean.getOrderTime());
        tv_take_order_remark = (TextView) findViewById(R.id.tv_take_order_remark);
        tv_take_order_remark.setText(toBean.getOrderDesc());

        tv_order_price = (TextView) findViewById(R.id.tv_order_price);

        tv_km_num_str = (TextView) findViewById(R.id.tv_km_num_str);
        tv_pay_method_str = (TextView) findViewById(R.id.tv_pay_method_str);
        tv_really_get_money = (TextView) findViewById(R.id.tv_really_get_money);
        iv_go_see_map_img = (ImageView) findViewById(R.id.iv_go_see_map_img);
        iv_go_see_map_img.setOnClickListener(this);

        rl_bottom_btn_lay = (RelativeLayout) findViewById(R.id.rl_bottom_btn_lay);
        ll_bottom_lay1 = (LinearLayout) findViewById(R.id.ll_bottom_lay1);
        tv_take_orders_btn = (TextView) findViewById(R.id.tv_take_orders_btn);
        tv_take_orders_btn.setOnClickListener(this);
        tv_take_orders_wait_btn1 = (TextView) findViewById(R.id.tv_take_orders_wait_btn1);

        ll_bottom_lay_btn = (LinearLayout) findViewById(R.id.ll_bottom_lay_btn);
        tv_complete_order_btn = (TextView) findViewById(R.id.tv_complete_order_btn);
        tv_complete_order_btn.setOnClickListener(this);
        tv_start_wait_btn = (TextView) findViewById(R.id.tv_start_wait_btn);

        lvfsv_path_data_list = (ListViewForScrollView) findViewById(R.id.lvfsv_path_data_list);
        // The route list shows toBean's after-points. The first row gets the driver_02 marker and
        // every later row driver_03, each with its endindex and address.
        mCAdapter = new CommonAdapter<TakeOrdersBean.AfterBean>(this, toBean.getAfterX(),
                R.layout.item_path_list_pop) {
            @Override
            public void convert(ViewHolder holder, TakeOrdersBean.AfterBean item) {
                if (holder.getPosition() == 0) {
                    holder.setImageResource(R.id.iv_path_point_img, R.mipmap.driver_02);
                } else {
                    holder.setImageResource(R.id.iv_path_point_img, R.mipmap.driver_03);
                }
                holder.setText(R.id.tv_path_point_txt, item.getEndindex());
                holder.setText(R.id.tv_path_point_txt2, item.getAddress());
            }
        };
        lvfsv_path_data_list.setAdapter(mCAdapter);

        lvfsv_order_type_list = (ListViewForScrollView) findViewById(R.id.lvfsv_order_type_list);

        rl_loading_etc = (RelativeLayout) findViewById(R.id.rl_loading_etc);
        rl_unloading_etc = (RelativeLayout) findViewById(R.id.rl_unloading_etc);
        tv_loading_etc_minutes_str = (TextView) findViewById(R.id.tv_loading_etc_minutes_str);
        tv_unloading_etc_minutes_str = (TextView) findViewById(R.id.tv_unloading_etc_minutes_str);
        tv_current_wait_time_str = (TextView) findViewById(R.id.tv_current_wait_time_str);
        tv_wait_time_txt = (TextView) findViewById(R.id.tv_wait_time_txt);

        updateViewData();

        // Type must be numeric here. For an order reopened in state 5, uploadToTrack makes
        // startTrack add a track once the terminal is found, and gathering is also started at once
        // with the current trackId.
        if (5 == Integer.parseInt(toBean.getType())) {
            uploadToTrack = true;
            startTrack();
            aMapTrackClient.setTrackId(trackId);
            aMapTrackClient.startGather(onTrackListener);
        }
    }

    /**
     * Re-renders everything that depends on the order state and the wait timers; every callback
     * that changes toBean's type calls it. Each state sets only the views it needs, so views that
     * no branch touches keep the visibility left by earlier calls or by the direct view changes in
     * the callbacks.
     */
    private void updateViewData() {
        if (WXApplication.wait_time1_is_open || WXApplication.wait_time2_is_open) {
            // Posts another timeRunable on every call made while a timer is open. onDestroy's
            // removeCallbacks clears all of them at once.
            mhandle.post(timeRunable);
            tv_current_wait_time_str.setVisibility(View.VISIBLE);
            tv_wait_time_txt.setVisibility(View.VISIBLE);
        }
        // Only timer 1's button is restored to its running look here. Timer 2's button is restored
        // only by its own click handler.
        if (WXApplication.wait_time1_is_open) {
            tv_take_orders_wait_btn1.setBackgroundResource(R.color.gray_dark);
            tv_take_orders_wait_btn1.setText("暂停等时");
        }
        tv_order_price.setText(toBean.getPrice());
        tv_km_num_str.setText(toBean.getKm() + "公里");
        // Cash orders past state 3 that are not the order recorded as cash-collected show both
        // wait rows, prefilled from the stored loading and unloading seconds. Otherwise the rows
        // and the running time are hidden. readPayGoOneOrderID must not return null, since equals
        // is called on it.
        if ("1".equals(toBean.getMoneyType())) {
            tv_pay_method_str.setText("货到付款");
            if (3 < Integer.parseInt(toBean.getType())
                    && !(WXApplication.UserPF.readPayGoOneOrderID()).equals(toBean.getId())) {
                rl_loading_etc.setVisibility(View.VISIBLE);
                rl_unloading_etc.setVisibility(View.VISIBLE);
                tv_loading_etc_minutes_str.setText(TimeUtil.secToMinutes(WXApplication.UserPF.readDeliverGoodsTime()) + "分钟");
                tv_unloading_etc_minutes_str.setText(TimeUtil.secToMinutes(WXApplication.UserPF.readOverOrderTime()) + "分钟");
            } else {
                rl_loading_etc.setVisibility(View.GONE);
                rl_unloading_etc.setVisibility(View.GONE);
                tv_current_wait_time_str.setVisibility(View.GONE);
                tv_wait_time_txt.setVisibility(View.GONE);
            }
        } else {
            tv_pay_method_str.setText("在线支付");
        }
        // Setting a listener replaces the previous one, so repeated calls do not stack handlers.
        tv_take_orders_wait_btn1.setOnClickListener(this);
        tv_start_wait_btn.setOnClickListener(this);
        //0=待接单,1=已接单,2=已完成待支付,3=已取消已退款,4=已装车(已拍照),5=正送货中,6=已到达目的地
        switch (toBean.getType()) {
            case"0":
                tv_take_orders_btn.setText("接单");
                break;
            case"1":
                iv_right_img_btn1.setVisibility(View.VISIBLE);
                tv_take_orders_btn.setText("到达发货位置");
                break;
            case"2":
                rl_bottom_btn_lay.setVisibility(View.GONE);
                tv_really_get_money.setText(toBean.getGetmoney() + "元");
                break;
            case"3":
                rl_bottom_btn_lay.setVisibility(View.GONE);
                break;
            case"4":
                iv_right_img_btn1.setVisibility(View.VISIBLE);
                tv_take_orders_btn.setText("装车完成,拍照出发");
                if ("1".equals(toBean.getMoneyType())) {
                    tv_take_orders_wait_btn1.setVisibility(View.VISIBLE);
                }
                break;
            case"5":
                iv_right_img_btn1.setVisibility(View.VISIBLE);
                tv_take_orders_btn.setText("到达送货地址");
                tv_take_orders_wait_btn1.setVisibility(View.GONE);
                break;
            case"6":
                tv_take_orders_btn.setVisibility(View.GONE);
                ll_bottom_lay1.setVisibility(View.GONE);
                ll_bottom_lay_btn.setVisibility(View.VISIBLE);
                // For the order already recorded as cash-collected, cancel is hidden and the
                // complete button is relabelled, which sends the next tap into the cash branch of
                // onClick.
                if(!(WXApplication.UserPF.readPayGoOneOrderID()).equals(toBean.getId())){
                    iv_right_img_btn1.setVisibility(View.VISIBLE);
                }else{
                    iv_right_img_btn1.setVisibility(View.GONE);
                    tv_complete_order_btn.setText("已收现金");
                }
                tv_take_orders_wait_btn1.setVisibility(View.GONE);
                // The unloading wait button is offered only for cash orders that are not yet
                // priced and not yet recorded. edit_type 1 is set once driverOverGetOrder
                // succeeds, after which the final price is shown as the amount received.
                if ("1".equals(toBean.getMoneyType())
                        && !(WXApplication.UserPF.readPayGoOneOrderID()).equals(toBean.getId())
                        && 1 != toBean.getEdit_type()) {
                    tv_start_wait_btn.setVisibility(View.VISIBLE);
                }else{
                    tv_really_get_money.setText(toBean.getPrice() + "元");
                    tv_start_wait_btn.setVisibility(View.GONE);
                }
                break;
        }

        // Sorts toBean's timeline list in place before display, so entries appended by callbacks
        // take their sorted place. A new adapter is built on each call, and the first row after
        // sorting gets the driver_11 marker.
        Collections.sort(toBean.getOrder_typelist(), new OrderTypeTimeComparator(2));
        mCAdapter2 = new CommonAdapter<TakeOrdersBean.OrderTypelistBean>(this,
                toBean.getOrder_typelist(), R.layout.item_order_type_list) {
            @Override
            public void convert(ViewHolder holder, TakeOrdersBean.OrderTypelistBean item) {
                if (holder.getPosition() == 0) {
                    holder.setImageResource(R.id.iv_color_point_img, R.mipmap.driver_11);
                } else {
                    holder.setImageResource(R.id.iv_color_point_img, R.mipmap.driver_12);
                }
                holder.setText(R.id.tv_order_type_time_str, item.getOrderTime());
                holder.setText(R.id.tv_order_type_str, item.getName());
            }
        };
        lvfsv_order_type_list.setAdapter(mCAdapter2);
        mCAdapter2.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacks drops every pending post of this Runnable, which ends all concurrent
        // display loops at once.
        mhandle.removeCallbacks(timeRunable);
    }

    /**
     * Built anew on each tap of the contact icon.
     */
    private TopRightMenu mTopRightMenu;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_see_map_img:
                // Live orders, meaning any state except 2 and 3, open the navigation address
                // picker. For finished or cancelled orders, cash orders open the recorded track
                // search and online orders the drive route screen.
                if (toBean != null && !"3".equals(toBean.getType())
                        && !"2".equals(toBean.getType())) {
                    Intent intent_navi = new Intent(theContext, SelectNaviAddressPopActivity.class);
                    intent_navi.putExtra("TakeOrdersBean", toBean);
                    startActivity(intent_navi);
                } else if("1".equals(toBean.getMoneyType())){
                    Intent intent_map1 = new Intent(this, OrderTrackSearchActivity.class);
                    intent_map1.putExtra("TakeOrdersBean", toBean);
                    startActivity(intent_map1);
                }else{
                    Intent intent_map2 = new Intent(this, DriveRouteActivity.class);
                    intent_map2.putExtra("TakeOrdersBean", toBean);
                    startActivity(intent_map2);
                }
                break;
            // Asks for confirmation before cancelling; only the positive button sends the request,
            // and both buttons close the dialog.
            case R.id.iv_right_img_btn1://取消单
                final MyDialog myDialogCancel = new MyDialog(this, "确定取消订单？");
                myDialogCancel.show();
                myDialogCancel.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        driverOrderCancel(toBean.getId());
                        myDialogCancel.dismiss();
                    }
                });
                myDialogCancel.negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialogCancel.dismiss();
                    }
                });
                break;
            // Menu item 0 dials the user's number and item 1 the order contact, and an empty
            // number shows a toast instead. ACTION_DIAL only opens the dialer with the number
            // filled in, so no call permission is used.
            case R.id.iv_right_img_btn2://联系电话
                mTopRightMenu = new TopRightMenu(this);
                List<MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new MenuItem("用户电话"));
                menuItems.add(new MenuItem("订单联系人"));
                mTopRightMenu
                        .showIcon(false)
                        .dimBackground(true)
                        .needAnimationStyle(false)
                        .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                        .addMenuList(menuItems)
                        .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                if (position == 0) {
                                    if (StringUtils.isEmpty(toBean.getUserTtel())) {
                                        ToastUtils.show(theContext, "用户电话为空");
                                    } else {
                                        Intent intent_tel = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + toBean.getUserTtel());
                                        intent_tel.setData(data);
                                        startActivity(intent_tel);
                                    }
                                } else {
                                    if (StringUtils.isEmpty(toBean.getOrderTel())) {
                                        ToastUtils.show(theContext, "订单联系人为空");
                                    } else {
                                        Intent intent_tel = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + toBean.getOrderTel());
                                        intent_tel.setData(data);
                                        startActivity(intent_tel);
                                    }
                                }
                            }
                        })
                        .showAsDropDown(iv_right_img_btn2, -200, 0);
                break;
            case R.id.tv_take_orders_btn://接单,装车,出发,到达
                //0=待接单,1=已接单,2=已完成待支付,3=已取消已退款,4=已装车(已拍照),5=正送货中,6=已到达目的地
                Intent intent1;
                // Only states 0, 1, 4 and 5 act. In any other state the tap does nothing because
                // no case matches.
                switch (toBean.getType()) {
                    case"0":
                        MyDialog myDialog0 = new MyDialog(this, "确定抢单？");
                        myDialog0.show();
                        myDialog0.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the accept request only after the driver confirms. The
                                // result is handled entirely in driverReceiptOrder's callback.
                                driverReceiptOrder(toBean.getId());
                                myDialog0.dismiss();
                            }
                        });
                        myDialog0.negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog0.dismiss();
                            }
                        });
                        break;
                    case"1":
                        MyDialog myDialog1 = new MyDialog(this, "确定已到达发货地址？");
                        myDialog1.show();
                        myDialog1.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirmed arrival at pickup; driverArrivalAddress moves the
                                // order to state 4 on success.
                                driverArrivalAddress(toBean.getId());
                                myDialog1.dismiss();
                            }
                        });
                        myDialog1.negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog1.dismiss();
                            }
                        });
                        break;
                    // Loading wait timer 1 is stopped and its controls reset before the photo
                    // screen opens, so waiting is not counted past departure. Request code
                    // TakePictureSetOut is handled in onActivityResult.
                    case"4":
                        stopService(intent_wait_time1);
                        tv_take_orders_wait_btn1.setBackgroundResource(R.color.windows_cyan);
                        tv_take_orders_wait_btn1.setText("开始等时");
                        tv_current_wait_time_str.setVisibility(View.GONE);
                        tv_wait_time_txt.setVisibility(View.GONE);
                        intent1 = new Intent(this, TakePictureSetOutActivity.class);
                        intent1.putExtra("TakeOrdersBean", toBean);
                        startActivityForResult(intent1, RequestCodeConstant.TakePictureSetOut);
                        break;
                    case"5":
                        MyDialog myDialog5 = new MyDialog(this, "确定已到达送货地址？");
                        myDialog5.show();
                        myDialog5.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stops gathering and the track service before the mileage query,
                                // so the final distance covers a closed track. The TrackParam uses
                                // the terminalId last written by startTrack.
                                aMapTrackClient.stopGather(onTrackListener);
                                aMapTrackClient.stopTrack(new TrackParam(5617L, terminalId), onTrackListener);
                                // 查询最终轨迹的里程
                                queryTerminalKm();
                                // Disables the button for the whole arrival chain. Every failure
                                // path in queryTerminalKm and uploadAddPoints, and
                                // driverArrivalDestination's onAfter, enables it again.
                                tv_take_orders_btn.setEnabled(false);
                                tv_take_orders_btn.setClickable(false);
                                myDialog5.dismiss();
                            }
                        });
                        myDialog5.negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialog5.dismiss();
                            }
                        });
                        break;
                }
                break;
            case R.id.tv_take_orders_wait_btn1://等时
                // The button's label is the toggle state: the start label means stopped. Starting
                // waits for confirmation, while pausing happens at once.
                if ("开始等时".equals(tv_take_orders_wait_btn1.getText())) {
                    MyDialog myDialogWait1 = new MyDialog(this, "确定开始等时？");
                    myDialogWait1.show();
                    myDialogWait1.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The display then reads WXApplication.wait_time1 and its open flag,
                            // which this class never writes itself.
                            startService(intent_wait_time1);
                            mhandle.post(timeRunable);
                            tv_take_orders_wait_btn1.setBackgroundResource(R.color.gray_dark);
                            tv_take_orders_wait_btn1.setText("暂停等时");
                            tv_current_wait_time_str.setVisibility(View.VISIBLE);
                            tv_wait_time_txt.setVisibility(View.VISIBLE);
                            myDialogWait1.dismiss();
                        }
                    });
                    myDialogWait1.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialogWait1.dismiss();
                        }
                    });
                } else {
                    // Pausing stops the service with the same Intent used to start it and hides
                    // the running time.
                    stopService(intent_wait_time1);
                    tv_take_orders_wait_btn1.setBackgroundResource(R.color.windows_cyan);
                    tv_take_orders_wait_btn1.setText("开始等时");
                    tv_current_wait_time_str.setVisibility(View.GONE);
                    tv_wait_time_txt.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_complete_order_btn://完成单
                //0=待接单,1=已接单,2=已完成待支付,3=已取消已退款,4=已装车(已拍照),5=正送货中,6=已到达目的地
                if((WXApplication.UserPF.readPayGoOneOrderID()).equals(toBean.getId())){
                    final MyDialog myDialogPayGo1 = new MyDialog(this, "确定已收现金？");
                    myDialogPayGo1.show();
                    myDialogPayGo1.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //完成订单
                            driverOverOrder(toBean.getId(), toBean.getKm(), "2");
                            myDialogPayGo1.dismiss();
                        }
                    });
                    myDialogPayGo1.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialogPayGo1.dismiss();
                        }
                    });
                }else {
                    // Cash orders stop the unloading timer and ask the server for the final price,
                    // passing the stored loading and unloading seconds; the button stays disabled
                    // until that request's onAfter. Online orders confirm and finish with tag "0".
                    if ("1".equals(toBean.getMoneyType())) {
                        stopService(intent_wait_time2);
                        tv_start_wait_btn.setBackgroundResource(R.color.windows_cyan);
                        tv_start_wait_btn.setText("开始等时");
                        tv_current_wait_time_str.setVisibility(View.GONE);
                        tv_wait_time_txt.setVisibility(View.GONE);
                        driverOverGetOrder(toBean, actual_travel_km,
                                WXApplication.UserPF.readDeliverGoodsTime(),
                                WXApplication.UserPF.readOverOrderTime());

                        tv_complete_order_btn.setEnabled(false);
                        tv_complete_order_btn.setClickable(false);
                    } else {
                        final MyDialog myDialogComplete = new MyDialog(this, "确定完成订单？");
                        myDialogComplete.show();
                        myDialogComplete.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //完成订单
                                driverOverOrder(toBean.getId(), toBean.getKm(), "0");
                                myDialogComplete.dismiss();
                            }
                        });
                        myDialogComplete.negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myDialogComplete.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.tv_start_wait_btn://等时
                //0=待接单,1=已接单,2=已完成待支付,3=已取消已退款,4=已装车(已拍照),5=正送货中,6=已到达目的地
                if ("开始等时".equals(tv_start_wait_btn.getText())) {
                    final MyDialog myDialogWait2 = new MyDialog(this, "确定开始等时？");
                    myDialogWait2.show();
                    myDialogWait2.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startService(intent_wait_time2);
                            mhandle.post(timeRunable);
                            tv_start_wait_btn.setBackgroundResource(R.color.gray_dark);
                            tv_start_wait_btn.setText("暂停等时");
                            tv_current_wait_time_str.setVisibility(View.VISIBLE);
                            tv_wait_time_txt.setVisibility(View.VISIBLE);
                            myDialogWait2.dismiss();
                        }
                    });
                    myDialogWait2.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialogWait2.dismiss();
                        }
                    });
                } else {
                    stopService(intent_wait_time2);
                    tv_start_wait_btn.setBackgroundResource(R.color.windows_cyan);
                    tv_start_wait_btn.setText("开始等时");
                    tv_current_wait_time_str.setVisibility(View.GONE);
                    tv_wait_time_txt.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Accepts the order. A 200 reply must carry a map_id that parses as a long; it becomes the
     * track id and the order's map id, the state becomes 1 and a timeline entry stamped now is
     * appended. Other replies toast the server's message.
     */
    private void driverReceiptOrder(String orderid) {
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverReceiptOrder(orderid, new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if (response != null && "200".equals(response.getCode())) {
                    String map_id_temp = FastJsonUtils.getStr(response.getObj(), "map_id");
                    trackId = Long.parseLong(map_id_temp);
                    toBean.setMap_id(map_id_temp);
                    toBean.setType("1");
                    TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                    otlBean.setName("司机已接单,正赶往发货");
                    otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                    toBean.getOrder_typelist().add(otlBean);
                    iv_right_img_btn1.setVisibility(View.VISIBLE);
                    tv_take_orders_btn.setText("到达发货位置");
                    // Resets the per-order stored values: track id, price, upload start time and
                    // the stored distance. This keeps values from an earlier order out of this
                    // order's tracking and pricing.
                    WXApplication.UserPF.saveWorkType("1");
                    WXApplication.UserPF.saveAMapTrackID("");
                    WXApplication.UserPF.saveOrderRealPrice("");
                    WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                    WXApplication.UserPF.saveOrderRealM(0);
                    ToastUtils.show(theContext, "接单成功");
                    updateViewData();
                } else {
                    ToastUtils.show(theContext, response.getMessage());
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Closes the progress dialog opened at the start of the request.
                PRogDialog.ProgressDialogDismiss();
            }
        });
    }

    /**
     * Marks arrival at pickup (state 4) and stores the current time in milliseconds.
     * queryTerminalKm later uses that time as the start of the distance query.
     */
    private void driverArrivalAddress(String orderid) {
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverArrivalAddress(orderid, new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if (response != null && "200".equals(response.getCode())) {
                    toBean.setType("4");
                    TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                    otlBean.setName("到达发货地址");
                    otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                    toBean.getOrder_typelist().add(otlBean);
                    // This timestamp is the start of the distance window. For example, if it is
                    // 3,600,000 ms before arrival, the query covers the last hour of travel.
                    WXApplication.UserPF.saveAmapTrackUploadLongTime("" + System.currentTimeMillis());
                    updateViewData();
                    iv_right_img_btn1.setVisibility(View.VISIBLE);
                    tv_take_orders_btn.setText("装车完成,拍照出发");
                    if ("1".equals(toBean.getMoneyType())) {
                        tv_take_orders_wait_btn1.setVisibility(View.VISIBLE);
                    }
                    ToastUtils.show(theContext, "到达发货地址");
                } else {
                    ToastUtils.show(theContext, response.getMessage());
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                PRogDialog.ProgressDialogDismiss();
                // Set in onAfter, so it becomes true after any outcome. The startTrack that
                // follows the departure photo then adds a track before starting the service.
                uploadToTrack = true;
            }
        });
    }

    /**
     * On a 200 reply, stops both wait services, track gathering, the track service and the upload
     * service. It then clears the stored track values, marks the order state 3 and closes the
     * screen, so the view changes just before finish are only briefly visible.
     */
    private void driverOrderCancel(String orderid) {
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverOrderCancel(orderid, new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if ("200".equals(response.getCode())) {
                    stopService(intent_wait_time1);
                    stopService(intent_wait_time2);
                    // A cancelled order gathers and uploads no more track points.
                    aMapTrackClient.stopGather(onTrackListener);
                    aMapTrackClient.stopTrack(new TrackParam(5617L, terminalId), onTrackListener);
                    stopService(intent_service);
                    WXApplication.UserPF.saveAMapTrackID("");
                    WXApplication.UserPF.saveOrderRealPrice("");
                    WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                    toBean.setType("3");
                    ToastUtils.show(theContext, "成功取消订单并退款");
                    iv_right_img_btn1.setVisibility(View.GONE);
                    tv_take_orders_btn.setVisibility(View.GONE);

                    ll_bottom_lay_btn.setVisibility(View.GONE);
                    tv_start_wait_btn.setVisibility(View.GONE);
                    finish();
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

    /**
     * Reports arrival at the destination with the order id, the given track id, the stored TID and
     * the order's km, with an empty fourth argument. On 200 it stops the upload service, moves to
     * state 6, shows the complete and wait buttons and clears the stored track id.
     */
    private void driverArrivalDestination(TakeOrdersBean theTOBean, String aMapTrackId) {
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverArrivalDestination(theTOBean.getId(), aMapTrackId,
                WXApplication.UserPF.readTID(), "", toBean.getKm(),
                new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(theContext, "网络不给力~");
                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {
                        if ("200".equals(response.getCode())) {
                            // Stops the upload service that onStartGatherCallback started for this
                            // order.
                            stopService(intent_service);
                            toBean.setType("6");
                            TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                            otlBean.setName("抵达送货地址");
                            otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                            toBean.getOrder_typelist().add(otlBean);
                            updateViewData();
                            tv_take_orders_btn.setText("到达目的地");
                            tv_take_orders_btn.setVisibility(View.GONE);
                            ll_bottom_lay1.setVisibility(View.GONE);
                            ll_bottom_lay_btn.setVisibility(View.VISIBLE);
                            // This mirrors updateViewData's state-6 check except for the
                            // cash-collected test; edit_type 1 means already priced.
                            if ("1".equals(toBean.getMoneyType())
                                    && 1 != toBean.getEdit_type()) {
                                tv_start_wait_btn.setVisibility(View.VISIBLE);
                            }
                            WXApplication.UserPF.saveAMapTrackID("");
                            ToastUtils.show(theContext, "抵达送货地址!");
                        } else {
                            ToastUtils.show(theContext, response.getMessage());
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        PRogDialog.ProgressDialogDismiss();
                        // This is the last step of the arrival chain, so the arrival button is
                        // enabled again whatever the reply was.
                        tv_take_orders_btn.setEnabled(true);
                        tv_take_orders_btn.setClickable(true);
                    }
                });
    }

    /**
     * Prices a cash order. The wait seconds are converted to minute strings for the popup before
     * the request, and the raw seconds are sent as strings with the order's own km.
     */
    private void driverOverGetOrder(TakeOrdersBean theTOBean, String km, int waittime1, int waittime2) {
        real_waittime1 = TimeUtil.secToMinutes(waittime1);
        real_waittime2 = TimeUtil.secToMinutes(waittime2);
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverOverGetOrder(theTOBean.getId(), theTOBean.getKm(),
                waittime1 + "", waittime2 + "", new JsonCallback() {
                    // Set only on a 200 reply; onAfter reads it to decide whether to open the
                    // payment popup.
                    private boolean priced;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(theContext, "网络不给力~");
                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {
                        LogUtils.logE("货到付款订单---司机端完成订单获取数据app", response.toString());
                        if (response != null && "200".equals(response.getCode())) {
                            real_price = FastJsonUtils.getStr(response.getObj(), "price");
                            real_km = FastJsonUtils.getStr(response.getObj(), "km");
                            // Keeps the larger distance: for example, order 8.5 and server 9.2
                            // becomes 9.2, while order 10 and server 9.2 stays 10. Both strings
                            // must parse as doubles.
                            if (Double.parseDouble(toBean.getKm()) < Double.parseDouble(real_km)) {
                                toBean.setKm(real_km);
                            }
                            toBean.setPrice(real_price);
                            // edit_type 1 marks the order as priced. updateViewData then hides the
                            // unloading wait button and shows the price as the amount received.
                            toBean.setEdit_type(1);
                            WXApplication.UserPF.saveOrderRealPrice(real_price);
                            priced = true;
                        } else {
                            ToastUtils.show(theContext, response.getMessage());
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        PRogDialog.ProgressDialogDismiss();
                        tv_complete_order_btn.setEnabled(true);
                        tv_complete_order_btn.setClickable(true);
                        // The popup opens only once the server has fixed the price.
                        if (!priced) {
                            return;
                        }
                        Intent intent3 = new Intent(theContext, CompleteOrderPopActivity.class);
                        intent3.putExtra("TakeOrdersBean", toBean);
                        intent3.putExtra("real_km", real_km);
                        intent3.putExtra("real_waittime1", real_waittime1);
                        intent3.putExtra("real_waittime2", real_waittime2);
                        intent3.putExtra("real_price", real_price);
                        // The popup's result comes back with request code SelectPaymentMethod and
                        // carries payment_method, which onActivityResult turns into a
                        // driverOverOrder call.
                        startActivityForResult(intent3, RequestCodeConstant.SelectPaymentMethod);
                    }
                });
    }

    /**
     * @param orderid  订单id
     * @param km       实际行驶公里
     * @param payGo    支付标识
     */
    private void driverOverOrder(String orderid, String km, final String payGo) {
        // Finishes the order with the payGo tag. Tag "1" keeps the screen open: it records this
        // order id as cash-collected, appends the timeline entry and re-renders, so the next tap
        // on complete goes through the confirmation that sends tag "2". Any other tag marks state
        // 2 and closes the screen.
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverOverOrder(orderid, km, payGo, new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if (response != null && "200".equals(response.getCode())) {
                    // Clears the stored track id, price and upload start time on every 200,
                    // whatever the tag.
                    WXApplication.UserPF.saveAMapTrackID("");
                    WXApplication.UserPF.saveOrderRealPrice("");
                    WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                    TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                    otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                    iv_right_img_btn1.setVisibility(View.GONE);
                    tv_start_wait_btn.setVisibility(View.GONE);
                    ToastUtils.show(theContext, "订单完成!");
                    if ("1".equals(payGo)) {
                        tv_complete_order_btn.setText("已收现金");
                        WXApplication.UserPF.savePayGoOneOrderID(toBean.getId());
                        otlBean.setName("订单完成，司机发起支付");
                        toBean.getOrder_typelist().add(otlBean);
                        updateViewData();
                    } else {
                        tv_complete_order_btn.setVisibility(View.GONE);
                        ll_bottom_lay_btn.setVisibility(View.GONE);
                        toBean.setType("2");
                        finish();
                    }
                } else if (response != null) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the base handling first; both request codes below are handled only for RESULT_OK
        // with data.
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, so a cancelled photo screen leaves
        // the order in state 4.
        if (data != null && RESULT_OK == resultCode) {
            // After the departure photo, tracking restarts: uploadToTrack was set after pickup
            // arrival, so startTrack adds a track. Gathering also starts at once with the current
            // trackId, and the order moves to state 5.
            if (RequestCodeConstant.TakePictureSetOut == requestCode) {
                startTrack();
                aMapTrackClient.setTrackId(trackId);
                aMapTrackClient.startGather(onTrackListener);
                toBean.setType("5");
                TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                otlBean.setName("装车发货");
                otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                toBean.getOrder_typelist().add(otlBean);
                updateViewData();
                tv_take_orders_btn.setText("到达送货地址");
                tv_take_orders_wait_btn1.setVisibility(View.GONE);
            }
            // A payment_method of "1" finishes with tag "1" and waits for cash. Any other value,
            // including a missing extra, finishes with tag "2".
            if (RequestCodeConstant.SelectPaymentMethod == requestCode) {
                String payment_method_str = data.getStringExtra("payment_method");
                if ("1".equals(payment_method_str)) {
                    driverOverOrder(toBean.getId(), toBean.getKm(), "1");
                } else {
                    driverOverOrder(toBean.getId(), toBean.getKm(), "2");
                }
            }
        }
    }

    /**
     * The one listener passed to every startTrack, stopTrack, startGather and stopGather call in
     * this class. Only the start-track codes 2005 and 2006 and the gather code 2010 trigger
     * further work; every other status is just logged.
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
            LogUtils.logE("跟踪监听app", "onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            if (status == 2005 || status == 2006) {
                // 服务启动成功，继续开启收集上报
                LogUtils.logE("高德跟踪服务app", "启动服务成功/trackId:" + trackId);
                // startGather gets this same listener, so its result arrives in
                // onStartGatherCallback below.
                aMapTrackClient.setTrackId(trackId);
                aMapTrackClient.startGather(this);
            } else if (status == 2007) {
                // 服务已经启动
                LogUtils.logE("高德跟踪服务app", "服务已经启动");
            } else {
                LogUtils.logE("跟踪监听2app", "error onStartTrackCallback, status: " + status + ", msg: " + msg + ", trackId: "
                        + trackId);
            }
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            // Any stop-track status other than 2014 is logged as an error; there is no retry.
            if (status != 2014) {
                LogUtils.logE("跟踪监听3app", "error onStopTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            // On 2010 the order id, track id and terminal id are added as string extras to the
            // shared intent_service, which then starts the upload service. A terminalId not yet
            // written is sent as "0".
            if (status == 2010) {
                LogUtils.logE("定位采集1app", "error onStartGatherCallback, status: " + status + ", msg: " + msg);
                //启动service
                intent_service.putExtra("orderid", toBean.getId());
                intent_service.putExtra("trackId", "" + trackId);
                intent_service.putExtra("terminalId", "" + terminalId);
                startService(intent_service);
            } else if (status == 2009) {
                LogUtils.logE("定位采集2app", "error onStartGatherCallback, status: " + status + ", msg: " + msg);
            } else {
                LogUtils.logE("定位采集3app", "error onStartGatherCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            // Any stop-gather status other than 2013 is logged; the callers do not wait for this
            // result.
            if (status != 2013) {
                LogUtils.logE("跟踪监听5app", "error onStopGatherCallback, status: " + status + ", msg: " + msg);
            }
        }
    };

    /**
     * Resolves the terminal by CAR_TERMINAL_NAME, then starts the track service. For an existing
     * terminal with uploadToTrack set, a track is added first, while a newly created terminal
     * starts without adding a track. All results arrive asynchronously, and terminalId is written
     * from these callbacks.
     */
    private void startTrack() {
        // 查询终端
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(5617L, CAR_TERMINAL_NAME), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    LogUtils.logE("isSuccess.app", "网络请求成功1，");
                    if (queryTerminalResponse.isTerminalExist()) {
                        LogUtils.logE("isSuccess.app", "网络请求成功2，");
                        // 当前终端已经创建过，直接使用查询到的terminal id
                        terminalId = queryTerminalResponse.getTid();
                        if (uploadToTrack) {
                            LogUtils.logE("isSuccess.app", "网络请求成功3，");
                            aMapTrackClient.addTrack(new AddTrackRequest(5617L, terminalId), new SimpleOnTrackListener() {
                                @Override
                                public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                    if (addTrackResponse.isSuccess()) {
                                        LogUtils.logE("isSuccess.app", "网络请求成功4，");
                                        // After a successful addTrack, the current trackId field
                                        // is recorded as the order's map id and the stored track
                                        // id, and it is set on the start parameters.
                                        toBean.setMap_id("" + trackId);
                                        WXApplication.UserPF.saveAMapTrackID("" + trackId);
                                        TrackParam trackParam = new TrackParam(5617L, terminalId);
                                        trackParam.setTrackId(trackId);
                                        // From Android O the start parameters carry a
                                        // notification, built with the channel that
                                        // createNotification registers.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            trackParam.setNotification(createNotification());
                                            LogUtils.logE("isSuccess.app", "网络请求成功5，");
                                        }
                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                    } else {
                                        LogUtils.logE("addTrackResponse.isSuccess.app", "网络请求失败，" + addTrackResponse.getErrorMsg());
                                        LogUtils.logE("isSuccess.app", "网络请求成功6，");
                                    }
                                }
                            });
                        } else {
                            LogUtils.logE("isSuccess.app", "网络请求成功7，");
                            // 不需要采集，只需要开启轨迹服务
                            TrackParam trackParam = new TrackParam(5617L, terminalId);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                trackParam.setNotification(createNotification());
                                LogUtils.logE("isSuccess.app", "网络请求成功8，");
                            }
                            aMapTrackClient.startTrack(trackParam, onTrackListener);
                        }
                    } else {
                        LogUtils.logE("isSuccess.app", "网络请求成功9，");
                        // 当前终端尚未创建过，调用创建方法
                        aMapTrackClient.addTerminal(new AddTerminalRequest(CAR_TERMINAL_NAME, 5617L), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    LogUtils.logE("isSuccess.app", "网络请求成功10，");
                                    // 创建成功，成功创建后可以直接使用terminalId
                                    terminalId = addTerminalResponse.getTid();
                                    // 开启轨迹服务
                                    TrackParam trackParam = new TrackParam(5617L, terminalId);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        trackParam.setNotification(createNotification());
                                        LogUtils.logE("isSuccess.app", "网络请求成功11，");
                                    }

                                    aMapTrackClient.startTrack(trackParam, onTrackListener);
                                } else {
                                    LogUtils.logE("isSuccess.app", "网络请求成功12，");
                                    LogUtils.logE("addTerminalResponse.isSuccess.app", "网络请求失败，" + addTerminalResponse.getErrorMsg());
                                }
                            }
                        });
                    }
                } else {
                    LogUtils.logE("isSuccess.app", "网络请求成功13，");
                    LogUtils.logE("queryTerminalResponse.isSuccess.app", "网络请求失败，" + queryTerminalResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Builds the notification for the running track service. On O and later it first registers a
     * low-importance channel, and calling createNotificationChannel again with the same id does
     * not create a duplicate.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification createNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_SERVICE_RUNNING,
                    "app service", NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        // Tapping the notification reopens this screen with the same order. CLEAR_TOP with
        // SINGLE_TOP reuses an instance already on top instead of stacking a new one.
        Intent nfIntent = new Intent(theContext, TakeOrdersDetailActivity3.class);
        nfIntent.putExtra("TakeOrdersBean", toBean);
        nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification replaces the extras
        // of an earlier pending intent instead of creating a second one.
        builder.setContentIntent(PendingIntent.getActivity(theContext, 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT)) // 设置PendingIntent
                .setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏内的小图标
                .setContentTitle("跟踪服务运行中") // 设置标题
                .setContentText("跟踪服务运行中");
        return builder.build(); // 获取构建好的Notification
    }

    /**
     * First step of the arrival chain: re-query the terminal, then query the distance for trackId
     * from the stored upload start time to now. On success it uploads cached points first when
     * there are any, otherwise it reports arrival at once; each failure closes the dialog and
     * enables the arrival button.
     */
    private void queryTerminalKm() {
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(5617L, CAR_TERMINAL_NAME),
                new SimpleOnTrackListener() {
                    @Override
                    public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                        if (queryTerminalResponse.isSuccess()) {
                            // This local shadows the field, so the terminalId written by
                            // startTrack stays as it is.
                            long terminalId = queryTerminalResponse.getTid();
                            // A tid of 0 or less is treated as "terminal not found". In that case
                            // nothing is reported to the server, and as after a failed query the
                            // dialog closes and the arrival button can be tapped again.
                            if (0L < terminalId) {//当前终端已经创建过，直接使用查询到的terminal id
                                long now = System.currentTimeMillis();
                                // 没有记录的开始时间时，向前追溯12小时
                                long startTime = now - 12 * 60 * 60 * 1000;
                                if(!StringUtils.isEmpty(WXApplication.UserPF.readAmapTrackUploadLongTime()))
                                    startTime = Long.parseLong(WXApplication.UserPF.readAmapTrackUploadLongTime());
                                // 里程查询请求实体
                                DistanceRequest distanceRequest = new DistanceRequest(5617L, terminalId, startTime, now, trackId);
                                // 调用里程查询
                                LogUtils.logE("查询距离请求app", "terminalId：" + terminalId + "/trackId: " + trackId);
                                aMapTrackClient.queryDistance(distanceRequest, new SimpleOnTrackListener() {
                                    @Override
                                    public void onDistanceCallback(DistanceResponse distanceResponse) {
                                        if (distanceResponse.isSuccess()) {
                                            // The division treats the reported distance as metres,
                                            // so 12,345 becomes 12.345 km. The value is only
                                            // logged, and arrival is reported with the order's own
                                            // km.
                                            double real_distance_km = distanceResponse.getDistance() / 1000.0;
                                            LogUtils.logE("行驶里程查询成功app", "共行驶: " + real_distance_km + "km");
                                            // The cached points are uploaded first, and
                                            // uploadAddPoints reports arrival only after that
                                            // upload succeeds.
                                            if (WXApplication.pointsList.size() > 0) {
                                                uploadAddPoints(toBean.getId(), trackId + "", WXApplication.UserPF.readTID(), WXApplication.pointsList);
                                            } else {
                                                driverArrivalDestination(toBean, trackId + "");
                                            }
                                        } else {
                                            LogUtils.logE("行驶里程查询失败app", distanceResponse.getErrorMsg());
                                            PRogDialog.ProgressDialogDismiss();
                                            tv_take_orders_btn.setEnabled(true);
                                            tv_take_orders_btn.setClickable(true);
                                        }
                                    }
                                });
                            } else {
                                LogUtils.logE("终端不存在app", "请先使用轨迹上报示例页面创建终端和上报轨迹");
                                PRogDialog.ProgressDialogDismiss();
                                tv_take_orders_btn.setEnabled(true);
                                tv_take_orders_btn.setClickable(true);
                            }
                        } else {
                            LogUtils.logE("终端查询失败app", queryTerminalResponse.getErrorMsg());
                            PRogDialog.ProgressDialogDismiss();
                            tv_take_orders_btn.setEnabled(true);
                            tv_take_orders_btn.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Builds the JSON array by hand, with one object per point holding location and locatetime as
     * strings, and the values are concatenated as they are. For example, two points give an
     * opening bracket, two objects separated by a comma, and a closing bracket.
     */
    private void uploadAddPoints(String orderid, String trid, String tid,
                                 List<LngLatPointsBean> points) {
        String points_json_str = "[";
        for (LngLatPointsBean llpBean : points) {
            points_json_str +=
                    "{\"location\":\"" + llpBean.getLocation() + "\",\"locatetime\":\"" + llpBean.getLocatetime() + "\"},";
        }
        // Drops the comma after the last object, so the list must not be empty. The only caller
        // passes pointsList only when its size is above zero.
        points_json_str = points_json_str.substring(0, points_json_str.length() - 1);
        points_json_str += "]";

        //上传/补传轨迹点
        AppAction.getInstance().uploadAddPoints(orderid, trid, tid, points_json_str,
                new JsonCallback() {
                    // Stays false after a network error or a non-200 reply, which sends onAfter
                    // down its early-return path.
                    private boolean uploaded;

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(theContext, "网络不给力~");
                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {
                        uploaded = "200".equals(response.getCode());
                    }

                    // Only an upload that succeeded clears the points and reports arrival. After a
                    // failure the points stay, and the driver taps the button again.
                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        if (!uploaded) {
                            PRogDialog.ProgressDialogDismiss();
                            tv_take_orders_btn.setEnabled(true);
                            tv_take_orders_btn.setClickable(true);
                            return;
                        }
                        //清空历史轨迹点
                        WXApplication.pointsList.clear();
                        driverArrivalDestination(toBean, trackId + "");
                    }
                });
    }
}
