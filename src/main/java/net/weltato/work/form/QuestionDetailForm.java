/*
 * Serializable Lombok data holder for one question's number, type, score, label and knowledge
 * fields. The stored averageScore string drives both hand-written getters: one parses it as a
 * double, the other turns it into a percentage of score.
 */
package net.weltato.work.form;

import com.we.core.common.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import lombok.Data;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;

/**
 * 题目信息详情 questionDetailForm
 */
@Data
public class QuestionDetailForm implements Serializable {

    private static final long serialVersionUID = 6107223872331088635L;

    /*题目id*/
    public long questionId;
    /*题目号*/
    public int questionNo;
    /*题目题型code*/
    public String questionBaseType;
    /*题目题型名称, 单选题/填空题/计算题...*/
    public String questionTypeName;
    /*分值*/
    public double score;

    /*平均分*/
    public String averageScore;

    /*得分率*/
    public String gainScoreRate;

    public String labelCode;

    public String labelName;

    public String endKnowledge;

    public String endKnowledgeName;

    public int thirdpartyType;

    public int termId;

    public int subjectId;

    public String investigationAbility;

    public String subjectAbility;

    public String topKnowledge;

    public String topKnowledgeName;

    public List<ThirdpartyKnowledgeDto> thirdpartyKnowledgeDtoList;

    /**
     * Returns 0 when Util reports averageScore empty; a non-numeric string makes Double.valueOf
     * throw NumberFormatException.
     */
    public double getAverageScoreToDouble() {
        if (!Util.isEmpty(averageScore)) {
            return Double.valueOf(averageScore);
        }
        return 0;
    }

    /**
     * 获取得分率 (平均分占分值的百分比)
     * @return gainScoreRate
     */
    public String getGainScoreRate() {
        // Recomputed from averageScore on each call, so this getter never reads the gainScoreRate
        // field.
        if (!Util.isEmpty(averageScore)) {
            BigDecimal bigDecimal = new BigDecimal(averageScore);
            // Multiplies by 100 before dividing and keeps two decimals, rounded half up:
            // averageScore "4.5" with score 5.0 gives 450 / 5.0 = 90.00, returned as "90.00%"; a
            // score of 0 makes divide throw ArithmeticException.
            BigDecimal divide = bigDecimal.multiply(new BigDecimal("100")).divide(new BigDecimal(String.valueOf(score)), 2, RoundingMode.HALF_UP);
            return divide.toString() + "%";
        }
        return "";
    }

}
