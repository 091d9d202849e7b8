package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 错题数（按学科、来源、模块）
 */
@Data
public class WrongCountDto implements Serializable {
    /** 学科 */
    private int subjectId;
    /** 错题来源 */
    private int objectType;
    /** 模块 */
    private int moduleType;
    /** 错题数 */
    private int count;
}
