// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.params;

import lombok.Data;

import java.io.Serializable;

/**
 * A captured work pushed for recognition (second interface).
 */
@Data
public class SyncWork2Param implements Serializable {

    private String schoolId;

    private String schoolName;

    private String gradeId;

    private String gradeName;

    private String classId;

    private String className;

    private String subjectName;

    private String studentId;

    private String studentName;

    private String homeworkId;

    private String homeworkName;

    /** image urls, comma separated */
    private String images;

    /** url called back when the recognition is done */
    private String notifyUrl;
}
