package net.weltato.identify.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 单题图片识别
 */
@Data
public class WorkOcrOneParam implements Serializable {
    /** 图片 */
    private List<String> images;
    /** 个人题目在题库中的id */
    private Long questionId;
    /** 个人题目id */
    private Long ptQuestionId;
    /** 录入方式：0-异步 1-同步，其他不录入 */
    private Integer type;
}
