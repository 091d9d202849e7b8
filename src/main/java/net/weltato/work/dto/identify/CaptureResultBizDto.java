/*
 * Extends the inherited capture result with question, answer and wrong-book lists, carried
 * together in one serializable object.
 */
package net.weltato.work.dto.identify;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.wrong.dto.WrongBookDto;

@Data
public class CaptureResultBizDto extends CaptureResultDto implements Serializable {
    /**
     * The wildcard accepts a list of any QuestionCommonDetailDto subtype, but through this type
     * only null can be added.
     */
    private List<? extends QuestionCommonDetailDto> questionList;

    private List<AnswerDetailBizDto> answerList;

    private List<WrongBookDto> wrongList;
}
