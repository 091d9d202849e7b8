package net.weltato.business.matching.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import net.weltato.common.question.dto.QuestionRelateSimpleDto;

/**
 * 批量累计试题使用次数
 */
@Data
public class QuestionStatisBatchAddParam implements Serializable {
    /** 作业的试题 */
    private List<QuestionRelateSimpleDto> questionRelateDtoList;
}
