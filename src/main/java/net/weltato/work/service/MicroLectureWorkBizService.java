/*
 * Drives micro-lecture assignments: it creates or edits a work with its exercise submission
 * settings and bound resources, then either releases it to classes or keeps the chosen class IDs
 * in Redis for a week while it stays unreleased. On the write path, preprocessResourceList fills
 * order numbers, relative paths and durations first, and addResourceListToWork then upserts
 * resource info rows and inserts work-resource relations. A study submission runs submitViewLog,
 * then submitResouceLog, then resourceStudyUpsert, and finally moves the release task to READING.
 * The statistics queries start from a release's task list, map each user to the detail record with
 * the highest id, and keep only study rows whose creator is one of those task users.
 */
package net.weltato.work.service;

import com.weltato.fileserver.config.Config;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.MediaInfo;
import com.we.base.classes.dto.ClassDto;
import com.we.base.common.constant.ResourceFileExtConstant;
import com.we.base.common.constant.ResourceInnerTypeConstant;
import com.we.base.common.enums.ResourceFormatTypeEnum;
import com.we.base.common.enums.WorkReleaseMarkEnum;
import com.we.base.common.param.BaseParam;
import com.we.base.common.param.IdParam;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.AssignmentSheetStateEnum;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.count.service.CountService;
import com.we.service.ClassCacheUtilService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.param.ExerciseAddForm;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.work.dto.MicroLectureResourceStaticDto;
import net.weltato.work.dto.MicroLectureStaticSimpleDto;
import net.weltato.work.dto.MicroLectureStudentDto;
import net.weltato.work.dto.MicroLectureWorkBizDto;
import net.weltato.work.dto.MicroLectureWorkEveryResourceStaticDto;
import net.weltato.work.dto.MicroLectureWorkStaticDto;
import net.weltato.work.dto.RankingDto;
import net.weltato.work.dto.StudentRankingDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.WorkTaskParam;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.form.microlecture.MicroLectureCommonBizForm;
import net.weltato.work.form.microlecture.MicroLectureUpdateBizForm;
import net.weltato.work.microlecture.param.ResourceBaseParam;
import net.weltato.work.form.microlecture.ResourceBasketParam;
import net.weltato.work.form.microlecture.ResourceCompostiveLogParam;
import net.weltato.work.form.microlecture.SpecifyResourceStaticParam;
import net.weltato.work.form.microlecture.VideoLogParam;
import net.weltato.work.form.microlecture.VideoLogQueryParam;
import net.weltato.work.form.microlecture.WorkStaticParam;
import net.weltato.work.microlecture.constant.MicroLectueWorkConstant;
import net.weltato.work.microlecture.dto.ResouceInfoDto;
import net.weltato.work.microlecture.dto.ResouceStudyDto;
import net.weltato.work.microlecture.dto.ResourceLogDto;
import net.weltato.work.microlecture.dto.ResourceStudyDto;
import net.weltato.work.microlecture.dto.StudyNumberDto;
import net.weltato.work.microlecture.dto.VideoLogDto;
import net.weltato.work.microlecture.entity.ResouceInfoEntity;
import net.weltato.work.microlecture.entity.ResouceRelateEntity;
import net.weltato.work.microlecture.entity.ResourceLogEntity;
import net.weltato.work.microlecture.entity.ResourceStudyEntity;
import net.weltato.work.microlecture.entity.VideoLogEntity;
import net.weltato.work.microlecture.service.ResouceInfoBaseService;
import net.weltato.work.microlecture.service.ResouceRelateBaseService;
import net.weltato.work.microlecture.service.ResourceLogBaseService;
import net.weltato.work.microlecture.service.ResourceStudyBaseService;
import net.weltato.work.microlecture.service.VideoLogBaseService;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkUpdateForm;
import net.weltato.work.service.util.MicroLectureWorkUtil;
import net.weltato.zhl.cloud.resource.dto.ResPreviewDto;
import net.weltato.zhl.cloud.resource.service.IResourceDubboCommonService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only fields are injected collaborators, so calls share no per-request
 * state inside this class; all persistent state lives in the base services and Redis.
 */
@Service
public class MicroLectureWorkBizService implements IMicroLectureWorkBizService{


	@Autowired
	private IWorkService workBaseService;


	@Autowired
	private IExerciseBaseService exerciseBaseService;


	@Autowired
	private ResourceBasketBaseService resourceBasketBaseService;


	/**
	 * Reads media metadata from a stored file path; its duration in seconds is the last fallback
	 * when neither the request nor the preview service supplies a resource time.
	 */
	@Autowired
	private FilePathService filePathService;


	@Autowired
	private ResouceInfoBaseService resouceInfoBaseService;


	@Autowired
	private ResouceRelateBaseService resouceRelateBaseService;


	@Autowired
	private ResourceStudyBaseService resourceStudyBaseService;

	@Autowired
	private ResourceLogBaseService resourceLogBaseService;


	@Autowired
	private VideoLogBaseService videoLogBaseService;


	@Autowired
	private IWorkReleaseService workReleaseService;


	/**
	 * Holds the pending class-ID list of unreleased works under a per-work key; saveOrRelease and
	 * updateOrRelease write it and getOne reads it back.
	 */
	@Autowired
	private IRedisDao redisDao;


	@Autowired
	private IReleaseTaskBaseService releaseTaskBaseService;

	@Autowired
	private IReleaseBizService releaseBizService;


	@Autowired
	private ClassCacheUtilService classCacheUtilService;


	@Autowired
	private CountService countService;


	/**
	 * Supplies the file server base URL that processPathForView puts in front of relative resource
	 * image paths.
	 */
	@Autowired
	Config config;


	@Autowired
	private UserCacheService userCacheService;


	/**
	 * Preview lookups return a resource's duration text (parsed by getTime) and its file path;
	 * several methods call it when a stored resource time is empty or zero.
	 */
	@Autowired
	private IResourceDubboCommonService resourceDubboCommonService;

	/**
	 * The basket methods delegate directly to the basket base service and return its counts
	 * unchanged.
	 */
	@Override
	public int addResourceToBasket(ResourceBasketParam resourceBasketParam) {
		return resourceBasketBaseService.addResourceToBasket(resourceBasketParam);
	}

	@Override
	public int removeResourceFromBasket(ResourceBaseParam resourceBaseParam) {
		return resourceBasketBaseService.removeResourceFromBasket(resourceBaseParam);
	}

	@Override
	public List<ResourceBasketParam> listBakst(BaseParam baseParam) {
		return resourceBasketBaseService.listBakst(baseParam);
	}

	@Override
	public int clearBakst(BaseParam baseParam) {
		return resourceBasketBaseService.clearBakst(baseParam);
	}

