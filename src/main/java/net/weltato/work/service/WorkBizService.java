/*
 * Serves teacher, student and guardian views of work. Most list, count and update methods pass
 * straight to the shared work or release services, while the guardian list first switches to the
 * selected child. checkWork rejects an exercise that lacks an end time or a suggested duration.
 * queryUserLearnByAnalogy turns a user's analogy-practice records for a time range into totals,
 * correct rates and per-subject breakdowns with knowledge-point names. overallAnalyze sorts a
 * work's question ids into bank and personal lists, loads their type codes, and tallies them into
 * per-type, subjective and objective counts.
 */
package net.weltato.work.service;

import com.we.base.subject.dto.SubjectDto;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.user.dto.ChildDto;
import com.we.biz.user.service.IGuardianChildService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.service.TermSubjectCacheService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.enums.QuestionTypeCodeEnum;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.OverallAnalyzeDto;
import net.weltato.work.dto.ReleaseCensusDto;
import net.weltato.work.dto.StudentWorkTaskBizDto;
import net.weltato.work.dto.TeacherWorkReleaseBizDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkSimpleUpdateForm;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.wrong.dao.WrongBookBaseDao;
import net.weltato.wrong.dto.LearnByAnalogyDto;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkBizService  implements IWorkBizService {
	/** 孩子 */
	@Autowired
	private IGuardianChildService guardianChildService;
	/** 作业 */
	@Autowired
	private IExerciseBaseService exerciseBaseService;
	/** 学科 */
	@Autowired
	private TermSubjectCacheService termSubjectCacheService;
	/** 知识点/设置 */

	@Autowired
	private IKnowledgeService knowledgeService;

	/** 作业公共 */
	@Autowired
	private IWorkCommonService workCommonService;

	@Autowired
	private WrongBookBaseDao wrongBookBaseDao;

	@Autowired
	private IReleaseBizService releaseBizService;

	@Autowired
	private IQuestionRelateBizService questionRelateBizService;
	@Autowired
	private IPersonQuestionBaseService personQuestionBaseService;
	@Autowired
	private IQuestionService questionBaseService;

	public Page<TeacherWorkReleaseBizDto> list4TeacherWork(WorkBizListForm form, Page page) {
		return workCommonService.list4TeacherWork(form,page);
	}

	public Page<TeacherWorkReleaseBizDto> list4TeacherWorkPendingDisposal(WorkBizListForm form, Page page) {
		return workCommonService.list4TeacherWorkPendingDisposal(form,page);
	}

	public Page<StudentWorkTaskBizDto> list4StudentWorkTask(WorkBizListForm form, Page page) {
		return workCommonService.list4StudentWorkTask(form,page);
	}

	public Page<StudentWorkTaskBizDto> list4GuardianAssignment(WorkBizListForm form, Page page) {
		// The form's user id is replaced by the first child whose selected flag is "1", and that
		// child's tasks are listed. The caller's form is therefore changed. The method returns
		// null when no child is selected.
		List<ChildDto> childDtos = guardianChildService.list4Child(form.getUserId());
		for(ChildDto childDto : childDtos){
			if("1".equals(childDto.getSelected())){
				form.setUserId(childDto.getUserId());
				return list4StudentWorkTask(form,page);
			}
		}
		return null;
	}


	@Override
	public void checkWork(long exerciseId) {
		// End time is checked before suggested duration, and the first missing one throws a
		// business exception.
		ExerciseDto exerciseDto = exerciseBaseService.get(exerciseId);
		if (Util.isEmpty(exerciseDto.getEndTime())){
			throw ExceptionUtil.bEx("您还没有设置截止时间");
		}
		if(Util.isEmpty(exerciseDto.getUseTime())){
			throw ExceptionUtil.bEx("您还没有设置建议用时");
		}
	}

	public Page<WorkDto> listUnrelease(WorkUnreleaseParam param, Page page) {
		return workCommonService.listUnrelease(param,page);
	}

	public int updateSimple(WorkSimpleUpdateForm param) {
		return workCommonService.updateSimple(param);

	}

	/**
	 * 错题类比-查询用户在给定时间段内的学习情况
	 *
	 * @param userId
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public Object queryUserLearnByAnalogy(Long userId, String beginTime, String endTime) {
		// The result map holds allTopic, averageCorrectRate as a four-decimal string, knowledgeNum
		// as the count of distinct navigation codes, duration as the summed use time, and
		// subjectInformation.
		List<LearnByAnalogyDto> learnByAnalogyDtos = wrongBookBaseDao.queryUserLearnByAnalogy(userId, beginTime, endTime);
		//最终返回Map
		Map<String, Object> learnByAnalogyInfo = new HashMap<>(4);
		//题目总数
		learnByAnalogyInfo.put("allTopic", learnByAnalogyDtos.size());
		// getIsCorrect serves as the filter, so 3 correct records out of 4 give 0.75, formatted as
		// "0.7500". No records give 0 rather than a division by zero.
		long correctNum = learnByAnalogyDtos.stream().filter(LearnByAnalogyDto::getIsCorrect).count();
		//注意判断分母不能为0
		double averageCorrectRate = learnByAnalogyDtos.size() == 0 ? 0 : correctNum * 1.0 / learnByAnalogyDtos.size();
		DecimalFormat df = new DecimalFormat("0.0000");
		learnByAnalogyInfo.put("averageCorrectRate", df.format(averageCorrectRate));
		learnByAnalogyInfo.put("knowledgeNum", learnByAnalogyDtos.stream().map(LearnByAnalogyDto::getNavigationCode).distinct().count());
		learnByAnalogyInfo.put("duration", learnByAnalogyDtos.stream().mapToLong(LearnByAnalogyDto::getUseTime).sum());
		//学科信息
		List<Map<String, Object>> subjectInformation = new ArrayList<>();
		// There is one entry per distinct subject id, in the order the subjects first appear among
		// the records.
		learnByAnalogyDtos.stream().map(LearnByAnalogyDto::getSubjectId).distinct().forEach(p -> {
			SubjectDto subjectDto = termSubjectCacheService.getSubject(p);
			Map<String, Object> subjectInfo = new HashMap<>(4);
			subjectInfo.put("subjectName", subjectDto.getName());
			List<LearnByAnalogyDto> subjectCollect = learnByAnalogyDtos.stream().filter(q -> p.equals(q.getSubjectId())).collect(Collectors.toList());
			long topicNum = subjectCollect.size();
			subjectInfo.put("topicNum", topicNum);
			// Each subject has at least one record, since subjects come from the records
			// themselves. The rate is that subject's correct records over its own records, so 2 of
			// 5 gives "0.4000".
			double averageSubjectCorrectRate = topicNum == 0 ? 0 : learnByAnalogyDtos.stream().filter(q -> q.getIsCorrect() && p.equals(q.getSubjectId())).count() * 1.0 / topicNum;
			subjectInfo.put("averageCorrectRate", df.format(averageSubjectCorrectRate));
			subjectInfo.put("duration", subjectCollect.stream().mapToLong(LearnByAnalogyDto::getUseTime).sum());
			List<String> knowledgeCodes = subjectCollect.stream().map(LearnByAnalogyDto::getNavigationCode).distinct().collect(Collectors.toList());
			List<String> knowledgeName = new ArrayList<>();
			knowledgeCodes.forEach(q -> {
				// A name is added only when the lookup returns exactly one node. A code with zero
				// or several matches stays unnamed, so knowledgeName can be shorter than the list
				// of distinct codes.
				List<NodeBaseDto> nodeBaseDtos = knowledgeService.queryKnowledgeForTarget(q);
				if (nodeBaseDtos.size() == 1) {
					knowledgeName.add(nodeBaseDtos.get(0).getName());
				}
			});
			subjectInfo.put("knowledgeName", knowledgeName);
			subjectInformation.add(subjectInfo);
		});
		learnByAnalogyInfo.put("subjectInformation", subjectInformation);
		return learnByAnalogyInfo;
	}

	public int countTitle(long userId, String name) {
		return workCommonService.countTitle(userId,name);
	}

	public List<ReleaseCensusDto> findWorkDetailByTeacherIds(List<Long> teacherIds) {
		return releaseBizService.findReleaseCensusByTeacherIds(teacherIds);
	}

	@Override
	public OverallAnalyzeDto overallAnalyze(Long workId) {
		OverallAnalyzeDto resultDto = new OverallAnalyzeDto();
		List<CqQuestionDto> totalList=new ArrayList<>();
		List<Map<String,String>> listMap=new ArrayList<>();
		if (workId==null|| workId<=0){
			return resultDto;
		}
		List<QuestionRelateDto> questionList = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);
		//题量
		if (Util.isEmpty(questionList)){
			return resultDto;
		}
		resultDto.setAllCount(questionList.size());
		//记录题库id
		List<Long> cqList = new ArrayList<>();
		//记录个人题库id
		List<Long> pqList = new ArrayList<>();
		classificationQuestionId(questionList, cqList, pqList);
		getQuestionDetail(totalList,cqList,pqList);
		//主观题
		List<QuestionTypeCodeEnum> subjectiveList = QuestionTypeCodeEnum.getSubjectiveItem();
		// Questions are grouped by type code with null codes dropped; a code that appears twice
		// maps to 2. The map gives no iteration order, so the order of the detail entries is not
		// fixed.
		Map<String,Long> totalMap  = totalList.stream().filter(q -> q.getTypeCode() != null).collect(Collectors.groupingBy(CqQuestionDto::getTypeCode,Collectors.counting()));
		if (totalMap.size()>0){
			totalMap.forEach((typeCode,num)->{
				if(!Util.isEmpty(typeCode)){
					// A known code is listed under the enum's display value and counts as
					// subjective when it is in getSubjectiveItem, otherwise as objective. The
					// literal "subjective" with no enum match counts as subjective, and any other
					// code is ignored.
					QuestionTypeCodeEnum typeCodeEnum = QuestionTypeCodeEnum.getBykey(typeCode);
					if (typeCodeEnum != null){
						Map<String,String> map = new HashMap<>();
						map.put("name",typeCodeEnum.value());
						map.put("num",String.valueOf(num));
						listMap.add(map);
						if (subjectiveList.contains(typeCodeEnum)){
							resultDto.setSubjectiveNum(resultDto.getSubjectiveNum()+num);
						}else {
							resultDto.setObjectiveNum(resultDto.getObjectiveNum()+num);
						}
					}else if("subjective".equals(typeCode)){
						Map<String,String> map = new HashMap<>();
						map.put("name","主观题");
						map.put("num",String.valueOf(num));
						listMap.add(map);
						resultDto.setSubjectiveNum(resultDto.getSubjectiveNum()+num);
					}
				}

			});
		}
		resultDto.setDetail(listMap);
		return resultDto;
	}

	/**
	 * 查询题详情
	 * @param totalList
	 * @param cqList
	 * @param pqList
	 */
	private void getQuestionDetail(List<CqQuestionDto> totalList, List<Long> cqList, List<Long> pqList) {
		// totalList is filled in place. Bank questions are added as loaded, while each personal
		// question becomes a CqQuestionDto that carries only its type code, which is all
		// overallAnalyze reads.
		if (!Util.isEmpty(cqList)){
			List<CqQuestionDto> cqQuestionDtoList = questionBaseService.queryQuestionBaseDto(cqList);
			if (!Util.isEmpty(cqQuestionDtoList)){
				totalList.addAll(cqQuestionDtoList);
			}
		}
		if (!Util.isEmpty(pqList)){
			List<PsersonQuestionDto> personQuestionDtoList = personQuestionBaseService.questionList(pqList);
			if (!Util.isEmpty(personQuestionDtoList)){
				personQuestionDtoList.stream().forEach(item -> {
					CqQuestionDto dto = new CqQuestionDto();
					dto.setTypeCode(item.getTypeCode());
					totalList.add(dto);
				});
			}
		}

	}

	/**
	 * 分类题目id
	 * @param questionList
	 * @param cqList
	 * @param pqList
	 */
	private void classificationQuestionId(List<QuestionRelateDto> questionList, List<Long> cqList, List<Long> pqList) {
		// Personal-question relations go to pqList and the two third-party bank types go to
		// cqList. Relations of any other type are left out of both lists and so never reach the
		// type tally.
		questionList.stream().forEach(questionRelateDto -> {
			int questionType = questionRelateDto.getQuestionType();
			if (questionType == ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()){
				pqList.add(Long.valueOf(questionRelateDto.getQuestionId()));
			}else if (questionType== ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey() || questionType==ThirdpartTypeEnum.JYEOO_QUESTION.getIntKey()){
				cqList.add(Long.valueOf(questionRelateDto.getQuestionId()));
			}
		});
	}




}
