/*
 * Coordinates releases, the per-student tasks saved under each release, and agent assignments by
 * handing all storage to the injected base services. Batch creation first drops forms whose
 * release already exists. It then saves the remaining releases and saves their tasks by matching
 * list positions. For one module type, it also spreads the new tasks at random across agents
 * already registered for the work. Listing methods fetch releases and then attach each release's
 * tasks with one extra query per release. Deletion collects task ids from the loaded releases,
 * then removes the releases first and the tasks second.
 */
package com.we.biz.release.service;

import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.release.dto.ModuleTypeNumberDto;
import com.we.base.release.dto.ReleaseAgentDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.AssignmentSheetStateEnum;
import com.we.base.release.param.ReleaseAdd;
import com.we.base.release.param.ReleaseAgentAddParam;
import com.we.base.release.param.ReleaseAgentSearchParam;
import com.we.base.release.param.ReleaseCountParam;
import com.we.base.release.param.ReleaseDelete;
import com.we.base.release.param.ReleaseListByMode;
import com.we.base.release.param.ReleaseTaskByReleaseId;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.param.StudentTaskListParam;
import com.we.base.release.service.IReleaseAgentBaseService;
import com.we.base.release.service.IReleaseBaseExtService;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseHomeworkDubboService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.biz.release.form.ReleaseBizAddForm;
import com.we.biz.release.form.ReleaseBizDeleteForm;
import com.we.biz.release.form.ReleaseBizListByModeForm;
import com.we.biz.release.form.ReleaseTaskBizAddForm;
import com.we.biz.release.form.ReleaseTaskUpdateByIdForm;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.dto.ReleaseCensusDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发布业务层实现
 */
@Service
public class ReleaseBizService implements IReleaseBizService,IReleaseAgentBizService {
    @Autowired
    private IReleaseBaseService      releaseBaseService;
    
    @Autowired
    private IReleaseTaskBaseService  releaseTaskBaseService;
    
    @Autowired
    private IReleaseAgentBaseService releaseAgentBaseService;

    @Autowired
    private IReleaseBaseExtService releaseBaseExtService;

    @Autowired
    private IReleaseHomeworkDubboService releaseHomeworkDubboService;

    @Override
    public List<ClassUseNumDto> releaseCount(ReleaseCountParam releaseCountParam) {
      return releaseBaseExtService.releaseCount(releaseCountParam);
    }

    @Override
    public List<ReleaseCensusDto> findReleaseCensusByTeacherIds(List<Long> teacherIds) {
      return releaseHomeworkDubboService.findReleaseCensusByTeacherIds(teacherIds);
    }

    
    /**
     * Saves the release first because its generated id, object type, term, subject, module type
     * and sender are copied onto every task form before the tasks are batch saved. An empty form
     * skips both saves and returns a blank ReleaseDto. The task forms are changed in place, so the
     * caller's form shows the stamped values afterwards.
     */
    @Override
    public ReleaseDto add(ReleaseBizAddForm addForm) {
      ReleaseDto dto = new ReleaseDto();
      if (!Util.isEmpty(addForm)) {
        dto = releaseBaseService.add(BeanTransferUtil.toObject(addForm, ReleaseAdd.class));
        // The task list is iterated with no null check, so a non-empty form must carry a task
        // list.
        for (ReleaseTaskBizAddForm object : addForm.getReleaseTaskBizAddFormList()) {
          object.setReleaseId(dto.getId());
          object.setObjectType(dto.getObjectType());
          object.setTermId(dto.getTermId());
          object.setSubjectId(dto.getSubjectId());
          object.setState(AssignmentSheetStateEnum.CREATE.intKey());
          object.setStateType(AssignmentSheetStateEnum.CREATE.intKey());
          object.setModuleType(dto.getModuleType());
          object.setCreaterId(dto.getSenderId());
        }
        releaseTaskBaseService.batchAdd(addForm.getReleaseTaskBizAddFormList());
      }
      return dto;
    }

