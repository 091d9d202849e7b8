/*
 * Only id is primitive, so it always has a value, 0 when unset; every other field is boxed.
 */
package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改识别记录（为空的字段不修改）
 */
@Data
public class IdentifyTopicUpdateForm implements Serializable {
    private long id;
    /** 学科id */
    private Long subjectId;
    /** 来源类型 */
    private Integer type;
    /** 题目图片 */
    private String imgPath;
    /** 是否未识别出内容 */
    private Integer identifyEmpty;
}
