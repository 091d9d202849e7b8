package net.weltato.assignmentsheet.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 学情统计行（一次练习的结果）
 */
@Data
public class AcademicReportDto implements Serializable {
	private long id;
	/** 学生id */
	private long createrId;
	/** 练习id */
	private long exerciseId;
	/** 正确率 */
	private double accuracy;
	/** 正确题数 */
	private int correctNumber;
	/** 用时 */
	private String usedTime;
	/** 周 */
	private int week;
	/** 年 */
	private int year;
	/** 月 */
	private int month;
	/** 学段 */
	private long termId;
	/** 学科 */
	private long subjectId;
	/** 题数 */
	private int questionNumber;
	/** 完成时间 */
	private Date createTime;
}
