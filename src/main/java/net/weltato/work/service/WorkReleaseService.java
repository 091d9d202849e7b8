/*
 * Publishes a work to one or more classes as releases that hold per-student tasks, and keeps
 * scheduled releases in a redis hash until a timer call publishes their tasks. release either
 * creates tasks at once and increments the release count, or writes each release id with its
 * formatted time into the hash named by cacheKey. timingReleaseTask later reads that hash, builds
 * tasks for entries that isRepair accepts, counts them and deletes the entry. repairRelease adds
 * missing tasks to an existing release, and updateTimingReleaseTask reschedules one. Every task
 * list comes from getReleaseTaskBizAddForms, which throws when a class yields no students.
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 类WorkReleaseService.java的实现描述：作业发布任务服务层
 *
 */
@Service
public class WorkReleaseService implements IWorkReleaseService
{

    /**
     * The hash name carries the year at the moment the bean is created and stays fixed afterwards;
     * release and updateTimingReleaseTask both write under it.
     */
    private String cacheKey = "workReleaseService_release_".concat(String.valueOf(DateHelper.formatDate(new Date(), "yyyy")));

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

    /**
     * Creates one release per class. Tasks are built only for an immediate release (no release
     * time). A scheduled release gets no tasks here; its id and time go into the redis hash for
     * the timer, and the chosen students into its extend3. A class with no matching students
     * throws before anything is saved.
     */
    @Override
    public List<ReleaseDto> release(WorkRelaseBizForm form)
    {

        List<ReleaseBizAddForm> list = CollectionUtil.list(new ReleaseBizAddForm[]{});
        ReleaseBizAddForm releaseAddForm = null;
        // One release form is built per class id, all sharing the same work, times and student
        // selection.
        for (long classId : form.getClassId()) {
            releaseAddForm = new ReleaseBizAddForm();
            addReleaseForm(form, classId, releaseAddForm);

            if (Util.isEmpty(form.getReleaseTime())) {
                List<ReleaseTaskBizAddForm> releaseTaskBizAddForms = getReleaseTaskBizAddForms(form.getStudentList(),
                        classId);
                releaseAddForm.setReleaseTaskBizAddFormList(releaseTaskBizAddForms);
            } else if (!Util.isEmpty(form.getStudentList())) {
                // 定时发布记下选中的学生，定时器只给他们发任务
                releaseAddForm.setExtend3(JsonUtil.toJson(form.getStudentList()));
            }

            list.add(releaseAddForm);
        }
        List<ReleaseDto> releaseDtos = CollectionUtil.list(new ReleaseDto[]{});
        if (!Util.isEmpty(list)) {

            // Saved as one batch; the loop below reads each returned DTO's releaseFlag and task
            // list.
            releaseDtos = releaseBizService.addBatch(list);


            if (!Util.isEmpty(releaseDtos)) {
                Map<String, String> map = new HashMap<>();

                for (ReleaseDto releaseDto : releaseDtos) {

                    // Releases the batch service marks as failed are neither counted nor
                    // scheduled, but are still returned to the caller.
                    if (!releaseDto.isReleaseFlag()) {
                        continue;
                    }

                    //立刻发布的累加发布计数
                    if (Util.isEmpty(form.getReleaseTime()) && !Util.isEmpty(releaseDto.getReleaseTaskDtoList())) {
                        // The count rises by the number of tasks created, e.g. a class with 30
                        // chosen students adds 30.
                        countService.incr(releaseDto.getId(), CountTypeEnum.RELEASE.key(),
                                releaseDto.getReleaseTaskDtoList().size());

                        continue;
                    }

                    //定时的先保存到redis，定时器来发布
                    map.put(String.valueOf(releaseDto.getId()),
                            String.valueOf(DateHelper.formatDate(form.getReleaseTime(), "yyyyMMddHHmmss")));
                }


                // Only scheduled publishing writes the hash, in one pipelined HMSET mapping every
                // successful release id to the same 14-digit yyyyMMddHHmmss string.
                if (!Util.isEmpty(form.getReleaseTime()) && !Util.isEmpty(map)) {
                    redisDao.pipelineHmset(cacheKey, map);
                }
                // Returned as soon as the batch gave back any DTO, even when every flag is false.
                return releaseDtos;
            }

        }

        // Reached when no class ids were given or the batch returned nothing; a single failed DTO
        // carries the retry message.
        ReleaseDto rt = new ReleaseDto();

        rt.setReleaseFlag(false);
        rt.setReleaseMessage("此作业发布失败，请重新发布。");
        releaseDtos.add(rt);

        return releaseDtos;

    }

