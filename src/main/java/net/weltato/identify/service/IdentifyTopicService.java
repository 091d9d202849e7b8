/*
 * Stores and queries recognized topics, each with an optional solving-detail row, and counts how
 * much students use recognition. addOne resolves the subject from its name, inserts the topic,
 * then inserts the detail under the new topic id. Query methods take DAO rows and add display
 * fields from the cache services: subject names, user names, avatars and class names. The usage
 * methods find a teacher's students through the teacher's classes and pass those ids to the DAO
 * queries. The class-level @Transactional means the writes made by one call commit or roll back
 * together.
 */
package net.weltato.identify.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;
import com.we.core.web.annotation.NotValid;
import com.we.service.ClassCacheUtilService;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.IdentifyUserDto;
import net.weltato.identify.dao.CaptureResultBaseDao;
import net.weltato.identify.dao.IdentifyTopicDao;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.dto.UsageRankDto;
import net.weltato.identify.param.IdentifyTopicParam;
import net.weltato.identify.param.IdentifyTopicSelectParam;
import net.weltato.identify.param.IdentifyTopicUpdateForm;
import net.weltato.identify.param.SolvingDetailParam;
import net.weltato.identify.param.UsageRankSelectParam;

import org.reflections.util.Utils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 识别的题目表 服务实现类
 * </p>
 *
 */
@Service
@Transactional
public class IdentifyTopicService extends DtoBaseService<IdentifyTopicDao,IdentifyTopicParam, IdentifyTopicDto> implements IIdentifyTopicService {

	/**
	 * Holds solving details in their own rows, keyed by topic id; addOne inserts into it and
	 * deleteBatchIdentify deletes from it.
	 */
	@Autowired
	SolvingDetailService solvingDetailServiceImpl;
	@Autowired
	CaptureResultBaseDao captureResultBaseDao;
	@Autowired
	IdentifyTopicDao identifyTopicDao;
	@Autowired
	UserCacheService userCacheService;
	@Autowired
	TermSubjectCacheService termSubjectCacheService;
	@Autowired
    ClassCacheUtilService classCacheUtilService;

	@Override
	public IdentifyTopicDto addOne(IdentifyTopicParam objectAdd) {
		IdentifyTopicDto add = null;
		if (!Utils.isEmpty(objectAdd.getSubjectName())) {
			List<SubjectDto> byName = termSubjectCacheService.getSubjectByName(objectAdd.getSubjectName());
			if (! Util.isEmpty(byName)) {
			    objectAdd.setSubjectId(byName.get(0).getId());
			}
		}
		SolvingDetailParam solvingDetailParam = null;
		if (!Util.isEmpty(objectAdd.getSolvingDetail())) {
			solvingDetailParam = new SolvingDetailParam().setDetail(objectAdd.getSolvingDetail()).setCoordinate(objectAdd.getCoordinate());
			solvingDetailParam.setCreaterId(objectAdd.getCreaterId());
		} else {
			// A topic with no solving detail is flagged with identifyEmpty = 1, and no detail row
			// is created later.
			objectAdd.setIdentifyEmpty(1);
		}
		// The topic is inserted before the detail because the detail row needs the topic's
		// generated id.
		add = super.add(objectAdd);
		if (!Util.isEmpty(solvingDetailParam)) {
			solvingDetailParam.setIdentifyId(add.getId());
			solvingDetailServiceImpl.addOne(solvingDetailParam);
		}

		return add;
	}

	/**
	 * Rows go straight to batchAdd, so there is no subject lookup, no identifyEmpty flag and no
	 * detail row, unlike addOne.
	 */
	public List<IdentifyTopicDto> addBatch(List<IdentifyTopicParam> objectAddList) {
		return super.batchAdd(objectAddList);
	}

	@Override
	public int updateOne(IdentifyTopicUpdateForm objectUpdate) {
		return super.update(objectUpdate);
	}

	public int updateBatch(List<IdentifyTopicUpdateForm> objectUpdateList) {
		return super.batchUpdate(objectUpdateList);
	}

