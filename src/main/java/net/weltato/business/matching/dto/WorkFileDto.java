/*
 * Carries one composed-file record of a work between layers, with Lombok @Data generating
 * accessors, equals, hashCode and toString.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 作业的合成文件
 */
@Data
public class WorkFileDto implements Serializable {
    private long id;
    private long workId;
    /** 合成文件路径 */
    private String filePath;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
