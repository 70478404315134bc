// Stand-in for trinea android-common's StringUtils (cn.trinea.android.common.util, not served by
// any registry).
package cn.trinea.android.common.util;

public class StringUtils {

    /**
     * true for null or "" (text of spaces is not empty).
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
