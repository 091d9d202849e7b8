/*
 * One stored third-party recognition result for an object such as an attachment; Lombok @Data
 * supplies accessors, equals, hashCode and toString.
 */
package com.we.base.enclosure.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 附件的第三方识别结果
 */
@Data
public class ThirdJsonDto implements Serializable {
    private long id;
    /** 对象id（附件） */
    private long objectId;
    /** 对象类型 */
    private int objectType;
    /** 第三方类型 */
    private int thirdpartyType;
    /** 第三方返回的识别结果 */
    private String descJson;
    private long createrId;
    private Date createTime;
}