    /**
     * Result order is one entry per rejected form, with releaseFlag false and a message, followed
     * by the newly saved releases with their tasks attached. isExistBatch runs before the
     * emptiness check because it removes rejected forms from the caller's list. If every form was
     * rejected, only the rejection entries are returned and nothing is saved.
     */
    @Override
    public List<ReleaseDto> addBatch(List<ReleaseBizAddForm> addForms) {
      List<ReleaseDto> releaseDtobackList = CollectionUtil.list(new ReleaseDto[] {});
      isExistBatch(releaseDtobackList, addForms);
      if (Util.isEmpty(addForms)) {
        return releaseDtobackList;
      }
      // addBatchReleaseTask pairs forms and saved releases by index, so this relies on batchAdd
      // returning one release per form in the same order.
      List<ReleaseDto> releaseDtoList = releaseBaseService.batchAdd(BeanTransferUtil.toList(addForms, ReleaseAdd.class));
      addBatchReleaseTask(addForms, releaseDtoList);
      releaseDtobackList.addAll(releaseDtoList);
      // Runs after the tasks are saved because the assignment reads each release's attached task
      // list. The list passed holds only the new releases, never the rejection entries.
      addBatchRA(releaseDtoList); // 添加分配用户
      return releaseDtobackList;
    }

    /**
     * 判断是否已被发布，已发布的从待发布列表中移除
     * @param releaseDtobackList 被发布返回提示信息
     * @param addForms 被发布作业列表
     */
    private void isExistBatch(List<ReleaseDto> releaseDtobackList, List<ReleaseBizAddForm> addForms) {
      if (!Util.isEmpty(addForms)) {
        Iterator<ReleaseBizAddForm> it = addForms.iterator();
        while (it.hasNext()) {
          ReleaseBizAddForm addForm = it.next();
          // Each remaining form is turned into a search param and queried on its own, one lookup
          // per form. Any hit counts as already released, and only the first match is reported
          // back.
          List<ReleaseDto> existingReleases = releaseBaseService.list(BeanTransferUtil.toObject(addForm, ReleaseListByMode.class));
          if (!Util.isEmpty(existingReleases)) {
            ReleaseDto releaseback = existingReleases.get(0);
            releaseback.setReleaseFlag(false);
            releaseback.setReleaseMessage("此作业已发布到本班级，不能再发布。");
            releaseDtobackList.add(releaseback);
            // Removing through the iterator shrinks the caller's list safely during the loop, and
            // this change is how addBatch learns which forms to save.
            it.remove();
          }
        }
      }
    }

    @Override
    public List<ReleaseDto> addBatchReleaseTask(List<ReleaseBizAddForm> addForms, List<ReleaseDto> releaseDtoList) {
      // Index i is shared by both lists, so releaseDtoList must be at least as long as addForms. A
      // form without tasks is skipped, and that release's task list is left as it was.
      if (!Util.isEmpty(addForms)) {
        for (int i = 0; i < addForms.size(); i++) {
          ReleaseDto dto = releaseDtoList.get(i);
          List<ReleaseTaskBizAddForm> tasks = addForms.get(i).getReleaseTaskBizAddFormList();
          if (!Util.isEmpty(tasks)) {
            addBatchReleaseTask(dto, tasks);
          }
        }
      }
      return releaseDtoList;
    }
    
