/*
 * Places a question in a work's exercise: its parent and top-level section, section and
 * sub-question order, score, source, type, and whether it is optional.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 作业与试题的关联
 */
@Data
public class QuestionRelateDto implements Serializable {
    private long id;
    private long workId;
    private long exerciseId;
    /** 试题id */
    private long questionId;
    /** 父题id */
    private long parentQuestionId;
    /** 大题序号 */
    private int orderNumber;
    /** 小题序号 */
    private int orderQuestionNo;
    /** 分值 */
    private double score;
    /**
     * An int score kept next to the double score; QuestionScoreUpdateParam carries both, so an
     * update can set each one.
     */
    private int lxScore;
    /** 试题来源 */
    private int questionType;
    /** 题型 */
    private String baseType;
    /** 所属大题id */
    private long grandfatherId;
    /** 所属大题名称 */
    private String grandfatherName;
    /** 选做 */
    private int chooseDo;
    private long createrId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
