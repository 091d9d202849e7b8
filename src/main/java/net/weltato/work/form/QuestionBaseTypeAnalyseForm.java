/*
 * Serializable row for one question grouping that names its type and lists the question numbers in
 * it, with most score figures kept as preformatted strings.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QuestionBaseTypeAnalyseForm implements Serializable{
	
	private static final long serialVersionUID = -6925981186265146670L;
	
	public String typeCode;
	
	public String typeName;
	
	public List<Integer> questionNoList;
	
	public double totalScore;
	
	public String averageScore;
	
	public String gainScoreRate;
	
	/**
	 * Boxed Double, so it stays null until set, unlike the primitive totalScore, which defaults to
	 * 0.
	 */
	public Double gainScoreRateD;
	
	public String loseScore;
	
	public String gainScoreRateFlag;
	
	public String loseScoreFlag;
	
	public String questionTypeRate;

}
