/*
 * Holds the full detail of one question as a serializable object, and Lombok generates its
 * accessors, equals, hashCode and toString from the fields. Sub-questions are further instances
 * held in children.
 */
package net.weltato.work.dto;

import com.we.core.common.util.Util;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.ToString;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;

/**
 * 各类型试题详情信息，包括子题和选项
 * <p>
 * 使用children字段标识子题，有则表示有子题
 */
@ToString
@Data
public class QuestionCommonDetailDto implements Serializable {
    /**
     * A fixed serialization version keeps serialized instances readable across builds, and
     * changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -7818355290686349188L;

    /**
     * Only the first option is checked: the result is true when the list is non-empty and that
     * option has a non-empty path or option file. Lombok sees this method and does not generate a
     * getter for the optionHtmlExist field, so callers get this computed value.
     */
    public boolean isOptionHtmlExist() {
        return !Util.isEmpty(optionList) && (!Util.isEmpty(optionList.get(0).getPath()) || !Util.isEmpty(optionList.get(0).getOptionFile()));
    }
    
    private long termId;
    private long subjectId;
    public Long id;
    public Long parentId;
    private int number;
    private int order;
    private Integer optionNumber;
    private Integer subquestionNumber;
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
    private FileDto rootStem;
    private FileDto stem;
    private FileDto answer;
    private List<FileDto> answersList;
    private FileDto parsing;
    private FileDto analysis;
    private double score;
    private double lxScore;
    private int useNumber;
    /**
     * Each child is the same type, so it can hold children of its own.
     */
    private List<QuestionCommonDetailDto> children;
    private String rightAnswer;

    public int thirdpartyType;
    public int sourceType;

    /**
     * 组卷页预览图片路径
     */
    public String margePath;

    /**
     * 选项是否存在图片
     */
    public boolean optionHtmlExist = false;

    /**
     * 关联的最细点
     */
    private List<NodeDto> knowledgeDtoList;

    /**
     * 知识关联树
     */
    private List<NodeDto> navigationDtoList;

    /**
     * 第三方题目用于编辑回显
     */
    private List<ThirdpartyKnowledgeDto> thirdpartyKnowledgeDtos;

}
