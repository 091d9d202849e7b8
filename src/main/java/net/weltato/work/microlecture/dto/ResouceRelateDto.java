package net.weltato.work.microlecture.dto;

import java.io.Serializable;

import lombok.Data;

/**
 *  作业与资源关系表
 */
@Data
public class ResouceRelateDto implements Serializable {

    /**
     *作业Id
     */
    private long workId;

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
     *排序号
     */
    private int orderNumber;

    /**
     *删除标记,true-已删除,false-可用
     */
    private boolean deleteMark;
    /**
     *应用ID
     */
    private long appId;

}
