/*
 * Names a source question and its third-party type, plus filters for a personal bank: creator,
 * term, subject, typeCode, tfcode and labelCode.
 */
package net.weltato.work.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 查相同试题：个人题库按条件查，第三方题库按题目查
 */
@Data
public class QuesSameForm extends BaseParam {

    /**
     * 原题及其来源，见 ThirdpartTypeEnum
     */
    private long questionId;

    /**
     * Read as a ThirdpartTypeEnum value together with questionId.
     */
    private int thirdpartyType;

    /**
     * 个人题库的创建人
     */
    private long userId;

    private long termId;

    private long subjectId;

    private String typeCode;

    private String tfcode;

    private String labelCode;
}
