// Stand-in for trinea android-common's MatcherUtils (cn.trinea.android.common.util, not served by
// any registry).
package cn.trinea.android.common.util;

public class MatcherUtils {

    /**
     * true when str holds something other than spaces.
     */
    public static boolean isNotNull(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * Mainland China mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNum(String str) {
        return str != null && str.matches("1\\d{10}");
    }
}
