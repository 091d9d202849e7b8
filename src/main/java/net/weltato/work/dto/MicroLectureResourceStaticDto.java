/*
 * Study statistics for one resource. They give the extreme students for duration and count, the
 * totals, and students grouped either by progress band (media) or by studied or not (other
 * resources).
 */
package net.weltato.work.dto;

import com.we.base.user.dto.UserDetailDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一个资源的学习统计
 */
@Data
public class MicroLectureResourceStaticDto implements Serializable {

    /**
     * 是否是微课（媒体资源）的标记
     */
    private Integer microLectureMark;

    /**
     * 最长学习时长及其学生
     */
    private int maxDuration;

    /**
     * Each extreme value is paired with the student who reached it.
     */
    private UserDetailDto maxDurationUser;

    /**
     * 最短学习时长及其学生
     */
    private int minDuration;

    private UserDetailDto minDurationUser;

    /**
     * 最多学习次数及其学生
     */
    private int maxTime;

    private UserDetailDto maxTimeUser;

    /**
     * Totals are boxed, so they can be null, while the extremes are ints that default to 0.
     */
    private Integer totalDuration;

    private Integer totalTime;

    /**
     * 媒体资源按学习进度分：80% 以上、60%~80%、60% 以下
     */
    private List<UserDetailDto> excellentList;

    /**
     * Students in the 60%–80% band.
     */
    private List<UserDetailDto> wellList;

    /**
     * Students below 60%.
     */
    private List<UserDetailDto> otherList;

    /**
     * 非媒体资源的已学名单
     */
    private List<UserDetailDto> studyList;

    /**
     * Counterpart of studyList for non-media resources.
     */
    private List<UserDetailDto> unStudyList;
}
