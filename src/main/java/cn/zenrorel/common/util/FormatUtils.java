/*
 * Formats money and percentages with shared default-locale NumberFormat instances, optionally
 * giving a money string three font sizes.
 */
package cn.zenrorel.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.text.NumberFormat;

public class FormatUtils {
    private static NumberFormat percentFormat = NumberFormat.getPercentInstance();

    private static NumberFormat moneyFormat = NumberFormat.getCurrencyInstance();


    static {
        // 默认小数2位，不够的补0
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setMinimumFractionDigits(2);
    }

    /**
     * 格式化输入的金额
     * @param money 输入金额
     * @param size1 第一个字符的字体大小
     * @param size2 中间主要字符的字体大小
     * @param size3 末尾三个字符的字体大小
     */
    public static CharSequence formatMoney(double money, int size1, int size2, int size3) {
        String s = moneyFormat.format(money);
        CharSequence sequence = s;
        // When all three sizes are equal the plain formatted string is returned unstyled, as Utils
        // does by passing 0, 0, 0.
        if (size1 != size2 || size2 != size3) {
            StringBuilder sb = new StringBuilder(s);
            // A space after the first character is removed so the symbol sits directly before the
            // digits.
            if (sb.charAt(1) == ' ') {
                sb.deleteCharAt(1);
            }

            SpannableString ss = new SpannableString(sb);
            // Sizes are in dip because the second argument is true; for a 6-char string, char 0
            // gets size1, chars 1 to 2 get size2 and chars 3 to 5 get size3.
            ss.setSpan(new AbsoluteSizeSpan(size1, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(size2, true), 1, ss.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(size3, true), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sequence = ss;
        }
        return sequence;
    }

    public static String formatPercent(double percent) {
        // The percent format multiplies by 100 and keeps exactly two decimals, so 0.1234 becomes
        // 12.34 percent.
        return percentFormat.format(percent);
    }

}
