/*
 * A micro-lecture work in one class, with its end time, studied and not-studied counts, and the
 * class name.
 */
package net.weltato.work.dto;

import java.util.Date;

import lombok.Data;

/**
 * 微课作业在一个班级的简要统计
 */
@Data
public class MicroLectureStaticSimpleDto extends WorkDto {

    private Date endTime;

    /**
     * Students who studied; unStudyNumer counts the rest.
     */
    private int studyNumer;

    private int unStudyNumer;

    private String className;
}
