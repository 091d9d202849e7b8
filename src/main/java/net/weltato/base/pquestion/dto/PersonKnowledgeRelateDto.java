/*
 * One row that ties a personal question to a knowledge-point code, with the navigation tfcode and
 * the int source it came under. It also holds creator, timestamps, delete mark and app id.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 试题与知识点的关联
 */
@Data
public class PersonKnowledgeRelateDto implements Serializable {
    private long id;
    /** 试题id */
    private long questionId;
    /** 知识点编码 */
    private String knowledgeCode;
    /** 导航编码 */
    private String tfcode;
    /** 试题来源 */
    private int source;
    private long createrId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
