// Stand-in for the lesson preparation service (com.we.base.prepare): lesson preparations and
// classroom teaching records of teachers, counted for the data board.
package com.we.base.prepare.param;

import lombok.Data;

import java.io.Serializable;

/**
 * Number of classroom teachings or attendances (of all, one subject or one class, by the query
 * type).
 */
@Data
public class ClassroomRecordCountDto implements Serializable {

    private Long classId;

    private Long subjectId;

    private Integer count;
}
