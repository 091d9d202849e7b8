/*
 * Gives a flat view of one work for detail pages: the work and exercise settings, attachments and
 * questions, then the current student's task and answers, and the comments and likes for holiday
 * work. The task fields are primitives, so when no task applies they hold 0 or false rather than
 * null.
 */
package net.weltato.work.dto.matching;

import com.we.base.enclosure.dto.EnclosureDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.assignmentsheet.dto.CommentDto;
import net.weltato.common.like.dto.LikeDto;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * 作业详情：作业、习题设置、题目，以及学生的任务和作答
 */
@Data
public class MatchingExercisesBizDto implements Serializable {

    private long id;

    /**
     * Both id and workId are kept, and nothing here ties one to the other.
     */
    private long workId;

    private String name;

    private String intro;

    /**
     * 作业类型
     */
    private int type;

    private int moduleType;

    private long createrId;

    private String createrName;

    /**
     * createTime is a string while the other times are Date values, so its format depends on
     * whoever fills it.
     */
    private String createTime;

    /**
     * 限时（秒）、提交次数限制
     */
    private int useTimeLimit;

    /**
     * useTimeLimit and submitLimit are primitives, so an unset limit reads as 0.
     */
    private int submitLimit;

    private Date endTime;

    private Date releaseTime;

    /**
     * 是否已到发布时间
     */
    private boolean releaseStatus;

    /**
     * 解析公布时间，及现在是否可看解析（为空时不限）
     */
    private Date parseDateTime;

    private Boolean viewableResolution;

    /**
     * 作业附件、合成的试题文件
     */
    private List<EnclosureDto> workEnclosure;

    private String mergePath;

    private List<QuestionCommonDetailDto> questionList;

    /**
     * 学生的任务：任务id、状态、用时、提交时间、是否补交
     */
    private long taskId;

    private int state;

    private int useTime;

    private Date submitTime;

    private boolean repair;

    /**
     * 学生的作答
     */
    private List<AnswerDetailBizDto> answerList;

    /**
     * 暑假作业的评语、点赞
     */
    private List<CommentDto> commentDtoList;

    private List<LikeDto> likeDtos;
}