    /**
     * 批量添加发布任务
     * @param dto 发布dto
     * @param tasks 任务
     */
    public ReleaseDto addBatchReleaseTask(ReleaseDto dto, List<ReleaseTaskBizAddForm> tasks) {
      // Stamps each task with the release's identity and the CREATE state in both state fields, as
      // add does, and also derives extend4 from the release's extend2 string.
      for (ReleaseTaskBizAddForm object : tasks) {
        object.setReleaseId(dto.getId());
        object.setObjectType(dto.getObjectType());
        object.setTermId(dto.getTermId());
        object.setSubjectId(dto.getSubjectId());
        object.setState(AssignmentSheetStateEnum.CREATE.intKey());
        object.setStateType(AssignmentSheetStateEnum.CREATE.intKey());
        object.setModuleType(dto.getModuleType());
        object.setCreaterId(dto.getSenderId());
        // extend2 must hold integer text when present. An empty value gives 0 and "5" gives 5.
        // Non-numeric text makes Integer.parseInt throw NumberFormatException before anything is
        // saved.
        object.setExtend4(Util.isEmpty(dto.getExtend2()) ? 0 : Integer.parseInt(dto.getExtend2()));
      }
      List<ReleaseTaskDto> rTask = releaseTaskBaseService.batchAdd(tasks);
      // The saved task DTOs are attached to the release rather than the forms, so addBatchRA can
      // read their ids.
      dto.setReleaseTaskDtoList(rTask);
      return dto;
    }
    
    
    /**
     * Splits the tasks of every new release among the agents registered for the first release's
     * work, then saves all assignments in one call. Only agents whose releaseId is 0 take part. If
     * there are no such agents, nothing is saved.
     */
    private void addBatchRA(List<ReleaseDto> releaseDtobackList) {
      // Whether agents are assigned at all depends on the module type of the first entry. That
      // entry is a newly created release.
      ReleaseDto releaseDto = releaseDtobackList.get(0);
      if (releaseDto.getModuleType() == ModuleTypeEnum.WEEK_TEST_MARKING.intKey()) {
        List<ReleaseAgentAddParam> addForms = CollectionUtil.list(new ReleaseAgentAddParam[] {});
        ReleaseAgentSearchParam param = new ReleaseAgentSearchParam();
        // This work id from the first release is also written on every assignment below, whichever
        // release the assignment belongs to.
        param.setWorkId(releaseDto.getObjectId());
        List<ReleaseAgentDto> releaseAgentDtos1 = releaseAgentBaseService.list(param);
        if(Util.isEmpty(releaseAgentDtos1)) {
          return;
        }
        List<ReleaseAgentDto> releaseAgentDtos = releaseAgentDtos1.parallelStream().filter(p -> p.getReleaseId() == 0L).collect(Collectors.toList());
        if(Util.isEmpty(releaseAgentDtos)) {
          return;
        }
        
        
        // Collectors.toMap throws IllegalStateException if two of these agents share an
        // agentUserId. The map only supplies the agent count, while the loop indexes the filtered
        // list itself.
        Map<Long, ReleaseAgentDto> releaseAgentAndAgentUserId = releaseAgentDtos.parallelStream().collect(Collectors.toMap(p -> p.getAgentUserId(), p -> p));
        
        // At least one agent remains at this point, so the divisions below never divide by zero.
        int agentUserIdSize = releaseAgentAndAgentUserId.size();
  
        Random random = new Random();

        // releaseId ----> taskList
        for (ReleaseDto dto : releaseDtobackList) {
          List<ReleaseTaskDto> RA = dto.getReleaseTaskDtoList();
          List<ReleaseTaskDto> releaseTaskDtoList = BeanTransferUtil.toList(RA, ReleaseTaskDto.class);
          // Shuffling makes the tasks each agent receives random, and the shuffled list is then
          // used up from the front.
          Collections.shuffle(releaseTaskDtoList);
          int studentIdSize = releaseTaskDtoList.size();
          // Every agent gets divide tasks, and one agent picked at random also takes the
          // remainder. With 10 tasks and 3 agents, divide is 3 and remainder is 1; if randomNum is
          // 1, agents 0, 1 and 2 receive 3, 4 and 3 tasks. With fewer tasks than agents, divide is
          // 0 and the picked agent takes them all.
          int divide = studentIdSize / agentUserIdSize;
          int remainder = studentIdSize % agentUserIdSize;
          int randomNum = random.nextInt(agentUserIdSize);
  
          for (int i = 0; i < agentUserIdSize; i++) {
            ReleaseAgentDto releaseAgentDto = releaseAgentDtos.get(i);
            int size = (randomNum == i) ? (divide + remainder) : divide;
            // Taking size items from the front and then removing each one means the next agent
            // starts on tasks no one has received yet. The removal loops over the separate
            // collected list, so the shuffled list is not changed while it is being streamed.
            List<ReleaseTaskDto> collect = releaseTaskDtoList.stream().limit(size).collect(Collectors.toList());
            collect.stream().forEach(e -> {
              ReleaseAgentAddParam addParam = new ReleaseAgentAddParam();
              addParam.setWorkId(releaseDto.getObjectId());
              addParam.setReleaseId(dto.getId());
              addParam.setAgentUserId(releaseAgentDto.getAgentUserId());
              addParam.setTaskId(e.getId());
              addParam.setUserId(e.getUserId());
              addParam.setCreaterId(releaseAgentDto.getCreaterId());
              addForms.add(addParam);
              releaseTaskDtoList.remove(e);
            });
          }
        }
        // This single insert covers every release in the batch and runs only after all of them
        // have been processed.
        releaseAgentBaseService.addBatch(addForms);
      }
    }

