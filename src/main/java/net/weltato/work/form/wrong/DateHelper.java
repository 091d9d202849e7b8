/*
 * Formats and parses date text and splits a date range into calendar weeks or months. Date text
 * given to compare_date, getWeekDayName and the two splitting methods goes through parseDate,
 * which tries a fixed list of patterns in order. compare_date and the splitters then move each
 * date to midnight with dayStart, so the time of day is ignored. The splitters return a list of
 * single-entry maps, built by countDate, whose value is a "start==end" day string. All formatting
 * and calendar arithmetic use the JVM's default time zone and locale.
 */
package net.weltato.work.form.wrong;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日期工具：日期的格式化、解析、比较，以及按周、按月切分时间段
 */
public class DateHelper {

    /**
     * 切分时间段时每段的键，值为 "开始日期==结束日期"，日期格式 yyyy-MM-dd
     */
    public static final String COUNT_DATE = "countDate";

    /**
     * Used by GetDate and by countDate for both ends of each segment.
     */
    private static final String DAY = "yyyy-MM-dd";

    /**
     * parseDate 依次尝试的格式
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyyMMddHHmmss", "yyyyMMdd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; Calendar numbers Sunday as 1, so index 0 is Sunday.
     */
    private static final String[] WEEK_DAY_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 今天，格式 yyyy-MM-dd
     */
    public static String GetDate() {
        return formatDate(new Date(), DAY);
    }

    /**
     * 今年
     */
    public static int year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat is built on each call because SimpleDateFormat keeps mutable
        // parse and format state, so no formatter instance is shared between calls.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按 PATTERNS 中的格式依次解析，整串都要符合格式；都不符合时抛出 ParseException
     */
    public static Date parseDate(String date) throws ParseException {
        // Blank input fails here with error offset 0, before any pattern is tried.
        if (date == null || date.trim().isEmpty()) {
            throw new ParseException("日期为空", 0);
        }
        String text = date.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Non-lenient parsing rejects out-of-range fields, so "2023-02-30" matches no pattern
            // rather than rolling over into March.
            format.setLenient(false);
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date result = format.parse(text, position);
            // The position must reach the end of the trimmed text, so input with extra characters
            // after a valid date is rejected. Earlier patterns win: "2023-03-01 08:30" fails the
            // first pattern and is accepted by the second.
            if (result != null && position.getIndex() == text.length()) {
                return result;
            }
        }
        throw new ParseException("无法解析的日期: " + date, 0);
    }

    /**
     * 第一个日期不晚于第二个日期时为 true（按日比较）；任一日期无法解析时为 false
     */
    public static boolean compare_date(String date1, String date2) {
        try {
            // Both dates are moved to midnight, so "2023-03-01 18:00" compared with "2023-03-01"
            // gives true.
            Date d1 = dayStart(parseDate(date1));
            Date d2 = dayStart(parseDate(date2));
            return !d1.after(d2);
        } catch (ParseException e) {
            // An unparseable date yields the same false as a first date that is later than the
            // second.
            return false;
        }
    }

    /**
     * date 之前 day 天的时间
     */
    public static Date getDateBefore(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries across month and year ends, so one day before 2023-03-01 is
        // 2023-02-28; a negative day moves forward.
        calendar.add(Calendar.DATE, -day);
        return calendar.getTime();
    }

    /**
     * 日期是星期几，如 "星期一"；无法解析时返回空串
     */
    public String getWeekDayName(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parseDate(date));
            // DAY_OF_WEEK runs 1 to 7, so subtracting 1 gives indexes 0 to 6; for a Monday, 2
            // minus 1 selects "星期一".
            return WEEK_DAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 按自然周（周一至周日）切分时间段，每周一段，返回整周的起止日期。
     * 例如 2023-03-01（周三）到 2023-03-08 得到 2023-02-27==2023-03-05、2023-03-06==2023-03-12。
     * 开始晚于结束或日期无法解析时返回空列表
     */
    public static List<Map<String, Object>> nianqiWeek(String beginTime, String endTime) {
        List<Map<String, Object>> list = new ArrayList<>();
        Date begin;
        Date end;
        try {
            begin = dayStart(parseDate(beginTime));
            end = dayStart(parseDate(endTime));
        } catch (ParseException e) {
            return list;
        }
        if (begin.after(end)) {
            return list;
        }
        Calendar monday = Calendar.getInstance();
        // This setting does not change DAY_OF_WEEK values, so the offset below is computed by hand
        // rather than from the first day of the week.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.setTime(begin);
        // 退回到本周一
        int offset = (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        monday.add(Calendar.DATE, -offset);
        // A week is emitted while its Monday is not after end, so the week that contains end is
        // always included and its Sunday may fall past end, as with 2023-03-12 for an end of
        // 2023-03-08.
        while (!monday.getTime().after(end)) {
            // The clone keeps monday unchanged while six days are added to find the Sunday.
            Calendar sunday = (Calendar) monday.clone();
            sunday.add(Calendar.DATE, 6);
            list.add(countDate(monday.getTime(), sunday.getTime()));
            monday.add(Calendar.DATE, 7);
        }
        return list;
    }

    /**
     * 按自然月切分时间段，每月一段，首段从开始日期起，末段到结束日期止。
     * 例如 2023-01-15 到 2023-03-10 得到 2023-01-15==2023-01-31、2023-02-01==2023-02-28、2023-03-01==2023-03-10。
     * 开始晚于结束或日期无法解析时返回空列表
     */
    public static List<Map<String, Object>> nianqiMonth(String beginTime, String endTime) {
        List<Map<String, Object>> list = new ArrayList<>();
        Date begin;
        Date end;
        try {
            begin = dayStart(parseDate(beginTime));
            end = dayStart(parseDate(endTime));
        } catch (ParseException e) {
            return list;
        }
        Calendar from = Calendar.getInstance();
        from.setTime(begin);
        // There is no explicit begin-after-end check here; in that case the loop never runs and
        // the list stays empty.
        while (!from.getTime().after(end)) {
            Calendar to = (Calendar) from.clone();
            // getActualMaximum gives the real length of the month, for example 29 for February
            // 2024.
            to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
            // Only the segment that contains end is cut short; earlier segments run to the last
            // day of their month.
            Date segmentEnd = to.getTime().after(end) ? end : to.getTime();
            list.add(countDate(from.getTime(), segmentEnd));
            // Setting the 1st before adding a month keeps later segments on month starts:
            // 2023-01-15 becomes 2023-01-01 and then 2023-02-01. Without this, day-of-month
            // clamping would push starts such as 31 off the 1st.
            from.set(Calendar.DAY_OF_MONTH, 1);
            from.add(Calendar.MONTH, 1);
        }
        return list;
    }

    /**
     * Each map holds only the COUNT_DATE entry, for example "2023-02-27==2023-03-05".
     */
    private static Map<String, Object> countDate(Date from, Date to) {
        Map<String, Object> map = new HashMap<>();
        map.put(COUNT_DATE, formatDate(from, DAY) + "==" + formatDate(to, DAY));
        return map;
    }

    /**
     * Clears the hour, minute, second and millisecond in the default time zone, so equal days
     * compare equal.
     */
    private static Date dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
