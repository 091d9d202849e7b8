package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 举一反三（错题自练）中的一次作答
 */
@Data
public class LearnByAnalogyDto implements Serializable {
    /** 是否答对 */
    private Boolean isCorrect;
    /** 知识点编码 */
    private String navigationCode;
    /** 用时（秒） */
    private long useTime;
    /** 学科 */
    private Long subjectId;
}
