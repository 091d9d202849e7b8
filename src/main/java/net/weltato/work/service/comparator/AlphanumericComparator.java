/*
 * Sorts strings in natural order by splitting both into runs of digits and non-digits and
 * comparing them run by run. Digit runs are compared by numeric value and other runs by
 * String.compareTo. getStr takes the leading run off a char array and returns it with the rest of
 * the array, and compare repeats this until a run differs or both arrays are used up. For example,
 * "file10" and "file9" tie on "file", then 10 > 9 gives 1.
 */
package net.weltato.work.service.comparator;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Comparator;

import lombok.Data;

/**
 * alphanumeric 字母和数字组合
 *
 */
public class AlphanumericComparator implements Comparator<String> {
    public static void main(String[] args) {

    }

    /**
     * 当传入的值包含数字和字母组合时，进行数字的比较
     * 将字符串第一位开始，遇到连续的数字则进行比较
     */
    @Override
    public int compare(String name1, String name2) {
        // Stays 0 when every run matches, so "a01" and "a1" compare as equal.
        int result = 0;
        char[] chars1 = name1.toCharArray();
        char[] chars2 = name2.toCharArray();
        //循环处理，只要其中一个数组长度大于0就要继续循环
        while (chars1.length > 0 || chars2.length > 0) {
            //获取第一段连续的数字或字符
            StrType strType1 = getStr(chars1);
            StrType strType2 = getStr(chars2);

            String str1 = strType1.getStr();
            String str2 = strType2.getStr();

            //除去已获取部分之后剩余的字符数组
            chars1 = strType1.getChars();
            // Both strings move forward by exactly one run per pass, which keeps their runs lined
            // up.
            chars2 = strType2.getChars();

            //如果两者的类型不一致
            if (strType1.getType() != strType2.getType()) {
                // A used-up string gives an empty run of type 0, so the shorter string sorts
                // first. This raw compareTo result is not reduced to -1 or 1.
                result = str1.compareTo(str2);
                break;
            }

            //1 为整数
            if (strType1.getType() == 1) {
                // Leading zeros are ignored, so "01" equals "1". Runs of any length are
                // compared by numeric value.
                BigInteger integer1 = new BigInteger(str1);
                BigInteger integer2 = new BigInteger(str2);

                if (integer1.equals(integer2)) {
                    continue; //相等继续遍历
                } else {
                    // Numeric and text differences are both reduced to -1 or 1.
                    result = (integer1.compareTo(integer2) > 0) ? 1 : -1;
                    break;
                }
            } else {        //为字符
                int i = str1.compareTo(str2);
                if (i == 0) {
                    continue;
                } else {
                    result = i > 0 ? 1 : -1;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 从第一个字符开始获取连续的同类（数字或字符）内容，类型变化则停止拼接
     */
    public StrType getStr(char[] chars) {
        StringBuilder sb = new StringBuilder();
        // Three states: 0 means nothing has been read (empty input), 1 means a digit run and -1
        // means a non-digit run.
        int isNumber = 0;
        if (chars != null && chars.length > 0) {
            for (int i = 0; i < chars.length; i++) {
                if (Character.isDigit(chars[i])) {
                    if (isNumber < 0) { //遇到了数字, 这意味着当前获取的值为字符
                        break;
                    }
                    isNumber = 1; //传入的字符数组为数字
                    sb.append(chars[i]);
                } else {
                    if (isNumber > 0) { //之前为数字，遇到字符则终止
                        break;
                    }

                    sb.append(chars[i]);
                    isNumber = -1;  //字符
                }
            }
        }
        StrType strType = new StrType();
        strType.setStr(sb.toString());
        strType.setType(isNumber);
        // Every character of the run was appended from index 0 onward, so sb.length() is exactly
        // where the rest of the array begins.
        strType.setChars(Arrays.copyOfRange(chars, sb.length(), chars.length));      //去除已获取的部分
        return strType;
    }

    @Data
    public class StrType {
        private String str;
        private int type;
        private char[] chars;
    }
}
