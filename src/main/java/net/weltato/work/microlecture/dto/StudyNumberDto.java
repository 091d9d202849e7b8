package net.weltato.work.microlecture.dto;

import lombok.Data;

/**
 *  根据资源id和类型统计学习人数
 */
@Data
public class StudyNumberDto {
    /**
     *资源id
     */
    private long resourceId;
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
     *学习人数
     */
    private int studyNumber;

}
