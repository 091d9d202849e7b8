// Stand-in for the maker's framework library (com.we.core): date arithmetic, formatting and parsing.
package com.we.core.common.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Weeks are reckoned as the calendar's Sunday-to-Saturday rows: the "last day" of a week is the
 * Sunday that opens the row (on or before the date) and the "first day" is the Monday after it.
 * So for a Wednesday, getFirstWeekDay is this Monday and getLastWeekDay last Sunday, and for a
 * Sunday, getFirstDayOfWeekDelta(d, -1) .. getLastDayOfWeekDelta(d, 0) is the Monday-to-Sunday
 * week ending on it.
 */
public class DateUtil {

    public static final String FORMAT_DEFAULT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

    public static Date nowDate() {
        return new Date();
    }

    public static Timestamp nowTimeStamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /** Today as "yyyy-MM-dd". */
    public static String nowDateString() {
        return Date2String(new Date(), FORMAT_DEFAULT_DATE);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String nowDateTimeString() {
        return Date2String(new Date(), FORMAT_FULL);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /** Month of the year, 1 to 12. */
    public static int getMonth(Date date) {
        return getMonth(calendar(date));
    }

    /** Month of the year, 1 to 12. */
    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static Date addDay(Date date, int days) {
        Calendar c = calendar(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static Date addMonth(Date date, int months) {
        Calendar c = calendar(date);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    /** The date as "yyyy-MM-dd"; null for null. */
    public static String Date2String(Date date) {
        return Date2String(date, FORMAT_DEFAULT_DATE);
    }

    public static String Date2String(Date date, String pattern) {
        return Date2String(date, new SimpleDateFormat(pattern));
    }

    public static String Date2String(Date date, SimpleDateFormat format) {
        return date == null ? null : format.format(date);
    }

    /** Reads "yyyy-MM-dd" from the start of the text (a time after it is ignored). */
    public static Date string2Date(String text) {
        return string2Date(text, FORMAT_DEFAULT_DATE);
    }

    /** The date read with the pattern; null when the text is empty or does not fit. */
    public static Date string2Date(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Monday of the date's week (see the class comment), 00:00:00. */
    public static Date getFirstWeekDay(Date date) {
        return getFirstDayOfWeekDelta(date, 0);
    }

    /** Sunday of the date's week (see the class comment), 23:59:59. */
    public static Date getLastWeekDay(Date date) {
        return getLastDayOfWeekDelta(date, 0);
    }

    /** Monday of the week delta weeks from the date's week, 00:00:00. */
    public static Date getFirstDayOfWeekDelta(Date date, int delta) {
        Calendar c = weekSunday(date, delta);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return startOfDay(c);
    }

    /** Sunday of the week delta weeks from the date's week, 23:59:59. */
    public static Date getLastDayOfWeekDelta(Date date, int delta) {
        return endOfDay(weekSunday(date, delta));
    }

    /** First day of the month delta months from the date's month, 00:00:00. */
    public static Date getFirstDayOfMonthDelta(Date date, int delta) {
        Calendar c = calendar(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, delta);
        return startOfDay(c);
    }

    /** Last day of the month delta months from the date's month, 23:59:59. */
    public static Date getLastDayOfMonthDelta(Date date, int delta) {
        Calendar c = calendar(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, delta);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return endOfDay(c);
    }

    private static Calendar weekSunday(Date date, int delta) {
        Calendar c = calendar(date);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        c.add(Calendar.DAY_OF_MONTH, 7 * delta);
        return c;
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Date startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date endOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
