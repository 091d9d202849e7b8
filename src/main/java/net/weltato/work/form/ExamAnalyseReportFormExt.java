/*
 * Serializable Lombok bean like the report form, but with a single class id, a gradeClassIds array
 * and a topic pack id.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExamAnalyseReportFormExt implements Serializable {

	private static final long serialVersionUID = 5525139688176634138L;
	
	private long workId;
	
	private long classId;
	
	private long[] gradeClassIds;
	
	private long topicPackId;
	
	private long transcriptId;
	
	private String schoolId;

}
