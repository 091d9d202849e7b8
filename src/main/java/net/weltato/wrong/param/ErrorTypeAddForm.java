package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增错因类型
 */
@Data
public class ErrorTypeAddForm implements Serializable {
    /** 名称 */
    private String name;
    /** 来源：0-系统 1-用户自定义 */
    private int fromType;
    /** 创建人 */
    private long createrId;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
    /** 排序 */
    private int sort;
}
