/*
 * Carries the full detail of one question between layers, as a serializable bean whose getters,
 * setters, equals, hashCode and toString Lombok generates from the fields. Questions nest as a
 * tree through children, and options, labels, knowledge nodes, abilities and answer files travel
 * with each node.
 */
package net.weltato.work.dto;

import com.we.core.common.util.Util;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;

/**
 * 获取题目详情的Dto
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class QuestionCommonDetailDto implements Serializable {

    /**
     * Fixes the serialized form's identity, so instances written before stay readable while the
     * field layout remains compatible.
     */
    private static final long serialVersionUID = 1676282921334684047L;


    private long createrId;

    private long termId;

    private long subjectId;

    public Long id;

    public Long parentId;

    private int number;   //题号

    private int order;

    private Integer optionNumber;  //选项数

    private Integer subquestionNumber;  //小题数

    private String title;

    private long grandfatherId;

    private String grandfatherName;

    private int chooseDo;


    private Integer suggestTime;

    private String typeName;

    private String typeCode;

    private String typeCodeNumber;

    private String baseType;

    private List<OptionDto> optionList;

    private List<LabelDto> labelList;

    private FileDto rootStem;   //最上层的题干

    private FileDto stem;   //子节点自己的题干

    private FileDto answer;

    private FileDto discuss;

    private List<FileDto> answersList;

    private FileDto parsing;

    private FileDto analysis;

    private double score;

    private double lxScore;

    private int useNumber;

    /**
     * Sub-questions of this one, each a full detail object of the same type, so one instance can
     * hold a whole question tree.
     */
    private List<QuestionCommonDetailDto> children;

    private String rightAnswer;

    public int thirdpartyType;

    public int sourceType;

    public String margePath;

    /**
     * Lombok writes no getter for this field because isOptionHtmlExist below exists, so reading
     * the property yields the computed value; the generated setter still stores this field.
     */
    public boolean optionHtmlExist = false;

    /**
     * Only the first option is inspected: true when optionList is not empty and that option has a
     * path or an option file, as judged by Util.isEmpty; the && stops before get(0) once the list
     * counts as empty.
     */
    public boolean isOptionHtmlExist(){
        return !Util.isEmpty(optionList) && (!Util.isEmpty(optionList.get(0).getPath()) || !Util.isEmpty(optionList.get(0).getOptionFile()));
    }

    private List<NodeDto> knowledgeDtoList;

    private List<NodeDto> navigationDtoList;

    private List<ThirdpartyKnowledgeDto> thirdpartyKnowledgeDtos;

    private List<QuestionAbilityRelateDto> questionAbilityDtoList;

    private String knowledgeCode;

    private String knowledgeCodeName;

    private String originId;

    private int formCount;

    private List<String> knowledgeNameList;

    private String source;

    private int year;

    private long questionId;

    private int orderNumber;

    private String imagePath;

    private int questionType;

}
