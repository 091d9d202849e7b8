/*
 * Input for changing a screenshot question, identified by id. Unlike the add form, it carries no
 * appId.
 */
package net.weltato.problem.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改课堂截屏题
 */
@Data
public class ProblemScreenshotUpdateForm implements Serializable {
	private long id;
	private long classroomRecordId;
	private long prepareId;
	private String path;
	private String answer;
	private int proType;
	private int optionNum;
}
