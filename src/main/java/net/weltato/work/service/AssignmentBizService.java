/*
 * Handles assignment-sheet homework: creating a work record with its assignment sheet and picture
 * attachments, releasing it to classes as releases with one task per student, recording student
 * submissions, comments, likes and review state, and building teacher, student and guardian detail
 * and statistics views. Records are chained by id: the work is saved first, the sheet stores the
 * work id and is found again with findByWorkId, and attachments store the sheet id (for answers,
 * the answer id). Progress is kept in two places that the methods update together: the state and
 * stateType on each release task, and named counters in CountService keyed by release id (RELEASE,
 * READING, CONFIRMED, SUBMIT, REVIEW). Drafts that are saved but not released keep their target
 * class ids in Redis under a per-work key, which updateOrRelease deletes once it releases the
 * work.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.ResourceFileService;
import com.weltato.fileserver.util.OffLineUtil;
import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.WorkReleaseMarkEnum;
import com.we.base.common.param.BaseParam;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.entity.EnclosureEntity;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.enclosure.param.EnclosureAdd;
import com.we.base.enclosure.service.EnclosureMarkingBaseService;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseStateListDto;
import com.we.base.release.dto.ReleaseStateStaticDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.AssignmentSheetStateEnum;
import com.we.base.release.enums.ModeEnum;
import com.we.base.release.enums.ProductTypeEnum;
import com.we.base.release.enums.ReceiverTypeEnum;
import com.we.base.release.enums.SenderTypeEnum;
import com.we.base.release.param.Release;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.release.form.ReleaseBizAddForm;
import com.we.biz.release.form.ReleaseBizListByModeForm;
import com.we.biz.release.form.ReleaseTaskBizAddForm;
import com.we.biz.release.form.ReleaseTaskUpdateByIdForm;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.user.dto.ChildDto;
import com.we.biz.user.service.IGuardianChildService;
import com.we.core.common.DTO.FileUploadDto;
import com.we.core.common.DTO.FileUploadViewDto;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.count.service.CountService;
import com.we.service.ClassCacheUtilService;
import com.we.service.UserCacheService;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.dto.AssignmentAnswerDto;
import net.weltato.assignmentsheet.dto.AssignmentSheetDto;
import net.weltato.assignmentsheet.dto.CommentDto;
import net.weltato.assignmentsheet.entity.AssignmentSheetEntity;
import net.weltato.assignmentsheet.entity.CommentEntity;
import net.weltato.assignmentsheet.enums.AssignmengSheetConfirmStateEnum;
import net.weltato.assignmentsheet.enums.AssignmentSheetStudentStateEnum;
import net.weltato.assignmentsheet.enums.CommentObjectTypeEnum;
import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.assignmentsheet.param.AssignSheetAnswerDeleteParam;
import net.weltato.assignmentsheet.param.AssignSheetAnswerQueryParam;
import net.weltato.assignmentsheet.param.AssignmentAnswerPageParam;
import net.weltato.assignmentsheet.param.AssignmentSheetAddParam;
import net.weltato.assignmentsheet.param.CommentAddParam;
import net.weltato.assignmentsheet.param.CommentSelectParam;
import net.weltato.assignmentsheet.service.IAssignmentSheetBaseService;
import net.weltato.assignmentsheet.service.ICommentBaseService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.common.like.dto.LikeDto;
import net.weltato.common.like.param.LikeAddParam;
import net.weltato.common.like.param.LikeBaseParam;
import net.weltato.common.like.param.LikeDeleteParam;
import net.weltato.common.like.service.ILikeBaseService;
import net.weltato.work.dto.StudentStateSimple;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDetailBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.assignment.AssignmentBizDto;
import net.weltato.work.dto.assignment.GuardianWorkDetailBizDto;
import net.weltato.work.dto.assignment.StudentWorkDetailBizDto;
import net.weltato.work.dto.assignment.TeacherWorkDetailBizDto;
import net.weltato.work.form.AssignmentBizAnswerForm;
import net.weltato.work.form.AssignmentLikeAddParam;
import net.weltato.work.form.AssignmentViewAnswerParam;
import net.weltato.work.form.ReleaseObjectBizForm;
import net.weltato.work.form.ReleaseWorkBizDetailForm;
import net.weltato.work.form.WorkBizDeleteForm;
import net.weltato.work.form.WorkBizDetailForm;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.assignment.AssignmentBizAddForm;
import net.weltato.work.form.assignment.AssignmentBizCommitForm;
import net.weltato.work.form.assignment.AssignmentBizRelaseForm;
import net.weltato.work.form.assignment.AssignmentBizStaticForm;
import net.weltato.work.form.assignment.AssignmentBizUpdateForm;
import net.weltato.work.form.assignment.AssignmentBizUpdateOrReleaseForm;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.microlecture.constant.MicroLectueWorkConstant;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkUpdateForm;
import net.weltato.work.service.util.WorkCommonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Description:
 * 作业实现
 */
@Service
public class AssignmentBizService implements IAssignmentBizService<AssignmentBizDto> {

	/**
	 * Stores the work records themselves; add, update, get and delete are all keyed by the work
	 * id.
	 */
	@Autowired
	private IWorkService workBaseService;

	/**
	 * Holds the assignment sheet that belongs to each work; every method here reaches it through
	 * findByWorkId.
	 */
	@Autowired
	private IAssignmentSheetBaseService assignmentSheetBaseService;

	/**
	 * Creates releases together with their tasks in one batch, updates task state and deletes
	 * releases along with their tasks.
	 */
	@Autowired
	private IReleaseBizService releaseBizService;

	/**
	 * Reads and updates the per-student release task rows that carry state, stateType and
	 * updateTime.
	 */
	@Autowired
	private IReleaseTaskBaseService releaseTaskBaseService;

	@Autowired
	private IReleaseBaseService releaseBaseService;

	/**
	 * Per-release counters keyed by release id plus a CountTypeEnum key; the read and write paths
	 * in this class must keep them in step with the task rows.
	 */
	@Autowired
	private CountService countService;

	@Autowired
	private IEnclosureBaseService enclosureBaseService;

	/**
	 * Reads enclosures by owner id and owner type, singly or in batch.
	 */
	@Autowired
	private IEnclosureBizService enclosureBizService;

	@Autowired
	private IGuardianChildService guardianChildService;

	@Autowired
	private IAnswerBaseService answerBaseService;

	@Autowired
	private ILikeBaseService likeBaseService;

	@Autowired
	private ResourceFileService resourceFileService;

	/**
	 * Shared listing logic; the two list methods only fix the object type before they delegate.
	 */
	@Autowired
	private IWorkCommonService workCommonService;

	/**
	 * Holds the class ids of unreleased drafts, one JSON value per work id.
	 */
	@Autowired
	private IRedisDao redisDao;

	/**
	 * Gives role ids, the student ids of a class, and user details (name, avatar) for one id or
	 * for many.
	 */
	@Autowired
	private UserCacheService userCacheService;

	@Autowired
	private ClassCacheUtilService classCacheUtilService;

	/**
	 * Does the actual release for addAndRelease, addOrRelease and updateOrRelease; release in this
	 * class builds its forms itself.
	 */
	@Autowired
	private IWorkReleaseService workReleaseService;

	@Autowired
	private ICommentBaseService commentBaseService;

	/**
	 * Reads the marked-up copies of answer files, which getEnclosureMaking turns into URLs.
	 */
	@Autowired
	private EnclosureMarkingBaseService enclosureMarkingBaseService;

	@Autowired
	private FilePathService filePathService;

