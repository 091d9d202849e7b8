package net.weltato.work.dto.identify;

import java.io.Serializable;

import lombok.Data;

/**
 * 拍照识别的题目是否已存入错题本
 */
@Data
public class IdentifyExistWrongDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 题目id
     */
    private String questionId;

    /**
     * 是否已存入错题本：1 已存入，0 未存入，-1 题目为空
     */
    private int existMark;

    /**
     * Leaves questionId null and existMark at 0, which reads as not stored.
     */
    public IdentifyExistWrongDto() {
    }

    public IdentifyExistWrongDto(String questionId, int existMark) {
        this.questionId = questionId;
        this.existMark = existMark;
    }
}
