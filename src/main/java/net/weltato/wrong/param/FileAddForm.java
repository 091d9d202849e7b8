package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 归档一道错题
 */
@Data
public class FileAddForm implements Serializable {
    /** 题目id */
    private Long questionId;
    /** 学生 */
    private Long createrId;
}
