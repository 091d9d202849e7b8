/*
 * Update input for one error-cause type, chosen by id; sort is boxed, so it can be null, unlike
 * the primitive term and subject.
 */
package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改错因类型
 */
@Data
public class ErrorTypeUpdateForm implements Serializable {
    private long id;
    /** 名称 */
    private String name;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
    /** 排序 */
    private Integer sort;
}
