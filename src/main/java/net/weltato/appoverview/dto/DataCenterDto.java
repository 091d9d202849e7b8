package net.weltato.appoverview.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 数据资源
 */
@Data
public class DataCenterDto implements Serializable {
    /** 错题数量 */
    private long wrongCount;
}
