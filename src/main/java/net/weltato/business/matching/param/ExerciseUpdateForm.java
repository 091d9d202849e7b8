/*
 * Carries the changes for an existing exercise record. Most fields are wrappers and can be null.
 * The fields id, termId, subjectId and useTime are primitives, so they always hold a value, which
 * is 0 when unset.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 修改作业(练习)记录
 */
@Data
public class ExerciseUpdateForm implements Serializable {
    /**
     * Identifies the row to change. As a primitive it reads 0 if never set, never null.
     */
    private long id;
    private Long createrId;
    private Long workId;
    private Integer workType;
    private long termId;
    private long subjectId;
    private String navigationCode;
    private Integer questionNumber;
    private int useTime;
    private String avgDifficulty;
    private Integer submitStatus;
    private Integer thirdpartyType;
    /** 截止时间 */
    private Date endTime;
    /** 公布解析时间 */
    private Date parseDateTime;
    /** 提交限制 */
    private Integer submitLimit;
    /** 是否有主观题 */
    private Integer subjectiveMark;
    /** 批阅状态 */
    private Integer reviewStatus;
}
