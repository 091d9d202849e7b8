/*
 * Ties a personal question to a knowledge point from an outside source, given by a numeric id and
 * an int that names the source.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 个人试题与第三方知识点的关联
 */
@Data
public class PqiKnowledgeRelateDto implements Serializable {
    private long id;
    /** 试题id */
    private long questionId;
    /** 第三方知识点id */
    private long thirdpartyId;
    /** 第三方 */
    private int thirdpartyType;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
