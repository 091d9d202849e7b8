package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 文件服务合成试题文件的结果
 */
@Data
public class CombineDto implements Serializable {

    /**
     * 合成文件的路径
     */
    private String combinePath;
}
