package com.we.base.utils.grade;

import java.util.Calendar;

/**
 * 年级计算：班级的 grades 为入学年份，学年从 9 月开始
 */
public class GradeCalculateUtil {

    private GradeCalculateUtil() {
    }

    /**
     * The grade (1 to 12) of a class in this school year: the year within its stage plus the
     * grades of the stages before it (term 1 primary, 2 junior, 3 senior). For example a junior
     * class that entered in 2023 is in grade 8 from September 2024 to August 2025. 0 when the
     * entry year is not a number.
     */
    public static int getYearClass(long termId, String grades) {
        int entryYear;
        try {
            entryYear = Integer.parseInt(grades == null ? "" : grades.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int schoolYear = now.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? year : year - 1;
        int yearInStage = schoolYear - entryYear + 1;
        int offset = termId == 2 ? 6 : (termId == 3 ? 9 : 0);
        return yearInStage + offset;
    }
}
