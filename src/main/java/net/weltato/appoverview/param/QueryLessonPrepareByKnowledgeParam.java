package net.weltato.appoverview.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 按班级统计备课次数的查询条件
 */
@Data
public class QueryLessonPrepareByKnowledgeParam implements Serializable {
    /** 学校ID */
    private long schoolId;
    /** 学段ID */
    private int termId;
    /** 开始时间 */
    private String startDate;
    /** 结束时间 */
    private String endDate;
    /** 统计类型（1-年级 2-科目 3-班级） */
    private int type;
}
