/*
 * Shows one delivery order taken from the launching intent and moves it through its states with a
 * slide button. Each slide starts the step for the current type, and each server success sets the
 * new type on the bean, appends a history entry and redraws through updateViewData. Types run 0 →
 * 1 → 4 → 5 → 6 → 2, and 3 means cancelled. The step from 4 to 5 goes through a photo screen, and
 * the step from 6 to 2 may go through a payment popup; onActivityResult handles both results.
 * Between 5 and 6 the collected locations are corrected in two passes by the AMap trace client and
 * uploaded before arrival is reported. Timestamps, wait seconds, distance in meters and the id of
 * an order awaiting cash are kept in WXApplication.UserPF, which the slide handler, the server
 * callbacks and a 10-second timer all share.
 */
package com.brilalix.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.track.AMapTrackClient;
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
import com.brilalix.driver.database.DBOperationHelper;
import com.brilalix.driver.utils.LogUtils;
import com.brilalix.driver.utils.TimeUtil;
import com.brilalix.driver.weight.ListViewForScrollView;
import com.brilalix.driver.weight.MyDialog;
import com.brilalix.driver.weight.PRogDialog;
import com.brilalix.driver.weight.SlideButton;
import com.brilalix.driver.weight.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * Expects the launching intent to carry a TakeOrdersBean under the key "TakeOrdersBean". onCreate
 * reads its id at once, so the screen cannot start without that extra.
 */
