/*
 * Serializable, cloneable suggestion for one question, holding its title, order number, level,
 * type and detail DTO.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class SuggestQuestion implements Serializable, Cloneable {
	private String title;// 标题
	private int orderQuestionNo;
	private Integer suggestLevel;
	private Long questionId;

	private Integer questionType;

	private QuestionCommonDetailDto questionCommonDetailDto;

	@Override
	public SuggestQuestion clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares the same detail DTO.
		return (SuggestQuestion) super.clone();
	}
}
