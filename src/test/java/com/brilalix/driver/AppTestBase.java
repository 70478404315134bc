package com.brilalix.driver;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import server.DriverServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server on a free port of this machine, with the app's
 * base-URL setting pointed at it, and with the app's process-wide singletons reset as a new process
 * would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected DriverServer server;

    @Before
    public void startServer() throws Exception {
        server = DriverServer.start(0);
        System.setProperty("driver.api.base", "http://127.0.0.1:" + server.port() + "/");
        for (String[] s : new String[][]{
                {"com.brilalix.driver.fragment.TakeOrdersFragment", "takeOrdersFragment"},
                {"com.brilalix.driver.fragment.MyOrdersFragment", "myOrdersFragment"},
                {"com.brilalix.driver.fragment.MineFragment", "mineFragment"},
                {"com.brilalix.driver.database.DBHelper", "helper"},
                {"com.brilalix.driver.database.DBOperationHelper", "instance"}}) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's requests go over the network. */
    protected static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }
}
