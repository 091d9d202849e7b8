/*
 * Serializable bean for one label, with accessors, equals, hashCode and toString generated by
 * Lombok @Data.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目标签（题型、难度等）
 */
@Data
public class LabelDto implements Serializable {

    private long id;

    private String code;

    private String name;

    private String typeCode;

    private String type;

    /**
     * 数值扩展，难度的级别
     */
    private int intExtend;
}
