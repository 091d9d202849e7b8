/*
 * Extends the grade-level score analysis with one class's head count, highest, lowest and average
 * scores and rank. The two hand-written setters replace Lombok's generated ones, so each time the
 * high or low score is set, its display string is rebuilt as well.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ClassScoreAnalysisDto extends GradeScoreAnalysisDto implements Serializable {

    /**
     * 班级人数
     */
    private int classStudentCount;
    /**
     * 班级最高分
     */
    private double classMax;
    /**
     * 班级最低分
     */
    private double classMin;
    /**
     * 班级平均分
     */
    private double classAvg;
    /**
     * 排名
     */
    private String rank;

    /**
     * 班级最低分字符串形式
     */
    private String strClassMin;
    /**
     * 班级最高分字符串形式
     */
    private String strClassMax;

    public void setClassMax(double classMax) {
        this.classMax = classMax;
        Double max = classMax;
        // 整数分数不带小数部分
        if (max.intValue() == max.doubleValue()) {
            strClassMax = String.valueOf(max.intValue());
        } else {
            strClassMax = String.valueOf(max);
        }
    }

    public void setClassMin(double classMin) {
        this.classMin = classMin;
        Double min = classMin;
        // 整数分数不带小数部分
        if (min.intValue() == min.doubleValue()) {
            strClassMin = String.valueOf(min.intValue());
        } else {
            strClassMin = String.valueOf(min);
        }
    }
}
