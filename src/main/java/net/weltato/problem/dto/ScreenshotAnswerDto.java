/*
 * Carries one student's answer to a classroom screenshot question, linked to it by screenshotId.
 * Timing, error type and knowledge code sit alongside the usual audit fields and appId.
 */
package net.weltato.problem.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 课堂截屏题的学生作答
 */
@Data
public class ScreenshotAnswerDto implements Serializable {
	private long id;
	/** 截屏题id */
	private long screenshotId;
	/** 学生id */
	private long studentId;
	/** 作答 */
	private String answer;
	/** 状态 */
	private int state;
	/** 作答文件路径 */
	private String filePath;
	/** 备注 */
	private String remark;
	/** 提交时间 */
	private Date submitTime;
	/** 作答类型 */
	private int answerType;
	/** 用时 */
	private int useTime;
	/** 错误类型id */
	private long errorTypeId;
	/** 知识点code */
	private String navigationCode;
	private Date createTime;
	private Date updateTime;
	private boolean deleteMark;
	private long appId;
}
