/*
 * Converts Chinese text to lowercase pinyin without tones using pinyin4j, one char at a time, and
 * passes any other character through unchanged. toPinyin handles a single char; getPingYin joins
 * full syllables, getFirstSpell joins each syllable's first letter, and getFirstLetter turns the
 * full pinyin into an uppercase grouping letter or "#".
 */
package cn.mimeria.app1.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），非汉字原样保留
 */
public class PinyinUtils {

    /**
     * 联系人分组字母：拼音首字母大写，不是字母时为 "#"
     */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String pinyin = getPingYin(name);
        if (pinyin.isEmpty()) {
            return "#";
        }
        // Example: "张三" becomes "zhangsan", giving "Z". "bob" gives "B". "123" gives "1", which
        // fails [A-Z], so the result is "#".
        String letter = pinyin.substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * 全拼（小写、不带声调），如 "张三" -> "zhangsan"
     */
    public static String getPingYin(String inputString) {
        StringBuilder output = new StringBuilder();
        // Leading and trailing whitespace is trimmed first. A null input throws here.
        for (char c : inputString.trim().toCharArray()) {
            String[] pinyins = toPinyin(c);
            if (pinyins != null && pinyins.length > 0) {
                // Only the first reading is used, so a character with several readings always
                // takes the one pinyin4j lists first.
                output.append(pinyins[0]);
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }

    /**
     * 每个字的拼音首字母（小写），如 "张三" -> "zs"
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder output = new StringBuilder();
        for (char c : chinese.trim().toCharArray()) {
            String[] pinyins = toPinyin(c);
            if (pinyins != null && pinyins.length > 0) {
                // Keeps only the first letter of the syllable, and non-Chinese characters stay as
                // they are: "A张" gives "Az".
                output.append(pinyins[0].charAt(0));
            } else {
                output.append(c);
            }
        }
        return output.toString();
    }

    // 汉字的拼音，不是汉字时返回 null
    private static String[] toPinyin(char c) {
        // Only the basic CJK block U+4E00 to U+9FA5 is converted. Characters outside it return
        // null and pass through unchanged.
        if (c < 0x4E00 || c > 0x9FA5) {
            return null;
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so 绿 becomes "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            // May return null for a char that pinyin4j has no entry for, which is why callers
            // check for null as well as for an empty array.
            return PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            return null;
        }
    }
}