	@Override
	public int updateOrRelease(MicroLectureUpdateBizForm param) {
		// Editing needs an existing work, otherwise a business exception is raised. The order is:
		// update the work row, then its exercise row, then delete every resource relation of the
		// work and add the submitted list again, so the form's resource list fully replaces the
		// old bindings while resource info rows are only upserted. Release handling follows, and
		// the method returns 1 whenever it completes.
		WorkDto workDto = workBaseService.get(param.getId());
		if(Util.isEmpty(workDto)){
			throw ExceptionUtil.bEx("当前作业不存在");
		}
		//1.修改作业基础数据
		WorkUpdateForm workUpdateForm = (WorkUpdateForm) BeanTransferUtil.toObject(param, WorkUpdateForm.class);
		workBaseService.updateOne(workUpdateForm);

		//2.更新提交配置

		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(param.getId());
		ExerciseUpdateForm exerciseUpdateForm = (ExerciseUpdateForm)BeanTransferUtil.toObject(param,ExerciseUpdateForm.class);
		// The exercise is found by work id, and its id is copied onto the update form so that
		// updateOne changes that existing row and does not depend on an id carried by the form.
		exerciseUpdateForm.setId(exerciseDto.getId());

		exerciseBaseService.updateOne(exerciseUpdateForm);

		//2.修改与作业关联资源 - 先删除，在新增
		resouceRelateBaseService.deleteByWorkId(param.getId());
		//2.1 预处理文件路径
		List<ResourceBasketParam> resourceList = preprocessResourceList(param);

		//3.用户指定的课堂作业
		//3.1 存储作业与资源的绑定
		//3.1.1 先根据唯一标识去查询，存在就更新、不存在就新增
		addResourceListToWork(workDto, resourceList);
		//2.下发作业到课堂
		//2.1 准备下发数据
		if(WorkReleaseMarkEnum.RELEASE.intKey() == param.getReleaseMark()&&!Util.isEmpty(param.getClassId())){
			// Releasing takes the creator, type, name and module from the stored work and term and
			// subject from the exercise, with no student list. The pending class cache is then
			// dropped because the classes have been released.
			workReleaseService.release(new WorkRelaseBizForm(workDto.getCreaterId(), param.getClassId(), workDto.getId(), workDto.getType(), exerciseDto.getTermId(), exerciseDto.getSubjectId(), workDto.getName(), workDto.getModuleType(),null,param.getReleaseTime(),param.getEndTime()));
			redisDao.del(new String[]{MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId())});
		}else if(WorkReleaseMarkEnum.UNRELEASE.intKey() == param.getReleaseMark()){
			// When editing to unreleased, the class IDs are stored as JSON under the work key
			// whether or not the list is empty, so getOne can show the intended classes later.
			redisDao.set(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId()), JsonUtil.toJson(param.getClassId()));
			// 60*60*24*7 = 604800 seconds, one week; once the key expires, getOne keeps whatever
			// class IDs the bean copy produced.
			redisDao.expire(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId()), 60*60*24*7);
		}



		return 1;
	}

	@Override
	public MicroLectureWorkBizDto getOne(IdParam param) {
		// Throws the same business exception as updateOrRelease when the work is missing, and
		// queryStudentStudyDetail depends on this through its call to getOne.
		WorkDto workDto = workBaseService.get(param.getId());
		if(Util.isEmpty(workDto)){
			throw ExceptionUtil.bEx("当前作业不存在");
		}
		MicroLectureWorkBizDto resultDto = new MicroLectureWorkBizDto();
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(param.getId());
		BeanUtil.copyProperties(exerciseDto,resultDto);
		// The work is copied after the exercise, so for any property both carry, the work's value
		// is the one left on the result.
		BeanUtil.copyProperties(workDto,resultDto);
		resultDto.setResourceList(getResourceListWithWorkId(workDto));
		if(WorkReleaseMarkEnum.UNRELEASE.intKey() == resultDto.getReleaseMark()){
			// Only unreleased works consult the cache; a non-empty JSON array such as [3,7]
			// becomes a List of Long for classId.
			String classCache = redisDao.get(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId()));
			if(!Util.isEmpty(classCache)){
				resultDto.setClassId(JsonUtil.fromJsonAsList(Long.class, classCache));
			}

		}

		return resultDto;
	}

	/**
	 * 微课对外接口 - ：
	 * 新增作业与发布作业合并为一个接口
	 * @param form
	 * @return
	 */
	@Override
	public WorkDto saveOrRelease(MicroLectureCommonBizForm form) {
		//1.新增作业基础数据
		WorkAddForm workAddForm = (WorkAddForm)BeanTransferUtil.toObject(form,WorkAddForm.class);
		// The work's creator comes from form.getUserId(), whereas getExerciseAddForm takes the
		// exercise creator from getCurrentUserId.
		workAddForm.setCreaterId(form.getUserId());
		WorkDto workDto = workBaseService.addOne(workAddForm);
		//2.基础提交配置
		ExerciseDto exerciseDto = exerciseBaseService.addOne(getExerciseAddForm(form, workDto));
		//2.1 预处理文件路径
		List<ResourceBasketParam> resourceList = preprocessResourceList(form);

		//3.用户指定的课堂作业
		//3.1 存储作业与资源的绑定
		//3.1.1 先根据唯一标识去查询，存在就更新、不存在就新增
		addResourceListToWork(workDto, resourceList);


		// Caching happens only for unreleased works that name classes; the entry expires after
		// 604800 seconds, the same lifetime that updateOrRelease uses.
		if(WorkReleaseMarkEnum.UNRELEASE.intKey() == form.getReleaseMark()&&!Util.isEmpty(form.getClassId())){
			//新增缓存策略 - 待发布缓存
			redisDao.set(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId()), JsonUtil.toJson(form.getClassId()));
			redisDao.expire(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId()), 60*60*24*7);
		}
		// Unlike updateOrRelease, this release passes the form's student list. A RELEASE mark with
		// no class IDs releases nothing and leaves the work saved but undistributed.
		if(WorkReleaseMarkEnum.RELEASE.intKey() == form.getReleaseMark()&&!Util.isEmpty(form.getClassId())){
			//2.下发作业到课堂
			WorkRelaseBizForm workRelaseBizForm = new WorkRelaseBizForm(workDto.getCreaterId(), form.getClassId(),
					workDto.getId(), workDto.getType(), exerciseDto.getTermId(),
					exerciseDto.getSubjectId(), workDto.getName(), workDto.getModuleType(),
					form.getStudentList(),form.getReleaseTime(),form.getEndTime());

			workReleaseService.release(workRelaseBizForm);
		}

		return workDto;
	}

	@Override
	public int submitStudyLog(ResourceCompostiveLogParam param) {
		//1.处理视频进度日志
		Double schedule =  submitViewLog(param);

		//2.处理资源学习日志
		ResourceStudyDto dto = submitResouceLog(param);

		//3.存储资源学习信息
		dto.setStudySchedule(Util.isEmpty(schedule)?null:Math.round(schedule * 100.0) / 100.0);
		// The schedule was rounded to two decimals just above, e.g. 66.6667 becomes
		// Math.round(6666.67) = 6667, then 66.67. The order of the steps matters: video logs and
		// the resource log are stored before their totals are read back, so both include this
		// submission.
		dto.setCreaterId(param.getCurrentUserId());
		resourceStudyUpsert(dto);

		//4.提交任务状态修改与日志编写
		//4.1 任务状态处理 - 如果是没有学过的学习状态才需要处理学习次数
		ReleaseTaskDto existDto = releaseTaskBaseService.get(param.getTaskId());
		// Only a task whose state is below READING adds to the release's SUBMIT counter. Because
		// the update below sets the task to READING, later submissions for the same task do not
		// count again.
		if(AssignmentSheetStateEnum.READING.intKey() > existDto.getState()) {
			countService.incr(dto.getReleaseId(), CountTypeEnum.SUBMIT.key());
		}

		//4.2 发放任务状态变更
		int taskUseTime = computerTaskTotalUseTime(param);
		// Use time is recomputed as the sum over every resource log of this task and work, across
		// all resources, rather than added to a running total.
		ReleaseTaskDto entity = new ReleaseTaskDto();
		entity.setId(param.getTaskId());
		entity.setState(AssignmentSheetStateEnum.READING.intKey());
		entity.setUseTime(taskUseTime);

		releaseTaskBaseService.updateMsg(entity);
		return 1;
	}

	private void resourceStudyUpsert(ResourceStudyDto dto) {
		// The upsert key is resource id, resource type, task id and work id among rows that are
		// not deleted. A match gives its id to the incoming dto so update overwrites that row;
		// otherwise a new row is added. Duplicates are prevented only by this check-then-write.
		ResourceStudyEntity entity = new ResourceStudyEntity();
		entity.setResourceId(dto.getResourceId());
		entity.setResourceType(dto.getResourceType());
		entity.setTaskId(dto.getTaskId());
		entity.setWorkId(dto.getWorkId());
		entity.setDeleteMark(false);
		ResourceStudyDto oldDto = resourceStudyBaseService.get(entity);
		if(Util.isEmpty(oldDto)){
			resourceStudyBaseService.add(dto);
		}else{
			dto.setId(oldDto.getId());
			resourceStudyBaseService.update(dto);
		}
	}

	@Override
	public MicroLectureStudentDto queryStudentStudyDetail(WorkTaskParam param) {
		// The param's fields are copied first and the id is then replaced with the work id,
		// because getOne looks up by work id.
		IdParam idParam = (IdParam) BeanTransferUtil.toObject(param,IdParam.class);
		idParam.setId(param.getWorkId());
		//1.获取作业基础信息
		MicroLectureStudentDto dto = (MicroLectureStudentDto) BeanTransferUtil.toObject(getOne(idParam),MicroLectureStudentDto.class);
		//2.获取任务相关信息
		ReleaseTaskDto releaseTaskDto = releaseTaskBaseService.get(param.getTaskId());
		//3.获取学生学习日志
		ResourceStudyDto entity = new ResourceStudyDto();
		BeanUtil.copyProperties(param,entity);
		// Study rows are filtered by whatever fields of the WorkTaskParam copy onto
		// ResourceStudyDto; studyMark on the next line becomes true as soon as one row exists.
		dto.setStudyList(resourceStudyBaseService.listAll(entity));
		//4.设置数据
		dto.setStudyMark(!Util.isEmpty(dto.getStudyList()));
		// Receive time is the release task's creation time, taken from the task fetched by task
		// id.
		dto.setReceiveTime(releaseTaskDto.getCreateTime());
		return dto;
	}

	@Override
	public MicroLectureWorkStaticDto staticWork(WorkStaticParam param){
		//1.获取作业相关信息
		WorkDto workDto = workBaseService.get(param.getWorkId());
		if(Util.isEmpty(workDto)){
			throw ExceptionUtil.bEx("当前作业不存在");
		}
		//2. 获取任务相关信息并统计相关数据
		List<ReleaseTaskDto> taskList = releaseBizService.getReleaseTaskList(param.getReleaseId());
		//3.获取要返回的数据Dto
		MicroLectureWorkStaticDto resultDto = new MicroLectureWorkStaticDto();
		// Exercise fields are copied before work fields, so work values take precedence, as they
		// do in getOne.
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(param.getWorkId());
		BeanUtil.copyProperties(exerciseDto,resultDto);
		BeanUtil.copyProperties(workDto,resultDto);

		//4 每一个微课资源的学习人数
		List<ResouceStudyDto> list = BeanTransferUtil.toList(getResourceListWithWorkId(workDto),ResouceStudyDto.class);
		List<StudyNumberDto> resourceStudyNumberStaticResult = resourceStudyBaseService.staticRelease((ResourceStudyDto)BeanTransferUtil.toObject(param,ResourceStudyDto.class));
		//5. 设置资源的学习人数,未学人数等数据
		//5.1 这里处理下获取的任务状态
		List<Long> stuList = taskList.stream().map(p -> p.getUserId()).distinct().collect(Collectors.toList());

		// For each bound resource, the study count comes from the first statistics row that
		// matches both resource id and resource type; a resource with no matching row keeps the
		// count it had after conversion.
		List<ResouceStudyDto> resourceList = new ArrayList<>();
		for(ResouceStudyDto resouceStudyDto:list){
			Optional<StudyNumberDto> optional = resourceStudyNumberStaticResult.stream().filter(p -> p.getResourceId() == resouceStudyDto.getResourceId() && p.getResourceType() == resouceStudyDto.getResourceType()).findFirst();
			if(!Util.isEmpty(optional)){
				resouceStudyDto.setStudyNumer(optional.get().getStudyNumber());
			}
            // Unstudied count = distinct task users minus the resource's study count, e.g. 30
            // students and 12 who studied give 18; with no tasks it is 0.
            resouceStudyDto.setUnStudyNumer(Util.isEmpty(stuList)?0:stuList.size() - resouceStudyDto.getStudyNumer());
			resourceList.add(resouceStudyDto);
		}
		resultDto.setResourceList(resourceList);
		return resultDto;
	}

	@Override
	public MicroLectureStaticSimpleDto staticWorkSimple(WorkStaticParam param) {
		//1.获取作业相关信息
		WorkDto workDto = workBaseService.get(param.getWorkId());
		// Counts come from task states, not study rows: a task counts as studied only when its
		// state equals READING exactly.
		if(Util.isEmpty(workDto)){
			throw ExceptionUtil.bEx("当前作业不存在");
		}
		//2. 获取任务相关信息并统计相关数据
		List<ReleaseTaskDto> taskList = releaseBizService.getReleaseTaskList(param.getReleaseId());
		//3.获取要返回的数据Dto
		ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(param.getWorkId());

		//4.获取班级相关信息
		ClassDto classDto = classCacheUtilService.getClassDto(param.getClassId());

		//5. 获取任务状态定义
		//5.1 这里处理下获取的任务状态
		List<Long> stuList = taskList.stream().map(p -> p.getUserId()).distinct().collect(Collectors.toList());
		// stuList is built from the same taskList, so the second filter keeps every READING task;
		// the studied count is the number of those tasks.
		List<ReleaseTaskDto> studyTaskList = taskList.stream().filter(p -> AssignmentSheetStateEnum.READING.intKey() == (p.getState())).filter(p -> stuList.contains(p.getUserId())).collect(Collectors.toList());

		/**
		 * 6.获取作业的基本信息
		 * 6.1 学生的一些信息: 已学 + 未学
		 * 6.2 结束时间: 注意时间个格式
		 * 6.3 班级名称
		 */
		MicroLectureStaticSimpleDto resultDto = (MicroLectureStaticSimpleDto) BeanTransferUtil.toObject(workDto,MicroLectureStaticSimpleDto.class);
		// End time comes from the exercise settings, since the work record copied above does not
		// supply it here.
		resultDto.setEndTime(exerciseDto.getEndTime());
		resultDto.setStudyNumer(studyTaskList.size());
		// Unstudied = distinct users minus READING tasks, e.g. 40 users with 25 READING tasks give
		// 15.
		resultDto.setUnStudyNumer(stuList.size() - studyTaskList.size());
		resultDto.setClassName(classDto.getName());
		return resultDto;
	}

	@Override
	public StudentRankingDto queryStudentRanking(WorkStaticParam param) {
		 // 1. 任务状态定义
		//1.1 这里处理下获取的任务状态
		List<ReleaseTaskDto> taskList = releaseBizService.getReleaseTaskList(param.getReleaseId());
		// Users are deduplicated before the detail lookup, but the cache may still return several
		// records for the same user.
		List<Long> stuList = taskList.stream().map(p -> p.getUserId()).distinct().collect(Collectors.toList());
		List<UserDetailDto> userDetailDtoList = userCacheService.getUserDetailDtos(stuList);
		//1.2 获取到的用户信息中有很多重复的用户ID的用户，只保留最新的一条
		Map<Long, Optional<UserDetailDto>> userDetailMap = userDetailDtoList.stream().collect(Collectors.groupingBy(UserDetailDto::getUserId, Collectors.maxBy(Comparator.comparing(UserDetailDto::getId))));
		List<ReleaseTaskDto> studyTaskList = taskList.stream().filter(p -> AssignmentSheetStateEnum.READING.intKey() == (p.getState())).filter(p -> stuList.contains(p.getUserId())).collect(Collectors.toList());
		List<RankingDto> ranking = new ArrayList<>();
		//2.已学习的学生排名
		List<Long> studyStuList = studyTaskList.stream().map( p -> p.getUserId()).collect(Collectors.toList());
		// Study rows are loaded only when at least one READING task exists, and they are filtered
		// by the fields that WorkStaticParam shares with ResourceStudyDto.
		if(!Util.isEmpty(studyStuList)){
			//1.获取到所有的已学习用户的资源学习次数等信息
			List<ResourceStudyDto> studyNumberDtoList = resourceStudyBaseService.listAll(BeanTransferUtil.toObject(param,ResourceStudyDto.class));
			RankingDto rankingDto = null;
			UserDetailDto userDetailDto = null;
			for(ReleaseTaskDto releaseTaskDto :studyTaskList){
			     // A task user with no detail record gets null here, so an empty RankingDto with
			     // no name, id or totals is still added to the ranking.
			     userDetailDto = userDetailMap.getOrDefault(releaseTaskDto.getUserId(), Optional.empty()).orElse(null);
				 //2.设置排名信息
				rankingDto = new RankingDto();
				// Name, avatar and submit time are filled only when the user detail exists; the
				// submit time is the task's last update time.
				if(!Util.isEmpty(userDetailDto)){
					rankingDto.setFullName(userDetailDto.getFullName());
					rankingDto.setUserId(userDetailDto.getUserId());
					rankingDto.setAvatar(userDetailDto.getAvatar());
					rankingDto.setTaskId(releaseTaskDto.getId());
					rankingDto.setSubmitTime(releaseTaskDto.getUpdateTime());
					//3.设置学习信息
					updateRankingDto(rankingDto, studyNumberDtoList);
				}
				// At this point the list holds studied students only; the sort below orders them
				// by total duration descending, then total study count, then number of resources
				// studied.
				ranking.add(rankingDto);
			}
		}
		//4.排序： 两两比较
		ranking.sort(Comparator.comparing(RankingDto::getResourceStudyDuration).reversed()
				            .thenComparing(Comparator.comparing(RankingDto::getResourceStudyTime).reversed())
				            .thenComparing(Comparator.comparing(RankingDto::getResourceStudyNumber).reversed()));
		//5.未学习的学生排名
        List<UserDetailDto> unStudyStuList = userDetailDtoList.stream().filter(p -> !studyStuList.contains(p.getUserId())).collect(Collectors.toList());
		// Students not found among the studied users are appended after the sorted block, so every
		// unstudied entry comes after all studied ones, in the order the detail cache returned
		// them.
		ranking.addAll(BeanTransferUtil.toList(unStudyStuList,RankingDto.class));
		StudentRankingDto studentRankingDto = new StudentRankingDto();
		// Unstudied number = all tasks minus READING tasks, e.g. 30 tasks with 22 READING give 8.
		studentRankingDto.setUnStudyNumber(taskList.size() - studyTaskList.size());
		studentRankingDto.setRanking(ranking);
		return studentRankingDto;
	}

	@Override
	public MicroLectureResourceStaticDto querySpecifyResourceStatic(SpecifyResourceStaticParam param) {
		//1. 任务状态定义
		//1.1 这里处理下获取的任务状态
		List<ReleaseTaskDto> taskList = releaseBizService.getReleaseTaskList(param.getReleaseId());
		// This list keeps duplicate user ids, so a user with two tasks appears twice in the
		// unstudied lists built from it.
		List<Long> allStuList = taskList.stream().map(p -> p.getUserId()).collect(Collectors.toList());
		List<UserDetailDto> userDetailDtoList = userCacheService.getUserDetailDtos(allStuList);
		//1.2 获取到的用户信息中有很多重复的用户ID的用户，只保留最新的一条
		Map<Long, Optional<UserDetailDto>> userDetailMap = userDetailDtoList.stream().collect(Collectors.groupingBy(UserDetailDto::getUserId, Collectors.maxBy(Comparator.comparing(UserDetailDto::getId))));
		// Study rows for the chosen resource are selected by the fields that
		// SpecifyResourceStaticParam shares with ResourceStudyDto.
		List<ResourceStudyDto> specifyResourceStudy  = resourceStudyBaseService.listAll(BeanTransferUtil.toObject(param,ResourceStudyDto.class));
		//2. 处理指定资源的学习情况
		//2.1 获取指定资源
		/**
		 *  1.微课资源
		 *  2.非微课资源
		 */
		ResouceInfoEntity resourceInfoParam = new ResouceInfoEntity();
		// The resource info row is looked up by resource id and type; when it is missing, the
		// statistics are built with a null resource and the micro-lecture mark stays null.
		resourceInfoParam.setResourceId(param.getResourceId());
		resourceInfoParam.setResourceType(param.getResourceType());
		ResouceInfoDto resouceInfoDto = resouceInfoBaseService.get(resourceInfoParam);
		if(!Util.isEmpty(resouceInfoDto)) {
			// A stored time of 0 is filled in memory from the preview service, using the resource
			// creator's id; the database row itself is not updated here.
			if(resouceInfoDto.getResourceTime() == 0) {
				ResPreviewDto resPreviewInfo = resourceDubboCommonService.getResPreviewInfo(resouceInfoDto.getCreaterId(), resouceInfoDto.getResourceId(), resourceInfoParam.getResourceType());
				if(resPreviewInfo!=null&&!Util.isEmpty(resPreviewInfo.getResTime())) {
					resouceInfoDto.setResourceTime(getTime(resPreviewInfo.getResTime()));
				}
			}
		}
		//3.获取返回数据
		MicroLectureResourceStaticDto resultDto  = getMicroLectureResourceStaticDto(resouceInfoDto,allStuList,userDetailMap,specifyResourceStudy);
		//4.设置是否是微课的标记位
		resultDto.setMicroLectureMark(getMicroLectureMark(resouceInfoDto));
		// The mark is VIDEO, RADIO or DEFAULT according to the rules in getMicroLectureMark.
		return resultDto;
	}

	@Override
	public List<MicroLectureWorkEveryResourceStaticDto> queryTotalResourceStatic(WorkStaticParam param) {
		//1. 任务状态定义 - 这里是获取所有的资源
		//1.1 这里处理下获取的任务状态
		List<ReleaseTaskDto> taskList = releaseBizService.getReleaseTaskList(param.getReleaseId());
		// These users define both the class population and the studied/unstudied split for every
		// resource below.
		List<Long> allStuList = taskList.stream().map(p -> p.getUserId()).collect(Collectors.toList());
		List<UserDetailDto> userDetailDtoList = userCacheService.getUserDetailDtos(allStuList);
		//1.2 获取到的用户信息中有很多重复的用户ID的用户，只保留最新的一条
		Map<Long, Optional<UserDetailDto>> userDetailMap = userDetailDtoList.stream().collect(Collectors.groupingBy(UserDetailDto::getUserId, Collectors.maxBy(Comparator.comparing(UserDetailDto::getId))));
		// Study rows for the whole release are loaded once and split per resource in memory, which
		// avoids a query for each resource.
		List<ResourceStudyDto> totalStudyList  = resourceStudyBaseService.listAll(BeanTransferUtil.toObject(param,ResourceStudyDto.class));
		//2.获取当前作业关联资源： 也就是要返回的
		WorkDto workDto = workBaseService.get(param.getWorkId());
		// The returned list has the resources bound to the work, with view-ready image URLs and
		// durations filled by processPathForView.
		List<ResouceInfoDto> resouceInfoDtoList = getResourceListWithWorkId(workDto);
		List<MicroLectureWorkEveryResourceStaticDto> result = new ArrayList<>();
        MicroLectureResourceStaticDto staticDto = null;
        MicroLectureWorkEveryResourceStaticDto everyResourceStaticDto = null;
		for(ResouceInfoDto dto: resouceInfoDtoList){
			//将获取的数据转换为返回的Dto
			//获取指定资源数据
			List<ResourceStudyDto> specifyResourceStudy = totalStudyList.stream().filter(p ->dto.getResourceType() == p.getResourceType() && p.getResourceId() == dto.getResourceId()).collect(Collectors.toList());
			//3.获取指定资源数据
			staticDto = getMicroLectureResourceStaticDto(dto, allStuList, userDetailMap, specifyResourceStudy);
			// The statistics are converted to the per-resource DTO first, and then the resource
			// info fields are copied over them, so any property both carry ends with the
			// resource's value.
			everyResourceStaticDto = (MicroLectureWorkEveryResourceStaticDto) BeanTransferUtil.toObject(staticDto,MicroLectureWorkEveryResourceStaticDto.class);
			BeanUtil.copyProperties(dto,everyResourceStaticDto);
			result.add(everyResourceStaticDto);
		}
		return result;
	}

	@Override
	public int queryLastViewSchdule(VideoLogQueryParam param) {
		// Logs are matched on the query fields plus the current user as creator, so only this
		// student's own progress is considered.
		VideoLogEntity entity = (VideoLogEntity) BeanTransferUtil.toObject(param,VideoLogEntity.class);
		entity.setCreaterId(param.getCurrentUserId());
		List<VideoLogDto> list = videoLogBaseService.listAll(entity);
		if(!Util.isEmpty(list)){
			// The log with the largest id is taken as the most recent, and its end position is
			// returned; with no logs the result is 0.
			Optional<VideoLogDto> last = list.stream().max(Comparator.comparingLong(VideoLogDto::getId));
			if(last.isPresent()){
				return last.get().getEndSchedule();
			}
		}
		return 0;
	}

	private MicroLectureResourceStaticDto getMicroLectureResourceStaticDto(ResouceInfoDto dto, List<Long> allStuList, Map<Long, Optional<UserDetailDto>> userDetailMap, List<ResourceStudyDto> specifyResourceStudy) {
		// Builds the statistics for one resource from the study rows, keeping only creators who
		// appear in allStuList, so rows from students outside this release are ignored.
		MicroLectureResourceStaticDto result = new MicroLectureResourceStaticDto();
		//3.1 统计-资源最高时长\最高学习次数\最低学习时长等
		if(!Util.isEmpty(specifyResourceStudy)){
			//只计算的当前班级的学生的数据
			specifyResourceStudy = specifyResourceStudy.stream().filter(p -> allStuList.contains(p.getCreaterId())).collect(Collectors.toList());
			// Rows with a positive stored schedule are left unchanged; any other row gets its
			// schedule recomputed from the video logs of its task, work and resource.
			if(!Util.isEmpty(specifyResourceStudy)){
				//说明的学习之前有的数据，但是没有存储进度，这里采用补偿机制
				for(ResourceStudyDto resourceStudyDto : specifyResourceStudy){
					//1.只解决学习进度没有存储的数据
					if(!Util.isEmpty(resourceStudyDto.getStudySchedule())&&resourceStudyDto.getStudySchedule()>0){
						// The skip test needs a non-empty schedule greater than 0, so a stored 0.0
						// is recomputed as well.
						continue;
					}
					VideoLogEntity entity = new VideoLogEntity();
					entity.setTaskId(resourceStudyDto.getTaskId());
					entity.setWorkId(resourceStudyDto.getWorkId());
					entity.setResourceId(resourceStudyDto.getResourceId());
					entity.setResourceType(resourceStudyDto.getResourceType());
					List<VideoLogDto> viewLogList = videoLogBaseService.listAll(entity);
					// Progress is measured against this resource's own duration, and the
					// recomputed value exists only in memory for the grading below.
					Double schedule = computerSchedule(resourceStudyDto.getResourceId(),resourceStudyDto.getResourceType(),viewLogList,dto.getResourceTime());
					// The value is rounded to two decimals the same way as in submitStudyLog, e.g.
					// 79.996 becomes 80.0 and so moves into the excellent band.
					resourceStudyDto.setStudySchedule(Util.isEmpty(schedule)?0.0:(Math.round(schedule * 100.0) / 100.0));
				}
			}
		}
		// When nobody in the release studied the resource, every task user is listed as unstudied
		// and all other statistics keep their defaults.
		if(Util.isEmpty(specifyResourceStudy)){
			result.setUnStudyList(getUserDetailList(allStuList,userDetailMap));
			return result;
		}
		//3.1.1 所有已学习的学生用户ID
		List<Long> specifyResourceStudyUser = specifyResourceStudy.stream().map(ResourceStudyDto::getCreaterId).collect(Collectors.toList());
		//3.1.2 所有未学习的学生用户ID
		List<Long> unStudyIdList = allStuList.stream().filter(p -> !specifyResourceStudyUser.contains(p)).collect(Collectors.toList());
		//3.2.获取相关数据的针对的ResourceStudyDto数据
		//3.2.1 最多的学习时长
		ResourceStudyDto maxDuration  = specifyResourceStudy.stream().max(Comparator.comparing(ResourceStudyDto::getUseTime)).get();
		//3.2.2 最少的学习时长
		ResourceStudyDto minDuration =  specifyResourceStudy.stream().min(Comparator.comparing(ResourceStudyDto::getUseTime)).get();
		//3.2.3 最多的学习次数
		ResourceStudyDto maxTime =  specifyResourceStudy.stream().max(Comparator.comparing(ResourceStudyDto::getStudyNumber)).get();
		//3.3 设置 - 资源最高时长\最高学习次数\最低学习时长等
		//3.3.1 设置最多\最少数据以及对应的用户
		result.setMaxDuration(maxDuration.getUseTime());
		// Maximum and minimum use time and maximum study count come from the filtered rows. Each
		// creator is expected to have an entry in userDetailMap, because the Optional is unwrapped
		// directly.
		result.setMaxDurationUser(userDetailMap.get(maxDuration.getCreaterId()).get());
		result.setMinDuration(minDuration.getUseTime());
		result.setMinDurationUser(userDetailMap.get(minDuration.getCreaterId()).get());
		result.setMaxTime(maxTime.getStudyNumber());
		result.setMaxTimeUser(userDetailMap.get(maxTime.getCreaterId()).get());
		//3.3.2 总的学习时长，总的学习次数
		result.setTotalDuration(specifyResourceStudy.stream().collect(Collectors.summingInt(ResourceStudyDto::getUseTime)));
		result.setTotalTime(specifyResourceStudy.stream().collect(Collectors.summingInt(ResourceStudyDto::getStudyNumber)));
		//3.3.3设置学习名单
		if(isResourceMedia(dto) && !Util.isEmpty(dto.getResourceTime())){
			List<Long> excellentList = specifyResourceStudy.stream().filter(p -> p.getStudySchedule() >= 80.0).map(ResourceStudyDto::getCreaterId).collect(Collectors.toList());
			List<Long> wellList = specifyResourceStudy.stream().filter(p -> p.getStudySchedule() < 80.0 && p.getStudySchedule() >= 60.0).map(ResourceStudyDto::getCreaterId).collect(Collectors.toList());
			List<Long> otherList = specifyResourceStudy.stream().filter(p -> p.getStudySchedule() < 60.0).map(ResourceStudyDto::getCreaterId).collect(Collectors.toList());
			result.setExcellentList(getUserDetailList(excellentList,userDetailMap));
			result.setWellList(getUserDetailList(wellList,userDetailMap));
			result.setOtherList(getUserDetailList(otherList,userDetailMap));
		}else {
			// Non-media resources, or media without a duration, get one flat list of every student
			// who studied.
			result.setStudyList(getUserDetailList(specifyResourceStudyUser,userDetailMap));
		}

		//8.未学习名单是共有的
		result.setUnStudyList(getUserDetailList(unStudyIdList,userDetailMap));
		return result;
	}

	/**
	 * 视频或音频资源即为媒体资源
	 * @return
	 */
	public boolean isResourceMedia(ResouceInfoDto dto){
		// Any mark above DEFAULT's key counts as media, and getMicroLectureMark gives a
		// non-default mark only for video or audio matches.
		return getMicroLectureMark(dto).intValue() > ResourceFormatTypeEnum.DEFAULT.intKey();
	}

	private boolean hasScheduleVal(List<ResourceStudyDto> specifyResourceStudy) {
		// True when at least one non-null row has a schedule value; an empty input list gives
		// false.
		List list = specifyResourceStudy.stream().filter(p -> !Util.isEmpty(p)&&!Util.isEmpty(p.getStudySchedule())).collect(Collectors.toList());
		return !Util.isEmpty(list);
	}

	public List<UserDetailDto> getUserDetailList(List<Long> stuIds,Map<Long, Optional<UserDetailDto>> userDetailMap) {
		// Null or empty input returns the shared immutable empty list, which callers cannot add
		// to.
		if(Util.isEmpty(stuIds)){
			return Collections.EMPTY_LIST;
		}
		List<UserDetailDto> result = new ArrayList<>();
		Optional<UserDetailDto> optional = null;
		for(Long stuId : stuIds){
			 // Ids with no map entry are skipped, so the result can be shorter than the input;
			 // repeated ids give repeated entries, in input order.
			 optional = userDetailMap.get(stuId);
			if(!Util.isEmpty(optional)){
				result.add(optional.get());
			}
		}
		return result;
	}

	/**
	 * 更新学习信息
	 * @param rankingDto
	 * @param studyNumberDtoList
	 */
	private void updateRankingDto(RankingDto rankingDto,List<ResourceStudyDto> studyNumberDtoList) {
		//1.当前用户的学习情况-  学习次数
		List<ResourceStudyDto> currentUserStudy = studyNumberDtoList.stream().filter(p -> p.getCreaterId() == rankingDto.getUserId().longValue()).collect(Collectors.toList());
		// One row per resource per task exists because of resourceStudyUpsert, so the row count is
		// the number of resources studied. For example, rows with use time 120 and count 2 and use
		// time 300 and count 1 give 2 resources, duration 420 and study time 3.
		if(!Util.isEmpty(currentUserStudy)){
			//已学习微课个数
			rankingDto.setResourceStudyNumber(currentUserStudy.size());

			//微课学习时长
			rankingDto.setResourceStudyDuration(currentUserStudy.stream().mapToInt(p -> p.getUseTime()).sum());

			//微课学习次数
			rankingDto.setResourceStudyTime(currentUserStudy.stream().mapToInt(p -> p.getStudyNumber()).sum());
		}
	}

	/**
	 * 1.存储资源日志
	 * 2.获取资源的学习次数
	 * @param param
	 */
	private ResourceStudyDto submitResouceLog(ResourceCompostiveLogParam param) {
		//1.存储资源日志
		ResourceLogEntity entity = (ResourceLogEntity) BeanTransferUtil.toObject(param,ResourceLogEntity.class);
		// The new log row is written with the current user as creator before the totals are read,
		// so the count below includes this visit.
		entity.setCreaterId(param.getCurrentUserId());
		resourceLogBaseService.add(entity);

		//2.获取资源的学习次数
		entity = new ResourceLogEntity();
		// The totals query filters by resource, type, task and work among rows that are not
		// deleted, and not by creator.
		entity.setResourceId(param.getResourceId());
		entity.setResourceType(param.getResourceType());
		entity.setTaskId(param.getTaskId());
		entity.setWorkId(param.getWorkId());
		entity.setDeleteMark(false);
        List<ResourceLogDto> dtoList = resourceLogBaseService.listAll(entity);
        ResourceStudyDto result = (ResourceStudyDto) BeanTransferUtil.toObject(param,ResourceStudyDto.class);
        // Study number is the number of matching log rows, e.g. three visits give 3.
        result.setStudyNumber(dtoList.size());
        // Use time is the sum of those logs, e.g. 60, 90 and 30 give 180.
        result.setUseTime(computerTotalUseTime(dtoList));
		return result;
	}

	/**
	 * 根据任务计算总的用时
	 * @param param
	 * @return
	 */
	private int computerTaskTotalUseTime(ResourceCompostiveLogParam param) {
		// Scoped to task and work only, so the result covers every resource the task touched.
		ResourceLogEntity entity = new ResourceLogEntity();
		entity.setTaskId(param.getTaskId());
		entity.setWorkId(param.getWorkId());
		entity.setDeleteMark(false);
		List<ResourceLogDto> dtoList = resourceLogBaseService.listAll(entity);
		return computerTotalUseTime(dtoList);
	}

	private int computerTotalUseTime(List<ResourceLogDto> dtoList) {
		// Null or empty lists give 0, so a task with no logs reports zero use time.
		if(Util.isEmpty(dtoList)){
			return 0;
		}
		return dtoList.stream().mapToInt(ResourceLogDto::getUseTime).sum();
	}


	//1.视频进度日志
	private Double submitViewLog(ResourceCompostiveLogParam param) {
		//1.视频进度日志
		if(!Util.isEmpty(param)&&!Util.isEmpty(param.getVideoLogList())){
			// Each segment starts as a copy of the composite param for task, work and resource
			// ids; the segment's own fields then overwrite it and the current user becomes
			// creator. All segments are inserted in one batch.
			VideoLogEntity entity = null;
			List<VideoLogEntity> list = new ArrayList<>();
			for(VideoLogParam videoLogParam : param.getVideoLogList()) {
				entity = (VideoLogEntity) BeanTransferUtil.toObject(param,VideoLogEntity.class);
				BeanUtil.copyProperties(videoLogParam,entity);
				entity.setCreaterId(param.getCurrentUserId());
				list.add(entity);
			}
			videoLogBaseService.batchAdd(list);
		}
		//2.处理视频学习进度
		ResouceInfoEntity _entity = new ResouceInfoEntity();
		_entity.setResourceId(param.getResourceId());
		_entity.setResourceType(param.getResourceType());
		ResouceInfoDto dto = resouceInfoBaseService.get(_entity);
		// When the stored duration is empty, it is taken from the preview's duration text or,
		// failing that, from the media duration of the preview's file path. The value is used only
		// for this calculation and is not saved.
		if(Util.isEmpty(dto.getResourceTime())) {
			//计算文件时长
			ResPreviewDto resPreviewDto = resourceDubboCommonService.getResPreviewInfo(param.getCurrentUserId(), dto.getResourceId(), param.getResourceType());
			if(resPreviewDto!=null && !Util.isEmpty(resPreviewDto.getResTime())) {
				dto.setResourceTime(getTime(resPreviewDto.getResTime()));
			}else if(!Util.isEmpty(resPreviewDto)){
				// Reached only when the preview exists but has no duration text; fractional
				// seconds are truncated by the int cast.
				dto.setResourceTime((int) filePathService.getFileMediaInfo(resPreviewDto.getFpath()).getDurationSecond());
			}
		}

		// All video logs of this task, work and resource are read back, including the batch just
		// inserted, so progress covers every segment watched so far.
		VideoLogEntity entity = new VideoLogEntity();
		entity.setTaskId(param.getTaskId());
		entity.setWorkId(param.getWorkId());
		entity.setResourceId(param.getResourceId());
		entity.setResourceType(param.getResourceType());

		List<VideoLogDto> viewLogList = videoLogBaseService.listAll(entity);
		// The returned progress is what submitStudyLog rounds and stores on the study row.
		return computerSchedule(param.getResourceId(),param.getResourceType(),viewLogList,dto.getResourceTime());
	}

	public double computerSchedule( Long resourceId, Integer resourceType, List<VideoLogDto> viewLogList, int resourceTime) {
		if(Util.isEmpty(viewLogList)){
			return 0;
		}
		// An empty or null log list returns 0 before any conversion takes place.
		List<VideoLogParam> logList = BeanTransferUtil.toList(viewLogList,VideoLogParam.class);
		//去重 +排序
		List<VideoLogParam> target = MicroLectureWorkUtil.mergeAndDistinct(logList);
		// Logs are merged and deduplicated first, so overlapping segments are not counted twice,
		// and the progress is then computed against resourceTime by the utility.
		return MicroLectureWorkUtil.computerSchedule(resourceTime, target);
	}

	private void addResourceListToWork(WorkDto workDto, List<ResourceBasketParam> resourceList) {
		// Each resource is upserted by its union key: a missing row is added with the work creator
		// as its owner, and an existing row has its time, image, name and inner type refreshed.
		List<ResouceInfoDto> resourceInfoList = BeanTransferUtil.toList(resourceList,ResouceInfoDto.class);
		ResouceInfoDto dto = null;
		for(ResouceInfoDto resouceInfoDto : resourceInfoList){

			dto = resouceInfoBaseService.getByUnionKey(resouceInfoDto);
			if(Util.isEmpty(dto)){
				dto = (ResouceInfoDto) BeanTransferUtil.toObject(resouceInfoDto,ResouceInfoDto.class);
				dto.setCreaterId(workDto.getCreaterId());
				//处理时长
				if(Util.isEmpty(resouceInfoDto.getResourceTime())) {
					// A new row without a time takes the media duration of its image path, as
					// whole seconds; if no duration is found, the row is saved without a time.
					MediaInfo fileMediaInfo = filePathService.getFileMediaInfo(resouceInfoDto.getResourceImg());
					if(!Util.isEmpty(fileMediaInfo) && !Util.isEmpty(fileMediaInfo.getDurationSecond())) {
						dto.setResourceTime((int) fileMediaInfo.getDurationSecond());
					}
				}
				resouceInfoBaseService.add(dto);
			}else {
				// For an existing row with no incoming time, the duration is read from the stored
				// image path before that path is replaced a few lines below.
				if(Util.isEmpty(resouceInfoDto.getResourceTime())) {
					MediaInfo fileMediaInfo = filePathService.getFileMediaInfo(dto.getResourceImg());
					if(!Util.isEmpty(fileMediaInfo) && !Util.isEmpty(fileMediaInfo.getDurationSecond())) {
						dto.setResourceTime((int) fileMediaInfo.getDurationSecond());
					}
				}else {
					dto.setResourceTime(resouceInfoDto.getResourceTime());
				}
				// Image, name and inner type are replaced unconditionally, so null incoming values
				// overwrite the stored ones.
				dto.setResourceImg(resouceInfoDto.getResourceImg());
				dto.setResourceName(resouceInfoDto.getResourceName());
				dto.setInnerType(resouceInfoDto.getInnerType());
				resouceInfoBaseService.update(dto);
			}
		}

		// Every submitted resource becomes a relation row tagged with the work id and creator.
		// Nothing here removes duplicates, so updateOrRelease deletes the old relations first.
		List<ResouceRelateEntity> resouceRelateEntityList = BeanTransferUtil.toList(resourceList,ResouceRelateEntity.class);
		for(ResouceRelateEntity resouceRelateEntity : resouceRelateEntityList){
			resouceRelateEntity.setWorkId(workDto.getId());
			resouceRelateEntity.setCreaterId(workDto.getCreaterId());
		}

		// With an empty resource list the batch receives an empty list.
		resouceRelateBaseService.batchAdd(resouceRelateEntityList);
	}

	private List<ResourceBasketParam> preprocessResourceList(MicroLectureCommonBizForm form) {
		// A null form or empty resource list returns the shared immutable empty list, and no
		// resources get bound.
		if(Util.isEmpty(form)||Util.isEmpty(form.getResourceList())){
			return Collections.EMPTY_LIST;
		}
		List<ResourceBasketParam> list = form.getResourceList();
		//处理本地路径，部分路径问题
		int i = 1;
		// The form's own list is modified in place: order numbers run 1, 2, 3 in list order, and
		// image paths lose their server URL prefixes.
		for (ResourceBasketParam resourceBasketParam : list) {
			resourceBasketParam.setOrderNumber(i++);
			resourceBasketParam.setResourceImg(processPath(resourceBasketParam.getResourceImg(),form));
			// A positive supplied duration is kept, and only durations of 0 or less trigger a
			// preview lookup.
			if(resourceBasketParam.getResourceTime()>0) {
				continue;
			}
			// The preview's duration text is preferred; the file's media duration is used only
			// when the preview exists without it.
			ResPreviewDto zassetDto = resourceDubboCommonService.getResPreviewInfo(form.getUserId(),resourceBasketParam.getResourceId(),resourceBasketParam.getResourceType());
			if(zassetDto!=null && !Util.isEmpty(zassetDto.getResTime())) {
				resourceBasketParam.setResourceTime(getTime(zassetDto.getResTime()));
			}else if(zassetDto!=null) {
				//计算文件时长
				MediaInfo fileMediaInfo = filePathService.getFileMediaInfo(zassetDto.getFpath());
				if(!Util.isEmpty(fileMediaInfo) && fileMediaInfo.getDurationSecond()>0) {
					// Fractional seconds are truncated and turned into a plain number string,
					// which getTime parses unchanged, e.g. 95.7 becomes 95.
					resourceBasketParam.setResourceTime(getTime(String.valueOf((int)fileMediaInfo.getDurationSecond())));
				}
			}
		}
		return list;
	}

	/**
	 * 需要根据文件格式以及前端的时间格式处理
	 * @param time
	 * @return
	 */
	private Integer getTime(String time) {
		// A value with no colon is taken as whole seconds, e.g. "125" gives 125; any non-numeric
		// part makes Integer.parseInt throw NumberFormatException.
		if(!time.contains(":")) {
			return Integer.parseInt(time);
		}
		// Parts are read from the left as hours, minutes, then seconds, so "01:02:03" gives
		// 3600+120+3 = 3723 and two parts mean hours and minutes, e.g. "02:30" gives 9000.
		String[] split = time.split(":");
		Integer seconds = 0;
		// Every part after the second is added as plain seconds, so a fourth part adds its value
		// too.
		for(int i =0 ; i < split.length; i++) {
			if(i==0) {
				seconds += Integer.parseInt(split[i])*60*60;
			}else if(i==1) {
				seconds += Integer.parseInt(split[i])*60;
			}else {
				seconds += Integer.parseInt(split[i]);
			}

		}
		return seconds;
	}

	private String processPath(String resourceImg,MicroLectureCommonBizForm form) {

		//1.空值
		if(Util.isEmpty(resourceImg)){
			// Null or empty paths are returned unchanged. Both form URLs must be non-null, because
			// String.replace rejects a null target.
			return resourceImg;
		}

		//2.本地路径去掉地址
		String newResourceImg = resourceImg.replace(form.getFileServerUrl(), "").replace(form.getFileServerUrlLocal(), "");

		// Every occurrence of the public and the local server URL is removed, leaving the relative
		// path that is stored with the resource.
		return newResourceImg;
	}

	/**
	 *  根据作业获取资源
	 * @param workDto
	 */
	private List<ResouceInfoDto> getResourceListWithWorkId(WorkDto workDto) {
		// Relations are resolved to resource info rows for the work id, and the rows are then made
		// ready for display in place.
		List<ResouceInfoDto> list =  resouceRelateBaseService.getResourceInfoByWorkId(workDto.getId());
		processPathForView(list);
		return list;
	}

	/**
	 * 1. 课堂发布的作业所展示的资源
	 * 2. 资源编辑作业的作业所展示的资源
	 * 3. 对资源的图片拼接地址
	 * @param list
	 */
	private void processPathForView(List<ResouceInfoDto> list) {
		// A null or empty list is left as it is; otherwise each row is changed in place.
		if(Util.isEmpty(list)){
			return ;
		}

		// The type and extension lists are built once per call and shared by every row in the
		// loop.
		List<Integer> videoTypes = Arrays.asList(ResourceInnerTypeConstant.VIDEO_TYPE);
		List<String> videoFileExts= Arrays.asList(ResourceFileExtConstant.VIDEOS);
		List<Integer> radioTypes = Arrays.asList(ResourceInnerTypeConstant.RADIO_TYPE);
		List<String> radioFileExts = Arrays.asList(ResourceFileExtConstant.RADIOS);
		for(ResouceInfoDto dto : list){
			//设置是否是微课的标记位
			//3.图片拼接IP地址 -本地的下载地址
			//for循环过程需要处理下
			// 存储的时候地址格式是: 91d9853c/resource/2022/03/09/ippptable/233.png
			//存储的是相对路径: 希望最终拼接后的地址: http://files.example/api_resourcemanage/91d9853c/resource/2022/03/09/ippptable/233.png
			if(!dto.getResourceImg().startsWith(config.getFileServerUrl())&&!dto.getResourceImg().startsWith("http")){
				dto.setResourceImg(config.getFileServerUrl().concat("//").concat(dto.getResourceImg()));
			}
			// The mark is worked out here from inner type and file extension, independently of the
			// resource type checked below.
			dto.setMicroLectureMark(getMicroLectureMark(dto, videoTypes, videoFileExts, radioTypes, radioFileExts));
			// Only rows whose resource type equals the RADIO or VIDEO key try to fill a duration
			// of 0 from the preview service, using the resource creator's id.
			if(dto.getResourceType() == ResourceFormatTypeEnum.RADIO.intKey()
					|| dto.getResourceType() == ResourceFormatTypeEnum.VIDEO.intKey()
					){
				if(dto.getResourceTime()==0) {
					ResPreviewDto zassetDto = resourceDubboCommonService.getResPreviewInfo(dto.getCreaterId(),dto.getResourceId(),dto.getResourceType());
					if(zassetDto!=null && !Util.isEmpty(zassetDto.getResTime())) {
						dto.setResourceTime(getTime(zassetDto.getResTime()));
					}
				}
			}
		}

	}

	public Integer getMicroLectureMark(ResouceInfoDto resouceInfoDto, List<Integer> videoTypes, List<String> videoFileExts, List<Integer> radioTypes, List<String> radioFileExts) {
		// A null resource gives a null mark, and callers that unbox it must expect this.
		if(Util.isEmpty(resouceInfoDto)){
			return null;
		}
		//是否是微课的标记位

		int mark = videoTypes.contains(resouceInfoDto.getInnerType()) || videoFileExts.contains(resouceInfoDto.getFileExt())?ResourceFormatTypeEnum.VIDEO.intKey():(radioTypes.contains(resouceInfoDto.getInnerType()) || radioFileExts.contains(resouceInfoDto.getFileExt()))?ResourceFormatTypeEnum.RADIO.intKey():ResourceFormatTypeEnum.DEFAULT.intKey();
		// The video test runs first, so a resource that matches both the video and the audio lists
		// is marked VIDEO; a resource matching neither gets DEFAULT.
		return mark;
	}

	public Integer getMicroLectureMark(ResouceInfoDto resouceInfoDto) {
		// Same null rule as the five-argument overload, which this method calls.
		if(Util.isEmpty(resouceInfoDto)){
			return null;
		}
		// The lists are rebuilt on every call, which is why processPathForView builds them once
		// and calls the other overload inside its loop.
		List<Integer> videoTypes = Arrays.asList(ResourceInnerTypeConstant.VIDEO_TYPE);
		List<String> videoFileExts= Arrays.asList(ResourceFileExtConstant.VIDEOS);
		List<Integer> radioTypes = Arrays.asList(ResourceInnerTypeConstant.RADIO_TYPE);
		List<String> radioFileExts = Arrays.asList(ResourceFileExtConstant.RADIOS);
		return getMicroLectureMark(resouceInfoDto,videoTypes,videoFileExts,radioTypes,radioFileExts);
	}

	private ExerciseAddForm getExerciseAddForm(MicroLectureCommonBizForm form, WorkDto workDto) {
		ExerciseAddForm exerciseAddForm = (ExerciseAddForm) BeanTransferUtil.toObject(form,ExerciseAddForm.class);
		// The exercise creator is the current user, while saveOrRelease sets the work creator from
		// getUserId, so the two can differ.
		exerciseAddForm.setCreaterId(form.getCurrentUserId());
		exerciseAddForm.setWorkId(workDto.getId());
		// The work type comes from the form's type, and the work id links the exercise to the work
		// just created, which findByWorkId later relies on.
		exerciseAddForm.setWorkType(form.getType());
		return exerciseAddForm;
	}
}
