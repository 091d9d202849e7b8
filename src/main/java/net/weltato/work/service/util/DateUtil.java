package net.weltato.work.service.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Days and weeks for statistics. Weeks run from Monday to Sunday; the week day of a Sunday is 0.
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * The day that is the given number of days from today (negative for past days), as yyyy-MM-dd.
     */
    public static String getFetureDates(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat(DAY).format(calendar.getTime());
    }

    /**
     * The week day: 0 Sunday, 1 Monday ... 6 Saturday.
     */
    public static int getWeekDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Reads yyyy-MM-dd HH:mm:ss or yyyy-MM-dd; null when the text is neither.
     */
    public static Date strToDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        try {
            return new SimpleDateFormat(value.length() > DAY.length() ? TIME : DAY).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The Monday of the week the day (yyyy-MM-dd ...) falls in, as yyyy-MM-dd.
     */
    public static String getFirstDayOfWeek(String text) {
        Date date = strToDate(text);
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(DAY).format(monday(date, 0));
    }

    /**
     * The week n weeks back from the week of the date (n = 1 is that week itself), Monday to Sunday,
     * as "yyyy-MM-dd~yyyy-MM-dd".
     */
    public static String getNWeekTimeIntervalNew(Date date, int n) {
        return interval(date, n, new SimpleDateFormat(DAY), "~");
    }

    /**
     * As getNWeekTimeIntervalNew, written short: "MM.dd-MM.dd".
     */
    public static String getNWeekTimeIntervalTwoNew(Date date, int n) {
        return interval(date, n, new SimpleDateFormat("MM.dd"), "-");
    }

    private static String interval(Date date, int n, SimpleDateFormat format, String separator) {
        if (date == null) {
            return null;
        }
        Date start = monday(date, Math.max(n, 1) - 1);
        Calendar end = Calendar.getInstance();
        end.setTime(start);
        end.add(Calendar.DAY_OF_YEAR, 6);
        return format.format(start) + separator + format.format(end.getTime());
    }

    private static Date monday(Date date, int weeksBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int back = weekDay == 0 ? 6 : weekDay - 1;
        calendar.add(Calendar.DAY_OF_YEAR, -back - 7 * weeksBack);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
