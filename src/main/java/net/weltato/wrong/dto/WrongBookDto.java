package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 错题（bw_wrong_book 的行，以及按错题统计时的汇总字段）
 */
@Data
public class WrongBookDto implements Serializable {
    private long id;
    /** 学生id */
    private long createrId;
    /** 班级id */
    private long classId;
    /** 学校id */
    private long schoolId;
    /** 学级 */
    private String grades;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
    /** 学科名称 */
    private String subjectName;
    /** 错题来源（ObjectTypeEnum） */
    private int objectType;
    /** 错题来源名称 */
    private String objectTypeName;
    /** 来源对象id（练习id） */
    private long objectId;
    /** 作业id */
    private long workId;
    /** 发布id */
    private long releaseId;
    /** 模块 */
    private int moduleType;
    /** 作业名称 */
    private String name;
    /** 题目id */
    private long questionId;
    /** 题库类型（ThirdpartTypeEnum） */
    private int questionType;
    /** 基础题型 */
    private String baseType;
    /** 题型编码 */
    private String typeCode;
    /** 题序 */
    private int orderNumber;
    /** 难度 */
    private String diffCode;
    /** 章节/知识点编码 */
    private String navigationCode;
    /** 章节/知识点名称 */
    private String navigationCodeName;
    /** 学生作答 */
    private String answer;
    /** 用时 */
    private String useTime;
    /** 失分率（百分数） */
    private String scopeRate;
    /** 作答提交时间 */
    private Date submitTime;
    /** 错因类型id */
    private long errorTypeId;
    /** 错因类型名称 */
    private String errorTypeName;
    /** 是否已掌握（移出错题本） */
    private boolean deleteTag;
    /** 是否标星 */
    private int focus;
    /** 是否归档 */
    private int filing;
    /** 加入错题本时间 */
    private Date createTime;
    private Date updateTime;
    /** 加入错题本的日期（yyyy-MM-dd） */
    private String createDay;
    /** 错题知识点编码（多个以逗号分隔） */
    private String knowledgeCode;
    /** 错题知识点名称 */
    private String knowledgeCodeName;
    /** 知识点下的错题数 */
    private int knowledgeCodeCount;
    /** 题目知识点 */
    private List<Map<String, Object>> knowledgeCodeList;
    /** 错题知识点 */
    private List<Map<String, Object>> wrongKnowledge;
    /** 错题数（统计） */
    private Integer countSum;
    /** 作答数（统计） */
    private int countAnswer;
    /** 错误率（百分数，一位小数） */
    private String errorRate;
    /** 错误率（百分数取整） */
    private Integer errorRateInt;
    /** 班级错误率 */
    private String errorRateStu;
    /** 错题出现次数 */
    private int occurrencNumber;
    /** 同一题的错题id */
    private List<Long> wrongIds;
    /** 新增错题数（统计） */
    private Integer newErrorCount;
    /** 已掌握错题数（统计） */
    private Integer masteredErrorCount;
    /** 是否有微课 */
    private boolean microLecture;
    /** 操作结果 */
    private String message;
}
