/*
 * Has the same fields as AnswerDetailBizDto, filled from an uploaded offline-work xml. Equality
 * includes the inherited AnswerDto fields.
 */
package net.weltato.work.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.CorrectJsonObject;

/**
 * 离线作业上传的作答信息（xml 元素 answerDetail，与 AnswerDetailBizDto 导出的结构相同）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AnswerDetailDto extends AnswerDto {

    /**
     * Answer attachments, each carrying its marking attachments.
     */
    private List<EnclosureMarkingBizDto> answerEnclosures;

    /**
     * Marking result for each blank of an objective fill-in question.
     */
    private List<CorrectJsonObject> correctJsonObjectList;

    private String studentName;

    private String studentAvatar;
}
