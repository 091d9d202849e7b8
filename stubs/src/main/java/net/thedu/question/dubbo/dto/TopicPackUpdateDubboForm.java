// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * Changes of a topic pack; unset (null) fields are kept.
 */
@Data
public class TopicPackUpdateDubboForm implements Serializable {

    private Long id;

    private Long sourceId;

    private Integer cuttingState;
}
