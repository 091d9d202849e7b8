/*
 * Lombok data holder for one image attached to a self-created wrong question, with its creator,
 * creation time and delTag flag.
 */
package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 自建错题的图片
 */
@Data
public class SelfWrongDto implements Serializable {
    private long id;
    /** 错题id */
    private long wrongId;
    /** 图片路径 */
    private String filePath;
    /** 是否已掌握 */
    private boolean delTag;
    /** 创建人 */
    private long createrId;
    private Date createTime;
}
