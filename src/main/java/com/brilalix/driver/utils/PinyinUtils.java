/*
 * Turns a Chinese string into lowercase, toneless pinyin with pinyin4j, one syllable per character
 * and no separators, e.g. 重庆 becomes "chongqing". Characters that pinyin4j cannot convert are
 * copied as they are.
 */
package com.brilalix.driver.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    // 城市名里与pinyin4j第一个读音不同的字：长春、重庆
    private static final String PLACE_CHARS = "长重";
    /**
     * The indexes match PLACE_CHARS: the character at position i is written as PLACE_READINGS[i].
     */
    private static final String[] PLACE_READINGS = {"chang", "chong"};

    /**
     * 汉字转成小写无声调拼音（多音字取第一个读音，城市名用字按地名读音），非汉字原样保留
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, e.g. 绿 gives "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : inputString.toCharArray()) {
            String[] pinyin = null;
            // These two characters skip pinyin4j entirely and always get their fixed reading.
            if (PLACE_CHARS.indexOf(c) >= 0) {
                sb.append(PLACE_READINGS[PLACE_CHARS.indexOf(c)]);
                continue;
            }
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                LogUtils.logE("PinyinUtils", e.getMessage());
            }
            // A null or empty array means no reading was found, as for digits, Latin letters or a
            // format error, so the character itself is kept, e.g. "A1" stays "A1".
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
