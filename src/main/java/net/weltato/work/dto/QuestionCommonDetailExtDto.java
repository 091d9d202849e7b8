/*
 * Adds a class scoring rate, class average score and a text form of the class rate to the common
 * question detail. The explicit serialVersionUID pins the serialized form.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuestionCommonDetailExtDto extends QuestionCommonDetailDto implements Serializable{
	
	private static final long serialVersionUID = -4250053585517139034L;
	/**得分率*/
	private double classScoringRate;
	/**班级平均分*/
	private double classAvgScore;
	/**班级得分率*/
	private String classRateStr;

}
