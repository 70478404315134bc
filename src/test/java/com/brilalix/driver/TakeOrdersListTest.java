/*
 * Drives the main screen under Robolectric to check the open-orders list and the work-state switch
 * that hides or reloads it. Each test logs a driver in, builds the activity through start(), polls
 * with waitUntil until asynchronous loads land, and then asserts rendered rows, toasts and started
 * intents. Paging runs in steps: the first page gives 10 rows, the next adds 3 for 13, and a
 * further pull gives only the no-more-data toast. Tests that need a position grant fine location
 * and feed GPS fixes before reading the list.
 */
package com.brilalix.driver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilalix.driver.activity.DriverJoinActivity;
import com.brilalix.driver.activity.HitchRideListActivity;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.activity.MainActivity;
import com.brilalix.driver.activity.TakeOrdersDetailActivity;
import com.brilalix.driver.activity.popup.TakeOrdersPopActivity;
import com.brilalix.driver.bean.TakeOrdersBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's list of open orders (TakeOrdersFragment in MainActivity). */
public class TakeOrdersListTest extends AppTestBase {

    /**
     * Set by start() and torn down by closeMain; null before start and after a test destroys the
     * activity itself.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void closeMain() {
        // The work-state test destroys the activity and clears this field, so tearing it down
        // again is skipped.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void driverSeesTheCitysOpenOrdersAndOpensThem() throws Exception {
        // Granted before the activity is built, since feedPositionUntilShown waits for the screen
        // to show a fix it receives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("13800000001");
        MainActivity main = start();
        feedPositionUntilShown(main);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // shown() gives each text followed by a bar, so the two buttons concatenate into one
        // string to compare.
        assertEquals("工作中|暂停工作|", shown(main.findViewById(R.id.tv_working_state_btn)) + shown(main.findViewById(R.id.tv_working_state_btn2)));
        // RecyclerView children exist only after a layout pass, so the child count and rows are
        // read afterwards.
        layOut(list);
        assertEquals(10, list.getChildCount());
        // A row reads type, time, price, start, way points, end, payment and the grab button; the
        // reserved row below carries one way point, hence one more address.
        assertEquals("实时|立即用车|33.60|哈尔滨站（南岗区铁路街1号）|中央大街（道里区中央大街88号）|在线支付|抢单|", shown(list.getChildAt(0)));
        assertEquals("实时|立即用车|44.40|哈尔滨工业大学（南岗区西大直街92号）|群力新区（道里区群力第五大道）|货到付款|抢单|", shown(list.getChildAt(1)));
        assertEquals("预约|2026-12-20 09:00|52.20|香坊万达广场（香坊区中山路）|会展中心（南岗区红旗大街301号）|哈尔滨西站（南岗区哈西大街）|发货付款|抢单|",
                shown(list.getChildAt(2)));

        // Tapping the row opens the detail screen, while its grab button opens the popup; both
        // carry the same order bean, id 3.
        list.getChildAt(2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TakeOrdersDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", ((TakeOrdersBean) detail.getSerializableExtra("TakeOrdersBean")).getId());
        list.getChildAt(2).findViewById(R.id.tv_take_order_btn).performClick();
        Intent take = shadowOf(main).getNextStartedActivity();
        assertEquals(TakeOrdersPopActivity.class.getName(), take.getComponent().getClassName());
        assertEquals("3", ((TakeOrdersBean) take.getSerializableExtra("TakeOrdersBean")).getId());
        main.findViewById(R.id.tv_go_hitch_ride_btn).performClick();
        assertEquals(HitchRideListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void workStateSwitchSendsThePositionAndHidesOrReloadsTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("13800000001");
        MainActivity main = start();
        feedPositionUntilShown(main);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Page 2 is loaded first, so the later reload can be seen dropping the list back from 13
        // to 10.
        loadMore(main);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);

        main.findViewById(R.id.tv_working_state_btn2).performClick();
        waitUntil(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("休息中|开始工作|", shown(main.findViewById(R.id.tv_working_state_btn)) + shown(main.findViewById(R.id.tv_working_state_btn2)));
        assertEquals(View.GONE, main.findViewById(R.id.m_refreshLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_work_img).getVisibility());
        // The switch sent the fix that feedPositionUntilShown fed, as latitude,longitude.
        assertEquals("45.7606,126.6264", server.position("1"));

        ShadowToast.reset();
        // Switching back to work shows the list again and reloads page 1, so the count returns to
        // 10.
        main.findViewById(R.id.tv_working_state_btn).performClick();
        waitUntil(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("工作中|暂停工作|", shown(main.findViewById(R.id.tv_working_state_btn)) + shown(main.findViewById(R.id.tv_working_state_btn2)));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_work_img).getVisibility());
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        // Back from another screen: the profile from the server keeps him working, and the list starts again at page 1.
        loadMore(main);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        // A pause and resume stands for returning from another screen; the list reloads from page
        // 1.
        controller.pause().resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        layOut(list);
        assertEquals(10, list.getChildCount());

        // Leaving the main screen before the driver's state comes back: the answer finds no screen and is dropped.
        controller.pause().resume().pause().stop().destroy();
        controller = null;
        // Lets the outstanding request finish within this test after the activity is gone.
        waitForRequests();
    }

    @Test
    public void pagingEndsWithNoMoreDataAndRefreshStartsAgain() throws Exception {
        // No permission and no fix here: the list loads without a position.
        login("13800000001");
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        loadMore(main);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        loadMore(main);
        // The third pull returns nothing new, so only the toast shows and the row count stays at
        // 13.
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        layOut(list);
        assertEquals(13, list.getChildCount());
        assertEquals("预约|2026-12-24 16:00|45.60|香坊万达广场（香坊区中山路）|老道外（道外区靖宇街）|发货付款|抢单|", shown(list.getChildAt(12)));

        // Refreshed from the bottom of the list, where the user pulled it up.
        list.scrollToPosition(12);
        // Idling 100 ms lets the scroll to the last row settle before the refresh tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(R.id.tv_refresh_rv_btn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        layOut(list);
        assertEquals(10, list.getChildCount());
    }

    @Test
    public void loggedOutGoesToLoginAndAnUnapprovedDriverToJoin() throws Exception {
        // Without a login, the pause button only toasts and starts the login screen.
        MainActivity main = start();
        main.findViewById(R.id.tv_working_state_btn2).performClick();
        assertEquals("请您登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // This driver is not approved; the resume reloads the list so a row is available to tap.
        login("13800000009");
        controller.pause().resume();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        layOut(list);
        View row = list.getChildAt(0);
        // Four taps: the pause button, a row, its grab button and the row's first path entry; each
        // must send the driver to join.
        for (View tapped : new View[]{main.findViewById(R.id.tv_working_state_btn2), row, row.findViewById(R.id.tv_take_order_btn),
                ((RecyclerView) row.findViewById(R.id.rv_path_data_list)).getChildAt(0)}) {
            // Cleared before every tap, so each check sees the toast of that tap alone.
            ShadowToast.reset();
            tapped.performClick();
            assertEquals("请您先加盟", ShadowToast.getTextOfLatestToast());
            Intent join = shadowOf(main).getNextStartedActivity();
            assertEquals(DriverJoinActivity.class.getName(), join.getComponent().getClassName());
            assertEquals("3", join.getStringExtra("intent_user_type"));
        }
        // Nothing was switched for this driver, so no position reached the server.
        assertNull(server.position("2"));
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so views can be queried at
        // once.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Fixes from the GPS, as the device reports them, until the main screen shows the position. */
    private static void feedPositionUntilShown(final MainActivity main) throws Exception {
        final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        waitUntil(() -> {
            // Each round moves the clock 2.5 s on, so every fix carries a later wall time and
            // elapsed-realtime than the one before.
            ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(45.7606);
            fix.setLongitude(126.6264);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            shadowOf(lm).simulateLocation(fix);
            // The round ends once the positioning text reads the fed latitude and longitude.
            return "45.7606,126.6264|".equals(shown(main.findViewById(R.id.tv_positioning_txt)));
        });
    }

    /** Pulls the list up once the previous load has ended (the layout ends it 300 ms later). */
    private static void loadMore(MainActivity main) throws Exception {
        final BGARefreshLayout layout = main.findViewById(R.id.m_refreshLayout);
        waitUntil(() -> {
            // Idles 100 ms per poll; with the layout ending a load 300 ms later, that takes about
            // three polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !layout.isLoadingMore();
        });
        // Starting a load while one is still running could be ignored, which is why the wait above
        // comes first.
        layout.beginLoadingMore();
    }

}
