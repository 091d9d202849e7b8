/*
 * Serializable holder, with Lombok-generated accessors, for one question's grade and class scoring
 * rates and class average.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuestionScoreRateDto implements Serializable{

	private String orderNumber;
	private double gradeScoringRate;
	private double classScoringRate;
	private Long questionId;
	private double classAvgScore;
	

}
