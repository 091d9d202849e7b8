package net.weltato.work.dto;

import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.work.microlecture.dto.ResourceStudyDto;

/**
 * 学生的微课作业学习详情
 */
@Data
public class MicroLectureStudentDto extends MicroLectureWorkBizDto {

    /**
     * 学生各资源的学习记录
     */
    private List<ResourceStudyDto> studyList;

    /**
     * 是否学习过
     */
    private boolean studyMark;

    /**
     * 收到任务的时间
     */
    private Date receiveTime;
}
