// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * Changes of a pack page: the scaling ratio of its image.
 */
@Data
public class UpdatePageDetailForm implements Serializable {

    private Long id;

    private String scalingRatio;
}
