/*
 * An answer extended with its attachments, the per-blank marking results and the answering
 * student's display data. Lombok's equals and hashCode include the inherited AnswerDto fields.
 */
package net.weltato.work.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.CorrectJsonObject;

/**
 * 作答详情：作答及其附件、批注
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AnswerDetailBizDto extends AnswerDto {

    /**
     * 作答附件（含批注附件）
     */
    private List<EnclosureMarkingBizDto> answerEnclosures;

    /**
     * 客观填空题每空的批改结果
     */
    private List<CorrectJsonObject> correctJsonObjectList;

    /**
     * Name and avatar of the student who gave the answer, for display.
     */
    private String studentName;

    private String studentAvatar;
}
