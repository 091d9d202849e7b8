/*
 * Works out and caches exam statistics for a class or a work: class score summaries, the ability,
 * method and knowledge tags of a work's top-level questions, daily scoring rates, and a ranked
 * list of sub-questions for explaining the exam. Class statistics, abilities and methods are read
 * from Redis first, and on a miss they are built from the base services and written back. Class
 * statistics are also saved to the statistics store, so a cache miss reads the stored row before
 * anything is recomputed. The explanation list joins the work's questions, the class's answers,
 * the top-10 students and knowledge names into per-question rates, then sorts them weakest first.
 */
package net.weltato.work.service.examination;

import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;
import com.we.service.UserCacheService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.service.INavigationService;
import net.weltato.business.matching.constant.ExaminationConstant;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ClassSubjectDayAnalyzeResult;
import net.weltato.business.matching.dto.ExaminationStatisDto;
import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.ClassExamBaseParam;
import net.weltato.business.matching.param.ClassSubjectDaySectionParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.ExaminationStatisAddParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExaminationStatisBaseService;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.IQuestionMethodRelateBaseService;
import net.weltato.work.dto.examination.QuestionExplainResult;
import net.weltato.work.dto.question.QuestionAbilityRelateResult;
import net.weltato.work.dto.question.QuestionKnowledgeRelateResult;
import net.weltato.work.dto.question.QuestionMethodRelateResult;
import net.weltato.work.service.IQuestionBasketBizService;
import net.weltato.work.service.IQuestionRelateBizService;
import net.weltato.work.service.util.BeanTransUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExaminationStatisBizService implements IExaminationStatisBizService {

	@Autowired
	private IRedisDao redisDao;

	@Autowired
	private IQuestionRelateBizService questionRelateBizService;

	@Autowired
	private IExaminationStatisBaseService examinationStatisBaseService;

	@Autowired
	private IExaminationTranscriptBizService examinationTranscriptBizService;

	@Autowired
	private IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;

	@Autowired
	private IQuestionMethodRelateBaseService questionMethodRelateBaseService;

	@Autowired
	private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

	@Autowired
	private INavigationService navigationService;

	@Autowired
	private UserCacheService userCacheService;

	@Autowired
	private IAnswerBaseService answerBaseService;

	@Autowired
	private IQuestionBasketBizService questionBasketBizService;



	@Override
	public ExaminationStatisDto getClassExamInfo(Long classId, Long workId) {
		// Three levels are tried in turn: Redis, then the stored statistics row, then a full
		// recompute. Each level that hits also fills Redis, so later calls return from the first
		// check.
		String cacheKey = ExaminationConstant.getExamClassStatisKey(classId, workId);
		if (redisDao.exists(cacheKey)) {
			return RedisDaoUtil.getObjectValue(redisDao, cacheKey,
					ExaminationStatisDto.class);
		}

		ExaminationStatisDto statisDto = examinationStatisBaseService.queryClassExamInfo(classId, workId);
		if (!Util.isEmpty(statisDto)) {
			RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(statisDto));
			return statisDto;
		}

		// Reached only when both Redis and the store miss. The new statistics are inserted and
		// then cached, so the next miss in Redis finds the stored row.
		statisDto = statisticsClassExamInfo(classId, workId);
		examinationStatisBaseService.addOne(
				BeanTransferUtil.toObject(statisDto, ExaminationStatisAddParam.class));

		RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(statisDto));
		return statisDto;

	}

	@Override
	public List<QuestionAbilityRelateResult> queryWorkAbility(Long workId) {
		String cacheKey = ExaminationConstant.getWorkQuestionAbilityRelatesKey(workId);
		if (redisDao.exists(cacheKey)) {
			// The cached JSON is read back as raw maps because fromJsonAsList is given HashMap,
			// and BeanTransUtil rebuilds the typed results from those maps.
			List<HashMap> mapList = JsonUtil
					.fromJsonAsList(HashMap.class, redisDao.get(cacheKey));
			return BeanTransUtil.mapToQuestionAbilityRelateResult(mapList);
		}

		List<QuestionAbilityRelateResult> result  = getWorkAllAbility(workId);
		// An empty result is not cached, so a work with no ability tags is recomputed on every
		// call.
		if (!Util.isEmpty(result)) {
			RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(result));
		}
		return result;
	}

	@Override
	public List<QuestionMethodRelateResult> queryWorkMethod(Long workId) {
		String cacheKey = ExaminationConstant.getWorkQuestionMethodRelatesKey(workId);
		if (redisDao.exists(cacheKey)) {
			List<HashMap> mapList = JsonUtil
					.fromJsonAsList(HashMap.class, redisDao.get(cacheKey));
			return BeanTransUtil.mapToQuestionMethodRelateResult(mapList);
		}
		List<QuestionMethodRelateResult> result = getWorkAllMethod(workId);
		// Unlike the ability lookup, this result is cached even when it is empty, so an empty list
		// is then served from Redis.
		RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(result));
		return result;
	}

	@Override
	public List<QuestionKnowledgeRelateResult> queryWorkKnowledge(long workId, int basketType) {
		// Knowledge relations are not cached. basketType only matters when the work has no
		// questions and the basket fallback in getWorkAllKnowledge is used.
		List<QuestionKnowledgeRelateResult> result  = getWorkAllKnowledge(workId, basketType);
		return result;
	}

	@Override
	public long queryClassSubjectExamNumber(ClassSubjectParam param) {
		return examinationStatisBaseService.queryClassSubjectExamNumber(param);
	}

	@Override
	public List<ClassSubjectDayAnalyzeResult> queryClassSubjectDailyScore(ClassSubjectDaySectionParam param) {
		List<ExaminationStatisDto> list = examinationStatisBaseService.queryByClassSubjectDaySection(param);
		if (Util.isEmpty(list)) {
			return Collections.emptyList();
		}

		SimpleDateFormat format = ExaminationConstant.getSimpleDateFormat();
		List<ClassSubjectDayAnalyzeResult> result = new ArrayList<>();
		list.stream().forEach(p -> {
			ClassSubjectDayAnalyzeResult analyzeResult = new ClassSubjectDayAnalyzeResult();
			analyzeResult.setWorkId(p.getWorkId());
			analyzeResult.setSubjectId(p.getSubjectId());
			analyzeResult.setCreateTime(p.getCreateTime());
			analyzeResult.setDay(format.format(p.getCreateTime()));
			// Scoring rate as a percentage: an average of 72 out of a total of 120 gives 100 * 72
			// / 120 = 60.
			analyzeResult.setScoringRate(100 * p.getAvgScore() / p.getTotalScore());
			result.add(analyzeResult);
		});

		return result;
	}

	@Override
	public List<QuestionExplainResult> queryExaminationQuestionList4Explain(ClassExamBaseParam param) {
		List<QuestionRelateDto> workQuestions = questionRelateBizService
				.getAllQuestionRelateDtosByWorkId(param.getWorkId());


		// Collects the id of every question that has children. A parent appears once for each
		// child, which does not affect the contains check below.
		List<Long> paretIds = workQuestions.stream()
				.filter(p -> p.getParentQuestionId()> 0)
				.map(p -> p.getParentQuestionId())
				.collect(Collectors.toList());

		//拿到大题id
		List<Long> largeQuestionIds = workQuestions.stream()
				.filter(p -> p.getParentQuestionId()== 0 )
				.map(p -> p.getQuestionId())
				.collect(Collectors.toList());


		// Keeps every question that is not a parent, so children and childless top-level questions
		// both remain. For example, A, A1(parent A), A2(parent A) and B give A1, A2 and B. When no
		// question has a parent, the whole list is kept.
		List<QuestionRelateDto> smallQuestions = Util.isEmpty(paretIds)?workQuestions:
				workQuestions.stream().filter(p -> !paretIds.contains(p.getQuestionId())).collect(Collectors.toList());

		List<AnswerDto> answerDtos = getAnswer(param.getClassId(), param.getWorkId());

		//题目获得的总分
		Map<Long, Double> questionGainScore=
				answerDtos.parallelStream().collect(Collectors.groupingBy(AnswerDto::getQuestionId,Collectors.summingDouble(AnswerDto::getGainScore)));

		//作答的学生
		List<Long> userIdList = answerDtos.parallelStream().map(p -> p.getCreaterId()).distinct().collect(Collectors.toList());

		//排序学生前10id
		Map<Long,Double> userIdTop10 = getLongDoubleMap(answerDtos);

		// 根据大题找知识点
		List<PersonKnowledgeRelateDto> knowledgeList = getKnowledgeRelateDtos(largeQuestionIds);
		// Knowledge relations were fetched by top-level question id. Each result below picks them
		// up by matching its own question id, and codes without a node name are dropped.
		Map<String,String> knowledgeNameMap = getKnowledgeNodeNameMap(knowledgeList);
		List<QuestionExplainResult> result = BeanTransferUtil.toList(smallQuestions, QuestionExplainResult.class);



		result.parallelStream().forEach(p -> {
			// Sum of gained score over all answers to this question, or 0 when nobody answered it.
			Double aDouble = questionGainScore.getOrDefault(p.getQuestionId(), 0d);


			// Ids of the top-10 students by total score. The map was built once before the loop,
			// so the list is the same for every question.
			List<Long> userIdTop10List =  userIdTop10.entrySet().parallelStream().map(entry->entry.getKey()).collect(Collectors.toList());

			//取前10平均得分
			double avgScoringRate4Top10 = answerDtos.parallelStream().filter(m -> m.getQuestionId() == p.getQuestionId())
					.filter(m -> userIdTop10List.contains(m.getCreaterId()))
					.collect(Collectors.averagingDouble(e -> e.getGainScore()));

			//取错误人数
			long errorNumber = answerDtos.parallelStream().filter(m -> m.getQuestionId() == p.getQuestionId())
					.filter(m -> m.getCorrect() != 1).count();

			//每一个小题对应的知识点

			String knowledges = knowledgeList.stream().filter(m -> m.getQuestionId() == p.getQuestionId())
					.filter(m -> knowledgeNameMap.get(m.getKnowledgeCode()) != null)
					.map(m -> knowledgeNameMap.get(m.getKnowledgeCode()))
					.distinct()
					.collect(Collectors.joining(";"));

			//取对应小题满分分数
			OptionalDouble first = workQuestions.parallelStream().filter(m -> m.getQuestionId() == p.getQuestionId()).mapToDouble(QuestionRelateDto::getScore).findFirst();

			//平均得分率
			p.setAvgScroingRate(RateUtil.getHundred2UnitRate(aDouble/userIdList.size()/first.getAsDouble()));

			//前10得分率
			p.setAvgScroingRate4Top10(RateUtil.getHundred2UnitRate(avgScoringRate4Top10/first.getAsDouble()));

			//错误人数
			p.setErrorNumber(new Long(errorNumber).intValue());

			// Average rate = summed score / number of distinct answering students / full score.
			// For example, 3 students scoring 12 in total on a 5-point question give 12 / 3 / 5 =
			// 0.8 before RateUtil scales it. The top-10 rate divides the top students' average
			// score by the full score. An error counts every answer whose correct flag is not 1.
			p.setKnowledges(knowledges);
		});



		// Ascending average rate, then ascending top-10 rate, then descending error count, so the
		// hardest questions come first and ties go to the question with more wrong answers.
		return result.stream().sorted(
				Comparator.comparingDouble(QuestionExplainResult::getAvgScroingRate)
				.thenComparing(Comparator.comparing(QuestionExplainResult::getAvgScroingRate4Top10)
						.thenComparing(Comparator.comparingInt(QuestionExplainResult::getErrorNumber).reversed()))

		)
				.collect(Collectors.toList());
	}

	/**
	 * Sums each student's gained score over all answers and keeps the 10 highest totals, or every
	 * student if there are fewer than 10.
	 */
	public Map<Long,Double> getLongDoubleMap(List<AnswerDto> answerDtos){
		Map<Long, Double> sutdentGainScore =
				answerDtos.parallelStream().collect(Collectors.groupingBy (AnswerDto::getCreaterId,Collectors.summingDouble(AnswerDto::getGainScore)));



		Map<Long,Double> userIdTop10 = new LinkedHashMap<>();
		// forEachOrdered keeps the sorted order while filling the LinkedHashMap, so the map
		// iterates from the highest total down. With the parallel stream, a plain forEach would
		// insert in arbitrary order and from several threads at once.
		sutdentGainScore.entrySet().parallelStream()
				.sorted(Map.Entry.<Long, Double>comparingByValue().reversed())
				.limit(10)
				.forEachOrdered(e->{Double d = userIdTop10.put(e.getKey(), e.getValue());});


		return userIdTop10;
	}



	private String getUserFullName(long studentId){

		// Returns an empty string for an empty id or an unknown user rather than looking up or
		// returning null.
		if (Util.isEmpty(studentId)){
			return "";
		}

		UserDetailDto userDetailDto = userCacheService.getUserDetailDto(studentId);

		return Util.isEmpty(userDetailDto)?"":userDetailDto.getFullName();
	}


	private List<QuestionKnowledgeRelateResult> getWorkAllKnowledge(long workId, int basketType){


		List<QuestionRelateDto> workQuestions = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);

		// When the work has no question relations, the basket is used instead, and the same id is
		// passed to listByUserId together with basketType.
		if (Util.isEmpty(workQuestions)){
			List<QuestionBasketDto> questionBasketDtos = questionBasketBizService.listByUserId(workId,basketType);
			workQuestions = BeanTransferUtil.toList(questionBasketDtos, QuestionRelateDto.class);
		}

		// Only top-level questions (parent id 0) carry the tags, so sub-questions are dropped
		// before the lookup.
		workQuestions = workQuestions.stream().filter(p -> p.getParentQuestionId()== 0).collect(Collectors.toList());


		List<Long> questionIdList = workQuestions.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());

		List<PersonKnowledgeRelateDto> abilitys = getKnowledgeRelateDtos(questionIdList);


		// Collectors.toMap throws IllegalStateException if two top-level questions share an id.
		Map<Long, Integer> questionTypeMap = workQuestions.stream()
				.collect(Collectors.toMap(QuestionRelateDto::getQuestionId, QuestionRelateDto::getQuestionType));

		List<QuestionKnowledgeRelateResult> result = new ArrayList<>();

		QuestionKnowledgeRelateResult target = null;
		// One result per knowledge relation, so a question with three codes gives three rows. The
		// question type is null when a relation's question is not in the map.
		for(PersonKnowledgeRelateDto ability : abilitys){
			target = new QuestionKnowledgeRelateResult(ability.getQuestionId(),
					questionTypeMap.get(ability.getQuestionId()));
			target.setKnowledgeCode(ability.getKnowledgeCode());
			result.add(target);
		}


		return result;
	}

	private List<PersonKnowledgeRelateDto> getKnowledgeRelateDtos(List<Long> questionIdList){
		PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
		param.setQuestionIdList(questionIdList);

		List<PersonKnowledgeRelateDto> abilitys =
				personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param);
		// An empty lookup is turned into an empty list, so callers can stream over it without
		// checking.
		if(Util.isEmpty(abilitys)) return CollectionUtil.list();

		return abilitys;
	}

	private ExaminationStatisDto statisticsClassExamInfo(Long classId, Long workId) {
		List<ExaminationTranscriptDto> transcriptDtoList =
				examinationTranscriptBizService.queryWorkClassTranscipt(workId, classId);
		// Class size comes from the student list, and the participant figures come from transcript
		// rows.
		List<Long> stuIds = userCacheService.list4ClassStudent(classId);
		ExaminationStatisDto statisDto = new ExaminationStatisDto();

		statisDto.setWorkId(workId);
		statisDto.setClassId(classId);
		statisDto.setClassSize(stuIds.size());
		if (!Util.isEmpty(transcriptDtoList)) {
			// Term, subject and total score are copied from the first transcript row only. Because
			// the list is not empty here, the max and min get() calls below find a value.
			ExaminationTranscriptDto dto = transcriptDtoList.get(0);
			statisDto.setTermId(dto.getTermId());
			statisDto.setSubjectId(dto.getSubjectId());
			statisDto.setTotalScore(dto.getTotalScore());

			statisDto.setParticipantNumber(transcriptDtoList.size());

			statisDto.setMaxScore(
					transcriptDtoList.stream()
							.max(Comparator.comparingDouble(
									ExaminationTranscriptDto::getGainScore)).get().getGainScore());
			statisDto.setMinScore(
					transcriptDtoList.stream()
							.min(Comparator.comparingDouble(
									ExaminationTranscriptDto::getGainScore)).get().getGainScore());

			statisDto.setAvgScore(
					transcriptDtoList.stream().collect(
							Collectors.averagingDouble(ExaminationTranscriptDto::getGainScore)));

		}

		// Non-participants = class size minus transcript rows, for example 40 - 35 = 5. With no
		// transcripts, the participant count keeps whatever default the DTO holds.
		statisDto.setNonParticipantNumber(stuIds.size() - statisDto.getParticipantNumber());

		return statisDto;
	}


	/**
	 * 获取试卷中的所有方法
	 */
	private List<QuestionMethodRelateResult> getWorkAllMethod(Long workId){

		// Built the same way as getWorkAllAbility: take the top-level questions, look up their
		// method relations, and emit one row per relation tagged with its question type.
		List<QuestionMethodRelateResult> result = new ArrayList<>();

		List<QuestionRelateDto> workQuestions = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);
		workQuestions = workQuestions.stream().filter(p -> p.getParentQuestionId()== 0).collect(Collectors.toList());

		List<Long> questionIdList = workQuestions.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());

		QuestionMethodRelateParam param = new QuestionMethodRelateParam();
		param.setQuestionIdList(questionIdList);

		List<QuestionMethodRelateDto> abilitys =
				questionMethodRelateBaseService.listAllByArbitrarilyParameters(param);
		// Returns before the type map is built when no relations exist.
		if(Util.isEmpty(abilitys)) return result;


		// Throws IllegalStateException on duplicate top-level question ids, the same as in the
		// knowledge and ability versions.
		Map<Long, Integer> questionTypeMap = workQuestions.stream()
				.collect(Collectors.toMap(QuestionRelateDto::getQuestionId, QuestionRelateDto::getQuestionType));

		QuestionMethodRelateResult target = null;
		for(QuestionMethodRelateDto ability : abilitys){
			target = new QuestionMethodRelateResult(ability.getQuestionId(),
					questionTypeMap.get(ability.getQuestionId()),
					ability.getMethodId(),
					ability.getName());

			result.add(target);

		}
		return result;
	}


	private List<QuestionAbilityRelateResult> getWorkAllAbility(long workId) {
		List<QuestionRelateDto> workQuestions = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);
		workQuestions = workQuestions.stream().filter(p -> p.getParentQuestionId()== 0).collect(Collectors.toList());

		List<Long> questionIdList = workQuestions.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());

		QuestionAbilityRelateParam param = new QuestionAbilityRelateParam();
		param.setQuestionIdList(questionIdList);

		List<QuestionAbilityRelateDto> abilitys =
			questionAbilityRelateBaseService.listAllByArbitrarilyParameters(param);
		List<QuestionAbilityRelateResult> result = new ArrayList<>();
		// An empty relation list returns an empty, mutable result without building the
		// question-type map.
		if(Util.isEmpty(abilitys)) return result;


		Map<Long, Integer> questionTypeMap = workQuestions.stream()
				.collect(Collectors.toMap(QuestionRelateDto::getQuestionId, QuestionRelateDto::getQuestionType));

		QuestionAbilityRelateResult target = null;
		for(QuestionAbilityRelateDto ability : abilitys){
			target = new QuestionAbilityRelateResult(ability.getQuestionId(),
					questionTypeMap.get(ability.getQuestionId()),
					ability.getAbilityId(),
					ability.getName());

			result.add(target);

		}
		return result;

	}

	/**
	 * 获取知识点的名称
	 */
	private Map<String, List<NodeDto>> getKnowledgeNodeListMap(List<String> codeList) {
		// queryByCodes takes an array, so the list is copied into one. Duplicate codes are passed
		// along as they are.
		String[] codes = new String[codeList.size()];
		codeList.toArray(codes);
		List<NodeDto> naviList = navigationService.queryByCodes(codes);
		return naviList.stream()
				.collect(Collectors.groupingBy(NodeDto::getTfcode));
	}


	private Map<String, String> getKnowledgeNodeNameMap(List<PersonKnowledgeRelateDto> knowledgeList) {
		if (Util.isEmpty(knowledgeList)) {
			// Returns the shared immutable empty map, so callers must only read from it.
			return Collections.EMPTY_MAP;
		}


		List<String> codeList = knowledgeList.stream()
				.map(p -> p.getKnowledgeCode())
				.collect(Collectors.toList());


		Map<String, List<NodeDto>> map = getKnowledgeNodeListMap(codeList);

		Map<String, String> result = new HashMap<>();

		for (Map.Entry<String, List<NodeDto>> entry : map.entrySet()) {
			// Only the first node of each code is used for its name, and a null name becomes an
			// empty string.
			result.put(entry.getKey(), entry.getValue().get(0).getName()==null?"":entry.getValue().get(0).getName());
		}

		return result;
	}

	//按班级和作业取出答案
	private List<AnswerDto> getAnswer(Long classId,Long workId){
		// Answers are filtered by both work and class, so the rates above cover only this class's
		// students.
		AnswerParam answerParam = new AnswerParam();
		answerParam.setWorkId(workId);
		answerParam.setClassId(classId);
		List<AnswerDto> answerDtos = answerBaseService.getAnswerByParam(answerParam);
		return answerDtos;
	}




}