	/**
	 * Overwrites the caller's form type with the assignment-sheet type, so the shared teacher
	 * listing returns only assignment sheets.
	 */
	@Override
	public Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm form, Page page) {
		form.setType(ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
		return workCommonService.list4TeacherWork(form, page);
	}

	/**
	 * Same restriction as the teacher listing, for the student's own task list.
	 */
	@Override
	public Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm form, Page page) {
		form.setType(ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
		return workCommonService.list4StudentWorkTask(form, page);
	}


	//分页
	public Page<StudentWorkTaskBizDto> list4GuardianAssignment(WorkBizListForm form, Page page) {
		// The form starts with the guardian's id; it is replaced by the id of the first child
		// whose selected flag is "1", and the student listing is reused. With no children, or none
		// selected, the method returns null instead of an empty page.
		List<ChildDto> childDtos = guardianChildService.list4Child(form.getUserId());

		for (ChildDto childDto : childDtos) {
			if ("1".equals(childDto.getSelected())) {
				form.setUserId(childDto.getUserId());
				return list4StudentWorkTask(form, page);
			}
		}

		return null;
	}

    /**
     * Builds one release per class id and one task per student of that class, then creates them
     * all in a single addBatch call. The sender is the teacher and the release time is the current
     * time.
     */
    public void release(AssignmentBizRelaseForm form){

        List<ReleaseBizAddForm> list = CollectionUtil.list();
        ReleaseBizAddForm releaseAddForm = null;

        for(long classId:form.getClassId()){
            List<Long> stuList = userCacheService.list4ClassStudent(classId);
            if(Util.isEmpty(stuList)){
                // Any class without students aborts the whole call before addBatch runs, so a
                // single empty class means none of the requested classes get a release.
                throw ExceptionUtil.bEx("该班("+classId+")没有学生,发布失败");
            }

            releaseAddForm = new ReleaseBizAddForm();

            addReleaseForm(form, classId, releaseAddForm);

            releaseAddForm.setReleaseTaskBizAddFormList(addReleaseTaskBizAddForms(stuList, form.getModuleType()));

            list.add(releaseAddForm);
        }

        // Counters are set only after the batch returns, because they need the ids of the created
        // releases.
        List<ReleaseDto> releaseDtos = releaseBizService.addBatch(list);

		if(!Util.isEmpty(releaseDtos)){
			for(ReleaseDto releaseDto : releaseDtos) {
				// The RELEASE counter starts at the number of tasks created for that release; for
				// example, a class of 30 students adds 30.
				countService.incr(releaseDto.getId(), CountTypeEnum.RELEASE.key(), releaseDto.getReleaseTaskDtoList().size());
			}
		}
    }

    /**
     * Saves the work, then the sheet that points at the work id, then one picture enclosure per
     * path that points at the sheet id, and returns the saved work. This method does not release
     * anything; the callers decide that.
     */
    public WorkDto add(AssignmentBizAddForm form){

        WorkAddForm workAddForm = (WorkAddForm)BeanTransferUtil.toObject(form, WorkAddForm.class);

        // A type of 0 counts as unset and defaults to the assignment-sheet type; the resolved type
        // is also used as the enclosures' fromType.
        if (workAddForm.getType() == 0) {
            workAddForm.setType(ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
        }
        workAddForm.setCreaterId(form.getUserId());
        workAddForm.setReleaseMark(form.getReleaseMark());

        WorkDto workDto = workBaseService.addOne(workAddForm);

        AssignmentSheetAddParam assignmentSheetAddParam = new AssignmentSheetAddParam();
        assignmentSheetAddParam.setConfirmState(form.getConfirmState());
        assignmentSheetAddParam.setWorkId(workDto.getId());
		assignmentSheetAddParam.setSubjectId(form.getSubjectId());
		assignmentSheetAddParam.setTermId(form.getTermId());
		assignmentSheetAddParam.setUserId(form.getUserId());

		// The end time is copied only when present, so a sheet without a deadline keeps the value
		// the base service gives it.
		if(!Util.isEmpty(form.getEndTime())){
			assignmentSheetAddParam.setEndTime(form.getEndTime());
		}
		assignmentSheetAddParam.setCreaterId(form.getUserId());

		AssignmentSheetDto add = (AssignmentSheetDto)assignmentSheetBaseService.add(assignmentSheetAddParam);

        //添加课件
        if (!Util.isEmpty(form.getPath())) {
			List<EnclosureAdd> enclosureAddList = new ArrayList<>();
			int orderNumber = 0;
            for (String enclosureAddParam : form.getPath()) {
				EnclosureAdd enclosureAdd = new EnclosureAdd();
				enclosureAdd.setFromId(add.getId());
				enclosureAdd.setFromType(workAddForm.getType());
				enclosureAdd.setFileType(FileTypeEnum.PICTURE.intKey());
				enclosureAdd.setPath(enclosureAddParam);
				// Order numbers start at 1 and follow the order of the paths, so paths [a, b, c]
				// get 1, 2 and 3; listPath sorts on them.
				orderNumber++;
				enclosureAdd.setOrderNumber(orderNumber);
				enclosureAddList.add(enclosureAdd);
            }
            enclosureBaseService.batchAdd(BeanTransferUtil.toList(enclosureAddList, EnclosureEntity.class));
        }
        return workDto;
    }

	/**
	 * 添加并发布
	 *
	 * @param form
	 * @return
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public WorkDto addAndRelease(AssignmentBizAddForm form) {

		// The mark is set before add so that the stored work is already flagged as released. The
		// transaction rolls back on any exception, so a failed release also undoes the work and
		// sheet rows written in it.
		form.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
		WorkDto workDto = add(form);
		workReleaseService.release(new WorkRelaseBizForm(form.getUserId(), form.getClassId(), workDto.getId(),
				workDto.getType(), form.getTermId(), form.getSubjectId(), form.getName(), form.getModuleType(),
				null, form.getReleaseTime(), form.getEndTime()));
		return workDto;
	}

	/**
	 * Updates the work, then rewrites the sheet found by the work id (form.getId() is the work id,
	 * not the sheet id). A sheet must already exist for that work. Attachments and releases are
	 * left alone here, unlike in updateOrRelease.
	 */
	public void update(AssignmentBizUpdateForm form){

		WorkUpdateForm workUpdateForm = (WorkUpdateForm)BeanTransferUtil.toObject(form, WorkUpdateForm.class);
		workBaseService.updateOne(workUpdateForm);

		AssignmentSheetDto assignmentSheetDto = assignmentSheetBaseService.findByWorkId(form.getId());
		AssignmentSheetEntity assignmentSheetEntity = new AssignmentSheetEntity();
		assignmentSheetEntity.setId(assignmentSheetDto.getId());
		assignmentSheetEntity.setConfirmState(form.getConfirmState());
		assignmentSheetEntity.setWorkId(form.getId());
		assignmentSheetEntity.setSubjectId(form.getSubjectId());
		assignmentSheetEntity.setTermId(form.getTermId());
		assignmentSheetEntity.setCreaterId(form.getUserId());
		// As in add, a missing end time leaves the stored value as it is, so this method cannot
		// clear a deadline.
		if(!Util.isEmpty(form.getEndTime())){
			assignmentSheetEntity.setEndTime(form.getEndTime());
		}
		assignmentSheetBaseService.update(assignmentSheetEntity);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	//修改发布状态
	public int  updateTaskState(AssignmentBizCommitForm form){
		// Two role ids are accepted. Role 1 writes the task's state directly and touches no
		// counter. Role 3 writes stateType, stamps extend5 with the acting user and may bump a
		// counter. Any other role gets the exception whose message says only students or guardians
		// may do this.
		int userRoleid = userCacheService.getUserRoleId(form.getUserId());
		int result = 0;
		ReleaseTaskUpdateByIdForm releaseTaskUpdateForm = null;

		if (userRoleid == 1) {
			releaseTaskUpdateForm = new ReleaseTaskUpdateByIdForm();
			releaseTaskUpdateForm.setId(form.getId());
			releaseTaskUpdateForm.setState(form.getState());
			result = releaseBizService.updateReleaseTaskState(releaseTaskUpdateForm);
		}else if (userRoleid != 3) {
			throw ExceptionUtil.bEx("只有学生或者家长才能操作！");
		} else {
			releaseTaskUpdateForm = new ReleaseTaskUpdateByIdForm();
			releaseTaskUpdateForm.setId(form.getId());
			releaseTaskUpdateForm.setStateType(form.getState());
			releaseTaskUpdateForm.setExtend5(form.getUserId());  //扩展字段
			// The update form also serves as the query (id, stateType, extend5). The write happens
			// only when no task already matches, so repeating the same stateType for the same user
			// neither rewrites the row nor counts it twice. In that case the method returns 0.
			ReleaseTaskDto releaseTaskDto = releaseTaskBaseService.get(releaseTaskUpdateForm);
			if (Util.isEmpty(releaseTaskDto)) {
				result = releaseBizService.updateReleaseTaskState(releaseTaskUpdateForm);
				// Reads the task again after the write, so the counter uses the stored stateType
				// and the task's releaseId.
				ReleaseTaskDto releaseTaskDtoResult = releaseTaskBaseService.get(releaseTaskUpdateForm);
				this.addCountByState(releaseTaskDtoResult);
			}
		}

		return result;
	}

	/**
	 * Only the READING and CONFIRMED stateTypes move a counter, each by one on its own key; every
	 * other stateType leaves the counters unchanged.
	 */
	private void addCountByState(ReleaseTaskDto form){
		if (AssignmentSheetStateEnum.READING.intKey() == form.getStateType()) {
			countService.incr(form.getReleaseId(), CountTypeEnum.READING.key());
		} else if (AssignmentSheetStateEnum.CONFIRMED.intKey() == form.getStateType()) {
			countService.incr(form.getReleaseId(), CountTypeEnum.CONFIRMED.key());
		}

	}

	//取消发布；只剩这一次发布时，同时删除作业和作业单
	public int delete(WorkBizDeleteForm form) {

		// The sheet and the list of releases are both read before the release is deleted, because
		// afterwards the sheet id is still needed and the list would no longer include the
		// cancelled release.
		AssignmentSheetDto assignmentSheetDto  = assignmentSheetBaseService.findByWorkId(form.getId());
		ReleaseBizListByModeForm releaseBizListByModeForm = new ReleaseBizListByModeForm();
		releaseBizListByModeForm.setObjectId(form.getId());
		releaseBizListByModeForm.setObjectType(ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
		releaseBizListByModeForm.setMode(ModeEnum.OBJECTTYPE.intKey());
		releaseBizListByModeForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		// If exactly one release of this work exists, it is taken to be the one being cancelled,
		// so the work and its sheet are deleted as well. With two or more, only the given release
		// and its tasks go. The method returns 1 in every case.
		List<ReleaseDto> list = releaseBizService.list(releaseBizListByModeForm);

		List<Long> releaseIds = CollectionUtil.list();
		releaseIds.add(Long.valueOf(form.getReleaseId())) ;
		releaseBizService.deleteReleaseAndReleaseTask(releaseIds);

		if(!Util.isEmpty(list) && list.size() == 1) {
			workBaseService.delete(form.getId());
			assignmentSheetBaseService.delete(assignmentSheetDto.getId());
		}

		return 1;
	}

	/**
	 * Makes one task form per user id, all with the same product, object and module type; an empty
	 * id list gives an empty list, which release rules out beforehand.
	 */
	private List<ReleaseTaskBizAddForm> addReleaseTaskBizAddForms(List<Long> userIds, int moduleType){
		List<ReleaseTaskBizAddForm> releaseTaskBizAddFormList = CollectionUtil.list();
		ReleaseTaskBizAddForm releaseTaskBizAddForm = null;
		for (Long id : userIds) {
			releaseTaskBizAddForm = new ReleaseTaskBizAddForm();
			releaseTaskBizAddForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
			releaseTaskBizAddForm.setObjectType(ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
			releaseTaskBizAddForm.setModuleType(moduleType);
			releaseTaskBizAddForm.setUserId(id);

			releaseTaskBizAddFormList.add(releaseTaskBizAddForm);
		}


		return releaseTaskBizAddFormList;
	}

	/**
	 * Fills the release as sent by one person to one class, with the work id as its object. The
	 * release time is set to now, so releases made this way are immediate, and extend1 carries the
	 * work name.
	 */
	private void addReleaseForm(AssignmentBizRelaseForm form, long classId, ReleaseBizAddForm releaseAddForm){
		releaseAddForm.setSenderId(form.getTeacherId());
		releaseAddForm.setSenderType(SenderTypeEnum.PERSON.intKey());
		releaseAddForm.setReceiverId(classId);
		releaseAddForm.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
		releaseAddForm.setObjectId(form.getWorkId());
		releaseAddForm.setObjectType(ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
		releaseAddForm.setModuleType(form.getModuleType());
		releaseAddForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		releaseAddForm.setReleaseTime(DateUtil.nowTimeStamp());
		releaseAddForm.setTermId(form.getTermId());
		releaseAddForm.setSubjectId(form.getSubjectId());
		releaseAddForm.setExtend1(form.getWorkName());
	}

	/**
	 * Builds on getWorkDetail and returns null when that detail or the receiving class cannot be
	 * found. releaseStatus is true once the release time lies before the current time, so a
	 * release scheduled for later reads as not yet released.
	 */
	@Override
	public TeacherWorkDetailBizDto detailTeacherWork(WorkBizDetailForm workBizDetailForm) {
		TeacherWorkDetailBizDto teacherWorkDetailBizDto = new TeacherWorkDetailBizDto();
		WorkDetailBizDto workDetail = getWorkDetail(workBizDetailForm);

		if(Util.isEmpty(workDetail)){
			return null;
		}

	    teacherWorkDetailBizDto = BeanTransferUtil.toObject(workDetail, teacherWorkDetailBizDto.getClass());
		ClassDto classDto = classCacheUtilService.getClassDto(teacherWorkDetailBizDto.getReceiverId());

		if(Util.isEmpty(classDto)){
			return null;
		}

		teacherWorkDetailBizDto.setClassName(classDto.getName());
		teacherWorkDetailBizDto.setReleaseStatus(teacherWorkDetailBizDto.getReleaseTime().before(new Date()));

		return teacherWorkDetailBizDto;
	}

	/**
	 * Looks the task up by taskId. If no task is found, the shared detail is still returned, just
	 * without state and stateType; the guardian variant returns null in that case.
	 */
	@Override
	public StudentWorkDetailBizDto detailStudentWork(WorkBizDetailForm workBizDetailForm) {
	    StudentWorkDetailBizDto studentWorkDetailBizDto = BeanTransferUtil.toObject(getWorkDetail(workBizDetailForm),StudentWorkDetailBizDto.class);
		ReleaseTaskDto releaseTaskDto  = releaseTaskBaseService.get(workBizDetailForm.getTaskId());

		if(Util.isEmpty(releaseTaskDto)){
			return studentWorkDetailBizDto;
		}
		studentWorkDetailBizDto.setStateType(releaseTaskDto.getStateType());
		studentWorkDetailBizDto.setState(releaseTaskDto.getState());

		return studentWorkDetailBizDto;
	}


	/**
	 * Finds the task by release id and user id rather than by task id, and also fills taskId so
	 * the client can use it later. It returns null when the user has no task in that release.
	 */
	@Override
	public StudentWorkDetailBizDto detailStudentWork(ReleaseWorkBizDetailForm releaseWorkBizDetailForm) {
		WorkBizDetailForm workBizDetailForm = BeanTransferUtil.toObject(releaseWorkBizDetailForm, WorkBizDetailForm.class);
		StudentWorkDetailBizDto studentWorkDetailBizDto = BeanTransferUtil.toObject(getWorkDetail(workBizDetailForm),StudentWorkDetailBizDto.class);
		ReleaseTaskDto releaseTaskDto  = releaseTaskBaseService.getDto(releaseWorkBizDetailForm.getReleaseId(),
				releaseWorkBizDetailForm.getUserId());

		if(Util.isEmpty(releaseTaskDto)){
			return null;
		}
		studentWorkDetailBizDto.setStateType(releaseTaskDto.getStateType());
		studentWorkDetailBizDto.setState(releaseTaskDto.getState());
		studentWorkDetailBizDto.setTaskId(releaseTaskDto.getId());
		return studentWorkDetailBizDto;
	}

	/**
	 * Same as the student variant that uses a taskId, except that a missing task gives null.
	 */
	@Override
	public GuardianWorkDetailBizDto detailGuardianWork(WorkBizDetailForm workBizDetailForm) {
	    GuardianWorkDetailBizDto guardianWorkDetailBizDto = new GuardianWorkDetailBizDto();
	    guardianWorkDetailBizDto = BeanTransferUtil.toObject(getWorkDetail(workBizDetailForm), guardianWorkDetailBizDto.getClass());
		ReleaseTaskDto releaseTaskDto  = releaseTaskBaseService.get(workBizDetailForm.getTaskId());

		if(Util.isEmpty(releaseTaskDto)){
			return null;
		}
		guardianWorkDetailBizDto.setStateType(releaseTaskDto.getStateType());
		guardianWorkDetailBizDto.setState(releaseTaskDto.getState());

		return guardianWorkDetailBizDto;
	}


	/**
	 * Each lookup depends on the one before: work, then the sheet by work id, then the class
	 * release of this work, then the sender's details. If any step finds nothing the method
	 * returns null, so callers see null rather than a half-filled detail.
	 */
	@Override
	public WorkDetailBizDto getWorkDetail(WorkBizDetailForm workBizDetailForm) {

		WorkDetailBizDto workBizDetailDto = new WorkDetailBizDto();

		WorkDto workDto = workBaseService.get(workBizDetailForm.getWorkId());
		if(Util.isEmpty(workDto)){
			return null;
		}
		workBizDetailDto = BeanTransferUtil.toObject(workDto, workBizDetailDto.getClass());
		AssignmentSheetDto assignmentSheetDto = assignmentSheetBaseService.findByWorkId(workBizDetailForm.getWorkId());
		if(Util.isEmpty(assignmentSheetDto)){
			return null;
		}

		workBizDetailDto.setEndTime(assignmentSheetDto.getEndTime());
		workBizDetailDto.setConfirmState(assignmentSheetDto.getConfirmState());
		Release release = new Release();
		release.setObjectId(workBizDetailForm.getWorkId());
		// The release's objectType is filled from the form's productType field, so callers must
		// put the object type there for the match to succeed.
		release.setObjectType(workBizDetailForm.getProductType());
		release.setReceiverId(workBizDetailForm.getReceiverId());
		release.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
		ReleaseDto releaseDto = releaseBaseService.get(release);


		if(Util.isEmpty(releaseDto)){
			return null;
		}
		workBizDetailDto.setReceiverId(releaseDto.getReceiverId());
		workBizDetailDto.setReleaseTime(releaseDto.getReleaseTime());

		UserDetailDto userDetailDto = userCacheService.getUserDetailDto(releaseDto.getSenderId());

		if(Util.isEmpty(userDetailDto)){
			return null;
		}
		workBizDetailDto.setUserName(userDetailDto.getFullName());
		workBizDetailDto.setReleaseId(releaseDto.getId());
		workBizDetailDto.setReleaseTime(releaseDto.getReleaseTime());
		// The creation time shown is the release's, overwriting the work's creation time copied in
		// above.
		workBizDetailDto.setCreateTime(releaseDto.getCreateTime());
		return workBizDetailDto;
	}
	/**
	 * 查询作业课件地址
	 * @param workBizDetailForm
	 * @return
	 */
	@Override
	public WorkDetailBizDto listPath(WorkBizDetailForm workBizDetailForm){
		WorkDetailBizDto workBizDetailDto = new WorkDetailBizDto();

		// The sheet must exist for the work id; its id is the owner id under which the attachments
		// were stored.
		AssignmentSheetDto assignmentSheetDto = assignmentSheetBaseService.findByWorkId(workBizDetailForm.getWorkId());

		EnclosureEntity enclosureAdd = new EnclosureEntity();
		enclosureAdd.setFromId(assignmentSheetDto.getId());
		enclosureAdd.setFromType(FromTypeEnum.ASSINGNMENTSHEET.intKey());

		// Enclosures come back sorted by their 1-based orderNumber. Paths that start with "http"
		// are returned as they are; others are turned into download URLs, so the list mixes stored
		// URLs with generated ones. With no enclosures the path list is empty, not null.
		List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosure(assignmentSheetDto.getId(), FromTypeEnum.ASSINGNMENTSHEET.intKey());
		List<String> pathList = new ArrayList<>();

		if (!Util.isEmpty(enclosureDtos)) {
			enclosureDtos = enclosureDtos.stream().sorted(Comparator.comparingInt(
					p -> p.getOrderNumber())).collect(Collectors.toList());
			for (EnclosureDto enclosureDto : enclosureDtos) {
				pathList.add(enclosureDto.getPath().startsWith("http") ? enclosureDto.getPath() : resourceFileService.getFreeDownloadURL(enclosureDto.getPath()));
			}
		}

		workBizDetailDto.setPath(pathList);

		return workBizDetailDto;

	}
	/**
	 * 老师端拿到的所有学生列表回答情况
	 * @param releaseObjectBizForm
	 * @return
	 */
	public WorkDetailBizDto listStudent(ReleaseObjectBizForm releaseObjectBizForm){

		// Lists the release's tasks filtered by the form's type, sorted by state descending and
		// then by updateTime descending. For example, tasks with states 6, 3 and 3 put the 6
		// first, and the two 3s come newest first.
		WorkDetailBizDto workBizDetailDto = new WorkDetailBizDto();
		List<ReleaseTaskDto> releaseTaskDtoList = releaseTaskBaseService.list(new ReleaseTaskList(releaseObjectBizForm.getReleaseId(),
				releaseObjectBizForm.getType(), 0, 0, ProductTypeEnum.WISDOMEDUCATION.intKey(), "update_time"));
		//根据state排序
		releaseTaskDtoList = releaseTaskDtoList.stream().sorted(Comparator.comparing(ReleaseTaskDto::getState).reversed().
				thenComparing(Comparator.comparing(ReleaseTaskDto::getUpdateTime).reversed())).collect(Collectors.toList());

		// The counters and user names are loaded only when at least one task exists; otherwise the
		// result has no task list and no counts.
		if(!Util.isEmpty(releaseTaskDtoList)){
			workBizDetailDto.setReleaseTaskDtoList(BeanTransferUtil.toList(releaseTaskDtoList, StudentWorkTaskBizDto.class));
			workBizDetailDto.setReleaseCount(countService.get(releaseObjectBizForm.getReleaseId(), CountTypeEnum.RELEASE.key()));
			workBizDetailDto.setReadingCount(countService.get(releaseObjectBizForm.getReleaseId(), CountTypeEnum.READING.key()));
			workBizDetailDto.setConfirmedCount(countService.get(releaseObjectBizForm.getReleaseId(), CountTypeEnum.CONFIRMED.key()));

			// One batch call looks up all student names and avatars instead of one call per task;
			// tasks with no matching user keep empty name fields.
			Map<Long, UserDetailDto> userDetailMap = getUserDetailMap(workBizDetailDto.getReleaseTaskDtoList());
			for(StudentWorkTaskBizDto studentWorkTaskBizDto : workBizDetailDto.getReleaseTaskDtoList()){
				UserDetailDto userDetailDto = userDetailMap.get(studentWorkTaskBizDto.getUserId());
				if(!Util.isEmpty(userDetailDto)){
					studentWorkTaskBizDto.setStudentName(userDetailDto.getFullName());
					studentWorkTaskBizDto.setStudentAvatar(userDetailDto.getAvatar());
				}
			}
		}

		return workBizDetailDto;
	}

	/**
	 * Maps user id to detail. Collectors.toMap throws IllegalStateException if two details share a
	 * user id.
	 */
	private Map<Long, UserDetailDto> getUserDetailMap(List<StudentWorkTaskBizDto> releaseTaskDtoList){
		List<Long> userIds = releaseTaskDtoList.stream().map(p->p.getUserId())
				.collect(Collectors.toList());
		List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(userIds);
		Map<Long, UserDetailDto> resultMap = userDetailDtos.stream().collect(Collectors.toMap(p-> p.getUserId(), p->p));

		return resultMap;
	}

	/**
	 * 统计班级的数量
	 * @param form
	 * @return
	 */
	public ReleaseStateStaticDto staticClassState(AssignmentBizStaticForm form){
		// totalNumber is the number of tasks; targetNumber counts the tasks whose state is at
		// least LEARNED. Both keep the DTO's defaults when the release has no tasks or nobody has
		// finished.
		ReleaseTaskList releaseTaskList = new ReleaseTaskList();
		releaseTaskList.setReleaseId(form.getReleaseId());
		List<ReleaseTaskDto> list = releaseTaskBaseService.list(releaseTaskList);
		ReleaseStateStaticDto dto = new ReleaseStateStaticDto();

		if(!Util.isEmpty(list)){
			dto.setTotalNumber(list.size());
			List<ReleaseTaskDto> learnList = list.stream().filter(p -> p.getState() >= AssignmentSheetStudentStateEnum.LEARNED.intKey()).
					collect(Collectors.toList());

			if(!Util.isEmpty(learnList)) {
				dto.setTargetNumber(learnList.size());
			}
		}

		return dto;
	}

	/**
	 * Always returns two groups, completed first and not completed second, even when the release
	 * has no tasks; in that case both keep no student list.
	 */
	public List<ReleaseStateListDto> staticClassStateList(AssignmentBizStaticForm form){
		List<ReleaseStateListDto> list = new ArrayList<>();

		ReleaseStateListDto learned = new ReleaseStateListDto();
		learned.setState("完成");
		ReleaseStateListDto unLearned = new ReleaseStateListDto();
		unLearned.setState("未完成");

		ReleaseTaskList releaseTaskList = new ReleaseTaskList();
		releaseTaskList.setReleaseId(form.getReleaseId());
		List<ReleaseTaskDto> dtoList = releaseTaskBaseService.list(releaseTaskList);

		if (!Util.isEmpty(dtoList)) {
			// Completed student ids are taken in order of task updateTime, newest first, and their
			// names are not re-sorted, so this group keeps that order.
			List<Long> learnedIds = dtoList.stream().filter(p -> AssignmentSheetStudentStateEnum.LEARNED.intKey() <= p.getState()).sorted(Comparator.comparing(ReleaseTaskDto::getUpdateTime).
					reversed()).
					map(p -> p.getUserId()).collect(Collectors.toList());
			List<Long> unLearnedIds = dtoList.stream().filter(p -> AssignmentSheetStudentStateEnum.LEARNED.intKey() > p.getState()).map(p -> p.getUserId()).collect(Collectors.toList());

			learned.setStudents(queryStudentNames(learnedIds, false));
			// Students who have not finished are sorted by name with Chinese collation instead.
			unLearned.setStudents(queryStudentNames(unLearnedIds));
		}
		list.add(learned);
		list.add(unLearned);

		return list;
	}

	/**
	 * Shortcut that always sorts the names.
	 */
	private List<String> queryStudentNames(List<Long> learnedIds) {
		return queryStudentNames(learnedIds, true);
	}

	/**
	 * An empty or missing id list gives an immutable empty list without calling the user cache.
	 * When sort is true, names are ordered with the Chinese-locale Collator.
	 */
	private List<String> queryStudentNames(List<Long> learnedIds, boolean sort) {
		if (Util.isEmpty(learnedIds)) {
			return Collections.emptyList();
		}

		List<UserDetailDto> detailDtoList = userCacheService.getUserDetailDtos(learnedIds);
		if (sort) {
			return detailDtoList.stream().map(p -> p.getFullName()).sorted(Collator.getInstance(Locale.CHINA)).collect(Collectors.toList());
		}
		return detailDtoList.stream().map(p -> p.getFullName()).collect(Collectors.toList());
	}



	@Override
	public boolean submitAnswer(AssignmentBizAnswerForm form){

		//先删除再添加
		Map<String,Object> paramMap = new HashMap<>();
		// The delete filter uses these column names; it removes the student's existing answers for
		// this work and release before the new one is inserted.
		paramMap.put("release_id",form.getReleaseId());
		paramMap.put("work_id",form.getWorkId());
		paramMap.put("creater_id",form.getCurrentUserId());
		// The old answer is read before the delete so that, at the end, a first submission can be
		// told apart from a resubmission.
		AnswerDto oldAnswer = answerBaseService.getAnswer(form.getWorkId(), form.getCurrentUserId(), form.getReleaseId());
		answerBaseService.delete(paramMap);

		//添加answer
		AnswerAddForm addForm = new AnswerAddForm();
		BeanUtil.copyProperties(form, addForm);
		addForm.setCreaterId(form.getCurrentUserId());
		// The answer row carries no text and zero values for efficiency and use time; the content
		// lives in the attached files.
		addForm.setAnswer("");
		addForm.setEfficiency("0");
		addForm.setUseTime("0");//作答时间
		addForm.setClassId(form.getClassId());

		AnswerDto answerDto = answerBaseService.addOne(addForm);

		//添加文件
		EnclosureAdd enclosureAdd = null;
		List<EnclosureAdd> records = new ArrayList<>();
		int orderNumber = 0;
		for (FileUploadDto file : form.getFileList()) {
			enclosureAdd = new EnclosureAdd();
			BeanUtil.copyProperties(form, enclosureAdd);
			enclosureAdd.setFromId(answerDto.getId());
			// The file name is appended only when the path does not already contain it; for
			// example, path "a/b" with name "x.png" becomes "a/b/x.png", while "a/b/x.png" stays
			// as it is.
			enclosureAdd.setPath(file.getPath().contains(file.getName()) ? file.getPath() : file.getPath().concat("/").concat(file.getName()));
			enclosureAdd.setName(file.getName());
			enclosureAdd.setFileUuid(file.getUuid());
			orderNumber++;
			enclosureAdd.setOrderNumber(orderNumber);
			// The suffix runs from the last dot, dot included, so "x.tar.gz" gives ".gz"; names
			// without a dot get no suffix.
			if (!Util.isEmpty(file.getName()) && file.getName().contains(".")) { // 扩展名处理
				enclosureAdd.setSuffix(file.getName().substring(file.getName().lastIndexOf(".")));
			}

			records.add(enclosureAdd);
		}

		// The task moves to LEARNED and UNCONFIRMED only when at least one file was given; a
		// submission without files still replaces the answer row but leaves the task state
		// unchanged.
		if(!Util.isEmpty(records)) {
			enclosureBaseService.batchAdd(records);

			ReleaseTaskUpdateByIdForm releaseTaskUpdateForm = new ReleaseTaskUpdateByIdForm();
			releaseTaskUpdateForm.setId(form.getTaskId());
			releaseTaskUpdateForm.setState(AssignmentSheetStudentStateEnum.LEARNED.intKey());
			releaseTaskUpdateForm.setStateType(AssignmentSheetStateEnum.UNCONFIRMED.intKey());
			releaseBizService.updateReleaseTaskState(releaseTaskUpdateForm);
		}

		// SUBMIT counts each student once per release: it is incremented only when no earlier
		// answer existed, so resubmitting does not inflate it.
		if (Util.isEmpty(oldAnswer)) {
			countService.incr(form.getReleaseId(), CountTypeEnum.SUBMIT.key());
		}

		return true;
	}

	@Override
	public AssignmentAnswerDto queryAnswer(AssignSheetAnswerQueryParam form){
		AssignmentAnswerDto result = new AssignmentAnswerDto();
		result.setStudentId(form.getStudentId());
		UserDetailDto userDetailDto = userCacheService.getUserDetailDto(form.getStudentId());
		if(!Util.isEmpty(userDetailDto)){
			result.setStudentFullName(userDetailDto.getFullName());
			result.setStudentAvatar(userDetailDto.getAvatar());
		}

		AnswerDto dto = null;
		// With a taskId, the answer is taken from that task's release and review is true when the
		// task state is 6, the value approved writes. Without one, the student's latest answer to
		// the work is used and review stays unset.
		if(!Util.isEmpty(form.getTaskId())){
			ReleaseTaskDto taskDto = releaseTaskBaseService.get(form.getTaskId().longValue());
			dto = answerBaseService.getAnswer(form.getWorkId(), form.getStudentId(), taskDto.getReleaseId());
			result.setReview(taskDto.getState() == 6);
		} else {
			dto = answerBaseService.getWorkLastAnswer(form.getWorkId(), form.getStudentId());
		}
		// With no answer, the result holds only the student's details.
		if(Util.isEmpty(dto)){
			return result;
		}
		CommentSelectParam param = new CommentSelectParam();
		param.setObjectId(dto.getId());
		param.setObjectType(CommentObjectTypeEnum.STUDENT_ANSWER_4_ASSIGNMENT.intKey());
		result.setCommentDtos(commentBaseService.listAll(param));

		Long fromId = dto.getId();
		List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosure(fromId,
				FromTypeEnum.WORKANSWER.intKey());
		List<FileUploadViewDto> files = null;
		if(!Util.isEmpty(enclosureDtos)) {
			// 排好序
			enclosureDtos = enclosureDtos.stream().sorted(Comparator.comparingInt(EnclosureDto::getOrderNumber)).collect(Collectors.toList());
			files = BeanTransferUtil.toList(enclosureDtos, FileUploadViewDto.class);
			for (FileUploadViewDto uploadDto : files) {
				uploadDto.setFriendlyUrl(uploadDto.getPath());
				uploadDto.setThumbnailUrl(resourceFileService.getThumbnail(uploadDto.getRelativePath()));
			}
		}

		LikeBaseParam likeBaseParam = new LikeBaseParam();
		likeBaseParam.setObjectId(fromId);
		likeBaseParam.setObjectType(net.weltato.common.like.enums.ObjectTypeEnum.STUDENT_ANSWER_4_ASSIGNMENT.intKey());
		// The like flag comes from isLike with only the object id and object type set.
		result.setLike(likeBaseService.isLike(likeBaseParam));
		result.setCreateTime(dto.getCreateTime());
		result.setFiles(files);
		result.setAnswerId(fromId);
		if (!Util.isEmpty(result.getFiles())) {
			getEnclosureMaking(result.getFiles(), result);
		}

		AssignmentSheetDto assignmentSheetDto = assignmentSheetBaseService.findByWorkId(form.getWorkId());
		// repair is true when the sheet has an end time and the answer was created after it, i.e.
		// the work was handed in late; with no end time it is false.
		result.setRepair(!Util.isEmpty(assignmentSheetDto) && !Util.isEmpty(assignmentSheetDto.getEndTime()) && assignmentSheetDto
				.getEndTime().before(result.getCreateTime()));
		return result;
	}


	/**
	 * Loads the marked-up copies of the given files and rewrites their paths in place.
	 * relativePath must be taken from the original path before the next line replaces it with the
	 * friendly URL; the friendly URL itself is built from the path after WorkCommonUtil has
	 * adjusted it for the file type.
	 */
	private void getEnclosureMaking(List<FileUploadViewDto> files ,AssignmentAnswerDto dto){
		List<Long> enclosureIds = files.stream().map(FileUploadDto::getId).collect(Collectors.toList());
		List<EnclosureMarkingDto> enclosureMarkingDtos = enclosureMarkingBaseService.listByFromIds(enclosureIds);
		enclosureMarkingDtos.forEach(p->{
			String path = WorkCommonUtil.convertSuffix(p.getFileType(), p.getPath());
			p.setRelativePath(OffLineUtil.convertSuffix(p.getPath()));
			p.setPath(filePathService.GetOriginFriendlyURLString(path));
		});
		dto.setMarkingEnclosure(enclosureMarkingDtos);
	}

	/**
	 * 删除答案，答案所对应的文件不删除
	 * @param form
	 * @return
	 */
	@Override
	public boolean delAnswer(AssignSheetAnswerDeleteParam form){
		// The answer is read before it is deleted, so its release id, creator and work id are
		// still known afterwards. A null form returns false; otherwise the method returns true,
		// even when no answer is found.
		if(!Util.isEmpty(form)){
			AnswerDto dto = answerBaseService.get(form.getAnswerId());
			answerBaseService.delete(form.getAnswerId().longValue());
			// The like is removed even when no answer exists for the id.
			removeAnswerLike(form, form.getAnswerId());
			if(!Util.isEmpty(dto)) {
				// The task is read before its state is reset, so the REVIEW check further down
				// sees the state the task had before the answer was removed.
				ReleaseTaskDto releaseTaskDto = releaseTaskBaseService.getDto(dto.getReleaseId(), dto.getCreaterId());
				releaseTaskBaseService.updateState(dto.getReleaseId(), dto.getCreaterId(), AssignmentSheetStudentStateEnum.UNLEARNED.intKey());

				AssignmentSheetDto assignmentSheetDto = assignmentSheetBaseService.findByWorkId(dto.getWorkId());
				// stateType goes back to UNCONFIRMED only for sheets whose confirm state is NEED;
				// other sheets keep the stateType they had.
				if (!Util.isEmpty(assignmentSheetDto) && AssignmengSheetConfirmStateEnum.NEED.intKey() == assignmentSheetDto.getConfirmState()) {
					releaseTaskBaseService.updateStateType(dto.getReleaseId(), dto.getCreaterId(), AssignmentSheetStateEnum.UNCONFIRMED.intKey());
				}
				// Undoes the submission count added by submitAnswer; REVIEW is also decremented
				// when the task had been in the REVIEW state.
				countService.decr(dto.getReleaseId(), CountTypeEnum.SUBMIT.key());

				if(MatchingExercisesStateEnum.REVIEW.intKey() == releaseTaskDto.getState()){
					countService.decr(dto.getReleaseId(), CountTypeEnum.REVIEW.key());
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean like(AssignmentLikeAddParam form){
		LikeAddParam addParam = BeanTransferUtil.toObject(form, LikeAddParam.class);
		addParam.setUserId(form.getStudentId());
		addParam.setObjectId(form.getAnswerId());
		addParam.setObjectType(net.weltato.common.like.enums.ObjectTypeEnum.STUDENT_ANSWER_4_ASSIGNMENT.intKey());
		likeBaseService.add(addParam);
		return true;
	}

	@Override
	public boolean unlike(AssignmentLikeAddParam form){
		return removeAnswerLike(form,form.getAnswerId());
	}

	@Override
	public boolean viewAnswer(AssignmentViewAnswerParam form) {
		return true;
	}



	/**
	 * Copies the common fields of the caller's form into the delete filter and returns
	 * likeBaseService's result unchanged.
	 */
	public boolean removeAnswerLike(BaseParam form, long answerId){
		LikeDeleteParam deleteForm = BeanTransferUtil.toObject(form, LikeDeleteParam.class);
		deleteForm.setObjectId(answerId);
		deleteForm.setObjectType(net.weltato.common.like.enums.ObjectTypeEnum.STUDENT_ANSWER_4_ASSIGNMENT.intKey());
		return likeBaseService.delete(deleteForm);
	}

	/**
	 * 分页查询已提交学生的回答
	 * @param form
	 * @return
	 */
	@Override
	public Page<AssignmentAnswerDto> listAnswer(AssignmentAnswerPageParam form){
		// The same Page object is used twice: it is passed to the task query, then holds the user
		// ids, and finally the answer DTOs that are returned.
		Page page = new Page();
		page.setPageSize(form.getPageSize());
		page.setCurrentPage(form.getCurrentPage());
		// The sheet must exist; its end time is what the late-submission flag is compared against.
		AssignmentSheetDto assignmentSheetDto = assignmentSheetBaseService.findByWorkId(form.getWorkId());
		//仅仅查询提交答案的学生
		Page<ReleaseTaskDto> releaseTaskDtoPage = releaseTaskBaseService.list(new ReleaseTaskList(form.getReleaseId(), 0, 0,
						0, 0, AssignmentSheetStudentStateEnum.LEARNED.intKey(), "update_time", "asc"), page);
		//确定用户
		Map<Long, ReleaseTaskDto> userTaskMap = releaseTaskDtoPage.getList().stream().collect(Collectors.toMap(ReleaseTaskDto::getUserId
				, p -> p));
		// userIds, assigned just below, is the same Page instance as page, so its list is the task
		// user ids in ascending updateTime order until the answer DTOs replace it.
		page.setList(releaseTaskDtoPage.getList().stream().map(l -> l.getUserId()).collect(Collectors.toList()));
		Page<Long> userIds = page;
		List<AssignmentAnswerDto> list = new ArrayList<>();

		// Only students with a task in the LEARNED state are looked up, so unfinished students
		// never appear in the answer list.
		if(!Util.isEmpty(userIds) && !Util.isEmpty(userIds.getList())){
			list.addAll(batchQueryUserAnswer(form, userTaskMap, userIds.getList(), assignmentSheetDto.getEndTime()));
		}

		page.setPageCount(userIds.getPageCount());
		page.setTotalCount(userIds.getTotalCount());
		page.setList(list);

		return page;
	}

	//批量查询用户、回答、文件、点赞
	private List<AssignmentAnswerDto> batchQueryUserAnswer(AssignmentAnswerPageParam form,
			Map<Long, ReleaseTaskDto> userTaskMap,
			List<Long> userIds,
			Date endTime){
		//获取用户信息
		List<UserDetailDto> userDetailDtoList = userCacheService.getUserDetailDtos(userIds);
		// Builds one result per student, in the order of the given ids. Students with no answer
		// are left out, so a page can hold fewer entries than its user ids. groupingBy with maxBy
		// merges duplicate details into one Optional per user id instead of throwing the way toMap
		// would.
		Map<Long, Optional<UserDetailDto>> userMap = userDetailDtoList.stream()
				.collect(Collectors.groupingBy(UserDetailDto::getUserId,
						Collectors.maxBy(Comparator.comparing(UserDetailDto::getUserId))));

		//获取回答
		List<AnswerDto> allAnswers = answerBaseService.getAllAnswer(form.getReleaseId(), form.getWorkId());
		// Answers are grouped by creator, and the first answer in each group is the one reported
		// for that student.
		Map<Long, List<AnswerDto>> studentAnswerMap = Util.isEmpty(allAnswers) ? new HashMap<>() :
				allAnswers.stream().collect(Collectors.groupingBy(AnswerDto::getCreaterId));

		// Files and likes are each loaded once for all answers; both maps are null when there are
		// no answers, which the checks below allow for.
		Map<Long, List<FileUploadViewDto>> answerEnclosureFiles = getAllAnswerFiles(allAnswers);

		Map<Long, List<LikeDto>> likeDtoList = getAllLikeDto(allAnswers);
		List<AssignmentAnswerDto> reuslt = new ArrayList<>();
		userIds.forEach(studentId -> {
			AssignmentAnswerDto dto = new AssignmentAnswerDto();
			dto.setStudentId(studentId);
			//获取用户信息
			Optional<UserDetailDto> userDetailDto = userMap.get(studentId);
			if(!Util.isEmpty(userDetailDto)){
				dto.setStudentFullName(userDetailDto.get().getFullName());
				dto.setStudentAvatar(userDetailDto.get().getAvatar());
			}
			//根据学生id获取taskId和是否已批阅
			ReleaseTaskDto releaseTaskDto = userTaskMap.get(studentId);
			if (!Util.isEmpty(releaseTaskDto)) {
				dto.setTaskId(releaseTaskDto.getId());
				dto.setReview(releaseTaskDto.getState() == 6);
			}

			List<AnswerDto> answerDtoList = studentAnswerMap.get(studentId);
			if(!Util.isEmpty(answerDtoList)){

				AnswerDto answerDto = answerDtoList.get(0);
				dto.setCreateTime(answerDto.getCreateTime());
				dto.setAnswerId(answerDto.getId());
				CommentSelectParam param1 = new CommentSelectParam();
				param1.setObjectId(dto.getAnswerId());
				param1.setObjectType(CommentObjectTypeEnum.STUDENT_ANSWER_4_ASSIGNMENT.intKey());
				List<CommentDto> commentDtos = commentBaseService.listAll(param1);
				//获取评论
				dto.setCommentDtos(commentDtos);
				// When the sheet has no end time, the release's end time is used instead. If the
				// release is missing too, the fallback endTime is null, so repair is false. For
				// example, an end time of 10:00 and an answer at 10:05 make repair true.
				if(Util.isEmpty(endTime)){
					//获取发布的结束时间
					ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId().longValue());
					// 注意三元表达式的nullpointer隐晦问题
					Date endTimeNotNull = releaseDto == null ? endTime : releaseDto.getEndTime();
					dto.setRepair(!Util.isEmpty(endTimeNotNull) && endTimeNotNull.before(dto.getCreateTime()));
				} else {
					dto.setRepair(!Util.isEmpty(endTime) && endTime.before(dto.getCreateTime()));
				}
				if(!Util.isEmpty(answerEnclosureFiles) && answerEnclosureFiles.containsKey(answerDto.getId())){
					dto.setFiles(answerEnclosureFiles.get(answerDto.getId()));
				}

				// True when the answer has any like at all; queryAnswer instead checks with
				// isLike.
				dto.setLike(!Util.isEmpty(likeDtoList) && likeDtoList.containsKey(answerDto.getId()));

				if (!Util.isEmpty(dto.getFiles())) {
					List<Long> enclosureIds = dto.getFiles().stream().map(FileUploadDto::getId).collect(Collectors.toList());
					getEnclosureMaking(dto.getFiles(), dto);
				}

				reuslt.add(dto);
			}
		});

		return reuslt;
	}

	/**
	 * Runs one like query per answer; only answers with at least one like get an entry. The result
	 * is null, not empty, when no answers are given.
	 */
	private Map<Long, List<LikeDto>> getAllLikeDto(List<AnswerDto> allAnswers){

		Map<Long, List<LikeDto>> result = null;
		if(!Util.isEmpty(allAnswers)){
			result = new HashMap<>();
			for (AnswerDto answerDto : allAnswers) {
				LikeBaseParam likeBaseParam = new LikeBaseParam();
				likeBaseParam.setObjectId(answerDto.getId());
				likeBaseParam.setObjectType(net.weltato.common.like.enums.ObjectTypeEnum.STUDENT_ANSWER_4_ASSIGNMENT.intKey());
				List<LikeDto> likeDtoList = likeBaseService.list(likeBaseParam);
				if(!Util.isEmpty(likeDtoList)){
					result.put(answerDto.getId(), likeDtoList);
				}
			}
		}

		return result;

	}

	/**
	 * Fetches the enclosures of all answers in one batch and groups them by the answer id stored
	 * in fromId. Both URLs are built from the stored path. Returns null when there are no answers
	 * or no enclosures, so callers must check for null.
	 */
	private Map<Long, List<FileUploadViewDto>> getAllAnswerFiles(List<AnswerDto> allAnswers){

		Map<Long, List<FileUploadViewDto>> answerEnclosureFiles = null;
		if(!Util.isEmpty(allAnswers) ){
			List<Long> answerIds = allAnswers.stream().map(AnswerDto::getId).collect(Collectors.toList());
			List<EnclosureDto> enclosureDtoList = enclosureBizService.queryEnclosureBatch(answerIds, FromTypeEnum.WORKANSWER.intKey());

			if(!Util.isEmpty(enclosureDtoList)){
				Map<Long, List<EnclosureDto>> temp = enclosureDtoList.stream().collect(Collectors.groupingBy(EnclosureDto::getFromId));
				answerEnclosureFiles = new HashMap<>();

				Iterator<Map.Entry<Long, List<EnclosureDto>>> iterator = temp.entrySet().iterator();
				while (iterator.hasNext()){
					Map.Entry<Long, List<EnclosureDto>> entry = iterator.next();
					List<FileUploadViewDto> files = BeanTransferUtil.toList(entry.getValue(), FileUploadViewDto.class);
					for (FileUploadViewDto uploadDto : files) {
						uploadDto.setFriendlyUrl(resourceFileService.GetFriendlyURLString(uploadDto.getPath(), false, false));
						uploadDto.setThumbnailUrl(resourceFileService.getThumbnail(uploadDto.getPath()));
					}
					answerEnclosureFiles.put(entry.getKey(), files);
				}
			}
		}

		return answerEnclosureFiles;
	}


	/**
	 * 统计学生的完成情况
	 * @param form
	 * @return
	 */
	@Override
	public List<StudentStateSimple> staticStudentState(AssignmentBizStaticForm form){

		// Produces one entry per user detail returned for the release's task user ids. A student
		// counts as finished when their first task's state is at least LEARNED, and that task's
		// updateTime is attached.
		List<StudentStateSimple> list = new ArrayList<>();

		ReleaseTaskList releaseTaskList = new ReleaseTaskList();
		releaseTaskList.setReleaseId(form.getReleaseId());
		List<ReleaseTaskDto> dtoList = releaseTaskBaseService.list(releaseTaskList);

		if(!Util.isEmpty(dtoList)) {
			List<Long> ids = dtoList.stream().map(p -> p.getUserId()).collect(Collectors.toList());
			List<UserDetailDto> detailDtoList = userCacheService.getUserDetailDtos(ids);
			Map<Long, List<ReleaseTaskDto>> userReleaseDto = dtoList.parallelStream().collect(Collectors.groupingBy(p -> p.getUserId()));

			list = detailDtoList.parallelStream().map(p -> new StudentStateSimple(p.getId(), p.getFullName(), Util.isEmpty(
					userReleaseDto.get(p.getUserId())) ? false : userReleaseDto.get(p.getUserId()).get(0).getState() >= (
					AssignmentSheetStudentStateEnum.LEARNED.intKey()), Util.isEmpty(userReleaseDto.get(p.getUserId())) ? null :
					userReleaseDto.get(p.getUserId()).get(0).getUpdateTime())).collect(
					Collectors.toList());
			// Sorted finished first, then by updateTime newest first, then by full name with
			// Chinese collation; for example, two finished students with the same update time are
			// ordered by name.
			list = list.stream().sorted(
					Comparator.comparing(StudentStateSimple::isFinished).reversed()
							.thenComparing(Comparator.comparing(StudentStateSimple::getUpdateTime).reversed())
							.thenComparing(Comparator.comparing(StudentStateSimple::getFullName, Collator.getInstance(
									Locale.CHINA)))
			).collect(Collectors.toList());
		}

		return list;
	}

	/**
	 * 添加 or 发布
	 * @param form
	 * @return
	 */
	@Override
	public WorkDto addOrRelease(AssignmentBizAddForm form) {
		// Saves first, then branches on the release mark. Unreleased with classes stores the class
		// ids as JSON under a per-work key with an expiry of 604800. Released with classes
		// releases at once. Any other combination only saves. Unlike addAndRelease, this method
		// has no transactional annotation.
		WorkDto workDto = add(form);
		if (WorkReleaseMarkEnum.UNRELEASE.intKey() == form.getReleaseMark() && !Util.isEmpty(form.getClassId())) {
			redisDao.set(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId()), JsonUtil.toJson(form.getClassId()));
			redisDao.expire(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(workDto.getId()), 604800);
		} else if (WorkReleaseMarkEnum.RELEASE.intKey() == form.getReleaseMark() && !Util.isEmpty(form.getClassId())) {
			workReleaseService.release(new WorkRelaseBizForm(form.getUserId(), form.getClassId(), workDto.getId(),
					workDto.getType(), form.getTermId(), form.getSubjectId(), form.getName(), form.getModuleType(),
					null, form.getReleaseTime(), form.getEndTime()));
		}
		return workDto;
	}

	@Override
	public WorkDto updateOrRelease(AssignmentBizUpdateOrReleaseForm form) {
		// The sheet is read first because its id owns the attachments that are replaced below; a
		// sheet must exist for the work id.
		AssignmentSheetDto assignmentSheetDto = assignmentSheetBaseService.findByWorkId(form.getId());
		WorkUpdateForm workUpdateForm = BeanTransferUtil.toObject(form, WorkUpdateForm.class);
		// A type of 0 defaults to the assignment-sheet type; the same type is used for deleting
		// and re-adding the attachments, matching what add stored.
		if (form.getType() == 0) {
			workUpdateForm.setType(ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
		}
		workBaseService.updateOne(workUpdateForm);
		AssignmentSheetEntity assignmentSheetEntity = new AssignmentSheetEntity();
		assignmentSheetEntity.setId(assignmentSheetDto.getId());
		assignmentSheetEntity.setConfirmState(form.getConfirmState());
		assignmentSheetEntity.setWorkId(form.getId());
		assignmentSheetEntity.setSubjectId(form.getSubjectId());
		assignmentSheetEntity.setTermId(form.getTermId());
		assignmentSheetEntity.setCreaterId(form.getUserId());
		if (!Util.isEmpty(form.getEndTime())) {
			assignmentSheetEntity.setEndTime(form.getEndTime());
		}
		assignmentSheetBaseService.update(assignmentSheetEntity);

		//先删除附件，然后再添加
		enclosureBaseService.deleteByFrom(workUpdateForm.getType(), assignmentSheetDto.getId());
		if (!Util.isEmpty(form.getPath())) {
			List<EnclosureAdd> enclosureAddList = new ArrayList<>();
			int orderNumber = 0;
			for (String enclosureAddParam : form.getPath()) {
				EnclosureAdd enclosureAdd = new EnclosureAdd();
				enclosureAdd.setFromId(assignmentSheetDto.getId());
				enclosureAdd.setFromType(workUpdateForm.getType());
				enclosureAdd.setFileType(FileTypeEnum.PICTURE.intKey());
				enclosureAdd.setPath(enclosureAddParam);
				orderNumber++;
				enclosureAdd.setOrderNumber(orderNumber);
				enclosureAddList.add(enclosureAdd);
			}
			enclosureBaseService.batchAdd(BeanTransferUtil.toList(enclosureAddList, EnclosureEntity.class));
		}

		// A release deletes the draft's stored class ids, since they are no longer needed. An
		// unreleased save stores the form's class ids with no check that the list is present,
		// replacing any earlier draft value.
		if (WorkReleaseMarkEnum.RELEASE.intKey() == form.getReleaseMark() && !Util.isEmpty(form.getClassId())) {
			workReleaseService.release(new WorkRelaseBizForm(form.getUserId(), form.getClassId(), form.getId(),
					workUpdateForm.getType(), form.getTermId(), form.getSubjectId(), form.getName(), form.getModuleType(),
					null, form.getReleaseTime(), form.getEndTime()));
			redisDao.del(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(form.getId()));
		} else if(WorkReleaseMarkEnum.UNRELEASE.intKey() == form.getReleaseMark()) {
			redisDao.set(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(form.getId()), JsonUtil.toJson(form.getClassId()));
			redisDao.expire(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(form.getId()), 604800);
		}
		// Returns the work read back after all writes, not a copy built from the form.
		return workBaseService.get(form.getId());
	}

	/**
	 * 审核通过接口：
	 *
	 * @param taskId 学生和发布关系
	 * @return
	 */
	@Override
	public boolean approved(Long taskId) {
		// Writes only the task state 6; the counters are not changed here.
		ReleaseTaskDto releaseTaskDto = new ReleaseTaskDto();
		releaseTaskDto.setId(taskId);
		//已批阅
		releaseTaskDto.setState(6);
		releaseTaskBaseService.update(releaseTaskDto);
		return true;
	}

	/**
	 * 评论
	 * @param param
	 * @return
	 */
	@Override
	public CommentDto addComment(CommentAddParam param){
			// Comments without an object type are attached to student answers, the type that
			// queryAnswer and batchQueryUserAnswer read back.
			CommentEntity commentEntity = BeanTransferUtil.toObject(param, CommentEntity.class);
			if (param.getObjectType() == null) {
				commentEntity.setObjectType(CommentObjectTypeEnum.STUDENT_ANSWER_4_ASSIGNMENT.intKey());
			}

			CommentDto commentDto = commentBaseService.add(commentEntity);
			return commentDto;
	}


	@Override
	public boolean deleteComment(Long commentId){
			// Deletes by id and always returns true; the result of the base service is not
			// checked.
			commentBaseService.delete(commentId);
			return true;
	}


	@Override
	public List<EnclosureDto> getEnclosureMaking(Long fromId, Integer fromType) {
		// Returns the enclosures exactly as stored, without the URL rewriting done by the private
		// method of the same name.
		return enclosureBizService.queryEnclosure(fromId, fromType);
	}

}
