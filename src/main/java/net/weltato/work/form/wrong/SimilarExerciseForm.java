/*
 * Holds a user, term and subject with one or more knowledge codes, a mode flag, a question count
 * and optional chosen wrong questions.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 变式练习：按知识点举一反三，或用所选的错题生成练习
 */
@Data
public class SimilarExerciseForm extends BaseParam {

    private long userId;

    private long termId;

    private long subjectId;

    private String knowledgeCode;

    /**
     * 多个知识点编码，逗号分隔；knowledgeCode 为空时使用
     */
    private String knowledgeCodes;

    /**
     * 1 举一反三，其他为类题练习
     */
    private int liftOneType;

    /**
     * 题数
     */
    private int number;

    /**
     * Each entry pairs a question id with its questionType; the list may be null when no questions
     * are chosen.
     */
    private List<WrongQuestionForm> wrongQuestions;
}
