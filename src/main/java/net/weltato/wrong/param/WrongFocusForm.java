package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 错题标星
 */
@Data
public class WrongFocusForm implements Serializable {
    /** 学生id */
    private long userId;
    /** 错题id（逗号分隔） */
    private String wrongIds;
    /** 1-标星 0-取消 */
    private int focus;
    /** 学科，0 为不限 */
    private long subjectId;
}
