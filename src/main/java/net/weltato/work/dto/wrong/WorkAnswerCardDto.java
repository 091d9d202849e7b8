/*
 * Input for generating an answer sheet: the paper name, the paper size as a string and the
 * questions to lay out.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * 生成答题卡的内容：名称、纸张大小及题目
 */
@Data
public class WorkAnswerCardDto implements Serializable {

    private String paperName;

    private String size;

    private List<QuestionCommonDetailDto> questionList;
}
