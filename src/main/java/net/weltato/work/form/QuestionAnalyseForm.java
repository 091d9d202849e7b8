/*
 * Serializable summary of an exam's questions, holding the question count and total score as
 * strings, plus lists of per-difficulty and per-knowledge breakdowns.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QuestionAnalyseForm implements Serializable{

	private static final long serialVersionUID = 711065255516603097L;
	
	public String questionCount;
	
	public String examTotalScore;
	
	public List<QuestionBaseTypeAnalyseForm> quesDiffList;
	
	public List<QuestionBaseTypeAnalyseForm> quesKnowledgeList;
	
	/**
	 * Raw list, so its element type is not checked.
	 */
	public List diffScale;
	
	public String diffMaxName;
	
}
