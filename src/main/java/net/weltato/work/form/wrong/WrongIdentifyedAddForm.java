/*
 * Holds a recognized question's text, answer, analysis and knowledge, plus the term, subject,
 * class, error cause, image and wrong-question name used when adding it.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 识别后加入错题本的题目：题目内容、答案、解析、知识点及错题信息
 */
@Data
public class WrongIdentifyedAddForm extends BaseParam {

    /**
     * 识别结果中题目的id
     */
    private String id;

    private String content;

    private String answer;

    private String analysis;

    /**
     * 知识点名称及编码，编码为空时按名称识别
     */
    private String knowledge;

    private String knowledgeCode;

    private String typeCode;

    /**
     * termId and subjectId are boxed and may be null, whereas classId and errorTypeId are
     * primitives that read 0 when unset.
     */
    private Long termId;

    private Long subjectId;

    private long classId;

    private long errorTypeId;

    private String imagePath;

    private String wrongName;
}
