/*
 * Extends the matching service's answer DTO with attachments, per-blank results and the student's
 * name and avatar; Lombok equality also compares the inherited fields.
 */
package com.we.biz.answers.dto;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.CorrectJsonObject;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作答详情：作答及其附件、批注
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AnswersDetailBizDto extends AnswerDto {
    /** 作答附件（含批注附件） */
    private List<EnclosuresMarkingBizDto> answerEnclosures;
    /** 客观填空题每空的批改结果 */
    private List<CorrectJsonObject> correctJsonObjectList;
    /**
     * Set by getAnswerBuildDtos from the class student map; stays null when the answer's creator
     * is not in the map.
     */
    private String studentName;
    private String studentAvatar;
}
