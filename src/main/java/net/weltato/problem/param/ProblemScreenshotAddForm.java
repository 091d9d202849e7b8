/*
 * Input for creating a screenshot question. It carries no id or audit fields, only the
 * caller-supplied values plus appId.
 */
package net.weltato.problem.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增课堂截屏题
 */
@Data
public class ProblemScreenshotAddForm implements Serializable {
	private long classroomRecordId;
	private long prepareId;
	private String path;
	private String answer;
	private int proType;
	private int optionNum;
	private long appId;
}
