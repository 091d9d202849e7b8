/*
 * One student's task within a release. It includes identity, state, time used, submit and update
 * times, marking progress and scores, and for summer works the answer attachments, comments and
 * likes.
 */
package net.weltato.work.dto;

import com.we.base.enclosure.dto.EnclosureDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.assignmentsheet.dto.CommentDto;
import net.weltato.common.like.dto.LikeDto;

/**
 * 一次发布中学生的作答情况
 */
@Data
public class ReleaseTaskDtoList implements Serializable {

    /**
     * The task id comes before the release it belongs to.
     */
    private long taskId;

    private long releaseId;

    private long userId;

    private String studentName;

    private String studentAvatar;

    /**
     * Plain int state code.
     */
    private int state;

    /**
     * 用时（秒）
     */
    private int useTime;

    /**
     * subTime records the submission; updateTime records the last change.
     */
    private Date subTime;

    private Date updateTime;

    /**
     * 是否按时提交
     */
    private boolean repair;

    /**
     * 已批改的主观题数
     */
    private long subjectiveMarkingNum;

    /**
     * Total score; objectiveGainScore is the objective-question part.
     */
    private double gainScore;

    private double objectiveGainScore;

    /**
     * 暑假作业：作答附件、评语、点赞
     */
    private List<EnclosureDto> enclosureDtoList;

    /**
     * Comments and likes from outside modules.
     */
    private List<CommentDto> commentDtos;

    private List<LikeDto> likeDtos;
}
