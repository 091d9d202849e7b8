/*
 * Declares teachers' exam paper work. It covers a paged list of their papers, copying a paper
 * (which returns question basket rows), adding an exam centre record, uploading a student's answer
 * card, and downloading a paper.
 */
package net.weltato.work.service.examination;

import com.we.core.db.page.Page;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import net.weltato.business.matching.dto.ExaminationCenterDto;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.work.dto.examination.WorkExaminationPaperBizDto;
import net.weltato.work.form.examination.UploadAnswerCardParam;
import net.weltato.work.form.examination.WorkExaminactionPaperDownloadParam;
import net.weltato.work.form.examination.WorkExaminationCenterAddParam;
import net.weltato.work.form.examination.WorkExaminationPaperBizListParam;
import net.weltato.work.form.examination.WorkExaminationPaperBizParam;

/**
 * Implemented by {@link ExaminationPaperBizService}.
 */
public interface IExaminationPaperBizService {

    Page<WorkExaminationPaperBizDto> list4TeacherExaminationPaper(WorkExaminationPaperBizListParam form, Page page);

    List<QuestionBasketDto> copyExaminationPaper(WorkExaminationPaperBizParam form);

    ExaminationCenterDto addExaminationCenter(WorkExaminationCenterAddParam form);

    ExaminationCenterDto addStudentAnswer(UploadAnswerCardParam form);

    /**
     * Needs the servlet request and response, so it is tied to an HTTP call, and it also returns a
     * String.
     */
    String downloadExaminationPaper(WorkExaminactionPaperDownloadParam form, HttpServletRequest request, HttpServletResponse response);
}
