/*
 * Summary view of a personal question tree with no file, option or label content; children nests
 * sub-questions of this same type. Besides the stored question fields, it has position and pageId
 * for a question cut from a large picture, the two scores, the chooseDo value, and the id and name
 * of the grandfather question.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 个人试题
 */
@Data
public class PsersonQuestionDto implements Serializable {
    private long id;
    /** 父题id，0 为大题 */
    private long parentId;
    /** 创建人 */
    private long createrId;
    private long termId;
    private long subjectId;
    /** 题型 */
    private String typeCode;
    /** 基础题型 */
    private String baseType;
    /** 试题来源 */
    private int sourceType;
    /** 原始试题id */
    private String originId;
    /** 试题图片 */
    private String imagePath;
    /** 选项数 */
    private int optionNumber;
    /** 小题数 */
    private int subquestionNumber;
    /** 题号 */
    private int number;
    /** 顺序 */
    private int order;
    /** 图片中的位置 */
    private String position;
    /** 所在大图 */
    private Long pageId;
    /** 分值 */
    private double score;
    /** 分值 */
    private double lxScore;
    /** 选做 */
    private int chooseDo;
    /** 所属大题id */
    private long grandfatherId;
    /** 所属大题名称 */
    private String grandfatherName;
    /** 子题 */
    private List<PsersonQuestionDto> children;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
