/*
 * Serializable bean for one option of a question, tied to it by questionId, holding both path
 * fields and a nested FileDto; Lombok @Data adds accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 选择题的选项
 */
@Data
public class OptionDto implements Serializable {

    private long id;

    private long questionId;

    /**
     * 选项标识，如 A
     */
    private String optionVal;

    /**
     * 1 为正确选项
     */
    private int correctFlag;

    private String path;

    private String relativePath;

    private FileDto optionFile;
}
