/*
 * Query bean with exam and school ids, and subjectCategoryType starting at 1.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExamStudentQueryForm implements Serializable {

	long examId;
	
	long schoolId;
	
	Integer subjectCategoryType = 1;
	

}