	@Override
	public void addBatchReleaseAgent(List<ReleaseAgentAddParam> addParamList) {
	    releaseAgentBaseService.addBatch(addParamList);
	}

	@Override
	public List<ReleaseAgentDto> getReleaseAgentList(ReleaseAgentSearchParam param) {
	    return releaseAgentBaseService.list(param);
	}
	
    /**
     * 过滤代理人的学生任务
     * @param releaseTaskList 作业列表
     * @param agentUserId 代理人id
     */
    @Override
    public List<ReleaseTaskDto> filterReleaseAgentStudent(List<ReleaseTaskDto> releaseTaskList, long agentUserId) {
      // An empty list is returned as it is. The module type is decided by the first task
      // only.
      if (Util.isEmpty(releaseTaskList)) {
        return releaseTaskList;
      }
      // findFirst keeps encounter order even on a parallel stream, so this is always the element
      // at index 0.
      ReleaseTaskDto releaseTaskDto = releaseTaskList.parallelStream().findFirst().get();
      if (releaseTaskDto.getModuleType() == ModuleTypeEnum.WEEK_TEST_MARKING.intKey()) {
        // Only negative ids are rejected. An id of 0 passes and is searched for like any other.
        if(agentUserId < 0 ) {
          throw ExceptionUtil.bEx("代理人Id不能为空！",new Object[]{});
        }
        ReleaseAgentSearchParam param = new ReleaseAgentSearchParam();
        param.setReleaseId(releaseTaskDto.getReleaseId());
        param.setAgentUserId(agentUserId);
        // Only the first task's release is searched, so only that release's assignments can match.
        List<ReleaseAgentDto> releaseAgentList = getReleaseAgentList(param);
        // When the agent has no assignments for this release, the whole list is returned
        // unfiltered rather than empty.
        if(Util.isEmpty(releaseAgentList)) {
          return releaseTaskList;
        }
        List<Long> collectTaskId = releaseAgentList.parallelStream().map(ReleaseAgentDto::getTaskId).collect(Collectors.toList());
        // The result keeps only tasks whose id was assigned to this agent. List.contains scans
        // collectTaskId once for each task.
        return  releaseTaskList.parallelStream().filter(p -> collectTaskId.contains(p.getId())).collect(Collectors.toList());
      }
      return releaseTaskList;
    }

	
	
    
    @Override
    public void delete(ReleaseBizDeleteForm deleteForm) {
      releaseBaseService.deleteRelease(BeanTransferUtil.toObject(deleteForm, ReleaseDelete.class));
    }

