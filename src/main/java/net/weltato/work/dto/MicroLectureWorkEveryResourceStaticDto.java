/*
 * Adds the resource's identity and display data to the study statistics of one resource inside a
 * work.
 */
package net.weltato.work.dto;

import lombok.Data;

/**
 * 作业中每个资源的学习统计，带资源信息
 */
@Data
public class MicroLectureWorkEveryResourceStaticDto extends MicroLectureResourceStaticDto {

    /**
     * Row id; the resource's own id is resourceId.
     */
    private long id;

    private int resourceType;

    private long resourceId;

    private String resourceName;

    private int resourceTime;

    private String resourceImg;

    private Integer innerType;

    /**
     * File extension as a string.
     */
    private String fileExt;
}
