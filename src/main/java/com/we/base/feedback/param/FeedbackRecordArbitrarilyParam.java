package com.we.base.feedback.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 反馈记录查询条件：0 或空的条件不过滤；时间为创建时间范围
 */
@Data
public class FeedbackRecordArbitrarilyParam implements Serializable {
    private long typeId;
    private long parentTypeId;
    private long objectId;
    private int moduleType;
    private int subType;
    private long userId;
    private long schoolId;
    private long classId;
    private int state;
    /** yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss */
    private String beginTime;
    /** yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss */
    private String endTime;

    /**
     * Widens date-only bounds of the given param to whole days: "2024-03-01" as begin becomes
     * "2024-03-01 00:00:00" and as end "2024-03-01 23:59:59". Bounds with a time stay as they are.
     */
    public void changeTime(FeedbackRecordArbitrarilyParam param) {
        if (param == null) {
            return;
        }
        if (isDate(param.getBeginTime())) {
            param.setBeginTime(param.getBeginTime().trim() + " 00:00:00");
        }
        if (isDate(param.getEndTime())) {
            param.setEndTime(param.getEndTime().trim() + " 23:59:59");
        }
    }

    private static boolean isDate(String time) {
        return time != null && time.trim().matches("\\d{4}-\\d{1,2}-\\d{1,2}");
    }
}
