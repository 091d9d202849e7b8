/*
 * Builds the teacher and student views of released homework, runs a work's lifecycle (release,
 * reset, simple update, delete) and produces downloadable paper files. Teacher lists start from a
 * ReleaseListByMode query built from the form. Each release row is then converted and enriched
 * with the work name, class, task counts and fields for its type (assignment sheet, examination
 * center or exercise). Student lists do the same from release tasks. Paper downloads first look
 * for a stored WorkPaperDownDto by school, work and parsing flag; otherwise the work's question
 * JSON is posted to the document server and the result is stored with a running per-school spread
 * number that restarts at 1 once it reaches 131071. Navigation codes are cached per user in Redis
 * under one shared key prefix.
 */
package net.weltato.work.service;

import com.weltato.fileserver.config.Config;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.ResourceFileService;
import com.weltato.fileserver.util.HttpUtil;
import com.weltato.fileserver.util.Zhldowncenter;
import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.WorkReleaseMarkEnum;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.ModeEnum;
import com.we.base.release.enums.ProductTypeEnum;
import com.we.base.release.enums.ReceiverTypeEnum;
import com.we.base.release.enums.SenderTypeEnum;
import com.we.base.release.param.ReleaseListByMode;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.share.dto.ShareBizDto;
import com.we.base.share.dto.ShareRangeDto;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.release.form.ReleaseBizListByModeForm;
import com.we.biz.release.service.IReleaseAgentBizService;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.user.dto.SchoolInfoDto;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisUniUtil;
import com.we.core.redis.util.RedisUtil;
import com.we.count.service.CountService;
import com.we.service.ClassCacheUtilService;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.weltato.assignmentsheet.dto.AssignmentSheetDto;
import net.weltato.assignmentsheet.enums.AssignmentSheetStateEnum;
import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.assignmentsheet.service.IAssignmentSheetBaseService;
import net.weltato.business.exercise.util.ResultJSON;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.WorkExaminationCenterDto;
import net.weltato.business.matching.dto.WorkPaperDownDto;
import net.weltato.business.matching.dto.WorkUnreleaseDto;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.ExerciseUnreleaseParam;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.param.WorkPaperDownAddParam;
import net.weltato.business.matching.param.WorkPaperDownListParam;
import net.weltato.business.matching.param.base.ExaminationCenterArbitrarilyParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExaminationCenterBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.business.matching.service.IWorkPaperDownBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.ReleaseTaskSimpleDto;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.WorkEnclosureDto;
import net.weltato.work.dto.WorkPaperDto;
import net.weltato.work.dto.WorkPaperResultDto;
import net.weltato.work.form.DurationUtil;
import net.weltato.work.form.EnclosureBizAddForm;
import net.weltato.work.form.ReleaseTaskStudentForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkQuestionRemoveParam;
import net.weltato.work.form.WorkReleaseParam;
import net.weltato.work.form.WorkSimpleUpdateForm;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.microlecture.constant.MicroLectueWorkConstant;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.work.param.WorkUpdateForm;
import net.weltato.wrong.service.IWrongBookBaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state beyond its injected collaborators and two static constants, so one
 * bean is shared by all callers. Every public method reads or writes through those services.
 */
@Service
public class WorkCommonService implements IWorkCommonService {
    /**
     * Used only by robotPdf, to record the serialized paper content when the document server
     * returns nothing.
     */
    private static final Logger log = LoggerFactory.getLogger(WorkCommonService.class);
    @Resource
    private IWorkService workBaseService;
    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private Config config;
    @Autowired
    private IAssignmentSheetBaseService assignmentSheetBaseService;
    @Autowired
    private IReleaseBaseService releaseBaseService;
    @Autowired
    private IReleaseBizService releaseBizService;
    @Autowired
    private CountService countService;
    @Autowired
    private IExerciseBaseService exerciseBaseService;
    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;
    @Autowired
    private IQuestionBizService questionBizService;
    @Autowired
    private IWorkPaperDownBaseService workPaperDownBaseService;
    @Autowired
    private ResourceFileService resourceFileService;
    @Autowired
    private FilePathService filePathService;
    @Autowired
    private IExaminationCenterBaseService examinationCenterBaseService;

    @Autowired
    private IMessageBizService messageBizService;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;
    @Autowired
    private ClassCacheUtilService classCacheUtilService;

    @Autowired
    private IAnswerBaseService answerBaseService;
    @Autowired
    private IWrongBookBaseService wrongBookBaseService;

    @Autowired
    private WorkShareBizService workShareBizService;

    @Autowired
    private IWorkReleaseService workReleaseService;

    @Autowired
    private IEnclosureBizService enclosureBizService;

    @Autowired
    private IReleaseAgentBizService releaseAgentBizService;
    /**
     * 导航码缓存的redis前缀
     */
    private static String WORK_TYPE = "work:navigationcode";
    /**
     * 导航码缓存的失效时间
     */
    private static int INVALID_TIME = 109500;

    /**
     * Shared by the navigation-code cache methods and by releaseWork, which deletes the work's
     * unreleased-class cache key after a release.
     */
    @Autowired
    private IRedisDao redisDao;

    /**
     * Pure delegation; the returned int is whatever count the question relation service reports.
     */
    public int removeQuestion(WorkQuestionRemoveParam param) {

        return questionRelateBizService.removeQuestion(param);
    }


