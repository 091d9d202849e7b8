package net.weltato.integration.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 第三方题目id与本平台题目id的对照
 */
@Data
public class QuestionContrastSimple implements Serializable {
    /** 本平台题目id */
    private long questionId;
    /** 第三方题目id */
    private long thirdpartyId;
}
