/*
 * Holds the fields shared by question-bank data: id, code, name, timestamps and an application id.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 题库数据的公共字段
 */
@Data
public class BaseDto implements Serializable {

    private long id;

    /** 编码（题型、标签） */
    private String code;

    private String name;

    private Date createTime;

    private Date updateTime;

    private long appId;
}
