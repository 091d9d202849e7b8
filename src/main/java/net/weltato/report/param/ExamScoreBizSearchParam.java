/*
 * Sets the conditions for comparing scores and tracing them over several exams, chosen by student,
 * school or class. It can nest an ExamDataBaseParam and a list of ExamDto.
 */
package net.weltato.report.param;

import lombok.Data;
import net.weltato.report.dto.ExamDto;

import java.io.Serializable;
import java.util.List;

/**
 * 成绩对比、趋势查询条件
 */
@Data
public class ExamScoreBizSearchParam implements Serializable {

    private long examId;

    private long lastExamId;

    private String studentNumber;

    private long studentId;

    private int termId;

    private int subjectId;

    private int subjectCategory;

    private int sort;

    /**
     * 逗号分隔
     */
    private String classIds;

    /**
     * 逗号分隔
     */
    private String schoolIds;

    /**
     * List forms of the comma-separated classIds and schoolIds. Nothing here keeps the two forms
     * in sync.
     */
    private List<Long> classIdList;

    private List<Long> schoolIdList;

    /**
     * 取多少次考试
     */
    private int examNum;

    /**
     * The nested analysis conditions; it may be null, since nothing here sets it.
     */
    private ExamDataBaseParam examData;

    private List<ExamDto> examList;
}
