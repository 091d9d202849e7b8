/*
 * Holds grade-wide score statistics for an analysis view. The hand-written setters for the
 * minimum, maximum and full score also refresh a matching display string. Those strings stay in
 * step with the numbers only when values go through these setters, since Lombok also generates
 * separate setters for the strings.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 成绩分析dto
 */
@Data
public class GradeScoreAnalysisDto implements Serializable{
    /**
     * 最低分
     */
    private double gradeMin;
    /**
     * 最高分
     */
    private double gradeMax;
    /**
     * 满分
     */
    private double fullScore;
    /**
     *  平均分
     */
    private double gradeAvg;
    /**
     * 总人数
     */
    private int gradeStudentCount;
    /**
     * 总班级数
     */
    private int classCount;
    /**
     * 总题目个数
     */
    private int questionCount;
    /**
     * 最低分
     */
    private String strGradeMin;
    /**
     * 最高分
     */
    private String strGradeMax;
    /**
     * 满分值
     */
    private String strFullScore;

    /**
     * Lombok keeps this setter instead of generating one. A whole number drops its decimal part:
     * 90.0 passes the intValue check and gives "90", while 87.5 fails it and gives "87.5".
     */
    public void setGradeMin(double gradeMin) {
        this.gradeMin = gradeMin;
        double score = this.gradeMin;
        if(((Double)score).intValue()==score){
            strGradeMin = String.valueOf(((Double)score).intValue());
        }else{
            strGradeMin = String.valueOf(score);
        }
    }

    /**
     * Same formatting as setGradeMin. A value outside int range fails the check and keeps its
     * double form.
     */
    public void setGradeMax(double gradeMax) {
        this.gradeMax = gradeMax;
        double score = this.gradeMax;
        if(((Double)score).intValue()==score){
            strGradeMax = String.valueOf(((Double)score).intValue());
        }else{
            strGradeMax = String.valueOf(score);
        }
    }

    /**
     * Same rule for the full score, so 100.0 shows as "100".
     */
    public void setFullScore(double fullScore) {
        this.fullScore = fullScore;
        double score = this.fullScore;
        if(((Double)score).intValue()==score){
            strFullScore = String.valueOf(((Double)score).intValue());
        }else{
            strFullScore = String.valueOf(score);
        }
    }
}
