/*
 * Describes one knowledge point by its code and name, with its question count, total score, linked
 * question keys and question order numbers; Lombok generates the accessors.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.common.question.dto.QuestionUnionPrimaryKey;

/**
 * desc:表示一个“知识点详情的基本模型”
 */
@Data
public class KAMBaseDto  implements Serializable{
	private String code;

	private String name;

	private Integer questionNumber;
	/**总分*/
	private Double totalScore;
	private List<QuestionUnionPrimaryKey> questionList;
	private List<Integer> orderQuestionNo;

}
