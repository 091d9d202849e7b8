/*
 * One answer option of a personal question. correctFlag is an int, not a boolean, and there is no
 * creator field.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 个人试题的选项
 */
@Data
public class PersonOptionDto implements Serializable {
    private long id;
    /** 试题id */
    private long questionId;
    /** 选项 */
    private String optionVal;
    /** 是否正确答案 */
    private int correctFlag;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
