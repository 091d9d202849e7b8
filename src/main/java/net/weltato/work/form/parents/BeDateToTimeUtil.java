/*
 * Parses each date string with DateHelper, clamps its clock fields in toDayBound, and then formats
 * both resulting Dates back to text in the constructor, exposing the four results through getters.
 */
package net.weltato.work.form.parents;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import lombok.Getter;
import net.weltato.work.form.wrong.DateHelper;

/**
 * 把查询的开始、结束日期转为一整天的起止时间：开始为当天 00:00:00，结束为当天 23:59:59。
 * 同时给出文字（yyyy-MM-dd HH:mm:ss）和 Date 两种形式；为空或无法解析的一端为 null
 */
@Getter
public class BeDateToTimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private String beginTime;

    private String endTime;

    private Date beginTimeD;

    private Date endTimeD;

    /**
     * The Dates are computed first because the text fields are formatted from them, so both forms
     * describe the same instant.
     */
    public BeDateToTimeUtil(String beginTime, String endTime) {
        this.beginTimeD = toDayBound(beginTime, false);
        this.endTimeD = toDayBound(endTime, true);
        this.beginTime = DateHelper.formatDate(beginTimeD, PATTERN);
        this.endTime = DateHelper.formatDate(endTimeD, PATTERN);
    }

    private static Date toDayBound(String time, boolean end) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        try {
            // Calendar.getInstance uses the default time zone, so the bounds are local-time day
            // edges.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateHelper.parseDate(time));
            // For a parsed day D, end true gives D 23:59:59.000 and end false gives D
            // 00:00:00.000.
            calendar.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
            calendar.set(Calendar.MINUTE, end ? 59 : 0);
            calendar.set(Calendar.SECOND, end ? 59 : 0);
            // Milliseconds are zeroed on both ends, so the end bound stops at .000 of the last
            // second rather than .999.
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
