package com.brilalix.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalix.driver.action.AppAction;
import com.brilalix.driver.activity.LoginActivity;
import com.brilalix.driver.app.JsonCallback;
import com.brilalix.driver.app.WXApplication;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zhy.http.okhttp.entity.BaseJsonEntity;
import com.zhy.http.okhttp.request.RequestCall;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.DriverServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        // Statics are cleared before the server starts and before any activity is built, so the
        // app's first reads see fresh values.
        resetStatics();
        // Port 0 lets the server take any free port; port() reads back the one it got.
        server = DriverServer.start(0);
        // Points the app at this test's server; offline() moves it away and restores it with
        // base().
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
        // Static Map fields in these classes are emptied in place, which works even when they are
        // final. Other non-final statics go back to false, 0 or null. Final non-Map statics keep
        // their values.
        for (String name : new String[]{"com.brilalix.driver.fragment.TakeOrdersFragment", "com.brilalix.driver.fragment.MyOrdersFragment",
                "com.brilalix.driver.fragment.MineFragment", "com.brilalix.driver.database.DBHelper",
                "com.brilalix.driver.database.DBOperationHelper", "com.brilalix.driver.weight.PRogDialog",
                "com.brilalix.driver.utils.JPushUtil", "cn.jpush.android.api.JPushInterface", "com.amap.api.track.AMapTrackClient",
                "com.amap.api.navi.AmapNaviPage", "android.support.v4.content.FileProvider"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // Instance fields and fields the compiler generated are left alone.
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
        // AppAction's url is private, so it is reset through reflection, along with the
        // application's shared values below.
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
        // The code is read from the server only after the app's toast confirms that the code
        // request was handled; asking earlier could find no code.
        waitUntil(() -> "验证码已下发，请稍等...".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_user_vertify_code)).setText(server.sentCode(tel));
        login.findViewById(R.id.tv_verification_code_login_btn).performClick();
        // Login counts as done only when the stored login flag is set and the login screen is
        // closing.
        waitUntil(() -> WXApplication.UserPF.readLogin() && login.isFinishing());
    }

    /** Runs the main looper until the condition holds, while the app's requests go over the network. */
    protected static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each pass runs the main looper, then checks, then sleeps 20 ms so network threads can
        // deliver. A condition already true still gets one looper run. After 15 s this fails with
        // an AssertionError.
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

    /** What a user does while the network is down, until the app says so ("网络不给力~"); then the network is back. */
    protected void offline(Step step) throws Exception {
        // Port 1 on loopback normally refuses connections, so every request fails quickly with a
        // connection error.
        System.setProperty("driver.api.base", "http://127.0.0.1:1/");
        // Clears the old toast so an earlier "网络不给力~" cannot satisfy the wait below.
        ShadowToast.reset();
        step.run();
        waitUntil(() -> "网络不给力~".equals(ShadowToast.getTextOfLatestToast()));
        // The failed calls must drain before the base is restored; otherwise a late call could
        // reach the server once the network is back.
        waitForRequests();
        System.setProperty("driver.api.base", base());
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the main looper until no request of the app is running and none of their answers waits to be handled. */
    protected static void waitForRequests() throws Exception {
        // The app's requests share the client in RequestCall's private static CLIENT field. Its
        // dispatcher counts them.
        Field client = RequestCall.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        final okhttp3.Dispatcher requests = ((OkHttpClient) client.get(null)).dispatcher();
        // Both must hold: no call still running, and the main looper idle so that posted answers
        // have been handled.
        waitUntil(() -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs one of the app's requests and waits for its answer, which must be code 200. */
    protected static void call(Consumer<JsonCallback> request) throws Exception {
        // The array lets the callback hand back a result; it stays null until either callback
        // runs.
        final String[] code = new String[1];
        request.accept(new JsonCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error stores the exception text, which fails the "200 " check and shows up as
                // the assertion message.
                code[0] = e.toString();
            }

            @Override
            public void onResponse(BaseJsonEntity response, int id) {
                code[0] = response.getCode() + " " + response.getMessage();
            }
        });
        waitUntil(() -> code[0] != null);
        assertTrue(code[0], code[0].startsWith("200 "));
    }

    /** Takes an online-paid order and drives it to completion through the order endpoints, as the app posts them. */
    protected static void completeOrder(String id) throws Exception {
        AppAction a = AppAction.getInstance();
        // One photo file per order id in the app's cache dir, sent with the delivery step.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "load" + id + ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            jpeg(out);
        }
        // The order endpoints are called in the order the app posts them; each must answer 200
        // before the next runs.
        call(cb -> a.driverReceiptOrder(id, cb));
        call(cb -> a.driverArrivalAddress(id, cb));
        call(cb -> a.driverDeliverGoods(photo.getAbsolutePath(), id, "0", cb));
        call(cb -> a.driverArrivalDestination(id, "", "", "0", "0", cb));
        call(cb -> a.driverOverGetOrder(id, "0", "0", "0", cb));
        call(cb -> a.driverOverOrder(id, "0", "0", cb));
    }

    protected String base() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /** The body of a GET on this machine's server, which must answer 200. */
    protected static byte[] get(String url) throws Exception {
        // This uses a separate client, so waitForRequests does not count it; try-with-resources
        // closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, response.code());
            return response.body().bytes();
        }
    }

    protected static void jpeg(OutputStream out) {
        // Writes a small JPEG, for uploads and image answers.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /**
     * Whether the picture an image view shows (the one it fades to, if it fades) has this opaque colour
     * in its middle, give or take what JPEG and 16-bit pixels change.
     */
    protected static boolean shows(ImageView view, int rgb) {
        Drawable shown = view.getDrawable();
        if (shown instanceof LayerDrawable) {
            // A fading drawable is a LayerDrawable; its last layer is the picture it fades to.
            shown = ((LayerDrawable) shown).getDrawable(((LayerDrawable) shown).getNumberOfLayers() - 1);
        }
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap()
                : shown instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) shown).getBitmap() : null;
        if (bitmap == null) {
            return false;
        }
        // The centre pixel, e.g. (8, 8) for a 16×16 bitmap.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // All four bytes are compared. Alpha is included, and rgb is forced opaque. Each channel
        // may differ by 8, e.g. a wanted red of 0x33 accepts 0x2b to 0x3b.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((pixel >>> shift & 0xff) - ((0xff000000 | rgb) >>> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** The next activity the app started of this class (the queue is the whole app's); null if none. */
    protected static Intent started(Class<? extends Activity> cls) {
        Intent intent;
        // Intents are taken from the app-wide queue. Non-matching ones passed over before a match
        // are gone for later calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the activity that this one started last, which must be of this class. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        // Uses only this activity's own queue; it throws if the activity started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out on a screen tall enough for every row. */
    protected static void layOut(RecyclerView list) {
        // RecyclerView creates views only for rows on screen, so an exact 480×20000 layout gives
        // every row a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    /** The texts a view shows, in screen order, each followed by "|". */
    protected static String shown(View view) {
        // Only this view's own visibility is checked. Ancestors are covered because the recursion
        // starts at the root and stops at any hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += shown(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
