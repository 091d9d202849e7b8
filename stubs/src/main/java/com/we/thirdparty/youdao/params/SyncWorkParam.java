// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.params;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A captured work pushed for recognition (first interface).
 */
@Data
public class SyncWorkParam implements Serializable {

    private String schoolId;

    private String schoolName;

    private String gradeId;

    private String gradeName;

    private String classId;

    private String className;

    private String userName;

    private String userNumber;

    private String subjectId;

    private String subjectName;

    private String homeworkId;

    private String homeworkName;

    /** image urls */
    private List<String> images;

    /** url called back when the recognition is done */
    private String notifyUrl;
}
