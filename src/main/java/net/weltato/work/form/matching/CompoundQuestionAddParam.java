/*
 * One large question of an answer-card work: its id, name and choose count, fallback type codes
 * for sub-questions, and the sub-questions as PersonQuestionBizAddParam entries.
 */
package net.weltato.work.form.matching;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;

/**
 * 答题卡作业的一道大题及其小题
 */
@Data
public class CompoundQuestionAddParam implements Serializable {

    private long grandfatherId;

    private String grandfatherName;

    /**
     * 选做题数，0 为全做
     */
    private int chooseDo;

    /**
     * 小题没有题型、基础类型时使用大题的
     */
    private String typeCode;

    private String baseType;

    private List<PersonQuestionBizAddParam> questionList;
}
