/*
 * Checks the driver's two order tabs on MainActivity against orders moved along on the test
 * server, and the rows the app stores for them. Each test logs in, posts the order steps with
 * advance, and only then opens MainActivity with start, so the tab's first load sees the final
 * server state. Lists fill asynchronously, so the tests wait for item counts or an idle refresh
 * before reading rows. storedOrders then reads the app's SQLite table to confirm that the stored
 * rows follow each order's state.
 */
package com.brilalix.driver;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.activity.MainActivity;
import com.brilalix.driver.activity.TakeOrdersDetailActivity;
import com.brilalix.driver.app.WXApplication;
import com.brilalix.driver.bean.TakeOrdersBean;
import com.brilalix.driver.database.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My ongoing and completed orders (MyOrdersFragment, the second tab of MainActivity). */
public class MyOrdersTest extends AppTestBase {

    /**
     * The steps after receipt_order that finish an order, posted in this order; orders 1 and 3 end
     * up stored with type 2 while the others stay at 1.
     */
    private static final String[] TO_COMPLETION = {"arrival_address", "deliver_goods", "arrival_destination", "over_getorder", "over_order"};

    /**
     * Set only by start; closeMain skips teardown when a test never opened the main screen.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Runs the rest of the lifecycle so the next test begins without a live MainActivity.
     */
    @After
    public void closeMain() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void driverSeesHisOngoingAndCompletedOrdersAndOpensOne() throws Exception {
        // Must come first: post reads the uid and session key that login stores in UserPF.
        login("13800000001");
        for (String id : new String[]{"1", "2", "3", "4", "5", "6"}) {
            advance(id, "receipt_order");
        }
        advance("1", TO_COMPLETION);
        advance("3", TO_COMPLETION);

        // Opened only after every step is posted, so the tab's first load sees the final server
        // state.
        MainActivity main = start();
        main.findViewById(R.id.tv_tab_my_orders).performClick();
        RecyclerView ongoing = main.findViewById(R.id.rv_ongoing_data_list);
        // Six taken orders minus the two completed leaves 4 ongoing.
        waitUntil(() -> ongoing.getAdapter().getItemCount() == 4);
        // Lays the list out before getChildAt is read, so its rows exist.
        layOut(ongoing);
        // Rows run by order id: row 0 is order 2 (44.40) and row 2 is order 5 (61.80), as in the
        // stored rows below.
        assertEquals("实时|立即用车|进行中|哈尔滨工业大学（南岗区西大直街92号）|群力新区（道里区群力第五大道）|货到付款|44.40|", shown(ongoing.getChildAt(0)));
        assertEquals("预约|2026-12-21 14:30|进行中|哈尔滨东站（道外区南直路）|中央大街（道里区中央大街88号）|群力新区（道里区群力第五大道）|松北万达（松北区世茂大道）|货到付款|61.80|",
                shown(ongoing.getChildAt(2)));

        main.findViewById(R.id.tv_order_completed).performClick();
        RecyclerView completed = main.findViewById(R.id.rv_completed_data_list);
        waitUntil(() -> completed.getAdapter().getItemCount() == 2);
        layOut(completed);
        // Row 0 is order 1 (37.50) and row 1 is order 3 (53.70).
        assertEquals("实时|立即用车|已完成|哈尔滨站（南岗区铁路街1号）|中央大街（道里区中央大街88号）|在线支付|37.50|", shown(completed.getChildAt(0)));
        assertEquals("预约|2026-12-20 09:00|已完成|香坊万达广场（香坊区中山路）|会展中心（南岗区红旗大街301号）|哈尔滨西站（南岗区哈西大街）|发货付款|53.70|",
                shown(completed.getChildAt(1)));
        // The row's order reaches TakeOrdersDetailActivity as a Serializable extra, which is read
        // back as order 3.
        completed.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TakeOrdersDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", ((TakeOrdersBean) detail.getSerializableExtra("TakeOrdersBean")).getId());

        assertEquals("1 2 37.50|2 1 44.40|3 2 53.70|4 1 30.00|5 1 61.80|6 1 36.90|", storedOrders());
    }

