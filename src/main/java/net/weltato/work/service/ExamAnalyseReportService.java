/*
 * Builds exam analysis reports from Redis-cached data: a work's question list, per-question detail
 * JSON keyed by work, school, transcript and question id, and a basic analysis entry. Each report
 * reads every question's detail and puts it into a group by base type, difficulty label, top-level
 * third-party knowledge, leaf knowledge or ability. dealQuestionInfo adds each question to its
 * group's question numbers, total score and summed average score. setAverageScore then turns the
 * group totals into a gain rate and a lost score and records them in two shared sorted sets.
 * getQuestionOrder reads those sets to flag the weakest groups, so it must run after
 * setAverageScore has run for every group.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.enums.question.QuestionDiffEnum;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.redis.IRedisDao;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;
import net.weltato.integration.service.IThirdpartyKnowledgeBaseService;
import net.weltato.work.dto.AbilityAnalyseDto;
import net.weltato.work.dto.AbilityDto;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.form.ExamAnalyseReportForm;
import net.weltato.work.form.QuestionAnalyseForm;
import net.weltato.work.form.QuestionBaseTypeAnalyseForm;
import net.weltato.work.form.QuestionDetailForm;
import net.weltato.work.service.util.MathUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ExamAnalyseReportService implements IExamAnalyseReportService {

	private static final Logger log = LoggerFactory.getLogger(ExamAnalyseReportService.class);

	@Autowired
	IQuestionRelateBizService questionRelateBizService;
	@Autowired
	IPersonQuestionBaseService personQuestionBaseService;
	/**
	 * Holds the question-list cache that this class writes and the detail and base-info entries
	 * that it only reads.
	 */
	@Autowired
	private IRedisDao redisDao;
	@Autowired
	IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;

	@Override
	public List<QuestionRelateDto> getAllQuestionByWorkId(ExamAnalyseReportForm reportForm) {
		//查下缓存中是否有题
		String redisKey = reportForm.getWorkId() + "_QuestionRelate";
		String questionJson = redisDao.get(redisKey);
		// A null or empty cached string falls through to the business service. Any non-empty JSON
		// is returned without checking its age or contents.
		if(!StringUtils.isEmpty(questionJson)){
			log.info("getAllQuestionByWorkId-缓存中有此key数据-redisKey={}", redisKey);
			return JsonUtil.fromJsonAsList(QuestionRelateDto.class, questionJson);
		}
		List<QuestionRelateDto> questionRelateDtos =  questionRelateBizService.getAllQuestionRelateDtosByWorkId(reportForm.getWorkId());
		redisDao.set(redisKey, JsonUtil.toJson(questionRelateDtos));
		// 5 * 60 = 300 seconds, so report calls for the same work within that window reuse the
		// stored list instead of querying again.
		redisDao.expire(redisKey, 5 * 60);
		return questionRelateDtos;
	}

	@Override
	public List<QuestionBaseTypeAnalyseForm> getQuestionTypeAnalyse(ExamAnalyseReportForm reportForm) {

		log.info("getQuestionTypeAnalyse-reportForm={}", JsonUtil.toJson(reportForm));
		List<QuestionBaseTypeAnalyseForm> questionTypeList = new ArrayList<>();

		List<QuestionRelateDto> questionList = getAllQuestionByWorkId(reportForm);
		// With no questions the caller gets an empty list, and no groups or flags are produced.
		if (questionList == null || questionList.size() == 0) {

			return questionTypeList;
		}
		long workId = reportForm.getWorkId();
		String schoolId = reportForm.getSchoolId();
		// 各种题型表单
		QuestionBaseTypeAnalyseForm radioForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm multipleForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm determineForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm compoundForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm subjectiveForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm fillblankForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm linklineForm = new QuestionBaseTypeAnalyseForm();
		// 遍历题，根据题型分别计算
		for (QuestionRelateDto dto : questionList) {
			// Same detail key layout as the other reports and getQuestionDetailForm:
			// workId_schoolId_transcriptId_questionId_questionDetailInfo.
			String key = workId + "_" + schoolId + "_" + reportForm.getTranscriptId() + "_" + dto.getQuestionId()
					+ "_questionDetailInfo";
			String questionJson = redisDao.get(key);
			log.info("getQuestionTypeAnalyse-key={},questionJson={}", key, questionJson);
			QuestionDetailForm questionDetail = JsonUtil.fromJson(questionJson, QuestionDetailForm.class);
			String baseType = questionDetail.getQuestionBaseType();
			if (QuestionBaseTypeEnum.RADIO.key().equals(baseType)) {
				dealQuestionInfo(radioForm, questionDetail, 1);
			} else if (QuestionBaseTypeEnum.MULTIPLE.key().equals(baseType)) {
				dealQuestionInfo(multipleForm, questionDetail, 1);
			} else if (QuestionBaseTypeEnum.DETERMINE.key().equals(baseType)) {
				dealQuestionInfo(determineForm, questionDetail, 1);
			} else if (QuestionBaseTypeEnum.COMPOUND.key().equals(baseType)) {
				dealQuestionInfo(compoundForm, questionDetail, 1);
			} else if (QuestionBaseTypeEnum.SUBJECTIVE.key().equals(baseType)) {
				dealQuestionInfo(subjectiveForm, questionDetail, 1);
			} else if (QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key().equals(baseType)) {
				dealQuestionInfo(fillblankForm, questionDetail, 1);
			} else if (QuestionBaseTypeEnum.LINKLINE_OBJECTIVE.key().equals(baseType)) {
				dealQuestionInfo(linklineForm, questionDetail, 1);
			} else {
				log.info("getQuestionTypeAnalyse-此题没有对应的类型--questionId={},baseType={}", dto.getQuestionId(), baseType);
			}
		}

		// Raw TreeSets sort their Double values ascending and collapse equal values, which
		// getQuestionOrder relies on to pick the extremes.
		TreeSet gainScoreRateSet = new TreeSet();
		TreeSet loseScoreSet = new TreeSet();
		// An exam total of 0 means questionTypeRate is never set for base-type groups. The call
		// order fixes the output order: radio, multiple, determine, compound, subjective,
		// fill-blank, link-line, with empty types left out.
		setAverageScore(questionTypeList, radioForm, gainScoreRateSet, loseScoreSet, 0D);
		setAverageScore(questionTypeList, multipleForm, gainScoreRateSet, loseScoreSet, 0D);
		setAverageScore(questionTypeList, determineForm, gainScoreRateSet, loseScoreSet, 0D);
		setAverageScore(questionTypeList, compoundForm, gainScoreRateSet, loseScoreSet, 0D);
		setAverageScore(questionTypeList, subjectiveForm, gainScoreRateSet, loseScoreSet, 0D);
		setAverageScore(questionTypeList, fillblankForm, gainScoreRateSet, loseScoreSet, 0D);
		setAverageScore(questionTypeList, linklineForm, gainScoreRateSet, loseScoreSet, 0D);

		// A null map means no per-difficulty counts are collected; only the two flags are set.
		getQuestionOrder(questionTypeList, gainScoreRateSet, loseScoreSet, null);

		return questionTypeList;
	}

	// 根据分析类型处理具体的值
	public void dealQuestionInfo(QuestionBaseTypeAnalyseForm form, QuestionDetailForm questionDetail, int analyseType) {
		// 根据分析类型，类型码和类型名称
		if (analyseType == 1) {
			// analyseType picks the detail fields that name the group: 1 uses the base type (no
			// name), 2 the difficulty label, 3 the top knowledge and 4 the end knowledge. Any
			// other value leaves the code unset, so setAverageScore would skip the form.
			form.setTypeCode(questionDetail.getQuestionBaseType());
		} else if (analyseType == 2) {
			form.setTypeCode(questionDetail.getLabelCode());
			form.setTypeName(questionDetail.getLabelName());
		} else if (analyseType == 3) {
			form.setTypeCode(questionDetail.getTopKnowledge());
			form.setTypeName(questionDetail.getTopKnowledgeName());
		} else if (analyseType == 4) {
			form.setTypeCode(questionDetail.getEndKnowledge());
			form.setTypeName(questionDetail.getEndKnowledgeName());
		}

		// The question-number list is created on first use. Its size later serves as the group's
		// question count in the difficulty map.
		List<Integer> questionNoList = form.getQuestionNoList();
		if (questionNoList == null) {
			questionNoList = new ArrayList<Integer>();
			form.setQuestionNoList(questionNoList);
		}

		questionNoList.add(questionDetail.getQuestionNo());

		double totalScore = form.getTotalScore();
		// 统计总分
		totalScore = getDoubleResult(questionDetail.getScore(), totalScore);
		form.setTotalScore(totalScore);

		// 统计平均分
		double averageScore = 0D;
		// Between calls the running average is kept as a String on the form. An empty value means
		// this is the group's first question.
		if (!StringUtils.isEmpty(form.getAverageScore())) {
			averageScore = Double.valueOf(form.getAverageScore());
		}

		// The group's average score is the sum of its questions' average scores. Example:
		// questions worth 5 and 10 with averages 3.5 and 6 give a total of 15 and an average of
		// 9.5.
		averageScore = getDoubleResult(Double.valueOf(questionDetail.getAverageScore()), averageScore);
		form.setAverageScore(String.valueOf(averageScore));
	}

	// 根据总分和平均分计算得分率和失分
	public void setAverageScore(List<QuestionBaseTypeAnalyseForm> questionTypeList, QuestionBaseTypeAnalyseForm form,
			TreeSet gainScoreRateSet, TreeSet loseScoreSet, double examTotalScore) {

		// Groups that no question reached have no typeCode. They are neither listed nor added to
		// the ranking sets.
		if (StringUtils.isEmpty(form.getTypeCode())) {
			return;
		}
		// 保留两位小数，后面加百分号
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		double totalScore = form.getTotalScore();
		String averageScoreStr = form.getAverageScore();
		Double averageScore = Double.valueOf(averageScoreStr);
		// Gain rate is average over total. With the example above, 9.5 / 15 = 0.6333…, formatted
		// as "63.33%". The unrounded double is kept separately for exact matching in
		// getQuestionOrder.
		Double gainScoreRateD = averageScore / totalScore;
		String gainScoreRate = decimalFormat.format(gainScoreRateD.doubleValue() * 100D).concat("%");
		form.setGainScoreRate(gainScoreRate);
		form.setGainScoreRateD(gainScoreRateD);
		gainScoreRateSet.add(gainScoreRateD);
		// Lost score is total minus average: 15 - 9.5 gives "5.50". The set stores the parsed
		// rounded value 5.5, so getQuestionOrder compares like with like when it re-parses the
		// form's string.
		String loseScore = decimalFormat.format(totalScore - averageScore);
		form.setLoseScore(loseScore);
		loseScoreSet.add(Double.valueOf(loseScore));

		// Overwrites the running sum with a two-decimal string. Any later dealQuestionInfo call on
		// this form would therefore continue from the rounded value.
		form.setAverageScore(decimalFormat.format(averageScore));
		// Share of the given total, set only when that total is positive. Example: 15 * 100 / 60
		// gives "25.00%".
		if (examTotalScore > 0D) {
			DecimalFormat dFormat = new DecimalFormat("0.00");
			String questionTypeRate = dFormat.format(totalScore * 100D / examTotalScore).concat("%");
			form.setQuestionTypeRate(questionTypeRate);
		}
		// The knowledge reports pass null and add the form to their own list.
		if (questionTypeList != null) {
			questionTypeList.add(form);
		}
	}

	@Override
	public QuestionAnalyseForm getQuestionDifficultyAnalyse(ExamAnalyseReportForm reportForm) {
		log.info("getQuestionDifficultyAnalyse-reportForm={}", JsonUtil.toJson(reportForm));
		long workId = reportForm.getWorkId();
		String schoolId = reportForm.getSchoolId();
		QuestionAnalyseForm resForm = new QuestionAnalyseForm();

		// Supplies the question count and exam total. If the entry is missing, those fields stay
		// unset and examTotalScore stays 0, so no group gets a questionTypeRate.
		ScoreAnalysisInfoDto analysisInfo = getBaseInfo(reportForm);

		double examTotalScore = 0D;
		if (analysisInfo != null) {
			resForm.setQuestionCount(analysisInfo.getQuestionCount() + "");
			examTotalScore = analysisInfo.getSum();
			resForm.setExamTotalScore(examTotalScore + "");
		}

		List<QuestionRelateDto> questionList = getAllQuestionByWorkId(reportForm);
		// 各种难度表单
		QuestionBaseTypeAnalyseForm easyForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm easilyForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm generalForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm difficultForm = new QuestionBaseTypeAnalyseForm();
		QuestionBaseTypeAnalyseForm hardForm = new QuestionBaseTypeAnalyseForm();
		// 遍历题，根据难度分别计算
		for (QuestionRelateDto dto : questionList) {
			String key = workId + "_" + schoolId + "_" + reportForm.getTranscriptId() + "_" + dto.getQuestionId()
					+ "_questionDetailInfo";
			String questionJson = redisDao.get(key);
			log.info("getQuestionDifficultyAnalyse-key={},questionJson={}", key, questionJson);
			QuestionDetailForm questionDetail = JsonUtil.fromJson(questionJson, QuestionDetailForm.class);
			// 判断题的难度
			String diff = questionDetail.getLabelCode();
			if (QuestionDiffEnum.EASY.key().equals(diff)) {
				dealQuestionInfo(easyForm, questionDetail, 2);
			} else if (QuestionDiffEnum.EASILY.key().equals(diff)) {
				dealQuestionInfo(easilyForm, questionDetail, 2);
			} else if (QuestionDiffEnum.GENERAL.key().equals(diff)) {
				dealQuestionInfo(generalForm, questionDetail, 2);
			} else if (QuestionDiffEnum.DIFFICULT.key().equals(diff)) {
				dealQuestionInfo(difficultForm, questionDetail, 2);
			} else if (QuestionDiffEnum.HARD.key().equals(diff)) {
				dealQuestionInfo(hardForm, questionDetail, 2);
			} else {
				log.info("getQuestionDifficultyAnalyse-此题没有对应的难度--questionId={},diff={}", dto.getQuestionId(), diff);
			}
		}

		List<QuestionBaseTypeAnalyseForm> quesDiffList = new ArrayList<>();
		TreeSet gainScoreRateSet = new TreeSet();
		TreeSet loseScoreSet = new TreeSet();
		setAverageScore(quesDiffList, easyForm, gainScoreRateSet, loseScoreSet, examTotalScore);
		setAverageScore(quesDiffList, easilyForm, gainScoreRateSet, loseScoreSet, examTotalScore);
		setAverageScore(quesDiffList, generalForm, gainScoreRateSet, loseScoreSet, examTotalScore);
		setAverageScore(quesDiffList, difficultForm, gainScoreRateSet, loseScoreSet, examTotalScore);
		setAverageScore(quesDiffList, hardForm, gainScoreRateSet, loseScoreSet, examTotalScore);
		// Filled by getQuestionOrder with intExtend -> question count for each non-empty level.
		// TreeMap iteration then walks the levels in ascending intExtend order.
		TreeMap diffMap = new TreeMap();

		getQuestionOrder(quesDiffList, gainScoreRateSet, loseScoreSet, diffMap);

		resForm.setQuesDiffList(quesDiffList);
		List diffScale = new ArrayList();
		String diffMaxName = "";
		int diffMax = 0;

		// 求各个难度等级的数量和最多的难度等级
		for (Object key : diffMap.keySet()) {
			diffScale.add(diffMap.get(key));
			// The raw map holds Integer sizes, so the cast unboxes the count.
			int resValue = (int) diffMap.get(key);
			if (diffMax != 0 && resValue <= diffMax) {
				continue;
			}
			diffMax = resValue;
			diffMaxName = getDiffName((int) key);
			log.info("getQuestionDifficultyAnalyse-diffMaxName={}", diffMaxName);
		}
		resForm.setDiffMaxName(diffMaxName);
		resForm.setDiffScale(diffScale);
		return resForm;
	}

	/**
	 * Maps a difficulty intExtend back to its QuestionDiffEnum name. An unmatched value yields an
	 * empty string.
	 */
	public String getDiffName(int intExtend) {
		String name = "";
		if (QuestionDiffEnum.EASY.getIntExtend() == intExtend) {
			name = QuestionDiffEnum.EASY.getName();
		} else if (QuestionDiffEnum.EASILY.getIntExtend() == intExtend) {
			name = QuestionDiffEnum.EASILY.getName();
		} else if (QuestionDiffEnum.GENERAL.getIntExtend() == intExtend) {
			name = QuestionDiffEnum.GENERAL.getName();
		} else if (QuestionDiffEnum.DIFFICULT.getIntExtend() == intExtend) {
			name = QuestionDiffEnum.DIFFICULT.getName();
		} else if (QuestionDiffEnum.HARD.getIntExtend() == intExtend) {
			name = QuestionDiffEnum.HARD.getName();
		}
		return name;
	}

	public void getQuestionOrder(List<QuestionBaseTypeAnalyseForm> list, TreeSet gainScoreRateSet, TreeSet loseScoreSet,
			TreeMap diffMap) {
		List<Double> gainScoreRateList = new ArrayList<Double>();
		// The set is ascending and has no duplicates, so indexes 0 and 1 are the two lowest
		// distinct gain rates.
		List<Double> gsTemp = new ArrayList<Double>(gainScoreRateSet);
		// 得分率最低的两个
		if (gsTemp.size() > 0) {
			gainScoreRateList.add(gsTemp.get(0));
		}
		if (gsTemp.size() > 1) {
			gainScoreRateList.add(gsTemp.get(1));
		}

		List<Double> loseScoreList = new ArrayList<Double>();
		// The last two indexes are the two largest distinct lost scores.
		List<Double> lsTemp = new ArrayList<Double>(loseScoreSet);
		// 失分最多的两个
		if (lsTemp.size() > 0) {
			loseScoreList.add(lsTemp.get(lsTemp.size() - 1));
		}
		if (lsTemp.size() > 1) {
			loseScoreList.add(lsTemp.get(lsTemp.size() - 2));
		}
		// Because the sets removed duplicates, more than two groups can be flagged. Example:
		// losses 5.5, 5.5, 3, 1 give the targets [5.5, 3], and three groups get loseScoreFlag "1".
		for (QuestionBaseTypeAnalyseForm questionForm : list) {

			// Double.equals matches the exact unrounded rate stored by setAverageScore.
			if (gainScoreRateList.contains(questionForm.getGainScoreRateD())) {
				questionForm.setGainScoreRateFlag("1");
			}
			if (loseScoreList.contains(Double.valueOf(questionForm.getLoseScore()))) {
				questionForm.setLoseScoreFlag("1");
			}

			// Only the difficulty report passes a map. The value for each level is the number of
			// questions collected in that group.
			if (diffMap != null) {
				if (QuestionDiffEnum.EASY.key().equals(questionForm.getTypeCode())) {
					diffMap.put(QuestionDiffEnum.EASY.getIntExtend(), questionForm.getQuestionNoList().size());
				} else if (QuestionDiffEnum.EASILY.key().equals(questionForm.getTypeCode())) {
					diffMap.put(QuestionDiffEnum.EASILY.getIntExtend(), questionForm.getQuestionNoList().size());
				} else if (QuestionDiffEnum.GENERAL.key().equals(questionForm.getTypeCode())) {
					diffMap.put(QuestionDiffEnum.GENERAL.getIntExtend(), questionForm.getQuestionNoList().size());
				} else if (QuestionDiffEnum.DIFFICULT.key().equals(questionForm.getTypeCode())) {
					diffMap.put(QuestionDiffEnum.DIFFICULT.getIntExtend(), questionForm.getQuestionNoList().size());
				} else if (QuestionDiffEnum.HARD.key().equals(questionForm.getTypeCode())) {
					diffMap.put(QuestionDiffEnum.HARD.getIntExtend(), questionForm.getQuestionNoList().size());
				}
			}
		}
	}

	/**
	 * 根据三方的叶子节点，获得三方的根节点
	 */
	public ThirdpartyKnowledgeDto getTopKnowledge(String knowledge, int thirdpartyType, int termId, int subjectId) {
		ThirdKnowledgeSelectParam param = new ThirdKnowledgeSelectParam();
		param.setThirdpartyId(knowledge);
		param.setThirdpartyType(thirdpartyType);
		param.setTermId((long) termId);
		param.setSubjectId((long) subjectId);
		log.info("getTopKnowledge-param={}", JsonUtil.toJson(param));
		// One service call for each leaf knowledge point of each question. The first returned
		// parent is taken as the root, and an empty or null result returns null.
		List<ThirdpartyKnowledgeDto> knowledgeList = thirdpartyKnowledgeBaseService.getParentKnowledgeList(param);
		log.info("getTopKnowledge-knowledgeList={}", JsonUtil.toJson(knowledgeList));
		if (knowledgeList != null && knowledgeList.size() > 0) {
			return knowledgeList.get(0);
		} else {
			return null; 
		}
	}

	@Override
	public QuestionAnalyseForm getFirstKnowledgeAnalyse(ExamAnalyseReportForm reportForm) {
		log.info("getFirstKnowledgeAnalyse-reportForm={}", JsonUtil.toJson(reportForm));
		long workId = reportForm.getWorkId();
		String schoolId = reportForm.getSchoolId();
		QuestionAnalyseForm resForm = new QuestionAnalyseForm();

		ScoreAnalysisInfoDto analysisInfo = getBaseInfo(reportForm);

		double examTotalScore = 0D;
		if (analysisInfo != null) {
			resForm.setQuestionCount(analysisInfo.getQuestionCount() + "");
			examTotalScore = analysisInfo.getSum();
			resForm.setExamTotalScore(examTotalScore + "");
		}

		List<QuestionRelateDto> questionList = getAllQuestionByWorkId(reportForm);

		// Adds a question's score once for each distinct root it maps to. A 5-point question under
		// roots A and B therefore adds 10. This sum, not the exam total, is the base for
		// questionTypeRate here.
		double knowledgeTotalScore = 0D;
		Map<String, Object> knowledgeMap = new HashMap<String, Object>();
		// 遍历题，根据一级知识点分类
		for (QuestionRelateDto dto : questionList) {
			String key = workId + "_" + schoolId + "_" + reportForm.getTranscriptId() + "_" + dto.getQuestionId()
					+ "_questionDetailInfo";
			String questionJson = redisDao.get(key);
			log.info("getFirstKnowledgeAnalyse-key={},questionJson={}", key, questionJson);
			QuestionDetailForm questionDetail = JsonUtil.fromJson(questionJson, QuestionDetailForm.class);

			List<ThirdpartyKnowledgeDto> knowledgeDtoList = questionDetail.getThirdpartyKnowledgeDtoList();
			// Keyed by root id, so several leaves that share one root count the question only once
			// for that root.
			Map<String, Object> topMap = new HashMap<String, Object>();
			// 一道题可能有多个三方叶子节点，找其对应的根节点；多个叶子节点对应同一根节点时只计一次，对应多个根节点时分别计分
			for (ThirdpartyKnowledgeDto knowledgeDto : knowledgeDtoList) {
				String endKnowledge = knowledgeDto.getThirdpartyId();
				ThirdpartyKnowledgeDto resDto = getTopKnowledge(endKnowledge, questionDetail.getThirdpartyType(),
						questionDetail.getTermId(), questionDetail.getSubjectId());
				// Leaves without a resolvable root are dropped. A question with no resolved root
				// adds nothing to knowledgeTotalScore or any group.
				if (resDto != null) {
					topMap.put(resDto.getThirdpartyId(), resDto.getName());
				}
			}
			for (String topKey : topMap.keySet()) {

				knowledgeTotalScore += questionDetail.getScore();
				// A separate QuestionDetailForm is produced for each root and given that root's id
				// and name, so dealQuestionInfo with type 3 reads the right code.
				QuestionDetailForm topDetail = (QuestionDetailForm) BeanTransferUtil.toObject(questionDetail,
						QuestionDetailForm.class);
				topDetail.setTopKnowledge(topKey);
				topDetail.setTopKnowledgeName((String) topMap.get(topKey));
				List<QuestionDetailForm> knowledgeList = (List<QuestionDetailForm>) knowledgeMap.get(topKey);
				if (knowledgeList == null || knowledgeList.size() == 0) {
					knowledgeList = new ArrayList<QuestionDetailForm>();
					knowledgeList.add(topDetail);
					knowledgeMap.put(topKey, knowledgeList);
				} else {
					knowledgeList.add(topDetail);
				}
			}

		}
		log.info("getFirstKnowledgeAnalyse-knowledgeTotalScore={},knowledgeMap={}", knowledgeTotalScore,
				JsonUtil.toJson(knowledgeMap));
		// 各知识点表单
		List<QuestionBaseTypeAnalyseForm> quesKnowledgeList = new ArrayList<>();

		TreeSet gainScoreRateSet = new TreeSet();
		TreeSet loseScoreSet = new TreeSet();
		// HashMap iteration order, so the order of the knowledge forms in the result is not
		// defined.
		for (String key : knowledgeMap.keySet()) {
			List<QuestionDetailForm> knList = (List<QuestionDetailForm>) knowledgeMap.get(key);
			QuestionBaseTypeAnalyseForm form = new QuestionBaseTypeAnalyseForm();
			for (QuestionDetailForm questionDetail : knList) {
				dealQuestionInfo(form, questionDetail, 3);
			}

			// Passing a null list keeps setAverageScore from adding the form, because the next
			// line adds it.
			setAverageScore(null, form, gainScoreRateSet, loseScoreSet, knowledgeTotalScore);
			quesKnowledgeList.add(form);
		}
		getQuestionOrder(quesKnowledgeList, gainScoreRateSet, loseScoreSet, null);
		resForm.setQuesKnowledgeList(quesKnowledgeList);
		return resForm;
	}

	public ScoreAnalysisInfoDto getBaseInfo(ExamAnalyseReportForm reportForm) {
		String key = reportForm.getWorkId() + "_" + reportForm.getSchoolId() + "_" + reportForm.getTranscriptId()
				+ "_BasicAnalysisInfo";
		String infoJson = redisDao.get(key);
		log.info("getBaseInfo-key={},infoJson={}", key, infoJson);
		// A missing or empty entry returns null, and callers then leave the count and total unset.
		if (StringUtils.isEmpty(infoJson)) {

			return null;
		}
		ScoreAnalysisInfoDto analysisInfo = JsonUtil.fromJson(infoJson, ScoreAnalysisInfoDto.class);
		return analysisInfo;
	}

	@Override
	public QuestionAnalyseForm getEndKnowledgeAnalyse(ExamAnalyseReportForm reportForm) {

		log.info("getEndKnowledgeAnalyse-reportForm={}", JsonUtil.toJson(reportForm));
		long workId = reportForm.getWorkId();
		String schoolId = reportForm.getSchoolId();
		QuestionAnalyseForm resForm = new QuestionAnalyseForm();

		// Leaf groups need no base info. Their setAverageScore call passes 0, so questionTypeRate
		// is never set here.
		List<QuestionRelateDto> questionList = getAllQuestionByWorkId(reportForm);

		Map<String, Object> knowledgeMap = new HashMap<String, Object>();
		// 遍历题，根据末级知识点分类
		for (QuestionRelateDto dto : questionList) {
			String key = workId + "_" + schoolId + "_" + reportForm.getTranscriptId() + "_" + dto.getQuestionId()
					+ "_questionDetailInfo";
			String questionJson = redisDao.get(key);
			log.info("getEndKnowledgeAnalyse-key={},questionJson={}", key, questionJson);
			QuestionDetailForm questionDetailTemp = JsonUtil.fromJson(questionJson, QuestionDetailForm.class);
			List<ThirdpartyKnowledgeDto> knowledgeDtoList = questionDetailTemp.getThirdpartyKnowledgeDtoList();

			// Each leaf of a question gets its own entry, so a question under two leaves counts
			// fully in both groups. The same leaf listed twice on one question is added twice,
			// since nothing here removes duplicates.
			for (ThirdpartyKnowledgeDto knowledgeDto : knowledgeDtoList) {
				// 复制一份题
				QuestionDetailForm questionDetail = (QuestionDetailForm) BeanTransferUtil.toObject(questionDetailTemp,
						QuestionDetailForm.class);

				String endKnowledge = knowledgeDto.getThirdpartyId();

				questionDetail.setEndKnowledge(endKnowledge);
				questionDetail.setEndKnowledgeName(knowledgeDto.getName());
				List<QuestionDetailForm> knowledgeList = (List<QuestionDetailForm>) knowledgeMap.get(endKnowledge);
				if (knowledgeList == null || knowledgeList.size() == 0) {
					knowledgeList = new ArrayList<QuestionDetailForm>();
					knowledgeList.add(questionDetail);
					knowledgeMap.put(endKnowledge, knowledgeList);
				} else {
					knowledgeList.add(questionDetail);
				}
			}

		}
		log.info("getEndKnowledgeAnalyse-knowledgeMap={}", JsonUtil.toJson(knowledgeMap));
		// 各知识点表单
		List<QuestionBaseTypeAnalyseForm> quesKnowledgeList = new ArrayList<>();

		TreeSet gainScoreRateSet = new TreeSet();
		TreeSet loseScoreSet = new TreeSet();
		for (String key : knowledgeMap.keySet()) {
			List<QuestionDetailForm> knList = (List<QuestionDetailForm>) knowledgeMap.get(key);
			QuestionBaseTypeAnalyseForm form = new QuestionBaseTypeAnalyseForm();
			for (QuestionDetailForm questionDetail : knList) {
				dealQuestionInfo(form, questionDetail, 4);
			}

			setAverageScore(null, form, gainScoreRateSet, loseScoreSet, 0D);
			quesKnowledgeList.add(form);
		}
		getQuestionOrder(quesKnowledgeList, gainScoreRateSet, loseScoreSet, null);
		resForm.setQuesKnowledgeList(quesKnowledgeList);
		return resForm;
	}

	@Override
	public AbilityAnalyseDto getQuestionAbilityAnalyse(ExamAnalyseReportForm form) {

		AbilityAnalyseDto abilityAnalyseDto = new AbilityAnalyseDto();
		//能力分析
		String redisKey = form.getWorkId() + "_" + form.getSchoolId() + "_" + form.getTranscriptId() + "_";
		List<QuestionRelateDto> questionList = getAllQuestionByWorkId(form);
		if (questionList == null || questionList.size() == 0) {
			return abilityAnalyseDto;
		}
		List<QuestionDetailForm> questionDetailFormList = new ArrayList<>();
		for (QuestionRelateDto dto : questionList) {
			//从缓存中取出试题详情列表
			getQuestionDetailForm(dto.getQuestionId(), redisKey, questionDetailFormList);
		}
		// Stops when no detail was gathered. The list itself is never null here.
		if (questionDetailFormList == null || questionDetailFormList.size() <= 0) {
			return abilityAnalyseDto;
		}
		List<AbilityDto> inspectAbilityList = new ArrayList<>();
		//按考查能力分组
		questionDetailFormList.stream().collect(Collectors.groupingBy(QuestionDetailForm::getInvestigationAbility))
				.entrySet().forEach(p->{
					AbilityDto abilityDto = new AbilityDto();
					double totalScore = (double) questionDetailFormList.stream().filter(pp->p.getKey().equals(pp.getInvestigationAbility())).collect(Collectors.summingDouble(QuestionDetailForm::getScore));
					double aberageScore = questionDetailFormList.stream().filter(pp->p.getKey().equals(pp.getInvestigationAbility())).mapToDouble(QuestionDetailForm::getAverageScoreToDouble).sum();
					// The summed average and the summed full score go to MathUtil.accuracy with 2,
					// and the result is stored as the ability's grade average.
					abilityDto.setGradeAverageAbility(MathUtil.accuracy(aberageScore,totalScore,2));
					abilityDto.setAbilityName(p.getKey());
					inspectAbilityList.add(abilityDto);
				});
		//降序排列放入
        Collections.sort(inspectAbilityList, Comparator.comparing(AbilityDto::gradeAverageParseDouble).reversed());
		// The list has already been sorted descending by gradeAverageParseDouble, so the strongest
		// ability comes first.
		abilityAnalyseDto.setInspectAbilityList(inspectAbilityList);
		List<AbilityDto> subjectAbilityList = new ArrayList<>();
		// Subject abilities are comma-separated on each question. The set gathers the distinct
		// names: "A,B" and "B" give {A, B}.
		Set<String> subjectAbilitySet = new HashSet<>();
		questionDetailFormList.stream().forEach(p->{
			String[] strArr=p.getSubjectAbility().split(",");
			for(String str:strArr){
				subjectAbilitySet.add(str);
			}
		});
		//按学科能力分组
		for(String str:subjectAbilitySet){
			AbilityDto abilityDto = new AbilityDto();
			double totalScore = 0.0;
			double aberageScore = 0.0;
			for (QuestionDetailForm entry : questionDetailFormList) {
				// Membership is tested on the split tokens, so a question listed under several
				// abilities adds its score and average to each of them.
				if(Arrays.asList(entry.getSubjectAbility().split(",")).contains(str)){
					totalScore += (double) entry.getScore();
					aberageScore += entry.getAverageScoreToDouble();
				}
			}
			abilityDto.setGradeAverageAbility(MathUtil.accuracy(aberageScore,totalScore,2));
			abilityDto.setAbilityName(str);
			subjectAbilityList.add(abilityDto);
		}
		//降序排列放入
        Collections.sort(subjectAbilityList, Comparator.comparing(AbilityDto::gradeAverageParseDouble).reversed());
		// HashSet iteration order does not matter here, because the list has already been sorted
		// descending by grade average.
		abilityAnalyseDto.setSubjectAbilityList(subjectAbilityList);
		return abilityAnalyseDto;
	}

	public void getQuestionDetailForm(Long questionId, String key, List<QuestionDetailForm> list){
		// Builds the same key layout that the other reports use for question details, then appends
		// whatever the cached JSON parses to into the caller's list.
		key += (questionId + "_questionDetailInfo");
		log.info("questionDetailInfo_key == " + key);
		String questionJson = redisDao.get(key);
		QuestionDetailForm questionDetail = JsonUtil.fromJson(questionJson, QuestionDetailForm.class);
		list.add(questionDetail);
	}
	/**
	 * 精确求和
	 */
	public double getDoubleResult(double param1, double param2){
		// Double.toString gives the shortest decimal form of each value, so BigDecimal adds those
		// decimals exactly before converting back to double.
		BigDecimal p1 = new BigDecimal(Double.toString(param1));
		BigDecimal p2 = new BigDecimal(Double.toString(param2));
		return p1.add(p2).doubleValue();
	}
}
