/*
 * A label on a personal question: code, name, type and an int value. Unlike the file and
 * navigation relations, it has no creator field.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 个人试题的标签
 */
@Data
public class PersonLabelRelateDto implements Serializable {
    private long id;
    /** 试题id */
    private long questionId;
    /** 标签编码 */
    private String code;
    /** 标签名称 */
    private String name;
    /** 标签类型 */
    private String typeCode;
    /** 标签值 */
    private int intExtend;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
