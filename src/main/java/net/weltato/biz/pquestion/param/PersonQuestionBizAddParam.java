/*
 * Request for adding a personal question together with its option, knowledge-point, navigation and
 * third-party knowledge relations, serializable and with Lombok-generated accessors, equality and
 * toString. The children list holds more instances of this same class, so a composite question and
 * its sub-questions are sent as one tree, and each child carries the same fields as its parent.
 */
package net.weltato.biz.pquestion.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.param.PersonOptionAddParam;
import net.weltato.base.pquestion.param.PqiKnowledgeRelateAddParam;

/**
 * 新增个人试题(含文件、选项、知识点、导航)
 */
@Data
public class PersonQuestionBizAddParam implements Serializable {
    /** 父题id */
    private long parentId;
    /**
     * These ids are primitive longs, so any that are never set read as 0, never null.
     */
    private long createrId;
    private long appId;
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
    /** 题干文件路径 */
    private String steamPath;
    /** 答案文件路径 */
    private String answerPath;
    /** 解析文件路径 */
    private String analysisPath;
    /** 解答文件路径 */
    private String parsingPath;
    /** 题号 */
    private int number;
    /** 顺序 */
    private int order;
    /** 分值 */
    private double score;
    /** 分值 */
    private int lxScore;
    /** 选项 */
    private List<PersonOptionAddParam> optionList;
    /** 知识点 */
    private List<PersonKnowledgeRelateAddParam> knowledgeList;
    /** 导航 */
    private List<PersonNavigationRelateAddParam> navigationCodeList;
    /** 第三方知识点 */
    private List<PqiKnowledgeRelateAddParam> thirdKnowledgeList;
    /** 子题 */
    private List<PersonQuestionBizAddParam> children;
}
