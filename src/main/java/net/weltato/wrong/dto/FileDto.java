/*
 * Lombok data holder for one archived question record of a student, with its creator and time; it
 * has no logic.
 */
package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 学生归档的错题（按题目）
 */
@Data
public class FileDto implements Serializable {
    private long id;
    /** 题目id */
    private long questionId;
    /** 学生 */
    private long createrId;
    /** 归档时间 */
    private Date createTime;
}
