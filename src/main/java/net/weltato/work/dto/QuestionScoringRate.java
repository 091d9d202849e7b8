/*
 * Serializable pair of a question's sequence number and its scoring rate.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuestionScoringRate implements Serializable{

	private Integer orderNumber;//题目排序后的序列号  [题目编号]
	private Double scoringRate;//得分率

}
