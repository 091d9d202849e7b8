/*
 * Describes one class in an exam: the class and release ids, the class and school names, and the
 * details of each student.
 */
package net.weltato.work.dto.examination;

import com.we.base.user.dto.UserDetailDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 参加考试的一个班级及其学生
 */
@Data
public class ExamClassStudentList implements Serializable {

    private long classId;

    private long releaseId;

    private String className;

    private String schoolName;

    private List<UserDetailDto> studentList;
}
