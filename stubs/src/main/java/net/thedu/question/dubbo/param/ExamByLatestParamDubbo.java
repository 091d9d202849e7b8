// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.param;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Latest exam query: school, term, subject and grade (0 = any), time span ("yyyy-MM-dd HH:mm:ss", empty = open). lastType 1: every exam, else the latest only.
 */
@Data
public class ExamByLatestParamDubbo implements Serializable {

    private long schoolId;

    private int termId;

    private long subjectId;

    private int grade;

    private String startDate;

    private String endDate;

    private int lastType;
}