    /**
     * With no student list, adds tasks only for the class's students who have none yet. If every
     * student already has a task, nothing is added.
     */
    public ReleaseDto repairRelease(ReleaseUpdate releaseUpdate)
    {
        // The release's receiver id is the class id, as set by addReleaseForm.
        ReleaseDto releaseDto = releaseBaseService.get(releaseUpdate.getId());

        if (Util.isEmpty(releaseUpdate.getStudentList())) {
            List<ReleaseTaskDto> releaseTaskDtoList = releaseTaskBaseService.findByReleaseId(releaseUpdate.getId());

            List<Long> collect = releaseTaskDtoList.parallelStream().map(p -> p.getUserId()).collect(Collectors.toList());
            List<Long> userDetailDtos = userClassService.list4Student(releaseDto.getReceiverId());

            // Example: class students 1, 2, 3 with existing tasks for 1 and 3 leave [2].
            List<Long> list = userDetailDtos.parallelStream().filter(p -> !collect.contains(p)).collect(Collectors.toList());
            if (list.isEmpty()) {
                return releaseDto;
            }
            releaseUpdate.setStudentList(list);

        }

        // A student list passed in is still intersected with the current class roster, so ids
        // outside the class are dropped.
        List<ReleaseTaskBizAddForm> releaseTaskBizAddForms = getReleaseTaskBizAddForms(
                releaseUpdate.getStudentList(), releaseDto.getReceiverId());

        return releaseBizService.addBatchReleaseTask(releaseDto, releaseTaskBizAddForms);
    }

    public void updateTimingReleaseTask(ReleaseUpdate releaseUpdate)
    {
        // The release row is updated first; the HMSET then overwrites any earlier time stored for
        // the same id under this year's hash.
        releaseBaseService.update(releaseUpdate);
        Map<String, String> map = new HashMap<>();

        //定时发布的需要保存到缓存
        map.put(String.valueOf(releaseUpdate.getId()),
                String.valueOf(DateHelper.formatDate(releaseUpdate.getReleaseTime(), "yyyyMMddHHmmss")));

        redisDao.pipelineHmset(cacheKey, map);
    }

    public void timingReleaseTask(String timing)
    {
        // Scheduled releases still waiting in last year's hash are published as well.
        if (Util.isEmpty(timing)) {
            timingReleaseTask(String.valueOf(DateHelper.year() - 1));
        }
        // A non-empty timing selects the hash name for this call only.
        final String hashKey = Util.isEmpty(timing) ? cacheKey : "workReleaseService_release_".concat(timing);
        // The result is keyed by hash name, so the inner field map is fetched with the same key.
        Map<String, Map<String, String>> stringMapMap = redisDao.pipelineHmgetAll(hashKey);

        if (!Util.isEmpty(stringMapMap)) {
            Map<String, String> stringStringMap = stringMapMap.get(hashKey);
            stringStringMap.entrySet().forEach(entry -> {
                String key = entry.getKey();

                if (!Util.isEmpty(key)) {
                    String value = entry.getValue();
                    // Entries whose time fails to parse or that isRepair rejects stay in the hash
                    // for a later call.
                    boolean repair = isRepair(value);

                    if (repair) {
                        //修复任务
                        try {
                        // Hash fields are release ids as strings; a non-numeric field throws
                        // NumberFormatException, which the catch below handles.
                        ReleaseDto releaseDto = releaseBaseService.get(Long.parseLong(key));
                        if (!Util.isEmpty(releaseDto)) {
                            // The students chosen at release time; with none chosen, every student
                            // in the class.
                            List<ReleaseTaskBizAddForm> releaseTaskBizAddForms = getReleaseTaskBizAddForms(
                                    JsonUtil.fromJsonAsList(Long.class, releaseDto.getExtend3()), releaseDto.getReceiverId());
                            ReleaseDto releaseDto1 = releaseBizService.addBatchReleaseTask(releaseDto,
                                    releaseTaskBizAddForms);

                            // The entry is deleted only after tasks were added, so a failed
                            // attempt stays in the hash and is tried again on the next call.
                            if (!Util.isEmpty(releaseDto1)) {
                                countService.incr(releaseDto.getId(), CountTypeEnum.RELEASE.key(), releaseTaskBizAddForms.size());
                                redisDao.pipelineHdel(hashKey, key);
                            }
                        }
                        } catch (RuntimeException e) {
                            // A failure on one entry is printed and processing moves on to the
                            // next entry.
                            e.printStackTrace();
                        }

                    }

                }
            });
        }


    }

