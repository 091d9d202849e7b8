/*
 * Links a personal question to a file by their ids. typeCode says which part the file fills, such
 * as stem, answer or analysis; the rest are audit fields.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 个人试题与文件的关联
 */
@Data
public class PersonFileRelateDto implements Serializable {
    private long id;
    /** 试题id */
    private long questionId;
    /** 文件id */
    private long fileId;
    /** 文件类型(题干/答案/解析) */
    private String typeCode;
    private long createrId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
