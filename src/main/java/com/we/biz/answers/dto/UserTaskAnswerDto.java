/*
 * Carries one user's submission record for a released assignment: sender, receiver, group, subject
 * and term, completion state, submit, update and due times, time spent, objective scores, and
 * counts of marked and unmarked subjective questions. It also carries analysis videos, comments
 * and per-question answers. Lombok @Data generates the accessors, and the class inherits the rest
 * from CommonRelationNameDto.
 */
package com.we.biz.answers.dto;

import com.we.base.enclosure.dto.EnclosureDto;

import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.assignmentsheet.dto.CommentDto;

/**
 * 作业提交--数据传输对象
 */
@Data
public class UserTaskAnswerDto extends CommonRelationNameDto {

	/**
	 * 答题模式 0=词观齐 1=同观成
	 */
	private int answerMode;
	/**
	 * 作业id
	 */
	private long taskId;
	/**
	 * 作业综合类型，0：系统作业，1：测试作业，2：家庭作业，3：集体备考，'
	 */
	private int objectType;
	/**
	 * 作业发布id
	 */
	private long releaseId;
	/**
	 * 发送者id
	 */
	private long senderId;
	/**
	 * 群组id
	 */
	private long objectId;
	/**
	 * 接收者id
	 */
	private long receiverId;
	/**
	 * 用户id
	 */
	private long userId;
	/**
	 * 状态 0=待作答  1=已完成
	 */
	private int state;
	/**
	 * 提交时间/完成时间
	 */
	private Date subTime;
	/**
	 * 使用时间
	 */
	private int useTime;
	/**
	 * 作业科目
	 */
	private long subjectId;
	/**
	 * 学期id
	 */
	private long termId;

	/**
	 * 修改时间
	 */
	private Date updateTime;

	/**
	 * 题卡到期时间
	 */
	private Date endTime;

	/**
	 * 客观题总得分(用于杭州作业、词观卡和同观成，目前还用于智能词库)
	 */
	private double gainScore;

	/**
	 * 作业客观得分
	 */
	private double objectiveGainScore;

	/**
	 * 是否修补作业
	 */
	private boolean repair;

	/**
	 * 主观题已批改数量
  	 */
	private long subjectiveMarkingNum;
	/**
	 * 主观题未批改数量
	 */
	private long subjectiveNoMarkingNum;

	/**
	 * 解析视频
	 */
	private List<EnclosureDto> enclosureDtoList;

	/**
	 * Comments attached to this submission, as assignment-sheet CommentDto entries.
	 */
	private List<CommentDto> commentDtos;

	/**
	 * Per-question answer details for this submission; nothing in this class derives gainScore or
	 * objectiveGainScore from them.
	 */
	private List<AnswersDetailBizDto> userAnswerList;
}
