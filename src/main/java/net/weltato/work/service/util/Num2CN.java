package net.weltato.work.service.util;

/**
 * Whole numbers in Chinese numerals, for question and section numbers: 1 is 一, 10 is 十, 21 is
 * 二十一, 105 is 一百零五. The upper-case form (壹贰叁, 拾佰仟) is used for cheques and the like.
 */
public class Num2CN {

    private static final char[] LOWER_DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    private static final char[] UPPER_DIGITS = {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};
    private static final String[] LOWER_UNITS = {"", "十", "百", "千"};
    private static final String[] UPPER_UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTION_UNITS = {"", "万", "亿", "万亿"};

    /**
     * @param num   the number
     * @param lower true for 一二三, false for 壹贰叁
     */
    public String cvt(long num, boolean lower) {
        char[] digits = lower ? LOWER_DIGITS : UPPER_DIGITS;
        if (num == 0) {
            return String.valueOf(digits[0]);
        }
        String sign = num < 0 ? "负" : "";
        long n = Math.abs(num);
        String[] units = lower ? LOWER_UNITS : UPPER_UNITS;
        String result = "";
        int section = 0;
        int lowerPart = -1;
        boolean zeroPending = false;
        while (n > 0) {
            int part = (int) (n % 10000);
            if (part == 0) {
                zeroPending = !result.isEmpty();
            } else {
                String text = section(part, digits, units) + SECTION_UNITS[section];
                // 一万零五, 一亿零五: a zero stands for the missing places below.
                if (!result.isEmpty() && (zeroPending || lowerPart < 1000)) {
                    text = text + digits[0];
                }
                result = text + result;
                zeroPending = false;
            }
            lowerPart = part;
            n /= 10000;
            section++;
        }
        String text = result;
        // 一十 at the start reads as 十 (10 to 19).
        if (lower && text.startsWith("一十")) {
            text = text.substring(1);
        }
        return sign + text;
    }

    public String cvt(int num, boolean lower) {
        return cvt((long) num, lower);
    }

    private static String section(int part, char[] digits, String[] units) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int pos = 3; pos >= 0; pos--) {
            int d = (part / (int) Math.pow(10, pos)) % 10;
            if (d == 0) {
                if (sb.length() > 0) {
                    zero = true;
                }
            } else {
                if (zero) {
                    sb.append(digits[0]);
                    zero = false;
                }
                sb.append(digits[d]).append(units[pos]);
            }
        }
        return sb.toString();
    }
}
