/*
 * Input filter for money fields: it builds the full text the edit would produce and rejects the
 * edit unless that text matches PATTERN and does not exceed MAX_VALUE.
 */
package cn.mimeria.app1.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只能输入数字和一个小数点，最多两位小数，不能以小数点开头，
 * 整数部分不能以 0 开头（"0." 除外），不能超过最大金额
 */
public class CashierInputFilter implements InputFilter {

    private static final double MAX_VALUE = 99999999.99; // 最大金额
    /**
     * Examples: "0", "1.", "0.5" and "12.34" match; "012", ".5" and "1.234" do not.
     */
    private static final Pattern PATTERN = Pattern.compile("(0|[1-9][0-9]*)(\\.[0-9]{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 删除不做限制
        if (start == end) {
            return null;
        }
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // With "12.34" in the field, typing 5 at the end gives "12.345", which fails the pattern,
        // so the replaced (here empty) slice is returned and the field is unchanged.
        if (!PATTERN.matcher(result).matches() || Double.parseDouble(result) > MAX_VALUE) {
            // 不接受本次输入，保留原内容
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
