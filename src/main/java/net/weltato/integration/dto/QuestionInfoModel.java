package net.weltato.integration.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 魔题库题目
 */
@Data
public class QuestionInfoModel implements Serializable {
    /** 魔题库题目id */
    private long questionId;
    /** 题型id */
    private long questionCategoryId;
    /** 题型名称 */
    private String questionCategoryName;
    /** 难度等级 */
    private int questionLevel;
    /** 题干 */
    private String stem;
    /** 选项内容 */
    private List<String> options;
    /** 答案 */
    private List<String> answer;
    /** 解析 */
    private String analysis;
}
