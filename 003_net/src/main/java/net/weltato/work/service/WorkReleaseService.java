/*
 * Publishes a work item to one or more classes through the release center, either at once or on a
 * schedule. release builds one add form per class; with no release time it attaches one task per
 * chosen student and raises the release's RELEASE counter, otherwise it stores the release id and
 * its time as yyyyMMddHHmmss in a Redis hash. timingReleaseTask later reads that hash, and for
 * each entry that isRepair reports as due it creates the student tasks, raises the counter and
 * removes the entry. repairRelease adds tasks for class students who have none, and
 * updateTimingReleaseTask rewrites a stored time after updating the release row.
 */
package net.weltato.work.service;

import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.ProductTypeEnum;
import com.we.base.release.enums.ReceiverTypeEnum;
import com.we.base.release.enums.SenderTypeEnum;
import com.we.base.release.param.ReleaseUpdate;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.biz.release.form.ReleaseBizAddForm;
import com.we.biz.release.form.ReleaseTaskBizAddForm;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.user.service.IUserClassService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;
import com.we.count.service.CountService;
import com.we.service.UserCacheService;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.work.form.DurationUtil;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.form.wrong.DateHelper;

import org.docx4j.convert.out.html.ListsToContentControls;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkReleaseService implements IWorkReleaseService {

    /**
     * The year is fixed when this singleton bean is built. timingReleaseTask can read another key
     * for a single run without replacing this one.
     */
    private String cacheKey = "workReleaseService_release_".concat(String.valueOf(DateHelper.formatDate(new Date(),"yyyy")));
    @Autowired
    private CountService countService;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private IUserClassService userClassService;
    @Autowired
    private IReleaseBizService releaseBizService;
    @Autowired
    private IReleaseBaseService releaseBaseService;
    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;
    @Autowired
    private IRedisDao redisDao;

    @Override
    public List<ReleaseDto> release(WorkRelaseBizForm form) {
        List<ReleaseBizAddForm> list = CollectionUtil.list();
        ReleaseBizAddForm releaseAddForm = null;
        for (long classId : form.getClassId()) {
            releaseAddForm = new ReleaseBizAddForm();
            addReleaseForm(form, classId, releaseAddForm);
            // 未设置发布时间时立即生成学生任务，否则留待定时发布
            if (Util.isEmpty(form.getReleaseTime())) {
                List<ReleaseTaskBizAddForm> releaseTaskBizAddForms = getReleaseTaskBizAddForms(form.getStudentList(),classId);
                releaseAddForm.setReleaseTaskBizAddFormList(releaseTaskBizAddForms);
            } else if (!Util.isEmpty(form.getStudentList())) {
                // 定时发布记下选中的学生，定时器只给他们发任务
                releaseAddForm.setExtend3(JsonUtil.toJson(form.getStudentList()));
            }
            list.add(releaseAddForm);
        }
        List<ReleaseDto> releaseDtos = CollectionUtil.list();
        if (!Util.isEmpty(list)) {
            // All classes go to the release service in one batch call, and each returned DTO
            // carries its own releaseFlag.
            releaseDtos = releaseBizService.addBatch(list);
            if (!Util.isEmpty(releaseDtos)) {
                Map<String, String> map = new HashMap<>();
                for (ReleaseDto releaseDto : releaseDtos) {
                    // Releases the service marked as failed are neither counted nor scheduled.
                    if (!releaseDto.isReleaseFlag()) {
                        continue;
                    }
                    // An immediate release adds the number of created tasks to its RELEASE
                    // counter. An immediate release that came back with no tasks also reaches the
                    // else branch, but the map is written only when a release time was given.
                    if (Util.isEmpty(form.getReleaseTime()) && !Util.isEmpty(releaseDto.getReleaseTaskDtoList())) {
                        countService.incr(releaseDto.getId(), CountTypeEnum.RELEASE.key(), releaseDto.getReleaseTaskDtoList().size());
                    } else {
                        map.put(String.valueOf(releaseDto.getId()), String.valueOf(DateHelper.formatDate(form.getReleaseTime(),
                                "yyyyMMddHHmmss")));
                    }
                }
                if (!Util.isEmpty(form.getReleaseTime()) && !Util.isEmpty(map)) {
                    // All scheduled releases of this call are written to the hash in one call, one
                    // field per release id.
                    redisDao.pipelineHmset(cacheKey, map);
                }
                    // This return is reached whenever addBatch returned any DTOs, even if every
                    // one of them is flagged as failed.
                    return releaseDtos;
            }
        }
        // The fallback covers an empty class id list or an empty result from addBatch.
        ReleaseDto rt = new ReleaseDto();
        rt.setReleaseFlag(false);
        rt.setReleaseMessage("此作业发布失败，请重新发布。");
        releaseDtos.add(rt);
        return releaseDtos;
    }

    /**
     * With no explicit student list, the missing students are those on the receiving class's
     * current roster who have no task for this release. For example, a roster of 1, 2, 3 with
     * tasks for 1 and 3 gives 2. When nobody is missing, the stored release is returned untouched.
     * An explicit list is still cut down to the roster, and an empty result throws. Unlike
     * timingReleaseTask, this method does not change the RELEASE counter.
     */
    public ReleaseDto repairRelease(ReleaseUpdate releaseUpdate) {
        ReleaseDto releaseDto = releaseBaseService.get(releaseUpdate.getId());
        if (Util.isEmpty(releaseUpdate.getStudentList())) {
            List<ReleaseTaskDto> releaseTaskDtoList = releaseTaskBaseService.findByReleaseId(releaseUpdate.getId());
            List<Long> collect = releaseTaskDtoList.parallelStream().map(p -> p.getUserId()).collect(Collectors.toList());
            List<Long> userDetailDtos = userClassService.list4Student(releaseDto.getReceiverId());
            List<Long> list = userDetailDtos.parallelStream().filter(p -> !collect.contains(p)).collect(Collectors.toList());
            if (list.isEmpty()) {
                return releaseDto;
            }
            releaseUpdate.setStudentList(list);
        }
        List<ReleaseTaskBizAddForm> releaseTaskBizAddForms = getReleaseTaskBizAddForms(releaseUpdate.getStudentList(),releaseDto.getReceiverId());
        releaseDto = releaseBizService.addBatchReleaseTask(releaseDto,releaseTaskBizAddForms);
        return releaseDto;
    }

    /**
     * The release row is updated first, and then the release's field in this bean's year hash is
     * set to the new time. timingReleaseTask compares that stored time, not the row, with the
     * current time.
     */
    public void updateTimingReleaseTask(ReleaseUpdate releaseUpdate) {
        releaseBaseService.update(releaseUpdate);
        Map<String, String> map = new HashMap<>();
        map.put(String.valueOf(releaseUpdate.getId()), String.valueOf(DateHelper.formatDate(releaseUpdate.getReleaseTime(),
                "yyyyMMddHHmmss")));
        redisDao.pipelineHmset(cacheKey, map);
    }

    /**
     * An empty argument makes the method first process the previous year's hash, by calling itself
     * once with that year, and then this bean's own key. A non-empty argument is used as the year
     * suffix of the hash to process, and it causes no further call.
     */
    public void timingReleaseTask(String timing) {
        // Scheduled releases still waiting in last year's hash are published as well.
        if (Util.isEmpty(timing)) {
            timingReleaseTask(String.valueOf(DateHelper.year() - 1));
        }
        // This local variable hides the field, so the reads and deletes below use the key chosen
        // for this run.
        final String cacheKey = Util.isEmpty(timing) ? this.cacheKey : "workReleaseService_release_".concat(timing);
        if (!Util.isEmpty(timing)) {
            ListsToContentControls.log.info("timingReleaseTask-cacheKey={}",cacheKey);
        }
        // The result is keyed by hash name, and the inner map goes from release id to stored time.
        Map<String, Map<String, String>> stringMapMap = redisDao.pipelineHmgetAll(cacheKey);
        ListsToContentControls.log.info("timingReleaseTask-stringMapMap={}",JsonUtil.toJson(stringMapMap));
        if (!Util.isEmpty(stringMapMap)) {
            Map<String, String> stringStringMap = stringMapMap.get(cacheKey);
            stringStringMap.entrySet().forEach(entry -> {
                String key = entry.getKey();
                if (!Util.isEmpty(key)) {
                    String value = entry.getValue();
                    // Entries that are not yet due stay in the hash for a later run.
                    boolean repair = isRepair(value);
                    if (repair) {
                        // The try sits inside the per-entry lambda, so a RuntimeException for one
                        // release is printed and the loop moves on. Because the field is deleted
                        // only after success, a failed entry is tried again on the next run. The
                        // same happens to an entry whose release can no longer be found.
                        try {
                        ReleaseDto releaseDto = releaseBaseService.get(Long.parseLong(key));
                        ListsToContentControls.log.info("timingReleaseTask-key={}",key);
                        if (!Util.isEmpty(releaseDto)) {
                            // The students chosen at release time; with none chosen, the whole
                            // current class roster receives tasks.
                            List<ReleaseTaskBizAddForm> releaseTaskBizAddForms = getReleaseTaskBizAddForms(JsonUtil.fromJsonAsList(Long.class, releaseDto.getExtend3()),releaseDto.getReceiverId());
                            ReleaseDto releaseDto1 = releaseBizService.addBatchReleaseTask(releaseDto, releaseTaskBizAddForms);
                            if(!Util.isEmpty(releaseDto1)){
                                // The counter grows by the number of task forms sent, not by
                                // anything the returned DTO reports.
                                countService.incr(releaseDto.getId(), CountTypeEnum.RELEASE.key(), releaseTaskBizAddForms.size());
                                redisDao.pipelineHdel(cacheKey, key);
                            }
                        }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * DateHelper.parseDate reads the stored value, and DurationUtil.repair compares it with the
     * current time. A value that cannot be parsed is printed and counts as not due, so it is
     * skipped on each run and stays in the hash.
     */
    public boolean isRepair(String value){
        boolean repair = false;
        try {
            repair = DurationUtil.repair(DateHelper.parseDate(value), new Date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return repair;
    }

    /**
     * The method starts from the class roster and keeps only ids that also appear in studentList,
     * when one is given. It then makes one task form per remaining student. If nobody remains, it
     * throws a business exception that names the class. For example, a roster of 1, 2, 3 with a
     * studentList of 4 leaves nobody and throws.
     */
    private List<ReleaseTaskBizAddForm> getReleaseTaskBizAddForms(List<Long> studentList, long classId) {
        List<Long> stuList = userClassService.list4Student(classId);
        if (!Util.isEmpty(studentList) && studentList.size() > 0) {
            stuList = saveStuList(stuList, studentList);
        }
        if (Util.isEmpty(stuList)) {
            throw ExceptionUtil.bEx("该班(" + classId + ")没有学生,发布失败");
        }
        return addReleaseTaskBizAddForms(stuList,0,0);
    }

    /**
     * 保存需要发布的学生
     *
     * @return
     */
    private List<Long> saveStuList(List<Long> stuList, List<Long> studentList) {
        // Roster order is kept, and chosen ids that are not on the roster are dropped. For
        // example, a roster of 5, 7, 9 with a choice of 9, 5, 11 gives 5, 9. The comparison p == s
        // unboxes each Long against the primitive s, so ids are compared by value.
        List<Long> newStuList = CollectionUtil.list();
        for (long s : stuList) {
            List<Long> collect = studentList.stream().filter(p -> p == s).collect(Collectors.toList());
            if (collect.size() > 0) {
                newStuList.add(s);
            }
        }
        return newStuList;
    }

    /**
     * 赋值ReleaseBizAddForm
     * @param form
     * @param classId
     */
    private void addReleaseForm(WorkRelaseBizForm form, long classId, ReleaseBizAddForm releaseAddForm) {
        releaseAddForm.setSenderId(form.getTeacherId()); // 发布中心的发布者就是作业中的老师
        releaseAddForm.setSenderType(SenderTypeEnum.PERSON.intKey());
        // The creator is the teacher when the teacher id is positive; otherwise it is the form's
        // current user.
        releaseAddForm.setCreaterId(form.getTeacherId()>0? form.getTeacherId(): releaseAddForm.getCurrentUserId());
        releaseAddForm.setReceiverId(classId);
        releaseAddForm.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
        releaseAddForm.setObjectId(form.getWorkId());
        releaseAddForm.setObjectType(form.getObjectType());
        releaseAddForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());

        releaseAddForm.setModuleType(form.getModuleType());

        // A missing release time means publish now, and a missing end time also defaults to now.
        releaseAddForm.setReleaseTime(form.getReleaseTime() == null ? new Date() : form.getReleaseTime());
        releaseAddForm.setEndTime(form.getEndTime() == null ? new Date() : form.getEndTime());

        releaseAddForm.setTermId(form.getTermId());
        releaseAddForm.setSubjectId(form.getSubjectId());
        // The work name and answer mode are stored in the generic extend fields. For scheduled
        // releases, release fills extend3 with the chosen students.
        releaseAddForm.setExtend1(form.getName());
        releaseAddForm.setExtend2(String.valueOf(form.getAnswerMode()));
    }

    /**
     * 封装ReleaseTaskBizAddForm
     * @param userIds
     * @return
     */
    private List<ReleaseTaskBizAddForm>addReleaseTaskBizAddForms(List<Long> userIds, int objectType,int moduleType){
        // Each form gets only the product type and the user id, and the output follows the order
        // of userIds.
        List<ReleaseTaskBizAddForm> releaseTaskBizAddFormList = CollectionUtil.list();
        ReleaseTaskBizAddForm releaseTaskBizAddForm = null;
        for(Long id: userIds){
            releaseTaskBizAddForm = new ReleaseTaskBizAddForm();
            releaseTaskBizAddForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
            releaseTaskBizAddForm.setUserId(id);
            releaseTaskBizAddFormList.add(releaseTaskBizAddForm);
        }
        return releaseTaskBizAddFormList;
    }

}
