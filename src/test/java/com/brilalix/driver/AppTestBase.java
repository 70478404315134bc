package com.brilalix.driver;

import android.os.Looper;
import android.widget.EditText;

import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.app.WXApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    /** Logs in as a user would: phone number, the code from the SMS, then the login button. */
    protected void login(final String tel) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(tel);
        login.findViewById(R.id.tv_get_verification_code_btn).performClick();
        waitUntil(() -> "验证码已下发，请稍等...".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_user_vertify_code)).setText(server.sentCode(tel));
        login.findViewById(R.id.tv_verification_code_login_btn).performClick();
        waitUntil(() -> WXApplication.UserPF.readLogin() && login.isFinishing());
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
