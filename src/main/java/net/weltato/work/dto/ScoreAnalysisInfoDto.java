/*
 * Holds score statistics over students, classes and questions; the setters for minimum, maximum
 * and sum also refresh matching display strings.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ScoreAnalysisInfoDto implements Serializable {
    
	private double scoreMin;
	private double scoreMax;
	private double sum;
	private double avg;
	
	private int studentCount;
	private int classCount;
	private int questionCount;
	
	// 整数值不带小数位的字符串形式
	private String strScoreMin;
	private String strScoreMax;
	private String strSum;
	
	private long classId;
	private double classAvg;
	
	
	/**
	 * Written by hand so Lombok skips its own setter and the string field stays in step with the
	 * number.
	 */
	public void setScoreMin(double scoreMin) {
		this.scoreMin = scoreMin;
		// Casting to int and comparing detects whole values: 85.0 yields "85", while 85.5 stays
		// "85.5".
		if((int)scoreMin == scoreMin){
			this.strScoreMin = String.valueOf((int)scoreMin);
		}else{
			this.strScoreMin = String.valueOf(scoreMin);
		}
	}
	public void setScoreMax(double scoreMax) {
		this.scoreMax = scoreMax;
		if((int)scoreMax == scoreMax){
			this.strScoreMax = String.valueOf((int)scoreMax);
		}else{
			this.strScoreMax = String.valueOf(scoreMax);
		}
	}
	public void setSum(double sum) {
		this.sum = sum;
		if((int)sum == sum){
			this.strSum = String.valueOf((int)sum);
		}else{
			this.strSum = String.valueOf(sum);
		}
	}
	
	

}
