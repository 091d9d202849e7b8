package net.weltato.wrong.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 班级知识点失分查询
 */
@Data
public class ClassKnowledgeLoginScoreForm implements Serializable {
    /** 班级 */
    private long classId;
    /** 班级 */
    private List<Long> classIds;
    /** 学科 */
    private long subjectId;
    /** 学段 */
    private long termId;
    /** 知识点编码（可逗号分隔多个） */
    private String knowledgeCode;
    /** 多个知识点编码 */
    private String[] knowledgeCodeList;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
}
