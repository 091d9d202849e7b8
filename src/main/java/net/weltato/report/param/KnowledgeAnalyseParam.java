/*
 * Sets the scope of a knowledge-point analysis by work or exam, school, class, student and topic
 * pack, with an optional time window.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 知识点分析条件
 */
@Data
public class KnowledgeAnalyseParam implements Serializable {

    private Long workId;

    /**
     * 考试
     */
    private long examId;

    private long termId;

    private long subjectId;

    private String subjectName;

    /**
     * schoolId and classId are text here, while classIdList holds Long ids.
     */
    private String schoolId;

    private String classId;

    private long studentId;

    private long topicPackId;

    private List<Long> classIdList;

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String beginTime;

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    private String endTime;

    /**
     * Date fields that sit beside the text times. Nothing here fills them from beginTime and
     * endTime.
     */
    private Date beginTimeD;

    private Date endTimeD;
}
