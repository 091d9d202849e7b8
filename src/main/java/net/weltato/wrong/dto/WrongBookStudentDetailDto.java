package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 做错某题的学生
 */
@Data
public class WrongBookStudentDetailDto implements Serializable {
    /** 学生 */
    private Long studentId;
    /** 姓名 */
    private String studentName;
    /** 头像 */
    private String studentAvatar;
    /** 错误次数 */
    private Long studentErrorCount;
    /** 订正次数 */
    private int studentChangeErrorCount;
}
