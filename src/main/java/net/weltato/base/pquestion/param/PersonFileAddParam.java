/*
 * Input for creating a file record: name, path and suffix, plus creator id and app id.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增文件
 */
@Data
public class PersonFileAddParam implements Serializable {
    /** 文件名 */
    private String name;
    /** 路径 */
    private String path;
    /** 后缀 */
    private String suffix;
    private long createrId;
    private long appId;
}
