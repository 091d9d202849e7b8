package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 删除学生在一次发布中某题的错题
 */
@Data
public class WrongBookDeleteForm implements Serializable {
    /** 发布id */
    private long releaseId;
    /** 学生id */
    private long createrId;
    /** 题目id */
    private long questionId;
}
