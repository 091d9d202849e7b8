/*
 * Serializable request for an exam analysis report over one work, with Lombok-generated accessors
 * for every field.
 */
package net.weltato.work.form;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ExamAnalyseReportForm implements Serializable {

	private static final long serialVersionUID = 3717939667227543954L;
	
	@NotNull
	private long workId;
	
	private String schoolId;
	
	/**
	 * Holds any number of class ids, or none.
	 */
	private long[] classIds;
	
	private long transcriptId;

}
