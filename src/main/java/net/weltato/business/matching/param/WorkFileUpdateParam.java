/*
 * Changes a combined-file record. The id is a required primitive, while workId and filePath may be
 * null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改作业合成文件
 */
@Data
public class WorkFileUpdateParam implements Serializable {
    private long id;
    private Long workId;
    private String filePath;
}
