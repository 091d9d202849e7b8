package net.weltato.work.microlecture.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 统计作业下的所有资源
 */
@Data
public class ResouceRelateStatisticsDto implements Serializable {

    /**
     *资源类型
     * 2-微课
     * 3-测试
     * 4-文章
     * 5-外链
     * 6-投票
     * 7-填写
     * 8-docWord
     * 9-pptWord
     * 10-批改
     */
    private int resourceType;
    /**
     *资源id
     */
    private long resourceId;
    /**
     *统计数量
     */
    private int count;

}