    /**
     * Copies the WorkDto into a WorkEnclosureDto, then adds attachments looked up by the
     * exercise's id and work type rather than by the work id. The method calls getId on the
     * exercise row directly, so that row must exist for the work.
     */
    public WorkDto detail(long workId) {
        WorkDto workDto = workBaseService.get(workId);
        WorkEnclosureDto workEnclosureDto = BeanTransferUtil.toObject(workDto, WorkEnclosureDto.class);
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workId);
        //查询附件
        workEnclosureDto.setWorkEnclosure(enclosureBizService.queryEnclosure(exerciseDto.getId(), exerciseDto.getWorkType()));
        return workEnclosureDto;
    }

    /**
     * 按用户缓存导航码和学科
     * @param navigationCode
     * @param subjectId
     * @param userId
     */
    @Override
    public void cacheNavigation(String navigationCode, long subjectId, long userId){
        // The cached value joins the navigation code and subject with an underscore, e.g. code
        // AB12 with subject 5 stores "AB12_5" under the user's id. INVALID_TIME is passed as the
        // expiry.
        RedisUniUtil.setWithExpire(redisDao, WORK_TYPE, String.valueOf(userId), navigationCode + "_" + subjectId,
                INVALID_TIME);
    }

    /**
     * 缓存取得信息
     * @param userId
     * @return
     */
    public String listNavigationCodeCache(long userId){
        // Returns the raw "code_subject" string written by cacheNavigation; splitting it back into
        // code and subject is left to the caller.
        return RedisUtil.get(redisDao,WORK_TYPE, String.valueOf(userId));
    }


    @Override
    public Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm form, Page page) {
        // The filter comes from the form, and the caller's page object is passed through for
        // paging.
        ReleaseListByMode releaseListByMode=getReleaseListByMode(form);
        Page pageList=releaseBaseService.list(releaseListByMode,page);

        // An empty page yields null rather than an empty page, so callers must check for null
        // before reading the list.
        if (Util.isEmpty(pageList.getList())){
            return null;
        }

        // Each row is enriched with work, class, task counts and type-specific fields before share
        // details are added on top of the converted list.
        List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos = getTeacherWorkReleaseBizDtos(form.getAgentUserId(), pageList);

        // Only this main list gets share details; the pending-disposal list below skips this step.
        teacherWorkReleaseBizDtos = workShareBizService.getSharedInfo(teacherWorkReleaseBizDtos);
        pageList.setList(teacherWorkReleaseBizDtos);

        return pageList;

    }

    @Override
    public Page<TeacherWorkReleaseBizDto> list4TeacherWorkPendingDisposal(WorkBizListForm form, Page page){
        ReleaseListByMode releaseListByMode=getReleaseListByMode(form);
        // Uses the same filter as list4TeacherWork, but the base service returns only releases
        // pending disposal.
        Page pageList=releaseBaseService.listReleasePendingDisposal(releaseListByMode,page);

        if (Util.isEmpty(pageList.getList())){
            return null;
        }

        List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos = getTeacherWorkReleaseBizDtos(form.getAgentUserId(), pageList);
        pageList.setList(teacherWorkReleaseBizDtos);

        return pageList;
    }

    /**
     * Shared enrichment for both teacher lists. When agentUserId is above zero, the tasks are
     * first narrowed to the students linked to that agent. Submit, release and review counts, and
     * the unmarked counts computed from them, then reflect only those students.
     */
    private List<TeacherWorkReleaseBizDto> getTeacherWorkReleaseBizDtos(long agentUserId, Page pageList) {
        //组装作业相关信息
        List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos= BeanTransferUtil.toList(pageList.getList(),TeacherWorkReleaseBizDto.class);
        //填充作业信息
        fillWorkReleaseInfo(teacherWorkReleaseBizDtos);
        //完善发布信息
        for (TeacherWorkReleaseBizDto dto : teacherWorkReleaseBizDtos) {


            // One release-task lookup per row, so the cost grows with the page size.
            List<ReleaseTaskDto> list = releaseBizService.getReleaseTaskList(dto.getId());

            if (agentUserId > 0) {
                // 过滤发布任务信息 学生-家长
                list = releaseAgentBizService.filterReleaseAgentStudent(list, agentUserId);
            }

            // Tasks with state 3 or higher count as submitted, and state exactly 6 counts as
            // reviewed. For example, task states [1,3,4,6] give submitCount 3, releaseCount 4 and
            // reviewCount 1.
            long submitCount = list.parallelStream().filter(p -> p.getState() >= 3).count();
            // The long count is passed through String to fit the int setter.
            dto.setSubmitCount(Integer.parseInt(String.valueOf(submitCount)));
            dto.setReleaseCount(list.size());
            //已批阅数量
            long reviewCount = list.parallelStream().filter(p -> p.getState() == 6).count();
            dto.setReviewCount(Integer.parseInt(String.valueOf(reviewCount)));
            // The object type picks the extra filler. Any type that is neither an assignment sheet
            // nor an examination center is treated as an exercise.
            if (dto.getObjectType() == ObjectTypeEnum.ASSINGNMENTSHEET.intKey()) {
                //学案数据
                fillAssignmentSheetReleaseInfo(dto, list);
            } else if (dto.getObjectType() == ObjectTypeEnum.EXAMINATION_CENTER.intKey()) {
                //测试数据
                fillExaminationCenter(dto);
            } else {
                // Must run after the counts above are set, because this filler derives the
                // unmarked count from submitCount and reviewCount.
                fillTeacherExerciseRelease(dto, list);
            }
        }
        return teacherWorkReleaseBizDtos;
    }

    /**
     * 布置记录设置习题相关信息
     *
     * @param dto
     * @param list
     */
    protected void fillTeacherExerciseRelease(TeacherWorkReleaseBizDto dto, List<ReleaseTaskDto> list) {
        // The release's objectId is used as the work id. If no exercise is found, the row keeps
        // its counts and gains no exercise fields.
        ExerciseDto exerciseDto=exerciseBaseService.findByWorkId(dto.getObjectId());
        if(!Util.isEmpty(exerciseDto)){
            dto.setNavigationCode(exerciseDto.getNavigationCode());
            dto.setObjectiveMark(exerciseDto.getSubjectiveMark());
            dto.setReviewStatus(exerciseDto.getReviewStatus());
            // Only exercises whose subjective mark is 1 get an unmarked count, computed as
            // submitted minus reviewed; e.g. 3 submitted and 1 reviewed gives 2.
            if(exerciseDto.getSubjectiveMark()==1){
                dto.setNoMarkingCount(dto.getSubmitCount()-dto.getReviewCount());
            }
        }

    }

    /**
     * 取得学案信息
     *
     * @param dto
     * @param releaseTaskDtos
     */
    public void fillAssignmentSheetReleaseInfo(TeacherWorkReleaseBizDto dto, List<ReleaseTaskDto> releaseTaskDtos) {
        // Rows with no object id, or with an object id of 0, are skipped without any lookup.
        if(Util.isEmpty(dto)||Util.isEmpty(dto.getObjectId())||0L==dto.getObjectId()){
            return ;
        }
        AssignmentSheetDto byWorkId = assignmentSheetBaseService.findByWorkId(dto.getObjectId());
        if (!Util.isEmpty(byWorkId)) {
            dto.setConfirmState(byWorkId.getConfirmState());
            // Reading and confirmed counts come from the counter service keyed by the release id,
            // not the work id.
            dto.setReadingCount(countService.get(dto.getId(), CountTypeEnum.READING.key()));
            dto.setConfirmedCount(countService.get(dto.getId(), CountTypeEnum.CONFIRMED.key()));
            // The unmarked count is the number of tasks at LEARNED state or later minus those at
            // exactly REVIEW; e.g. 5 tasks at or past LEARNED with 2 in REVIEW gives 3. The list
            // used is the one passed in, which may already be filtered to an agent's students.
            int correctingCount=(int)releaseTaskDtos.stream().filter(p->MatchingExercisesStateEnum.LEARNED.intKey()<=p.getState()).count();
            int reviewCount = (int) releaseTaskDtos.stream().filter(p -> MatchingExercisesStateEnum.REVIEW.intKey() == p.getState()).count();
            dto.setNoMarkingCount(correctingCount - reviewCount);

        }
    }

    /**
     * 测试卷
     *
     * @param dto
     */
    public void fillExaminationCenter(TeacherWorkReleaseBizDto dto) {
        // Examination records are queried by work id, object type, the examination-paper module
        // type and the sender as creator. Only the first match supplies the creation time, exam
        // type, scene type and exam name.
        ExaminationCenterArbitrarilyParam param = new ExaminationCenterArbitrarilyParam();
        param.setWorkId(dto.getObjectId());
        param.setWorkType(dto.getObjectType());
        param.setModuleType(ModuleTypeEnum.EXAMINATION_PAPER.intKey());
        param.setCreaterId(dto.getSenderId());
        List<WorkExaminationCenterDto> workExaminationCenterDtos = examinationCenterBaseService.listAllByArbitrarilyParameters(param);
        if (!Util.isEmpty(workExaminationCenterDtos)) {
            WorkExaminationCenterDto workExaminationCenterDto = workExaminationCenterDtos.get(0);
            if (!Util.isEmpty(workExaminationCenterDto)) {
                dto.setCreateTime(workExaminationCenterDto.getCreateTime());
                dto.setExamType(workExaminationCenterDto.getExamType());
                dto.setSceneType(workExaminationCenterDto.getSceneType());
                dto.setExamName(workExaminationCenterDto.getExamName());
            }
        }
        // The subject name is filled in even when no examination record matched.
        SubjectDto subjectDto = termSubjectCacheService.getSubject(dto.getSubjectId());
        if (!Util.isEmpty(subjectDto)) {
            dto.setSubjectName(subjectDto.getName());
        }
    }

    /**
     * 填写作业信息状态信息
     *
     * @param teacherWorkReleaseBizDtos
     */
    protected void fillWorkReleaseInfo(List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos) {
        // For each row this sets the work name and intro, copies the object type into the product
        // type, and takes the class name from the receiver id, which is looked up as a class. It
        // also sets two flags derived from the current time.
        WorkDto workDto = null;
        for (TeacherWorkReleaseBizDto dto : teacherWorkReleaseBizDtos) {

            workDto = workBaseService.get(dto.getObjectId());
            if (!Util.isEmpty(workDto)) {
                dto.setName(workDto.getName());
                dto.setIntro(workDto.getIntro());
            }
            dto.setProductType(dto.getObjectType());
            ClassDto classDto = classCacheUtilService.getClassDto(dto.getReceiverId());
            if(!Util.isEmpty(classDto)){
                dto.setClassName(classDto.getName());
            }

            if (!Util.isEmpty(dto.getEndTime())) {
                // repair is the negation of DurationUtil.repair(now, endTime), so its meaning
                // follows that helper's ordering check.
                dto.setRepair(!DurationUtil.repair(new Date(), dto.getEndTime()));
            }
            if (!Util.isEmpty(dto.getReleaseTime())) {
                // releaseClassStatus also negates DurationUtil.repair, with the arguments swapped:
                // release time first, now second.
                dto.setReleaseClassStatus(!DurationUtil.repair(dto.getReleaseTime(), new Date()));
            }
        }
    }

    /**
     * 设置布置列表的查询对象
     *
     * @param form
     * @return
     */
    private ReleaseListByMode getReleaseListByMode(WorkBizListForm form) {
        // Sender type PERSON and product type WISDOMEDUCATION are always fixed. Every other
        // criterion is added only when the form supplies a non-zero or non-empty value, except
        // module type, which is always copied.
        ReleaseListByMode releaseListByMode = new ReleaseListByMode();
        releaseListByMode.setSenderType(SenderTypeEnum.PERSON.intKey());
        releaseListByMode.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());

        // An explicit list of release ids narrows the result further.
        if (!Util.isEmpty(form.getReleaseIdList()) && form.getReleaseIdList().size()>0){
            releaseListByMode.setIdList(form.getReleaseIdList());
        }
        if (form.getUserId() > 0) {
            releaseListByMode.setSenderId(form.getUserId());
        }

        // A type of 10, or any non-positive type, leaves the object type unset, so releases of all
        // object types are listed.
        if (form.getType() > 0 && form.getType() != 10) {
            releaseListByMode.setObjectType(form.getType());
        }
        // Copied unconditionally, including a zero value.
        releaseListByMode.setModuleType(form.getModuleType());
        // A class filter also fixes the receiver type to CLASS, so releases to other receiver
        // types with the same id are excluded.
        if (form.getClassId() != 0) {
            releaseListByMode.setReceiverId(form.getClassId());
            releaseListByMode.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
        }

        if (form.getSubjectId() != 0) {
            releaseListByMode.setSubjectId(form.getSubjectId());
        }
        // The time range applies only when both ends are present; a single bound on its own is
        // ignored.
        if (!Util.isEmpty(form.getBeginTime()) && !Util.isEmpty(form.getEndTime())) {
            releaseListByMode.setBeginTime(form.getBeginTime());
            releaseListByMode.setEndTime(form.getEndTime());
        }
        return releaseListByMode;
    }

    /**
     * Ids are de-duplicated before the batched cache lookup. Null users and users without an id
     * are dropped so they never become map keys.
     */
    private Map<Long, UserDetailDto> getLongUserDetailDtoMap(List<Long> userIds) {
        List<Long> collect = userIds.stream().distinct().collect(Collectors.toList());
        List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(collect);
        return userDetailDtos.stream().filter(p -> !Util.isEmpty(p) && !Util.isEmpty(p.getUserId()))
                .collect(Collectors.toMap(UserDetailDto::getUserId, p -> p));
    }

    @Override
    public Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm form, Page page) {
        // The task filter is built from the form, and the resulting page of release tasks drives
        // the rest of the method.
        ReleaseTaskList releaseTaskList = getReleaseTaskList(form);

        Page releaseTaskDtoPage = releaseTaskBaseService.list(releaseTaskList,page);
        // As with the teacher lists, an empty page returns null.
        if (Util.isEmpty(releaseTaskDtoPage.getList())){
            return null;
        }
        List<StudentWorkTaskBizDto> stuWorkTaskBizDtoList = BeanTransferUtil.toList(releaseTaskDtoPage.getList(), StudentWorkTaskBizDto.class);
        for(StudentWorkTaskBizDto taskDto:stuWorkTaskBizDtoList){
            // Each task's release supplies the sender, the work id (objectId) and the receiver, at
            // one release lookup per task.
            ReleaseDto releaseDto=releaseBaseService.get(taskDto.getReleaseId());
            taskDto.setSenderId(releaseDto.getSenderId());
            taskDto.setObjectId(releaseDto.getObjectId());
            taskDto.setReceiverId(releaseDto.getReceiverId());
            taskDto.setProductType(taskDto.getObjectType());
            // The end time is copied from the release, and repair is computed the same way as in
            // fillWorkReleaseInfo.
            if (!Util.isEmpty(releaseDto.getEndTime())) {
                taskDto.setEndTime(releaseDto.getEndTime());
                taskDto.setRepair(!DurationUtil.repair(new Date(), releaseDto.getEndTime()));
            }
            SubjectDto subjectDto = termSubjectCacheService.getSubject(taskDto.getSubjectId());
            if(!Util.isEmpty(subjectDto)){
                taskDto.setSubjectName(subjectDto.getName());
            }

            WorkDto workDto=workBaseService.get(releaseDto.getObjectId());
            if (!Util.isEmpty(workDto)) {
                taskDto.setName(workDto.getName());
                taskDto.setIntro(workDto.getIntro());
            }
            // Assignment sheets get their confirm state. Every other type is treated as an
            // exercise and gets the student's score.
            if (taskDto.getObjectType()==ObjectTypeEnum.ASSINGNMENTSHEET.intKey()){
                fillAssignmentTaskInfo(taskDto, releaseDto);
            } else {
                fillExerciseTaskInfo(taskDto);
            }

        }

        // Teacher names are resolved in one batched cache call after the loop instead of once per
        // task.
        List<Long> sendUserIds = stuWorkTaskBizDtoList.stream().map(p->p.getSenderId()).collect(Collectors.toList());
        Map<Long, UserDetailDto> userDetailDtoMap =getLongUserDetailDtoMap(sendUserIds);
        for(StudentWorkTaskBizDto taskDto:stuWorkTaskBizDtoList){
            // A sender missing from the map leaves teacherName null instead of failing.
            taskDto.setTeacherName(!Util.isEmpty(userDetailDtoMap)&&userDetailDtoMap.containsKey(taskDto.getSenderId())?userDetailDtoMap.get(taskDto.getSenderId()).getFullName():null);
        }
        // setList's return value is returned, so the same page object carries the converted list
        // with its original paging data.
        return releaseTaskDtoPage.setList(stuWorkTaskBizDtoList);
    }

    /**
     * 完善习题信息数据
     * @param taskDto
     */
    private void fillExerciseTaskInfo(StudentWorkTaskBizDto taskDto){
        // The score is looked up only if the work has an exercise row.
        ExerciseDto exerciseDto=exerciseBaseService.findByWorkId(taskDto.getObjectId());
        if(!Util.isEmpty(exerciseDto)){
            // Results are filtered by work, class, student and release. When several match, the
            // first one's gain score is used.
            List<MatchingeResultDto> matchingeResultDtoList = getMatchingeResultDtosList(taskDto.getObjectId(),taskDto.getUserId(),taskDto.getReceiverId(),taskDto.getReleaseId());
            if (!Util.isEmpty(matchingeResultDtoList) && matchingeResultDtoList.size() > 0) {
                MatchingeResultDto matchingeResultDto = matchingeResultDtoList.get(0);

                taskDto.setGainScore(matchingeResultDto.getGainScore());
            }
        }
    }

    private List<MatchingeResultDto> getMatchingeResultDtosList(long workId,long userId,long classId,long releaseId) {
        // The keys are column names passed to the result service as a criteria map.
        Map<String, Object> questionMapList = new HashMap<>();
        questionMapList.put("work_id", workId);
        questionMapList.put("class_id", classId);
        questionMapList.put("creater_id", userId);
        questionMapList.put("release_id", releaseId);
        return matchingeResultBaseService.list(questionMapList);
    }

    /**
     * 作业信息
     * @param taskDto
     * @param releaseDto
     */
    private void fillAssignmentTaskInfo(StudentWorkTaskBizDto taskDto, ReleaseDto releaseDto) {
        // The release's object id serves as the work id for the assignment sheet lookup.
        AssignmentSheetDto byWorkId=assignmentSheetBaseService.findByWorkId(releaseDto.getObjectId());
        if(!Util.isEmpty(byWorkId)) {
            taskDto.setConfirmState(byWorkId.getConfirmState());
        }

    }

    /**
     * 任务查询对象
     * @param form 查询条件
     * @return
     */
    protected ReleaseTaskList getReleaseTaskList(WorkBizListForm form) {
        // Filters tasks by user, the fixed product type, the module type and the object types
        // mapped from the form type, ordered by create_time. Subject, state and time range are
        // added only when set.
        ReleaseTaskList releaseTaskList = new ReleaseTaskList();
        releaseTaskList.setUserId(form.getUserId());
        releaseTaskList.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
        releaseTaskList.setModuleType(form.getModuleType());
        // ObjectTypeEnum decides which object types a given form type expands to.
        releaseTaskList.setObjectTypeList(ObjectTypeEnum.getObjectTypeList(form.getType()));
        releaseTaskList.setOrderBy("create_time");
        if(form.getSubjectId() != 0){
            releaseTaskList.setSubjectId(form.getSubjectId());
        }
        if (form.getState() != 0) {
            releaseTaskList.setState(form.getState());
        }
        // Both time bounds must be present for either to apply.
        if(!Util.isEmpty(form.getBeginTime())&& !Util.isEmpty(form.getEndTime())){
            releaseTaskList.setBeginTime(form.getBeginTime());
            releaseTaskList.setEndTime(form.getEndTime());
        }
        return releaseTaskList;
    }

    public ReleaseTaskSimpleDto getSimpleReleaseTask(long releaseTaskId) {
        // checkNull raises an exception for an unknown task id. A missing release still returns a
        // result, with objectId, objectType and state left at their defaults.
        ReleaseTaskDto dto = releaseTaskBaseService.get(releaseTaskId);
        ExceptionUtil.checkNull(dto, "指定的发布任务不存在", releaseTaskId);
        ReleaseTaskSimpleDto result = new ReleaseTaskSimpleDto();
        result.setReleaseTaskId(releaseTaskId);
        result.setReleaseId(dto.getReleaseId());
        result.setUserId(dto.getUserId());

        ReleaseDto releaseDto = releaseBaseService.get(dto.getReleaseId());
        if (!Util.isEmpty(releaseDto)) {
            result.setObjectId(releaseDto.getObjectId());
            result.setObjectType(releaseDto.getObjectType());
            result.setState(dto.getState());
        }
        return result;
    }

    /**
     * Lists every WISDOMEDUCATION release of the work and keeps only those sent to classes; other
     * receiver types are ignored.
     */
    public List<ClassDto> getReleasedClass(long workId) {
        ReleaseListByMode releaseListByMode=new ReleaseListByMode();
        releaseListByMode.setObjectId(workId);
        releaseListByMode.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
        List<ReleaseDto> list = releaseBaseService.list(releaseListByMode);

        List<Long> collect = list.stream().filter(p->p.getReceiverType()== ReceiverTypeEnum.CLASS.intKey())
                .map(p->p.getReceiverId()).collect(Collectors.toList());
        List<ClassDto> classIds=CollectionUtil.list();
        // Class DTOs are fetched from the cache one at a time. Two releases to the same class
        // produce two entries, because the ids are not de-duplicated.
        for(Long classId : collect) {
            ClassDto classDto = classCacheUtilService.getClassDto(classId);
            classIds.add(classDto);
        }
        return classIds;
    }

    /**
     * Finds the student's task for the release and fills in the release's work id, object type and
     * receiver.
     */
    public ReleaseTaskSimpleDto getReleaseTaskInfo(ReleaseTaskStudentForm form) {
        ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());

        // The release id and student id are passed, the other filters are zero, and results are
        // ordered by update_time.
        List<ReleaseTaskDto> list = releaseTaskBaseService.list(new ReleaseTaskList(form.getReleaseId(), 0, form.getStudentId(), 0L, 0, "update_time"));

        // No matching task is reported as a business exception, since the teacher has removed it.
        if (Util.isEmpty(list)) {
            throw ExceptionUtil.bEx("该任务已经被老师删除！");
        }
        // Only the first task is used when several match.
        ReleaseTaskDto taskDto = list.get(0);
        ReleaseTaskSimpleDto releaseTaskSimpleDto = BeanTransferUtil.toObject(taskDto, ReleaseTaskSimpleDto.class);
        releaseTaskSimpleDto.setReleaseTaskId(taskDto.getId());
        releaseTaskSimpleDto.setObjectId(releaseDto.getObjectId());
        releaseTaskSimpleDto.setObjectType(releaseDto.getObjectType());
        releaseTaskSimpleDto.setReceiverId(releaseDto.getReceiverId());
        releaseTaskSimpleDto.setState(taskDto.getState());
        return releaseTaskSimpleDto;
    }

    /**
     * Returns the first WISDOMEDUCATION release of the work to the given class, or throws a
     * business exception when none exists.
     */
    public ReleaseDto getReleaseInfo(long workId, long classId) {
        ReleaseListByMode releaseListByMode=new ReleaseListByMode();
        releaseListByMode.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
        releaseListByMode.setReceiverId(classId);
        releaseListByMode.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
        releaseListByMode.setObjectId(workId);
        List<ReleaseDto> list = releaseBaseService.list(releaseListByMode);
        if(Util.isEmpty(list)){
            throw ExceptionUtil.bEx("发布信息不存在！");
        }
        ReleaseDto releaseDto = list.get(0);
        return releaseDto;
    }

    @Override
    public int countTitle(long userId,String name){
        // Counts the works with this creator and name by fetching one page of up to 100000 rows
        // and taking its size, so the count is capped at that page size.
        Map<String, Object> params = new HashMap<>();
        params.put("creater_id",userId);
        params.put("name",name);
        Page<WorkDto> page =new Page<>();
        page.setCurrentPage(1);
        page.setPageSize(100000);
        List<WorkDto> list=workBaseService.list(params,page);
        return Util.isEmpty(list)?0:list.size();

    }

    /**
     * Deletes the releases and their tasks first, then the work, then the exercise. The exercise
     * row is read at the start because its work type feeds the release query and its id is needed
     * for the final delete.
     */
    public void delete(long workId) {
        ExerciseDto exerciseDto=exerciseBaseService.findByWorkId(workId);
        ReleaseBizListByModeForm releaseBizListByModeForm=new ReleaseBizListByModeForm();
        releaseBizListByModeForm.setObjectId(workId);
        releaseBizListByModeForm.setObjectType(exerciseDto.getWorkType());
        releaseBizListByModeForm.setMode(ModeEnum.OBJECTTYPE.intKey());
        releaseBizListByModeForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
        List<ReleaseDto> list  = releaseBizService.list(releaseBizListByModeForm);
        // When the work was never released, only the work and exercise rows are deleted.
        if(!Util.isEmpty(list)){
            List<Long> releaseIds = list.stream().map(p -> p.getId()).collect(Collectors.toList());
            releaseBizService.deleteReleaseAndReleaseTask(releaseIds);
        }
        workBaseService.delete(workId);
        exerciseBaseService.delete(exerciseDto.getId());
    }

    /**
     * Plain delegation for the work-level overload; the exercise overload below also adds share
     * marks.
     */
    @Override
    public Page<WorkDto> listUnrelease(WorkUnreleaseParam param, Page page) {
        return workBaseService.listUnrelease(param, page);
    }

    /**
     * For each unreleased exercise, the share detail is fetched and scope type 4 is removed. If
     * any scopes remain, the row is marked as shared, given the share id, and given the remaining
     * scope types as its range.
     */
    public Page<WorkUnreleaseDto> listUnrelease(ExerciseUnreleaseParam param, Page page) {
        Page<WorkUnreleaseDto> pageDto = exerciseBaseService.queryUnreleaseExercise(param, page);
        if (!Util.isEmpty(pageDto.getList())) {
            for (WorkUnreleaseDto workUnreleaseDto : pageDto.getList()) {
                ShareBizDto shareDto = workShareBizService.findBizDetail(workUnreleaseDto);
                if (!Util.isEmpty(shareDto)) {
                    // For example, scope types [4,1,2] give shareRange [1,2] and shareMark true,
                    // while [4] alone leaves the row unmarked.
                    List<ShareRangeDto> collect = shareDto.getShareRangeDtoList()
                            .parallelStream().filter(p -> p.getScopeType() != 4)
                            .collect(Collectors.toList());
                    if (!Util.isEmpty(collect)) {
                        workUnreleaseDto.setShareMark(true);
                        workUnreleaseDto.setShareId(shareDto.getId());
                        workUnreleaseDto
                                .setShareRange(collect.parallelStream().map(p -> p.getScopeType()).toArray(Integer[]::new));
                    }
                }
            }
        }
        return pageDto;
    }

    @Override
    public int updateSimple(WorkSimpleUpdateForm param) {
        WorkUpdateForm form = new WorkUpdateForm();
        form.setId(param.getId());
        form.setName(param.getName());
        int result1 = workBaseService.updateOne(form);
        //导航
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(param.getId());
        ExerciseUpdateForm updateForm = new ExerciseUpdateForm();
        updateForm.setId(exerciseDto.getId());
        updateForm.setNavigationCode(param.getNavigationCode());
        int result2 = exerciseBaseService.updateOne(updateForm);
        return result1 >= result2 ? result1 : result2;
    }

    /**
     * Serves only files already stored for this school, work and parsing flag. The PDF branch uses
     * the robot PDF link, and docMark switches to the Word file.
     */
    public Object paperDown(long workId,long userId,boolean parsingMark,boolean docMark) {
        String downloadURL="";
        SchoolInfoDto schoolByUserId=userCacheService.getSchoolInfo(userId);
        // Stored files are keyed by school, so a user with no school cannot download.
        if(Util.isEmpty(schoolByUserId)){
            throw ExceptionUtil.bEx("不存在指定的学校");
        }
        List<WorkPaperDownDto> workPaperDownDtoList=workPaperDownBaseService.list(new WorkPaperDownListParam(schoolByUserId.getId(),workId,parsingMark));

        if(!Util.isEmpty(workPaperDownDtoList)){
            WorkDto workDto = workBaseService.get(workId);
            WorkPaperDownDto workPaperDownDto1=workPaperDownDtoList.get(0);
            String reNameFileSuffix=".pdf";
            downloadURL=workPaperDownDto1.getWorkRobotPdf();
            if(docMark){
                downloadURL=workPaperDownDto1.getWorkDoc();
                reNameFileSuffix=".docx";
            }
            // The stored path is turned into a free download URL, and a title parameter names the
            // saved file after the work; e.g. a work named Quiz with docMark appends
            // "&title=Quiz.docx".
            downloadURL=resourceFileService.getFreeDownloadURL(downloadURL);
            return downloadURL+"&title="+encodeTitle(workDto.getName()+reNameFileSuffix);
        }
        else{
            // When no stored file exists, a batch message requests generation and the caller is
            // told to retry later.
            messageBizService.sendWorkDataMessageBatch(workId,userId,parsingMark);
            throw ExceptionUtil.bEx("文件正在生成中，请稍后再下载！");
        }
    }

    /**
     * Works like paperDown, but generates the file synchronously when none is stored, and its PDF
     * branch returns the regular PDF rather than the robot PDF.
     */
    public Object workDown(long workId, long userId,boolean parsingMark,boolean docMark) {
        String downloadURL="";
        SchoolInfoDto schoolByUserId=userCacheService.getSchoolInfo(userId);
        if(Util.isEmpty(schoolByUserId)){
            throw ExceptionUtil.bEx("不存在指定的学校");
        }
        WorkPaperDto workPaperDto =new WorkPaperDto();
        // The parsing flag set here is carried into the generated paper and the stored row, so a
        // later lookup with the same flag finds it.
        workPaperDto.setParsingMark(parsingMark);
        List<WorkPaperDownDto> workPaperDownDtoList=workPaperDownBaseService.list(new WorkPaperDownListParam(schoolByUserId.getId(),workId,parsingMark));

        if(!Util.isEmpty(workPaperDownDtoList)){
            WorkPaperDownDto workPaperDownDto1=workPaperDownDtoList.get(0);

            downloadURL=getDownUrl(workId,workPaperDownDto1,docMark);

            return downloadURL;
        } else {
            // Generation stores a new row and returns the links. An empty server response throws
            // inside getContentAndSave instead of returning.
            WorkPaperResultDto contentAndSave = getContentAndSave(schoolByUserId.getId(), workId, workPaperDto);
            if(contentAndSave!=null){
                WorkPaperDownDto workPaperDownDto=new WorkPaperDownDto();
                workPaperDownDto.setWorkDoc(contentAndSave.getWork_doc());
                workPaperDownDto.setWorkPdf(contentAndSave.getWork_pdf());
                // A temporary WorkPaperDownDto carries only the doc and PDF links into getDownUrl.
                return getDownUrl(workId,workPaperDownDto,docMark);
            }
        }
        return null;
    }


    /**
     * 试卷下载路径
     * @param workId
     * @param workPaperDownDto
     * @param docMark
     * @return
     */
    private String getDownUrl(Long workId, WorkPaperDownDto workPaperDownDto, Boolean docMark) {
        // Re-reads the work to name the file. PDF is the default, and docMark picks the Word link
        // with a .docx suffix.
        String downloadURL="";
        WorkDto workDto = workBaseService.get(workId);
        String reNameFileSuffix = ".pdf";
        downloadURL = workPaperDownDto.getWorkPdf();
        if (docMark) {
            downloadURL = workPaperDownDto.getWorkDoc();
            reNameFileSuffix = ".docx";
        }
        downloadURL = resourceFileService.getFreeDownloadURL(downloadURL);
        return downloadURL + "&title=" + encodeTitle(workDto.getName() + reNameFileSuffix);
    }

    private static String encodeTitle(String title) {
        // URLEncoder uses form encoding, so spaces become '+'; e.g. "Unit 1.pdf" becomes
        // "Unit+1.pdf".
        return URLEncoder.encode(title, StandardCharsets.UTF_8);
    }

    /**
     * 获取作业内容和保存信息
     * @param schoolId
     * @param workId
     * @param workPaperDto
     * @return
     */
    private WorkPaperResultDto getContentAndSave(Long schoolId, Long workId, WorkPaperDto workPaperDto) {
        // Spread numbers act as a running counter per school: the next paper starts where the
        // school's latest record ended. The counter restarts at 1 when no record exists or when
        // that end has reached 131071.
        WorkDto workDto   = workBaseService.get(workId);
        WorkPaperDownDto workPaperDownDto=workPaperDownBaseService.schoolSpreadNumberEnd(new WorkPaperDownListParam(schoolId));
        Integer spreadNumberEnd;
        if(Util.isEmpty(workPaperDownDto)){
            spreadNumberEnd = 1;
        } else{
            if(workPaperDownDto.getSpreadNumberEnd()>=131071){
                spreadNumberEnd=1;
            } else{
                spreadNumberEnd = workPaperDownDto.getSpreadNumberEnd();
            }
        }
        // The paper content consists of the work fields copied by name, the spread number, the
        // exercise use time, and a total score summed from the question scores and truncated to
        // int; e.g. 2.5 + 3.5 + 1.5 = 7.5 becomes 7.
        ExerciseDto exerciseDto=exerciseBaseService.findByWorkId(workDto.getId());
        List<QuestionRelateDto> questionRelateDtoList=questionRelateBizService.getQuestionRelateDtosExceptSmallQuestion(exerciseDto.getId());
        BeanUtils.copyProperties(workDto,workPaperDto);
        workPaperDto.setSpreadNumber(spreadNumberEnd);
        workPaperDto.setUseTime(exerciseDto.getUseTime());
        double sumScore=questionRelateDtoList.parallelStream().mapToDouble(QuestionRelateDto::getScore).sum();
        workPaperDto.setTotalScore( new Double(sumScore).intValue());
        List<QuestionCommonDetailDto> commonDetailDtoList=questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateDtoList);
        workPaperDto.setQuestionList(commonDetailDtoList);
        String content =JsonUtil.toJson(workPaperDto);
        // Works with the weekly-test marking module use the weektest template; everything else
        // uses simpledoc.
        String mode = workPaperDto.getModuleType()== ModuleTypeEnum.WEEK_TEST_MARKING.intKey()?"weektest":"simpledoc";
        // The document-server customer id, key and base URL come from Config, and the content JSON
        // is posted to the URL this client builds.
        Zhldowncenter zhldowncenter = new Zhldowncenter(config.getCustomerId(),config.getCustomerKey(),config.getFileServerUrl());
        String down = zhldowncenter.GetWorkDocumentURL(mode,"","");
        String res = HttpUtil.PostStringToServer(down,content);
        // An empty response throws a business exception, so no row is stored.
        if(!Util.isEmpty(res)){
            ResultJSON json = JsonUtil.fromJson(res,ResultJSON.class);
            WorkPaperResultDto workPaperResultDtos =JsonUtil.fromJson(JsonUtil.toJson(json.getData()),WorkPaperResultDto.class);
            WorkPaperDownAddParam workPaperDownAddParam=new WorkPaperDownAddParam();
            workPaperDownAddParam.setWorkId(workDto.getId());
            workPaperDownAddParam.setParsingMark(workPaperDto.getParsingMark());
            workPaperDownAddParam.setWorkType(workDto.getType());
            workPaperDownAddParam.setSchoolId(schoolId);
            workPaperDownAddParam.setSpreadNumber(spreadNumberEnd);
            // The new end is the start plus the page count; e.g. start 100 with 4 pages stores end
            // 104, which becomes the school's next start.
            int i =spreadNumberEnd+workPaperResultDtos.getPage_count();
            workPaperDownAddParam.setSpreadNumberEnd(i);
            // When the range starts at 1 (the first paper, or after the restart), the cycle number
            // is the previous record's cycle plus one, or 1 when there is no record. Otherwise the
            // previous cycle number carries over.
            if(spreadNumberEnd==1){
                workPaperDownAddParam.setCycleNumber((workPaperDownDto == null?0:workPaperDownDto.getCycleNumber())+spreadNumberEnd);
            } else {
                workPaperDownAddParam.setCycleNumber(workPaperDownDto.getCycleNumber());
            }
            workPaperDownAddParam.setPageNumber(workPaperResultDtos.getPage_count());
            workPaperDownAddParam.setWorkDoc(workPaperResultDtos.getWork_doc());
            workPaperDownAddParam.setWorkPdf(workPaperResultDtos.getWork_pdf());
            workPaperDownAddParam.setWorkRobotPdf(workPaperResultDtos.getWork_robot_pdf());
            workPaperDownAddParam.setRobotPdfFriendlyUrl(workPaperResultDtos.getRobot_pdf_friendly_url());
            workPaperDownBaseService.addOne(workPaperDownAddParam);
            return workPaperResultDtos;
        } else{
            throw ExceptionUtil.bEx("生成作业测试文档失败",res);
        }
    }

    /**
     * Convenience overload with the parsing flag set to false.
     */
    public Object robotPdf(long workId, long userId) {
        return robotPdf(workId,userId,false);
    }

    @Override
    public synchronized Object robotPdf(long workId, long userId,boolean parsingMark) {
        // Ends true either after a new row is stored or, through the early return, when a file
        // already exists. It stays false only when the server returns nothing.
        boolean flag=false;
        WorkPaperDto workPaperDto =new WorkPaperDto();
        workPaperDto.setParsingMark(parsingMark);
        WorkDto workDto   = workBaseService.get(workId);
        SchoolInfoDto schoolByUserId=userCacheService.getSchoolInfo(userId);
        // A missing work and a missing school raise the same business exception.
        if(Util.isEmpty(workDto)||Util.isEmpty(schoolByUserId)){
            throw ExceptionUtil.bEx("不存在指定的作业");
        }

        WorkPaperDownDto workPaperDownDto=workPaperDownBaseService.schoolSpreadNumberEnd(new WorkPaperDownListParam(schoolByUserId.getId()));
        Integer spreadNumberEnd;
        if(Util.isEmpty(workPaperDownDto)){
            spreadNumberEnd = 1;
        } else{
            // The check for an existing file runs only when the school has a record below the
            // restart limit. With no record, or at the restart point, generation proceeds without
            // that check.
            if(workPaperDownDto.getSpreadNumberEnd()>=131071){
                spreadNumberEnd=1;
            } else{
                List<WorkPaperDownDto> workPaperDownDtoList=workPaperDownBaseService.list(new WorkPaperDownListParam(schoolByUserId.getId(),workId,parsingMark));
                if(!Util.isEmpty(workPaperDownDtoList)){
                    // Returns Boolean true, the same value a successful generation returns.
                    return true;
                }
                spreadNumberEnd = workPaperDownDto.getSpreadNumberEnd();
            }
        }
        ExerciseDto exerciseDto=exerciseBaseService.findByWorkId(workDto.getId());
        List<QuestionRelateDto> questionRelateDtoList=questionRelateBizService.getQuestionRelateDtosExceptSmallQuestion(exerciseDto.getId());
        // Unlike getContentAndSave, use time and total score are not set here, and the document
        // URL comes from filePathService instead of being built locally.
        BeanUtils.copyProperties(workDto,workPaperDto);
        workPaperDto.setSpreadNumber(spreadNumberEnd);
        List<QuestionCommonDetailDto> commonDetailDtoList=questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateDtoList);
        workPaperDto.setQuestionList(commonDetailDtoList);
        String content =JsonUtil.toJson(workPaperDto);
        String res = filePathService.GetWorkDocumentURL(content);
        // The stored row follows getContentAndSave: the range starts at the spread number, ends at
        // start plus page count, and uses the same cycle rule.
        if(!Util.isEmpty(res)){
            ResultJSON json = JsonUtil.fromJson(res,ResultJSON.class);
            WorkPaperResultDto workPaperResultDtos =JsonUtil.fromJson(JsonUtil.toJson(json.getData()).toString(),WorkPaperResultDto.class);
            WorkPaperDownAddParam workPaperDownAddParam=new WorkPaperDownAddParam();
            workPaperDownAddParam.setWorkId(workId);
            workPaperDownAddParam.setParsingMark(parsingMark);
            workPaperDownAddParam.setWorkType(workDto.getType());
            workPaperDownAddParam.setSchoolId(schoolByUserId.getId());
            workPaperDownAddParam.setSpreadNumber(spreadNumberEnd);
            int i =spreadNumberEnd+workPaperResultDtos.getPage_count();
            workPaperDownAddParam.setSpreadNumberEnd(i);
            if(spreadNumberEnd==1){
                workPaperDownAddParam.setCycleNumber((workPaperDownDto == null?0:workPaperDownDto.getCycleNumber())+spreadNumberEnd);
            } else {
                workPaperDownAddParam.setCycleNumber(workPaperDownDto.getCycleNumber());
            }
            workPaperDownAddParam.setPageNumber(workPaperResultDtos.getPage_count());
            workPaperDownAddParam.setWorkDoc(workPaperResultDtos.getWork_doc());
            workPaperDownAddParam.setWorkPdf(workPaperResultDtos.getWork_pdf());
            workPaperDownAddParam.setWorkRobotPdf(workPaperResultDtos.getWork_robot_pdf());
            workPaperDownAddParam.setRobotPdfFriendlyUrl(workPaperResultDtos.getRobot_pdf_friendly_url());
            workPaperDownBaseService.addOne(workPaperDownAddParam);
            flag = true;//试卷生成成功
        }
        // On failure the full content JSON is logged and false is returned instead of throwing.
        if(!flag){
            log.error("生成试卷失败"+content);
        }
        return flag;
    }

    /**
     * In order: the student's answers for the release are deleted, the task goes back to CREATE
     * state, the student's wrong-book entries for the release are removed, and the release's
     * submit counter is decremented. The method always returns true.
     */
    public Object resetStudentTask(ReleaseTaskStudentForm form){
        //1.删除答案 2.重置发布任务 3.删除错题信息 4.提交数减一
        matchingeResultBaseService.deleteByStudentRelease(form.getReleaseId(),form.getStudentId());
        releaseTaskBaseService.updatResetState(form.getReleaseId(),form.getStudentId(), AssignmentSheetStateEnum.CREATE.intKey());

        wrongBookBaseService.deleteStudentWrongBook(form.getReleaseId(),form.getStudentId());
        countService.decr(form.getReleaseId(),CountTypeEnum.SUBMIT.key());
        return true;
    }

    /**
     * Checks the work exists, stores timing limits on the exercise, creates the release, deletes
     * the unreleased-class cache, optionally attaches audio and replaces sharing, and marks the
     * work released last. The return value is the work update count.
     */
    public Object releaseWork(WorkReleaseParam param) {
        //1.作业存在性
        WorkDto workDto = workBaseService.get(param.getWorkId());
        if (Util.isEmpty(workDto)) {
            throw ExceptionUtil.bEx("当前作业不存在");
        }
        //2.发布
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(param.getWorkId());
        ExerciseUpdateForm exerciseUpdateForm = new ExerciseUpdateForm();
        // Use time, submit limit, end time and parse time are saved on the exercise before the
        // release is created.
        exerciseUpdateForm.setId(exerciseDto.getId());
        exerciseUpdateForm.setUseTime(param.getUseTime());
        exerciseUpdateForm.setSubmitLimit(param.getSubmitLimit());

        exerciseUpdateForm.setEndTime(param.getEndTime());
        exerciseUpdateForm.setParseDateTime(param.getParseDateTime());
        exerciseBaseService.updateOne(exerciseUpdateForm);

        // The work's creator is the sender, and an empty name in the parameter falls back to the
        // work name for the release.
        workReleaseService.release(new WorkRelaseBizForm(workDto.getCreaterId(), param.getClassId(),
                workDto.getId(), workDto.getType(), exerciseDto.getTermId(), exerciseDto.getSubjectId(),
                Util.isEmpty(param.getName())?workDto.getName():param.getName(),
                workDto.getModuleType(), null, param.getReleaseTime(), param.getEndTime()));

        //清除未布置班级信息缓存
        redisDao.del(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId()));
        //3.更新作业状态
        WorkUpdateForm workUpdateForm = new WorkUpdateForm();
        // This form is built here but applied only as the final step, after the audio attachments
        // and sharing are handled.
        workUpdateForm.setId(workDto.getId());
        workUpdateForm.setName(param.getName());
        workUpdateForm.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());

        //4.设置语音附件
        if (!Util.isEmpty(param.getWorkEnclosure())) {
            // Audio attachments are keyed by the exercise id, the same id detail uses when it
            // looks up attachments.
            enclosureBizService.setWorkAudioAttachment(new EnclosureBizAddForm(exerciseDto.getId(), param.getWorkEnclosure(),workDto.getType(), FileTypeEnum.AUDIO.intKey()));
        }

        //5.分享状态
        if (!Util.isEmpty(param.getShareRange()) && param.getShareRange().length > 0) {
            workShareBizService.replaceShare(param,workDto,exerciseDto);
        }
        return workBaseService.updateOne(workUpdateForm);
    }
}
