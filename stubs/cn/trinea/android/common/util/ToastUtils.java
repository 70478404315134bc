// Stand-in for trinea android-common's ToastUtils (cn.trinea.android.common.util, not served by
// any registry).
package cn.trinea.android.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
