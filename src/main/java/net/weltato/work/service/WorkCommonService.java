/*
 * Backs the homework center: it builds teacher and student list pages, generates paper and
 * answer-card documents, and releases and deletes works. List methods first query release or
 * release-task rows. Each row is then filled one call at a time with the work's name, the class
 * name, task-state counts and detail that depends on the type (exercise, assignment sheet or
 * examination center). Document methods turn a work and its questions into JSON and post it to a
 * file-server endpoint. The returned file links are stored as paper-download rows per school, each
 * owning a range of a rolling serial number. Release and delete flows touch the work, exercise,
 * release, release-task and question-relation records in a fixed order, and a Redis hash keeps
 * each user's last navigation code.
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
import com.we.base.release.enums.ReleaseTypeEnum;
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
import java.util.ArrayList;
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
import net.weltato.business.matching.param.WorkPaperDownUpdateParam;
import net.weltato.business.matching.param.base.ExaminationCenterArbitrarilyParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExaminationCenterBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.business.matching.service.IWorkPaperDownBaseService;
import net.weltato.common.question.service.CqFileRelateBaseService;
import net.weltato.work.WorkBizDeleteNewForm;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.ReleaseTaskSimpleDto;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.WorkEnclosureDto;
import net.weltato.work.dto.WorkPaperDto;
import net.weltato.work.dto.WorkPaperResultDto;
import net.weltato.work.dto.WorkSourceDto;
import net.weltato.work.dto.wrong.WorkAnswerCardDto;
import net.weltato.work.form.DurationUtil;
import net.weltato.work.form.EnclosureBizAddForm;
import net.weltato.work.form.ReleaseTaskStudentForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkQuestionRemoveParam;
import net.weltato.work.form.WorkReleaseParam;
import net.weltato.work.form.WorkSimpleUpdateForm;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.microlecture.constant.MicroLectueWorkConstant;
import net.weltato.work.param.ExamPaperParam;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.work.param.WorkUpdateForm;
import net.weltato.wrong.service.IWrongBookBaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A Spring singleton, so every field is shared by all requests. The only cross-request locking is
 * the synchronized three-argument robotPdf, which serializes callers of this one instance only.
 */
@Service
public class WorkCommonService implements IWorkCommonService {

	 private static final Logger log = LoggerFactory.getLogger(WorkCommonService.class);

	@Resource
	private IWorkService workBaseService;//作业基类

	@Autowired
	private IReleaseTaskBaseService releaseTaskBaseService;//发布任务基类

	/**
	 * Supplies the customer id, customer key and file-server URL used to build the document
	 * endpoint in getContentAndSave and answerCardDown.
	 */
	@Autowired
	private Config config;

	@Autowired
	private IAssignmentSheetBaseService assignmentSheetBaseService;//学案基类

	@Autowired
	private IReleaseBaseService releaseBaseService;//发布基类

	@Autowired
	private IReleaseBizService releaseBizService;//发布业务类

	@Autowired
	private CountService countService;//统计中心

	@Autowired
	private IExerciseBaseService exerciseBaseService;//统一测试业务类

	@Autowired
	private IMatchingeResultBaseService matchingeResultBaseService;//统一闯关

	@Autowired
	private IQuestionRelateBizService questionRelateBizService;

	@Autowired
	private IQuestionBizService  questionBizService;//题目业务类

	/**
	 * Stores generated paper files per school, work and parsing mark, together with the
	 * serial-number range and download counters that workDown, paperDown and robotPdf read and
	 * write.
	 */
	@Autowired
	private IWorkPaperDownBaseService  workPaperDownBaseService;

	@Autowired
	private ResourceFileService resourceFileService;//文件服务器操作流程


	/**
	 * Used only by the three-argument robotPdf, which posts the paper JSON through this service
	 * instead of building a document endpoint itself.
	 */
	@Autowired
	private FilePathService filePathService;

	@Autowired
	private IExaminationCenterBaseService examinationCenterBaseService;//资源中心业务类

	@Autowired
	private IMessageBizService messageBizService;
	@Autowired
	private UserCacheService userCacheService;//用户信息
	@Autowired
	private TermSubjectCacheService termSubjectCacheService;//年级学科
	@Autowired
	private ClassCacheUtilService classCacheUtilService;//班级业务类
	@Autowired
	private IAnswerBaseService answerBaseService;//试题发布问题详情
	@Autowired
	private IWrongBookBaseService wrongBookBaseService;//试题错题管理
	@Autowired
	private WorkShareBizService workShareBizService;
	@Autowired
	private IWorkReleaseService workReleaseService;
	@Autowired
	private IEnclosureBizService enclosureBizService;
	@Autowired
	private IReleaseAgentBizService releaseAgentBizService;//发布Agent的业务类
	@Autowired
	private CqFileRelateBaseService cqFileRelateBaseService;
	@Autowired
	private IQuestionRelateBaseService questionRelateBaseService;

	/**
	 * Redis key under which navigation codes are stored, with the user id as the field.
	 */
	private static String WORK_TYPE = "work:navigationcode";
	/**
	 * Expiry passed to RedisUniUtil.setWithExpire together with each cached navigation code.
	 */
	private static int INVALID_TIME = 109500;

