/*
 * Business service for teacher-built exercise works. It creates a work with its exercise row,
 * question links, scores, audio attachment, share and agent teachers, then releases it to a class.
 * It lists works for teachers, agents, students and guardians, records student submissions with
 * results, wrong-question books and counters, and builds detail, result and statistics views. Most
 * flows load the work by id, then the exercise by work id, then the question relations by exercise
 * id, so the three are expected to exist together. Child and small-question scores are derived
 * here by getScoreDoubles and getScore unless the caller forces the original scores.
 */
package net.weltato.work.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.common.constant.AnswerDescConstant;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.WorkReleaseMarkEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.param.EnclosureAdd;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.message.dto.WisdomMessageDto;
import com.we.base.message.enums.MessageTemplateTypeEnum;
import com.we.base.message.utils.MessageTemplateFormatUtil;
import com.we.base.release.dto.ReleaseAgentDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.ModeEnum;
import com.we.base.release.enums.ProductTypeEnum;
import com.we.base.release.param.ReleaseAgentAddParam;
import com.we.base.release.param.ReleaseAgentSearchParam;
import com.we.base.release.param.ReleaseTask;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.param.ReleaseUpdate;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.share.dto.ShareDto;
import com.we.base.share.param.ShareListParam;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.dto.SimpleUserDetailDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.biz.message.service.IMessageSendService;
import com.we.biz.release.form.ReleaseBizListByModeForm;
import com.we.biz.release.form.ReleaseTaskBizAddForm;
import com.we.biz.release.form.ReleaseTaskUpdateByIdForm;
import com.we.biz.release.service.IReleaseAgentBizService;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.share.param.ShareBizAddParam;
import com.we.biz.user.dto.ChildDto;
import com.we.biz.user.service.IGuardianChildService;
import com.we.biz.user.service.IUserClassService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.web.annotation.NotValid;
import com.we.count.service.CountService;
import com.we.service.ClassCacheUtilService;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.dto.AssignmentSheetDto;
import net.weltato.assignmentsheet.entity.AssignmentSheetEntity;
import net.weltato.assignmentsheet.enums.CommentObjectTypeEnum;
import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.assignmentsheet.param.CommentSelectParam;
import net.weltato.assignmentsheet.service.IAssignmentSheetBaseService;
import net.weltato.assignmentsheet.service.ICommentBaseService;
import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.service.IExerciseService;
import net.weltato.business.exercise.service.INavigationService;
import net.weltato.business.matching.constant.ExaminationConstant;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.ExerciseAddForm;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.param.MatchingeResultAddForm;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionStatisBatchAddParam;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;
import net.weltato.business.matching.param.base.QuestionRelateParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.business.matching.service.IQuestionStatisBaseService;
import net.weltato.common.like.dto.LikeDto;
import net.weltato.common.like.param.LikeBaseParam;
import net.weltato.common.like.service.ILikeBaseService;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.AddAnswer;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.ReleaseTaskDtoList;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.WorkExercisesShareDto;
import net.weltato.work.dto.WorkShareDto;
import net.weltato.work.dto.matching.MatchingExercisesBizDto;
import net.weltato.work.dto.matching.MatchingExercisesCompoundQuestionsBizDto;
import net.weltato.work.dto.matching.MatchingExercisesDetailBizDto;
import net.weltato.work.dto.matching.MatchingExercisesResultBizDto;
import net.weltato.work.dto.matching.ParentQuestion;
import net.weltato.work.dto.matching.QuestionRelateAnswerDto;
import net.weltato.work.dto.matching.RepeatedlyExercisesBizDto;
import net.weltato.work.form.DurationUtil;
import net.weltato.work.form.EnclosureBizAddForm;
import net.weltato.work.form.WorkBizDeleteForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkQuoteReleaseParam;
import net.weltato.work.form.matching.ChildrenQuestionScoreForm;
import net.weltato.work.form.matching.ExaminationPaperGrandfather;
import net.weltato.work.form.matching.MatchingExercisesBizAddForm;
import net.weltato.work.form.matching.MatchingExercisesBizAddUpdateForm;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.form.matching.MatchingExercisesBizUpdateForm;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkUpdateForm;
import net.weltato.work.service.util.WorkCommonUtil;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.param.WrongBookAddForm;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.wrong.service.IWrongKnowledgeAsyncService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MatchingExercisesBizService implements IMatchingExercisesBizService<MatchingExercisesBizDto>
{

	private static final Logger log = LoggerFactory.getLogger(MatchingExercisesBizService.class);

	@Autowired
	private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;
	@Autowired
	private INavigationService navigationService;
	/**
	 * Holds the work rows (name, type, module type, creator, release mark); despite the field name
	 * it is typed as IWorkService, and most methods start from it before looking up the exercise
	 * by work id.
	 */
	@Autowired
	private IWorkService workBaseService;
	@Autowired
	private IAnswerBaseService answerBaseService;
	@Autowired
	private IQuestionRelateBaseService questionRelateBaseService;
	@Autowired
	private IExerciseBaseService exerciseBaseService;
	@Autowired
	private IExerciseService exerciseService;
	@Autowired
	private IMatchingeResultBaseService matchingeResultBaseService;
	@Autowired
	private IReleaseBaseService releaseBaseService;
	@Autowired
	private IReleaseTaskBaseService releaseTaskBaseService;
	@Autowired
	private CountService countService;
	@Autowired
	private IWrongBookBaseService wrongBookBaseService;
	@Autowired
	private IGuardianChildService guardianChildService;
	@Autowired
	private IMessageSendService messageSendService;
	@Autowired
	private IWorkCommonService workCommonService;
	@Autowired
	private IQuestionBizService questionBizService;
	@Autowired
	private IQuestionRelateBizService questionRelateBizService;
	@Autowired
	private IReleaseBizService releaseBizService;
	@Autowired
	private IReleaseAgentBizService releaseAgentBizService;
	@Autowired
	private IAnswerBizService answerBizService;
	@Autowired
	private IQuestionStatisBaseService questionStatisBaseService;
	@Autowired
	private WrongBookAddFormsService wrongBookAddFormsService;
	@Autowired
	private IEnclosureBizService enclosureBizService;
	@Autowired
	private IEnclosureBaseService enclosureBaseService;
	@Autowired
	private IAssignmentSheetBaseService assignmentSheetBaseService;
	@Autowired
	private IWorkReleaseService workReleaseService;
	@Autowired
	private IWrongKnowledgeAsyncService wrongKnowledgeAsyncService;
	@Autowired
	private UserCacheService userCacheService;
	@Autowired
	private IUserClassService userClassService;
	@Autowired
	private TermSubjectCacheService termSubjectCacheService;
	@Autowired
	private ClassCacheUtilService classCacheUtilService;
	@Autowired
	private WorkFileGenerateService workFileGenerateService;
	@Autowired
	private WorkShareBizService workShareBizService;
	/**
	 * Used in addStudentWork to drop the cached class transcript for a work after a submission, so
	 * the next read rebuilds it.
	 */
	@Autowired
	private IRedisDao redisDao;
	@Autowired
	private ICommentBaseService commentBaseService;
	@Autowired
	private ILikeBaseService likeBaseService;
	
	/**
	 * Builds a paged list of the user's works for the share view. Paging numbers are copied from
	 * the exercise page into a new page, each entry is converted to WorkExercisesShareDto, and the
	 * subject name and share id are filled in per entry.
	 */
	public Page<WorkExercisesShareDto> listWork(WorkBizListForm form, Page page)
	{
		ExerciseArbitrarilyParam param = BeanTransferUtil.toObject(form, ExerciseArbitrarilyParam.class);
		param.setCurrentUserId(form.getUserId());
		param.setWorkType(form.getType());
		// Raw SQL ordering on the be alias, newest works first.
		param.setOrderBy("be.create_time desc");
		Page<WorkExerciseDto> workExerciseDtoPage = exerciseBaseService.listPageByArbitrarilyParameters(param, page);
		Page<WorkExercisesShareDto> workExercisesShareDto = new Page<>();
		workExercisesShareDto.setTotalCount(workExerciseDtoPage.getTotalCount());
		workExercisesShareDto.setPageCount(workExerciseDtoPage.getPageCount());
		workExercisesShareDto.setPageSize(workExerciseDtoPage.getPageSize());
		workExercisesShareDto.setCurrentPage(workExerciseDtoPage.getCurrentPage());
		List<WorkExerciseDto> list = workExerciseDtoPage.getList();
		List<WorkExercisesShareDto> workExercisesShareDtos = BeanTransferUtil.toList(list, WorkExercisesShareDto.class);
		// Both holders are reused across loop turns; each turn overwrites them before reading, so
		// no value leaks from one entry to the next.
		ShareDto byParam = null;
		SubjectDto subjectDto = null;
		for (WorkExercisesShareDto exercisesShareDto : workExercisesShareDtos)
		{
			// The subject comes from the term-subject cache; when it is missing, the subject name
			// stays unset rather than failing.
			subjectDto = termSubjectCacheService.getSubject(exercisesShareDto.getSubjectId());
			if (!Util.isEmpty(subjectDto))
			{
				exercisesShareDto.setSubjectName(subjectDto.getName());
			}
			// The share is looked up by work id and module type, and its id is read directly, so
			// each listed work needs a share record. moduleType goes through Integer.valueOf, so
			// it must hold a decimal integer string.
			byParam = workShareBizService.findBizDetail(exercisesShareDto.getWorkId(), Integer.valueOf(exercisesShareDto.getModuleType()));
			exercisesShareDto.setShareId(byParam.getId());
		}
		workExercisesShareDto.setList(workExercisesShareDtos);
		return workExercisesShareDto;
	}



	/**
	 * Plain delegation; the teacher listing logic sits in the common work service shared with the
	 * agent listing below.
	 */
	public Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm form, Page page)
	{
		return workCommonService.list4TeacherWork(form, page);
	}

	/**
	 * Lists works that the current user handles as an agent teacher. It collects the release ids
	 * of the user's agent rows and then reuses the common teacher listing with the form rewritten
	 * to filter by those releases.
	 */
	public Page<TeacherWorkReleaseBizDto> listAgent4TeacherWork(WorkBizListForm form, Page page)
	{
		ReleaseAgentSearchParam param = new ReleaseAgentSearchParam();
		param.setAgentUserId(form.getUserId());
		List<ReleaseAgentDto> releaseAgentList = this.releaseAgentBizService.getReleaseAgentList(param);
		if (Util.isEmpty(releaseAgentList))
		{
			// No agent rows means nothing to list, and the page passed in is returned as it came.
			return page;
		}

		// Only positive release ids are kept, and duplicates are removed, because several agent
		// rows can point at the same release.
		List<Long> collectReleaseIdList = releaseAgentList.parallelStream().filter(p -> p.getReleaseId() > 0)
				.map(p -> Util.isEmpty(p.getReleaseId()) ? 0 : p.getReleaseId()).distinct().collect(Collectors.toList());

		if (Util.isEmpty(collectReleaseIdList))
		{
			return page;
		}
		// The form is changed in place: the user becomes agentUserId and userId is cleared to 0,
		// so the common listing selects by release id list instead of by creator.
		form.setAgentUserId(form.getUserId());
		form.setUserId(0);
		form.setReleaseIdList(collectReleaseIdList);
		return workCommonService.list4TeacherWork(form, page);
	}

	public Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm form, Page page)
	{
		return workCommonService.list4StudentWorkTask(form, page);
	}

	/**
	 * Finds students of the receiving class who have no task row for the release. The release's
	 * receiverId is passed to the class student lookup, so it is treated as a class id here.
	 */
	public List<UserDetailDto> list4StudentUnTask(ReleaseTask form)
	{
		ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
		List<ReleaseTaskDto> releaseTaskDtoList = releaseTaskBaseService.findByReleaseId(form.getReleaseId());
		List<Long> collect = releaseTaskDtoList.parallelStream().map(p -> p.getUserId()).collect(Collectors.toList());
		List<SimpleUserDetailDto> userDetailDtos = userClassService.list4SimpleStudentDto(releaseDto.getReceiverId());

		// Filters by membership in the list of user ids that already have tasks; List.contains
		// makes this a linear scan per student.
		List<SimpleUserDetailDto> list = userDetailDtos.parallelStream().filter(p -> !collect.contains(p.getUserId()))
				.collect(Collectors.toList());

		List<UserDetailDto> userDetailDtos1 = BeanTransferUtil.toList(list, UserDetailDto.class);

		return userDetailDtos1;
	}

	/**
	 * Asks the relation service for the exercise's objective status, stores subjective mark 2 when
	 * true or 1 when false, and returns the same value. updateState calls it for exercises whose
	 * mark is still 0, so the stored mark is settled at the first final submission.
	 */
	public int getSubjectiveMark(long exerciseId)
	{
		ExerciseUpdateForm updateForm = new ExerciseUpdateForm();

		boolean objectiveStatus = questionRelateBizService.getObjectiveStatus(exerciseId);

		updateForm.setId(exerciseId);
		updateForm.setSubjectiveMark(objectiveStatus ? 2 : 1);
		this.exerciseBaseService.updateOne(updateForm);

		return objectiveStatus ? 2 : 1;
	}

	/**
	 * Guardian view of a child's tasks. The first child whose selected flag is the string "1"
	 * replaces the user id on the form, and the student listing runs for that child.
	 */
	public Page<StudentWorkTaskBizDto> list4GuardianAssignment(WorkBizListForm form, Page page)
	{
		List<ChildDto> childDtos = guardianChildService.list4Child(form.getUserId());
		for (ChildDto childDto : childDtos)
		{
			if ("1".equals(childDto.getSelected()))
			{
				form.setUserId(childDto.getUserId());
				return list4StudentWorkTask(form, page);
			}
		}
		// Reached when the guardian has no children or none is marked selected; callers receive
		// null, not an empty page.
		return null;
	}

	/**
	 * Creates the work and releases it in one call. add must finish first because the release
	 * needs the new work id, and the release mark is written last.
	 */
	@Override
	public WorkDto addAndRelease(MatchingExercisesBizAddForm form)
	{
		// add is called through the current Spring proxy so that its transactional advice applies,
		// rather than through a plain self-call.
		MatchingExercisesBizService service = AopContext.currentProxy() != null
				? (MatchingExercisesBizService) AopContext.currentProxy() : this;

		WorkDto workDto = service.add(form);

		// An empty student id list is passed as null, so release targets are decided by the
		// release service from the class id alone.
		workReleaseService.release(new WorkRelaseBizForm(form.getUserId(), form.getClassId(), workDto.getId(),
				form.getType(), form.getTermId(), form.getSubjectId(), form.getName(), form.getModuleType(),
				Util.isEmpty(form.getStudentId()) ? null : form.getStudentId(), form.getReleaseTime(), form.getEndTime()));

		// 缓存导航选择
		workCommonService.cacheNavigation(form.getNavigationCode(), form.getSubjectId(), workDto.getCreaterId());

		// After the release, the whole WorkDto is converted to an update form and written back
		// with the RELEASE mark, so every other field is written back with the values add
		// returned.
		workDto.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
		workBaseService.updateOne(BeanTransferUtil.toObject(workDto, WorkUpdateForm.class));
		return workDto;
	}

	/**
	 * Builds and saves a share record for a work and returns its id. Content id, name, type and
	 * sub type come from the stored work, while share scopes, navigation code and subject come
	 * from the form.
	 */
	private long addShare(MatchingExercisesBizAddForm form, WorkDto workDto)
	{
		ShareBizAddParam shareBizAddParam = new ShareBizAddParam();
		shareBizAddParam.setContentId(workDto.getId());
		shareBizAddParam.setContentName(workDto.getName());
		shareBizAddParam.setContentType(workDto.getModuleType());
		shareBizAddParam.setSubType(workDto.getType());
		shareBizAddParam.setScopeTypes(form.getShareRange());
		// A missing navigation code is stored as an empty string, and a present one is trimmed.
		shareBizAddParam.setNavigationCode(Util.isEmpty(form.getNavigationCode()) ? "" : form.getNavigationCode().trim());
		shareBizAddParam.setSubjectId(form.getSubjectId());
		long add = workShareBizService.add(shareBizAddParam);
		return add;
	}

	/**
	 * Shares an already saved work. addShare accepts the add-update form here, which follows
	 * because MatchingExercisesBizAddUpdateForm extends the add form.
	 */
	public long addWorkShare(MatchingExercisesBizAddUpdateForm form)
	{
		WorkDto workDto = workBaseService.get(form.getWorkId());
		long shareId = addShare(form, workDto);
		return shareId;
	}

	/**
	 * Pages shares available for quoting and adds the creator's full name to each. Paging numbers
	 * are copied from the share page onto the new page.
	 */
	public Page<WorkShareDto> listShareByParam(ShareListParam form, Page page)
	{
		Page<WorkShareDto> workShareDtoPage = new Page<>();
		Page<ShareDto> shareDtoPage = workShareBizService.list4quote(form, page);
		workShareDtoPage.setTotalCount(shareDtoPage.getTotalCount());
		workShareDtoPage.setPageCount(shareDtoPage.getPageCount());
		workShareDtoPage.setPageSize(shareDtoPage.getPageSize());
		workShareDtoPage.setCurrentPage(shareDtoPage.getCurrentPage());
		List<ShareDto> list = shareDtoPage.getList();
		List<WorkShareDto> workShareDtos = BeanTransferUtil.toList(list, WorkShareDto.class);
		UserDetailDto userDetailDto = null;
		for (WorkShareDto shareDto : workShareDtos)
		{
			// The user detail is read without a null check, so every share's creator must resolve
			// in the user cache.
			userDetailDto = userCacheService.getUserDetailDto(shareDto.getCreaterId());
			shareDto.setFullName(userDetailDto.getFullName());
		}
		// Page.setList returns the page itself, which is what is returned here.
		return workShareDtoPage.setList(workShareDtos);
	}

	public void updateQuoteShare(long shareId)
	{
		this.workShareBizService.updateQuoteShare(shareId);
	}

	public void deleteShare(long shareId)
	{
		this.workShareBizService.deleteShare(shareId);
	}

	/**
	 * Writes the work row, then the exercise row tied to it, then the audio attachment. For work
	 * types that carry questions it also writes the relation rows, the subjective mark, the
	 * question usage counts and the agent teachers. A share is added when share scopes are given.
	 * Every later step needs the ids produced by the earlier ones.
	 */
	@Override
	public WorkDto add(MatchingExercisesBizAddForm form)
	{
		//work
		WorkAddForm workAddForm = BeanTransferUtil.toObject(form, WorkAddForm.class);
		workAddForm.setCreaterId(form.getUserId());

		// The work row is created first because the exercise, relations, share and agent rows all
		// reference its id.
		WorkDto workDto = workBaseService.addOne(workAddForm);

		//exercise
		ExerciseDto exerciseDto = this.exerciseBaseService.addOne(getExerciseAddForm(form, workDto));

		// The audio attachment is keyed by the exercise id and the form's work type, not by the
		// work id; detail views query it the same way.
		enclosureBizService.setWorkAudioAttachment(new EnclosureBizAddForm(exerciseDto.getId(), form.getWorkEnclosure(), form.getType(), FileTypeEnum.AUDIO.intKey()));

		// Works of types without questions skip relations, statistics and agent teachers entirely.
		if (WorkCommonUtil.existQuestion(exerciseDto.getWorkType()))
		{
			List<QuestionRelateAddForm> questionRelateAddFormList = getQuestionRelateAddForms(form, exerciseDto);
			questionRelateBaseService.addBatch(questionRelateAddFormList);
			// The subjective mark is computed from the in-memory forms, including parent rows. A
			// parent with children carries the COMPOUND base type and therefore counts as
			// subjective.
			updateSubjectiveMark(exerciseDto.getId(), questionRelateAddFormList);

			// The statistics param takes the shared fields from the form, then receives the same
			// relation rows converted to simple dtos so that question usage counts are updated.
			QuestionStatisBatchAddParam batchAddParam = BeanTransferUtil.toObject(form, QuestionStatisBatchAddParam.class);
			batchAddParam.setQuestionRelateDtoList(
					BeanTransferUtil.toList(questionRelateAddFormList, QuestionRelateSimpleDto.class));
			questionStatisBaseService.updateQuestionFormCount(batchAddParam);
			// Agent teachers are recorded only inside the question branch, so works of types
			// without questions never get agent rows.
			buildReleaseAgent(workDto.getId(), workDto.getCreaterId(), form.getTeacherId());
		}
		// The share is created only for a non-null, non-empty scope array.
		if(!Util.isEmpty(form.getShareRange()) && form.getShareRange().length > 0) 
		{
			addShare(form, workDto);
		}
		return workDto;
	}

	/**
	 * Adds one agent row per teacher id, each tied to the work and its creator. A null or empty
	 * list adds nothing, and duplicate teacher ids are not removed.
	 */
	private void buildReleaseAgent(long workId, long createrId, List<Long> teacherId)
	{
		if (!Util.isEmpty(teacherId))
		{
			List<ReleaseAgentAddParam> addParamList = CollectionUtil.list();
			teacherId.stream().forEach(e -> {
				ReleaseAgentAddParam addParam = new ReleaseAgentAddParam();
				addParam.setWorkId(workId);
				addParam.setCreaterId(createrId);
				addParam.setAgentUserId(e);
				addParamList.add(addParam);
			});
			releaseAgentBizService.addBatchReleaseAgent(addParamList);
		}
	}

	/**
	 * 如果都是主观题，就没有必要统计作业主观题待批改的状态了
	 * 如果都是客观题，那么就一定是待批改状态
	 */
	private void updateSubjectiveMark(long exerciseId, List<QuestionRelateAddForm> questionRelateAddFormList)
	{
		// An empty list leaves the exercise's mark untouched. Otherwise mark 2 is written when
		// every row is objective and mark 1 when every row is subjective; a mixed list writes
		// nothing. Rows with an empty base type count toward size but toward neither total, so one
		// such row also leaves the mark as it was. Example: RADIO, MULTIPLE, SUBJECTIVE gives
		// countO 2 and countS 1 against size 3, so no update happens.
		if (Util.isEmpty(questionRelateAddFormList))
		{
			return;
		}
		ExerciseUpdateForm exerciseUpdateForm = new ExerciseUpdateForm();
		exerciseUpdateForm.setId(exerciseId);
		int size = questionRelateAddFormList.size();

		// Empty base types are filtered out first because judgeO calls equals on its argument.
		long countO = questionRelateAddFormList.parallelStream().filter(p -> !Util.isEmpty(p.getBaseType()))
				.filter(p -> judgeO(p.getBaseType())).count();

		if (countO == size)
		{
			exerciseUpdateForm.setSubjectiveMark(2);
			this.exerciseBaseService.updateOne(exerciseUpdateForm);
			return;
		}

		// Reached only when not all rows are objective; the same empty-type filter protects
		// judgeS.
		long countS = questionRelateAddFormList.parallelStream().filter(p -> !Util.isEmpty(p.getBaseType()))
				.filter(p -> judgeS(p.getBaseType())).count();
		if (countS == size)
		{
			exerciseUpdateForm.setSubjectiveMark(1);
			this.exerciseBaseService.updateOne(exerciseUpdateForm);
			return;
		}
	}


	/**
	 * 客观题
	 *
	 * @param baseType
	 * @return
	 */
	public boolean judgeO(String baseType)
	{
		// Returns true only for the RADIO, MULTIPLE and DETERMINE keys. baseType must not be null
		// because equals is called on it, which is why callers filter empties first.
		if (!baseType.equals(QuestionBaseTypeEnum.RADIO.key()) && !baseType.equals(QuestionBaseTypeEnum.MULTIPLE.key())
				&& !baseType.equals(QuestionBaseTypeEnum.DETERMINE.key()))
		{
			return false;
		}
		return true;
	}

	/**
	 * 主观题
	 *
	 * @param baseType
	 * @return
	 */
	public boolean judgeS(String baseType)
	{
		// Returns true only for the COMPOUND and SUBJECTIVE keys, so a parent question with
		// children counts as subjective. A null argument fails on equals.
		if (!baseType.equals(QuestionBaseTypeEnum.COMPOUND.key()) && !baseType.equals(QuestionBaseTypeEnum.SUBJECTIVE.key()))
		{
			return false;
		}
		return true;
	}

	/**
	 * Passes the form's parallel arrays (question ids, scores, types) together with child scores,
	 * sections and the force flag to the generator. The result is returned as a fresh list.
	 */
	private List<QuestionRelateAddForm> getQuestionRelateAddForms(MatchingExercisesBizAddForm form, ExerciseDto exerciseDto)
	{
		List<QuestionRelateAddForm> list = new ArrayList<>();

		long[] questionIds = form.getQuestionId();

		List<ExaminationPaperGrandfather> grandfatherList = form.getGrandfatherList();
		list.addAll(generateParentChildQuestion(exerciseDto, questionIds, form.getScore(), form.getChildrenScores(), form.getQuestionType(), grandfatherList, form.isForceOrginQuestionScoreMark()));

		return list;
	}

	/**
	 * Replaces an existing work by deleting it and calling add with the form. The new work
	 * receives whatever id add assigns. This method itself deletes only the work, relation and
	 * exercise rows; releases, attachments and shares are not touched here.
	 */
	public WorkDto addUpdate(MatchingExercisesBizAddUpdateForm form)
	{
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());

		// The exercise is loaded before the work is deleted, because its id and work type are
		// still needed to remove the relations and the exercise row.
		workBaseService.delete(form.getWorkId());

		if (WorkCommonUtil.existQuestion(exerciseDto.getWorkType()))
		{
			List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtos(exerciseDto.getId());
			List<Long> ids = questionRelateDtoList.stream().map(p -> p.getId()).collect(Collectors.toList());
			if (!Util.isEmpty(ids))
			{
				questionRelateBaseService.delete(ids);
			}
		}
		exerciseBaseService.delete(exerciseDto.getId());

		// add runs as a self-call here, so it joins the transaction already opened for addUpdate.
		return add(form);
	}

	/**
	 * 根据主题题目id生成主题题和子题目以及子子题目
	 *
	 * @param exerciseDto   练习
	 * @param scores        对应的分数
	 * @param questionIds   主题题
	 * @param questionTypes 对应分数对应的类型
	 * @param grandfatherList
	 * @param forceOrginQuestionScoreMark
	 */
	private List<QuestionRelateAddForm> generateParentChildQuestion(ExerciseDto exerciseDto, long[] questionIds,
			Double[] scores, List<ChildrenQuestionScoreForm> childrenScores, Integer[] questionTypes, @NotValid List<ExaminationPaperGrandfather> grandfatherList, boolean forceOrginQuestionScoreMark)
	{

		// Each top-level question becomes a row with parentQuestionId 0 and a running orderNumber,
		// and its children follow directly with the parent's id and their own orderNumber from 1.
		// orderQuestionNo counts small questions only: a top question without children takes the
		// next number, while a top question with children gets 0 and its children take the
		// numbers. Example: A (no children), B (children b1, b2), C gives A 1/1, B 2/0, b1 1/2, b2
		// 2/3, C 3/4 as orderNumber/orderQuestionNo.
		List<QuestionRelateAddForm> target = new ArrayList<>();
		int idx_big = 0;
		int idx_small = 0;
		int defaultQuestionType = 0;
		QuestionRelateAddForm questionRelateAddForm = null;
		for (int i = 0; i < questionIds.length; i++)
		{
			// scores is indexed in step with questionIds and unboxed, so it needs at least as many
			// entries and no nulls.
			double score = scores[i];
			questionRelateAddForm = new QuestionRelateAddForm();
			// 主题确定题目
			long questionId = questionIds[i];
			long grandfatherId = 0;
			String grandfatherName = "";
			int chooseDo = 0;
			// When sections are given they are indexed by the same position, so the section list
			// must line up with questionIds. The score set here is set again to the same value
			// further down.
			if (!Util.isEmpty(grandfatherList) && grandfatherList.size() > 0)
			{
				ExaminationPaperGrandfather examinationPaperGrandfather = grandfatherList.get(i);
				grandfatherId = examinationPaperGrandfather.getGrandfatherId();
				grandfatherName = examinationPaperGrandfather.getGrandfatherName();
				chooseDo = examinationPaperGrandfather.getChooseDo();
				questionRelateAddForm.setScore(scores[i]);

			}

			// A shorter or missing type array falls back to type 0 for the remaining questions.
			int questionType = !Util.isEmpty(questionTypes) && i < questionTypes.length ? questionTypes[i] : defaultQuestionType;

			List<QuestionCommonDetailDto> children = null;
			String baseType = "";
			// 获取子题目
			QuestionCommonDetailDto questionCommonWithChild = questionBizService.getQuestionCommonWithChild(questionId, questionType);
			if (!Util.isEmpty(questionCommonWithChild))
			{
				children = questionCommonWithChild.getChildren();
				baseType = questionCommonWithChild.getBaseType();
			}

			questionRelateAddForm.setExerciseId(exerciseDto.getId());
			questionRelateAddForm.setWorkId(exerciseDto.getWorkId());
			questionRelateAddForm.setParentQuestionId(0L);
			questionRelateAddForm.setQuestionId(questionId);
			questionRelateAddForm.setBaseType(baseType);
			// 主题题的序号
			questionRelateAddForm.setOrderNumber(++idx_big);
			// Left at 0 for a question with children, so only leaf rows carry a small-question
			// number.
			int orderQuestionNo = 0;
			if (Util.isEmpty(children))
			{
				// 小题的序号
				orderQuestionNo = ++idx_small;
			}
			questionRelateAddForm.setOrderQuestionNo(orderQuestionNo);
			questionRelateAddForm.setQuestionType(questionType);
			questionRelateAddForm.setGrandfatherId(grandfatherId);
			questionRelateAddForm.setGrandfatherName(grandfatherName);
			questionRelateAddForm.setChooseDo(chooseDo);
			questionRelateAddForm.setScore(score);
			target.add(questionRelateAddForm);
			// Children inherit the parent's question type, section id, section name and chooseDo
			// value.
			if (!Util.isEmpty(children))
			{
				for (int j = 0; j < children.size(); j++)
				{
					Long childrenId = children.get(j).getId();
					questionRelateAddForm = new QuestionRelateAddForm();
					questionRelateAddForm.setExerciseId(exerciseDto.getId());
					questionRelateAddForm.setWorkId(exerciseDto.getWorkId());
					questionRelateAddForm.setParentQuestionId(questionId);

					questionRelateAddForm.setQuestionId(childrenId);
					questionRelateAddForm.setBaseType(children.get(j).getBaseType());
					questionRelateAddForm.setOrderNumber(j + 1);
					questionRelateAddForm.setOrderQuestionNo(++idx_small);
					questionRelateAddForm.setQuestionType(questionType);
					questionRelateAddForm.setGrandfatherId(grandfatherId);
					questionRelateAddForm.setGrandfatherName(grandfatherName);
					questionRelateAddForm.setChooseDo(chooseDo);
					// With the force flag and a child score list, the first entry whose child id
					// matches supplies the score; when none matches, the child's score stays
					// unset. Without the flag, or with an empty list, the parent score is split
					// evenly. Example: parent 10 with 3 children gives 3.0, 3.0 and 4.0.
					if(forceOrginQuestionScoreMark && !Util.isEmpty( childrenScores))
					{
						List<ChildrenQuestionScoreForm> collect = childrenScores.parallelStream().filter(p->p.getChildrenQuestionId()==childrenId.longValue()).collect(Collectors.toList());
						if(!Util.isEmpty(collect))
						{
							ChildrenQuestionScoreForm childrenQuestionScoreForm = collect.get(0);
							questionRelateAddForm.setScore(childrenQuestionScoreForm.getChildrenQuestionScore());
						}
					}
					else
					{
						// j + 1 is the child's 1-based position, so the last child absorbs the
						// rounding remainder from getScoreDoubles.
						double scoreDoubles = getScoreDoubles(children.size(), score, j + 1);
						questionRelateAddForm.setScore(scoreDoubles);
					}
					target.add(questionRelateAddForm);
				}
			}
		}
		// 未强制使用原题分数且没有大题分组时，按总分重新分配小题分数
		if (!forceOrginQuestionScoreMark && Util.isEmpty(grandfatherList))
		{
			// This overwrites the scores of every non-parent row, including the child scores
			// computed above; parent rows keep the score they were given.
			getScore(scores, target);
		}

		return target;
	}

	/**
	 * 主题必须分配分数
	 * @param scores
	 * @param target
	 */
	private void getScore(Double[] scores, List<QuestionRelateAddForm> target)
	{
		// The total is the sum of the given scores cut to a whole number and raised to 100 when it
		// falls below 100. That total is then spread over all small questions, meaning rows whose
		// question id is not a parent of any row: top questions without children and all children.
		// Example: scores summing to 12.7 give total 100; with 3 small questions they become 33.0,
		// 33.0 and 34.0.
		float total = ((Double)Arrays.asList(scores).stream().collect(Collectors.summingDouble(p -> p))).intValue();

		if (total < 100) {
			total = 100;
		}

		// Collects the ids that appear as a parent on some row; those rows are excluded from
		// redistribution.
		List<Long> parentQuestionIds = target.stream()
				.filter(p -> p.getParentQuestionId() > 0)
				.map(QuestionRelateParam::getParentQuestionId)
				.distinct()
				.collect(Collectors.toList());

		// The list is used only for its size, which is the question_num passed to getScoreDoubles.
		List<QuestionRelateAddForm> allSmallQuestions = target.stream()
				.filter(p -> !parentQuestionIds.contains(p.getQuestionId()))
				.collect(Collectors.toList());

		// The index advances only on small rows in list order, so the last small row receives the
		// remainder.
		int current_index = 1;
		for (QuestionRelateAddForm relateAddForm : target) {
			if (!parentQuestionIds.contains(relateAddForm.getQuestionId())) {
				double scoreDoubles = getScoreDoubles(allSmallQuestions.size(), total, current_index++);
				relateAddForm.setScore(scoreDoubles);
			}
		}
	}

	/**
	 * Copies timing, limits, term, subject and trimmed navigation code from the form. Creator and
	 * work id come from the saved work.
	 */
	private ExerciseAddForm getExerciseAddForm(MatchingExercisesBizAddForm form, WorkDto workDto)
	{
		ExerciseAddForm exerciseAddForm = new ExerciseAddForm();
		exerciseAddForm.setWorkId(workDto.getId());
		exerciseAddForm.setWorkType(form.getType());
		exerciseAddForm.setNavigationCode(Util.isEmpty(form.getNavigationCode()) ? "" : form.getNavigationCode().trim());
		exerciseAddForm.setEndTime(form.getEndTime());
		exerciseAddForm.setUseTime(form.getUseTime());
		exerciseAddForm.setTermId(form.getTermId());
		exerciseAddForm.setSubjectId(form.getSubjectId());
		exerciseAddForm.setSubmitLimit(form.getSubmitLimit());
		exerciseAddForm.setParseDateTime(form.getParseDateTime());
		exerciseAddForm.setCreaterId(workDto.getCreaterId());
		// With no question types, the third-party type defaults to ZHL_QUESTION. When all types
		// are equal that value is used, and a mix stores 0. Example: [2, 2, 2] stores 2, and [1,
		// 2] stores 0.
		if (Util.isEmpty(form.getQuestionType()))
		{
			exerciseAddForm.setThirdpartyType(ThirdpartTypeEnum.ZHL_QUESTION.getIntKey());
		} else
		{
			List<Integer> questionTypeDistinct = Arrays.asList(form.getQuestionType()).stream().distinct().collect(Collectors.toList());
			exerciseAddForm.setThirdpartyType(questionTypeDistinct.size() == 1 ? questionTypeDistinct.get(0) : 0);
		}

		return exerciseAddForm;
	}

	/**
	 * 根据总的分数和问题的数量以及当前是第几个题目返回分数
	 *
	 * @param question_num 总问题数量
	 * @param total_score  总分数
	 * @param current_index 当前是第几个题目
	 * @return 当前题目分数
	 */
	private double getScoreDoubles(int question_num, double total_score, int current_index)
	{
		// The average is rounded to one decimal (DecimalFormat's default half-even rounding) and
		// then cut down to .0 or .5. Every index before the last gets that value, the last gets
		// the total minus the others, and an index past question_num gets 0. Example: total 100
		// over 7 questions gives 14.3, cut to 14.0, so the first six get 14.0 and the last gets
		// 100 - 84 = 16.0.
		DecimalFormat decimalFormat = new DecimalFormat(".0");
		double avg_score = Double.parseDouble(decimalFormat.format(total_score / question_num));
		String[] split = String.valueOf(avg_score).split("\\.");
		// A decimal digit from 0 to 4 becomes .0, and 5 to 9 becomes .5. Example: 2.5 stays 2.5,
		// while 3.3 becomes 3.0.
		int spot = Integer.parseInt(split[1]) < 5 ? 0 : 5;
		double first_1_position = Double.parseDouble(split[0] + "." + spot);
		// current_index is 1-based, so equality with question_num marks the last question.
		if(current_index<question_num) {
			return first_1_position;
		}else {
			double first_N_position =  (question_num-1)*first_1_position;
			double after_1_position = total_score-first_N_position;
			if(current_index == question_num) {
				return after_1_position;
			}
		}
		return 0d;
	}

	/**
	 * Splits an integer score total evenly, with the remainder going to the last slot, after
	 * topping the total up to at least 100. A null or empty array returns null. Example: [30, 30,
	 * 30] becomes [40, 30, 30], the average is 33.33…, and the result is [33, 33, 34].
	 */
	public Integer[] getScore(Integer[] scores)
	{
		if (Util.isEmpty(scores))
		{
			return null;
		}
		// sumForLoop changes the caller's array in place and returns the same array, so the input
		// is modified too.
		scores = sumForLoop(scores);
		long count = Arrays.stream(scores).count();
		OptionalDouble avg = Arrays.stream(scores).mapToInt(p -> p).average();
		// The average is split on its decimal point in string form: the integer part goes to every
		// slot, and the fraction times the count is added to the last slot.
		String[] split = String.valueOf(avg.getAsDouble()).split("\\.");

		Integer[] scoreResult = new Integer[(int) count];

		for (int i = 0; i < scoreResult.length; i++)
		{
			if (i == scoreResult.length - 1)
			{
				// (int) cuts the fraction down. Example: 0.333333333333336 × 3 gives
				// 1.000000000000008, which becomes 1, so the last slot is 33 + 1.
				scoreResult[i] = Integer.parseInt(split[0]) + (int) (Double.parseDouble("0." + split[1]) * count);
			} else
			{
				scoreResult[i] = Integer.parseInt(split[0]);
			}
		}
		return scoreResult;
	}

	/**
	 * Adds the shortfall below 100 to the first element in place. Example: a sum of 90 adds 10 to
	 * array[0]. The array needs at least one element whenever its sum is under 100.
	 */
	public Integer[] sumForLoop(Integer[] array)
	{
		int sum = 0;
		for (int value : array)
		{
			sum += value;
		}
		if (sum < 100)
		{
			int y = 100 - sum;
			array[0] += y;
		}
		return array;
	}

	/**
	 * Copies matching fields of the form onto a work update form; no exercise or relation fields
	 * change here.
	 */
	public void update(MatchingExercisesBizUpdateForm form)
	{
		WorkUpdateForm workUpdateForm = BeanTransferUtil.toObject(form, WorkUpdateForm.class);
		workBaseService.updateOne(workUpdateForm);
	}

	/**
	 * Builds one task form per user id with the product type fixed to WISDOMEDUCATION and the
	 * given object and module types.
	 */
	private List<ReleaseTaskBizAddForm> addReleaseTaskBizAddForms(List<Long> userIds, int objectType, int moduleType)
	{
		List<ReleaseTaskBizAddForm> list = CollectionUtil.list();
		ReleaseTaskBizAddForm releaseTaskBizAddForm = null;
		for (Long id : userIds)
		{
			releaseTaskBizAddForm = new ReleaseTaskBizAddForm();
			releaseTaskBizAddForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
			releaseTaskBizAddForm.setObjectType(objectType);
			releaseTaskBizAddForm.setUserId(id);
			releaseTaskBizAddForm.setModuleType(moduleType);
			list.add(releaseTaskBizAddForm);
		}
		return list;
	}

	/**
	 * Teacher view of a work. An empty work id returns a blank dto. Otherwise it fills work
	 * fields, the creator name, exercise timing, attachments, the merged file path and the
	 * questions, then takes release time and end time from the release when a release id is given.
	 * Card works and examination-center works are regrouped into sections.
	 */
	@Override
	public MatchingExercisesBizDto detailTeacherMatchingexercises(MatchingExercisesBizListForm form)
	{
		MatchingExercisesBizDto matchingExercisesBizDto = new MatchingExercisesBizDto();

		// Returns a dto with every field unset rather than throwing.
		if (Util.isEmpty(form.getWorkId()))
		{
			return matchingExercisesBizDto;
		}
		WorkDto workDto = workBaseService.get(form.getWorkId());
		matchingExercisesBizDto.setId(workDto.getId());
		matchingExercisesBizDto.setWorkId(workDto.getId());
		matchingExercisesBizDto.setName(workDto.getName());
		matchingExercisesBizDto.setModuleType(workDto.getModuleType());
		matchingExercisesBizDto.setType(workDto.getType());
		matchingExercisesBizDto.setIntro(workDto.getIntro());
		matchingExercisesBizDto.setCreateTime(workDto.getCreateTime());
		UserDetailDto userDetailDto = userCacheService.getUserDetailDto(workDto.getCreaterId());
		if (!Util.isEmpty(userDetailDto))
		{
			matchingExercisesBizDto.setCreaterName(userDetailDto.getFullName());
		}

		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
		matchingExercisesBizDto.setUseTimeLimit(exerciseDto.getUseTime());
		matchingExercisesBizDto.setUseTime(exerciseDto.getUseTime());
		List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosure(exerciseDto.getId(), exerciseDto.getWorkType());
		if (!Util.isEmpty(enclosureDtos))
		{
			matchingExercisesBizDto.setWorkEnclosure(enclosureDtos);
		}
		matchingExercisesBizDto.setMergePath(workFileGenerateService.getWorkFile(form.getWorkId()));
		matchingExercisesBizDto.setParseDateTime(exerciseDto.getParseDateTime());
		getExerciseQuestionRelateByWorkId(matchingExercisesBizDto, exerciseDto);
		// Runs after getExerciseQuestionRelateByWorkId on purpose, because that method sets the
		// end time from the exercise and the release's end time must override it.
		if(!Util.isEmpty(form.getReleaseId()) && form.getReleaseId() > 0) 
		{
			ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
			if(!Util.isEmpty(releaseDto)) 
			{
				matchingExercisesBizDto.setReleaseTime(releaseDto.getReleaseTime());
				// Counts as released once the release time is before now; the release time must be
				// present.
				matchingExercisesBizDto.setReleaseStatus(releaseDto.getReleaseTime().before(new Date()));
				matchingExercisesBizDto.setEndTime(releaseDto.getEndTime());
			}
		}
		// For these two types the returned object is a MatchingExercisesCompoundQuestionsBizDto
		// holding sections instead of a flat question list.
		if (ObjectTypeEnum.CARD_WORK.intKey() == matchingExercisesBizDto.getType() || ObjectTypeEnum.EXAMINATION_CENTER.intKey() == matchingExercisesBizDto.getType())
		{
			return getCompoundQuestion(matchingExercisesBizDto);
		}
		return matchingExercisesBizDto;
	}

	/**
	 * Groups questions by section (grandfather id) into ParentQuestion entries. Each entry takes
	 * the name and base type of its first question, the question count and the sum of scores.
	 * Example: a section with scores 2, 3 and 5 yields questionNumber 3 and questionScore 10.0.
	 */
	private MatchingExercisesCompoundQuestionsBizDto getCompoundQuestion(MatchingExercisesBizDto matchingExercisesBizDto)
	{
		MatchingExercisesCompoundQuestionsBizDto dto = BeanTransferUtil.toObject(matchingExercisesBizDto, MatchingExercisesCompoundQuestionsBizDto.class);
		List<QuestionCommonDetailDto> questionList = matchingExercisesBizDto.getQuestionList();
		// A question joins a group when it has a positive section id or a non-empty section name.
		// A name without an id is grouped under key 0. groupingBy builds a HashMap, so the order
		// of sections in the result is not fixed.
		Map<Long, List<QuestionCommonDetailDto>> collectMap = questionList.stream()
				.filter(p -> p.getGrandfatherId() > 0 || !Util.isEmpty(p.getGrandfatherName()))
				.collect(Collectors.groupingBy(p -> p.getGrandfatherId(), Collectors.toList()));
		// With no groups the compound dto keeps the flat question list unchanged.
		if (collectMap != null && collectMap.size() > 0)
		{
			List<ParentQuestion> parentQuestionList = CollectionUtil.list();
			for (Map.Entry<Long, List<QuestionCommonDetailDto>> entry : collectMap.entrySet())
			{
				ParentQuestion parentQuestion = new ParentQuestion();
				Long key = entry.getKey();
				parentQuestion.setGrandfatherId(key);
				List<QuestionCommonDetailDto> value = entry.getValue();
				parentQuestion.setGrandfatherName(value.get(0).getGrandfatherName());
				parentQuestion.setBaseType(value.get(0).getBaseType());
				parentQuestion.setQuestionNumber(value.size());
				double sum = value.stream().collect(Collectors.summarizingDouble(e -> e.getScore())).getSum();
				parentQuestion.setQuestionScore(sum);
				parentQuestion.setQuestionList(value);
				parentQuestionList.add(parentQuestion);
			}
			dto.setParentQuestionList(parentQuestionList);
			// Once any section exists the flat list is cleared, so questions without a section
			// appear in neither list.
			dto.setQuestionList(null);
		}
		return dto;
	}

	/**
	 * Converts the teacher detail into the compound dto type; when the detail already is one, it
	 * is copied again.
	 */
	public MatchingExercisesCompoundQuestionsBizDto detailTeacherMatchingexercisesCompound(MatchingExercisesBizListForm form)
	{
		return BeanTransferUtil.toObject(detailTeacherMatchingexercises(form), MatchingExercisesCompoundQuestionsBizDto.class);
	}
	
	/**
	 * Builds one row per student task with name, avatar, times, state, repair flag and, from that
	 * student's answers, subjective correct count, total score and objective score. Summer works
	 * also get attachments, comments and likes keyed by task id. Sorting: summer works go by use
	 * time, then submit time; other works go by state descending, score descending, use time, then
	 * submit time.
	 */
	private List<ReleaseTaskDtoList> getReleaseTaskDtoLists(ReleaseDto releaseDto, List<ReleaseTaskDto> list,
			Map<Long, List<AnswerDto>> answerByCreaterIdDtos)
	{
		List<ReleaseTaskDtoList> releaseTaskDtoList = new ArrayList<>();
		for (ReleaseTaskDto releaseTaskDto : list)
		{
			ReleaseTaskDtoList releaseTaskDtoObject = new ReleaseTaskDtoList();
			// Summer-work attachments are queried by task id with type 0, which is the same key
			// detailStudentAnswer uses for these attachments.
			if(ObjectTypeEnum.SUMMER_WORK.intKey() == releaseDto.getObjectType()) 
			{
				List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosure(releaseTaskDto.getId(), 0);
				CommentSelectParam param = new CommentSelectParam();
				param.setObjectId(releaseTaskDto.getId());
				param.setObjectType(CommentObjectTypeEnum.STUDENT_ANSWER_SUMMER_WORK.intKey());
				releaseTaskDtoObject.setCommentDtos(this.commentBaseService.listAll(param));
				releaseTaskDtoObject.setEnclosureDtoList(enclosureDtos);
				LikeBaseParam param1 = new LikeBaseParam();
				param1.setObjectId(releaseTaskDto.getId());
				param1.setObjectType(CommentObjectTypeEnum.STUDENT_ANSWER_SUMMER_WORK.intKey());
				List<LikeDto> likeDtos = likeBaseService.list(param1);
				releaseTaskDtoObject.setLikeDtos(likeDtos);
			}
			UserDetailDto userDetailDto = userCacheService.getUserDetailDto(releaseTaskDto.getUserId());
			if (!Util.isEmpty(userDetailDto))
			{
				releaseTaskDtoObject.setStudentName(userDetailDto.getFullName());
				releaseTaskDtoObject.setStudentAvatar(userDetailDto.getAvatar());
			}
			releaseTaskDtoObject.setUpdateTime(releaseTaskDto.getUpdateTime());

			releaseTaskDtoObject.setUseTime(releaseTaskDto.getUseTime());
			releaseTaskDtoObject.setUserId(releaseTaskDto.getUserId());
			releaseTaskDtoObject.setState(releaseTaskDto.getState());
			releaseTaskDtoObject.setSubTime(releaseTaskDto.getSubTime());
			releaseTaskDtoObject.setTaskId(releaseTaskDto.getId());
			releaseTaskDtoObject.setReleaseId(releaseTaskDto.getReleaseId());
			// The repair flag is computed from the submit time and the release end time only when
			// both are present, and otherwise stays unset.
			if (!Util.isEmpty(releaseTaskDto) && !Util.isEmpty(
					releaseDto) && !Util.isEmpty(releaseDto.getEndTime()) && !Util.isEmpty(releaseTaskDto.getSubTime()))
			{
				releaseTaskDtoObject.setRepair(DurationUtil.repair(releaseTaskDto.getSubTime(), releaseDto.getEndTime()));
			}
			if (!Util.isEmpty(answerByCreaterIdDtos))
			{
				List<AnswerDto> answerDtoList = answerByCreaterIdDtos.get(releaseTaskDto.getUserId());
				if (!Util.isEmpty(answerDtoList))
				{
					// Counts the student's SUBJECTIVE answers whose correct value is above 0, and
					// stores that count as subjectiveMarkingNum.
					long count = answerDtoList.parallelStream().filter(p -> p.getCorrect() > 0).filter(p -> p.getBaseType() != null)
							.filter(p -> p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).count();
					releaseTaskDtoObject.setSubjectiveMarkingNum(count);

					Double gainScore = answerDtoList.parallelStream().collect(Collectors.summingDouble(AnswerDto::getGainScore));

					releaseTaskDtoObject.setGainScore(gainScore);

					// The objective score sums only answers whose base type passes judgeO; the
					// total score above sums every answer.
					Double objectiveGainScore = answerDtoList.parallelStream()
							.filter(p -> !Util.isEmpty(p.getBaseType()))
							.filter(p -> judgeO(p.getBaseType()))
							.collect(Collectors.summingDouble(AnswerDto::getGainScore));

					releaseTaskDtoObject.setObjectiveGainScore(objectiveGainScore);
				}
			}

			releaseTaskDtoList.add(releaseTaskDtoObject);
		}

		// In the tie-breaker, tasks without a submit time go after those with one.
		if(releaseDto.getObjectType() == ObjectTypeEnum.SUMMER_WORK.intKey()) 
		{
			releaseTaskDtoList.sort(Comparator.comparing(ReleaseTaskDtoList::getUseTime).thenComparing(new Comparator<ReleaseTaskDtoList>()
						{
							@Override
							public int compare(ReleaseTaskDtoList o1, ReleaseTaskDtoList o2)
							{
								return Util.isEmpty(o1.getSubTime()) ? 1 : Util.isEmpty(o2.getSubTime()) ? -1 : o1.getSubTime()
										.before(o2.getSubTime()) ? -1 : 1;
							}
						}));
			
			
		}else 
		{
			// Higher states and higher scores come first; ties fall to shorter use time and then
			// to earlier submission.
			releaseTaskDtoList.sort(
					Comparator.comparingInt(ReleaseTaskDtoList::getState).reversed().thenComparing(
						Comparator.comparing(ReleaseTaskDtoList::getGainScore).reversed()).thenComparing(
								Comparator.comparing(ReleaseTaskDtoList::getUseTime).thenComparing(new Comparator<ReleaseTaskDtoList>()
						{
							@Override
							public int compare(ReleaseTaskDtoList o1, ReleaseTaskDtoList o2)
							{
								return Util.isEmpty(o1.getSubTime()) ? 1 : Util.isEmpty(o2.getSubTime()) ? -1 : o1.getSubTime()
										.before(o2.getSubTime()) ? -1 : 1;
							}
						})
					));
		}
		return releaseTaskDtoList;
	}

	/**
	 * Class statistics for one release. It counts tasks by state, fills the class name, builds the
	 * per-student rows and computes the average score and use time. A missing release returns an
	 * empty dto.
	 */
	public MatchingExercisesDetailBizDto studentRespondSituation(MatchingExercisesBizListForm form)
	{
		MatchingExercisesDetailBizDto matchingExercisesDetailBizDto = new MatchingExercisesDetailBizDto();

		ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
		if (Util.isEmpty(releaseDto))
		{
			return matchingExercisesDetailBizDto;
		}
		List<ReleaseTaskDto> list = releaseBizService.getReleaseTaskList(releaseDto.getId());

		Map<Long, List<AnswerDto>> answerByCreaterIdDtos = answerBaseService.getAnswerByCreaterIdDtos(releaseDto.getObjectId(), releaseDto.getId());

		int releaseCount = list.size();
		int markingCount = 0;
		int learnedCount = 0;
		// Counts per state. markingCount takes the REVIEW count, and learnedCount adds every state
		// at or above LEARNED.
		Map<Integer, Long> countMap = list.stream().collect(Collectors.groupingBy(p -> p.getState(), Collectors.counting()));
		for (Map.Entry<Integer, Long> entry : countMap.entrySet())
		{
			if (MatchingExercisesStateEnum.REVIEW.intKey() == entry.getKey())
			{
				markingCount = new Long(entry.getValue()).intValue();
			}
			// Example: with 30 tasks, 20 of them at or above LEARNED and 5 in REVIEW, the result
			// is learned 20, unlearned 10 and noMarking 15.
			if (MatchingExercisesStateEnum.LEARNED.intKey() <= entry.getKey())
			{
				learnedCount += new Long(entry.getValue()).intValue();
			}
		}

		matchingExercisesDetailBizDto.setReleaseCount(releaseCount);
		matchingExercisesDetailBizDto.setLearnedCount(learnedCount);
		// noMarkingCount is learned minus those in REVIEW state.
		matchingExercisesDetailBizDto.setUnlearnedCount(releaseCount - learnedCount);
		matchingExercisesDetailBizDto.setNoMarkingCount(learnedCount - markingCount);

		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		ClassDto classDto = classCacheUtilService.getClassDto(releaseDto.getReceiverId());

		matchingExercisesDetailBizDto.setClassName(classDto.getName());

		List<ReleaseTaskDtoList> releaseTaskDtoList = getReleaseTaskDtoLists(releaseDto, list, answerByCreaterIdDtos);

		Double gainScoreAll = releaseTaskDtoList.parallelStream()
				.filter(p -> !Util.isEmpty(p.getGainScore()))
				.filter(p -> p.getState() >= MatchingExercisesStateEnum.LEARNED.intKey())
				.collect(Collectors.summingDouble(ReleaseTaskDtoList::getGainScore));
		// The average is set only when the score total is positive and larger than learnedCount,
		// and is rounded to two decimals. Example: 1700 over 20 learned gives 85.00; a total of 15
		// with 20 learned leaves it unset.
		if (gainScoreAll > 0 && learnedCount > 0 && gainScoreAll > learnedCount)
		{
			matchingExercisesDetailBizDto.setAverageScore(
					Double.parseDouble(decimalFormat.format(gainScoreAll / learnedCount)));
		}

		// Use time is summed over all task rows, not only learned ones, and divided by
		// learnedCount with integer division. Example: 125 over 4 gives 31.
		int usedTimeAll = releaseTaskDtoList.parallelStream()
				.filter(p -> !Util.isEmpty(p.getUseTime()))
				.collect(Collectors.summingInt(ReleaseTaskDtoList::getUseTime));

		if (usedTimeAll > 0 && learnedCount > 0 && usedTimeAll > learnedCount)
		{
			matchingExercisesDetailBizDto.setAverageUseTime(usedTimeAll / learnedCount);
		}
		if(releaseDto.getObjectType() == ObjectTypeEnum.SUMMER_WORK.intKey()) 
		{
			// Summer works are sorted again, newest submission first, with tasks that lack a
			// submit time last. This replaces the ordering from getReleaseTaskDtoLists.
			releaseTaskDtoList.sort((o1, o2) -> Util.isEmpty(o1.getSubTime()) ? (Util.isEmpty(o2.getSubTime()) ? 0 : 1) : Util.isEmpty(o2.getSubTime()) 
					? -1 : o2.getSubTime().compareTo(o1.getSubTime()));
		}
		
		matchingExercisesDetailBizDto.setReleaseTaskDtoList(releaseTaskDtoList);
		matchingExercisesDetailBizDto.setEndTime(releaseDto.getEndTime());
		return matchingExercisesDetailBizDto;
	}

	/**
	 * Result rows for a work's release in one class, queried with the map that WorkCommonUtil
	 * builds from the three ids.
	 */
	public List<MatchingeResultDto> getMatchingeResultDtosList(long workId, long releaseId, long classId)
	{
		Map<String, Object> questionMapList = WorkCommonUtil.getQuestionMapList(workId, releaseId, classId);
		return matchingeResultBaseService.list(questionMapList);
	}

	/**
	 * Student view of one answered work. It fills task state and timing, returns early for summer
	 * works with that task's attachments, comments and likes, and otherwise adds the exercise
	 * attachments, questions and the student's answers sorted by order number. A missing work
	 * returns null.
	 */
	@Override
	public MatchingExercisesBizDto detailStudentAnswer(MatchingExercisesBizListForm form)
	{
		MatchingExercisesBizDto matchingExercisesBizDto = BeanTransferUtil.toObject(workBaseService.get(form.getWorkId()),
				MatchingExercisesBizDto.class);
		if (matchingExercisesBizDto == null)
		{
			return null;
		}
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
		ReleaseTaskDto dto = releaseTaskBaseService.getDto(form.getReleaseId(), form.getUserId());
		if (!Util.isEmpty(dto))
		{
			matchingExercisesBizDto.setWorkId(exerciseDto.getWorkId());
			matchingExercisesBizDto.setTaskId(dto.getId());
			matchingExercisesBizDto.setState(dto.getState());
			matchingExercisesBizDto.setUseTime(dto.getUseTime());
			matchingExercisesBizDto.setType(dto.getObjectType());
			matchingExercisesBizDto.setSubmitTime(dto.getSubTime());
			// Repair here means submitted after the exercise end time, which differs from the
			// release-based check in getReleaseTaskDtoLists.
			matchingExercisesBizDto.setRepair(		!Util.isEmpty(dto.getSubTime()) && !Util.isEmpty(exerciseDto.getEndTime()) && dto.getSubTime().after(exerciseDto.getEndTime()));
		}
		// For summer works, a student without a task gets only the work fields.
		if(ObjectTypeEnum.SUMMER_WORK.intKey() == exerciseDto.getWorkType())
		{
			if (Util.isEmpty(dto))
			{
				return matchingExercisesBizDto;
			}
			matchingExercisesBizDto.setWorkEnclosure(this.enclosureBizService.queryEnclosure(dto.getId(), 0));
			CommentSelectParam param = new CommentSelectParam();
			param.setObjectType(CommentObjectTypeEnum.STUDENT_ANSWER_SUMMER_WORK.intKey());
			param.setObjectId(dto.getId());
			matchingExercisesBizDto.setCommentDtoList(commentBaseService.listAll(param));
			LikeBaseParam likeBaseParam = new LikeBaseParam();
			likeBaseParam.setObjectType(CommentObjectTypeEnum.STUDENT_ANSWER_SUMMER_WORK.intKey());
			likeBaseParam.setObjectId(dto.getId());
			matchingExercisesBizDto.setLikeDtos(likeBaseService.list(likeBaseParam));
			return matchingExercisesBizDto;
		}
		matchingExercisesBizDto.setWorkEnclosure(enclosureBizService.queryEnclosure(exerciseDto.getId(), exerciseDto.getWorkType()));

		// Must be set before getExerciseQuestionRelateByWorkId, which clears analyses when this
		// flag is false. With no parse time the analysis is always viewable.
		matchingExercisesBizDto.setViewableResolution(
				exerciseDto.getParseDateTime() == null ? true : System.currentTimeMillis() >= exerciseDto.getParseDateTime().getTime());

		getExerciseQuestionRelateByWorkId(matchingExercisesBizDto, exerciseDto);
		List<AnswerDto> answerDtoList = getAnswerDtos(exerciseDto.getWorkId(), form.getUserId(),form.getReleaseId());
		// Answers are ordered by their orderNumber before conversion so that they line up with the
		// question list.
		answerDtoList.sort(Comparator.comparingInt(AnswerDto::getOrderNumber));
		setAnswerBizDto(matchingExercisesBizDto, answerDtoList);
		matchingExercisesBizDto.setUseTimeLimit(exerciseDto.getUseTime());

		return matchingExercisesBizDto;
	}

	/**
	 * With no answer in the form, it lists students who have not submitted. With an answer, it
	 * lists submitters whose answer matches it. Each entry carries only name and avatar.
	 */
	public List<QuestionRelateAnswerDto> listStudentOverallAnswer(MatchingExercisesBizListForm form)
	{
		List<QuestionRelateAnswerDto> questionRelateAnswerDtos = new ArrayList<>();

		if (Util.isEmpty(form.getAnswer()))
		{
			getNoSubmitQuestionRelateAnswerDtos(form, questionRelateAnswerDtos);
		} else
		{
			getSubmitQuestionRelateAnswerDtos(form, questionRelateAnswerDtos);
		}
		return questionRelateAnswerDtos;
	}

	/**
	 * The descriptor is the part of the answer string that AnswerDescConstant recognises;
	 * answerVal is the answer with that part removed.
	 */
	private void getSubmitQuestionRelateAnswerDtos(MatchingExercisesBizListForm form, List<QuestionRelateAnswerDto> questionRelateAnswerDtos)
	{
		List<AnswerDto> submitAnswerDtoList = getSubmitStudentAnswerList(form);
		String answerDesc = AnswerDescConstant.getAnswerDescFromAnswer(form.getAnswer());
		String answerVal = Util.isEmpty(answerDesc) ? form.getAnswer() : form.getAnswer().replace(answerDesc, "");

		// No descriptor, "正确" or "错误" means an exact match. "漏选" keeps answers that do not contain
		// answerVal, and "错选" keeps those that do. Any other descriptor leaves the list
		// unfiltered.
		if (Util.isEmpty(answerDesc) || "正确".equals(answerDesc) || "错误".equals(answerDesc))
		{
			submitAnswerDtoList = submitAnswerDtoList.stream().filter(p -> p.getAnswer().equals(answerVal)).collect(
					Collectors.toList());
		} else if ("漏选".equals(answerDesc))
		{
			submitAnswerDtoList = submitAnswerDtoList.stream().filter(p -> !p.getAnswer().contains(answerVal)).collect(
					Collectors.toList());
		} else if ("错选".equals(answerDesc))
		{
			submitAnswerDtoList = submitAnswerDtoList.stream().filter(p -> p.getAnswer().contains(answerVal)).collect(
					Collectors.toList());
		}

		// User ids follow the filtered answers, so one user appears once per matching answer.
		if (!Util.isEmpty(submitAnswerDtoList))
		{
			List<Long> userIds = submitAnswerDtoList.stream().map(p -> p.getCreaterId()).collect(Collectors.toList());

			Map<Long, UserDetailDto> userDetailMap = getLongUserDetailDtoMap(userIds);

			for (AnswerDto answerDto : submitAnswerDtoList)
			{
				QuestionRelateAnswerDto questionRelateAnswerDto = getQuestionRelateAnswerDto(userDetailMap, answerDto.getCreaterId());
				questionRelateAnswerDtos.add(questionRelateAnswerDto);
			}
		}
	}

	/**
	 * Non-submitted tasks are picked from the release's full task list by the release service.
	 */
	private void getNoSubmitQuestionRelateAnswerDtos(MatchingExercisesBizListForm form,
			List<QuestionRelateAnswerDto> questionRelateAnswerDtos)
	{
		List<ReleaseTaskDto> noSubmitReleaseTaskList = releaseBizService.getNoSubmitReleaseTaskList(
				releaseBizService.getReleaseTaskList(form.getReleaseId()));
		if (!Util.isEmpty(noSubmitReleaseTaskList))
		{
			List<Long> userIds = noSubmitReleaseTaskList.stream().map(p -> p.getUserId()).collect(Collectors.toList());

			Map<Long, UserDetailDto> userDetailMap = getLongUserDetailDtoMap(userIds);

			for (ReleaseTaskDto releaseTaskDto : noSubmitReleaseTaskList)
			{
				QuestionRelateAnswerDto questionRelateAnswerDto = getQuestionRelateAnswerDto(userDetailMap,
						releaseTaskDto.getUserId());
				questionRelateAnswerDtos.add(questionRelateAnswerDto);
			}
		}
	}

	/**
	 * The user must be present in the map, because the detail is read without a null check.
	 */
	private QuestionRelateAnswerDto getQuestionRelateAnswerDto(Map<Long, UserDetailDto> userDetailMap, long studentId)
	{
		QuestionRelateAnswerDto questionRelateAnswerDto = new QuestionRelateAnswerDto();

		UserDetailDto userDetailDto = userDetailMap.get(studentId);
		questionRelateAnswerDto.setStudentName(userDetailDto.getFullName());
		questionRelateAnswerDto.setStudentAvatar(userDetailDto.getAvatar());
		return questionRelateAnswerDto;
	}

	/**
	 * Looks up each user in the cache one by one and indexes the results by user id.
	 * Collectors.toMap without a merge function throws on a repeated id, so the list must not
	 * repeat a user, and each lookup must return a detail.
	 */
	private Map<Long, UserDetailDto> getLongUserDetailDtoMap(List<Long> userIds)
	{
		List<UserDetailDto> userDetailDtos = new ArrayList<>();
		for (Long userId : userIds)
		{
			userDetailDtos.add(userCacheService.getUserDetailDto(userId));
		}
		// Keys come from the detail's own user id, not from the id passed in.
		return userDetailDtos.stream().collect(Collectors.toMap(p -> p.getUserId(), p -> p));
	}

	/**
	 * Submitters come from the release's tasks. Answers are queried by question_id and release_id
	 * and then narrowed to those submitters by the answer service.
	 */
	private List<AnswerDto> getSubmitStudentAnswerList(MatchingExercisesBizListForm form)
	{
		Map<Long, Long> submitUserIdMap = releaseBizService.getSubmitReleaseTaskPerson(
				releaseBizService.getReleaseTaskList(form.getReleaseId()));

		Map<String, Object> answerMap = new HashMap<>();
		answerMap.put("question_id", form.getQuestionId());
		answerMap.put("release_id", form.getReleaseId());
		List<AnswerDto> submitPersonAnswerList = answerBizService.getSubmitPersonAnswerList(answerMap, submitUserIdMap);
		return submitPersonAnswerList;
	}


	/**
	 * Writes the release update as given; the exercise end time is not changed by this overload.
	 */
	public void adjustmentEndtime(ReleaseUpdate form)
	{
		releaseBaseService.update(form);
	}

	/**
	 * Changes the end time on the work's own record. Assignment sheets update their sheet row, and
	 * other works update the exercise. A deleted work raises a business exception.
	 */
	public void adjustmentEndtime(MatchingExercisesBizUpdateForm form)
	{
		WorkDto workDto = workBaseService.get(form.getWorkId());
		if(Util.isEmpty(workDto)) 
		{
			throw ExceptionUtil.bEx("该作业已经被教师删除");
		}
		// The sheet is looked up by work id and updated with only id, work id and the new end time
		// set.
		if(ObjectTypeEnum.ASSINGNMENTSHEET.intKey() == workDto.getType()) 
		{
			AssignmentSheetDto assignmentSheetDto = this.assignmentSheetBaseService.findByWorkId(form.getWorkId());
			AssignmentSheetEntity assignmentSheetEntity = new AssignmentSheetEntity();
			assignmentSheetEntity.setId(assignmentSheetDto.getId());
			assignmentSheetEntity.setWorkId(form.getWorkId());
			assignmentSheetEntity.setEndTime(form.getEndTime());
			this.assignmentSheetBaseService.update(assignmentSheetEntity);
		}else 
		{
			ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
			ExerciseUpdateForm exerciseUpdateForm = BeanTransferUtil.toObject(exerciseDto, ExerciseUpdateForm.class);
			exerciseUpdateForm.setEndTime(form.getEndTime());
			// The parse time moves with the end time only when it equalled the old end time to the
			// millisecond. Example: with end and parse both at 18:00, a new end of 20:00 moves the
			// parse time to 20:00; a parse time of 19:00 stays. The exercise needs an end time
			// whenever it has a parse time.
			if(exerciseDto.getParseDateTime() != null && exerciseDto.getEndTime().getTime() == exerciseDto.getParseDateTime().getTime()) 
			{
				exerciseUpdateForm.setParseDateTime(form.getEndTime());
			}
			exerciseBaseService.updateOne(exerciseUpdateForm);
		}
		
	}

	/**
	 * Sends reminders for a release to each student whose task state is below 3, and to each of
	 * that student's guardians. The sender name and the subject come from the release.
	 */
	public void urge(MatchingExercisesBizListForm form)
	{
		ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
		WorkDto workDto = workBaseService.get(releaseDto.getObjectId());

		SubjectDto subjectDto = termSubjectCacheService.getSubject(releaseDto.getSubjectId());
		List<ReleaseTaskDto> releaseTaskList = releaseBizService.getReleaseTaskList(form.getReleaseId());
		// State 3 and above counts as answered, matching checkState's rejection of resubmission.
		List<ReleaseTaskDto> list = releaseTaskList.stream().filter(p -> p.getState() < 3).collect(Collectors.toList());
		if (Util.isEmpty(list))
		{
			return;
		}

		UserDetailDto userDetailDto = userCacheService.getUserDetailDto(releaseDto.getSenderId());

		// The message type key is derived from the work type, and the template is filled with the
		// subject name.
		String key = WorkCommonUtil.getUrgeMessageTypeEnumKey(workDto.getType());
		String messageTemplate = MessageTemplateFormatUtil.format(MessageTemplateTypeEnum.getValue(key),
				subjectDto.getName());

		List<Long> temp = null;

		for (ReleaseTaskDto releaseTaskDto : list)
		{

			temp = new ArrayList<>();
			temp.add(Long.valueOf(releaseTaskDto.getUserId()));

			// temp is replaced by the guardians of this one student.
			temp = guardianChildService.list4Guardian(temp);

			sendMessage(releaseDto.getId(), userDetailDto.getFullName(), releaseDto.getSenderId(),
					releaseTaskDto.getUserId(), messageTemplate, key, workDto.getName(), "", workDto.getModuleType(),
					workDto.getType());
			if (!Util.isEmpty(temp))
			{

				for (Long guardianId : temp)
				{
					sendMessage(releaseDto.getId(), userDetailDto.getFullName(), releaseDto.getSenderId(),
							guardianId, messageTemplate, key, workDto.getName(), "", workDto.getModuleType(),
							workDto.getType());
				}
			}
		}
	}

	/**
	 * Builds a WisdomMessageDto from the arguments and hands it to the message service; the end
	 * time is passed as a string and urge passes an empty one.
	 */
	public void sendMessage(long sourceId, String fullName, long masterId, long slaveId,
			String messageTemplate, String messageType, String describe, String endTime, int moduleType,
			int subModuleType)
	{
		// The constructor takes its arguments in a different order from this method's parameters:
		// source, master, slave, full name, type, template, description, end time, the fixed 2L,
		// module, sub module.
		WisdomMessageDto wisdomMessageDto = new WisdomMessageDto(
				sourceId,
				masterId,
				slaveId,
				fullName,
				messageType,
				messageTemplate,
				describe,
				endTime,
				2L,
				moduleType,
				subModuleType);
		messageSendService.sendMessage(wisdomMessageDto);
	}

	/**
	 * Removes one release of a work. The work, its relations and its exercise are deleted only
	 * when the work had exactly one release. Returns 1 in every case.
	 */
	public int delete(WorkBizDeleteForm form)
	{
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getId());
		ReleaseBizListByModeForm releaseBizListByModeForm = new ReleaseBizListByModeForm();
		releaseBizListByModeForm.setObjectId(form.getId());
		releaseBizListByModeForm.setObjectType(exerciseDto.getWorkType());
		releaseBizListByModeForm.setMode(ModeEnum.OBJECTTYPE.intKey());
		releaseBizListByModeForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		// The release list is read before any deletion, so a size of 1 means the release being
		// removed was the work's only one. Example: a work released to two classes keeps its work
		// row when one release is deleted.
		List<ReleaseDto> list = releaseBizService.list(releaseBizListByModeForm);

		// The release and its tasks are deleted only for a positive release id.
		if (!Util.isEmpty(form.getReleaseId()) && form.getReleaseId() > 0)
		{
			List<Long> releaseIds = CollectionUtil.list();
			releaseIds.add(Long.valueOf(form.getReleaseId()));
			releaseBizService.deleteReleaseAndReleaseTask(releaseIds);
		}

		// The work, relations and exercise are deleted in the same order as in addUpdate.
		if (!Util.isEmpty(list) && list.size() == 1)
		{
			workBaseService.delete(form.getId());
			List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtos(exerciseDto.getId());
			List<Long> ids = questionRelateDtoList.stream().map(p -> p.getId()).collect(Collectors.toList());
			if (!Util.isEmpty(ids))
			{
				questionRelateBaseService.delete(ids);
			}
			exerciseBaseService.delete(exerciseDto.getId());
		}

		return 1;
	}

	/**
	 * Student answering view. It throws when the task or the exercise is gone, fills task and
	 * exercise limits and the questions, adds saved answers when the task state is 2, and regroups
	 * card works and examination-center works into sections.
	 */
	@Override
	public MatchingExercisesBizDto listStudentQuestion(MatchingExercisesBizListForm form)
	{
		MatchingExercisesBizDto matchingExercisesBizDto = new MatchingExercisesBizDto();

		ReleaseTaskDto releaseTaskDto = releaseTaskBaseService.get(form.getTaskId());

		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
		// The same message is used for a missing task and a missing exercise.
		if (Util.isEmpty(releaseTaskDto) || Util.isEmpty(exerciseDto))
		{
			throw ExceptionUtil.bEx("该作业已经被教师删除");
		}
		matchingExercisesBizDto.setWorkEnclosure(enclosureBizService.queryEnclosure(exerciseDto.getId(), exerciseDto.getWorkType()));

		matchingExercisesBizDto.setTaskId(form.getTaskId());
		matchingExercisesBizDto.setState(releaseTaskDto.getState());
		matchingExercisesBizDto.setWorkId(form.getWorkId());
		matchingExercisesBizDto.setUseTime(releaseTaskDto.getUseTime());
		matchingExercisesBizDto.setSubmitLimit(exerciseDto.getSubmitLimit());
		matchingExercisesBizDto.setUseTimeLimit(exerciseDto.getUseTime());
		matchingExercisesBizDto.setType(exerciseDto.getWorkType());
		getExerciseQuestionRelateByWorkId(matchingExercisesBizDto, exerciseDto);
		// Answers are loaded only for state 2, for the current user under the task's release.
		if (releaseTaskDto.getState() == 2)
		{
			List<AnswerDto> answerDtoList = getAnswerDtos(form.getWorkId(), form.getCurrentUserId(),
					releaseTaskDto.getReleaseId());
			setAnswerBizDto(matchingExercisesBizDto, answerDtoList);
		}
		matchingExercisesBizDto.setMergePath(workFileGenerateService.getWorkFile(form.getWorkId()));
		// The type checked here comes from the exercise's work type set above.
		if (ObjectTypeEnum.CARD_WORK.intKey() == matchingExercisesBizDto.getType() || ObjectTypeEnum.EXAMINATION_CENTER.intKey() == matchingExercisesBizDto.getType())
		{
			return getCompoundQuestion(matchingExercisesBizDto);
		}

		return matchingExercisesBizDto;
	}

	/**
	 * Sets the end time from the exercise, then fills the question list for work types that carry
	 * questions. Other types return with the question list unset, which leaves getCompoundQuestion
	 * nothing to group.
	 */
	private void getExerciseQuestionRelateByWorkId(MatchingExercisesBizDto matchingExercisesBizDto, ExerciseDto exerciseDto)
	{
		matchingExercisesBizDto.setEndTime(exerciseDto.getEndTime());
		if (!WorkCommonUtil.existQuestion(exerciseDto.getWorkType()))
		{
			return;
		}
		List<QuestionCommonDetailDto> detailDtos = questionRelateBizService.getQuestionCommonDetailDtos(exerciseDto.getId());

		// Analyses are cleared only when the flag is explicitly false; null leaves them in place.
		// The teacher view never sets the flag.
		if (matchingExercisesBizDto.getViewableResolution() != null && !matchingExercisesBizDto.getViewableResolution())
		{
			for (QuestionCommonDetailDto detailDto : detailDtos)
			{
				detailDto.setAnalysis(null);
			}
		}

		// For card works, each question gets its knowledge nodes, which costs one relation query
		// and one navigation query per question.
		if (matchingExercisesBizDto.getType() == ObjectTypeEnum.CARD_WORK.intKey())
		{
			for (QuestionCommonDetailDto questionDetailDto : detailDtos)
			{
				List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listByQuestionId(
						questionDetailDto.getId());
				List<String> knowledgeCodeList = personKnowledgeRelateDtos.stream().map(p -> p.getKnowledgeCode())
						.collect(Collectors.toList());
				if (!Util.isEmpty(knowledgeCodeList))
				{
					List<NodeDto> nodeDtos = navigationService.queryByCodes(knowledgeCodeList.toArray(new String[0]));
					questionDetailDto.setKnowledgeDtoList(nodeDtos);
				}
			}
		}

		matchingExercisesBizDto.setQuestionList(detailDtos);
	}

	/**
	 * 提交(发布)作业
	 */
	@Override
	public int addStudentWork(MatchingExercisesBizCommitForm form)
	{
		// Submission entry point. It loads the task, checks identity and state, loads the exercise
		// and its relations, saves the answers and results through the overload below, and finally
		// deletes the cached class transcript for the work.
		ReleaseTaskDto releaseTaskDto = releaseTaskBaseService.get(form.getTaskId());

		log.info("addStudentWork-" + releaseTaskDto.getReleaseId() + "-" + releaseTaskDto.getUserId() + "-" + form.getTaskId() + JsonUtil.toJson(form));
		log.info("addStudentWork-" + form.getClientVersion() + "-" + releaseTaskDto.getReleaseId() + "-" + releaseTaskDto.getUserId() + "-" + form.getTaskId() + JsonUtil.toJson(form));

		// Runs before any write, so a rejected submission changes nothing.
		checkState(releaseTaskDto, form);

		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
		List<QuestionRelateDto> questionRelateList = questionRelateBizService.getQuestionRelateDtos(exerciseDto.getId());

		// Collectors.toMap throws on a repeated question id, so an exercise must not link the same
		// question twice.
		Map<Long, QuestionRelateDto> map = questionRelateList.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p));

		int result = addStudentWork(form, exerciseDto, map, questionRelateList, releaseTaskDto);

		ReleaseDto releaseDto = this.releaseBaseService.get(releaseTaskDto.getReleaseId());
		// The key is built from the receiving class and the work, so the whole class's transcript
		// is rebuilt on the next read.
		String cacheKey = ExaminationConstant.getExamClassTransciptKey(releaseDto.getReceiverId(), form.getWorkId());
		redisDao.del(new String[]{cacheKey});
		return result;
	}

	/**
	 * 提交(发布)作业-课堂
	 */
	@Override
	public int addStudentWorkClassroom(MatchingExercisesBizCommitForm form)
	{
		// Turning the interface flag off skips checkState's user-identity check, so a classroom
		// submission is accepted when the current user is not the task owner.
		form.setFlagInterface(false);
		return addStudentWork(form);
	}

	private void checkState(ReleaseTaskDto releaseTaskDto, MatchingExercisesBizCommitForm form)
	{
		// A missing task skips both checks. The identity check applies only when flagInterface is
		// true, while the answered-state check applies to every call.
		if (!Util.isEmpty(releaseTaskDto))
		{
			// Rejects a submission from anyone other than the task owner and logs the version and
			// ids first.
			if (form.getCurrentUserId() != releaseTaskDto.getUserId() && form.isFlagInterface())
			{
				log.info(form.getClientVersion() + "-" + releaseTaskDto.getId() + "-" + releaseTaskDto.getReleaseId()
						+ "-" + releaseTaskDto.getUserId() + "-"
						+ form.getCurrentUserId());
				throw ExceptionUtil.pEx("提交出了点小问题，请关闭页面并重新登录吧~");
			}

			// A task at state 3 or above has already been answered and cannot be submitted again.
			if (releaseTaskDto.getState() >= 3)
			{
				log.info("addStudentWork-" + form.getClientVersion() + "-" + releaseTaskDto.getReleaseId() + "-" + releaseTaskDto
								.getUserId() + ""
						+ JsonUtil.toJson(form));
				throw ExceptionUtil.pEx("此作业已作答，请尝试其它作业！");
			}
		}
	}

	/**
	 * 学生做作业
	 */
	@Transactional
	public int addStudentWork(MatchingExercisesBizCommitForm form, ExerciseDto exerciseDto,
			Map<Long, QuestionRelateDto> map, List<QuestionRelateDto> questionRelateList, ReleaseTaskDto releaseTaskDto)
	{

		// Answers are saved on every call. Only when the form state is LEARNED are results,
		// counters and wrong books written and the final state decided. The task state is updated
		// last from the form, after updateState may have switched it to REVIEW.
		AddAnswer addAnswer = getAddAnswer(form, exerciseDto, map);

		// The raw commit list goes along with the built answer forms and the task.
		answerBizService.addAnswer(addAnswer.getAnswerAddFormList(), form.getQuestionBizCommitFormList(), releaseTaskDto);

		// Any other state, such as a saved draft, stops after the answers and the task state
		// update.
		if (form.getState() == MatchingExercisesStateEnum.LEARNED.intKey())
		{
			answerBizService.subStudentAnswerForThirdParty(exerciseDto, questionRelateList, addAnswer);
			MatchingeResultAddForm matchingeResultAddForm = getMatchingeResultAddForm(form, exerciseDto, addAnswer);
			// The old result for this student and release is deleted before the insert, so each
			// student keeps one result row per release.
			matchingeResultBaseService.deleteByStudentRelease(releaseTaskDto.getReleaseId(), releaseTaskDto.getUserId());
			matchingeResultBaseService.addOne(matchingeResultAddForm);

			countService.incr(form.getReleaseId(), CountTypeEnum.SUBMIT.key());

			// Wrong-book entries are derived from the built answers, the new result and the
			// relations.
			List<WrongBookAddForm> wrongBookList = wrongBookAddFormsService.getWrongBookAddForms(form, exerciseDto,
					addAnswer.getAnswerAddFormList(), matchingeResultAddForm, questionRelateList);
			if (!Util.isEmpty(wrongBookList) && wrongBookList.size() > 0)
			{
				// Earlier entries are replaced only when the new list has items; an empty list
				// leaves existing entries as they are.
				wrongBookBaseService.deleteStudentWrongBook(releaseTaskDto.getReleaseId(), releaseTaskDto.getUserId());
				List<WrongBookDto> list = wrongBookBaseService.addBatch(wrongBookList);
				wrongKnowledgeAsyncService.batchAddByWrongBookList(list);
			}
			// Must run before the task update below, because it may change the form state to
			// REVIEW.
			updateState(form, exerciseDto);
		}
		// Writes the task id, final state and use time, and its result is returned to the caller.
		int result = releaseBizService.updateReleaseTaskState(getReleaseTaskUpdateByIdForm(form));
		return result;

	}

	/**
	 * 1 只有主观题
	 * 2 只有客观题
	 * 0 既有客观题又有主观题
	 */
	private void updateState(MatchingExercisesBizCommitForm form, ExerciseDto exerciseDto)
	{
		// Mark 1 leaves the state at LEARNED and adds no review count.
		if (exerciseDto.getSubjectiveMark() == 1)
		{
			return;
		}

		// Mark 0 is resolved now through getSubjectiveMark, which also stores it; a result of 2
		// moves the task to REVIEW and increments the review counter. Any mark other than 0 and 1
		// moves the task to REVIEW directly.
		if (exerciseDto.getSubjectiveMark() == 0)
		{
			int subjectiveMark = getSubjectiveMark(exerciseDto.getId());
			if (subjectiveMark == 2)
			{
				form.setState(MatchingExercisesStateEnum.REVIEW.intKey());
				countService.incr(form.getReleaseId(), CountTypeEnum.REVIEW.key());
			}
		} else
		{
			form.setState(MatchingExercisesStateEnum.REVIEW.intKey());
			countService.incr(form.getReleaseId(), CountTypeEnum.REVIEW.key());
		}
	}

	/**
	 * Builds the answer calculation from the non-parent relations and their question details.
	 * AddAnswer.invoke yields the answer forms and the score and count totals read later by the
	 * result and wrong-book steps.
	 */
	public AddAnswer getAddAnswer(MatchingExercisesBizCommitForm form, ExerciseDto exerciseDto,
			Map<Long, QuestionRelateDto> map)
	{
		// Parent rows are excluded, so answers are matched against childless top questions and
		// children only.
		List<QuestionRelateDto> questionRelateDtos = questionRelateBizService.getQuestionRelateDtosExceptParent(exerciseDto.getId());

		List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos(questionRelateDtos);
		Map<Long, QuestionCommonDetailDto> correntAnswerMap = questionCommonDetailDtos.stream()
				.collect(Collectors.toMap(p -> p.getId(), p -> p));
		return new AddAnswer(form, exerciseDto, map, correntAnswerMap).invoke();
	}


	/**
	 * Carries the form's state, which may already have been changed to REVIEW by updateState.
	 */
	private ReleaseTaskUpdateByIdForm getReleaseTaskUpdateByIdForm(MatchingExercisesBizCommitForm form)
	{
		ReleaseTaskUpdateByIdForm releaseTaskUpdateForm = new ReleaseTaskUpdateByIdForm();
		releaseTaskUpdateForm.setId(form.getTaskId());
		releaseTaskUpdateForm.setState(form.getState());
		releaseTaskUpdateForm.setUseTime(form.getUseTime());
		return releaseTaskUpdateForm;
	}

	/**
	 * Builds the result row: the current year, month and week of year, class, term and subject
	 * from the release, and totals from AddAnswer. Accuracy is correct over answered times 100,
	 * rounded. Example: 7 of 9 gives 77.78, stored as "78".
	 */
	private MatchingeResultAddForm getMatchingeResultAddForm(MatchingExercisesBizCommitForm form,
			ExerciseDto exerciseDto, AddAnswer addAnswer)
	{
		ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
		MatchingeResultAddForm matchingeResultAddForm = new MatchingeResultAddForm();
		Calendar calendar = Calendar.getInstance();
		matchingeResultAddForm.setYear(DateUtil.getCurrentYear());
		matchingeResultAddForm.setMonth(DateUtil.getMonth(calendar));
		matchingeResultAddForm.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));
		// A non-positive current user id falls back to the form's student id.
		matchingeResultAddForm.setCreaterId(form.getCurrentUserId() > 0 ? form.getCurrentUserId() : form.getStudentId());
		matchingeResultAddForm.setWorkId(form.getWorkId());
		matchingeResultAddForm.setExerciseId(exerciseDto.getId());
		matchingeResultAddForm.setReleaseId(form.getReleaseId());
		matchingeResultAddForm.setClassId(releaseDto.getReceiverId());
		matchingeResultAddForm.setTermId(releaseDto.getTermId());
		matchingeResultAddForm.setSubjectId(releaseDto.getSubjectId());

		// Without a use time in the form, the total use time computed by AddAnswer is stored.
		if (Util.isEmpty(form.getUseTime()))
		{
			matchingeResultAddForm.setUsedTime(addAnswer.getUseTimeAll().toString());
		} else
		{
			matchingeResultAddForm.setUsedTime(String.valueOf(form.getUseTime()));
		}
		matchingeResultAddForm.setGainScore(addAnswer.getGainScoreAll());
		matchingeResultAddForm.setObjectiveGainScore(addAnswer.getObjectiveGainScoreAll());
		matchingeResultAddForm.setCorrectNumber(addAnswer.getCorrectNumberAll());
		matchingeResultAddForm.setQuestionNumber(addAnswer.getAnswerAddFormList().size());
		// Counts are turned into doubles before dividing; with no answers, 0/0 is NaN, and
		// Math.round gives 0.
		double accuracy = (Double.parseDouble(String.valueOf(addAnswer.getCorrectNumberAll())) / Double.parseDouble(
				String.valueOf(addAnswer.getAnswerAddFormList().size()))) * 100;
		matchingeResultAddForm.setAccuracy(String.valueOf(Math.round(accuracy)));
		matchingeResultAddForm.setObjectiveQuestionNumber(addAnswer.getObjectiveQuestionNumberAll());
		// When there are no objective questions, 0/0 is NaN, Math.round returns 0 and objective
		// accuracy is stored as "0".
		double objectiveAccuracy = (Double.parseDouble(String.valueOf(addAnswer.getObjectiveCorrectNumberAll())) / Double.parseDouble(
				String.valueOf(addAnswer.getObjectiveQuestionNumberAll()))) * 100;
		matchingeResultAddForm.setObjectiveAccuracy(String.valueOf(Math.round(objectiveAccuracy)));
		return matchingeResultAddForm;
	}

	/**
	 * 作业结果统计
	 */
	public MatchingExercisesResultBizDto resultStudentWork(MatchingExercisesBizCommitForm form)
	{
		// Student result report. It throws when the release or the work is gone. It sums every
		// student's answer scores in the release to get the highest score, the average and the
		// current student's rank, then lists per-question correctness, the total score and the
		// report flag.
		MatchingExercisesResultBizDto matchingExercisesResultBizDto = new MatchingExercisesResultBizDto();
		matchingExercisesResultBizDto.setWorkId(form.getWorkId());
		ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
		WorkDto workDto = workBaseService.get(form.getWorkId());

		if (Util.isEmpty(releaseDto) || Util.isEmpty(workDto))
		{
			throw ExceptionUtil.bEx("该作业已经被教师删除");
		}
		matchingExercisesResultBizDto.setEndTime(releaseDto.getEndTime());
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());

		matchingExercisesResultBizDto.setCreaterId(form.getCurrentUserId());
		matchingExercisesResultBizDto.setExerciseId(exerciseDto.getId());
		matchingExercisesResultBizDto.setQuestionType(exerciseDto.getThirdpartyType());

		matchingExercisesResultBizDto.setName(workDto.getName());

		matchingExercisesResultBizDto.setParseDateTime(exerciseDto.getParseDateTime());

		matchingExercisesResultBizDto.setViewableResolution(
				exerciseDto.getParseDateTime() == null ? true : exerciseDto.getParseDateTime().getTime() <= System.currentTimeMillis());

		// The task is found by task id, or by release and user when the task id is 0.
		ReleaseTaskDto taskDto = getReleaseTaskDto(form);

		List<AnswerDto> answerDtos = answerBaseService.getAllAnswer(releaseDto.getId(), releaseDto.getObjectId());

		answerDtos.sort(Comparator.comparing(AnswerDto::getCreateTime));

		// Scores are summed per student across all answers in the release and work.
		Map<Long, Double> collectAnswerDtos = answerDtos.parallelStream()
				.collect(Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.summingDouble(AnswerDto::getGainScore)));

		// getAsDouble throws when the map is empty, so the release must hold at least one answer.
		double scoreMax = collectAnswerDtos.entrySet().parallelStream().mapToDouble(n -> n.getValue()).max().getAsDouble();
		double averageScore = collectAnswerDtos.entrySet().parallelStream().mapToDouble(n -> n.getValue()).average()
				.getAsDouble();

		matchingExercisesResultBizDto.setAverageScore(RateUtil.getHundred2Unit(averageScore));
		matchingExercisesResultBizDto.setHighestScore(scoreMax);

		if (Util.isEmpty(taskDto))
		{
			throw ExceptionUtil.bEx("用户对应的任务不存在");
		}
		matchingExercisesResultBizDto.setState(taskDto.getState());
		matchingExercisesResultBizDto.setStatisticsMark(true);

		matchingExercisesResultBizDto.setUseTime(taskDto.getUseTime());
		matchingExercisesResultBizDto.setGainScore(collectAnswerDtos.get(form.getCurrentUserId()).doubleValue());
		// Rank is 1 plus the number of students with a strictly higher total, so ties share a
		// rank. Example: totals 90, 85, 85 and 70 give the 85s rank 2 and the 70 rank 4. The
		// current user must have answers, since that total is unboxed.
		int i = 1;
		for (Map.Entry<Long, Double> longDoubleEntry : collectAnswerDtos.entrySet())
		{
			if (longDoubleEntry.getValue() > collectAnswerDtos.get(form.getCurrentUserId()))
			{
				++i;
			}
		}
		matchingExercisesResultBizDto.setRankingNum(i);
		// Keeps only the current user's answers, indexed by question id.
		Map<Long, AnswerDto> answerDtoMap = getStudentAnswerDtoMap(answerDtos, form);

		List<QuestionRelateAnswerDto> questionList = getQuestionRelateAnswerDtos(answerDtoMap, exerciseDto, taskDto);

		// 总分数
		double totalScore = questionList.stream().map(p -> p.getScore()).reduce((double) 0, (x, y) -> x + y);
		// The total is the sum of relation scores for non-parent rows, which is the paper's full
		// score rather than the student's.
		matchingExercisesResultBizDto.setTotalScore(totalScore);
		// Questions are presented in small-question order.
		questionList.sort(Comparator.comparingInt(QuestionRelateAnswerDto::getOrderQuestionNo));
		matchingExercisesResultBizDto.setQuestionList(questionList);
		checkWorkReportMark(matchingExercisesResultBizDto);
		return matchingExercisesResultBizDto;
	}

	/**
	 * The report flag is true only for MOTK_QUESTION exercises in REVIEW state that have a
	 * non-empty evaluation result from the exercise service.
	 */
	private void checkWorkReportMark(MatchingExercisesResultBizDto matchingExercisesResultBizDto)
	{
		boolean reportMark = false;
		if(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() != matchingExercisesResultBizDto.getQuestionType()) 
		{
			reportMark = false;
		}else 
		{
			List<String> baseTypeList = matchingExercisesResultBizDto.getQuestionList().stream().map(p->p.getBaseType()).collect(Collectors.toList());
			reportMark = MatchingExercisesStateEnum.REVIEW.intKey() == matchingExercisesResultBizDto.getState();
			if(reportMark)
			{
				ThirdpartySummaryQueryForm form = new ThirdpartySummaryQueryForm();
				form.setExerciseId(matchingExercisesResultBizDto.getExerciseId());
				form.setStudentId(matchingExercisesResultBizDto.getCreaterId());
				form.setThirdpartyType(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
				Object result = this.exerciseService.getEvaluateResult(form);
				reportMark = !Util.isEmpty(result);
			}
		}
		matchingExercisesResultBizDto.setReportMark(reportMark);
	}

	/**
	 * Rank is the 1-based position in the given list, so the list's order decides it; use time is
	 * parsed from its stored string.
	 */
	private void setRankingNUmAndUseTimeAndGainScore(MatchingExercisesBizCommitForm form,
			MatchingExercisesResultBizDto matchingExercisesResultBizDto, List<MatchingeResultDto> matchingeResultDtos)
	{
		int i = 0;
		for (MatchingeResultDto matchingeResultDto : matchingeResultDtos)
		{
			++i;
			if (matchingeResultDto.getCreaterId() == form.getCurrentUserId())
			{
				matchingExercisesResultBizDto.setUseTime(Integer.parseInt(matchingeResultDto.getUsedTime()));
				matchingExercisesResultBizDto.setGainScore(matchingeResultDto.getGainScore());
				matchingExercisesResultBizDto.setRankingNum(i);
			}
		}
	}

	/**
	 * Plain sum of gain scores; an empty list gives 0.
	 */
	private double getScoreAll(List<MatchingeResultDto> matchingeResultDtos)
	{
		double scoreAll = 0;
		for (MatchingeResultDto matchingeResultDto : matchingeResultDtos)
		{
			scoreAll += matchingeResultDto.getGainScore();
		}
		return scoreAll;
	}

	/**
	 * A non-zero task id is fetched directly. Otherwise the tasks of the release and current user
	 * are listed with "update_time" as the sort and the first is taken; none found returns null.
	 */
	private ReleaseTaskDto getReleaseTaskDto(MatchingExercisesBizCommitForm form)
	{
		ReleaseTaskDto taskDto = null;
		if (form.getTaskId() != 0)
		{
			taskDto = releaseTaskBaseService.get(form.getTaskId());
		} else
		{
			// Only the release and user filters are set here; the other constructor arguments are
			// passed as 0.
			List<ReleaseTaskDto> releaseTaskDtos = releaseTaskBaseService.list(
					new ReleaseTaskList(form.getReleaseId(), 0, form.getCurrentUserId(), 0L, 0, "update_time"));
			if (!Util.isEmpty(releaseTaskDtos))
			{
				taskDto = releaseTaskDtos.get(0);
			}
		}
		return taskDto;
	}

	/**
	 * Collectors.toMap throws on a repeated question id, so a student must have at most one answer
	 * per question in the list.
	 */
	private Map<Long, AnswerDto> getStudentAnswerDtoMap(List<AnswerDto> answerDtos, MatchingExercisesBizCommitForm form)
	{
		return answerDtos.parallelStream().filter(p -> p.getCreaterId() == form.getCurrentUserId())
				.collect(Collectors.toMap(p -> p.getQuestionId(), p -> p));
	}

	/**
	 * Builds one entry per non-parent relation in small-question order, with score, correctness
	 * and excellent-answer mark when answered, and type code and base type from the question
	 * detail.
	 */
	private List<QuestionRelateAnswerDto> getQuestionRelateAnswerDtos(Map<Long, AnswerDto> answerDtoMap, ExerciseDto exerciseDto,
			ReleaseTaskDto taskDto)
	{
		List<QuestionRelateDto> list = questionRelateBizService.getQuestionRelateDtosExceptParent(exerciseDto.getId());
		List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos(list);
		Map<Long, QuestionCommonDetailDto> questionCommonDetailDtoMap = questionCommonDetailDtos.stream()
				.collect(Collectors.toMap(p -> p.getId(), p -> p));

		// Sorted on orderQuestionNo, so a childless top question sits among the children of other
		// questions in numbering order.
		list = list.stream().sorted(Comparator.comparing(QuestionRelateDto::getOrderQuestionNo)).collect(Collectors.toList());

		List<QuestionRelateAnswerDto> questionList = CollectionUtil.list();

		for (QuestionRelateDto questionRelateDto : list)
		{
			QuestionRelateAnswerDto questionRelateAnswerDto = new QuestionRelateAnswerDto();
			questionRelateAnswerDto.setQuestionId(questionRelateDto.getQuestionId());
			questionRelateAnswerDto.setOrderNumber(questionRelateDto.getOrderNumber());
			questionRelateAnswerDto.setOrderQuestionNo(questionRelateDto.getOrderQuestionNo());
			questionRelateAnswerDto.setScore(questionRelateDto.getScore());
			AnswerDto answerDto = answerDtoMap.get(questionRelateDto.getQuestionId());
			if (!Util.isEmpty(answerDto))
			{
				questionRelateAnswerDto.setIsCorrect(answerDto.getCorrect());
				questionRelateAnswerDto.setExcellentAnswer(answerDto.getExcellentAnswer());
			}
			// When the detail map has entries, each relation needs a detail, because its fields
			// are read without a null check.
			if (!Util.isEmpty(questionCommonDetailDtoMap))
			{
				QuestionCommonDetailDto questionCommonDetailDto = questionCommonDetailDtoMap.get(
						questionRelateDto.getQuestionId());
				questionRelateAnswerDto.setTypeCode(questionCommonDetailDto.getTypeCode());
				questionRelateAnswerDto.setBaseType(questionCommonDetailDto.getBaseType());
			}

			questionList.add(questionRelateAnswerDto);
		}
		return questionList;
	}

	/**
	 * Same as the two-argument form with children expanded.
	 */
	private List<QuestionRelateDto> getQuestionRelateDtos(ExerciseDto exerciseDto)
	{
		return getQuestionRelateDtos(exerciseDto, false);
	}

	/**
	 * Returns the non-parent relations, each followed by generated rows for any children that are
	 * not already linked. Generated rows get the parent id, orderNumber 1 to k and an even share
	 * of the parent score; with filterChildren set, rows that have a parent are not expanded.
	 */
	private List<QuestionRelateDto> getQuestionRelateDtos(ExerciseDto exerciseDto, boolean filterChildren)
	{
		List<QuestionRelateDto> target = questionRelateBizService.getQuestionRelateDtosExceptParent(exerciseDto.getId());
		List<Long> existIds = target.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());

		List<QuestionRelateDto> newList = new ArrayList<>();
		for (QuestionRelateDto questionRelateDto : target)
		{
			newList.add(questionRelateDto);

			if (filterChildren && questionRelateDto.getParentQuestionId() > 0)
			{
				continue;
			}

			List<QuestionCommonDetailDto> children = questionBizService.getChildrenQuestionCommonDetailDtos(
					questionRelateDto.getQuestionId(), questionRelateDto.getQuestionType());

			// Expansion is skipped when the first child is already among the relations.
			if (!Util.isEmpty(children) && !existIds.contains(children.get(0).getId()))
			{
				int i = 0;
				float avg_score = 0.0f;
				if (questionRelateDto.getScore() > 0)
				{
					DecimalFormat decimalFormat = new DecimalFormat(".0");
					// Example: a parent scored 10 with 3 children gives each generated child 3.3,
					// rounded to one decimal without the .0/.5 step.
					avg_score = Float.parseFloat(decimalFormat.format(questionRelateDto.getScore() / children.size()));
				}
				for (QuestionCommonDetailDto child : children)
				{
					if (existIds.contains(child.getId()))
					{
						continue;
					}
					QuestionRelateDto relateDto = new QuestionRelateDto();
					relateDto.setExerciseId(questionRelateDto.getExerciseId());
					relateDto.setOrderNumber(++i);
					relateDto.setParentQuestionId(questionRelateDto.getQuestionId());
					relateDto.setScore(avg_score);
					newList.add(relateDto);
				}
			}
		}
		return newList;
	}

	/**
	 * 解析结果统计
	 */
	@Override
	public MatchingExercisesBizDto analysisStudentWork(MatchingExercisesBizCommitForm form)
	{
		// Analysis view for a student. It loads the student's answers for the release, gives each
		// answer its relation's orderNumber, and adds question details with children, the exercise
		// attachments and the converted answers.
		MatchingExercisesBizDto matchingExercisesBizDto = new MatchingExercisesBizDto();

		ExerciseDto wxerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());

		List<AnswerDto> answerDtoList = getAnswerDtos(form.getWorkId(), form.getCurrentUserId(),form.getReleaseId());

		List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtos(wxerciseDto.getId());

		// Relations are sorted by orderNumber, which restarts at 1 under each parent, so children
		// and top questions share numbers.
		questionRelateDtoList.sort(Comparator.comparingInt(QuestionRelateDto::getOrderNumber));

		Map<Long, QuestionRelateDto> answerDtoMap = questionRelateDtoList.stream()
				.collect(Collectors.toMap(p -> p.getQuestionId(), p -> p));
		QuestionRelateDto questionRelateDto = null;
		// Answers whose question is not linked to the exercise keep their own order number.
		for (AnswerDto answerDto : answerDtoList)
		{
			questionRelateDto = answerDtoMap.get(answerDto.getQuestionId());
			if (!Util.isEmpty(questionRelateDto))
			{
				answerDto.setOrderNumber(questionRelateDto.getOrderNumber());
			}
		}

		// Details are built from all relations, parents included, together with their children.
		List<QuestionCommonDetailDto> detailDtos = questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateDtoList);

		matchingExercisesBizDto.setWorkEnclosure(enclosureBizService.queryEnclosure(wxerciseDto.getId(), wxerciseDto.getWorkType()));

		matchingExercisesBizDto.setQuestionList(detailDtos);

		setAnswerBizDto(matchingExercisesBizDto, answerDtoList);
		return matchingExercisesBizDto;
	}

	/**
	 * An empty answer list leaves the answer list of the dto unset rather than empty.
	 */
	private void setAnswerBizDto(MatchingExercisesBizDto matchingExercisesBizDto, List<AnswerDto> answerDtoList)
	{
		if (Util.isEmpty(answerDtoList))
		{
			return;
		}
		matchingExercisesBizDto.setAnswerList(answerBizService.getAnswerDtos(answerDtoList));
	}

	/**
	 * 错题重做
	 */
	public RepeatedlyExercisesBizDto repeatedlyStudentWork(MatchingExercisesBizListForm form)
	{
		// Returns only subject, navigation code and term from the exercise, for the redo flow to
		// pick questions again.
		RepeatedlyExercisesBizDto repeatedlyExercisesBizDto = new RepeatedlyExercisesBizDto();
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());

		repeatedlyExercisesBizDto.setSubjectId(exerciseDto.getSubjectId());
		repeatedlyExercisesBizDto.setNavigationCode(exerciseDto.getNavigationCode());
		repeatedlyExercisesBizDto.setTermId(exerciseDto.getTermId());

		return repeatedlyExercisesBizDto;
	}

	/**
	 * Guardian view of a result. It returns null when the work or exercise is missing, and returns
	 * without scores when the class has no results. Otherwise it fills the selected child's score
	 * and wrong count, the highest score and the average across the class's results.
	 */
	public MatchingExercisesResultBizDto detailGuardianWork(MatchingExercisesBizCommitForm form)
	{
		MatchingExercisesResultBizDto matchingExercisesBizDto = new MatchingExercisesResultBizDto();

		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
		WorkDto workDto = workBaseService.get(form.getWorkId());

		if (Util.isEmpty(workDto) || Util.isEmpty(exerciseDto))
		{
			return null;
		}
		matchingExercisesBizDto.setName(workDto.getName());
		matchingExercisesBizDto.setEndTime(exerciseDto.getEndTime());
		matchingExercisesBizDto.setUseTime(exerciseDto.getUseTime());
		ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
		List<MatchingeResultDto> matchingeResultDtos = getMatchingeResultDtosList(form.getWorkId(), releaseDto.getId(),
				releaseDto.getReceiverId());
		if (Util.isEmpty(matchingeResultDtos))
		{
			return matchingExercisesBizDto;
		}
		// The selected child of the guardian decides which result row is read.
		long currentChildrenId = guardianChildService.getSelectedChild(form.getCurrentUserId());

		for (MatchingeResultDto matchingeResultDto : matchingeResultDtos)
		{
			if (currentChildrenId == matchingeResultDto.getCreaterId())
			{
				matchingExercisesBizDto.setGainScore(matchingeResultDto.getGainScore());
				// Wrong count is the question number minus the correct number. Example: 20
				// questions with 17 correct gives 3.
				matchingExercisesBizDto.setWongNum(matchingeResultDto.getQuestionNumber() - matchingeResultDto.getCorrectNumber());
			}
		}

		// Results are known to be non-empty here, so max and average always have a value.
		double scoreMax = matchingeResultDtos.stream().mapToDouble(n -> n.getGainScore()).max().getAsDouble();

		matchingExercisesBizDto.setHighestScore(scoreMax);

		matchingExercisesBizDto.setAverageScore(RateUtil.getHundred2Unit(new Double(matchingeResultDtos.stream().mapToDouble(n -> n.getGainScore()).average().getAsDouble())));

		return matchingExercisesBizDto;
	}

	/**
	 * Copies a shared work for a new creator and releases it. The work, exercise, attachments and
	 * question relations are copied with the new ids, the navigation is cached, and the share's
	 * quote count is updated when a share id is given.
	 */
	public WorkDto quoteRelease(WorkQuoteReleaseParam form)
	{
		WorkDto _workDto = workBaseService.get(form.getWorkId());
		ExerciseDto _exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());

		WorkAddForm workAddForm = BeanTransferUtil.toObject(_workDto, WorkAddForm.class);
		workAddForm.setCreaterId(form.getUserId());

		// Type and module type are overridden only by positive values, and the name only by a
		// non-empty one; otherwise the source work's values are kept.
		if(!Util.isEmpty(form.getType()) && form.getType()>0 ) 
		{
			workAddForm.setType(form.getType());	
		}
		if(!Util.isEmpty(form.getModuleType()) && form.getModuleType()>0) 
		{
			workAddForm.setModuleType(form.getModuleType());	
		}
		if(!Util.isEmpty(form.getName())) 
		{
			workAddForm.setName(form.getName());	
		}
		// The copy is marked released at creation, since it is released below in the same call.
		workAddForm.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
		WorkDto workDto = workBaseService.addOne(workAddForm);

		// End time, use time, submit limit and parse time come from the form, and the other
		// exercise fields come from the source exercise.
		ExerciseAddForm exerciseAddForm = BeanTransferUtil.toObject(_exerciseDto, ExerciseAddForm.class);
		exerciseAddForm.setWorkId(workDto.getId());
		exerciseAddForm.setWorkType(workDto.getType());
		exerciseAddForm.setCreaterId(form.getUserId());
		exerciseAddForm.setEndTime(form.getEndTime());
		exerciseAddForm.setUseTime(form.getUseTime());
		exerciseAddForm.setSubmitLimit(form.getSubmitLimit());
		exerciseAddForm.setCreaterId(workDto.getCreaterId());
		exerciseAddForm.setParseDateTime(form.getParseDateTime());

		ExerciseDto exerciseDto = exerciseBaseService.addOne(exerciseAddForm);

		// Source attachments are stored again against the new exercise id and work type.
		List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosure(_exerciseDto.getId(),_exerciseDto.getWorkType());
		if(!Util.isEmpty(enclosureDtos)) 
		{
			List<EnclosureAdd> enclosureAdds = BeanTransferUtil.toList(enclosureDtos, EnclosureAdd.class);
			for(EnclosureAdd enclosureAdd:enclosureAdds) 
			{
				enclosureAdd.setFromId(exerciseDto.getId());
				enclosureAdd.setFromType(exerciseDto.getWorkType());
			}
			this.enclosureBaseService.batchAdd(enclosureAdds);
		}
		// Relations are taken by the source work id and copied with the same scores, order numbers
		// and parents, only re-pointed to the new work and exercise.
		List<QuestionRelateDto> questionRelateDtos = this.questionRelateBaseService.getAllQuestionRelateDtosByWorkId(_workDto.getId());
		if(!Util.isEmpty(questionRelateDtos)) 
		{
			List<QuestionRelateAddForm> list = BeanTransferUtil.toList(questionRelateDtos, QuestionRelateAddForm.class);
			for(QuestionRelateAddForm questionRelateAddForm:list) 
			{
				questionRelateAddForm.setWorkId(workDto.getId());
				questionRelateAddForm.setExerciseId(exerciseDto.getId());
			}
			questionRelateBaseService.addBatch(list);
		}
		// Term and subject for the release come from the copied exercise, not from the form.
		workReleaseService.release(new WorkRelaseBizForm(form.getUserId(), form.getClassId(), workDto.getId(),
				workDto.getType(), exerciseDto.getTermId(), exerciseDto.getSubjectId(), workDto.getName(),
				workDto.getModuleType(), Util.isEmpty(form.getStudentId()) ? null : form.getStudentId(), form.getReleaseTime(), form.getEndTime()));
		
		// 缓存导航选择
		workCommonService.cacheNavigation(exerciseDto.getNavigationCode(), exerciseDto.getSubjectId(), workDto.getCreaterId());
		// The share is counted as quoted only when a positive share id is given.
		if(!Util.isEmpty(form.getShareId()) && form.getShareId() > 0) 
		{
			this.updateQuoteShare(form.getShareId());
		}
		return workDto;
	}

	/**
	 * Answers of one student for one work and release, queried with the map that WorkCommonUtil
	 * builds.
	 */
	private List<AnswerDto> getAnswerDtos(long workId, long createrId,long releaseId)
	{
		Map<String, Object> answerMap = WorkCommonUtil.getAnswerFormMap(workId, createrId,releaseId);
		return answerBaseService.list(answerMap);
	}

	/**
	 * One exercise lookup per work id, in the same order as the input.
	 */
	public List<ExerciseDto> listByWorkId(List<Long> workIds)
	{
		if (!Util.isEmpty(workIds))
		{
			List<ExerciseDto> result = new ArrayList<>();
			for (Long workId : workIds)
			{
				result.add(exerciseBaseService.findByWorkId(workId));
			}
			return result;
		}
		// A null or empty input returns Collections.EMPTY_LIST, which cannot be modified.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Returns attachments sorted by orderNumber ascending.
	 */
	public List<EnclosureDto> queryEnclosure(EnclosureParam param)
	{
		List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosureList(param);
		if (Util.isEmpty(enclosureDtos))
		{
			// No attachments returns null rather than an empty list, so callers must check for
			// null.
			return null;
		}
		enclosureDtos.sort(Comparator.comparingInt(EnclosureDto::getOrderNumber));

		return enclosureDtos;
	}

}
