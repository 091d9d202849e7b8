/*
 * A micro-lecture work with its term, subject, navigation code and end time, the resources linked
 * to it, and the classes held for a later release.
 */
package net.weltato.work.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.work.microlecture.dto.ResouceInfoDto;

/**
 * 微课作业详情：作业、提交配置及关联的资源
 */
@Data
public class MicroLectureWorkBizDto extends WorkDto {

    private long termId;

    private long subjectId;

    private String navigationCode;

    private Date endTime;

    /**
     * Linked resources as ResouceInfoDto entries.
     */
    private List<ResouceInfoDto> resourceList;

    /**
     * 待发布的班级（未发布时缓存的班级）
     */
    private List<Long> classId;
}
