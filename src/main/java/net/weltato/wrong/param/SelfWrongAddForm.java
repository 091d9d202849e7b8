package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增自建错题图片
 */
@Data
public class SelfWrongAddForm implements Serializable {
    /** 错题id */
    private long wrongId;
    /** 图片路径 */
    private String filePath;
    /** 创建人 */
    private long createrId;
}
