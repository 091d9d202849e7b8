/*
 * Input for recording a student's answer to a screenshot question. It holds the answer fields of
 * ScreenshotAnswerDto without the id, audit fields or delete mark.
 */
package net.weltato.problem.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 新增截屏题作答
 */
@Data
public class ScreenshotAnswerAddForm implements Serializable {
	private long screenshotId;
	private long studentId;
	private String answer;
	private int state;
	private String filePath;
	private String remark;
	private Date submitTime;
	private int answerType;
	private int useTime;
	private long errorTypeId;
	private String navigationCode;
	private long appId;
}
