/*
 * Places a personal question under a navigation node by tfcode and records the textbook code. It
 * also holds creator, timestamps, delete mark and app id.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 个人试题与导航的关联
 */
@Data
public class PersonNavigationRelateDto implements Serializable {
    private long id;
    /** 试题id */
    private long questionId;
    /** 导航编码 */
    private String tfcode;
    /** 教材编码 */
    private String bookCode;
    private long createrId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
