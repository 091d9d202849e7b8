/*
 * One batch of personal questions saved together under a name, term, subject and navigation code.
 * Each entry in questionList is a PersonQuestionBizAddParam.
 */
package net.weltato.base.pquestion.param;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;

/**
 * 拆题包：一次保存的一组个人试题
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PquestionPackageParam extends BaseParam {
    /** 名称 */
    private String name;
    private long termId;
    private long subjectId;
    /** 导航编码 */
    private String navigationCode;
    /** 拆出的试题 */
    private List<PersonQuestionBizAddParam> questionList;
}
