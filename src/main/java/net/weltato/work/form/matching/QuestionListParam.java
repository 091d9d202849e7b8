/*
 * Serializable list of QuestionUnionPrimaryKey values naming the questions to build a combined
 * file from.
 */
package net.weltato.work.form.matching;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.question.QuestionUnionPrimaryKey;

/**
 * 按题目生成合成文件
 */
@Data
public class QuestionListParam implements Serializable {

    private List<QuestionUnionPrimaryKey> questionList;
}
