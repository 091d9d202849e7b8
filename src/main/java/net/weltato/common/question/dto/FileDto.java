/*
 * Serializable bean for one content file: content can hold inline HTML, while path and
 * relativePath locate a stored file. Lombok @Data supplies the accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目内容文件（题干、答案、解析、选项）
 */
@Data
public class FileDto implements Serializable {

    private long id;

    private String name;

    private String suffix;

    private int size;

    /**
     * 访问路径
     */
    private String path;

    /**
     * 相对于文件服务器的路径
     */
    private String relativePath;

    /**
     * 内容（HTML），未存成文件时使用
     */
    private String content;
}
