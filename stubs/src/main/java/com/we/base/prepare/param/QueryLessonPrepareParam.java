// Stand-in for the lesson preparation service (com.we.base.prepare): lesson preparations and
// classroom teaching records of teachers, counted for the data board.
package com.we.base.prepare.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Lesson preparation count query. classIds holds the ids of the preparing teachers. type: 1 total,
 * 2 per subject, 3 per class. Dates are "yyyy-MM-dd HH:mm:ss", either may be empty.
 */
@Data
public class QueryLessonPrepareParam implements Serializable {

    private List<Long> classIds;

    private String startDate;

    private String endDate;

    private int type;
}
