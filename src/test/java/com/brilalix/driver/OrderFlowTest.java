package com.brilalix.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.track.AMapTrackClient;
import com.brilalix.driver.activity.DriveRouteActivity;
import com.brilalix.driver.activity.MainActivity;
import com.brilalix.driver.activity.OrderTrackSearchActivity;
import com.brilalix.driver.activity.TakeOrdersDetailActivity;
import com.brilalix.driver.app.RequestCodeConstant;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.service.UploadPointsService;
import com.brilalix.driver.service.WaitTimeService1;
import com.brilalix.driver.service.WaitTimeService2;
import com.brilalix.driver.weight.MyDialog;
import com.brilalix.driver.weight.SlideButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking an order from the main list and driving it to completion: the v1 detail screen
 * by its slide button, each payment kind, the cancel, the contacts menu, navigation, the refused
 * steps, and the variants opened by explicit intent.
 */
public class OrderFlowTest extends AppTestBase {

    private Application app;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /** The app's services, run as Android would run them once started, by intent action. */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    /** The payment pop-up the detail screen asked for last. */
    private IntentForResult asked;

    @Test
    public void cashOnDeliveryOrderFromTheListToCompletion() throws Exception {
        startMain();
        // Row 1 is order 2. Tapping its take button opens the take pop-up, not the detail screen.
        Activity pop = start(clickRow(R.id.recyclerView, 1, R.id.tv_take_order_btn)); // order 2, 货到付款
        // Distance from the device fix 45.75,126.63 set in startMain to order 2's pickup.
        assertEquals("0.26公里\n距离您", text(pop, R.id.tv_distance_you_km_str));
        pop.findViewById(R.id.iv_go_look_map_btn).performClick();
        Activity navi = start(shadowOf(pop).getNextStartedActivity());
        // Path row 1 is the destination. Navigation starts from the device fix, so its latitude is
        // 45.75.
        row(navi, R.id.rv_path_data_list_pop, 1).performClick();
        assertEquals("群力新区", AmapNaviPage.getLastParams().getEnd().getName());
        assertEquals(45.75, AmapNaviPage.getLastParams().getStart().getCoordinate().latitude, 1e-9);

        pop.findViewById(R.id.tv_take_order_pop_btn).performClick();
        answer("确定抢单？", true);
        waitForToast("接单成功");
        Activity detail = start(shadowOf(pop).getNextStartedActivity());
        assertEquals("到达发货位置", tips(detail));
        // Server type 1 means taken. It later goes to 5 after the departure photo, 6 when payment
        // is asked, and 2 when complete.
        assertEquals("1", serverOrder("2").getString("type"));

        slide(detail);
        waitForToast("到达发货地址");
        assertEquals("装车完成,拍照出发", tips(detail));
        slide(detail);
        takeDeparturePhoto(detail);
        assertEquals("到达送货地址", tips(detail));
        assertEquals("5", serverOrder("2").getString("type"));
        // Two fixes 2.5 s apart give the trip points to upload at the next arrival.
        feed(45.7420, 126.6000);
        feed(45.7350, 126.5560);
        // Trace correction cannot reach AMap here; its failure path uploads the points and reports
        // the arrival. Offline, the points stay and so does the state, for the next slide.
        offline(() -> slide(detail));
        assertEquals("到达送货地址", tips(detail));
        assertFalse(WXApplication.pointsList.isEmpty());
        assertEquals("5", serverOrder("2").getString("type"));
        slide(detail);
        waitForToast("抵达送货地址!");
        assertEquals("完成订单", tips(detail));

        // Offline, no price can be fixed, so no payment pop-up opens.
        offline(() -> slide(detail));
        assertEquals("完成订单", tips(detail));
        // A start may be queued, but not the payment pop-up's request code.
        assertTrue(shadowOf(detail).peekNextStartedActivityForResult() == null
                || shadowOf(detail).peekNextStartedActivityForResult().requestCode != RequestCodeConstant.SelectPaymentMethod);
        slide(detail);
        asked = nextForResult(detail);
        Activity complete = start(asked.intent);
        assertEquals("9.8公里", text(complete, R.id.tv_real_km_num_str));
        String price = serverOrder("2").getString("price"); // fixed with the waiting time by over_getorder
        assertEquals(price, text(complete, R.id.tv_real_pay_money_str));
        pay(detail, complete, R.id.tv_initiate_payment_pop_btn);
        assertEquals("等待付款中右滑已收现金", tips(detail));
        // Once payment has been asked for, the cancel button is hidden.
        assertFalse(detail.findViewById(R.id.iv_right_img_btn1).isShown());
        assertEquals("6", serverOrder("2").getString("type"));
        // Initiating payment on delivery moves payGo from 0 to 1.
        assertEquals("1", serverOrder("2").getString("payGo"));

        slide(detail);
        answer("确定已收现金？", true);
        waitForToast("订单完成!");
        assertTrue(detail.isFinishing());
        assertEquals("2", serverOrder("2").getString("type"));
        // The money received is the price fixed at over_getorder.
        assertEquals(price, serverOrder("2").getString("getmoney"));

        // The finished order, opened from 订单 › 已完成, shows the recorded track.
        Activity finished = openMyOrder(R.id.tv_order_completed, R.id.rv_completed_data_list, 0);
        assertEquals(price + "元", text(finished, R.id.tv_really_get_money));
        finished.findViewById(R.id.iv_go_see_map_img).performClick();
        Intent map = shadowOf(finished).getNextStartedActivity();
        assertEquals(OrderTrackSearchActivity.class.getName(), map.getComponent().getClassName());
        start(map);
        // Any toast but 暂无轨迹 means the uploaded points were found as a track.
        assertNotEquals("暂无轨迹", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineAndPayOnShipmentOrdersComplete() throws Exception {
        startMain();
        // 在线支付 (order 1): the last slide completes it with payGo "0".
        Activity online = start(clickRow(R.id.recyclerView, 0, 0));
        assertEquals("接单", tips(online));
        driveToDestination(online);
        slide(online);
        waitForToast("订单完成!");
        assertTrue(online.isFinishing());
        assertEquals("2", serverOrder("1").getString("type"));
        assertEquals("0", serverOrder("1").getString("payGo"));

        // 发货付款 already paid (order 3, payGo "2"): completes without asking.
        Activity paid = start(clickRow(R.id.recyclerView, 2, 0));
        driveToDestination(paid);
        slide(paid);
        waitForToast("订单完成!");
        assertTrue(paid.isFinishing());
        assertEquals("2", serverOrder("3").getString("type"));

        // 发货付款 not yet paid (order 6): the driver confirms the cash; declining keeps it waiting.
        Activity cash = start(clickRow(R.id.recyclerView, 5, 0));
        driveToDestination(cash);
        slide(cash);
        // Declining keeps type 6 and the waiting text, so the same slide can be repeated.
        answer("确定已收现金？", false);
        assertEquals("等待付款中右滑已收现金", tips(cash));
        assertEquals("6", serverOrder("6").getString("type"));
        slide(cash);
        answer("确定已收现金？", true);
        waitForToast("订单完成!");
        assertTrue(cash.isFinishing());
        assertEquals("2", serverOrder("6").getString("type"));
        assertEquals("2", serverOrder("6").getString("payGo"));

        // A finished order not paid on delivery shows its planned route.
        Activity finished = openMyOrder(R.id.tv_order_completed, R.id.rv_completed_data_list, 0);
        // Order ids are shown after the prefix "订单号  ", with two spaces, which is stripped here.
        assertEquals("ZJ00000001", text(finished, R.id.tv_take_order_num).replace("订单号  ", ""));
        finished.findViewById(R.id.iv_go_see_map_img).performClick();
        assertEquals(DriveRouteActivity.class.getName(), shadowOf(finished).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenOrderContactsNavigationCancelAndRefusedSteps() throws Exception {
        startMain();
        Activity detail = start(clickRow(R.id.recyclerView, 3, 0)); // order 4
        // A second screen on order 4, opened before the take, still shows 接单 after the first
        // screen takes the order.
        Activity stale = start(clickRow(R.id.recyclerView, 3, 0));
        slide(detail);
        waitForToast("接单成功");
        slide(stale);
        // The server refuses the second take, and the stale screen keeps its state.
        waitForToast("手慢了，该订单已被接走或已取消");
        assertEquals("接单", tips(stale));

        // Contacts: the user, the order contact and the receiver are dialled; an empty number is said.
        assertEquals("tel:13900000014", dial(detail, 0));
        assertEquals("tel:13900000014", dial(detail, 1));
        assertEquals("tel:13900000024", dial(detail, 2));
        // Row 9 is order 10, which has no receiver number.
        Activity noReceiver = start(clickRow(R.id.recyclerView, 9, 0)); // order 10
        // Null means no dialler was started, only the toast.
        assertNull(dial(noReceiver, 2));
        assertEquals("收货方电话为空", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tv_open_navigation_btn).performClick();
        row(start(shadowOf(detail).getNextStartedActivity()), R.id.rv_path_data_list_pop, 0).performClick();
        assertEquals("中央大街", AmapNaviPage.getLastParams().getEnd().getName());

        // The same order opened from 订单 › 进行中, then cancelled on the first screen.
        Activity again = openMyOrder(R.id.tv_order_ongoing, R.id.rv_ongoing_data_list, 0);
        assertEquals("到达发货位置", tips(again));
        detail.findViewById(R.id.iv_right_img_btn1).performClick();
        answer("确定取消订单？", false);
        // Declining the cancel leaves the order taken, type 1.
        assertEquals("1", serverOrder("4").getString("type"));
        detail.findViewById(R.id.iv_right_img_btn1).performClick();
        answer("确定取消订单？", true);
        waitForToast("成功取消订单并退款");
        assertTrue(detail.isFinishing());
        // Type 3 is cancelled.
        assertEquals("3", serverOrder("4").getString("type"));

        // This screen still shows the pre-cancel state, and the server refuses the step by the
        // order's current state.
        slide(again);
        waitForToast("订单当前状态为“已取消”，不能进行此操作");
        assertEquals("到达发货位置", tips(again));

        // An order cancelled on its way stops its track upload, and the closed screen its 10-second refresh.
        runServices(); // the cancel above stopped the upload service, which was not running
        // Built through a controller so the screen can be destroyed and its handler inspected
        // afterwards.
        ActivityController<TakeOrdersDetailActivity> onWay = Robolectric.buildActivity(TakeOrdersDetailActivity.class,
                clickRow(R.id.recyclerView, 6, 0)).setup();
        slide(onWay.get());
        waitForToast("接单成功");
        slide(onWay.get());
        waitForToast("到达发货地址");
        slide(onWay.get());
        takeDeparturePhoto(onWay.get());
        // The departure photo starts the track upload service, picked up by runServices in
        // takeDeparturePhoto.
        assertTrue(running.containsKey(".service.UploadPointsService"));
        onWay.get().findViewById(R.id.iv_right_img_btn1).performClick();
        answer("确定取消订单？", true);
        waitForToast("成功取消订单并退款");
        runServices();
        assertFalse(running.containsKey(".service.UploadPointsService"));
        onWay.pause().stop().destroy();
        // After destroy, no refresh runnable may remain posted on the screen's handler.
        assertFalse(((Handler) field(onWay.get(), "mhandle")).hasCallbacks((Runnable) field(onWay.get(), "timeRunable")));
    }

    @Test
    public void detailVariantsOnTheTrackService() throws Exception {
        startMain();
        // TakeOrdersDetailActivity2 with order 2 (货到付款, 9.8 km): the arrival sends the order's km.
        Activity v2 = start(variant("TakeOrdersDetailActivity2", clickRow(R.id.recyclerView, 1, R.id.tv_take_order_btn)));
        press(v2, "确定抢单？", "接单成功");
        press(v2, "确定已到达发货地址？", "到达发货地址");
        v2.findViewById(R.id.tv_take_orders_btn).performClick();
        takeDeparturePhoto(v2);
        waitForTrackUpload();
        feed(45.7420, 126.6000);
        feed(45.7350, 126.5560);
        press(v2, "确定已到达送货地址？", "抵达送货地址!");
        // The order's listed 9.8 km replaces the lkm of 7 posted elsewhere.
        assertEquals("9.8", serverOrder("2").getString("lkm"));
        offline(() -> v2.findViewById(R.id.tv_complete_order_btn).performClick());
        // Offline, the button stays enabled so completion can be retried.
        assertTrue(v2.findViewById(R.id.tv_complete_order_btn).isEnabled());
        assertTrue(shadowOf(v2).peekNextStartedActivityForResult() == null
                || shadowOf(v2).peekNextStartedActivityForResult().requestCode != RequestCodeConstant.SelectPaymentMethod);
        Activity complete = complete(v2);
        assertEquals("9.8公里", text(complete, R.id.tv_real_km_num_str));
        // With no waiting time, the price equals order 2's listed 44.40.
        assertEquals("44.40", text(complete, R.id.tv_real_pay_money_str));
        pay(v2, complete, R.id.tv_received_payment_pop_btn);
        assertTrue(v2.isFinishing());
        assertEquals("2", serverOrder("2").getString("type"));

        // TakeOrdersDetailActivity3 with order 8 (货到付款, 5 km): its wait-time services are billed.
        Activity v3 = start(variant("TakeOrdersDetailActivity3", clickRow(R.id.recyclerView, 7, R.id.tv_take_order_btn)));
        press(v3, "确定抢单？", "接单成功");
        press(v3, "确定已到达发货地址？", "到达发货地址");
        v3.findViewById(R.id.tv_take_orders_wait_btn1).performClick();
        answer("确定开始等时？", true);
        runServices();
        // 130 s of loading wait shows as whole minutes: 2分钟.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertEquals("暂停等时", text(v3, R.id.tv_take_orders_wait_btn1));
        assertEquals("2分钟", text(v3, R.id.tv_loading_etc_minutes_str));
        v3.findViewById(R.id.tv_take_orders_btn).performClick();
        takeDeparturePhoto(v3);
        waitForTrackUpload();
        feed(45.7900, 126.6700);
        press(v3, "确定已到达送货地址？", "抵达送货地址!");
        v3.findViewById(R.id.tv_start_wait_btn).performClick();
        answer("确定开始等时？", true);
        runServices();
        // 70 s of unloading wait shows as 1分钟, so the bill has 2 + 1 minutes of waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        complete = complete(v3);
        assertEquals("2分钟", text(complete, R.id.tv_loading_wait_time_str));
        assertEquals("1分钟", text(complete, R.id.tv_unloading_wait_time_str));
        assertEquals("31.50", text(complete, R.id.tv_real_pay_money_str));
        pay(v3, complete, R.id.tv_received_payment_pop_btn);
        assertEquals("31.50", serverOrder("8").getString("getmoney"));
    }

    @Test
    public void timedTakePopUpAndCancelledOrderPopUp() throws Exception {
        startMain();
        Intent order3 = clickRow(R.id.recyclerView, 2, R.id.tv_take_order_btn); // 预约, 发货付款
        Activity timed = start(variant("popup.TakeOrdersPopActivity2", order3));
        // Three-second countdown before the take button appears. Idling 4 s passes it.
        assertEquals("3秒后抢单", text(timed, R.id.tv_pop_foot_btn1));
        assertFalse(timed.findViewById(R.id.tv_take_order_pop_btn).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(timed.findViewById(R.id.tv_take_order_pop_btn).isShown());
        timed.findViewById(R.id.tv_take_order_pop_btn).performClick();
        waitForToast("接单成功");
        Intent opened = shadowOf(timed).getNextStartedActivity();
        assertEquals(TakeOrdersDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity detail = start(opened);
        assertEquals("预约", text(detail, R.id.tv_take_order_state));
        assertEquals("到达发货位置", tips(detail));
        assertEquals("1", serverOrder("3").getString("type"));

        Activity cancelled = start(variant("popup.CancelOrderPopActivity", clickRow(R.id.recyclerView, 4, R.id.tv_take_order_btn)));
        assertEquals("61.80", text(cancelled, R.id.tv_order_price));
        // Row 4 is order 5, and its four stops give four path rows.
        assertEquals(4, ((ViewGroup) cancelled.findViewById(R.id.rv_path_data_list_pop)).getChildCount());
        cancelled.findViewById(R.id.tv_pop_foot_btn1).performClick();
        assertTrue(cancelled.isFinishing());
    }

    /** The services and the main screen a test started. */
    @After
    public void stopServicesAndMain() {
        // Services are destroyed here so none keeps running into the next test.
        for (ServiceController<? extends Service> c : running.values()) {
            c.destroy();
        }
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Logs in, opens the main screen with the device at 45.75,126.63 and waits for the order list. */
    private void startMain() throws Exception {
        login("13800000001");
        app = RuntimeEnvironment.getApplication();
        // Granted up front so location, camera and photo storage proceed without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Fixes are fed until the app stores one. An early fix can arrive before the app listens
        // for location.
        waitUntil(() -> {
            feed(45.75, 126.63);
            return "45.75".equals(WXApplication.UserPF.readUserLAT());
        });
        // The main list holds the 10 open orders the row indexes below rely on.
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 10);
    }

    /** A GPS fix 2.5 s after the previous one, as the device's LocationManager gives it. */
    private void feed(double lat, double lng) {
        // Moving the clock first gives each fix a later time than the previous one.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        l.setExtras(extras);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idling delivers the fix to listeners on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity an intent names, after a trip through a Parcel as between processes. */
    private Activity start(Intent intent) throws Exception {
        // The parcel round trip serializes the extras, so the started screen gets copies, and an
        // extra that cannot be parcelled fails here.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), copy)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The order of a list intent, sent by explicit intent to an activity of the app. */
    private Intent variant(String activity, Intent withOrder) {
        // Only the extras are copied. The component is replaced by the named activity.
        return new Intent().setClassName(app, "com.brilalix.driver.activity." + activity).putExtras(withOrder);
    }

    private View row(Activity a, int listId, int index) {
        View list = a.findViewById(listId);
        // Rows are laid out only after measure and layout. A 20000 px height lets every row of the
        // list exist as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return ((ViewGroup) list).getChildAt(index);
    }

    /** Taps a row of a list on the main screen (or a view in it) and returns what it started. */
    private Intent clickRow(int listId, int index, int viewId) {
        View row = row(main, listId, index);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private Activity openMyOrder(int tabId, int listId, int index) throws Exception {
        main.findViewById(R.id.tv_tab_my_orders).performClick();
        main.findViewById(tabId).performClick();
        waitUntil(() -> ((RecyclerView) main.findViewById(listId)).getAdapter().getItemCount() > index);
        return start(clickRow(listId, index, R.id.ll_item_root_view));
    }

    /** Drags the slide button's thumb from the left end to the right end and lets go. */
    private static void slide(Activity a) {
        // Clearing toasts first lets a following waitForToast see only what this slide caused.
        ShadowToast.reset();
        View s = a.findViewById(R.id.slideButton);
        long t = SystemClock.uptimeMillis();
        float y = s.getHeight() / 2f;
        // Touching at x = y, half the height, puts the finger on the thumb at the left end. It
        // then moves to the full width.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, y, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, s.getWidth(), y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, s.getWidth(), y, 0));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The slide button's text. */
    private static String tips(Activity a) throws Exception {
        Field f = SlideButton.class.getDeclaredField("mTipsTxt");
        f.setAccessible(true);
        return (String) f.get(a.findViewById(R.id.slideButton));
    }

    /** Taps the bottom button of TakeOrdersDetailActivity2/3, confirms, and waits for the toast. */
    private static void press(Activity a, String question, String toast) throws Exception {
        a.findViewById(R.id.tv_take_orders_btn).performClick();
        answer(question, true);
        waitForToast(toast);
    }

    private static void answer(String question, boolean yes) {
        // Cleared before the click, so a later waitForToast cannot match an earlier toast.
        ShadowToast.reset();
        MyDialog d = (MyDialog) ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString());
        (yes ? d.positive : d.negative).performClick();
    }

    private static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks a contacts menu entry; the number the dialler opens with, or null when none opens. */
    private String dial(Activity a, int entry) {
        ShadowToast.reset();
        a.findViewById(R.id.iv_right_img_btn2).performClick();
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(entry).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // A start that is not a dial comes back as its whole intent, so the assertion shows what
        // opened.
        return dial == null ? null : Intent.ACTION_DIAL.equals(dial.getAction()) ? dial.getDataString() : dial.toString();
    }

    /** Takes a photo in TakePictureSetOutActivity, confirms the departure and hands the result back. */
    private void takeDeparturePhoto(Activity detail) throws Exception {
        IntentForResult photo = shadowOf(detail).getNextStartedActivityForResult();
        Activity setOut = start(photo.intent);
        setOut.findViewById(R.id.iv_set_out_photo).performClick();
        IntentForResult camera = shadowOf(setOut).getNextStartedActivityForResult();
        // The photo is written to the EXTRA_OUTPUT uri, as a camera app would write it.
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(setOut).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        setOut.findViewById(R.id.tv_confirm_set_out_btn).performClick();
        waitUntil(setOut::isFinishing);
        // The detail screen gets the photo screen's own result code and data.
        shadowOf(detail).receiveResult(photo.intent, shadowOf(setOut).getResultCode(), shadowOf(setOut).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The departure starts the upload service, which is created here.
        runServices();
    }

    /** On the v1 screen, from an open order: take, arrive, photo, drive and arrive at the destination. */
    private void driveToDestination(Activity detail) throws Exception {
        slide(detail);
        waitForToast("接单成功");
        slide(detail);
        waitForToast("到达发货地址");
        slide(detail);
        takeDeparturePhoto(detail);
        // A fix between pickup and destination gives the trip at least one point.
        feed(45.7600, 126.6400);
        slide(detail);
        waitForToast("抵达送货地址!");
    }

    /** Taps 完成订单 of TakeOrdersDetailActivity2/3 and opens the payment pop-up it asks for. */
    private Activity complete(Activity detail) throws Exception {
        detail.findViewById(R.id.tv_complete_order_btn).performClick();
        runServices();
        asked = nextForResult(detail);
        return start(asked.intent);
    }

    /** Taps a button of the payment pop-up, hands its answer back and waits for the completion. */
    private void pay(Activity detail, Activity complete, int button) throws Exception {
        ShadowToast.reset();
        complete.findViewById(button).performClick();
        shadowOf(detail).receiveResult(asked.intent, shadowOf(complete).getResultCode(), shadowOf(complete).getResultIntent());
        waitForToast("订单完成!");
    }

    /** Waits until the track stand-in gathers fixes and the app's upload service runs. */
    private void waitForTrackUpload() throws Exception {
        waitUntil(() -> {
            runServices();
            return AMapTrackClient.isGathering() && running.containsKey(".service.UploadPointsService");
        });
    }

    /**
     * The payment pop-up the detail screen asks for (code SelectPaymentMethod), once it is asked for. The app's
     * queue of started activities also keeps the plain starts before it (code -1), newest first.
     */
    private static IntentForResult nextForResult(Activity a) throws Exception {
        waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null
                && shadowOf(a).peekNextStartedActivityForResult().requestCode == RequestCodeConstant.SelectPaymentMethod);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Creates the services the app started and destroys those it stopped. */
    private void runServices() {
        Map<String, Class<? extends Service>> services = new HashMap<>();
        services.put(".service.UploadPointsService", UploadPointsService.class);
        services.put(".service.WaitTimeService1", WaitTimeService1.class);
        services.put(".service.WaitTimeService2", WaitTimeService2.class);
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            // Only the app's three services are run, and only once each. A repeated start of a
            // running one is ignored.
            if (services.containsKey(i.getAction()) && !running.containsKey(i.getAction())) {
                // startCommand is called with flags 0 and startId 1.
                running.put(i.getAction(), Robolectric.buildService(services.get(i.getAction()), i).create().startCommand(0, 1));
            }
        }
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            // Stopping a service that is not running finds nothing to destroy.
            ServiceController<? extends Service> stopped = running.remove(i.getAction());
            if (stopped != null) {
                stopped.destroy();
            }
        }
    }

    /** The order as the stand-in server holds it (order_details, as the driver). */
    private JSONObject serverOrder(String id) throws Exception {
        Request request = new Request.Builder().url(base() + "api/order_details")
                .post(new FormBody.Builder().add("orderid", id).add("uid", "1").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // order_details arrives as a JSON string inside obj, so it is parsed a second time.
            return JSON.parseObject(JSON.parseObject(response.body().string()).getJSONObject("obj").getString("order_details"));
        }
    }
}
