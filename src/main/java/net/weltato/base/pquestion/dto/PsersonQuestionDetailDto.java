/*
 * Full view of a personal question as a tree. It holds the scalar question fields, its options,
 * labels and knowledge codes, and files for root stem, stem, answer, analysis and parsing.
 * children holds sub-questions of this same type, so the tree can nest to any depth. Unlike
 * PsersonQuestionDto, it has file, option and label content but no position or pageId. score and
 * lxScore both carry the same score comment.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.OptionDto;

/**
 * 个人试题详情
 */
@Data
public class PsersonQuestionDetailDto implements Serializable {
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
    /** 选项 */
    private List<OptionDto> optionList;
    /** 标签 */
    private List<LabelDto> labelList;
    /** 最上层的题干 */
    private FileDto rootStem;
    /** 题干 */
    private FileDto stem;
    /** 答案 */
    private FileDto answer;
    /** 解析 */
    private FileDto analysis;
    /** 解答 */
    private FileDto parsing;
    /** 知识点 */
    private List<String> knowledgeCodeList;
    /** 子题 */
    private List<PsersonQuestionDetailDto> children;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
