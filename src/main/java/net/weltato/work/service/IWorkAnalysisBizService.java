/*
 * Declares work statistics for reports and panels, grouped by parameter type. StatisticParam
 * drives a student's summary report, the completion, self-check and wrong-question study
 * situations, teacher work data, per-class student situations and two rankings. WorkOverviewParam
 * drives a work's overview and completion by object. StudentStudyPannelParam drives a student's
 * task, wrong-question and learning detail.
 */
package net.weltato.work.service;

import com.we.base.common.dto.StudentTopDto;
import java.util.List;
import net.weltato.work.dto.WorkObjectCompeleteDto;
import net.weltato.work.dto.WorkObjectDetailDto;
import net.weltato.work.dto.WorkOverviewDto;
import net.weltato.work.dto.WorkStudyDetailDto;
import net.weltato.work.dto.WorkTaskDetailDto;
import net.weltato.work.dto.WorkWrongDetailDto;
import net.weltato.work.dto.statistic.ClassStudentSituation;
import net.weltato.work.dto.statistic.StudentSummerReport;
import net.weltato.work.dto.statistic.TeacherWorkDataStatisticDto;
import net.weltato.work.dto.statistic.WorkCompleteStaticDto;
import net.weltato.work.dto.statistic.WorkSelfCheckStaticDto;
import net.weltato.work.dto.statistic.WrongStudyStatisticDto;
import net.weltato.work.form.StatisticParam;
import net.weltato.work.form.StudentStudyPannelParam;
import net.weltato.work.form.WorkOverviewParam;

/**
 * Implemented by {@link WorkAnalysisBizService}.
 */
public interface IWorkAnalysisBizService {

    StudentSummerReport studentSummerReport(StatisticParam param);

    WorkCompleteStaticDto queryCompleteSituation(StatisticParam param);

    WorkSelfCheckStaticDto querySelfCheckSituation(StatisticParam param);

    WrongStudyStatisticDto queryWrongStudySituation(StatisticParam param);

    TeacherWorkDataStatisticDto queryTeacherWorkDataStatistic(StatisticParam param);

    List<ClassStudentSituation> teacherClassStudentWorkSitution(StatisticParam param);

    /**
     * Both rankings return StudentTopDto lists, one for checking by self and one for mastering
     * wrong questions.
     */
    List<StudentTopDto> checkBySelfRanking(StatisticParam param);

    List<StudentTopDto> masterWrongRanking(StatisticParam param);

    /**
     * The three overview methods share one param: the overview itself, completion across all
     * objects, and the completion detail per object.
     */
    WorkOverviewDto getWorkOverviewDetail(WorkOverviewParam param);

    List<WorkObjectCompeleteDto> getWorkAllCompeleteOverview(WorkOverviewParam param);

    List<WorkObjectDetailDto> getWorkObjectCompeleteOverviewDetail(WorkOverviewParam param);

    /**
     * The task, wrong-question and learning details share the panel param.
     */
    WorkTaskDetailDto getWorkTaskDetail(StudentStudyPannelParam param);

    WorkWrongDetailDto getWorkWrongDetail(StudentStudyPannelParam param);

    WorkStudyDetailDto getWorklearnDetail(StudentStudyPannelParam param);
}
