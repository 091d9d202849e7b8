package net.weltato.assignmentsheet.dto;

import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.core.common.DTO.FileUploadViewDto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 学生作业册作答
 */
@Data
public class AssignmentAnswerDto implements Serializable {
	/** 学生id */
	private long studentId;
	/** 学生姓名 */
	private String studentFullName;
	/** 学生头像 */
	private String studentAvatar;
	/** 学生任务id */
	private Long taskId;
	/** 作答id */
	private long answerId;
	/** 是否已批阅 */
	private boolean review;
	/** 是否点赞 */
	private boolean like;
	/** 是否补交 */
	private boolean repair;
	/** 提交时间 */
	private Date createTime;
	/** 作答文件 */
	private List<FileUploadViewDto> files;
	/** 评论 */
	private List<CommentDto> commentDtos;
	/** 批改痕迹 */
	private List<EnclosureMarkingDto> markingEnclosure;
}
