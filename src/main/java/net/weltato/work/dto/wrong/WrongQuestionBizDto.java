/*
 * Carries one wrong question for business views. It inherits the common question detail and adds
 * the student's answer, a favourite mark, error type, knowledge, subject and answer-attachment
 * fields, and Lombok @Data generates its accessors.
 */
package net.weltato.work.dto.wrong;

import java.util.List;

import lombok.Data;
import net.weltato.work.dto.EnclosureMarkingBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * 错题-业务dto.
 *
 */
@Data
public class WrongQuestionBizDto extends  QuestionCommonDetailDto   {

    //收藏标志
    private boolean wrongMark = false;

    //查看时，记录学生的答案， 这和基础信息表中的answer一样；存在该字段的意义在于 让student不和基本信息中的answer冲突
    private String studentAnswer = "";

    //----以上是错题基础属性----//
    private long wrongId;

    //错题归类，这个字段值在错于错题本相关
    private long errorTypeId;

    //涉及的知识点名称
    private String  knowledgeNames;
    //涉及的知识点向量值
    private String  knowledgeCodes;

    private long releaseId;
    //该题目关联的解题Id
    private long  answerId;
    private String  errorTypeName;

    /**
     * Held as a long, while the IQuestionBizService lookups take subjectId as an int, so passing
     * it there needs a narrowing cast.
     */
    private long subjectId;
    private String subjectName;
    /**
     * Unlike the string fields, this list has no initializer, so it stays null until it is set.
     */
    private List<EnclosureMarkingBizDto> studentAnswerEnclosures;
}
