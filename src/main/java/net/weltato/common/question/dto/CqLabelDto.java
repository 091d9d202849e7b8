/*
 * Describes a question-bank label by code, name and type, plus one integer extension value.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题库标签
 */
@Data
public class CqLabelDto implements Serializable {

    private long id;

    private String code;

    private String name;

    private String type;

    private int intExtend;
}
