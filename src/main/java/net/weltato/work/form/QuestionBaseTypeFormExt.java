/*
 * Serializable Lombok data holder that groups the question numbers of one question type with that
 * type's total score, its average score and its score rate, kept both as a percentage string and
 * as a fraction.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 作业详情 questionBaseTypeFormExt
 */
@Data
public class QuestionBaseTypeFormExt  implements Serializable {

	private static final long serialVersionUID = -6784628350634694285L;

	/*题型code*/
	public String typeCode;
	
	/*题型名称*/
	public String typeName;
	
	/*当前题型的question_no集合*/
	public List<Integer> questionNoList;
	
	/*当前题型的总分*/
	public double totalScore;
	
	/*平均得分*/
    public String averageScore;  
    
    /*得分率 例如 89%*/
    public String gainScoreRate;

    /*得分率 例如 0.89*/
    public Double gainScoreRateD;
}
