// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.param;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Data board query: school, term, subject (0 = any), time span (null = open). type: 1 total, 2 per subject, 3 per class.
 */
@Data
public class DataBoardDubboParam implements Serializable {

    private long schoolId;

    private int termId;

    private long subjectId;

    private Date startDate;

    private Date endDate;

    private int type;
}
