/*
 * Input for one option of a question: the option text, an int correct flag, and the app id.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增选项
 */
@Data
public class PersonOptionAddParam implements Serializable {
    /** 试题id */
    private long questionId;
    /** 选项 */
    private String optionVal;
    /** 是否正确答案 */
    private int correctFlag;
    private long appId;
}
