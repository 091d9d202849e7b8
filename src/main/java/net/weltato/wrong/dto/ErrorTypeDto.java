package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 错因类型
 */
@Data
public class ErrorTypeDto implements Serializable {
    private long id;
    /** 名称 */
    private String name;
    /** 来源：0-系统 1-用户自定义 */
    private int fromType;
    /** 创建人 */
    private long createrId;
    /** 学段，0 为不限 */
    private long termId;
    /** 学科，0 为不限 */
    private long subjectId;
    /** 排序 */
    private int sort;
    private Date createTime;
}
