package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户可用的错因类型：系统类型（同学段学科或不限）加用户自己的类型
 */
@Data
public class UserErrorTypeListForm implements Serializable {
    /** 用户 */
    private long userId;
    /** 学段 */
    private long termId;
    /** 学科，为空时不限 */
    private Long subjectId;
}
