/*
 * Carries the fields of one self-built wrong question: source object, class, term, subject,
 * question and type codes, knowledge codes, error cause, image and mastered flag.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 添加或修改自建错题：wrongId 不大于 0 时新增
 */
@Data
public class WrongBizAddUpdateForm extends BaseParam {

    /**
     * Defaults to 0 rather than null, so a form whose id is never set counts as an add without a
     * null check.
     */
    private Long wrongId = 0L;

    private String name;

    private int objectType;

    private long workId;

    private long classId;

    private long termId;

    private long subjectId;

    private long questionId;

    private int questionType;

    private String typeCode;

    private String baseType;

    /**
     * 知识点编码，逗号分隔
     */
    private String navigationCode;

    private long errorTypeId;

    /**
     * 错题图片
     */
    private String filePath;

    /**
     * 是否已掌握
     */
    private Boolean deleteTag;
}
