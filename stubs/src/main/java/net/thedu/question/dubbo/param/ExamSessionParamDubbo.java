// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.param;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Exam count query: school, term (0 = any), time span ("yyyy-MM-dd HH:mm:ss", empty = open).
 */
@Data
public class ExamSessionParamDubbo implements Serializable {

    private long schoolId;

    private int termId;

    private String startDate;

    private String endDate;
}
