package net.weltato.appoverview.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 一次考试的分数等级人数
 */
@Data
public class StudentGradeResult implements Serializable {
    /** 学级 */
    private int grade;
    /** 优秀人数 */
    private int excellent;
    /** 良好人数 */
    private int good;
    /** 中等人数 */
    private int general;
    /** 不及格人数 */
    private int fail;
    /** 总人数 */
    private int totalCount;
}
