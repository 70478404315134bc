/*
 * Runs one freight order on the driver's screen through its stages. Each stage is a string type on
 * the order bean: "0" accept, "1" heading to pickup, "4" at pickup, "5" set out, "6" at
 * destination, "2" done and "3" cancelled. A button tap opens a confirm dialog and calls a server
 * action. A "200" reply moves the type on, appends a timestamped step to the bean's step list and
 * redraws through updateViewData. Between set-out and arrival the track client finds or creates a
 * terminal, starts a track service, gathers points and starts an upload service; arrival then
 * queries the distance, uploads buffered points and reports arrival. For money type "1" orders,
 * two handler-driven per-second counters time the loading and unloading waits, and they are saved
 * to preferences so a reopened screen resumes from them.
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

public class TakeOrdersDetailActivity2 extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate so the anonymous dialog, network and track callbacks can build
	 * toasts, dialogs and intents without reaching for the outer instance.
	 */
	private Context theContext;
	private ImageView iv_right_img_btn1;
	private ImageView iv_right_img_btn2;

	private TextView tv_take_order_num;//订单编号
	private TextView tv_take_order_state;//订单状态
	private TextView tv_take_order_date_time;//预约时间
	private TextView tv_take_order_remark;//备注
	private TextView tv_order_price;//费用
	private TextView tv_km_num_str;//公里数
	private TextView tv_pay_method_str;
	private TextView tv_really_get_money;//实际到账

	private TextView tv_loading_etc_minutes_str;//装货等时
	private TextView tv_unloading_etc_minutes_str;//卸货等时
	private TextView tv_current_wait_time_str;//累计等时
	private TextView tv_wait_time_txt;//累计等时

	private RelativeLayout rl_bottom_btn_lay;
	private LinearLayout ll_bottom_lay1;
	private TextView tv_take_orders_btn;
	private TextView tv_take_orders_wait_btn1;
	private LinearLayout ll_bottom_lay_btn;
	private TextView tv_complete_order_btn;
	private TextView tv_start_wait_btn;

	private ListViewForScrollView lvfsv_path_data_list;//路线集合
	private ListViewForScrollView lvfsv_order_type_list;//订单流程集合

	/**
	 * Read from the "TakeOrdersBean" extra and treated as the screen's only order state. Server
	 * replies change its type, price, km, map id and step list in place, and it is passed on to
	 * every screen started from here, so those screens see the latest stage.
	 */
	private TakeOrdersBean toBean = null;
	private TopRightMenu mTopRightMenu;

	private CommonAdapter mCAdapter;
	private CommonAdapter mCAdapter2;

	private ImageView iv_go_see_map_img;

	private RelativeLayout rl_loading_etc;
	private RelativeLayout rl_unloading_etc;

	private AMapTrackClient aMapTrackClient = null;
	/**
	 * Parsed from the bean's map id in onCreate (0 when empty) or from the accept reply. It is
	 * used for the track service, the gather call, the distance query and the arrival report.
	 */
	private long trackId;
	/**
	 * Stays 0 until a terminal query or add-terminal callback stores the id it returned; stopTrack
	 * and the upload service read this field.
	 */
	private long terminalId;
	/**
	 * When true, startTrack adds a track to the found terminal before starting the service. It is
	 * set when the screen opens at type "5" and after every arrival-at-pickup call.
	 */
	private boolean uploadToTrack = false;
	private String actual_travel_km = "0";
	private String real_km = "";
	/**
	 * Minutes strings derived from the wait seconds in driverOverGetOrder and sent to the
	 * completion popup along with real_km and real_price.
	 */
	private String real_waittime1 = "";
	private String real_waittime2 = "";
	private String real_price = "";
	/**
	 * Loading (1) and unloading (2) wait totals in seconds, one unit per handler tick. They start
	 * from the values saved in preferences.
	 */
	private int waittime1 = 0;
	private int waittime2 = 0;

	/**
	 * The terminal name is built when the screen is created, from the user id stored at that
	 * moment.
	 */
	public final String CAR_TERMINAL_NAME = "car_" + WXApplication.UserPF.readUserId() + "_terminal_name";// 终端名称,按用户区分

	/**
	 * Configured in onCreate and extended with ids when gathering starts; the same instance is
	 * started and later stopped, so stopService matches the service that was started.
	 */
	private Intent intent_service = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is installed before the base onCreate runs, and the title view is written
		// only after initView.
		setContentView(R.layout.activity_take_orders_detail);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//修改状态栏颜色
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		theContext = this;
		toBean = (TakeOrdersBean) getIntent().getSerializableExtra("TakeOrdersBean");
		aMapTrackClient = new AMapTrackClient(getApplicationContext());
		// Asks the track client to gather and pack on 2 s and 10 s intervals.
		aMapTrackClient.setInterval(2,10);
		aMapTrackClient.setCacheSize(60);
		// An empty map id gives 0; a non-numeric one throws NumberFormatException and stops the
		// screen from opening.
		trackId = StringUtils.isEmpty(toBean.getMap_id())?0:Long.parseLong(toBean.getMap_id());
		intent_service.setAction(".service.UploadPointsService");
		// Tying the action to this package gives the service intent an explicit target, which the
		// platform requires for starting services from Android 5 on.
		intent_service.setPackage(getPackageName());
		initView();
		tv_top_center_title.setText("订单详情");
	}

	private void initView() {
		// The wait totals are restored before any label uses them, so updateViewData shows the
		// saved minutes on the first draw.
		waittime1 = WXApplication.UserPF.readDeliverGoodsTime();
		waittime2 = WXApplication.UserPF.readOverOrderTime();
		real_price = WXApplication.UserPF.readOrderRealPrice();
		iv_right_img_btn1 = (ImageView) findViewById(R.id.iv_right_img_btn1);
		iv_right_img_btn1.setOnClickListener(this);
		iv_right_img_btn2 = (ImageView) findViewById(R.id.iv_right_img_btn2);
		iv_right_img_btn2.setOnClickListener(this);
		iv_right_img_btn2.setVisibility(View.VISIBLE);
		//订单编号
		tv_take_order_num = (TextView) findViewById(R.id.tv_take_order_num);
		tv_take_order_num.setText("订单号  " + toBean.getOrder_id());
		//订单状态
		tv_take_order_state = (TextView) findViewById(R.id.tv_take_order_state);
		// Any state other than "1" gets the reservation label and the green background; "1" keeps
		// the layout's own look.
		if (!"1".equals(toBean.getTake_order_state())) {
			tv_take_order_state.setText("预约");
			tv_take_order_state.setBackgroundResource(R.drawable.btn_circle_green);
		}
		//预约时间
		tv_take_order_date_time = (TextView) findViewById(R.id.tv_take_order_date_time);
		tv_take_order_date_time.setText(toBean.getOrderTime());

		//备注
		tv_take_order_remark = (TextView) findViewById(R.id.tv_take_order_remark);
		tv_take_order_remark.setText(toBean.getOrderDesc());
		//费用
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		//公里数
		tv_km_num_str = (TextView) findViewById(R.id.tv_km_num_str);
		//支付方式
		tv_pay_method_str = (TextView) findViewById(R.id.tv_pay_method_str);
		//预计收入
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
		//路线集合
		lvfsv_path_data_list = (ListViewForScrollView) findViewById(R.id.lvfsv_path_data_list);
		// Lists the route points in order. The first row's marker icon differs from the rest, so
		// the start point stands out.
		mCAdapter = new CommonAdapter<TakeOrdersBean.AfterBean>(this, toBean.getAfterX(), R.layout.item_path_list_pop) {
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
		//订单流程list
		lvfsv_order_type_list = (ListViewForScrollView) findViewById(R.id.lvfsv_order_type_list);

		//装货时间
		rl_loading_etc = (RelativeLayout) findViewById(R.id.rl_loading_etc);
		//卸货时间
		rl_unloading_etc = (RelativeLayout) findViewById(R.id.rl_unloading_etc);
		tv_loading_etc_minutes_str = (TextView) findViewById(R.id.tv_loading_etc_minutes_str);
		tv_unloading_etc_minutes_str = (TextView) findViewById(R.id.tv_unloading_etc_minutes_str);
		tv_current_wait_time_str = (TextView) findViewById(R.id.tv_current_wait_time_str);
		tv_wait_time_txt = (TextView) findViewById(R.id.tv_wait_time_txt);
		updateViewData();
		// An order opened while already set out (type "5") resumes tracking at once. uploadToTrack
		// is set before startTrack because its flag is read later, in the async terminal-query
		// callback. A non-numeric type throws here.
		if(5 == Integer.parseInt(toBean.getType())){
			uploadToTrack = true;
			startTrack();
			aMapTrackClient.setTrackId(trackId);
			aMapTrackClient.startGather(onTrackListener);
		}
	}

	/**
	 * 更新界面数据
	 */
	private void updateViewData() {
		// Rebuilds every view that depends on money type and order type, and it is called again
		// after each stage change. Views that a given case leaves alone keep what an earlier call
		// set, so case branches hide and show explicitly.
		tv_order_price.setText(toBean.getPrice());
		tv_km_num_str.setText(toBean.getKm() + "公里");
		if ("1".equals(toBean.getMoneyType())) {
			tv_pay_method_str.setText("货到付款");
			// The wait rows show only past type "3" and when this order is not the one saved as
			// awaiting cash. Example: type "4" with 180 saved seconds shows the loading row with
			// the minutes value of 180, while type "6" for the saved cash order hides both rows
			// and the running clock.
			if(3 < Integer.parseInt(toBean.getType()) && !WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())){
				rl_loading_etc.setVisibility(View.VISIBLE);
				rl_unloading_etc.setVisibility(View.VISIBLE);
				tv_loading_etc_minutes_str.setText(TimeUtil.secToMinutes(waittime1) + "分钟");
				tv_unloading_etc_minutes_str.setText(TimeUtil.secToMinutes(waittime2) + "分钟");
			}else{
				rl_loading_etc.setVisibility(View.GONE);
				rl_unloading_etc.setVisibility(View.GONE);
				tv_current_wait_time_str.setVisibility(View.GONE);
				tv_wait_time_txt.setVisibility(View.GONE);
			}
		} else if ("2".equals(toBean.getMoneyType())) {
			tv_pay_method_str.setText("发货付款");
			if(3 < Integer.parseInt(toBean.getType())&& !WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())){
				rl_loading_etc.setVisibility(View.VISIBLE);
				rl_unloading_etc.setVisibility(View.VISIBLE);
				tv_loading_etc_minutes_str.setText(TimeUtil.secToMinutes(waittime1) + "分钟");
				tv_unloading_etc_minutes_str.setText(TimeUtil.secToMinutes(waittime2) + "分钟");
			}else{
				rl_loading_etc.setVisibility(View.GONE);
				rl_unloading_etc.setVisibility(View.GONE);
				tv_current_wait_time_str.setVisibility(View.GONE);
				tv_wait_time_txt.setVisibility(View.GONE);
			}
		} else {
			tv_pay_method_str.setText("在线支付");
		}
		// Both wait buttons get their listener on every redraw, whatever the stage, so a button
		// shown later by a stage change is already clickable.
		tv_take_orders_wait_btn1.setOnClickListener(this);
		tv_start_wait_btn.setOnClickListener(this);
		// Types "0" to "6" other than "2" and "3" keep the bottom bar and only change its text or
		// buttons; types not listed change nothing here.
		switch (toBean.getType()) {
			case "0"://0接单
				tv_take_orders_btn.setText("接单");
				break;
			case "1"://1到达发货位置
				iv_right_img_btn1.setVisibility(View.VISIBLE);
				tv_take_orders_btn.setText("到达发货位置");
				break;
			case "2"://2订单完成
				rl_bottom_btn_lay.setVisibility(View.GONE);
				tv_really_get_money.setText(toBean.getGetmoney() + "元");
				break;
			case "3"://3已取消
				rl_bottom_btn_lay.setVisibility(View.GONE);
				break;
			case "4"://4已到达发货地址
				iv_right_img_btn1.setVisibility(View.VISIBLE);
				tv_take_orders_btn.setText("装车完成,拍照出发");
				if("1".equals(toBean.getMoneyType())){
					tv_take_orders_wait_btn1.setVisibility(View.VISIBLE);
				}
				break;
			case "5"://5出发
				iv_right_img_btn1.setVisibility(View.VISIBLE);
				tv_take_orders_btn.setText("到达送货地址");
				tv_take_orders_wait_btn1.setVisibility(View.GONE);
				break;
			case "6"://6到达目的地
				tv_take_orders_btn.setVisibility(View.GONE);
				ll_bottom_lay1.setVisibility(View.GONE);
				ll_bottom_lay_btn.setVisibility(View.VISIBLE);
				// For the order saved as awaiting cash, the cancel icon is hidden and the complete
				// button's text becomes "cash received", so the next tap takes the cash branch in
				// onClick.
				if(!WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())){
					iv_right_img_btn1.setVisibility(View.VISIBLE);
				}else{
					iv_right_img_btn1.setVisibility(View.GONE);
					tv_complete_order_btn.setText("已收现金");
				}
				tv_take_orders_wait_btn1.setVisibility(View.GONE);
				// The unloading wait button appears only for money type "1", when this is not the
				// saved cash order and the price has not yet been fixed by the server (edit type
				// 1). Otherwise the order price is shown as the income figure.
				if("1".equals(toBean.getMoneyType()) && !WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId()) && 1 != toBean.getEdit_type()){
					tv_start_wait_btn.setVisibility(View.VISIBLE);
				}else{
					tv_really_get_money.setText(toBean.getPrice() + "元");
					tv_start_wait_btn.setVisibility(View.GONE);
				}
				break;
		}
		// Sorts the bean's own step list in place, so steps appended later are reordered on the
		// next redraw before a fresh adapter is built on the same list.
		Collections.sort(toBean.getOrder_typelist(), new OrderTypeTimeComparator(2));
		mCAdapter2 = new CommonAdapter<TakeOrdersBean.OrderTypelistBean>(this, toBean.getOrder_typelist(), R.layout.item_order_type_list) {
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

	/**
	 * Makes sure a terminal named CAR_TERMINAL_NAME exists and then starts the track service. An
	 * existing terminal gets a new track first when uploadToTrack is set; otherwise the service
	 * starts on the terminal alone. A missing terminal is created and the service starts without a
	 * track id. Each failure is only logged, so tracking simply does not start.
	 */
	private void startTrack(){
		// step2：查询终端是否存在？
		aMapTrackClient.queryTerminal(new QueryTerminalRequest(5617L, CAR_TERMINAL_NAME), new SimpleOnTrackListener() {
			@Override
			public void onQueryTerminalCallback(QueryTerminalResponse response) {
				if (response.isSuccess()) {
					LogUtils.logE("isSuccess.app", "网络请求成功1，");
					if (response.isTerminalExist()) { // 查询到终端
						LogUtils.logE("isSuccess.app", "网络请求成功2，");
						terminalId = response.getTid();
						// step2.1：需要上传轨迹时先创建轨迹
						if (uploadToTrack) {
							LogUtils.logE("isSuccess.app", "网络请求成功3，");
							// After the track is added, the bean and preferences store the current
							// trackId field, not an id taken from the response.
							AddTrackRequest addTrackRequest = new AddTrackRequest(5617L, terminalId);
							aMapTrackClient.addTrack(addTrackRequest, new SimpleOnTrackListener() {
								@Override
								public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
									if (addTrackResponse.isSuccess()) {
										LogUtils.logE("isSuccess.app", "网络请求成功4，");
										toBean.setMap_id(trackId + "");
										WXApplication.UserPF.saveAMapTrackID(trackId + "");
										TrackParam trackParam = new TrackParam(5617L, terminalId);
										trackParam.setTrackId(trackId);
										// From Android 8 the service is given a notification built
										// by createNotification; below that no notification is
										// attached.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
											trackParam.setNotification(createNotification());
											LogUtils.logE("isSuccess.app", "网络请求成功5，");
										}
										// step2.2 : 开启服务
										aMapTrackClient.startTrack(trackParam, onTrackListener);
									} else {
										LogUtils.logE("addTrackResponse.isSuccess.app", "网络请求失败，" + addTrackResponse.getErrorMsg());
										LogUtils.logE("isSuccess.app", "网络请求成功6，");
									}
								}
							});
						} else {
							LogUtils.logE("isSuccess.app", "网络请求成功7，");
							// 开启服务
							TrackParam trackParam = new TrackParam(5617L, terminalId);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								trackParam.setNotification(createNotification());
								LogUtils.logE("isSuccess.app", "网络请求成功8，");
							}
							// step2.2 : 开启服务
							aMapTrackClient.startTrack(trackParam, onTrackListener);
						}
					} else {// 未查询到终端
						LogUtils.logE("isSuccess.app", "网络请求成功9，");
						AddTerminalRequest addTerminalRequest = new AddTerminalRequest(CAR_TERMINAL_NAME, 5617L);
						aMapTrackClient.addTerminal(addTerminalRequest, new SimpleOnTrackListener() {
							@Override
							public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
								if (addTerminalResponse.isSuccess()) {
									LogUtils.logE("isSuccess.app", "网络请求成功10，");
									terminalId = addTerminalResponse.getTid();
									TrackParam trackParam = new TrackParam(5617L, terminalId);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
										trackParam.setNotification(createNotification());
										LogUtils.logE("isSuccess.app", "网络请求成功11，");
									}
									// step2.2 : 开启服务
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
					LogUtils.logE("queryTerminalResponse.isSuccess.app", "网络请求失败，" + response.getErrorMsg());
				}
			}
		});
	}

	/**
	 * One channel id shared by every notification this screen builds.
	 */
	private static final String CHANNEL_ID_SERVICE_RUNNING = "CHANNEL_ID_SERVICE_RUNNING";

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification createNotification() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			final String channelName = "app service";
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID_SERVICE_RUNNING,
					channelName, NotificationManager.IMPORTANCE_LOW);
			nm.createNotificationChannel(channel);
			builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING);
		} else {
			builder = new Notification.Builder(getApplicationContext());
		}
		Intent nfIntent = new Intent(theContext, TakeOrdersDetailActivity2.class);
		nfIntent.putExtra("TakeOrdersBean", toBean);
		nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		builder.setContentIntent(PendingIntent.getActivity(theContext, 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setSmallIcon(R.mipmap.ic_launcher) // 设置状态栏的通知小图标
				.setContentTitle("跟踪服务运行中") // 设置通知中心的标题
				.setContentText("跟踪服务运行中"); // 设置详细的通知内容
		return builder.build();
	}

	/**
	 * Built during construction on the main thread, so its ticks run on the UI thread and can
	 * write the labels directly.
	 */
	private Handler mhandle = new Handler();
	private boolean isPause = false;
	/**
	 * This ticks the loading wait once per second, reposting itself until isPause is set; the
	 * pause also removes the tick already queued, so a restart runs a single chain.
	 */
	private Runnable timeRunable = new Runnable() {
		@Override
		public void run() {
			waittime1++;
			tv_loading_etc_minutes_str.setText(TimeUtil.secToMinutes(waittime1) + "分钟");
			// Persists every 15th second, for example at 15, 30 and 45, so at most 14 seconds
			// since the last save are held only in memory.
			if(waittime1 % 15 == 0){
				WXApplication.UserPF.saveDeliverGoodsTime(waittime1);
			}
			// The shared running-clock label shows this counter formatted as hours, minutes and
			// seconds while loading time is counted.
			tv_current_wait_time_str.setText(TimeUtil.getFormatHMS(waittime1));
			if (!isPause) {//控制是否延迟再次执行
				mhandle.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {//销毁
		// Only money type "1" orders that are not the saved cash order clear both tick queues and
		// save both totals when the screen goes away.
		if ("1".equals(toBean.getMoneyType()) && !WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())) {
			//把 handler 中的消息队列清空
			mhandle.removeCallbacksAndMessages(null);
			mhandle2.removeCallbacksAndMessages(null);
			WXApplication.UserPF.saveDeliverGoodsTime(waittime1);
			WXApplication.UserPF.saveOverOrderTime(waittime2);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Every action that changes the order first asks for confirmation,
		// except pausing a wait and the money type "1" complete path.
		switch (v.getId()) {
			//map按钮
			case R.id.iv_go_see_map_img:
				// Active orders open the navigation-address chooser. Finished or cancelled ones
				// open the recorded track view for money type "1" and the route view for other
				// types.
				if (toBean != null && !"3".equals(toBean.getType()) && !"2".equals(toBean.getType())) {
					Intent intent_navi = new Intent(theContext, SelectNaviAddressPopActivity.class);
					intent_navi.putExtra("TakeOrdersBean", toBean);
					startActivity(intent_navi);
				}else{
					if("1".equals(toBean.getMoneyType())){
						Intent intent_map = new Intent(this, OrderTrackSearchActivity.class);
						intent_map.putExtra("TakeOrdersBean",toBean);
						startActivity(intent_map);
					}else{
						Intent intent_map = new Intent(this, DriveRouteActivity.class);
						intent_map.putExtra("TakeOrdersBean",toBean);
						startActivity(intent_map);
					}
				}
				break;
			//图标1按钮
			case R.id.iv_right_img_btn1:
				final MyDialog myDialogCancel = new MyDialog(this, "确定取消订单？");
				myDialogCancel.show();
				myDialogCancel.positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//接口-取消订单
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
			//图标2按钮
			case R.id.iv_right_img_btn2:
				// A two-entry menu: position 0 dials the user's phone and any other position dials
				// the order contact. ACTION_DIAL only pre-fills the dialer, so no call permission
				// is needed; an empty number shows a toast instead.
				mTopRightMenu = new TopRightMenu(this);
				List<MenuItem> menuItems = new ArrayList<>();
				menuItems.add(new MenuItem("用户电话"));
				menuItems.add(new MenuItem("订单联系人"));
				mTopRightMenu.showIcon(false)
						.dimBackground(true)           //背景变暗
						.needAnimationStyle(false)   //是否显示动画
						.setAnimationStyle(R.style.TRM_ANIM_STYLE)  //设置动画
						.addMenuList(menuItems)
						.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
							@Override
							public void onMenuItemClick(int position) {
								if (position == 0) {
									if (StringUtils.isEmpty(toBean.getUserTtel())) {
										ToastUtils.show(theContext, "用户电话为空");
									} else {
										//用intent启动拨打电话
										Intent intent_tel = new Intent(Intent.ACTION_DIAL);
										Uri data = Uri.parse("tel:" + toBean.getUserTtel());
										intent_tel.setData(data);
										startActivity(intent_tel);
									}
								} else {
									if (StringUtils.isEmpty(toBean.getOrderTel())) {
										ToastUtils.show(theContext, "订单联系人为空");
									} else {
										//用intent启动拨打电话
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
			//完成订单按钮
			case R.id.tv_complete_order_btn:
				// Three completion paths. The saved cash order confirms cash and completes with
				// "2". Money type "1" stops the unloading clock and asks the server for the final
				// price. Other money types confirm and complete with "0".
				if (WXApplication.UserPF.readPayGoOneOrderID().equals(toBean.getId())) {
					final MyDialog myDialogPayGo1 = new MyDialog(this, "确定已收现金？");
					myDialogPayGo1.show();
					myDialogPayGo1.positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//接口完成订单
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
				} else {
					if("1".equals(toBean.getMoneyType())){
						// Setting isPause2 stops the unloading tick from reposting: a tick already
						// queued still runs once and then ends the chain.
						isPause2 = true;
						tv_start_wait_btn.setText("开始等时");
						//保存卸货时间到本地
						WXApplication.UserPF.saveOverOrderTime(waittime2);
						tv_current_wait_time_str.setVisibility(View.GONE);
						tv_wait_time_txt.setVisibility(View.GONE);
						// 货到付款完成订单
						driverOverGetOrder(toBean, actual_travel_km, waittime1, waittime2);
						// Held disabled until driverOverGetOrder's onAfter re-enables it, so a
						// second tap cannot send a second pricing request.
						tv_complete_order_btn.setEnabled(false);
						tv_complete_order_btn.setClickable(false);
					}else{
						final MyDialog myDialogComplete = new MyDialog(this, "确定完成订单？");
						myDialogComplete.show();
						myDialogComplete.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//接口完成订单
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
			//卸货等时按钮
			case R.id.tv_start_wait_btn:
				// The button text doubles as the state: the start label means the clock is
				// stopped. Starting posts the first tick at once, so the total rises by one
				// immediately and then once a second.
				if("开始等时".equals(tv_start_wait_btn.getText())){
					final MyDialog myDialogWait2 = new MyDialog(this, "确定开始等时？");
					myDialogWait2.show();
					myDialogWait2.positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mhandle2.post(timeRunable2);
							isPause2 = false;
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
				}else{
					// Pausing also removes the queued tick, so a quick restart does not leave two
					// chains each adding a second per second.
					isPause2 = true;
					mhandle2.removeCallbacks(timeRunable2);
					tv_start_wait_btn.setBackgroundResource(R.color.windows_cyan);
					tv_start_wait_btn.setText("开始等时");
					//保存卸货时间到本地
					WXApplication.UserPF.saveOverOrderTime(waittime2);
					tv_current_wait_time_str.setVisibility(View.GONE);
					tv_wait_time_txt.setVisibility(View.GONE);
				}
				break;
			//底部按钮
			case R.id.tv_take_orders_btn:
				// The bottom button's action depends on the current type; types with no case do
				// nothing.
				switch (toBean.getType()) {
					case "0"://0接单
						final MyDialog myDialog0 = new MyDialog(this, "确定抢单？");
						myDialog0.show();
						myDialog0.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//接口抢单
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
					case "1"://1到达发货位置
						final MyDialog myDialog1 = new MyDialog(this, "确定已到达发货地址？");
						myDialog1.show();
						myDialog1.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//接口-到达发货地址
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
					case "4"://4装车完成,拍照出发
						// Leaving the pickup stops the loading clock and saves its total before
						// the photo screen opens.
						isPause = true;
						tv_take_orders_wait_btn1.setText("开始等时");
						//保存装货时间到本地
						WXApplication.UserPF.saveDeliverGoodsTime(waittime1);
						tv_current_wait_time_str.setVisibility(View.GONE);
						tv_wait_time_txt.setVisibility(View.GONE);
						Intent intent1 = new Intent(this, TakePictureSetOutActivity.class);
						intent1.putExtra("TakeOrdersBean", toBean);
						// Request code TakePictureSetOut is matched in onActivityResult to begin tracking and
						// move the order to type "5".
						startActivityForResult(intent1, RequestCodeConstant.TakePictureSetOut);
						break;
					case "5"://5出发
						final MyDialog myDialog5 = new MyDialog(this, "确定已到达送货地址？");
						myDialog5.show();
						myDialog5.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Gathering and the track service stop before the distance query.
								// The button stays disabled until the chain either reports arrival
								// or fails, and both ends re-enable it.
								aMapTrackClient.stopGather(onTrackListener);// 停止定位采集
								aMapTrackClient.stopTrack(new TrackParam(5617L, terminalId), onTrackListener);// 结束轨迹服务
								queryTerminalKm();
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
			case R.id.tv_take_orders_wait_btn1:
				// Same start and pause scheme as the unloading button, driving timeRunable and
				// isPause for the loading wait.
				if ("开始等时".equals(tv_take_orders_wait_btn1.getText())) {
					final MyDialog myDialogWait1 = new MyDialog(this, "确定开始等时？");
					myDialogWait1.show();
					myDialogWait1.positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mhandle.post(timeRunable);
							isPause = false;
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
					isPause = true;
					mhandle.removeCallbacks(timeRunable);
					tv_take_orders_wait_btn1.setBackgroundResource(R.color.windows_cyan);
					tv_take_orders_wait_btn1.setText("开始等时");
					//保存装货时间到本地
					WXApplication.UserPF.saveDeliverGoodsTime(waittime1);
					tv_current_wait_time_str.setVisibility(View.GONE);
					tv_wait_time_txt.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Second handler and flag for the unloading wait, kept apart from the loading pair so each
	 * clock can be paused without touching the other.
	 */
	private Handler mhandle2 = new Handler();
	private boolean isPause2 = false;
	/**
	 * Counts the unloading wait with the same repost, 15-second save and shared clock label as the
	 * loading runnable, using waittime2, isPause2 and mhandle2.
	 */
	private Runnable timeRunable2 = new Runnable() {
		@Override
		public void run() {
			waittime2++;
			tv_unloading_etc_minutes_str.setText(TimeUtil.secToMinutes(waittime2) + "分钟");
			if(waittime2 % 15 == 0){
				WXApplication.UserPF.saveOverOrderTime(waittime2);
			}
			tv_current_wait_time_str.setText(TimeUtil.getFormatHMS(waittime2));
			if (!isPause2) {//控制是否延迟再次执行
				mhandle2.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Builds a JSON array by joining one location and locate-time object per point, each followed
	 * by a comma, then drops the last character. Two points give [{...},{...}]. The caller sends
	 * only a non-empty list, because with no points the trim would remove the opening bracket.
	 */
	private void uploadAddPoints(String orderid,String trid,String tid,List<LngLatPointsBean> points){
		String points_json_str = "[";
		for(LngLatPointsBean llpBean:points){
			points_json_str = points_json_str + "{\"location\":\"" + llpBean.getLocation() + "\",\"locatetime\":\"" + llpBean.getLocatetime() + "\"},";
		}
		points_json_str = points_json_str.substring(0,points_json_str.length() - 1);
		points_json_str = points_json_str + "]";
		AppAction.getInstance().uploadAddPoints(orderid,trid,tid,points_json_str, new JsonCallback() {
			// Per-request flag set in onResponse and read in onAfter, which runs after either
			// onResponse or onError.
			private boolean uploaded;

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.show(theContext, "网络不给力~");
			}

			@Override
			public void onResponse(BaseJsonEntity response, int id) {
				// Only the code "200" counts as a successful upload; any other reply, or an error,
				// leaves the flag false.
				uploaded = "200".equals(response.getCode());
			}

			// Only an upload that succeeded clears the buffer and reports arrival. After a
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
				// The shared point buffer is emptied before arrival is reported, so the same
				// points are not uploaded again on a later order.
				WXApplication.pointsList.clear();
				driverArrivalDestination(toBean,trackId + "");
			}
		});
	}

	/**
	 * 接口调用-抢单
	 *
	 * @param orderid
	 */
	private void driverReceiptOrder(String orderid) {
		// On "200" the reply's map id becomes the track id; a missing or non-numeric value throws
		// in the callback. The saved track id, real price, upload start time and real meters are
		// then reset for the new order, and the work type is saved as "1" before the view is
		// redrawn.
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

					//记录订单流程
					TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
					otlBean.setName("司机已接单,正赶往发货");
					otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
					toBean.getOrder_typelist().add(otlBean);

					iv_right_img_btn1.setVisibility(View.VISIBLE);
					tv_take_orders_btn.setText("到达发货位置");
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
				PRogDialog.ProgressDialogDismiss();
			}
		});
	}

	/**
	 * 接口调用-到达发货地址接口
	 *
	 * @param orderid
	 */
	private void driverArrivalAddress(String orderid) {
		// On "200" the order moves to type "4" and the current time in milliseconds is saved as
		// the upload start. queryTerminalKm later uses that time as the start of the distance
		// window.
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

					//记录订单流程
					TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
					otlBean.setName("到达发货地址");
					otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
					toBean.getOrder_typelist().add(otlBean);

					WXApplication.UserPF.saveAmapTrackUploadLongTime(System.currentTimeMillis() + "");

					updateViewData();
					iv_right_img_btn1.setVisibility(View.VISIBLE);
					tv_take_orders_btn.setText("装车完成,拍照出发");
					if("1".equals(toBean.getMoneyType())){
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
				// This runs whether or not the call succeeded, so a later startTrack from this
				// screen always adds a track first.
				uploadToTrack = true;
			}
		});
	}

	/**
	 * 接口调用-取消订单
	 *
	 * @param orderid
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
				// The response is not checked for null here, unlike the accept and complete
				// callbacks.
				if ("200".equals(response.getCode())) {
					WXApplication.UserPF.saveAMapTrackID("");
					WXApplication.UserPF.saveOrderRealPrice("");
					WXApplication.UserPF.saveAmapTrackUploadLongTime("");
					// A cancelled order gathers and uploads no more track points.
					aMapTrackClient.stopGather(onTrackListener);
					aMapTrackClient.stopTrack(new TrackParam(5617L, terminalId), onTrackListener);
					// Tracking, gathering and the upload service all stop before the screen
					// closes, and the saved track id, price and start time are cleared so no later
					// screen resumes them.
					stopService(intent_service);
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
	 * 接口调用-到达目的地
	 *
	 * @param theTOBean
	 * @param AMapTrackID
	 */
	private void driverArrivalDestination(TakeOrdersBean theTOBean, String AMapTrackID) {
		// Sends the order id, track id, saved terminal id, an empty field and the bean's km. On
		// "200" it stops the upload service, moves to type "6" and swaps the bottom bar for the
		// completion buttons. onAfter re-enables the bottom button disabled when the driver
		// confirmed arrival.
		PRogDialog.showProgressDialog(theContext, "请稍等...");
		AppAction.getInstance().driverArrivalDestination(theTOBean.getId(),AMapTrackID,WXApplication.UserPF.readTID(),"", toBean.getKm(), new JsonCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.show(theContext, "网络不给力~");
			}

			@Override
			public void onResponse(BaseJsonEntity response, int id) {
				if ("200".equals(response.getCode())) {
					stopService(intent_service);
					//更新数据并显示在ui界面上
					toBean.setType("6");
					//记录订单流程
					TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
					otlBean.setName("抵达送货地址");
					otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
					toBean.getOrder_typelist().add(otlBean);
					updateViewData();
					tv_take_orders_btn.setText("到达目的地");
					tv_take_orders_btn.setVisibility(View.GONE);
					ll_bottom_lay1.setVisibility(View.GONE);
					ll_bottom_lay_btn.setVisibility(View.VISIBLE);

					// The unloading wait button is offered only for money type "1" orders whose
					// price the server has not yet fixed.
					if("1".equals(toBean.getMoneyType())&& 1 != toBean.getEdit_type()){
						tv_start_wait_btn.setVisibility(View.VISIBLE);
					}
					//清除轨迹ID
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
				tv_take_orders_btn.setEnabled(true);
				tv_take_orders_btn.setClickable(true);
			}
		});
	}

	/**
	 * 接口调用-到货付款完成订单
	 *
	 * @param theTOBean
	 */
	private void driverOverGetOrder(TakeOrdersBean theTOBean, String km, int waittime1, int waittime2) {
		// The parameters hold the wait seconds; the seconds go to the server and the minutes
		// strings go to the completion popup. Example: 600 and 90 seconds are sent as "600" and
		// "90", and converted to minutes for display.
		real_waittime1 = TimeUtil.secToMinutes(waittime1);
		real_waittime2 = TimeUtil.secToMinutes(waittime2);
		PRogDialog.showProgressDialog(theContext, "请稍等...");
		AppAction.getInstance().driverOverGetOrder(theTOBean.getId(), theTOBean.getKm(), waittime1 + "", waittime2 + "", new JsonCallback() {
			// Set only on a "200" reply, so onAfter opens the completion popup only once a final
			// price exists.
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
					// The bean's km can only rise: a bean value of 12.5 becomes 13.2 when the
					// server returns 13.2, but stays 12.5 when it returns 11. An empty or
					// non-numeric value throws.
					if(Double.parseDouble(toBean.getKm()) < Double.parseDouble(real_km)){
						toBean.setKm(real_km);
					}
					toBean.setPrice(real_price);
					// Edit type 1 marks the price as fixed by the server, so later redraws hide
					// the unloading wait button and show the price as income.
					toBean.setEdit_type(1);//实际付款实收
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
				// The completion popup opens only once the server has fixed the price. Request
				// code SelectPaymentMethod brings back the payment method.
				if(1 == toBean.getEdit_type()){
					tv_start_wait_btn.setVisibility(View.GONE);
				}

				tv_complete_order_btn.setEnabled(true);
				tv_complete_order_btn.setClickable(true);
				if (!priced) {
					return;
				}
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
	 * 接口调用-完成订单
	 *
	 * @param orderid
	 * @param km
	 * @param payGo
	 */
	private void driverOverOrder(String orderid, String km, String payGo) {
		// Sends the order id, km and a payment flag. On "200" it clears the saved track id, price
		// and start time. Flag "1" keeps the screen open, records this order as awaiting cash and
		// adds a step. Flags "0" and "2" mark the order done (type "2") and close the screen.
		PRogDialog.showProgressDialog(theContext, "请稍等...");
		AppAction.getInstance().driverOverOrder(orderid, km, payGo, new JsonCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.show(theContext, "网络不给力~");
			}

			@Override
			public void onResponse(BaseJsonEntity response, int id) {
				if (response != null && "200".equals(response.getCode())) {
					WXApplication.UserPF.saveAMapTrackID("");
					WXApplication.UserPF.saveOrderRealPrice("");
					WXApplication.UserPF.saveAmapTrackUploadLongTime("");
					// The step gets its time here, but a name is set and the step is added only on
					// the "1" path.
					TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
					otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
					iv_right_img_btn1.setVisibility(View.GONE);
					tv_start_wait_btn.setVisibility(View.GONE);
					ToastUtils.show(theContext, "订单完成!");
					if ("1".equals(payGo)) {
						tv_complete_order_btn.setText("已收现金");
						// Saving this order id is what makes updateViewData and onClick treat it
						// as the cash order from now on.
						WXApplication.UserPF.savePayGoOneOrderID(toBean.getId());
						//记录订单流程
						otlBean.setName("订单完成，司机发起支付");
						toBean.getOrder_typelist().add(otlBean);
						updateViewData();
					} else {
						tv_complete_order_btn.setVisibility(View.GONE);
						ll_bottom_lay_btn.setVisibility(View.GONE);
						toBean.setType("2");
						finish();
					}
				} else {
					// Unlike other branches, a null response is skipped here rather than read.
					if (response != null) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data or without RESULT_OK are ignored, leaving the order at its current
		// stage.
		if (data != null && RESULT_OK == resultCode) {
			if (RequestCodeConstant.TakePictureSetOut == requestCode) {
				// Set-out starts tracking and gathering and moves the order to type "5". Whether
				// startTrack adds a new track depends on uploadToTrack, which the
				// arrival-at-pickup call sets.
				startTrack();
				aMapTrackClient.setTrackId(trackId);
				aMapTrackClient.startGather(onTrackListener);
				toBean.setType("5");
				//记录订单流程
				TakeOrdersBean.OrderTypelistBean otlBean = new TakeOrdersBean.OrderTypelistBean();
				otlBean.setName("装车发货");
				otlBean.setOrderTime(TimeUtil.getNowDateTimeStr());
				toBean.getOrder_typelist().add(otlBean);
				updateViewData();
				tv_take_orders_btn.setText("到达送货地址");
				tv_take_orders_wait_btn1.setVisibility(View.GONE);
			}
			if (RequestCodeConstant.SelectPaymentMethod == requestCode) {
				// A payment method of "1" completes with flag "1" (cash still to collect); any
				// other value, including a missing extra, completes with "2".
				String payment_method_str = data.getStringExtra("payment_method");
				if ("1".equals(payment_method_str)) {
					//接口完成订单
					driverOverOrder(toBean.getId(), toBean.getKm(), "1");
				} else {
					//接口完成订单
					driverOverOrder(toBean.getId(), toBean.getKm(), "2");
				}
			}
		}
	}

	/******************Amap-Track******************/
	private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
		@Override
		public void onBindServiceCallback(int status, String msg) {
			LogUtils.logE("跟踪监听app", "onBindServiceCallback, status: " + status + ", msg: " + msg);
		}

		@Override
		public void onStartTrackCallback(int status, String msg) {
			if (status == 2005 || status == 2006) {
				// 已成功启动，调用 startGather() 启动采集上报
				LogUtils.logE("高德跟踪服务app", "启动服务成功/trackId:" + trackId);
				// The track id is set again right before gathering, so points go to the track id
				// current when the service reports it started.
				aMapTrackClient.setTrackId(trackId);
				aMapTrackClient.startGather(this);
			} else if (status == 2007) {
				// 服务已经启动
				LogUtils.logE("高德跟踪服务app", "服务已经启动");
			} else {
				LogUtils.logE("跟踪监听2app", "error onStartTrackCallback, status: " + status + ", msg: " + msg + ", trackId: " + trackId);
			}
		}

		@Override
		public void onStopTrackCallback(int status, String msg) {
			if (status == 2014) {
				// 成功停止轨迹服务
			} else {
				LogUtils.logE("跟踪监听3app", "error onStopTrackCallback, status: " + status + ", msg: " + msg);
			}
		}

		@Override
		public void onStartGatherCallback(int status, String msg) {
			if (status == 2010) {
				// 定位采集开启成功
				LogUtils.logE("定位采集1app", "error onStartGatherCallback, status: " + status + ", msg: " + msg);
				// When gathering starts, the upload service gets the order id, track id and
				// terminal id as strings, using the field values at this moment.
				intent_service.putExtra("orderid", toBean.getId());
				intent_service.putExtra("trackId", trackId + "");
				intent_service.putExtra("terminalId", terminalId + "");
				startService(intent_service);
			} else if (status == 2009) {
				// 定位采集已经开启
				LogUtils.logE("定位采集2app", "error onStartGatherCallback, status: " + status + ", msg: " + msg);
			} else {
				LogUtils.logE("定位采集3app", "error onStartGatherCallback, status: " + status + ", msg: " + msg);
			}
		}

		@Override
		public void onStopGatherCallback(int status, String msg) {
			if (status == 2013) {
				// 定位采集停止成功
			} else {
				LogUtils.logE("跟踪监听5app", "error onStopGatherCallback, status: " + status + ", msg: " + msg);
			}
		}
	};

	/**
	 * 查询里程
	 */
	private void queryTerminalKm(){
		// Looks the terminal up again by name and keeps its id in a local that shadows the field.
		// It then asks for the distance travelled on the track between the saved upload start and
		// now. Each failure closes the progress dialog and re-enables the bottom button, so the
		// driver can try again.
		PRogDialog.showProgressDialog(theContext, "请稍等...");
		aMapTrackClient.queryTerminal(new QueryTerminalRequest(5617L, CAR_TERMINAL_NAME), new SimpleOnTrackListener() {
			@Override
			public void onQueryTerminalCallback(QueryTerminalResponse response) {
				if (response.isSuccess()) {// 查询终端信息成功
					long terminalId = response.getTid();
					// A terminal id of zero or below means no usable terminal. Then, as when a
					// query fails, the dialog closes and the bottom button can be tapped again.
					if (0 < terminalId) {// 获取了终端的 terminalId 信息
						long curr = System.currentTimeMillis();
						// 没有记录上传开始时间时查询最近12小时
						long startTime = StringUtils.isEmpty(WXApplication.UserPF.readAmapTrackUploadLongTime()) ? curr - 12 * 3600000 : Long.parseLong(WXApplication.UserPF.readAmapTrackUploadLongTime());
						DistanceRequest distanceRequest = new DistanceRequest(5617L, terminalId, startTime, curr, trackId);
						LogUtils.logE("查询距离请求app", "terminalId：" + terminalId + "/trackId: " + trackId);
						aMapTrackClient.queryDistance(distanceRequest, new SimpleOnTrackListener() {
							@Override
							public void onDistanceCallback(DistanceResponse distanceResponse) {
								if (distanceResponse.isSuccess()) {
									// The distance comes back in metres and is converted to km for
									// the log: 15,320 m gives 15.32 km. The arrival report sends
									// the bean's km, not this value.
									double real_distance_km = distanceResponse.getDistance() / 1000.0;//实际行驶里程
									LogUtils.logE("行驶里程查询成功app", "共行驶: " + real_distance_km + "km");
									// Buffered points are uploaded first, and that upload's
									// success leads on to the arrival report. With an empty
									// buffer, arrival is reported straight away.
									if(WXApplication.pointsList.size() > 0){
										uploadAddPoints(toBean.getId(),trackId + "",WXApplication.UserPF.readTID(),WXApplication.pointsList);
									}else{
										driverArrivalDestination(toBean,trackId + "");
									}
								} else {
									LogUtils.logE("行驶里程查询失败app", distanceResponse.getErrorMsg());
									PRogDialog.ProgressDialogDismiss();
									tv_take_orders_btn.setEnabled(true);
									tv_take_orders_btn.setClickable(true);
								}
							}
						});
					}else{
						LogUtils.logE("终端不存在app", "请先使用轨迹上报示例页面创建终端和上报轨迹");
						PRogDialog.ProgressDialogDismiss();
						tv_take_orders_btn.setEnabled(true);
						tv_take_orders_btn.setClickable(true);
					}
				} else {
					LogUtils.logE("终端查询失败app", response.getErrorMsg());
					PRogDialog.ProgressDialogDismiss();
					tv_take_orders_btn.setEnabled(true);
					tv_take_orders_btn.setClickable(true);
				}
			}
		});
	}
}
