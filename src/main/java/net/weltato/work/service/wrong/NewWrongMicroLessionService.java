/*
 * Keeps a cached list of unread micro-lesson asset ids for each student and subject. When a
 * micro-lesson is tied to a question, every student who got that question wrong in the given
 * classes has the asset id appended to their cache entry. addMicroLessionByShareRangeAndWrong
 * turns a share scope (one school, or an area code covering many schools) into classes. It drops
 * the sharing teacher's own classes, pushes the lesson through addMicroLessionByWrongQuestion, and
 * then stores a share record. list and listAll read the entries back with duplicates removed, and
 * clear deletes one entry.
 */
package net.weltato.work.service.wrong;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.param.ClassOrganizationIdListParam;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.common.constant.WrongCacheConstant;
import com.we.base.common.enums.ShareRangeEnum;
import com.we.base.organization.dto.OrganizationDto;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.work.dto.question.QuestionUnionPrimaryKey;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.service.IWrongBizService;
import net.weltato.work.service.IWrongWorkService;
import net.weltato.wrong.dto.StudentSubjectNewWrongMicrolessionDto;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongMicrolectureDto;
import net.weltato.wrong.entity.MicrolectureShareEntity;
import net.weltato.wrong.service.IMicrolectureShareBaseService;
import net.weltato.wrong.service.INewWrongMicroLessionService;
import net.weltato.wrong.service.IWrongMicrolectureBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class NewWrongMicroLessionService implements INewWrongMicroLessionService {

	@Autowired
	IRedisDao redisDao;

	@Autowired
	IWrongBizService wrongBizService;

	@Autowired
	IClassBaseService classBaseService;

	@Autowired
	IWrongWorkService wrongWorkService;

	@Autowired
	UserCacheService userCacheService;
	
	/**
	 * Finds the teacher's micro-lesson record that links an asset to its wrong question and wrong
	 * id.
	 */
	@Autowired
	IWrongMicrolectureBaseService wrongMicrolectureBaseService;
	
	@Autowired
	IMicrolectureShareBaseService microlectureShareBaseService;

	/**
	 * 查找班级中做错该题的学生，将微课放到这些学生的未读缓存中
	 */
	@Async
	public void addMicroLessionByWrongQuestion(long subjectId, long assetId, long questionId, int questionType,
			List<Long> classIds) {

		// Wrong-book entries are filtered by question id, question type and the target classes;
		// the creator id of each entry is used as the student id.
		WrongBizListForm listForm = new WrongBizListForm();
		listForm.setQuestionId(questionId);
		listForm.setQuestionType(questionType);
		listForm.setClassIds(classIds);

		List<WrongBookDto> tempList = wrongBizService.listStudentWrongs(listForm);
		if (Util.isEmpty(tempList)) {
			return;
		}
		// distinct ensures a student with several wrong entries for the question is updated only
		// once.
		List<Long> studentIds = tempList.stream().map(p -> p.getCreaterId()).distinct()
				.collect(Collectors.toList());

		List<Long> studentNureadNewMicroLessionList = null;
		for (Long studentId : studentIds) {

			String key = WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(studentId, subjectId);

			// A missing or empty cache entry starts a fresh list.
			studentNureadNewMicroLessionList = RedisDaoUtil.getObjectListValue(redisDao, key, Long.class);
			if (Util.isEmpty(studentNureadNewMicroLessionList)) {
				studentNureadNewMicroLessionList = CollectionUtil.list();
			}

			// The asset is appended only if it is absent, and only then is the whole list
			// rewritten as JSON, so pushing the same lesson again causes no write.
			if (!studentNureadNewMicroLessionList.contains(assetId)) {
				studentNureadNewMicroLessionList.add(assetId);
				RedisDaoUtil.setKeyValueDisk(redisDao, key, JsonUtil.toJson(studentNureadNewMicroLessionList));
			}
		}

	}

	/**
	 * 按分享范围找到相关班级，把微课推送给做错题的学生，并记录分享
	 */
	@Override
	@Async
	public void addMicroLessionByShareRangeAndWrong(long subjectId, long assetId, long teacherId, int scopeType,
			String scopeId, long shareId) {
		
		WrongMicrolectureDto condition= new WrongMicrolectureDto();
		condition.setAssetId(assetId);
		condition.setCreaterId(teacherId);
		
		// Without a micro-lesson record for this asset and teacher, there is nothing to push or
		// share.
		List<WrongMicrolectureDto> wrongMicrolectureDtos= wrongMicrolectureBaseService.listAll(condition);
		if(Util.isEmpty(wrongMicrolectureDtos))
		{
			return;
		}
		
		// Only the first record supplies the wrong id and the question; if the asset is linked to
		// several records, the others are ignored.
		long wrongId = wrongMicrolectureDtos.get(0).getWrongId();
		QuestionUnionPrimaryKey question = new QuestionUnionPrimaryKey(wrongMicrolectureDtos.get(0).getQuestionId(), wrongMicrolectureDtos.get(0).getQuestionType());

		ShareRangeEnum scopeTypeEnum = EnumUtil.get(ShareRangeEnum.class, scopeType);
		List<Long> schools = new ArrayList<>();
		// SCHOOL treats scopeId as a single school id, while PROVINCE, CITY and AREA treat it as
		// an area code and collect its schools; any other scope leaves the school list empty.
		switch (scopeTypeEnum) {
		case SCHOOL:
			schools.add(Long.parseLong(scopeId));
			break;
		case PROVINCE:
		case CITY:
		case AREA:
			List<OrganizationDto> list = userCacheService.listSchoolByAreaCode(scopeId);
			if (!Util.isEmpty(list)) {
				schools = list.stream().map(p -> p.getId()).collect(Collectors.toList());
			}
			break;
		default:
			break;
		}

		List<ClassDto> classDtos = classBaseService.listByOrganizationIds(new ClassOrganizationIdListParam(schools));
		if (!Util.isEmpty(classDtos)) {
			
			// The teacher's own classes are removed, so the push reaches only the other classes in
			// the scope.
			Long[] classArrays= userCacheService.getUserClass(teacherId);
			if(null!=classArrays&&classArrays.length>0)
			{
				List<Long> classArrayIds= Arrays.asList(classArrays);
				classDtos= classDtos.stream().filter(p->!classArrayIds.contains(p.getId())).collect(Collectors.toList());
			}
			
			List<Long> classIds = classDtos.stream().map(p -> p.getId()).collect(Collectors.toList());
			// This is called on this rather than through the Spring proxy, so it runs on the
			// thread already running this async method.
			addMicroLessionByWrongQuestion(subjectId, assetId, question.getQuestionId(), question.getQuestionType(), classIds);
		}

		//根据错题ID、资源ID、学科、问题类型，创建新的分享对象
		if (wrongId == 0) {
			// A zero wrong id skips saving the share record, although the push above has already
			// run.
			return;
		}
				
		MicrolectureShareEntity microlectureShareDto = new MicrolectureShareEntity();
		microlectureShareDto.setWrongId(wrongId);
		microlectureShareDto.setAssetId(assetId);
		microlectureShareDto.setDeleteMark(false);
		microlectureShareDto.setQuestionId(question.getQuestionId());
		microlectureShareDto.setQuestionType(question.getQuestionType());
		microlectureShareDto.setScopeType(scopeType);
		microlectureShareDto.setShareId(shareId);
		microlectureShareDto.setScopeId(scopeId);
		microlectureShareDto.setCreaterId(teacherId);
		// The record stores the scope type, scope id and share id as given, with deleteMark set to
		// false.
		microlectureShareBaseService.add(microlectureShareDto);
	}

	/**
	 * 清除当前学生下科目微课的内容
	 * 
	 */
	@Override
	public void clear(long studentId, long subjectId) {

		String key = WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(studentId, subjectId);
		// The key is deleted only after exists confirms it, so a student with no cached lessons is
		// a no-op.
		if (redisDao.exists(key)) {
			redisDao.del(key);
		}

	}

	/**
	 * 返回当前学生下科目的微课
	 * 
	 */
	@Override
	public List<Long> list(long studentId, long subjectId) {

		String key = WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(studentId, subjectId);
		return getListByKey(key);
	}

	/**
	 * 读取缓存中的微课ID并去重
	 * @param key
	 * @return
	 */
	public List<Long> getListByKey(String key) {

		// Stored lists are deduplicated on read, and a missing or empty value yields an immutable
		// empty list.
		List<Long> list = RedisDaoUtil.getObjectListValue(redisDao, key, Long.class);

		return !Util.isEmpty(list) ? list.stream().distinct().collect(Collectors.toList())
				: Collections.<Long>emptyList();

	}

	/**
	 * 返回当前学生所有的索引
	 * 
	 */
	@Override
	public List<StudentSubjectNewWrongMicrolessionDto> listAll(long studentId) {

		// This key is the per-student prefix, and the pattern prefix* finds every subject entry
		// for that student.
		String key = WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(studentId);
		Set<String> keys = redisDao.keys(key.concat("*"));
		List<StudentSubjectNewWrongMicrolessionDto> result = new ArrayList<>();
		StudentSubjectNewWrongMicrolessionDto dto = null;
		if (!Util.isEmpty(keys)) {
			List<Long> list = null;
			for (String k : keys) {
				list = getListByKey(k);
				dto = new StudentSubjectNewWrongMicrolessionDto();
				// The text after the prefix is parsed as the subject id, so any matching key whose
				// tail is not a plain number makes parseLong throw.
				dto.setSubjectId(Long.parseLong(k.substring(key.length())));
				dto.setAssetIds(list);
				dto.setAssetSize(list.size());
				result.add(dto);
			}
		}

		return result;
	}

}
