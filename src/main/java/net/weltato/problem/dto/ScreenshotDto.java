/*
 * Carries a classroom screenshot question: the image path, its answer, the question type and
 * option count, tied to a classroom record and a lesson preparation.
 */
package net.weltato.problem.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 课堂截屏题
 */
@Data
public class ScreenshotDto implements Serializable {
	private long id;
	/** 课堂记录id */
	private long classroomRecordId;
	/** 备课id */
	private long prepareId;
	/** 截图路径 */
	private String path;
	/** 答案 */
	private String answer;
	/** 题型 */
	private int proType;
	/** 选项数 */
	private int optionNum;
	private Date createTime;
	private Date updateTime;
	private boolean deleteMark;
	private long appId;
}
