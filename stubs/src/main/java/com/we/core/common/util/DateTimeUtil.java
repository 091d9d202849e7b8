// Stand-in for the maker's framework library (com.we.core): date-time helpers (java.util.Date and Joda DateTime).
package com.we.core.common.util;

import org.joda.time.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

    public static DateTime now() {
        return new DateTime();
    }

    public static Date nowDate() {
        return new Date();
    }

    public static Date nowDateTime() {
        return new Date();
    }

    /** Today at 00:00:00. */
    public static Date todayDate() {
        return new DateTime().withTimeAtStartOfDay().toDate();
    }

    public static DateTime toDateTime(Date date) {
        return date == null ? null : new DateTime(date.getTime());
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** The time read with the pattern; null when the text is empty or does not fit. */
    public static Date string2Time(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
