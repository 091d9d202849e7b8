/*
 * Serves teacher, student and guardian homework views. Most list, update and title-count calls are
 * passed straight to the common work service, and two methods hold their own logic. Guardian
 * listing first finds the child marked as selected, then reuses the student task listing with that
 * child's id. The exercise check requires a deadline and a suggested duration to be set. The
 * analogy-learning query turns one user's wrong-book records for a time range into totals and a
 * per-subject breakdown.
 */
package net.weltato.work.service;

import com.we.base.subject.dto.SubjectDto;
import com.we.biz.user.dto.ChildDto;
import com.we.biz.user.service.IGuardianChildService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.service.TermSubjectCacheService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkSimpleUpdateForm;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.wrong.dao.WrongBookBaseDao;
import net.weltato.wrong.dto.LearnByAnalogyDto;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkBizService implements IWorkBizService {

    @Autowired
    private IGuardianChildService guardianChildService;
    @Autowired
    private IExerciseBaseService exerciseBaseService;
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;
    @Autowired
    private IKnowledgeService knowledgeService;
    @Autowired
    private IWorkCommonService workCommonService;
    @Autowired
    private WrongBookBaseDao wrongBookBaseDao;

    /**
     * Returns the teacher's page of released work; all filtering and paging are done by the common
     * work service.
     */
    public Page<TeacherWorkReleaseBizDto> list4TeacherWork (WorkBizListForm workBizListForm, Page page) {
        return workCommonService.list4TeacherWork(workBizListForm, page);
    }
    /**
     * Uses the same delegation as the teacher list, but for work still waiting for the teacher to
     * handle it.
     */
    public Page<TeacherWorkReleaseBizDto> list4TeacherWorkPendingDisposal(WorkBizListForm workBizListForm, Page page) {
        return workCommonService.list4TeacherWorkPendingDisposal(workBizListForm, page);
    }

    public Page<StudentWorkTaskBizDto> list4StudentWorkTask (WorkBizListForm workBizListForm, Page page) {
        return workCommonService.list4StudentWorkTask(workBizListForm, page);
    }

    /**
     * The form arrives carrying the guardian's user id. That id is overwritten with the id of the
     * first child whose selected flag is the string "1", so the caller's form is changed in place.
     * The method returns null, not an empty page, when the guardian has no selected child.
     */
    public Page<StudentWorkTaskBizDto> list4GuardianAssignment(WorkBizListForm workBizListForm, Page page) {
        List<ChildDto> childDtos = guardianChildService.list4Child(workBizListForm.getUserId());
        for (ChildDto childDto : childDtos) {
            if ("1".equals(childDto.getSelected())) {
                workBizListForm.setUserId(childDto.getUserId());
                return  list4StudentWorkTask(workBizListForm, page);
            }
        }
        return null;
    }

    /**
     * Throws a business exception with a user-facing message when the exercise has no end time,
     * which is checked first, or no suggested use time; it returns normally only when both are
     * present.
     */
    @Override
    public void checkWork(long exerciseId) {
        ExerciseDto exerciseDto = exerciseBaseService.get(exerciseId);
        if (Util.isEmpty(exerciseDto.getEndTime())) {
            throw ExceptionUtil.bEx("您还没有设置截止时间");
        }
        if (Util.isEmpty(exerciseDto.getUseTime())) {
            throw ExceptionUtil.bEx("您还没有设置建议用时");
        }
    }

    public Page<WorkDto> listUnrelease(WorkUnreleaseParam workUnreleaseParam, Page page){
        return workCommonService.listUnrelease(workUnreleaseParam, page);
    }

    public int updateSimple(WorkSimpleUpdateForm workSimpleUpdateForm) {
        return workCommonService.updateSimple(workSimpleUpdateForm);
    }

    /**
     * 查询用户类比学习的情况
     * @param userId
     * @param beginTime
     * @param endTime
     * @return
     */
    public Object queryUserLearnByAnalogy(Long userId, String beginTime, String endTime) {
        List<LearnByAnalogyDto> learnByAnalogyDtos = wrongBookBaseDao.queryUserLearnByAnalogy(userId, beginTime, endTime);

        Map<String, Object> learnByAnalogyInfo = new HashMap<>(4);
        learnByAnalogyInfo.put("allTopic", learnByAnalogyDtos.size());
        // allTopic counts every record, so a question practised twice counts twice. The rate is
        // correct records over all records: 3 correct out of 4 gives 0.75, formatted as "0.7500".
        // An empty result gives "0.0000" without dividing by zero.
        long correctNum = learnByAnalogyDtos.stream().filter(p -> p.getIsCorrect()).count();
        double averageCorrectRate = learnByAnalogyDtos.size() == 0? 0 : correctNum * 1.0 / learnByAnalogyDtos.size();
        DecimalFormat df = new DecimalFormat("0.0000");
        learnByAnalogyInfo.put("averageCorrectRate", df.format(averageCorrectRate));
        // knowledgeNum counts distinct navigation codes across all subjects, while duration sums
        // the use time of every record.
        learnByAnalogyInfo.put("knowledgeNum", learnByAnalogyDtos.stream().map(LearnByAnalogyDto :: getNavigationCode).distinct().count());
        learnByAnalogyInfo.put("duration", learnByAnalogyDtos.stream().mapToLong(LearnByAnalogyDto :: getUseTime).sum());

        List<Map<String, Object>> subjectInformation = new ArrayList<>();

        // Builds one entry per distinct subject id, in the order the subjects first appear in the
        // records; the subject name comes from the term subject cache.
        learnByAnalogyDtos.stream().map(LearnByAnalogyDto :: getSubjectId).distinct().forEach(p -> {
            SubjectDto subjectDto = termSubjectCacheService.getSubject(p);
            Map<String, Object> subjectInfo = new HashMap<>(4);
            subjectInfo.put("subjectName", subjectDto.getName());
            List<LearnByAnalogyDto> subjectCollect = learnByAnalogyDtos.stream().filter(q -> p.equals(q.getSubjectId())).collect(Collectors.toList());
            long topicNum = subjectCollect.size();
            subjectInfo.put("topicNum", topicNum);
            // topicNum cannot be zero here because each subject id comes from at least one record.
            // The rate is this subject's correct records over topicNum, formatted like the overall
            // rate.
            double averageSubjectCorrectRate = topicNum == 0? 0
                           : learnByAnalogyDtos.stream().filter(q -> q.getIsCorrect() && p.equals(q.getSubjectId())).count() * 1.0 / topicNum;
            subjectInfo.put("averageCorrectRate", df.format(averageSubjectCorrectRate));
            subjectInfo.put("duration", subjectCollect.stream().mapToLong(LearnByAnalogyDto :: getUseTime).sum());
            List<String> knowledgeCodes = subjectCollect.stream().map(LearnByAnalogyDto :: getNavigationCode).distinct().collect(Collectors.toList());
            List<String> knowledgeName = new ArrayList<>();
            knowledgeCodes.forEach(q -> {
                // A knowledge code adds its name only when the lookup returns exactly one node.
                // Codes with no match or several matches are left out, so knowledgeName can be
                // shorter than the number of distinct codes.
                List<NodeBaseDto> nodeBaseDtos = knowledgeService.queryKnowledgeForTarget(q);
                if (nodeBaseDtos.size() == 1) {
                    knowledgeName.add(nodeBaseDtos.get(0).getName());
                }
                });
            subjectInfo.put("knowledgeName", knowledgeName);
            subjectInformation.add(subjectInfo);
        });
        learnByAnalogyInfo.put("subjectInformation", subjectInformation);
        return learnByAnalogyInfo;
    }

    /**
     * Counts the user's work titles that match the given name; the matching rule belongs to the
     * common work service.
     */
    public int countTitle(long userId, String name){
        return workCommonService.countTitle(userId, name);
    }
}