	/**
	 * 移除试题
	 * @param workQuestionRemoveParam
	 * @return
	 */
	public int removeQuestion(WorkQuestionRemoveParam workQuestionRemoveParam){
		// Pure delegation; the removal rules live in the question-relation business service.
		return questionRelateBizService.removeQuestion(workQuestionRemoveParam);
	}
	/**
	 * 通过workId，获取详情
	 * @param workId
	 * @return
	 */
	public WorkDto detail(long workId){

		//获取核心作业实体类
		WorkDto workDto = workBaseService.get(workId);

		//转化为统一测试类
		WorkEnclosureDto workEnclosureDto = (WorkEnclosureDto)BeanTransferUtil.toObject(workDto, WorkEnclosureDto.class);
		// The exercise row holds the id and work type that enclosures are stored under, so a work
		// without an exercise row cannot reach the enclosure query below.
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workId);
		// The result is typed as WorkDto but is actually the WorkEnclosureDto copy, which carries
		// the attachments in addition to the copied work fields.
		workEnclosureDto.setWorkEnclosure(enclosureBizService.queryEnclosure(exerciseDto.getId(), exerciseDto.getWorkType()));
		return workEnclosureDto;
	}



	/**
	 * Shared by the navigation cache and by saveReleaseWork, which deletes a work's cached
	 * unreleased-class entry after each release.
	 */
	@Autowired
	private IRedisDao redisDao;
	@Override
	public void cacheNavigation(String navigationCode, long subjectId, long userId) {
		// The stored value joins code and subject with an underscore, e.g. code "A1" with subject
		// 7 is stored as "A1_7". Callers of listNavigationCodeCache must split it again.
		RedisUniUtil.setWithExpire(redisDao, WORK_TYPE, String.valueOf(userId), navigationCode+"_"+subjectId, INVALID_TIME);
	}

	public String listNavigationCodeCache(long userId) {
		// Reads back the same key and user-id field written by cacheNavigation, so the string has
		// the "code_subjectId" shape.
		return RedisUtil.get(redisDao, WORK_TYPE, String.valueOf(userId));
	}
	/**
	 * 作业中心的列表 （老师）
	 * @param workBizListForm
	 * @param page
	 * @return List<TeacherWorkReleaseBizDto>
	 */
	@Override
	public

	Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm workBizListForm,Page page){
		//获取列表（老师的班级以及作业，集合）
		ReleaseListByMode releaseListByMode=getReleaseListByMode(workBizListForm);
		//获取发布列表
		Page pageList=releaseBaseService.list(releaseListByMode,page);
		// Returns null rather than an empty page when no release matches, so callers must check
		// for null.
		if (Util.isEmpty(pageList.getList()))
			return null;
		// Counts and type-specific fields are filled before the share lookup, so getSharedInfo
		// receives fully populated rows.
		List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos=getTeacherWorkReleaseBizDtos(workBizListForm.getAgentUserId(),pageList);
        //添加共享信息
		teacherWorkReleaseBizDtos = workShareBizService.getSharedInfo(teacherWorkReleaseBizDtos);
		// The page object from the release query is reused, so its paging totals stay those of the
		// release query while its rows are swapped for the enriched DTOs.
		pageList.setList(teacherWorkReleaseBizDtos);
		return pageList;

	}
	/**
	 * 待处理作业，待阅卷作业
	 * @param workBizListForm
	 * @return
	 */
	@Override
	public Page<TeacherWorkReleaseBizDto> list4TeacherWorkPendingDisposal(WorkBizListForm workBizListForm,Page page){
		ReleaseListByMode releaseListByMode = getReleaseListByMode(workBizListForm);
		Page pageList = releaseBaseService.listReleasePendingDisposal(releaseListByMode,page);
		// Same pipeline as list4TeacherWork, but based on the pending-disposal query and without
		// the share-information step; an empty result also gives null.
		if (Util.isEmpty(pageList.getList())) return null;
		List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos = getTeacherWorkReleaseBizDtos(workBizListForm.getAgentUserId(), pageList);
		pageList.setList(teacherWorkReleaseBizDtos);
		return pageList;
	}
	
	/**
	 * Converts release rows to teacher DTOs, then fills each row's counts from its release tasks.
	 * Submit and review counts must be set before the type-specific fill methods run, because
	 * fillTeacherExerciseRelease reads them to compute the unmarked count.
	 */
	private List<TeacherWorkReleaseBizDto> getTeacherWorkReleaseBizDtos(long agentUserId,Page pageList) {
		List<TeacherWorkReleaseBizDto>  teacherWorkReleaseBizDtos= BeanTransferUtil.toList(pageList.getList(),TeacherWorkReleaseBizDto.class);

		// Sets name, intro, class name and time flags for all rows first, so the loop below only
		// handles task counts.
		this.fillWorkReleaseInfo(teacherWorkReleaseBizDtos);
		
		for (TeacherWorkReleaseBizDto dto : teacherWorkReleaseBizDtos){
			//发布任务实体类列表
			List<ReleaseTaskDto> list=releaseBizService.getReleaseTaskList(dto.getId());
			// With an agent user id, only that agent's students are counted; an id of 0 or less
			// counts every task of the release.
			if (agentUserId > 0)
				list = releaseAgentBizService.filterReleaseAgentStudent(list, agentUserId);
			//提交状态的数量
			long submitCount=list.parallelStream().filter(p->p.getState()>=3).count();
			// Tasks with state 3 or higher count as submitted and tasks with state exactly 6 count
			// as reviewed. For example, ten tasks where seven have state ≥3 and two have state 6
			// give submit 7, release 10 and review 2. The parseInt of the long's text throws
			// NumberFormatException if a count ever exceeds the int range.
			dto.setSubmitCount(Integer.parseInt(String.valueOf(submitCount)));
			//发布数量
			dto.setReleaseCount(list.size());

			//批阅过的条数
			long reviewCount = list.parallelStream().filter(p->p.getState()==6).count();
			dto.setReviewCount(Integer.parseInt(String.valueOf(reviewCount)));

			//待批阅的条数
			if(dto.getObjectType()==ObjectTypeEnum.ASSINGNMENTSHEET.intKey()){
				// Assignment sheets compute their unmarked count from their own state thresholds
				// instead of the submit/review counts above.
				fillAssignmentSheetReleaseInfo(dto, list);
			}else if(dto.getObjectType() == ObjectTypeEnum.EXAMINATION_CENTER.intKey()){
				// Examination-center rows get their exam metadata and subject name but no unmarked
				// count.
				fillExaminationCenter(dto);
			}else{
				// Every other object type is treated as an exercise.
				fillTeacherExerciseRelease(dto, list);
			}
		}
		return teacherWorkReleaseBizDtos;
	}

	/**
	 * 练习作业发布
	 * @param dto
	 * @param list
	 */
	protected void fillTeacherExerciseRelease(TeacherWorkReleaseBizDto dto, List<ReleaseTaskDto> list){
		// A work with no exercise row keeps the defaults for navigation code, marks and unmarked
		// count.
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(dto.getObjectId());
		if(!Util.isEmpty(exerciseDto)){
			dto.setNavigationCode(exerciseDto.getNavigationCode());
			dto.setObjectiveMark(exerciseDto.getSubjectiveMark());
			dto.setReviewStatus(exerciseDto.getReviewStatus());
			// The unmarked count is set only when the subjective mark is 1. With submit 7 and
			// review 2 this gives 5; otherwise the field keeps its default.
			if(exerciseDto.getSubjectiveMark()==1){
				 int time = dto.getSubmitCount() - dto.getReviewCount();
				dto.setNoMarkingCount (time);
			}
		}
	}

	/**
	 * 填充学案任务信息
	 * @param dto
	 * @param releaseTaskDtos
	 */
	public void fillAssignmentSheetReleaseInfo(TeacherWorkReleaseBizDto dto,List<ReleaseTaskDto> releaseTaskDtos){
		// Leaves the DTO untouched when it is null or has no object id (0 included), so the sheet
		// lookup never runs with an empty work id.
		if(Util.isEmpty(dto) || Util.isEmpty(dto.getObjectId()) || 0L==dto.getObjectId()) return;
		AssignmentSheetDto byWorkId = assignmentSheetBaseService.findByWorkId(dto.getObjectId());
		if(!Util.isEmpty(byWorkId)){
			dto.setConfirmState(byWorkId.getConfirmState());
			// Reading and confirmed counts are keyed by the release id (dto.getId()), not by the
			// work id.
			dto.setReadingCount(countService.get(dto.getId(), CountTypeEnum.READING.key()));
			dto.setConfirmedCount(countService.get(dto.getId(), CountTypeEnum.CONFIRMED.key()));
			// Tasks at or past LEARNED count as needing correction and tasks exactly at REVIEW as
			// already corrected. For example, five tasks at or past LEARNED with two in REVIEW
			// give an unmarked count of 3.
			int correctingCount = (int)(releaseTaskDtos.stream().filter(p -> MatchingExercisesStateEnum.LEARNED.intKey()<=p.getState()).count());
			int reviewCount = (int)(releaseTaskDtos.stream().filter(p -> MatchingExercisesStateEnum.REVIEW.intKey()==p.getState()).count());
			dto.setNoMarkingCount(correctingCount - reviewCount);
		}
	}

	/**
	 * 填充资源中心的创建时间
	 * @param dto
	 */
	public void fillExaminationCenter(TeacherWorkReleaseBizDto dto){
		// Searches examination-paper centers for this work id and type created by the release's
		// sender.
		ExaminationCenterArbitrarilyParam examinationCenterArbitrarilyParam = new ExaminationCenterArbitrarilyParam();
		examinationCenterArbitrarilyParam.setWorkId(dto.getObjectId());
		examinationCenterArbitrarilyParam.setWorkType(dto.getObjectType());
		examinationCenterArbitrarilyParam.setModuleType(ModuleTypeEnum.EXAMINATION_PAPER.intKey());
		examinationCenterArbitrarilyParam.setCreaterId(dto.getSenderId());
		List<WorkExaminationCenterDto> workExaminationCenterDtos = examinationCenterBaseService.listAllByArbitrarilyParameters(examinationCenterArbitrarilyParam);
		if(!Util.isEmpty(workExaminationCenterDtos)){
			// Only the first match is used, so when several centers match, the query's row order
			// decides which exam data is shown.
			WorkExaminationCenterDto workExaminationCenterDto = workExaminationCenterDtos.get(0);
			if(!Util.isEmpty(workExaminationCenterDto)){
				dto.setCreateTime(workExaminationCenterDto.getCreateTime());
				dto.setExamType(workExaminationCenterDto.getExamType());
				dto.setSceneType(workExaminationCenterDto.getSceneType());
				dto.setExamName(workExaminationCenterDto.getExamName());
			}
		}
		// The subject name is looked up even when no examination center matched.
		SubjectDto subjectDto= termSubjectCacheService.getSubject(dto.getSubjectId());
		if(!Util.isEmpty(subjectDto)){
			dto.setSubjectName(subjectDto.getName());
		}
		
	}

	/**
	 * 填充班级、发布以及结束时间
	 * @param teacherWorkReleaseBizDtos
	 */
	protected void fillWorkReleaseInfo(List<TeacherWorkReleaseBizDto> teacherWorkReleaseBizDtos){
		WorkDto workDto = null;
		// One work lookup and one class lookup are made per row, so the cost grows with the page
		// size.
		for (TeacherWorkReleaseBizDto dto : teacherWorkReleaseBizDtos){
			//获取workDto的名字和简介
			workDto=workBaseService.get(dto.getObjectId());
			if(!Util.isEmpty(workDto)){
				dto.setName(workDto.getName());
				dto.setIntro(workDto.getIntro());
			}
			// The product type shown to clients is taken from the release's object type.
			dto.setProductType(dto.getObjectType());

			//获取班级名字
			ClassDto classDto= classCacheUtilService.getClassDto(dto.getReceiverId());
			if(!Util.isEmpty(classDto)){
				dto.setClassName(classDto.getName());
			}

			// Both flags hold the negation of DurationUtil.repair. The end-time flag passes (now,
			// endTime) and the release flag passes (releaseTime, now). A row with no end time or
			// no release time keeps the default value for that flag.
			if(!Util.isEmpty(dto.getEndTime())){
				dto.setRepair(!DurationUtil.repair(new Date(),dto.getEndTime()));
			}
			if(!Util.isEmpty(dto.getReleaseTime())){
				dto.setReleaseClassStatus(!DurationUtil.repair(dto.getReleaseTime(),new Date()));
			}

		}
	}

	/**
	 * 获取模糊搜素ReleaseList
	 * @param workBizListForm
	 * @return
	 */
	private ReleaseListByMode getReleaseListByMode(WorkBizListForm workBizListForm){
		//查询条件初始化
		ReleaseListByMode releaseListByMode = new ReleaseListByMode();
		// Teacher lists only cover releases sent by a person within the wisdom-education product.
		releaseListByMode.setSenderType(SenderTypeEnum.PERSON.intKey());
		releaseListByMode.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		if(!Util.isEmpty(workBizListForm.getReleaseIdList()) && workBizListForm.getReleaseIdList().size()>0){
			releaseListByMode.setIdList(workBizListForm.getReleaseIdList());
		}
		if(workBizListForm.getUserId()>0)
			releaseListByMode.setSenderId(workBizListForm.getUserId());
		// A type of 0 or less, or 10, leaves the object type unset, so releases of every object
		// type are listed.
		if(workBizListForm.getType()>0 && workBizListForm.getType()!=10){
			releaseListByMode.setObjectType(workBizListForm.getType());
		}
		releaseListByMode.setModuleType(workBizListForm.getModuleType());

		// A class id of 0 means no class filter. Any other value restricts receivers to that class
		// with the class receiver type.
		if(workBizListForm.getClassId()!=0){
			//班级Id及其类型
			releaseListByMode.setReceiverId(workBizListForm.getClassId());
			releaseListByMode.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
		}

		if(workBizListForm.getSubjectId()!=0){
			//科目id
			releaseListByMode.setSubjectId(workBizListForm.getSubjectId());
		}
		//开始和结束时间
		if(!Util.isEmpty(workBizListForm.getBeginTime()) && !Util.isEmpty(workBizListForm.getEndTime())){
			// The time window is applied only when both ends are given; a single bound is ignored.
			releaseListByMode.setBeginTime(workBizListForm.getBeginTime());
			releaseListByMode.setEndTime(workBizListForm.getEndTime());
		}
		return releaseListByMode;
	}

	private Map<Long,UserDetailDto> getLongUserDetailDtoMap(List<Long> userIds) {
		// Sender ids repeat when one teacher sent several tasks, so they are deduplicated before
		// the batched user lookup.
		List<Long> collect = userIds.stream().distinct().collect(Collectors.toList());
		List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(collect);
		// Entries that are null or have no user id are dropped. Collectors.toMap throws
		// IllegalStateException if two remaining entries share a user id.
		return userDetailDtos.stream().filter(p->!Util.isEmpty(p) && !Util.isEmpty(p.getUserId())).collect(Collectors.toMap(p->p.getUserId(),p->p));
	};


	/**
	 * 作业中心的列表 （学生）
	 * @param workBizListForm
	 * @param page
	 * @return List<StudentWorkTaskBizDto>
	 */
	@Override
	public Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm workBizListForm,Page page){
		// Students see release-task rows of the wisdom-education product, filtered by the form's
		// user id, module, object types, subject, state and time window.
		ReleaseTaskList releaseTaskList = getReleaseTaskList(workBizListForm);
		Page releaseTaskDtoPage = releaseTaskBaseService.list(releaseTaskList, page);
		// Returns null when there are no tasks, matching the teacher list behaviour.
		if(Util.isEmpty(releaseTaskDtoPage.getList())) return null;
		List<StudentWorkTaskBizDto> stuWorkTaskBizDtoList = BeanTransferUtil.toList(releaseTaskDtoPage.getList(),StudentWorkTaskBizDto.class);
		for(StudentWorkTaskBizDto taskDto:stuWorkTaskBizDtoList) {
			// Each task needs its release row for sender, work id and class, and that row is read
			// without a null check.
			ReleaseDto releaseDto = releaseBaseService.get(taskDto.getReleaseId());
			taskDto.setSenderId(releaseDto.getSenderId());
			taskDto.setObjectId(releaseDto.getObjectId());
			taskDto.setReceiverId(releaseDto.getReceiverId());
			taskDto.setProductType(taskDto.getObjectType());
			// End time and the overdue flag are only set when the release has an end time.
			if(!Util.isEmpty(releaseDto.getEndTime())) {
				taskDto.setEndTime(releaseDto.getEndTime());
				taskDto.setRepair(!DurationUtil.repair(new Date(), releaseDto.getEndTime()));
			}
			//获取科目名字
			SubjectDto subjectDto = termSubjectCacheService.getSubject(taskDto.getSubjectId());
			if (!Util.isEmpty(subjectDto)) {
				taskDto.setSubjectName(subjectDto.getName());
			}

			//获取名字workDto的名字和简介
			WorkDto workDto = workBaseService.get(releaseDto.getObjectId());
			if (!Util.isEmpty(workDto)) {
				taskDto.setName(workDto.getName());
				taskDto.setIntro(workDto.getIntro());
			}
			// Assignment sheets show the sheet's confirm state; every other type shows the
			// student's score.
			if(taskDto.getObjectType() == ObjectTypeEnum.ASSINGNMENTSHEET.intKey()){
				fillAssignmentTaskInfo(taskDto, releaseDto);
			}else{
				fillExerciseTaskInfo(taskDto);
			}
		}
		// Teacher names are resolved in a second pass so that all sender ids can be fetched in one
		// batched lookup instead of one per task.
		List<Long> sendUserIds = stuWorkTaskBizDtoList.stream().map(p->p.getSenderId()).collect(Collectors.toList());
		Map<Long,UserDetailDto> userDetailDtoMap = getLongUserDetailDtoMap(sendUserIds);
		for (StudentWorkTaskBizDto taskDto : stuWorkTaskBizDtoList) {
			// The boxed Long keys match the map's key type. A sender missing from the user cache
			// leaves the teacher name null.
			taskDto.setTeacherName(!Util.isEmpty(userDetailDtoMap) && userDetailDtoMap.containsKey((Long)taskDto.getSenderId())?userDetailDtoMap.get((Long)taskDto.getSenderId()).getFullName():null);
		}
		// Page.setList returns the page, so the original paging data is returned with the enriched
		// rows.
		return releaseTaskDtoPage.setList(stuWorkTaskBizDtoList);
	}

	private void fillExerciseTaskInfo(StudentWorkTaskBizDto taskDto) {
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(taskDto.getObjectId());
		if (!Util.isEmpty(exerciseDto)) {
			// The result row is matched on work, class (the release receiver), student as creator
			// and release.
			List<MatchingeResultDto> list = getMatchingeResultDtosList(taskDto.getObjectId(), taskDto.getUserId(), taskDto.getReceiverId(), taskDto.getReleaseId());
			// Only the first matching result's score is shown.
			if (!Util.isEmpty(list) && list.size() > 0) {
				MatchingeResultDto matchingeResultDto = list.get(0);
				taskDto.setGainScore(matchingeResultDto.getGainScore());
			}
		}
	}

	private List<MatchingeResultDto> getMatchingeResultDtosList(long workId,long userId,long classId,long releaseId){
		// Keys are database column names passed straight to the matching-result list query.
		Map<String, Object> questionMapList = new HashMap<>();
		questionMapList.put("work_id", workId);
		questionMapList.put("class_id", classId);
		questionMapList.put("creater_id", userId);
		questionMapList.put("release_id", releaseId);
		return matchingeResultBaseService.list(questionMapList);
	}

	/**
	 * 填充作业任务
	 * @param taskDto
	 * @param releaseDto
	 */
	private void fillAssignmentTaskInfo(StudentWorkTaskBizDto taskDto, ReleaseDto releaseDto){
		// A missing sheet leaves the confirm state at its default.
		AssignmentSheetDto byWorkId = assignmentSheetBaseService.findByWorkId(releaseDto.getObjectId());
		if(!Util.isEmpty(byWorkId)){
			taskDto.setConfirmState(byWorkId.getConfirmState());
		}
	}

	protected ReleaseTaskList getReleaseTaskList(WorkBizListForm workBizListForm) {
		ReleaseTaskList releaseTaskList = new ReleaseTaskList();
		releaseTaskList.setUserId(workBizListForm.getUserId());
		releaseTaskList.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		releaseTaskList.setModuleType(workBizListForm.getModuleType());
		// The requested type is expanded into a list of object types by the enum. A subject or
		// state of 0 below means no filter on that field.
		releaseTaskList.setObjectTypeList(ObjectTypeEnum.getObjectTypeList(workBizListForm.getType()));
		releaseTaskList.setOrderBy("create_time");
		// The order column is fixed to create_time whatever filters are set.
		if(workBizListForm.getSubjectId()!=0){
			//科目id
			releaseTaskList.setSubjectId(workBizListForm.getSubjectId());
		}
		if(workBizListForm.getState()!=0){
			releaseTaskList.setState(workBizListForm.getState());
		}
		//开始和结束时间
		if(!Util.isEmpty(workBizListForm.getBeginTime()) && !Util.isEmpty(workBizListForm.getEndTime())){
			releaseTaskList.setBeginTime(workBizListForm.getBeginTime());
			releaseTaskList.setEndTime(workBizListForm.getEndTime());
		}
		return releaseTaskList;
	}




	/**
	 * 通过发布任务id，返回发布任务中最重要的几个字段
	 * @param releaseTaskId
	 * @return
	 */
	public  ReleaseTaskSimpleDto getSimpleReleaseTask(long releaseTaskId) {
		// Fails with a business exception when the task id does not exist.
		ReleaseTaskDto dto = releaseTaskBaseService.get(releaseTaskId);

		ExceptionUtil.checkNull(dto, "指定的发布任务不存在", releaseTaskId);
		ReleaseTaskSimpleDto result = new ReleaseTaskSimpleDto();
		result.setReleaseTaskId(releaseTaskId);
		result.setReleaseId(dto.getReleaseId());
		result.setUserId(dto.getUserId());
		ReleaseDto releaseDto=releaseBaseService.get(dto.getReleaseId());
		// Object id, object type and state are only filled when the parent release still exists;
		// otherwise they keep their defaults.
		if(!Util.isEmpty(releaseDto)){
			result.setObjectId(releaseDto.getObjectId());
			result.setObjectType(releaseDto.getObjectType());
			result.setState(dto.getState());
		}

		return result;
	}

	/**
	 * 获取作业下所有发布的班级
	 * @param workId
	 */
	public List<ClassDto> getReleasedClass(long workId){
		ReleaseListByMode releaseListByMode = new ReleaseListByMode();
		releaseListByMode.setObjectId(workId); //老师发布的作业
		releaseListByMode.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		List<ReleaseDto> list = releaseBaseService.list(releaseListByMode);
		// Only releases whose receiver is a class are kept.
		List<Long> collect = list.stream().filter(p->p.getReceiverType()==ReceiverTypeEnum.CLASS.intKey()).map(p->p.getReceiverId()).collect(Collectors.toList());
		List<ClassDto> classIds = CollectionUtil.list();
		// One cache lookup per release, added without a null check or deduplication, so a class
		// that received the work twice appears twice.
		for (Long classId : collect) {
			ClassDto classDto = classCacheUtilService.getClassDto(classId);
			classIds.add(classDto);
		}
		return classIds;
	}

	/**
	 * 通过releaseId和studentId获取信息
	 * @param studentWorkTaskBizAddForm
	 * @return
	 */
	public ReleaseTaskSimpleDto getReleaseTaskInfo(ReleaseTaskStudentForm studentWorkTaskBizAddForm) {
		ReleaseDto releaseDto= releaseBaseService.get(studentWorkTaskBizAddForm.getReleaseId());
		// Loads the student's tasks for the release ordered by update_time. An empty list is
		// reported as the teacher having deleted the task.
		List<ReleaseTaskDto> list=releaseTaskBaseService.list(new ReleaseTaskList(studentWorkTaskBizAddForm.getReleaseId(),0,studentWorkTaskBizAddForm.getStudentId(),0,0,"update_time"));
		// The release row from the line above is read later without a null check, so this task
		// check is the only guard.
		if (Util.isEmpty(list)) throw ExceptionUtil.bEx("该任务已经被老师删除！");
		ReleaseTaskDto taskDto=list.get(0);
		ReleaseTaskSimpleDto releaseTaskSimpleDto=(ReleaseTaskSimpleDto) BeanTransferUtil.toObject(taskDto,ReleaseTaskSimpleDto.class);
		releaseTaskSimpleDto.setReleaseTaskId(taskDto.getId());
		releaseTaskSimpleDto.setObjectId(releaseDto.getObjectId());
		releaseTaskSimpleDto.setObjectType(releaseDto.getObjectType());
		releaseTaskSimpleDto.setReceiverId(releaseDto.getReceiverId());
		releaseTaskSimpleDto.setState(taskDto.getState());
		return releaseTaskSimpleDto;
	}

	/**
	 * 通过workId，得到发布信息
	 * @param workId
	 * @return
	 */
	public ReleaseDto getReleaseInfo(long workId,long classId){
		ReleaseListByMode releaseListByMode = new ReleaseListByMode();
		releaseListByMode.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		releaseListByMode.setReceiverId(classId);
		releaseListByMode.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
		releaseListByMode.setObjectId(workId);
		List<ReleaseDto> list = releaseBaseService.list(releaseListByMode);
		// When several releases match, the first one returned is used.
		if(Util.isEmpty(list)) throw ExceptionUtil.bEx("发布信息不存在！");
		ReleaseDto releaseDto = list.get(0);
		return releaseDto;
	}

	/**
	 * 获取已经存在的数量
	 * @param createrId
	 * @param name
	 * @return
	 */
	@Override
	public int countTitle(long createrId,String name){
		Map<String,Object> params = new HashMap<>();
		params.put("creater_id",createrId);
		params.put("name",name);
		Page<WorkDto> page = new Page<>();
		page.setCurrentPage(1);
		// One page of up to 100000 rows is fetched and counted, so the returned count cannot
		// exceed 100000.
		page.setPageSize(100000);
		List<WorkDto> list = workBaseService.list(params,page);
		return Util.isEmpty(list)?0:list.size();
	}

	/**
	 * 删除作业
	 * @param workId
	 */
	public void delete(long workId) {
		// The exercise is fetched first because its work type selects the releases to delete and
		// its id is needed after the work row is gone.
		ExerciseDto exerciseDto=exerciseBaseService.findByWorkId(workId);
		ReleaseBizListByModeForm releaseBizListByModeForm=new ReleaseBizListByModeForm();
		releaseBizListByModeForm.setObjectId(workId);
		// Releases are looked up in object-type mode, so only releases tagged with the exercise's
		// work type are removed.
		releaseBizListByModeForm.setObjectType(exerciseDto.getWorkType());
		releaseBizListByModeForm.setMode(ModeEnum.OBJECTTYPE.intKey());
		releaseBizListByModeForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		//获取发布列表
		List<ReleaseDto> list=releaseBizService.list(releaseBizListByModeForm);
		// Releases and their tasks are deleted before the work and exercise rows, and only when
		// any exist.
		if (!Util.isEmpty(list)){//删除发布和发布任务
			List<Long> releaseIds=list.stream().map(p->p.getId()).collect(Collectors.toList());
			releaseBizService.deleteReleaseAndReleaseTask(releaseIds);
		}
		workBaseService.delete(workId);//删除work表
		//删除统一测试
		exerciseBaseService.delete(exerciseDto.getId());
	}

	/**
	 *
	 * 未发布
	 * @param workUnreleaseParam
	 * @param page
	 * @return
	 */
	@Override
	public Page<WorkDto> listUnrelease(WorkUnreleaseParam workUnreleaseParam, Page page){
		// Delegates to the work service with the same filters and paging.
		return workBaseService.listUnrelease(workUnreleaseParam,page);
	}

	/**
	 * 未发布作业
	 * @param exerciseUnreleaseParam
	 * @param page
	 * @return
	 */
	public Page<WorkUnreleaseDto> listUnrelease(ExerciseUnreleaseParam exerciseUnreleaseParam, Page page) {
		Page<WorkUnreleaseDto> pageDto = exerciseBaseService.queryUnreleaseExercise(exerciseUnreleaseParam,page);
		if(!Util.isEmpty(pageDto.getList())) {
			for (WorkUnreleaseDto workUnreleaseDto : pageDto.getList()) {
				ShareBizDto shareDto = workShareBizService.findBizDetail(workUnreleaseDto);
				if(!Util.isEmpty(shareDto)) {
					// Shares whose scope type is 4 are left out. For example, scopes [1, 4]
					// produce shareRange [1], and a share with only scope 4 leaves the row
					// unmarked.
					List<ShareRangeDto> collect = shareDto.getShareRangeDtoList().parallelStream().filter(p -> p.getScopeType()!=4).collect(Collectors.toList());
					if(!Util.isEmpty(collect)) {
						workUnreleaseDto.setShareMark(true);
						workUnreleaseDto.setShareId(shareDto.getId());
						workUnreleaseDto.setShareRange(collect.parallelStream().map(p -> p.getScopeType()).toArray(Integer[]::new));
					}
				}
			}
		}
		return pageDto;
	}

	/**
	 * 修改作业名字和导航码
	 * @param workSimpleUpdateForm
	 * @return
	 */
	@Override
	public int updateSimple(WorkSimpleUpdateForm workSimpleUpdateForm){

		// The work name and the exercise navigation code live in different tables, so two separate
		// updates are made.
		WorkUpdateForm workUpdateForm = new WorkUpdateForm();
		workUpdateForm.setId(workSimpleUpdateForm.getId());
		workUpdateForm.setName(workSimpleUpdateForm.getName());
		//workBaseService中更改名字
		int result1 = workBaseService.updateOne(workUpdateForm);
		//通过workId 来修改 exercise表的navigationCode
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workSimpleUpdateForm.getId());
		ExerciseUpdateForm updateForm = new ExerciseUpdateForm();
		updateForm.setId(exerciseDto.getId());
		updateForm.setNavigationCode(workSimpleUpdateForm.getNavigationCode());
		int result2 = exerciseBaseService.updateOne(updateForm);

		// Returns the larger affected-row count. For example, 1 and 0 give 1, so a positive result
		// does not prove both updates applied.
		return result1>=result2?result1:result2;
	}

	/**
	 * 作业下载
	 * @param workId
	 * @return
	 */
	public Object paperDown(long workId, long currentUserId, boolean parsingMark, boolean doc) {
		String fileUrl = "";
		//根据userId 返回学校信息
		SchoolInfoDto schoolByUserId = userCacheService.getSchoolInfo(currentUserId);
		// Generated files are stored per school, so a user with no school cannot download.
		if(Util.isEmpty(schoolByUserId)) throw   ExceptionUtil.bEx("不存在指定的学校");
		// Looks for a paper already generated for this school, work and parsing mark.
		List<WorkPaperDownDto> workPaperDownDtoList = workPaperDownBaseService.list(new WorkPaperDownListParam(schoolByUserId.getId(), workId, parsingMark));//等同于当前作业  查找数据库是否存在
	
		//如果存在作业
		if (!Util.isEmpty(workPaperDownDtoList)){
			WorkDto workDto = workBaseService.get(workId);
			// With several stored papers the first one returned is used.
			WorkPaperDownDto  workPaperDownDto1 = workPaperDownDtoList.get(0);
			String reNameFileSuffix = ".pdf";
			// The PDF branch serves the robot PDF link, while getDownUrl serves the plain PDF
			// link.
			fileUrl = workPaperDownDto1.getWorkRobotPdf();
			if(doc) {
				fileUrl = workPaperDownDto1.getWorkDoc();
				reNameFileSuffix = ".docx";
			}
			fileUrl = resourceFileService.getFreeDownloadURL(fileUrl);
			// The title parameter is joined with "&" when the URL already has a query string and
			// with "?" otherwise. For example, a work named "Unit 1" gets title=Unit+1.pdf, since
			// URLEncoder turns spaces into "+".
			return   fileUrl + (fileUrl.contains("?") ? "&title=" : "?title=") + encodeTitle(workDto.getName() + reNameFileSuffix);
		}
		else{
			// When nothing is stored yet, generation is requested by message and the caller is
			// told to retry later through a business exception.
			messageBizService.sendWorkDataMessageBatch(workId, currentUserId, parsingMark);
			throw ExceptionUtil.bEx("文件正在生成中，请稍后再下载！");
		}

	}

	/**
	 * 作业导出
	 * @param workId
	 * @param currentUserId
	 * @param doc
	 * @return
	 */
	public Object workDown(long workId, long currentUserId, boolean parsingMark, boolean doc, WorkPaperDto workPaperDto) {
		String fileUrl = "";
		//根据userId 返回学校信息
		SchoolInfoDto schoolByUserId = userCacheService.getSchoolInfo(currentUserId);
		if(Util.isEmpty(schoolByUserId)) throw   ExceptionUtil.bEx("不存在指定的学校");

		workPaperDto.setParsingMark(parsingMark);
		// The "release" edition skips the stored-paper lookup and always generates a new document.
		if(!"release".equals(workPaperDto.getEdition())){
			//查询条件
			WorkPaperDownListParam queryParam = new WorkPaperDownListParam(schoolByUserId.getId(), workId, parsingMark);
			if(workPaperDto!= null){
				if(workPaperDto.getWithStem() != null){
					queryParam.setWithStem(workPaperDto.getWithStem());
				}
				queryParam.setPageSize(workPaperDto.getPageSize());
				queryParam.setEdition(workPaperDto.getEdition());
			}
			// Beyond school, work and parsing mark, the lookup also matches page size and edition,
			// and stem inclusion when that is set, so each layout variant is stored separately.
			List<WorkPaperDownDto> workPaperDownDtoList = workPaperDownBaseService.list(queryParam);//等同于当前作业  查找数据库是否存在
			//如果存在作业
			if (!Util.isEmpty(workPaperDownDtoList)){
				WorkPaperDownDto  workPaperDownDto1 = workPaperDownDtoList.get(0);
				//当前下载增加
				WorkPaperDownUpdateParam updateParam = (WorkPaperDownUpdateParam)BeanTransferUtil.toObject(workPaperDownDto1,WorkPaperDownUpdateParam.class);
				if(doc) {
					updateParam.setDocDownCount(updateParam.getDocDownCount()+1);
				}else{
					updateParam.setPdfDownCount(updateParam.getPdfDownCount()+1);
				}
				workPaperDownBaseService.updateOne(updateParam);
				fileUrl = this.getDownUrl(workId, workPaperDownDto1, doc);
				return  fileUrl;
			}
		}
		//保存数据库
		WorkPaperResultDto contentAndSave = this.getContentAndSave(schoolByUserId.getId(), workId, workPaperDto, doc);
		// A null result leads to the null return at the end.
		if(contentAndSave != null){
			WorkPaperDownDto workPaperDownDto  = new WorkPaperDownDto();
			workPaperDownDto.setWorkDoc(contentAndSave.getWork_doc());
			workPaperDownDto.setWorkPdf(contentAndSave.getWork_pdf());
			fileUrl = this.getDownUrl(workId, workPaperDownDto, doc);
			return  fileUrl;
		}
		return null;
	}

	/**
	 * 下载url
	 * @param workId
	 * @param workPaperDownDto
	 * @param doc
	 * @return
	 */
	private String getDownUrl(Long workId, WorkPaperDownDto workPaperDownDto, Boolean doc ) {
		// Builds the same "title" parameter as paperDown but serves the plain PDF link rather than
		// the robot PDF.
		WorkDto workDto = workBaseService.get(workId);
		String reNameFileSuffix = ".pdf";
		// PDF is the default; doc switches both the stored link and the file suffix to ".docx".
		String fileUrl = workPaperDownDto.getWorkPdf();
		if (doc) {
			fileUrl = workPaperDownDto.getWorkDoc();
			reNameFileSuffix = ".docx";
		}
		fileUrl = resourceFileService.getFreeDownloadURL(fileUrl);
		return  fileUrl + (fileUrl.contains("?") ? "&title=" : "?title=") + encodeTitle(workDto.getName() + reNameFileSuffix);
	}

	/**
	 * Encodes with the Charset overload of URLEncoder, which gives form encoding in UTF-8.
	 */
	private static String encodeTitle(String title) {
		return URLEncoder.encode(title, StandardCharsets.UTF_8);
	}

	/**
	 * 内容获取
	 * @param schoolId
	 * @param workId
	 * @param workPaperDto
	 * @param doc
	 * @return
	 */
	private WorkPaperResultDto getContentAndSave(Long schoolId, Long workId, WorkPaperDto workPaperDto, boolean doc){
		//如果不存在作业，则生成作业试卷
		WorkDto workDto = workBaseService.get(workId);
		//是否存在学校最近一份的生成
		WorkPaperDownDto workPaperDownDto = workPaperDownBaseService.schoolSpreadNumberEnd(new WorkPaperDownListParam(schoolId));
		// Each school's papers share one serial-number sequence. A new paper starts at the end of
		// the school's latest paper, or at 1 when the school has none or the latest end is 131071
		// or higher.
		Integer spreadNumberEnd  = 1;
		if(Util.isEmpty(workPaperDownDto)){
			spreadNumberEnd = 1;
		}else{
			//判断流水号是否超过阈值 131071
			if(workPaperDownDto.getSpreadNumberEnd()>=131071){
				spreadNumberEnd  = 1;
			}else{
				// Continues the numbering from the previous end. For example, a previous end of
				// 500 starts this paper at 500.
				spreadNumberEnd  = workPaperDownDto.getSpreadNumberEnd();
			}
		}
		//通过exercise找到当前的work发布情况,包括试卷章节等题目排序
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workDto.getId());
		//题目，file_resource
		List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptSmallQuestion(exerciseDto.getId());
		//修正不需要双渠道的答案,补录入解析文件到file_source
		if (exerciseDto.getThirdpartyType()==6) {
			// For exercises whose third-party type is 6, the discussion file of each question is
			// fetched through the file-relate service before the paper content is built.
			for (QuestionRelateDto dto : questionRelateDtoList) {
				cqFileRelateBaseService.getDiscussFromJyeoo(dto.getQuestionId());
			}
		}

		// Copies matching work properties onto the paper DTO. The setters that follow run after
		// the copy so their values are the ones that are kept.
		BeanUtils.copyProperties(workDto,workPaperDto);
		workPaperDto.setSpreadNumber(spreadNumberEnd);
		workPaperDto.setUseTime(exerciseDto.getUseTime());
		//求题目总分
		double sumScore = questionRelateDtoList.parallelStream().mapToDouble(QuestionRelateDto::getScore).sum();
		// The question scores are summed and truncated to an int. For example, 99.5 becomes 99.
		workPaperDto.setTotalScore(new Double(sumScore).intValue());
		//用exerciseReleate表中 questionId 合成分层实体对象，问答题中含小题
		List<QuestionCommonDetailDto> commonDetailDtoList = questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateDtoList);

		workPaperDto.setQuestionList(commonDetailDtoList);
		String content = JsonUtil.toJson(workPaperDto);
		// The template mode comes from the module type: weektest for weekly tests, quetypedoc for
		// the question store, and simpledoc otherwise.
		String  mode = "simpledoc";
		if(workPaperDto.getModuleType() == ModuleTypeEnum.WEEK_TEST_MARKING.intKey()) {
			mode = "weektest";
		}else if(workPaperDto.getModuleType() == ModuleTypeEnum.QUESTIONS_STORE.intKey()){
			mode = "quetypedoc";
		}
		//获取文件服务器url
		Zhldowncenter zhldowncenter = new Zhldowncenter(config.getCustomerId(),config.getCustomerKey(),config.getFileServerUrl());
		// The endpoint is built from the configured customer credentials and file-server URL for
		// the chosen mode.
		String down = zhldowncenter.GetWorkDocumentURL(mode, "", "");
		log.info("WorkCommonService getContentAndSave down:{},content:{}", down, content);
		// An empty response falls through to the business exception at the end instead of storing
		// a row.
		String res =  HttpUtil.PostStringToServer(down, content);
		if(!Util.isEmpty(res)){
			ResultJSON json = JsonUtil.fromJson(res, ResultJSON.class);
			// The data part is written back to JSON and parsed again to turn the generic result
			// payload into the typed file result.
			WorkPaperResultDto workPaperResultDtos = JsonUtil.fromJson(JsonUtil.toJson(json.getData()), WorkPaperResultDto.class);

			//初始化WorkPaperDown
			WorkPaperDownAddParam workPaperDownAddParam  = new WorkPaperDownAddParam();
			workPaperDownAddParam.setWorkId(workDto.getId());
			workPaperDownAddParam.setParsingMark(workPaperDto.getParsingMark());
			workPaperDownAddParam.setWorkType(workDto.getType());
			workPaperDownAddParam.setSchoolId(schoolId);
			workPaperDownAddParam.setSpreadNumber(spreadNumberEnd);
			// The serial range ends at start plus the page count. For example, a start of 500 and
			// 4 pages store the range 500 to 504.
			int i = spreadNumberEnd + workPaperResultDtos.getPage_count();
			workPaperDownAddParam.setSpreadNumberEnd(i);
			// A start of 1 opens a new cycle: the previous cycle number plus 1, or 1 when the
			// school has no earlier paper. Any other start keeps the previous cycle, e.g. a wrap
			// from end 131071 with cycle 3 stores cycle 4.
			if(spreadNumberEnd==1){
				workPaperDownAddParam.setCycleNumber((workPaperDownDto==null?0:workPaperDownDto.getCycleNumber())+ spreadNumberEnd);
			}
			else{
				workPaperDownAddParam.setCycleNumber(workPaperDownDto.getCycleNumber());
			}

			workPaperDownAddParam.setPageNumber(workPaperResultDtos.getPage_count());
			workPaperDownAddParam.setWorkDoc(workPaperResultDtos.getWork_doc());
			workPaperDownAddParam.setWorkPdf(workPaperResultDtos.getWork_pdf());
			workPaperDownAddParam.setWorkRobotPdf(workPaperResultDtos.getWork_robot_pdf());
			workPaperDownAddParam.setRobotPdfFriendlyUrl(workPaperResultDtos.getRobot_pdf_friendly_url());
			// The new row begins with one download counted for the requested format, which matches
			// the counter increment on a stored hit.
			workPaperDownAddParam.setDocDownCount(doc ? 1:0);
			workPaperDownAddParam.setPdfDownCount(doc ? 0:1);
			workPaperDownAddParam.setPageSize(workPaperDto.getPageSize());
			workPaperDownAddParam.setWithStem(workPaperDto.getWithStem());
			workPaperDownAddParam.setEdition(workPaperDto.getEdition());
			workPaperDownBaseService.addOne(workPaperDownAddParam);  //持久化生成pdf等信息
			return workPaperResultDtos;
		}
		// Thrown when the file server returns an empty response; the raw response is passed as
		// detail.
		throw  ExceptionUtil.bEx("生成作业测试文档失败",res);
	}

	/**
	 * 作业下载(智能版)
	 * @param workId
	 * @return
	 */
	public Object robotPdf(long workId,long currentUserId) {
		// Defaults to a paper without parsing.
		return robotPdf(workId, currentUserId, false);
	}

	/**
	 *
	 * @param workId
	 * @param userId
	 * @param parsingMark 是否需要下载解析
	 * @return
	 */
	@Override
	public synchronized Object robotPdf(long workId, long userId, boolean parsingMark) {
		// Returns true when a paper already exists or was just generated, and false when the file
		// server gave an empty response.
		boolean flag = false;
		WorkPaperDto workPaperDto = new WorkPaperDto();
		workPaperDto.setParsingMark(parsingMark);
		WorkDto workDto = workBaseService.get(workId);
		SchoolInfoDto schoolByUserId = userCacheService.getSchoolInfo(userId);
		// A missing work or a missing school is reported with the same message.
		if(Util.isEmpty(workDto) || Util.isEmpty(schoolByUserId)) throw  ExceptionUtil.bEx("不存在指定的作业");
		//是否存在学校最近一份的生成
		WorkPaperDownDto workPaperDownDto = workPaperDownBaseService.schoolSpreadNumberEnd(new WorkPaperDownListParam(schoolByUserId.getId()));
		// Uses the same per-school serial numbering as getContentAndSave, ending at 131071.
		Integer spreadNumberEnd  = 1;
		//如果不存在作业，则生成作业试卷
		if(Util.isEmpty(workPaperDownDto)){
			spreadNumberEnd = 1;
		}else{
			//判断流水号是否超过阈值 131071
			if(workPaperDownDto.getSpreadNumberEnd()>=131071){
				// Once the school's serial range has passed 131071, the existing-paper check is
				// skipped and a new paper starting at 1 is generated even if one is already
				// stored.
				spreadNumberEnd  = 1;
			}else{
				//如果存在返回
				List<WorkPaperDownDto> workPaperDownDtoList = workPaperDownBaseService.list(new WorkPaperDownListParam(schoolByUserId.getId(), workId, parsingMark));
				// An existing paper for this school, work and parsing mark ends the call without
				// generating anything.
				if (!Util.isEmpty(workPaperDownDtoList))  return  true;
				spreadNumberEnd  = workPaperDownDto.getSpreadNumberEnd();
			}
		}

		//通过exercise找到当前的work发布情况,包括试卷章节等题目排序
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workDto.getId());
		//题目，file_resource
		List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptSmallQuestion(exerciseDto.getId());
		// Unlike getContentAndSave, no use time, total score, edition or download counters are
		// set, and the content goes through filePathService instead of a mode-specific endpoint.
		BeanUtils.copyProperties(workDto,workPaperDto);
		workPaperDto.setSpreadNumber(spreadNumberEnd);
		//用exerciseReleate表中 questionId 合成分层实体对象，问答题中含小题
		List<QuestionCommonDetailDto> commonDetailDtoList = questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateDtoList);

		workPaperDto.setQuestionList(commonDetailDtoList);
		String content = JsonUtil.toJson(workPaperDto);
		// The returned JSON is handled the same way as in getContentAndSave.
		String res = filePathService.GetWorkDocumentURL(content);
		if(!Util.isEmpty(res)){
			ResultJSON json = JsonUtil.fromJson(res, ResultJSON.class);
			WorkPaperResultDto workPaperResultDtos = JsonUtil.fromJson(JsonUtil.toJson(json.getData()).toString(), WorkPaperResultDto.class);

			//初始化WorkPaperDown
			WorkPaperDownAddParam workPaperDownAddParam  = new WorkPaperDownAddParam();
			workPaperDownAddParam.setWorkId(workId);
			workPaperDownAddParam.setParsingMark(parsingMark);
			workPaperDownAddParam.setWorkType(workDto.getType());
			workPaperDownAddParam.setSchoolId(schoolByUserId.getId());
			workPaperDownAddParam.setSpreadNumber(spreadNumberEnd);
			// The serial range and cycle number follow the same rules as getContentAndSave. The
			// new row stores no download counts, page size, stem flag or edition.
			int i = spreadNumberEnd + workPaperResultDtos.getPage_count();
			workPaperDownAddParam.setSpreadNumberEnd(i);
			if(spreadNumberEnd==1){
				workPaperDownAddParam.setCycleNumber((workPaperDownDto==null?0:workPaperDownDto.getCycleNumber())+ spreadNumberEnd);
			}
			else{
				workPaperDownAddParam.setCycleNumber(workPaperDownDto.getCycleNumber());
			}

			workPaperDownAddParam.setPageNumber(workPaperResultDtos.getPage_count());
			workPaperDownAddParam.setWorkDoc(workPaperResultDtos.getWork_doc());
			workPaperDownAddParam.setWorkPdf(workPaperResultDtos.getWork_pdf());
			workPaperDownAddParam.setWorkRobotPdf(workPaperResultDtos.getWork_robot_pdf());
			workPaperDownAddParam.setRobotPdfFriendlyUrl(workPaperResultDtos.getRobot_pdf_friendly_url());
			workPaperDownBaseService.addOne(workPaperDownAddParam);  //持久化生成pdf等信息
			flag = true;
		}
		// A failure is only logged with the paper content; no exception is thrown.
		if(!flag){
			log.error("生成试卷失败"+content);
		}
		return flag;
	}

	/**
	 * Undoes a student's attempt in this order: delete their results, reset the task to the CREATE
	 * state, delete their wrong-book entries, then lower the release's SUBMIT counter. The counter
	 * is lowered on every call.
	 */
	public Object resetStudentTask(ReleaseTaskStudentForm studentWorkTaskBizAddForm){
		//删除发布结果
		matchingeResultBaseService.deleteByStudentRelease(studentWorkTaskBizAddForm.getReleaseId(),studentWorkTaskBizAddForm.getStudentId());
		//任务状态重置为新创建
		releaseTaskBaseService.updatResetState(studentWorkTaskBizAddForm.getReleaseId(),studentWorkTaskBizAddForm.getStudentId(), AssignmentSheetStateEnum.CREATE.intKey());
		//删除该学生的错题集（试题发布问答题学生问题详情表）
		wrongBookBaseService.deleteStudentWrongBook(studentWorkTaskBizAddForm.getReleaseId(),studentWorkTaskBizAddForm.getStudentId());
		//提交数减一
		countService.decr(studentWorkTaskBizAddForm.getReleaseId(), CountTypeEnum.SUBMIT.key());
		return true;
	}

	/**
	 * Releases the requested work first. For question-store works it then marks the linked work as
	 * a normal work and releases that one as well.
	 */
	public Object releaseWork(WorkReleaseParam param){
		WorkDto workDto = saveReleaseWork(param, new ArrayList<>());
		// Non-question-store works return 1; question-store works return the releases of the
		// linked work.
		Object object = 1;
		//试题先发布原题后再发布智能化作业
		if (workDto.getModuleType()==ModuleTypeEnum.QUESTIONS_STORE.intKey()) {
			List<ReleaseDto> releaseDtoList = new ArrayList<>();
			//修改原题的moduleType为作业
			workBaseService.updateModuleTypeByExtend1(workDto.getId(), ModuleTypeEnum.WORK.intKey());
			// The linked work is found through the extend1 link to this work's id.
			Long workId = workBaseService.getWorkIdByExtend1(workDto.getId());
			// The caller's param is changed in place, so the second saveReleaseWork call uses the
			// linked work's id with the same class, times and name.
			param.setWorkId(workId);
			//发布智能化作业
			saveReleaseWork(param, releaseDtoList);
			// Only the linked work's releases are collected; the first call's releases go into a
			// throwaway list.
			object = releaseDtoList;
		}
		return object;
	}

	/**
	 * 获取考试中心作业列表
	 * @param param
	 * @param page
	 * @return
	 */
	public Object getWorkList(ExamPaperParam param, Page page){
		// Without a current user id an empty page is returned.
		Page<WorkSourceDto> pageDto = new Page<>();
		if (!Util.isEmpty(param.getCurrentUserId())) {
			List<Integer> source = new ArrayList<>();
			// Only works whose source is the question store are listed.
			source.add(ModuleTypeEnum.QUESTIONS_STORE.intKey());
			List<WorkSourceDto> dtoList = workBaseService.queryWorkListBySource(param, page, source);
			getReleaseAndExerciseParam(dtoList);
			pageDto = page.setList(dtoList);
		}
		return  pageDto;
	}

	/**
	 *删除我创建的作业
	 * @param biz
	 */
	public Object deleteMyWork(WorkBizDeleteNewForm biz){
		//判断删除的类型
		log.info("deleteMyWork Service");
		// The exercise row must exist, because its id is used to delete question relations and the
		// exercise after the work row is gone.
		ExerciseDto exerciseDto=exerciseBaseService.findByWorkId(biz.getId());
		// For a released work only the one release id given in the form is deleted, with its
		// tasks.
		if (ReleaseTypeEnum.RELEASED.key().equals(biz.getReleaseMark())) {
			//如果作业已经被发布
			List<Long> releaseIds = CollectionUtil.list();
			releaseIds.add(biz.getReleaseId());
			releaseBizService.deleteReleaseAndReleaseTask(releaseIds);//删除发布和关联的发布任务
		}
		// The work row is removed before its question relations and exercise.
		workBaseService.delete(biz.getId());//删除work表
		/**删除作业中关联试题**/
		List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtos(exerciseDto.getId());
		List<Long> ids = questionRelateDtoList.stream().map(p->p.getId()).collect(Collectors.toList());
		// Relation ids are deleted only when there are any.
		if (!Util.isEmpty(ids)){
			questionRelateBaseService.delete(ids);
		}
		//删除统一测试
		exerciseBaseService.delete(exerciseDto.getId());
		return "成功";
	}

	/**
	 * Fills each listed work with its releases and its exercise using two batched queries instead
	 * of one lookup per work.
	 */
	private void getReleaseAndExerciseParam(List<WorkSourceDto> dtoList) {
		List<Long> workIdList = new ArrayList<>();
		for (WorkSourceDto dto:dtoList) {
			workIdList.add(dto.getId());
		}
		// Both queries are skipped for an empty list.
		if(!Util.isEmpty(workIdList) && workIdList.size()>0){
			List<ReleaseDto> releaseDtoList = releaseBaseService.selectReleaseList(workIdList);
			Map<Long,List<ReleaseDto>> dtoMap = new HashMap<>();
			// Releases are grouped by work id; a work with no release gets a null release list
			// rather than an empty one.
			releaseDtoList.stream().collect(Collectors.groupingBy(ReleaseDto::getObjectId, Collectors.toList())).forEach(dtoMap::put);
			for (int i=0; i<dtoList.size(); i++){
				// Each work row gets the release group whose object id equals its own id.
				dtoList.get(i).setReleaseDtoList(dtoMap.get(dtoList.get(i).getId()));
			}

			//获取ExerciseDto
			List<ExerciseDto> exerciseDto = exerciseBaseService.selectExerciseList(workIdList);
			// Exercises are attached by position, so this relies on selectExerciseList returning
			// one exercise per work id in the same order as workIdList.
			for (int i=0; i<dtoList.size(); i++){
				dtoList.get(i).setExerciseDto(exerciseDto.get(i));
			}
		}
	}

	/**
	 * 保存发布作业
	 * @param param 创建作业参数
	 * @param releaseDtoList 发布结果
	 * @return
	 */
	private WorkDto saveReleaseWork(WorkReleaseParam param, List<ReleaseDto> releaseDtoList){
		// Fails with a business exception when the work does not exist.
		WorkDto workDto = workBaseService.get(param.getWorkId());
		if(Util.isEmpty(workDto)) throw ExceptionUtil.bEx("当前作业不存在");

		// The exercise row receives the release settings (use time, submit limit, end time, parse
		// time) before the release is created.
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(param.getWorkId());
		//ExerciseDto (公有)
		ExerciseUpdateForm exerciseUpdateForm = new ExerciseUpdateForm();
		// Only the fields set here are passed in the exercise update.
		exerciseUpdateForm.setId(exerciseDto.getId());
		exerciseUpdateForm.setUseTime(param.getUseTime());
		exerciseUpdateForm.setSubmitLimit(param.getSubmitLimit());
		exerciseUpdateForm.setEndTime(param.getEndTime());
		exerciseUpdateForm.setParseDateTime(param.getParseDateTime());

		exerciseBaseService.updateOne(exerciseUpdateForm);
		//调用发布接口
		releaseDtoList.addAll(workReleaseService.release(new WorkRelaseBizForm(workDto.getCreaterId(),param.getClassId(),workDto.getId()
				,workDto.getType(),exerciseDto.getTermId(),exerciseDto.getSubjectId()
				, Util.isEmpty(param.getName())?workDto.getName():param.getName(),workDto.getModuleType(),null,param.getReleaseTime(),param.getEndTime())));
		// 清理老师最近发布的班级缓存
		redisDao.del(new String[]{MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId())});
		//修改work表
		WorkUpdateForm workUpdateForm = new WorkUpdateForm();
		// The work update comes last, after the release call, the Redis cache clear and any
		// attachment or share changes. It stores the param's name, even when empty, and the
		// RELEASE mark.
		workUpdateForm.setId(workDto.getId());

		// 设置名称
		workUpdateForm.setName(param.getName());
		// Every work that reaches this point gets the RELEASE mark, whatever its state was before.
		workUpdateForm.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
		// An audio attachment is stored against the exercise only when the param carries one.
		if (!Util.isEmpty(param.getWorkEnclosure())) {
			enclosureBizService.setWorkAudioAttachment(new EnclosureBizAddForm(exerciseDto.getId(), param.getWorkEnclosure(), workDto.getType(), FileTypeEnum.AUDIO.intKey()));
		}
		// Sharing is replaced only when at least one share range is given; otherwise existing
		// shares stay unchanged.
		if (!Util.isEmpty(param.getShareRange()) && param.getShareRange().length > 0){
			workShareBizService.replaceShare(param,workDto,exerciseDto);
		}
		// Both releases made by releaseWork go through this same update, each on its own work id.
		workBaseService.updateOne(workUpdateForm);
		return workDto;
	}

	/**
	 * Builds an answer card from the work's questions and returns the file server's data payload.
	 */
	public Object answerCardDown(long workId, String size) {
		//获取核心作业实体类
		WorkDto workDto = workBaseService.get(workId);
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workDto.getId());
		//题目，file_resource
		List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptSmallQuestion(exerciseDto.getId());
		List<QuestionCommonDetailDto> commonDetailDtoList = questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateDtoList);

		WorkAnswerCardDto dto = new WorkAnswerCardDto();
		dto.setSize(size);
		// The paper name is the work name followed by the fixed suffix "答题卡".
		dto.setPaperName(workDto.getName()+"答题卡");
		dto.setQuestionList(commonDetailDtoList);

		String content = JsonUtil.toJson(dto);

		//获取文件服务器url
		Zhldowncenter zhldowncenter = new Zhldowncenter(config.getCustomerId(),config.getCustomerKey(),config.getFileServerUrl());
		// Uses the "scantron" mode of the same document endpoint that paper generation uses.
		String down = zhldowncenter.GetWorkDocumentURL("scantron", "", "");

		String res =  HttpUtil.PostStringToServer(down, content);
		if(!Util.isEmpty(res)){
			ResultJSON json = JsonUtil.fromJson(res, ResultJSON.class);
			// The data part of the result is returned as is, without being stored.
			return  json.getData();
		}else{
			throw  ExceptionUtil.bEx("生成答题卡失败",res);
		}
	}
}
