// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A count (of all, one subject or one class, by the query type).
 */
@Data
public class DataBoardCountDto implements Serializable {

    private Long classId;

    private Long subjectId;

    private Integer count;
}
