/*
 * Input for linking a file to a question. typeCode picks the slot the file fills, such as stem,
 * answer or analysis.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增试题与文件的关联
 */
@Data
public class PersonFileRelateAddParam implements Serializable {
    /** 试题id */
    private long questionId;
    /** 文件id */
    private long fileId;
    /** 文件类型 */
    private String typeCode;
    private long createrId;
    private long appId;
}
