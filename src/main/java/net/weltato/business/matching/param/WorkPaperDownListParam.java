/*
 * Holds the filters for work paper download records. It defines explicit constructors, so Lombok's
 * @Data adds no constructor of its own.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 作业纸下载记录查询
 */
@Data
public class WorkPaperDownListParam implements Serializable {
    private long schoolId;
    private long workId;
    private boolean parsingMark;
    /** 尺寸 */
    private String pageSize;
    /** 是否带原题 */
    private boolean withStem;
    /** 类别编号 */
    private String edition;

    /**
     * This is the only constructor without arguments, so code that creates the bean before filling
     * it relies on it.
     */
    public WorkPaperDownListParam() {
    }

    public WorkPaperDownListParam(long schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * The fields pageSize and edition stay null and withStem stays false when this constructor is
     * used.
     */
    public WorkPaperDownListParam(long schoolId, long workId, boolean parsingMark) {
        this.schoolId = schoolId;
        this.workId = workId;
        this.parsingMark = parsingMark;
    }
}
