/*
 * Declares a paged list of students' micro-lecture work tasks, and the deletion of a work together
 * with its release information.
 */
package net.weltato.work.service;

import com.we.core.db.page.Page;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.form.WorkBizListForm;

/**
 * Implemented by {@link MicroLectureWorkListService}.
 */
public interface IMicroLectureWorkListService {

    Page<StudentWorkTaskBizDto> list4StudentMicroLectureWorkTask(WorkBizListForm form, Page page);

    Object deleteWorkWithReleaseInfo(Long id);
}
