/*
 * Carries the student details printed on a wrong-question book cover, including the text to encode
 * in a QR code.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

/**
 * 错题本（分析报告）封面的学生信息
 */
@Data
public class UserCoverDto implements Serializable {

    /**
     * Fixed, so Java serialization does not derive a UID from the class shape that would change
     * whenever fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 学生姓名
     */
    private String fullName;

    /**
     * 学号
     */
    private String studyNumber;

    /**
     * 班级名称
     */
    private String className;

    /**
     * 科目名称
     */
    private String subjectName;

    /**
     * 二维码内容
     */
    private String qrCodeString;
}
