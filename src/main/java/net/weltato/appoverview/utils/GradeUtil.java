package net.weltato.appoverview.utils;

import java.util.Calendar;

/**
 * 学级（入学年份）与年级互转。学年从 9 月开始：
 * 年级 = 当前学年起始年 - 学级 + 1，学级 = 当前学年起始年 - 年级 + 1，两者是同一个换算。
 * 例：2024 年 10 月时，学级 2023 为 2 年级，2 年级对应学级 2023。
 */
public class GradeUtil {

    public static int getGrade(int value) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int schoolYear = now.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? year : year - 1;
        return schoolYear - value + 1;
    }
}
