/*
 * Links an exercise to a paper from a third-party question source, recording which source it is
 * and when the link was made or changed.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 练习与第三方试卷对照
 */
@Data
public class ExerciseContrastDto implements Serializable {
    private long id;
    private long exerciseId;
    /** 第三方试卷id */
    private String thirdpartyId;
    private int thirdpartyType;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
