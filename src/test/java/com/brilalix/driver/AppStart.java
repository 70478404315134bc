/*
 * Launches the app's launcher activity under Robolectric against the server that AppTestBase
 * starts before each test, then lets the main looper run for three seconds. It then saves two
 * records of the first screen under target/start: a PNG of the window's decor view, and a text
 * dump of the id and text of each visible TextView. The text dump is also printed to standard
 * output.
 */
package com.brilalix.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The README's start command: with the stand-in server running on this machine, it launches the
 * manifest's launcher activity under Robolectric and leaves target/start/first-screen.png and
 * first-screen.txt (what the screen shows). Not part of the test suite (its name ends in no Test).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The manifest must declare a launcher activity, because the class to build is read from
        // this intent's component.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has a size to draw at.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The condition stays false for three seconds, so waitUntil idles the main looper every 20
        // ms until then. This lets the first requests and their answers be handled well inside its
        // 15-second limit.
        final long until = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > until);

        File dir = new File("target/start");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the decor view must already be
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "first-screen.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder(activity.getClass().getName() + "\n");
        dump(root, text);
        try (PrintWriter out = new PrintWriter(new File(dir, "first-screen.txt"), "UTF-8")) {
            out.print(text);
        }
        System.out.print(text);
    }

    /**
     * Walks the view tree depth first, parent before children. A view that is not shown is skipped
     * together with its subtree.
     */
    private static void dump(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            // An empty input field is written as its hint in parentheses, so a blank field is
            // still recognisable in the dump.
            if (shown.length() == 0 && view instanceof EditText) {
                shown = "(" + ((EditText) view).getHint() + ")";
            }
            // Views without an id are written as "-", and the others by their resource entry name.
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            text.append(id).append(": ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