	@Override
	public int delete(long id) {
		return super.delete(id);
	}

	public int delete(List<Long> idList) {
		return super.batchDelete(idList);
	}

	@Override
	public IdentifyTopicDto get(long id) {
		return super.get(id);
	}

	public List<IdentifyTopicDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<IdentifyTopicDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}

	/**
	 * The key "type" is the filter name the DAO list query reads.
	 */
	public List<IdentifyTopicDto> list(int type, Page page) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("type", type);
		return super.list(paramMap, page);
	}

	public List<IdentifyTopicDto> list(int type, String imgPath, Page page) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("type", type);
		// A null or empty imgPath adds no image filter, so every topic of that type is listed.
		if (!Util.isEmpty(imgPath)) {
			paramMap.put("imgPath", imgPath);
		}
		return super.list(paramMap, page);
	}

	/**
	 * The caller's Page is filled in and returned, so it carries both the paging input and the
	 * result list.
	 */
	public Page<IdentifyTopicDto> queryList(Page page, IdentifyTopicSelectParam param) {
		// Blank time bounds are sent to the query as null rather than as empty strings.
		if (Utils.isEmpty(param.getEndTime())){
			param.setEndTime(null);
		}
		if (Utils.isEmpty(param.getStartTime())){
			param.setStartTime(null);
		}
		List<IdentifyTopicDto> identifyTopicDtos = identifyTopicDao.queryList(param, page);
		identifyTopicDtos.forEach(identifyTopicDto -> {
			// A subjectId of null or 0 means no subject, so the name lookup is skipped.
			if (identifyTopicDto.getSubjectId() !=null && identifyTopicDto.getSubjectId()!= 0) {
				SubjectDto subjectDto = termSubjectCacheService.getSubject(identifyTopicDto.getSubjectId());
				if (subjectDto != null) {
					identifyTopicDto.setSubjectName(subjectDto.getName());
				}
			}
		});
		page.setList(identifyTopicDtos);
		return page;
	}

	@Override
	public boolean deleteBatchIdentify(List<Long> identifyId) {
		// The details are deleted even when no topic row matched. The boolean reflects only the
		// topic delete count, so it is true when at least one topic was removed.
		int i = identifyTopicDao.deleteBatchIdentify(identifyId);
		solvingDetailServiceImpl.deleteBatchDetail(identifyId);
		if (i > 0){
			return true;
		}
		return false;
	}

	/**
	 * Returns only subjects that the cache still knows, each with its name filled in.
	 */
	public List<net.weltato.identify.dto.SubjectDto> querySubject(Long userId,int type) {
		List<net.weltato.identify.dto.SubjectDto> subjectDtos = identifyTopicDao.querySubject(userId,type);
		// Entries whose subjectId is not found in the subject cache are dropped. Removing through
		// the iterator keeps the loop valid while the list shrinks.
		Iterator<net.weltato.identify.dto.SubjectDto> iterator = subjectDtos.iterator();
        while (iterator.hasNext()) {
            net.weltato.identify.dto.SubjectDto next = iterator.next();
            SubjectDto subjectDto = termSubjectCacheService.getSubject(next.getSubjectId());
            if (!Util.isEmpty(subjectDto)) {
                next.setSubjectName(subjectDto.getName());
            } else {
                iterator.remove();
            }
        }
		return subjectDtos;
	}

	@Override
	public int countStudentUsingToday(Long teacherId,Long subjectId,@NotValid String beginTime,@NotValid String endTime) {
	    List<Long> studentIds = getStudentIdByTeacherId(teacherId);
        if (Util.isEmpty(studentIds)) {
            return 0;
        }
        // Only when both bounds are blank is today's date used as both begin and end. If just one
        // is blank, it goes to the DAO unchanged.
        if (Utils.isEmpty(beginTime) && Utils.isEmpty(endTime)) {
            return identifyTopicDao.countStudentUsage(teacherId,studentIds,subjectId,DateUtil.nowDateString(), DateUtil.nowDateString());
        } else {
            return identifyTopicDao.countStudentUsage(teacherId,studentIds,subjectId,beginTime, endTime);
        }
	}

	/**
	 * Ranks students by usage. Each row gets the user's full name, avatar and a class name.
	 */
	public List<UsageRankDto> countStudentUsing(UsageRankSelectParam param, Page page) {
	    List<Long> studentIds = null;
	    // A holder is used because the lambda below cannot reassign a local variable.
	    AtomicReference<String> className = new AtomicReference<>();
	    // A classId of null or 0 means all students of the teacher's classes; otherwise only that
	    // class, whose name is used for every row.
	    if (param.getClassId() != null && param.getClassId() != 0) {
	        // With a class filter, only that class's students are ranked, even if the teacher is
	        // not in that class.
	        studentIds = userCacheService.list4ClassStudent(param.getClassId());
	        ClassDto classDto = classCacheUtilService.getClassDto(param.getClassId());
	        if (classDto != null) {
                className.set(classDto.getName());
            }
	    } else {
	        studentIds = getStudentIdByTeacherId(param.getTeacherId());
        }

	    // An empty student list returns an empty result without querying.
	    if (Util.isEmpty(studentIds)) {
            return new ArrayList<>();
        }
		// Paging is applied by the ranking query itself, over the chosen students only.
		List<UsageRankDto> usageRankDtos = identifyTopicDao.countStudentUsingRanking(param,studentIds,page);
		usageRankDtos.forEach(usageRankDto -> {
		    UserDetailDto userDetailDto = userCacheService.getUserDetailDto(usageRankDto.getUserId());
		    usageRankDto.setUserName(userDetailDto.getFullName());
		    usageRankDto.setAvatar(userDetailDto.getAvatar());
            // Without a class filter, each row is given the name of the student's first class.
            if (param.getClassId() == null || param.getClassId() == 0) {
                // The shared holder is cleared for each row, so a student with no class gets null
                // instead of the previous row's class name.
                className.set(null);
                Long[] classId = userCacheService.getUserClass(usageRankDto.getUserId());
                // For example, getUserClass returning [12, 30] labels the row with class 12's
                // name; an empty array leaves it null.
                if (classId.length > 0) {
                    ClassDto classDto = classCacheUtilService.getClassDto(classId[0]);
                    if (classDto != null) {
                        className.set(classDto.getName());
                    }
                }
            }
		    usageRankDto.setClassName(className.get());
        });
		return usageRankDtos;
	}

	@Override
	public List<IdentifyTopicDto> getIdentifyListByStudentIdAndType(IdentifyTopicSelectParam param) {
		// A new Page is passed because the caller supplies none; only the list is returned, not
		// paging info.
		return identifyTopicDao.queryList(param,new Page());
	}

	/**
	 * Collects the students of every class the teacher belongs to. distinct keeps a student in two
	 * classes once; for example, classes with students [5, 6] and [6, 7] give [5, 6, 7].
	 */
	private List<Long> getStudentIdByTeacherId(Long teacherId) {
        // A teacher with no classes gives an empty array, so this method returns an empty list.
        Long[] classId = userCacheService.getUserClass(teacherId);
        List<Long> studentIds = new ArrayList<>();
        for (int i = 0; i < classId.length; i++) {
            List<Long> list = userCacheService.list4ClassStudent(classId[i]);
            studentIds.addAll(list);
        }
        return studentIds.stream().distinct().collect(Collectors.toList());
    }

	/**
	 * Passes the students and time bounds to the DAO unchanged and returns its count.
	 */
	public long getIdentifyCountByStudentIds(List<Long> studentIds,String beginTime,String endTime) {
		return identifyTopicDao.getIdentifyCountByStudentIds(studentIds,beginTime,endTime);
	}

	/**
	 * Passes the students, time bounds and type to the DAO unchanged; there is no per-row
	 * enrichment here, unlike the ranking.
	 */
	public List<IdentifyUserDto> getIdentifyUsersByStudentIds(List<Long> studentIds, String beginTime, String endTime, int type) {
		return identifyTopicDao.getIdentifyUsersByStudentIds(studentIds,beginTime,endTime,type);
	}
}