public class TakeOrdersDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_take_order_num;
    private Context theContext;
    private TextView tv_take_order_state;
    private TextView tv_take_order_date_time;
    private TextView tv_take_order_remark;
    private TextView tv_order_price;
    private TextView tv_km_num_str;
    private TextView tv_pay_method_str;
    private TextView tv_really_get_money;
    private ImageView iv_go_see_map_img;
    private RelativeLayout rl_loading_etc;
    private RelativeLayout rl_unloading_etc;
    private TextView tv_loading_etc_minutes_str;
    private TextView tv_unloading_etc_minutes_str;
    private ListViewForScrollView lvfsv_path_data_list;
    private ListViewForScrollView lvfsv_order_type_list;
    private TextView tv_current_wait_time_str;
    private TextView tv_wait_time_txt;
    private TextView tv_current_drive_km_str;
    private TextView tv_open_navigation_btn;
    private RelativeLayout rl_bottom_btn_lay;
    /**
     * mCAdapter lists the stops from getAfterX once. mCAdapter2 lists the status history and is
     * rebuilt on every updateViewData call, so it picks up entries the callbacks add.
     */
    private CommonAdapter mCAdapter;
    private CommonAdapter mCAdapter2;
    private ImageView iv_right_img_btn1;
    private ImageView iv_right_img_btn2;
    private TopRightMenu mTopRightMenu;
    private LinearLayout ll_user_current_drive_km;
    /**
     * The single order shown. Its type string is the state that the slide handler, updateViewData
     * and the timer all switch on, and the success callbacks change it in place.
     */
    private TakeOrdersBean toBean = null;
    private SlideButton slideButton;
    private AMapTrackClient aMapTrackClient = null;
    /**
     * Set from the order id, so the order id doubles as the track id given to the upload service,
     * the point upload and the arrival request.
     */
    private long myTrackId;
    private long terminalId;
    /**
     * Built once, when the class is initialised, from the user id stored at that moment.
     */
    public static final String CAR_TERMINAL_NAME = "car_" + WXApplication.UserPF.readUserId() + "_terminal_name";
    private boolean uploadToTrack = false;
    private String actual_travel_km = "0";
    /**
     * real_km, real_waittime1, real_waittime2 and real_price are filled by driverOverGetOrder from
     * the server reply and its wait arguments, then passed to the completion popup. real_price
     * starts from the stored price.
     */
    private String real_km = "";
    private String real_waittime1 = "";
    private String real_waittime2 = "";
    private String real_price = "";

    /**
     * Loading wait (waittime1) and unloading wait (waittime2) in seconds. initView seeds them from
     * the stored values, and the timer recomputes them while the order waits at a stop.
     */
    private int waittime1 = 0;
    private int waittime2 = 0;

    private LinearLayout ll_bottom_lay1;
    private static final String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";

    /**
     * One intent serves both startService and stopService. setPackage limits the implicit action
     * to this app, which Android requires for service intents from Lollipop on.
     */
    private Intent intent_service = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs. tv_top_center_title, used below, is not
        // declared in this class and is inherited from BaseActivity.
        setContentView(R.layout.activity_take_orders_detail);
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        theContext = this;
        toBean = (TakeOrdersBean) this.getIntent().getSerializableExtra("TakeOrdersBean");

        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        aMapTrackClient.setInterval(2, 10);
        aMapTrackClient.setCacheSize(60);
        // Integer.valueOf throws NumberFormatException for a non-numeric id, so order ids must be
        // plain decimal numbers that fit in an int.
        myTrackId = Integer.valueOf(toBean.getId());
        intent_service.setAction(".service.UploadPointsService");
        intent_service.setPackage(getPackageName());
        initView();
        tv_top_center_title.setText("订单详情");
        // The slide handler for type 5 and both trace listeners use this client to chain their
        // queries.
        lbsTraceClient2 = LBSTraceClient.getInstance(theContext);
    }

    private void initView() {
        // Seeds the waits and the price from storage, so reopening the screen continues an order
        // already in progress.
        waittime1 = WXApplication.UserPF.readDeliverGoodsTime();
        waittime2 = WXApplication.UserPF.readOverOrderTime();
        real_price = WXApplication.UserPF.readOrderRealPrice();

        iv_right_img_btn1 = (ImageView) findViewById(R.id.iv_right_img_btn1);
        iv_right_img_btn1.setOnClickListener(this);
        iv_right_img_btn2 = (ImageView) findViewById(R.id.iv_right_img_btn2);
        iv_right_img_btn2.setOnClickListener(this);
        iv_right_img_btn2.setVisibility(View.VISIBLE);
        tv_take_order_num = (TextView) findViewById(R.id.tv_take_order_num);
        tv_take_order_num.setText("订单号  " + toBean.getOrder_id());
        tv_take_order_state = (TextView) findViewById(R.id.tv_take_order_state);
        // Any take-order state other than "1" shows the booked-order label on the green badge. For
        // "1" the layout's own text stays.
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
        ll_user_current_drive_km = (LinearLayout) findViewById(R.id.ll_user_current_drive_km);

        iv_go_see_map_img = (ImageView) findViewById(R.id.iv_go_see_map_img);
        iv_go_see_map_img.setOnClickListener(this);
        rl_bottom_btn_lay = (RelativeLayout) findViewById(R.id.rl_bottom_btn_lay);
        ll_bottom_lay1 = (LinearLayout) findViewById(R.id.ll_bottom_lay1);
        lvfsv_path_data_list = (ListViewForScrollView) findViewById(R.id.lvfsv_path_data_list);
        mCAdapter = new CommonAdapter<TakeOrdersBean.AfterBean>(this, toBean.getAfterX(), R.layout.item_path_list_pop) {

            @Override
            public void convert(ViewHolder holder, TakeOrdersBean.AfterBean item) {
                // The first stop gets a different marker image from every later stop.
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
        tv_current_drive_km_str = (TextView) findViewById(R.id.tv_current_drive_km_str);
        tv_open_navigation_btn = (TextView) findViewById(R.id.tv_open_navigation_btn);
        tv_open_navigation_btn.setOnClickListener(this);

        slideButton = (SlideButton) findViewById(R.id.slideButton);
        // status is true once the slide reaches the end. Each case starts the step for the current
        // type. Failure paths reset the prompt text so the driver can slide again.
        slideButton.setOnSlideListender(new SlideButton.OnSlideListender() {
            @Override
            public void onStatusChange(boolean status) {
                LogUtils.logE("滑动确认按钮.app", status + "/" + toBean.getType()+"/"+ WXApplication.pointsList.size());
                if (status) {
                    switch (toBean.getType()) {
                        case "0":
                            driverReceiptOrder(toBean.getId());
                            break;
                        case "1":
                            driverArrivalAddress(toBean.getId());
                            break;
                        // Type 4 opens the photo screen. Its OK result comes back under
                        // TakePictureSetOut, where onActivityResult moves the order to type 5 and
                        // starts the point upload service.
                        case "4":
                            tv_current_wait_time_str.setVisibility(View.GONE);
                            tv_wait_time_txt.setVisibility(View.GONE);
                            Intent intent1 = new Intent(theContext, TakePictureSetOutActivity.class);
                            intent1.putExtra("TakeOrdersBean", toBean);
                            startActivityForResult(intent1, RequestCodeConstant.TakePictureSetOut);
                            break;
                        // Type 5 arrival first stores the current location, then corrects only the
                        // points not yet marked as corrected. myTraceListener2 continues the
                        // chain, which ends in uploadAddPoints and, after a good upload,
                        // driverArrivalDestination.
                        case "5":
                            insertOrderTraceLocationData();
                            PRogDialog.showProgressDialog(theContext, "请稍候...");
                            // Resets a stored trace-location count before the correction starts.
                            WXApplication.UserPF.saveTraceLocationSize(0);
                            List<TraceLocation> tlList = DBOperationHelper.getInstance().queryNoActionTraceLocationData(theContext, toBean.getId());
                            // The order id, parsed as an int, is used as the line id for the trace
                            // query.
                            lbsTraceClient2.queryProcessedTrace(Integer.valueOf(toBean.getId()), tlList, LBSTraceClient.TYPE_AMAP, myTraceListener2);
                            break;
                        case "6":
                            // This order already completed with payGo "1" and is waiting for cash.
                            // Confirming finishes it with payGo "2", and declining keeps the
                            // waiting prompt. The return skips the payment-type branches below.
                            if(WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())){
                                MyDialog myDialogPayGo1 = new MyDialog(theContext, "确定已收现金？");
                                myDialogPayGo1.show();
                                myDialogPayGo1.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        driverOverOrder(toBean.getId(), "2");
                                        myDialogPayGo1.dismiss();
                                    }
                                });

                                myDialogPayGo1.negative.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        slideButton.setmTipsTxt("等待付款中右滑已收现金");
                                        myDialogPayGo1.dismiss();
                                    }
                                });
                                return;
                            }
                            // Cash on delivery first asks the server for the final price and
                            // distance, then opens the completion popup. Its result arrives under
                            // request code SelectPaymentMethod.
                            if ("1".equals(toBean.getMoneyType())) {
                                // For cash on delivery the running wait fields are hidden, and the
                                // stored loading and unloading seconds are sent for pricing.
                                // Completion then waits for the popup's choice.
                                tv_current_wait_time_str.setVisibility(View.GONE);
                                tv_wait_time_txt.setVisibility(View.GONE);
                                driverOverGetOrder(toBean, actual_travel_km, WXApplication.UserPF.readDeliverGoodsTime(), WXApplication.UserPF.readOverOrderTime());
                            } else if ("0".equals(toBean.getMoneyType())) {
                                driverOverOrder(toBean.getId(), "0");
                            } else if ("2".equals(toBean.getMoneyType())) {
                                // For payment on shipment, an order whose payGo is already "2"
                                // completes directly. Otherwise the driver first confirms that the
                                // cash was received.
                                if (toBean.getPayGo().equals("2")) {
                                    driverOverOrder(toBean.getId(), "2");
                                } else {
                                    MyDialog myDialogPayGo1 = new MyDialog(theContext, "确定已收现金？");
                                    myDialogPayGo1.show();
                                    myDialogPayGo1.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            driverOverOrder(toBean.getId(), "2");
                                            myDialogPayGo1.dismiss();
                                        }
                                    });

                                    myDialogPayGo1.negative.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            slideButton.setmTipsTxt("等待付款中右滑已收现金");
                                            myDialogPayGo1.dismiss();
                                        }
                                    });
                                }

                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // First draw for the state carried in the intent. It also starts the timer when the order
        // is in type 4, 5 or 6.
        updateViewData();
        if (5 == Integer.parseInt(toBean.getType())) {
            uploadToTrack = true;
        }

    }

    /**
     * Redraws every view that depends on the order type and payment type. It is called again after
     * each state change, and it re-sorts the history and rebuilds its adapter.
     */
    private void updateViewData() {
        // States 4, 5 and 6 have a running distance or wait, so the timer is posted to fill those
        // fields.
        if ("4".equals(toBean.getType()) || "5".equals(toBean.getType()) || "6".equals(toBean.getType())) {
            mhandle.post(timeRunable);
        }
        // Only types above 5 (6 in this flow) show the order km in the driven-distance field. For
        // 4 and 5 the timer writes the stored meters there.
        if (5 < Integer.valueOf(toBean.getType())) {
            tv_current_drive_km_str.setText(toBean.getKm() + "公里");
        }

        tv_order_price.setText(toBean.getPrice());
        tv_km_num_str.setText(toBean.getKm() + "公里");
        // For cash on delivery and payment on shipment, the wait rows show live stored seconds
        // while the order is past type 3 and not awaiting cash. Otherwise they show the times
        // recorded on the bean, and they are hidden when either of those is null.
        if ("1".equals(toBean.getMoneyType())) {
            tv_pay_method_str.setText("货到付款");
            // Past type 3 means 4, 5 or 6 here. For example, a completed order ("2") or an
            // accepted one ("1") falls to the bean's recorded times.
            if (3 < Integer.parseInt(toBean.getType()) && !WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())) {
                rl_loading_etc.setVisibility(View.VISIBLE);
                rl_unloading_etc.setVisibility(View.VISIBLE);
                tv_loading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(WXApplication.UserPF.readDeliverGoodsTime()));
                tv_unloading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(WXApplication.UserPF.readOverOrderTime()));
                Log.e("订单进行中的等时时间", "updateViewData: "+ WXApplication.UserPF.readDeliverGoodsTime(),null );
            } else {
                // Recorded times come from the bean, so getEndTtime and getOverendTtime must be
                // numeric seconds whenever both are present.
                if (toBean.getEndTtime() != null && toBean.getOverendTtime() != null) {
                    rl_loading_etc.setVisibility(View.VISIBLE);
                    rl_unloading_etc.setVisibility(View.VISIBLE);
                    tv_loading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(Integer.parseInt(toBean.getEndTtime())));
                    tv_unloading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(Integer.parseInt(toBean.getOverendTtime())));
                } else {
                    rl_loading_etc.setVisibility(View.GONE);
                    rl_unloading_etc.setVisibility(View.GONE);
                    tv_current_wait_time_str.setVisibility(View.GONE);
                    tv_wait_time_txt.setVisibility(View.GONE);
                }
            }

        } else if ("2".equals(toBean.getMoneyType())) {
            tv_pay_method_str.setText("发货付款");
            if (3 < Integer.parseInt(toBean.getType()) && !WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())) {
                rl_loading_etc.setVisibility(View.VISIBLE);
                rl_unloading_etc.setVisibility(View.VISIBLE);
                tv_loading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(WXApplication.UserPF.readDeliverGoodsTime()));
                tv_unloading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(WXApplication.UserPF.readOverOrderTime()));
                Log.e("订单进行中的等时时间", "updateViewData: "+ WXApplication.UserPF.readDeliverGoodsTime(),null );
            } else {
                if (toBean.getEndTtime() != null && toBean.getOverendTtime() != null) {
                    rl_loading_etc.setVisibility(View.VISIBLE);
                    rl_unloading_etc.setVisibility(View.VISIBLE);
                    tv_loading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(Integer.parseInt(toBean.getEndTtime())));
                    tv_unloading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(Integer.parseInt(toBean.getOverendTtime())));
                } else {
                    rl_loading_etc.setVisibility(View.GONE);
                    rl_unloading_etc.setVisibility(View.GONE);
                    tv_current_wait_time_str.setVisibility(View.GONE);
                    tv_wait_time_txt.setVisibility(View.GONE);
                }
            }
        } else {
            tv_pay_method_str.setText("在线支付");
        }
        // Sets the slide prompt and which controls show for each type. Type 0 keeps the layout
        // defaults.
        switch (toBean.getType()) {
            case "0":
                break;
            case "1":
                //到达发货地址
                iv_right_img_btn1.setVisibility(View.VISIBLE);
                slideButton.setmTipsTxt("到达发货位置");
                break;
            case "2":
                // For a completed order (2), the driven distance and the action row are hidden,
                // and the collected amount comes from the bean.
                ll_user_current_drive_km.setVisibility(View.GONE);
                rl_bottom_btn_lay.setVisibility(View.GONE);
                //实际收款
                tv_really_get_money.setText(toBean.getGetmoney() + "元");
                break;
            case "3":
                // A cancelled order (3) only loses the action row.
                rl_bottom_btn_lay.setVisibility(View.GONE);
                //已取消

                break;
            case "4":
                //装车完成,拍照出发
                iv_right_img_btn1.setVisibility(View.VISIBLE);
                slideButton.setmTipsTxt("装车完成,拍照出发");
                break;
            case "5":
                //前往订单地点
                iv_right_img_btn1.setVisibility(View.VISIBLE);
                slideButton.setmTipsTxt("到达送货地址");
                break;
            // Type 6 covers both the arrival and the wait for cash. The stored pending-payment
            // order id tells the two apart, and only the first keeps the cancel button.
            case "6":
                //抵达订单地点、完成订单

                slideButton.setmTipsTxt("完成订单");
                if(!WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())) {
                    iv_right_img_btn1.setVisibility(View.VISIBLE);
                }else {
                    iv_right_img_btn1.setVisibility(View.GONE);
                    slideButton.setmTipsTxt("等待付款中右滑已收现金");
                }
                // The collected amount stays blank only for a cash-on-delivery order that is not
                // yet priced and not awaiting cash. driverOverGetOrder sets edit_type to 1 once it
                // has a price. In every other case the bean price is shown.
                if ("1".equals(toBean.getMoneyType()) && (!WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())) && 1 != toBean.getEdit_type()) {

                } else {
                    tv_really_get_money.setText(toBean.getPrice() + "元");
                }
                break;
        }
        // History entries are sorted before the adapter is built, so entries the callbacks append
        // take their sorted place on the next redraw.
        Collections.sort(toBean.getOrder_typelist(), new OrderTypeTimeComparator(2));
        mCAdapter2 = new CommonAdapter<TakeOrdersBean.OrderTypelistBean>(this, toBean.getOrder_typelist(), R.layout.item_order_type_list) {

            @Override
            public void convert(ViewHolder holder, TakeOrdersBean.OrderTypelistBean item) {
                // The first history row gets a distinct dot image from the rest.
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


    /**
     * Created with the activity on the main thread, so the timer's runs happen on the UI thread
     * and may update views.
     */
    private Handler mhandle = new Handler();
    /**
     * Refreshes the driven distance and the wait for the current stop.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            // Converts stored meters to km with three decimals. For example, 12345 m is shown as
            // "12.345".
            double order_real_km = Double.valueOf(WXApplication.UserPF.readOrderRealM()+"")/1000;
            DecimalFormat d_formater = new DecimalFormat("0.000");
            String order_real_km_str = d_formater.format(order_real_km);
            tv_current_drive_km_str.setText(order_real_km_str + "公里");
            // Loading wait in type 4. When an arrival timestamp is stored, the wait is the current
            // time in seconds minus that timestamp, e.g. 1600 − 1000 = 600 seconds, and it is
            // saved so a reopened screen keeps it. With no timestamp (0) the stored wait is shown
            // unchanged. An edit_type of 1 freezes the value.
            if ("4".equals(toBean.getType())) {
                if (1 != toBean.getEdit_type()) {
                    if (WXApplication.UserPF.readDeliveryAddressTime()>0){
                        waittime1 = Integer.valueOf(System.currentTimeMillis() / 1000 + "") - WXApplication.UserPF.readDeliveryAddressTime();
                        WXApplication.UserPF.saveDeliverGoodsTime(waittime1);
                    }else {
                        waittime1 = WXApplication.UserPF.readDeliverGoodsTime();
                    }
                    Log.e("打印到达发货未知的时间visupdateViewData戳", "run: " + WXApplication.UserPF.readDeliveryAddressTime(), null);
                }
                Log.e("获取到达发货地点的时间戳", "run: " + WXApplication.UserPF.readDeliveryAddressTime(), null);
                tv_loading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(waittime1));
                tv_current_wait_time_str.setText(TimeUtil.getFormatHMS(waittime1));
            } else if ("6".equals(toBean.getType())) {
                if (1 != toBean.getEdit_type()) {
                    if (WXApplication.UserPF.readReachDestinationTime()>0) {
                        waittime2 = Integer.valueOf(System.currentTimeMillis() / 1000 + "") - WXApplication.UserPF.readReachDestinationTime();
                        WXApplication.UserPF.saveOverOrderTime(waittime2);
                    }else {
                        waittime2 = WXApplication.UserPF.readOverOrderTime();
                    }

                }
                tv_unloading_etc_minutes_str.setText(TimeUtil.secToHoursMinutes(waittime2));
                tv_current_wait_time_str.setText(TimeUtil.getFormatHMS(waittime2));
            }
            // Runs again every 10 seconds until onDestroy removes it.
            mhandle.postDelayed(this, 10 * 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending post of the timer, so it stops touching views once the activity is
        // destroyed.
        mhandle.removeCallbacks(timeRunable);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_see_map_img:
                //去地图查看地点
                if (toBean != null && !"3".equals(toBean.getType()) && !"2".equals(toBean.getType())) {
                    Intent intent_navi = new Intent(theContext, SelectNaviAddressPopActivity.class);
                    intent_navi.putExtra("TakeOrdersBean", toBean);
                    startActivity(intent_navi);
                } else {
                    if ("1".equals(toBean.getMoneyType())) {
                        Intent intent_map1 = new Intent(this, OrderTrackSearchActivity.class);
                        intent_map1.putExtra("TakeOrdersBean", toBean);
                        startActivity(intent_map1);
                    } else {
                        Intent intent_map2 = new Intent(this, DriveRouteActivity.class);
                        intent_map2.putExtra("TakeOrdersBean", toBean);
                        startActivity(intent_map2);
                    }
                }
                break;
            case R.id.tv_open_navigation_btn:
                //开启导航
                if (toBean != null && !"3".equals(toBean.getType()) && !"2".equals(toBean.getType())) {
                    Intent intent_navi = new Intent(theContext, SelectNaviAddressPopActivity.class);
                    intent_navi.putExtra("TakeOrdersBean", toBean);
                    startActivity(intent_navi);
                } else {
                    if ("1".equals(toBean.getMoneyType())) {
                        Intent intent_map1 = new Intent(this, OrderTrackSearchActivity.class);
                        intent_map1.putExtra("TakeOrdersBean", toBean);
                        startActivity(intent_map1);
                    } else {
                        Intent intent_map2 = new Intent(this, DriveRouteActivity.class);
                        intent_map2.putExtra("TakeOrdersBean", toBean);
                        startActivity(intent_map2);
                    }
                }
                break;
            case R.id.iv_right_img_btn1:
                //取消订单
                MyDialog myDialogCancel = new MyDialog(this, "确定取消订单？");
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
            case R.id.iv_right_img_btn2:
                //联系人
                LogUtils.logE("打印toBean内容.app", FastJsonUtils.toJSONString(toBean));
                // A new menu is built on every tap of the contact icon.
                mTopRightMenu = new TopRightMenu(this);
                List<MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new MenuItem("用户电话"));
                menuItems.add(new MenuItem("订单联系人"));
                menuItems.add(new MenuItem("收货方电话"));
                mTopRightMenu
                        //不显示图标
                        .showIcon(false)
                        //背景变灰
                        .dimBackground(true)
                        .needAnimationStyle(false)
                        //动画样式
                        .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                        .addMenuList(menuItems)
                        .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                // Positions follow the order of menuItems: 0 is the user phone, 1
                                // the order contact and 2 the receiver phone. ACTION_DIAL only
                                // opens the dialer with the number filled in, and an empty number
                                // shows a toast instead.
                                if (position == 0) {
                                    if (StringUtils.isEmpty(toBean.getUserTtel())) {
                                        ToastUtils.show(theContext, "用户电话为空");
                                    } else {
                                        Intent intent_tel = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + toBean.getUserTtel());
                                        intent_tel.setData(data);
                                        startActivity(intent_tel);
                                    }
                                } else if (1 == position) {
                                    if (StringUtils.isEmpty(toBean.getOrderTel())) {
                                        ToastUtils.show(theContext, "订单联系人为空");
                                    } else {
                                        Intent intent_tel = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + toBean.getOrderTel());
                                        intent_tel.setData(data);
                                        startActivity(intent_tel);
                                    }
                                } else if (2 == position) {
                                    if (StringUtils.isEmpty(toBean.getReceiving_tel())) {
                                        ToastUtils.show(theContext, "收货方电话为空");
                                    } else {
                                        Intent intent_tel = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + toBean.getReceiving_tel());
                                        intent_tel.setData(data);
                                        startActivity(intent_tel);
                                    }
                                }

                            }
                        }).showAsDropDown(iv_right_img_btn2, -200, 0);
                break;
        }
    }


    /**
     * Builds the JSON array of points by hand and sends it with the order, track and terminal ids.
     * Both trace listeners add the current location when the list is empty, so at least one entry
     * exists and the trailing comma to drop is there. For example, two points give
     * [{"location":"a","locatetime":"t1"},{"location":"b","locatetime":"t2"}].
     */
    private void uploadAddPoints(String orderid, String trid, String tid, List<LngLatPointsBean> points) {
        String points_json_str = "[";
        for (LngLatPointsBean llpBean : points) {
            points_json_str += "{\"location\":\"" + llpBean.getLocation() + "\",\"locatetime\":\"" + llpBean.getLocatetime() + "\"},";
        }
        points_json_str = points_json_str.substring(0, points_json_str.length() - 1);
        points_json_str += "]";
        AppAction.getInstance().uploadAddPoints(orderid, trid, tid, points_json_str, new JsonCallback() {
            // Set per request in onResponse and read in onAfter. It stays false after a network
            // error.
            private boolean uploaded;

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error leaves the points and the state unchanged and resets the arrival
                // prompt.
                ToastUtils.show(theContext, "网络不给力~");
                slideButton.setmTipsTxt("到达送货地址");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                uploaded = "200".equals(response.getCode());
                if (!uploaded) {
                    ToastUtils.show(theContext, response.getMessage());
                    slideButton.setmTipsTxt("到达送货地址");
                }
            }

            // Only an upload that succeeded clears the collected points and reports arrival; after
            // a failure they stay for the next slide.
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (!uploaded) {
                    return;
                }
                WXApplication.pointsList.clear();
                driverArrivalDestination(toBean, myTrackId + "");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the photo step or the completion popup is cancelled, the slide text goes back to
        // match the unchanged state.
        if (RequestCodeConstant.TakePictureSetOut == requestCode && RESULT_OK != resultCode) {
            slideButton.setmTipsTxt("装车完成,拍照出发");
        }
        if (RequestCodeConstant.SelectPaymentMethod == requestCode && RESULT_OK != resultCode) {
            slideButton.setmTipsTxt("完成订单");
        }

        // Results move the order forward only when the screen returned RESULT_OK with an intent. A
        // null intent leaves the state unchanged.
        if (data != null && RESULT_OK == resultCode) {
            if (RequestCodeConstant.TakePictureSetOut == requestCode) {
                //决定点击后进行轨迹上传
                insertOrderTraceLocationData();
                /**
                 * 启动位置上传服务UploadPointsService
                 */
                intent_service.putExtra("orderid", toBean.getId());
                // The service receives the order id, the track id and the terminal id as strings.
                // The track id is also saved, so it outlives this screen.
                intent_service.putExtra("trackId", "" + myTrackId);
                intent_service.putExtra("terminalId", "" + terminalId);
                startService(intent_service);
                WXApplication.UserPF.saveAMapTrackID(myTrackId+"");

                // The stored distance restarts at 1 m, which the timer shows as 0.001 km. The
                // trace passes add to it later.
                WXApplication.UserPF.saveOrderRealM(1);

                // The loading wait ends here: the current time minus the arrival timestamp, e.g.
                // 2000 − 1100 = 900 seconds, is saved. The timestamp is then cleared to 0, so the
                // type-4 timer branch would fall back to the saved value.
                int deliver_goods_time_s_num = Integer.valueOf(System.currentTimeMillis() / 1000 + "") - WXApplication.UserPF.readDeliveryAddressTime();
                WXApplication.UserPF.saveDeliverGoodsTime(deliver_goods_time_s_num);
                WXApplication.UserPF.saveDeliveryAddressTime(0);
                // The type changes before updateViewData, so the redraw shows the type-5 prompt
                // and keeps the timer running. The history entry is added locally.
                toBean.setType("5");
                TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                otlBean.setName("装车发货");
                otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                toBean.getOrder_typelist().add(otlBean);
                updateViewData();
            }
            // Any payment_method other than "1", including a missing extra, completes with payGo
            // "2". A value of "1" leaves the order waiting for cash, as handled in
            // driverOverOrder.
            if (RequestCodeConstant.SelectPaymentMethod == requestCode) {
                String payment_method_str = data.getStringExtra("payment_method");
                if ("1".equals(payment_method_str)) {
                    driverOverOrder(toBean.getId(), "1");
                } else {
                    driverOverOrder(toBean.getId(), "2");
                }
            }
        }


    }

    /**
     * Set in onCreate. Both trace listeners use it to start the next correction pass.
     */
    private LBSTraceClient lbsTraceClient2 = null;


    /**
     * First correction pass, over the points not yet corrected. On success it adds the corrected
     * distance to the stored meters, stores the current location, and starts a second pass over
     * all of the order's points with myTraceListener3.
     */
    private TraceListener myTraceListener2 = new TraceListener() {
        @Override
        public void onRequestFailed(int lineID, String errorInfo) {
            // A failed first pass adds no distance but still runs the full pass, so the upload and
            // the arrival report still follow.
            LogUtils.logE("轨迹纠偏失败原因2.app", "lineID:" + lineID + "/errorInfo:" + errorInfo+"/"+ WXApplication.pointsList.size());
            List<TraceLocation> tlList = DBOperationHelper.getInstance().queryAllTraceLocationData(theContext, toBean.getId());
            lbsTraceClient2.queryProcessedTrace(Integer.valueOf(toBean.getId()), tlList, LBSTraceClient.TYPE_AMAP, myTraceListener3);
        }

        @Override
        public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
        }

        @Override
        public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
            //车辆位于静止漂移区将不计算里程，故此处轨迹纠偏后的distance将小于成功匹配的线路上的gps点两两间的直线距离之和。
            float line_distance_m = 0;
            // Sums the straight-line distances between consecutive corrected points. The last
            // index has no successor and adds nothing.
            for (int i = 0; i < linepoints.size(); i++) {
                if (i + 1 < linepoints.size()) {
                    com.amap.api.maps2d.model.LatLng ll1 = new com.amap.api.maps2d.model.LatLng(linepoints.get(i).latitude, linepoints.get(i).longitude);
                    com.amap.api.maps2d.model.LatLng ll2 = new com.amap.api.maps2d.model.LatLng(linepoints.get(i + 1).latitude, linepoints.get(i + 1).longitude);
                    line_distance_m = line_distance_m + AMapUtils.calculateLineDistance(ll1, ll2);
                }
            }
            LogUtils.logE("distance轨迹纠偏成功信息2.app", "line_distance_m:" + line_distance_m + "distance:" + distance);
            // The SDK distance is replaced by the summed line only when it exceeds the sum by more
            // than 700 m. A sum of 5000 with a distance of 6000 gives 5000, while a distance of
            // 5600 is kept.
            if ((line_distance_m + 700) < distance) {
                distance = (int) line_distance_m;
            }

            // Meters accumulate on the stored total, which the timer and driverArrivalDestination
            // read.
            WXApplication.UserPF.saveOrderRealM((WXApplication.UserPF.readOrderRealM() + distance));

            // The current location is added to the table before the full pass, so the last
            // position is part of it.
            insertOrderTraceLocationData();
            List<TraceLocation> tlList = DBOperationHelper.getInstance().queryAllTraceLocationData(theContext, toBean.getId());
            lbsTraceClient2.queryProcessedTrace(Integer.valueOf(toBean.getId()), tlList, LBSTraceClient.TYPE_AMAP, myTraceListener3);
        }
    };

    /**
     * Second pass, over all of the order's points. Success and failure both end by uploading the
     * collected points and marking the order's points as corrected, so the next first pass skips
     * them.
     */
    private TraceListener myTraceListener3 = new TraceListener() {
        @Override
        public void onRequestFailed(int lineID, String errorInfo) {
            LogUtils.logE("2lineID:" + lineID + "轨迹纠偏失败原因3.app", errorInfo+"/"+ WXApplication.pointsList.size());
            // An empty point list gets the last stored location with the current time in
            // milliseconds, which keeps the upload array non-empty.
            if (WXApplication.pointsList.size() == 0) {
                LngLatPointsBean llpBean = new LngLatPointsBean(WXApplication.UserPF.readUserLNG() + "," + WXApplication.UserPF.readUserLAT(), System.currentTimeMillis() + "");
                WXApplication.pointsList.add(llpBean);
            }
            uploadAddPoints(toBean.getId(), myTrackId + "", WXApplication.UserPF.readTID(), WXApplication.pointsList);
            DBOperationHelper.getInstance().updateTraceLocationRectified(theContext, toBean.getId());
        }

        @Override
        public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

        }

        @Override
        public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {
            LogUtils.logE(lineID + "myTraceListener3.app", "linepoints.size:" + linepoints.size() + "distance:" + distance + "waitingtime:" + waitingtime);
            // Integer division stores whole km: 12345 m stores "12". driverArrivalDestination
            // sends this value alongside the three-decimal km taken from the stored meters.
            WXApplication.UserPF.saveOrderRealKm("" + distance/1000);
            // Saves the corrected points, distance and waiting time for the order under the line
            // id.
            DBOperationHelper.getInstance().insertAllRectifiedTraceLocationData(theContext, toBean.getId(), lineID + "", linepoints, distance + "", waitingtime + "");
            if (WXApplication.pointsList.size() == 0) {
                LngLatPointsBean llpBean = new LngLatPointsBean(WXApplication.UserPF.readUserLNG() + "," + WXApplication.UserPF.readUserLAT(), System.currentTimeMillis() + "");
                WXApplication.pointsList.add(llpBean);
            }
            uploadAddPoints(toBean.getId(), myTrackId + "", WXApplication.UserPF.readTID(), WXApplication.pointsList);
            DBOperationHelper.getInstance().updateTraceLocationRectified(theContext, toBean.getId());
        }
    };


    //启动插入订单追踪位置点信息
    private void insertOrderTraceLocationData() {
        // Copies the last stored location, speed, bearing and time from preferences into the
        // order's trace table. It records whatever was last saved rather than asking for a new
        // fix.
        DBOperationHelper.getInstance().insertMyOrderTraceLocationData(theContext, WXApplication.UserPF.readUserLNG(), WXApplication.UserPF.readUserLAT()
                , WXApplication.UserPF.readUserSpeed(), WXApplication.UserPF.readUserBearing(), WXApplication.UserPF.readUserTime(), toBean.getId());
    }

    /**
     * 司机接单（订单状态变成1）
     *
     * @param orderid
     */
    private void driverReceiptOrder(String orderid) {
        // Success sets type 1 and keeps the returned map_id. It also clears the stored track id,
        // price, upload time and distance left over from an earlier order.
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverReceiptOrder(orderid, new JsonCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
                slideButton.setmTipsTxt("接单");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if (null != response && "200".equals(response.getCode())) {
                    toBean.setMap_id(FastJsonUtils.getStr(response.getObj(), "map_id"));
                    toBean.setType("1");
                    TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                    otlBean.setName("司机已接单,正赶往发货");
                    otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                    toBean.getOrder_typelist().add(otlBean);
                    iv_right_img_btn1.setVisibility(View.VISIBLE);
                    slideButton.setmTipsTxt("到达发货位置");
                    WXApplication.UserPF.saveWorkType("1");
                    WXApplication.UserPF.saveAMapTrackID("");
                    WXApplication.UserPF.saveOrderRealPrice("");
                    WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                    WXApplication.UserPF.saveOrderRealM(0);
                    ToastUtils.show(theContext, "接单成功");
                    updateViewData();
                } else {
                    ToastUtils.show(theContext, response.getMessage());
                    slideButton.setmTipsTxt("接单");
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
     * 司机到达发货地址（订单状态由1变成4）
     *
     * @param orderid
     */
    private void driverArrivalAddress(String orderid) {
        // Success moves the order to type 4 and starts the loading clock. Both stored waits are
        // reset to 0, and the arrival time is saved in seconds for the timer to subtract from the
        // current time.
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverArrivalAddress(orderid, new JsonCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
                slideButton.setmTipsTxt("到达发货位置");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if (null != response && "200".equals(response.getCode())) {
                    toBean.setType("4");
                    insertOrderTraceLocationData();
                    TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                    otlBean.setName("到达发货地址");
                    otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                    toBean.getOrder_typelist().add(otlBean);
                    //司机到达发货地址开始计时
                    WXApplication.UserPF.saveDeliverGoodsTime(0);
                    WXApplication.UserPF.saveOverOrderTime(0);
                    WXApplication.UserPF.saveDeliveryAddressTime(Integer.parseInt(System.currentTimeMillis() / 1000 + ""));
                    Log.e("打印司机到达发货未知的时间戳   接口内部存储", "onResponse: " + Integer.parseInt(System.currentTimeMillis() / 1000 + ""), null);
                    // The upload time is saved in milliseconds, unlike the wait timestamps, which
                    // are in seconds.
                    WXApplication.UserPF.saveAmapTrackUploadLongTime(System.currentTimeMillis() + "");
                    updateViewData();
                    iv_right_img_btn1.setVisibility(View.VISIBLE);
                    slideButton.setmTipsTxt("装车完成,拍照出发");
                    ToastUtils.show(theContext, "到达发货地址");
                } else {
                    slideButton.setmTipsTxt("到达发货位置");
                    ToastUtils.show(theContext, response.getMessage());
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                PRogDialog.ProgressDialogDismiss();
                uploadToTrack = true;

            }
        });
    }


    /**
     * 司机取消订单（订单状态变成3）
     *
     * @param orderid
     */
    private void driverOrderCancel(final String orderid) {
        // Success clears the per-order preferences, stops the point uploads and closes the screen.
        // A failure only shows the message.
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverOrderCancel(orderid, new JsonCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if ("200".equals(response.getCode())) {
                    WXApplication.UserPF.saveAMapTrackID("");
                    WXApplication.UserPF.saveOrderRealPrice("");
                    WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                    toBean.setType("3");
                    // A cancelled order uploads no more track points.
                    TakeOrdersDetailActivity.this.stopService(intent_service);
                    ToastUtils.show(theContext, "成功取消订单并退款");
                    iv_right_img_btn1.setVisibility(View.GONE);
                    slideButton.setVisibility(View.GONE);
                    TakeOrdersDetailActivity.this.finish();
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
     * 司机到达送货地址（订单状态变成6）
     *
     * @param theTOBean
     */
    private void driverArrivalDestination(TakeOrdersBean theTOBean, String AMapTrackID) {
        // Reports arrival with the track id, the terminal id from preferences, the whole km from
        // the second trace pass, and the stored meters as km with three decimals (e.g. 8250 m is
        // sent as "8.250").
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        double order_real_km = Double.valueOf(WXApplication.UserPF.readOrderRealM()+"")/1000;
        DecimalFormat d_formater = new DecimalFormat("0.000");
        String order_real_km_str = d_formater.format(order_real_km);
        AppAction.getInstance().driverArrivalDestination(theTOBean.getId(), AMapTrackID, WXApplication.UserPF.readTID(),
                WXApplication.UserPF.readOrderRealKm(), order_real_km_str, new JsonCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(theContext, "网络不给力~");
                        slideButton.setmTipsTxt("到达送货地址");
                    }

                    @Override
                    public void onResponse(BaseJsonEntity response, int id) {

                        // Success stops the upload service, drops the collected points and moves
                        // the order to type 6. The history entry is added before the redraw.
                        if ("200".equals(response.getCode())) {
                            //停止上传服务
                            TakeOrdersDetailActivity.this.stopService(intent_service);
                            WXApplication.UserPF.saveAMapTrackID("");
                            WXApplication.pointsList.clear();
                            toBean.setType("6");
                            TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                            otlBean.setName("抵达送货地址");
                            otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                            toBean.getOrder_typelist().add(otlBean);
                            updateViewData();
                            slideButton.setmTipsTxt("完成订单");
                            // Only cash on delivery records here the destination time that the
                            // type-6 timer branch counts from.
                            if ("1".equals(toBean.getMoneyType())) {
                                WXApplication.UserPF.saveReachDestinationTime(Integer.parseInt(System.currentTimeMillis() / 1000 + ""));
                            }
                            ToastUtils.show(theContext, "抵达送货地址!");

                        } else {
                            slideButton.setmTipsTxt("到达送货地址");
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
     * 更新并获取订单费用（货到付款在抵达目的地完成后调用更新并获取费用接口）
     */
    private void driverOverGetOrder(TakeOrdersBean theTOBean, String km, int waittime1, int waittime2) {
        // Waits go to the server in seconds and to the popup as minute strings from
        // TimeUtil.secToMinutes. The km sent is the bean's km.
        real_waittime1 = TimeUtil.secToMinutes(waittime1);
        real_waittime2 = TimeUtil.secToMinutes(waittime2);
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverOverGetOrder(theTOBean.getId(), theTOBean.getKm(), waittime1 + "", waittime2 + "", new JsonCallback() {
            // Set only by a 200 reply. onAfter reads it to decide whether to open the popup.
            private boolean priced;

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
                slideButton.setmTipsTxt("完成订单");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                LogUtils.logE("货到付款订单---司机端完成订单获取数据app", response.toString());
                if (null != response && "200".equals(response.getCode())) {
                    real_price = FastJsonUtils.getStr(response.getObj(), "price");
                    real_km = FastJsonUtils.getStr(response.getObj(), "km");
                    // The bean km only grows: a bean value of 10 with a server value of 12.5 gives
                    // 12.5, and a server value of 8 leaves 10. Both values must parse as doubles.
                    if (Double.parseDouble(toBean.getKm()) < Double.parseDouble(real_km)) {
                        toBean.setKm(real_km);
                    }
                    toBean.setPrice(real_price);
                    // edit_type 1 marks the price as fixed. After that the timer stops recomputing
                    // waits, and updateViewData shows the price as the collected amount.
                    toBean.setEdit_type(1);
                    WXApplication.UserPF.saveOrderRealPrice(real_price);
                    // Closes the unloading wait: the current time minus the destination time, e.g.
                    // 3000 − 2400 = 600 seconds, is saved. The destination time is then cleared,
                    // so driverOverOrder leaves the saved wait alone.
                    int reach_destination_time_s_num = Integer.parseInt(System.currentTimeMillis() / 1000 + "") - WXApplication.UserPF.readReachDestinationTime();
                    WXApplication.UserPF.saveOverOrderTime(reach_destination_time_s_num);
                    WXApplication.UserPF.saveReachDestinationTime(0);
                    priced = true;
                } else {
                    ToastUtils.show(theContext, response.getMessage());
                    slideButton.setmTipsTxt("完成订单");
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                PRogDialog.ProgressDialogDismiss();
                // The popup opens only once the server has fixed the price; after a failure the
                // driver slides again.
                if (!priced) {
                    return;
                }
                // The popup receives the priced bean, the server km and price, and both waits in
                // minutes. Its choice becomes the payGo code in onActivityResult.
                Intent intent3 = new Intent(theContext, CompleteOrderPopActivity.class);
                intent3.putExtra("TakeOrdersBean", toBean);
                intent3.putExtra("real_km", real_km);
                intent3.putExtra("real_waittime1", real_waittime1);
                intent3.putExtra("real_waittime2", real_waittime2);
                intent3.putExtra("real_price", real_price);
                startActivityForResult(intent3, RequestCodeConstant.SelectPaymentMethod);
            }
        });
    }

    /**
     * 司机完成订单
     *
     * @param orderid
     */
    private void driverOverOrder(String orderid, final String payGo) {
        // Completes the order on the server with a payGo code. "1" keeps the screen open in type
        // 6, waiting for cash, and stores this order id. Any other code sets type 2 and closes the
        // screen.
        PRogDialog.showProgressDialog(theContext, "请稍等...");
        AppAction.getInstance().driverOverOrder(orderid, "", payGo, new JsonCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(theContext, "网络不给力~");
                slideButton.setmTipsTxt("完成订单");
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                if (null != response && "200".equals(response.getCode())) {
                    WXApplication.UserPF.saveAMapTrackID("");
                    WXApplication.UserPF.saveOrderRealPrice("");
                    WXApplication.UserPF.saveAmapTrackUploadLongTime("");
                    // The history entry gets a name, and is added, only in the payGo "1" branch.
                    TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
                    otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
                    iv_right_img_btn1.setVisibility(View.GONE);
                    ToastUtils.show(theContext, "订单完成!");
                    // The unloading wait is stored again at completion, unless no destination time
                    // is recorded (0), when the stored wait stays.
                    if (WXApplication.UserPF.readReachDestinationTime() > 0) {
                        int reach_destination_time_s_num = Integer.parseInt(System.currentTimeMillis() / 1000 + "") - WXApplication.UserPF.readReachDestinationTime();
                        WXApplication.UserPF.saveOverOrderTime(reach_destination_time_s_num);
                    }
                    WXApplication.UserPF.saveReachDestinationTime(0);
                    if ("1".equals(payGo)) {
                        slideButton.setmTipsTxt("等待付款中右滑已收现金");
                        WXApplication.UserPF.savePayGoOneOrderID(toBean.getId());
                        otlBean.setName("订单完成，司机发起支付");
                        toBean.getOrder_typelist().add(otlBean);
                        updateViewData();
                    } else {
                        // Any other payGo ends the order as type 2, and the screen closes without
                        // a redraw.
                        slideButton.setVisibility(View.GONE);
                        toBean.setType("2");
                        TakeOrdersDetailActivity.this.finish();
                    }
                } else {
                    if (null != response) {
                        slideButton.setmTipsTxt("完成订单");
                        ToastUtils.show(theContext, response.getMessage());
                    }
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
