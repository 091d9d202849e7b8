/*
 * Transfer form of a file used by personal questions. It holds name, path and suffix, plus id,
 * creator, timestamps, delete mark and app id.
 */
package net.weltato.base.pquestion.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 个人试题的文件
 */
@Data
public class PersonFileDto implements Serializable {
    private long id;
    /** 文件名 */
    private String name;
    /** 路径 */
    private String path;
    /** 后缀 */
    private String suffix;
    private long createrId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
