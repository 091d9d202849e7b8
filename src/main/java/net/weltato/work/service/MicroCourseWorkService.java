/*
 * Counts micro-lecture creations and views for a school, its classes or its subjects, within a
 * time window given as start and end strings. School, class and teacher membership comes from
 * captureResultBizService, and creation and view statistics come from the remote resource service.
 * Creation counts are tied to classes through their teachers: the teacher ids of all classes are
 * merged without repeats and queried once, and each class then sums the rows of its own teachers.
 * View counts arrive already tagged with class and subject and are only grouped and summed. The
 * list methods return null when a lookup step yields nothing; a list whose entries all sum to zero
 * comes back empty instead.
 */
package net.weltato.work.service;

import com.we.core.common.util.JsonUtil;
import com.we.core.redis.IRedisDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.classroom.ClassTeacherRelationDto;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.service.identify.ICaptureResultBizService;
import net.weltato.zhl.cloud.resource.dto.AssetStatisticsDto;
import net.weltato.zhl.cloud.resource.dto.UserLogStatisticsDto;
import net.weltato.zhl.cloud.resource.service.IResourceDubboCommonService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MicroCourseWorkService implements IMicroCourseWorkService {

    private static final Logger log = LoggerFactory.getLogger(MicroCourseWorkService.class);

    /**
     * Source of all counts; each public method makes one call to it per request.
     */
    @Autowired
    private IResourceDubboCommonService resourceDubboCommonService;
    @Autowired
    private ICaptureResultBizService captureResultBizService;
    @Autowired
    private IRedisDao redisDao;

    @Override
    public long getMicroLectureCountsBySchoolId(Long schoolId, Integer termId, String startTime, String endTime) {

        // With no teachers the remote count is not requested, and 0 is returned.
        List<Long> teacherIds=getTeacherIds(schoolId,termId);
        long result=0L;
        if(!CollectionUtils.isEmpty(teacherIds)){
            result=resourceDubboCommonService.getMicroLectureCountsByUserIds(teacherIds,startTime,endTime);
        }
        return result;
    }

    @Override
    public long getMicroLectureViewCountsBySchoolId(Long schoolId, Integer termId, String startTime, String endTime) {

        List<UserLogStatisticsDto> logList = qryViewCountByClass(schoolId, termId, startTime, endTime);
        // qryViewCountByClass already turns an empty result into null, and CollectionUtils.isEmpty
        // covers both cases.
        if (CollectionUtils.isEmpty(logList)) {
            return 0;
        }

        // Sums counts across all rows regardless of class or subject, e.g. rows with 3 and 4 give
        // 7.
        Long count = logList.stream().collect(Collectors.summingLong(UserLogStatisticsDto::getCount));

        return count;
    }

    private List<Long> getStudentIds(Long schoolId,Integer termId){
       return captureResultBizService.getStudentIdsBySchoolIdAndTermId(schoolId,termId);
    }

    private List<Long> getTeacherIds(Long schoolId,Integer termId) {
        return captureResultBizService.getTeacherIdsBySchoolIdAndTermId(schoolId,termId);
    }


    @Override
    public List<ClassUseNumDto> qryMicroLectureCountsByClass(Long schoolId, Integer termId, String startTime, String endTime,
                                                             int type) {
        //查学校下的所有的班级
        List<Long> classIdList = captureResultBizService.getClassIdsBySchoolId(schoolId, termId);

        // A null result here, rather than an empty list, is what callers see when the school and
        // term have no classes.
        if (CollectionUtils.isEmpty(classIdList)) {
            log.info("qryMicroLectureCountsByClass--当前学校学段下班级为空");
            return null;
        }

        //查班级下的多个老师
        List<ClassTeacherRelationDto> classTeacherList = captureResultBizService.qryTeacherIdOfClass(classIdList);

        log.info("qryMicroLectureCountsByClass--classTeacherList={}", JsonUtil.toJson(classTeacherList));

        if (CollectionUtils.isEmpty(classTeacherList)) {
            return null;
        }

        // A teacher listed in several classes is queried only once, because the set removes
        // repeats before the remote call.
        Set<Long> teacherIds = new HashSet<>();

        for (ClassTeacherRelationDto dto : classTeacherList) {
            teacherIds.addAll(dto.getTeacherIdList());
        }

        List<Long> teacherIdList = new ArrayList<>(teacherIds);

        List<UserLogStatisticsDto> assetList = qryCreateCountByClass(teacherIdList, startTime, endTime);

        log.info("qryMicroLectureCountsByClass--assetList={}", JsonUtil.toJson(assetList));

        if (CollectionUtils.isEmpty(assetList)) {
            return null;
        }

        List<ClassUseNumDto> resList = new ArrayList<>();

        //班级实际使用数
        if (type == 1) {

            for (ClassTeacherRelationDto dto : classTeacherList) {

                List<Long> teacherTemp = dto.getTeacherIdList();

                // Rows are matched to a class by user id, so a teacher in two classes adds to
                // both. With class A teachers [1, 2], class B teacher [2], and rows user 1 = 3 and
                // user 2 = 4, A gets 7 and B gets 4. Classes summing to 0 are left out.
                Long count = assetList.stream().filter(p -> teacherTemp.contains(p.getUserId()))
                        .collect(Collectors.summingLong(UserLogStatisticsDto::getCount));

                if (count == 0) {
                    continue;
                }

                ClassUseNumDto classDto = new ClassUseNumDto();
                classDto.setClassId(dto.getClassId());
                // intValue keeps only the low 32 bits, so a sum above Integer.MAX_VALUE does not
                // carry over unchanged.
                classDto.setCount(count.intValue());
                resList.add(classDto);
            }

        } else if (type == 2) {
            // Type 2 counts by subject. Rows with subject id 0 or below are dropped, the rest are
            // grouped per subject, and subjects summing to 0 are omitted. Entries follow the
            // grouping map's order, not the input order.
            assetList.stream().filter(p -> p.getSubjectId() > 0).collect(Collectors.groupingBy(p -> p.getSubjectId())).entrySet()
                    .forEach(entry -> {
                        ClassUseNumDto subjectDto = new ClassUseNumDto();
                        subjectDto.setSubjectId(entry.getKey());
                        Long count1 = entry.getValue().stream().collect(Collectors.summingLong(UserLogStatisticsDto::getCount));
                        subjectDto.setCount(count1.intValue());

                        if (count1 > 0) {
                            resList.add(subjectDto);
                        }
                    });
        } else {
            // Any type other than 1 or 2 yields one entry holding the grand total, with no class
            // or subject set.
            Long count = assetList.stream().collect(Collectors.summingLong(UserLogStatisticsDto::getCount));
            ClassUseNumDto dto = new ClassUseNumDto();
            dto.setCount(count.intValue());
            resList.add(dto);
        }

        return resList;
    }

    @Override
    public List<ClassUseNumDto> qryMicroLectureAllCountsByClass(List<Long> classIdList, String startTime, String endTime, int type) {
        // The caller supplies the class ids, so unlike qryMicroLectureCountsByClass no school
        // lookup happens, and an empty class list is passed straight on.
        List<ClassTeacherRelationDto> classTeacherList = captureResultBizService.qryTeacherIdOfClass(classIdList);
        log.info("qryMicroLectureCountsByClass--classTeacherList={}", JsonUtil.toJson(classTeacherList));
        if (CollectionUtils.isEmpty(classTeacherList)) {
            return null;
        }
        Set<Long> teacherIds = new HashSet<>();
        for (ClassTeacherRelationDto dto : classTeacherList) {
            teacherIds.addAll(dto.getTeacherIdList());
        }
        List<Long> teacherIdList = new ArrayList<>(teacherIds);
        // Counts come from qryCountsByUserIds as AssetStatisticsDto rows. They are matched to
        // classes by user id, as in qryMicroLectureCountsByClass.
        List<AssetStatisticsDto> assetList = resourceDubboCommonService.qryCountsByUserIds(teacherIdList, startTime, endTime);
        log.info("qryMicroLectureCountsByClass--assetList={}", JsonUtil.toJson(assetList));
        if (CollectionUtils.isEmpty(assetList)) {
            return null;
        }
        List<ClassUseNumDto> resList = new ArrayList<>();
        if (type == 1) {
            for (ClassTeacherRelationDto dto : classTeacherList) {
                List<Long> teacherTemp = dto.getTeacherIdList();
                Long count = assetList.stream().filter(p -> teacherTemp.contains(p.getUserId()))
                        .collect(Collectors.summingLong(AssetStatisticsDto::getCount));
                if (count == 0) {
                    continue;
                }
                ClassUseNumDto classDto = new ClassUseNumDto();
                classDto.setClassId(dto.getClassId());
                classDto.setCount(count.intValue());
                resList.add(classDto);
            }

        } else {
            // Every type other than 1 groups by subject here; this method has no grand-total
            // branch.
            assetList.stream().filter(p -> p.getSubjectId() > 0).collect(Collectors.groupingBy(p -> p.getSubjectId())).entrySet()
                    .forEach(entry -> {
                        ClassUseNumDto subjectDto = new ClassUseNumDto();
                        subjectDto.setSubjectId(entry.getKey());
                        Long count1 = entry.getValue().stream().collect(Collectors.summingLong(AssetStatisticsDto::getCount));
                        subjectDto.setCount(count1.intValue());
                        if (count1 > 0) {
                            resList.add(subjectDto);
                        }
                    });
        }
        return resList;
    }

    @Override
    public List<ClassUseNumDto> qryMicroLectureViewCountsByClass(Long schoolId, Integer termId, String startTime, String endTime,
                                                                 int type) {
        //查询当前学校下各班级的浏览数据
        List<UserLogStatisticsDto> logList = qryViewCountByClass(schoolId, termId, startTime, endTime);

        if (CollectionUtils.isEmpty(logList)) {
            return null;
        }

        List<ClassUseNumDto> respList = new ArrayList<>();

        if (type == 1) {
            // Type 1 groups view rows directly by the class id they carry, with no filter, so each
            // distinct class id in the logs gets its own entry if its sum is positive.
            logList.stream().collect(Collectors.groupingBy(p -> p.getClassId())).entrySet().forEach(entry -> {
                ClassUseNumDto dto = new ClassUseNumDto();
                dto.setClassId(entry.getKey());
                Long count = entry.getValue().stream().collect(Collectors.summingLong(UserLogStatisticsDto::getCount));
                dto.setCount(count.intValue());
                if (count > 0) {
                    respList.add(dto);
                }
            });
        } else {
            // Other types keep only rows with a positive subject id, as the creation counts do.
            logList.stream().filter(p -> p.getSubjectId() > 0).collect(Collectors.groupingBy(p -> p.getSubjectId())).entrySet()
                    .forEach(entry -> {
                        ClassUseNumDto dto = new ClassUseNumDto();
                        dto.setSubjectId(entry.getKey());
                        Long count = entry.getValue().stream().collect(Collectors.summingLong(UserLogStatisticsDto::getCount));
                        dto.setCount(count.intValue());
                        if (count > 0) {
                            respList.add(dto);
                        }
                    });
        }
        return respList;
    }

    /**
     * Turns an empty remote result into null, so callers test it with CollectionUtils.isEmpty,
     * which accepts null.
     */
    public List<UserLogStatisticsDto> qryViewCountByClass(Long schoolId, Integer termId, String beginTime, String endTime) {

        List<UserLogStatisticsDto> list = resourceDubboCommonService.qryViewCountByClass(schoolId, termId, beginTime, endTime);

        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list;
    }

    /**
     * Applies the same null-for-empty rule to the creation counts of the given teachers.
     */
    public List<UserLogStatisticsDto> qryCreateCountByClass(List<Long> userIds, String beginTime, String endTime) {

        List<UserLogStatisticsDto> list = resourceDubboCommonService.qryCreateCountByClass(userIds, beginTime, endTime);

        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list;
    }
}