    @Override
    public void deleteBatch(List<ReleaseBizDeleteForm> deleteForm) {
      releaseBaseService.deleteRelease(BeanTransferUtil.toList(deleteForm, ReleaseDelete.class));
    }

    /**
     * Only the base delete is called here. Unlike deleteReleaseAndReleaseTask, no task ids are
     * collected.
     */
    @Override
    public int deleteById(long releaseId) {
      return releaseBaseService.delete(releaseId);
    }

    @Override
    public int deleteByIds(List<Long> ids) {
      return releaseBaseService.batchDelete(ids);
    }
    
    

    /**
     * The page from the base service is filled in place, each release on it getting its task list,
     * and the same page object is returned.
     */
    @Override
    public Page<ReleaseDto> list(ReleaseBizListByModeForm ListForm, Page page) {
      Page<ReleaseDto> list=releaseBaseService.list(BeanTransferUtil.toObject(ListForm, ReleaseListByMode.class), page);
      listReaseAndReaseTask(list.getList());
      return list;
    }

    @Override
    public Page<ReleaseDto> listReleasePendingDisposal(ReleaseBizListByModeForm listForm, Page page) {
        Page<ReleaseDto> list=releaseBaseService.listReleasePendingDisposal(BeanTransferUtil.toObject(listForm, ReleaseListByMode.class), page);
        listReaseAndReaseTask(list.getList());
        return list;
    }

    @Override
    public List<ReleaseDto> list(ReleaseBizListByModeForm param) {
        List<ReleaseDto> list= releaseBaseService.list(BeanTransferUtil.toObject(param, ReleaseListByMode.class));
        listReaseAndReaseTask(list);
        return list;
    }
    /**
     * Makes one listAll call per release, keyed by release id, object type and product type, and
     * skips an empty or null list. The DTOs are changed in place, which
     * deleteReleaseAndReleaseTask relies on to read task ids.
     */
    private void listReaseAndReaseTask(List<ReleaseDto> list){
      if(!Util.isEmpty(list)){
        for (ReleaseDto releaseDto : list) {
          releaseDto.setReleaseTaskDtoList(releaseTaskBaseService.listAll(new ReleaseTaskByReleaseId(releaseDto.getId(), releaseDto.getObjectType(),releaseDto.getProductType())));
        }
      }
    }
    
    @Override
    public void deleteReleaseAndReleaseTask(ReleaseBizListByModeForm listForm) {
      // Reusing list means each release already carries its tasks, so all ids are gathered before
      // anything is deleted.
      List<ReleaseDto> releaseList=list(listForm);
      if(Util.isEmpty(releaseList)||releaseList.size()==0){
        return ;
      }
      List<Long> releaseIds=new ArrayList<Long>();
      List<Long> releaseTaskIds =new ArrayList<Long>();
      for (ReleaseDto releaseDto : releaseList) {
        releaseIds.add(Long.valueOf(releaseDto.getId()));
        for (ReleaseTaskDto releaseTaskDto : releaseDto.getReleaseTaskDtoList()) {
          releaseTaskIds.add(Long.valueOf(releaseTaskDto.getId()));
        }
      }
      // 1.删除发布
      releaseBaseService.batchDelete(releaseIds);
      // 2.删除任务
      releaseTaskBaseService.batchDelete(releaseTaskIds);
    }

