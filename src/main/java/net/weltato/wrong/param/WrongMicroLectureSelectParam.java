package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 查询题目的错题微课
 */
@Data
public class WrongMicroLectureSelectParam implements Serializable {
    /** 错题id */
    private long wrongId;
    /** 题目id */
    private long questionId;
    /** 题库类型 */
    private int questionType;
    /** 查询人 */
    private Long createrId;
}
