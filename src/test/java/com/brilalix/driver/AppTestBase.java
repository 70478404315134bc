package com.brilalix.driver;

import android.os.Looper;
import android.widget.EditText;

import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.app.WXApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

import server.DriverServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server on a free port of this machine, with the app's
 * base-URL setting pointed at it, and with the static state reset as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected DriverServer server;

    @Before
    public void startServer() throws Exception {
        resetStatics();
        server = DriverServer.start(0);
        System.setProperty("driver.api.base", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Static fields outlive a test in this JVM, but a new process (what each test stands for) starts
     * without them: the fragment singletons, DB helpers, the progress dialog, the push alias, the
     * track and navigation stand-ins, FileProvider's roots, and the app's shared values.
     */
    private static void resetStatics() throws Exception {
        for (String name : new String[]{"com.brilalix.driver.fragment.TakeOrdersFragment", "com.brilalix.driver.fragment.MyOrdersFragment",
                "com.brilalix.driver.fragment.MineFragment", "com.brilalix.driver.database.DBHelper",
                "com.brilalix.driver.database.DBOperationHelper", "com.brilalix.driver.weight.PRogDialog",
                "com.brilalix.driver.utils.JPushUtil", "cn.jpush.android.api.JPushInterface", "com.amap.api.track.AMapTrackClient",
                "com.amap.api.navi.AmapNaviPage", "android.support.v4.content.FileProvider"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                if (f.get(null) instanceof Map) {
                    ((Map<?, ?>) f.get(null)).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, f.getType() == boolean.class ? (Object) false : f.getType().isPrimitive() ? (Object) 0 : null);
                }
            }
        }
        Field url = AppAction.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(null, "");
        WXApplication.poiName = "";
        WXApplication.pointsList = new ArrayList<>();
        WXApplication.wait_time1 = WXApplication.wait_time2 = 0;
        WXApplication.wait_time1_is_open = WXApplication.wait_time2_is_open = WXApplication.havePopActivityOpen = false;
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