    @Override
    public void deleteReleaseAndReleaseTask(List<Long> releaseIds) {
      List<ReleaseDto> releaseDtos= CollectionUtil.list(new ReleaseDto[]{});
      for( long releaseId:releaseIds){
        // Each release is loaded before any deletion because the task query needs its object type
        // and product type.
        ReleaseDto releaseDto= releaseBaseService.get(releaseId);
        List<ReleaseTaskDto> releaseTaskDtos=releaseTaskBaseService.listAll(new ReleaseTaskByReleaseId(releaseDto.getId(), releaseDto.getObjectType(),releaseDto.getProductType()));
        releaseDto.setReleaseTaskDtoList(releaseTaskDtos);
        releaseDtos.add(releaseDto);
      }
      List<Long> releaseTaskIds =CollectionUtil.list(new Long[]{});
      for (ReleaseDto releaseDto : releaseDtos) {
        for (ReleaseTaskDto releaseTaskDto : releaseDto.getReleaseTaskDtoList()) {
          releaseTaskIds.add(Long.valueOf(releaseTaskDto.getId()));
        }
      }
      // 1.删除发布
      releaseBaseService.batchDelete(releaseIds);
      // 2.删除任务
      releaseTaskBaseService.batchDelete(releaseTaskIds);

    }
    
    
    
    @Override
    public int updateReleaseTaskState(ReleaseTaskUpdateByIdForm form) {
      // Integer.valueOf(3).equals avoids unboxing, so a null state just skips the timestamp. Only
      // state 3 sets subTime to the current time before the form is passed on.
      if(Integer.valueOf(3).equals(form.getState())){
        form.setSubTime(new Date());
    }
      return releaseTaskBaseService.update(form);
    }
    @Override
    public List<ReleaseTaskDto> getReleaseTaskList(long releaseId) {
      return releaseTaskBaseService.list(new ReleaseTaskList(releaseId, 0, 0L, 0L, 0, "update_time"));
    }

    @Override
    public List<ReleaseTaskDto> getSubmitReleaseTaskList(List<ReleaseTaskDto> releaseTaskList) {
      // This filter and getNoSubmitReleaseTaskList's state below 3 split any list into two
      // disjoint parts that together hold every task, since states are integers.
      return releaseTaskList.stream().filter(p -> p.getState() > 2).collect(Collectors.toList());
    }

    @Override
    public Map<Long, Long> getSubmitReleaseTaskPerson(List<ReleaseTaskDto> releaseTaskList) {
      // Keys and values are both the user id. Collectors.toMap throws IllegalStateException if one
      // user has two tasks with state above 2 in the list.
      return releaseTaskList.stream().filter(p -> p.getState() > 2).collect(Collectors.toMap(p -> p.getUserId(), p -> p.getUserId()));
    }
    @Override
    public List<ReleaseTaskDto> getNoSubmitReleaseTaskList(List<ReleaseTaskDto> releaseTaskList) {
      return releaseTaskList.stream().filter(p -> p.getState() < 3).collect(Collectors.toList());
    }
    
    @Override
    public List<ReleaseTaskDto> getMarkingReleaseTaskList(List<ReleaseTaskDto> releaseTaskList) {
      // Matches exactly state 6, while getNoMarkingReleaseTaskList matches exactly 3, so tasks in
      // states 4 and 5 appear in neither list.
      return releaseTaskList.stream().filter(p -> p.getState() == 6).collect(Collectors.toList());
    }
    @Override
    public List<ReleaseTaskDto> getNoMarkingReleaseTaskList(List<ReleaseTaskDto> releaseTaskList) {
      return releaseTaskList.stream().filter(p -> p.getState() == 3).collect(Collectors.toList());
    }

    @Override
    public List<ReleaseTaskDto> getReleaseTaskList(List<Long> releaseIdList, Long studentId) {
      return releaseTaskBaseService.getReleaseTaskList(releaseIdList, studentId);
    }

    @Override
    public Long getClassLastSubjectWorkId(long classId, long subjectId, int moduleType, int objectType,
        long exceptWorkId) {
      return releaseBaseService.getClassLastSubjectWorkId(classId, subjectId, moduleType, objectType, exceptWorkId);
    }

    @Override
    public List<ModuleTypeNumberDto> queryStudentTask(StudentTaskListParam param) {
      return releaseTaskBaseService.queryStudentTask(param);
    }

}
