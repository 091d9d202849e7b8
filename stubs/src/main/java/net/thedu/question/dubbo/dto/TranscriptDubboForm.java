// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * A released exam: its work, pack and classes (json array of ids).
 */
@Data
public class TranscriptDubboForm implements Serializable {

    private Long workId;

    private Long packId;

    private String packName;

    private String classIds;
}
