/*
 * Changes the name, path and suffix of the file chosen by id. It has no creator or app id.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改文件
 */
@Data
public class PersonFileUpdateParam implements Serializable {
    private long id;
    /** 文件名 */
    private String name;
    /** 路径 */
    private String path;
    /** 后缀 */
    private String suffix;
}
