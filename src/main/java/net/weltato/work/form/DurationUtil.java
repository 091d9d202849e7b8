package net.weltato.work.form;

import java.util.Date;

/**
 * 时间段工具
 */
public class DurationUtil {

    /**
     * 开始时间不晚于结束时间时为 true，任一为空时为 false。
     * 例如提交时间不晚于截止时间为按时，当前时间晚于截止时间（repair(now, endTime) 为 false）即为补交
     */
    public static boolean repair(Date beginTime, Date endTime) {
        if (beginTime == null || endTime == null) {
            return false;
        }
        return !beginTime.after(endTime);
    }
}
