/*
 * Links a question, and optionally an option, to a file, with typeCode naming the part the file
 * serves.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目与文件的关系
 */
@Data
public class CqFileRelateDto implements Serializable {

    private long id;

    private long questionId;

    private long fileId;

    private long optionId;

    /**
     * 文件用途：stem、answer、analysis、parsing、discuss、option
     */
    private String typeCode;
}
