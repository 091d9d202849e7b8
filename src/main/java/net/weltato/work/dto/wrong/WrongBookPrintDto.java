/*
 * One printed entry in a wrong-question book: the wrong-question record, its question details and
 * the recommended questions to practise.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.wrong.dto.WrongBookDto;

/**
 * 错题本中打印的一道错题：错题、题目详情及推荐的题目
 */
@Data
public class WrongBookPrintDto implements Serializable {

    private WrongBookDto wrong;

    private QuestionCommonDetailDto question;

    private List<QuestionCommonDetailDto> recommendQuestions;
}
