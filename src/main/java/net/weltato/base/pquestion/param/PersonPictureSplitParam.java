/*
 * Request to save the questions cut from one large picture. It holds package id, picture id,
 * current highest index, scaling ratio, navigation code, name, term and subject, plus the cut
 * questions. pageId and maxIndex are boxed, so either can be null.
 */
package net.weltato.base.pquestion.param;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 大图切题保存
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonPictureSplitParam extends BaseParam {
    private long id;
    /** 题包id */
    private long packageId;
    /** 大图id */
    private Long pageId;
    /** 当前最大序号 */
    private Integer maxIndex;
    /** 缩放比例 */
    private String scalingRatio;
    /** 导航编码 */
    private String navigationCode;
    /** 名称 */
    private String name;
    private long termId;
    private long subjectId;
    /** 切出的试题 */
    private List<PersonPictureQuestionParam> questionList;
}
