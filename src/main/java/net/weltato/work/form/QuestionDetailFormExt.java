/*
 * Serializable Lombok data holder pairing one question's id, number and score with its numeric
 * average score and one knowledge point's code and name.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 基础信息练习详情 questionDetailFormExt
 */
@Data
public class QuestionDetailFormExt implements Serializable {

    private static final long serialVersionUID = 5963952939597852060L;

    /*题目id*/
    public long questionId;

    /*题目号*/
    public int questionNo;

    /*分值*/
    public double score;

    /*平均分*/
    public double averageScore;

    /*知识点code*/
    public String knowledgeCode;

    /*知识点名称*/
    public String knowledgeName;
}
