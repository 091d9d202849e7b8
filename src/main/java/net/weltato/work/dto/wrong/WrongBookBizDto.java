/*
 * Extends WrongBookDto with question details, a single self-made wrong-question record and a list
 * of them, the id of the related answer and the source name.
 */
package net.weltato.work.dto.wrong;

import java.util.List;

import lombok.Data;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.wrong.dto.SelfWrongDto;
import net.weltato.wrong.dto.WrongBookDto;

/**
 * 错题详情：错题及其题目、自建错题图片、作答、来源名称
 */
@Data
public class WrongBookBizDto extends WrongBookDto {

    private List<QuestionCommonDetailDto> questionList;

    /**
     * 自建错题（图片）
     */
    private SelfWrongDto selfWrongDto;

    /**
     * The list form, next to the single selfWrongDto above.
     */
    private List<SelfWrongDto> selfWrongDtoList;

    /**
     * 错题对应的作答
     */
    private long answerId;

    /**
     * 错题来源名称
     */
    private String sourceName;
}