    @Test
    public void ordersGoToTheTabOfTheirStateAndTheirStoredRowsFollowIt() throws Exception {
        login("13800000001");
        for (String id : new String[]{"1", "2", "3", "4", "5"}) {
            advance(id, "receipt_order");
        }
        // Orders 1 to 3 stop one step further along each; order 4 is cancelled and order 5 is only
        // taken.
        advance("1", "arrival_address");
        advance("2", "arrival_address", "deliver_goods");
        advance("3", "arrival_address", "deliver_goods", "arrival_destination");
        advance("4", "order_cancel");

        MainActivity main = start();
        main.findViewById(R.id.tv_tab_my_orders).performClick();
        RecyclerView ongoing = main.findViewById(R.id.rv_ongoing_data_list);
        // Orders 1, 2, 3 and 5; the cancelled order 4 appears in neither tab.
        waitUntil(() -> ongoing.getAdapter().getItemCount() == 4);
        layOut(ongoing);
        for (int i = 0; i < 4; i++) {
            assertTrue(shown(ongoing.getChildAt(i)).contains("|进行中|"));
        }
        main.findViewById(R.id.tv_order_completed).performClick();
        BGARefreshLayout completedLayout = main.findViewById(R.id.bgarl_completed_refresh_layout);
        // The completed list stays empty, so an item count cannot tell loading from done; an idle
        // refresh status can.
        waitUntil(() -> completedLayout.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        RecyclerView completed = main.findViewById(R.id.rv_completed_data_list);
        assertEquals(0, completed.getAdapter().getItemCount());
        // The completed tab's first page leaves the ongoing list, and the trip of its order in transit, as they were.
        assertEquals(4, ongoing.getAdapter().getItemCount());
        assertEquals("2", WXApplication.UserPF.readAMapTrackID());
        // Order 4 has no stored row, and the types 4, 5 and 6 follow the last step of orders 1 to
        // 3.
        assertEquals("1 4 33.60|2 5 44.40|3 6 52.20|5 1 61.80|", storedOrders());

        advance("3", "over_getorder", "over_order");
        // Nothing reloads the completed tab by itself after the new posts, so a refresh is started
        // by hand.
        completedLayout.beginRefreshing();
        waitUntil(() -> completed.getAdapter().getItemCount() == 1);
        layOut(completed);
        assertEquals("预约|2026-12-20 09:00|已完成|香坊万达广场（香坊区中山路）|会展中心（南岗区红旗大街301号）|哈尔滨西站（南岗区哈西大街）|发货付款|53.70|",
                shown(completed.getChildAt(0)));
        // Completing order 3 rewrites its row from type 6 at 52.20 to type 2 at 53.70.
        assertEquals("1 4 33.60|2 5 44.40|3 2 53.70|5 1 61.80|", storedOrders());
    }

    @Test
    public void loggedOutTheTabAsksToLogIn() throws Exception {
        // No login here, so opening either tab shows the login toast and loads no rows.
        MainActivity main = start();
        main.findViewById(R.id.tv_tab_my_orders).performClick();
        assertTrue(ShadowToast.showedToast("请您登录"));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_ongoing_data_list)).getAdapter().getItemCount());
        main.findViewById(R.id.tv_order_completed).performClick();
        assertEquals("请您登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_completed_data_list)).getAdapter().getItemCount());
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Moves a taken order on, posting to the stand-in server what the app's order screens post (AppAction). */
    private void advance(String orderid, String... steps) throws Exception {
        // Steps are posted in the given order, and post asserts that each one is accepted, so a
        // step the server refuses fails the test.
        for (String step : steps) {
            post(step, orderid);
        }
    }

    private void post(String key, String orderid) throws Exception {
        // uid and session_key come from the login; the other fields go with every step unchanged.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", WXApplication.UserPF.readUserId())
                .addFormDataPart("session_key", WXApplication.UserPF.readSessionKey())
                .addFormDataPart("orderid", orderid)
                .addFormDataPart("lkm", "7")
                .addFormDataPart("waittime1", "60")
                .addFormDataPart("waittime2", "120")
                .addFormDataPart("payGo", "0");
        // Only deliver_goods carries a photo: a four-byte body typed image/jpeg in the part
        // zh_pic.
        if ("deliver_goods".equals(key)) {
            form.addFormDataPart("zh_pic", "set_out.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{-1, -40, -1, -39}));
        }
        // For example, the key arrival_address posts to base() + "api/arrival_address".
        Request request = new Request.Builder().url(base() + "api/" + key).post(form.build()).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        // The server's whole reply is the assertion message, so a refused step shows why it
        // failed.
        assertEquals(answer, "200", JSON.parseObject(answer).getString("code"));
    }

    /** "my_orderid type price|" of every row the app stored, by order id. */
    private static String storedOrders() {
        SQLiteDatabase db = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // The CAST gives numeric order, so "10" follows "9"; as text it would sort before "2".
        Cursor c = db.rawQuery("SELECT my_orderid, type, price FROM my_order_list_table ORDER BY CAST(my_orderid AS INTEGER)", null);
        String rows = "";
        while (c.moveToNext()) {
            rows += c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + "|";
        }
        c.close();
        db.close();
        return rows;
    }

}