    public boolean isRepair(String value)
    {
        boolean repair = false;
        try {
            // The stored string is parsed and passed with the current time to DurationUtil.repair;
            // a ParseException leaves the result false.
            repair = DurationUtil.repair(DateHelper.parseDate(value), new Date());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return repair;
    }

    /**
     * 获取小任务车列表
     *
     * @param studentList 学生列表的长度为零或为null为班级的所有任务
     */
    private List<ReleaseTaskBizAddForm> getReleaseTaskBizAddForms(List<Long> studentList, long classId)
    {
        // The roster is always loaded, even when a selection is given, because the selection is
        // intersected with it.
        List<Long> stuList = userClassService.list4Student(classId);

        if (!Util.isEmpty(studentList) && studentList.size() > 0) {
            stuList = saveStuList(stuList, studentList);
        }
        // An empty result, from an empty class or from a selection with no class members, aborts
        // with a business exception naming the class id.
        if (Util.isEmpty(stuList)) {
            throw ExceptionUtil.bEx("该班(" + classId + ")没有学生,发布失败");
        }

        return addReleaseTaskBizAddForms(stuList, 0, 0);
    }

    /**
     * 获取状态发布的学生列表
     * @param stuList
     * @param studentList
     * @return
     */
    private List<Long> saveStuList(List<Long> stuList, List<Long> studentList)
    {
        // Keeps roster order and only the roster ids found in the selection: roster [1, 2, 3] with
        // selection [3, 9] gives [3]; each roster id scans the whole selection.
        List<Long> newStuList = CollectionUtil.list(new Long[]{});

        for (Long l : stuList) {
            long s = l;
            // p == s unboxes p and compares by value, so Long values outside the small-integer
            // cache still match.
            List<Long> collect = studentList.stream().filter(p -> p == s).collect(Collectors.toList());
            if (collect.size() > 0) {
                newStuList.add(s);
            }
        }
        return newStuList;
    }

    /**
     * 组装作业发布的选项
     *
     * @param form
     * @param classId
     * @param releaseAddForm
     */
    private void addReleaseForm(WorkRelaseBizForm form, long classId, ReleaseBizAddForm releaseAddForm)
    {
        releaseAddForm.setSenderId(form.getTeacherId());
        releaseAddForm.setSenderType(SenderTypeEnum.PERSON.intKey());
        // A teacher id of zero or less falls back to the form's current user as creator.
        releaseAddForm.setCreaterId(form.getTeacherId() > 0 ? form.getTeacherId() : releaseAddForm.getCurrentUserId());
        releaseAddForm.setReceiverId(classId);
        releaseAddForm.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
        releaseAddForm.setObjectId(form.getWorkId());
        releaseAddForm.setObjectType(form.getObjectType());
        releaseAddForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
        releaseAddForm.setModuleType(form.getModuleType());
        // A missing release or end time defaults to now, so the stored release time alone cannot
        // tell an immediate release from a scheduled one; release decides that from the form.
        releaseAddForm.setReleaseTime(form.getReleaseTime() == null ? new Date() : form.getReleaseTime());
        releaseAddForm.setEndTime(form.getEndTime() == null ? new Date() : form.getEndTime());
        releaseAddForm.setTermId(form.getTermId());
        releaseAddForm.setSubjectId(form.getSubjectId());

        releaseAddForm.setExtend1(form.getName());

        // The answer mode is stored as text, e.g. 2 becomes "2".
        releaseAddForm.setExtend2(String.valueOf(form.getAnswerMode()));
    }

    private List<ReleaseTaskBizAddForm> addReleaseTaskBizAddForms(List<Long> userIds, int objectType, int moduleType)
    {
        List<ReleaseTaskBizAddForm> releaseTaskBizAddFormList = CollectionUtil.list(new ReleaseTaskBizAddForm[]{});
        ReleaseTaskBizAddForm releaseTaskBizAddForm = null;
        for (Long id : userIds) {
            releaseTaskBizAddForm = new ReleaseTaskBizAddForm();
            // Only the product type and user id are set on each task form.
            releaseTaskBizAddForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
            releaseTaskBizAddForm.setUserId(id);
            releaseTaskBizAddFormList.add(releaseTaskBizAddForm);
        }
        return releaseTaskBizAddFormList;
    }

}
