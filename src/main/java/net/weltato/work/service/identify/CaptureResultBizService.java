/*
 * Gives school-level statistics for one term by first resolving the school's class ids and then
 * asking the capture, wrong-question, identify and relation services for per-class or per-user
 * figures. getClassIdsBySchoolId is shared by almost every method and caches its result in Redis
 * for three hours. The class-to-member lists built by coverClassTeacherRelationDto feed
 * getIdentifyCountBySchoolIdOfClass, which sums per-user identify counts per class.
 */
package net.weltato.work.service.identify;

import com.we.base.classes.dto.ClassDto;
import com.we.base.relation.dto.RelationDto;
import com.we.base.relation.param.unilateral.ObjectIdListExtendParam;
import com.we.base.relation.service.IRelationUnilateralBaseService;
import com.we.core.common.util.JsonUtil;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.service.ClassCacheUtilService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.IdentifyUserDto;
import net.weltato.business.matching.dto.classroom.ClassTeacherRelationDto;
import net.weltato.identify.service.ICaptureResultsBaseService;
import net.weltato.identify.service.IDownQuestionsBaseService;
import net.weltato.identify.service.IdentifyTopicService;
import net.weltato.report.dto.ClassUseNumDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class CaptureResultBizService implements ICaptureResultBizService {

    private static final Logger log =
            LoggerFactory.getLogger(CaptureResultBizService.class);

    @Autowired
    private ClassCacheUtilService classCacheUtilService;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private IDownQuestionsBaseService downQuestionsBaseService;
    @Autowired
    private ICaptureResultsBaseService captureResultsBaseService;
    @Autowired
    private IdentifyTopicService identifyTopicServiceImpl;
    @Autowired
    private IRelationUnilateralBaseService relationUnilateralBaseService;
    @Autowired
    private IRedisDao redisDao;

    @Override
    public List<Long> getClassIdsBySchoolId(Long schoolId, int termId) {
        // The cache key combines the school and term. For example, school 7 and term 3 give
        // "CaptureResultBizService_getClassIdsBySchoolId_7_3".
        String redisKey = "CaptureResultBizService_getClassIdsBySchoolId_" + schoolId + "_" + termId;
        String classIdsJson = redisDao.get(redisKey);
        // Any non-empty cached JSON is trusted, including "[]". A school that has classes, but
        // none in this term, is therefore served an empty list from cache until the entry expires.
        if (!StringUtils.isEmpty(classIdsJson)) {
            return JsonUtil.fromJsonAsList(Long.class, classIdsJson);
        }
        List<ClassDto> classDtos = classCacheUtilService.listClassDto(schoolId);
        List<Long> classIds = new ArrayList<>();
        // Nothing is cached when the school has no classes at all, so such schools hit the class
        // service on every call.
        if (!classDtos.isEmpty()) {
            classIds = classDtos.stream().filter(p -> p.getTermId() == termId).map(ClassDto::getId).collect(Collectors.toList());
            // The value is kept for 3 * 60 * 60 = 10800 seconds. It is set only if the key is
            // absent, so concurrent first calls do not overwrite each other.
            redisDao.setNxAndExpire(redisKey, JsonUtil.toJson(classIds), 3 * 60 * 60);
        }
        return classIds;

    }

    @Override
    public List<ClassUseNumDto> getCaptureReportCountBySchoolId(Long schoolId, int termId, String beginTime, String endTime, Integer categoryType) {
        List<Long> classIds = getClassIdsBySchoolId(schoolId, termId);
        List<ClassUseNumDto> result = new ArrayList<>();
        // The count query is skipped when there are no classes, and an empty list is returned
        // instead.
        if (!CollectionUtils.isEmpty(classIds)) {
            result = captureResultsBaseService.getIdentifyCountByClassIds(classIds, beginTime, endTime, 1, categoryType);
        }
        return result;
    }

    @Override
    public List<Long> getStudentIdsBySchoolIdAndTermId(Long schoolId, int termId) {
        // A HashSet removes students who belong to several classes. The returned list has no
        // defined order.
        Set<Long> studentId = new HashSet<>();
        for (Long classId : getClassIdsBySchoolId(schoolId, termId)) {
            studentId.addAll(userCacheService.list4ClassStudent(classId));
        }
        return new ArrayList<>(studentId);
    }

    @Override
    public long getWrongReportCountBySchoolId(Long schoolId, int termId, String beginTime, String endTime) {
        List<Long> classIds = getClassIdsBySchoolId(schoolId, termId);
        long result = 0;
        // Returns 0 without querying when the school has no classes in the term.
        if (!CollectionUtils.isEmpty(classIds)) {
            result = downQuestionsBaseService.getDownQuestionsCountByClasses(classIds, beginTime, endTime);
        }
        return result;
    }

    @Override
    public List<Long> getTeacherIdsBySchoolIdAndTermId(Long schoolId, int termId) {
        Set<Long> teacherId = new HashSet<>();
        for (Long classId : getClassIdsBySchoolId(schoolId, termId)) {
            teacherId.addAll(userCacheService.list4ClassTeacher(classId));
        }
        return new ArrayList<>(teacherId);
    }


    /**
     * Same union-and-dedupe pattern as the student and teacher lookups, but over all users of each
     * class. getIdentifyCountBySchoolId uses it as its user set.
     */
    public List<Long> getUserIdsBySchoolIdAndTermId(Long schoolId, int termId) {
        Set<Long> userId = new HashSet<>();
        for (Long classId : getClassIdsBySchoolId(schoolId, termId)) {
            userId.addAll(userCacheService.list4ClassUser(classId));
        }
        return new ArrayList<>(userId);
    }

    @Override
    public List<ClassUseNumDto> getWrongReportCountBySchoolIdOfClass(Long schoolId, int termId, String beginTime,
                                                                     String endTime) {
        List<Long> classIds = getClassIdsBySchoolId(schoolId, termId);
        // Unlike the sibling count methods, this one passes the class list on without an empty
        // check.
        List<ClassUseNumDto> result = downQuestionsBaseService.getDownQuestionsCountByClassesOfClass(classIds, beginTime,
                endTime);
        return result;
    }

    @Override
    public long getIdentifyCountBySchoolId(Long schoolId, int termId, String beginTime, String endTime) {
        List<Long> userIds = getUserIdsBySchoolIdAndTermId(schoolId, termId);
        long result = identifyTopicServiceImpl.getIdentifyCountByStudentIds(userIds, beginTime, endTime);
        return result;
    }

    @Override
    public List<ClassTeacherRelationDto> qryTeacherIdOfClass(List<Long> classIdList) {
        // The numeric and string arguments are fixed values passed straight to the relation
        // parameter.
        ObjectIdListExtendParam param = new ObjectIdListExtendParam(classIdList, 1, 1, 1, "", "", 0L, 0L);

        List<RelationDto> relationDtoList = relationUnilateralBaseService.qryTeacherIdOfClass(param);
        log.info("getTeacherIdsBySchoolIdAndTermId---relationDtoList={}", JsonUtil.toJson(relationDtoList));
        // Returns null rather than an empty list when no relation exists, so callers must
        // null-check.
        if (CollectionUtils.isEmpty(relationDtoList)) {
            return null;
        }

        List<ClassTeacherRelationDto> classTeacherList = this.coverClassTeacherRelationDto(relationDtoList);

        return classTeacherList;
    }


    public List<ClassTeacherRelationDto> qryUserIdOfClass(List<Long> classIdList) {
        ObjectIdListExtendParam param = new ObjectIdListExtendParam(classIdList, 1, 1, 1, "", "", 0L, 0L);

        // Same as qryTeacherIdOfClass, but it asks for user relations of the classes. It also
        // returns null when nothing is found.
        List<RelationDto> relationDtoList = relationUnilateralBaseService.qryUserIdOfClass(param);
        log.info("qryUserIdOfClass---relationDtoList={}", JsonUtil.toJson(relationDtoList));
        if (CollectionUtils.isEmpty(relationDtoList)) {
            return null;
        }

        List<ClassTeacherRelationDto> classTeacherList = this.coverClassTeacherRelationDto(relationDtoList);

        return classTeacherList;
    }

    /**
     * 按班级返回指定时间范围内的识别数量集合
     * @param schoolId
     * @param termId
     * @param beginTime
     * @param endTime
     * @param type      3-按班级汇总用户数量
     * @return
     */
    @Override
    public List<ClassUseNumDto> getIdentifyCountBySchoolIdOfClass(Long schoolId, int termId, String beginTime,
                                                                  String endTime, int type) {
        // Users are gathered per class, pooled into one distinct id set for a single count query,
        // and then, when type is 3, split back out per class. Returns null when no class has users
        // or when no user has any identify record.
        List<Long> classIdList = getClassIdsBySchoolId(schoolId, termId);
        List<ClassTeacherRelationDto> classTeacherList = this.qryUserIdOfClass(classIdList);
        log.info("qryMicroLectureCountsByClass--classTeacherList={}", JsonUtil.toJson(classTeacherList));
        if (CollectionUtils.isEmpty(classTeacherList)) {
            return null;
        }
        Set<Long> teacherIds = new HashSet<>();
        for (ClassTeacherRelationDto dto : classTeacherList) {
            teacherIds.addAll(dto.getTeacherIdList());
        }
        List<Long> teacherIdList = new ArrayList<>(teacherIds);
        List<IdentifyUserDto> assetList = identifyTopicServiceImpl.getIdentifyUsersByStudentIds(teacherIdList,
                beginTime, endTime, type);
        log.info("qryMicroLectureCountsByClass--assetList={}", JsonUtil.toJson(assetList));
        if (CollectionUtils.isEmpty(assetList)) {
            return null;
        }
        List<ClassUseNumDto> identifyList = new ArrayList<>();
        // In the type 3 branch, each class total is the sum of the counts of its own members. For
        // example, class A with users {1,2} and class B with users {2,3}, where user 1 has 4, user
        // 2 has 1 and user 3 has 0, give A=5 and B=1. A user in two classes counts toward both.
        if (type == 3) {//若为班级拥有资源的去重数小计，需要设置数据结构
            for (ClassTeacherRelationDto dto : classTeacherList) {
                List<Long> teacherTemp = dto.getTeacherIdList();//取用户id列表交集
                Long count = assetList.stream().filter(p -> teacherTemp.contains(p.getUserId())).collect(Collectors.summingLong(IdentifyUserDto::getCount));
                // Classes whose members have no identify records are left out of the result
                // instead of appearing with 0.
                if (count == 0) {
                    continue;//若交集为0，跳出本次循环
                }
                ClassUseNumDto classDto = new ClassUseNumDto();
                classDto.setClassId(dto.getClassId());
                // The long sum is narrowed to int for ClassUseNumDto.
                classDto.setCount(count.intValue());
                identifyList.add(classDto);
            }
        } else {//否则，直接按IdentifyUserDto转换
            // Any other type converts the per-user records directly into ClassUseNumDto, without
            // grouping them by class.
            identifyList = BeanTransferUtil.toList(assetList, ClassUseNumDto.class);
        }
        return identifyList;
    }

    @Override
    public Map<Long, List<Long>> getTeacherIdsMapBySchoolIdAndTermId(Long schoolId, int termId) {
        Map<Long, List<Long>> classIdMap = new HashMap<>();
        for (Long classId : getClassIdsBySchoolId(schoolId, termId)) {
            Set<Long> teacherId = new HashSet<>();
            teacherId.addAll(userCacheService.list4ClassTeacher(classId));
            classIdMap.put(classId, new ArrayList<>(teacherId));
        }
        return classIdMap;
    }

    /**
     * 返回List<ClassTeacherRelationDto>格式的数据，并把相同slaveId中的例如masterId为teacherId的数据放入同一个ClassTeacherRelationDto的List集合中
     *
     * @param relationDtoList
     * @return
     */
    private List<ClassTeacherRelationDto> coverClassTeacherRelationDto(List<RelationDto> relationDtoList) {
        // Groups relations by slaveId, which becomes the class id, and collects their masterIds in
        // input order without removing duplicates. The grouping map has no defined key order, so
        // the order of classes in the result is not fixed.
        List<ClassTeacherRelationDto> classTeacherList = new ArrayList<>();
        relationDtoList.stream().collect(Collectors.groupingBy(p -> p.getSlaveId())).entrySet()
                .forEach(entry -> {
                    ClassTeacherRelationDto dto = new ClassTeacherRelationDto();
                    List<Long> teacherIdList = entry.getValue().stream().map(p -> p.getMasterId())
                            .collect(Collectors.toList());
                    dto.setClassId(entry.getKey());
                    dto.setTeacherIdList(teacherIdList);
                    classTeacherList.add(dto);
                });
        return classTeacherList;
    }

}
