/*
 * Describes a question-bank file by name, suffix, size and path.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题库文件
 */
@Data
public class CqFileDto implements Serializable {

    private long id;

    private String name;

    private String suffix;

    private int size;

    private String path;
}
