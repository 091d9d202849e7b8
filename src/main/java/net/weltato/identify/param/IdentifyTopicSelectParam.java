package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 识别记录查询条件
 */
@Data
public class IdentifyTopicSelectParam implements Serializable {
    /** 识别人 */
    private Long userId;
    /** 来源类型，0 为不限 */
    private int type;
    /** 学科，为空或 0 为不限 */
    private Long subjectId;
    /** 开始时间 */
    private String startTime;
    /** 结束时间 */
    private String endTime;
}
