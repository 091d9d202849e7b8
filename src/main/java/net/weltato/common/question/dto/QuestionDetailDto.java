/*
 * Serializable bean for a question together with its options, labels, content files of each kind,
 * and sub-questions. children holds nested QuestionDetailDto objects, so one question can form a
 * tree of any depth. optionNumber, subquestionNumber, suggestTime and score are boxed and may be
 * null, unlike the primitive counters, which default to 0.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 题目详情（含选项、标签、内容文件、小题）
 */
@Data
public class QuestionDetailDto implements Serializable {

    private long id;

    private Long parentId;

    private long createrId;

    private long termId;

    private long subjectId;

    private String title;

    private String typeName;

    private String typeCode;

    private String baseType;

    private Integer optionNumber;

    private Integer subquestionNumber;

    private Integer suggestTime;

    private Float score;

    private int thirdpartyType;

    private int useNumber;

    private int orderNumber;

    private String navigationCode;

    private List<OptionDto> optionList;

    private List<LabelDto> labelList;

    /**
     * 最上层的题干
     */
    private FileDto rootStem;

    private FileDto stem;

    private FileDto answer;

    private FileDto parsing;

    private FileDto analysis;

    private FileDto discuss;

    private List<QuestionDetailDto> children;

    private String rightAnswer;

    private String originId;
}
