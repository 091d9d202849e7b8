/*
 * Links a work to the path of its combined file.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增作业合成文件
 */
@Data
public class WorkFileAddParam implements Serializable {
    private long workId;
    /** 合成文件路径 */
    private String filePath;
}
