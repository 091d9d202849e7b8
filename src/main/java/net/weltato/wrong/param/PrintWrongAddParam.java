package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增打印记录中的错题
 */
@Data
public class PrintWrongAddParam implements Serializable {
    /** 打印记录id */
    private long printId;
    /** 错题id */
    private long wrongId;
    /** 打印人 */
    private long createrId;
    /** 学校 */
    private long schoolId;
}
