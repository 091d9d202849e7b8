/*
 * Turns stored exercises into answer submissions and question lists. subAnswer sends exercises
 * from the ZHL, MOTK and Youdao banks to subAnswerForSystemQuestion, which builds an integration
 * parameter for the answering student. Other exercises are expanded by getExericseDetail and saved
 * through smallAnswerBaseService. Question lists run relation rows → queryQuestionList, which
 * keeps only child questions → listQuestionList, which fetches each question from the bank service
 * or the personal-question service by type. queryAllQuestionForTargetWork also reduces relation
 * rows to unique keys for a module type.
 */
package net.weltato.business.exercise.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDetailDto;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.business.exercise.dto.AnswerDto;
import net.weltato.business.exercise.dto.ExerciseAnswerDto;
import net.weltato.business.exercise.dto.ExerciseDetailDto;
import net.weltato.business.exercise.dto.ExerciseDto;
import net.weltato.business.exercise.dto.QuestionRelateDto;
import net.weltato.business.exercise.entity.QuestionRelateEntity;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.dto.QuestionUnionPrimaryKey;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.param.IntegationBaseParam;
import net.weltato.integration.util.ThirdpartyConfigUtil;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.service.IWorkService;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExerciseCommonBizService {


	@Autowired
	private ExerciseService exerciseService;

	@Autowired
	private  UserCacheService userCacheService;

	@Autowired
	private TermSubjectCacheService termSubjectCacheService;

	@Autowired
	private SmallExerciseBaseService smallExerciseBaseService;

	@Autowired
	private SmallQuestionRelateBaseService smallQuestionRelateBaseService;

	@Autowired
	private SmallAnswerBaseService smallAnswerBaseService;

	@Autowired
	private IWorkService workBaseService;

	@Autowired
	private IPersonQuestionBaseService personQuestionBaseService;

	@Autowired
	private IPersonQuestionBizService personQuestionBizService;

	@Autowired
	private IQuestionService questionBaseService;




	/**
	 * Throws a business exception when the exercise id resolves to nothing. Answers to other types
	 * are saved against the full exercise detail, with the class id taken from the request.
	 */
	public Object subAnswer(QuestionThirdpartyConfig questionThirdpartyConfig, ExerciseAnswerDto answerDto)
	{
		ExerciseDto exerciseDto = smallExerciseBaseService.get(answerDto.getExerciseId());
		if (Util.isEmpty(exerciseDto)) {
			throw ExceptionUtil.bEx("不存在对应的练习");
		}
		if(exerciseDto.getThirdpartyType()==(ThirdpartTypeEnum.ZHL_QUESTION.getIntKey())
				||exerciseDto.getThirdpartyType()==(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey())||exerciseDto.getThirdpartyType()==(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey())){
			return subAnswerForSystemQuestion(questionThirdpartyConfig,answerDto);
		}
		ExerciseDetailDto exerciseDetailDto = getExericseDetail(exerciseDto);
		return smallAnswerBaseService.batchAddAnswersFinal(exerciseDetailDto, answerDto.getAnswerList(), answerDto.getTotalUsedTime(), null, answerDto.getClassId());
	}



	/**
	 * The student is the creator of the first answer, so the answer list must not be empty. Term,
	 * role and name are set before fillThirdpartConfig receives the param. The request's class id
	 * is then overwritten with the student's official class.
	 */
	public Object subAnswerForSystemQuestion(QuestionThirdpartyConfig questionThirdpartyConfig,ExerciseAnswerDto answerDto) {
		IntegationBaseParam param = new IntegationBaseParam();
		//设置信息
		param.setThirdpartyType(questionThirdpartyConfig.getQuestionThirdpartyType());
		long stuId = answerDto.getAnswerList().get(0).getCreaterId();
		UserDetailDto userDto = userCacheService.getUserDetailDto(stuId);
		param.setTermId(termSubjectCacheService.getUserTermId(stuId));
		param.setCurrentRoleId(new Long(userCacheService.getUserRoleId(stuId)));
		param.setCurrentUserTrueName(userDto.getFullName());
		param = ThirdpartyConfigUtil.fillThirdpartConfig(param, questionThirdpartyConfig);
		ClassDto classDto = userCacheService.getUserOfficialClass(stuId);
		answerDto.setClassId(classDto.getId());
		return exerciseService.subAnswerForExercise(param, answerDto);
	}


	/**
	 * 获取练习详情，包括题目列表
	 */
	public ExerciseDetailDto getExerciseDetailDto(long exerciseId) {
		ExerciseDto exerciseDto = smallExerciseBaseService.get(exerciseId);
		if (Util.isEmpty(exerciseDto)) {
			throw ExceptionUtil.bEx("不存在对应的练习");
		}
		return getExericseDetail(exerciseDto);

	}


	/**
	 * 获取练习详情，包括题目列表
	 */
	public ExerciseDetailDto getExericseDetail(ExerciseDto exerciseDto) {
		// The work name is set before copyProperties and the work id after it. This lets the
		// linked work's id replace whatever workId the exercise copied in.
		if (Util.isEmpty(exerciseDto)) {
			throw ExceptionUtil.bEx("不存在对应的练习");
		}

		List<QuestionRelateEntity> questionRelateDtos = smallQuestionRelateBaseService
				.getQuestionRelateList(exerciseDto.getId());
		ExerciseDetailDto exerciseDetailDto = new ExerciseDetailDto();

		WorkDto workDto = workBaseService.get(exerciseDto.getWorkId());
		if (!Util.isEmpty(workDto))
			exerciseDetailDto.setName(workDto.getName());
		BeanUtils.copyProperties(exerciseDto, exerciseDetailDto);
		exerciseDetailDto.setQuestionList(queryQuestionList(questionRelateDtos));
		if (!Util.isEmpty(workDto))
			exerciseDetailDto.setWorkId(workDto.getId());
		return exerciseDetailDto;
	}

	/**
	 * Relations in a parent/child group keep only the children. For example, rows (q=10,
	 * parent=0), (q=11, parent=10) and (q=12, parent=10) give pIds [10], so only 11 and 12 remain.
	 * The output follows the relation order, one entry per relation, so a repeated relation
	 * repeats its question. A relation whose question was not fetched yields a null entry.
	 */
	public List<QuestionDetailDto> queryQuestionList(List<QuestionRelateEntity> questionRelateDtos) {
		List<QuestionDetailDto> list = new ArrayList<QuestionDetailDto>();
		if (!Util.isEmpty(questionRelateDtos)) {

			// Parent ids that are empty or not above zero are ignored, so top-level rows are not
			// treated as parents.
			List<Long> pIds = questionRelateDtos.stream().map(p -> p.getParentQuestionId()).filter(p -> !Util.isEmpty(p) && p > 0l).distinct().collect(Collectors.toList());
			if (!Util.isEmpty(pIds))
				questionRelateDtos = questionRelateDtos.stream().filter(p -> !pIds.contains(p.getQuestionId())).collect(Collectors.toList());
			List<QuestionUnionPrimaryKey> questionList = questionRelateDtos.stream().map(p -> new QuestionUnionPrimaryKey(p.getQuestionId(), p.getQuestionType())).distinct().collect(Collectors.toList());
			List<QuestionDetailDto> tempList = listQuestionList(questionList);
			// If two fetched questions share an id, the first one wins, so toMap does not throw.
			Map<Long, QuestionDetailDto> questionMap = tempList.stream().collect(Collectors.toMap(p -> p.getId(), p -> p, (p1, p2) -> p1));
			for (QuestionRelateEntity questionRelateDto : questionRelateDtos) {
				list.add(questionMap.get(questionRelateDto.getQuestionId()));
			}
		}
		return list;
	}

	/**
	 * MOTK, ZHL, Jyeoo and Youdao types go to the question bank service. Every other type is
	 * looked up as a personal question and converted. Its thirdparty type is taken from the source
	 * type. A personal question that cannot be found is skipped, so the result can be shorter than
	 * the input.
	 */
	public List<QuestionDetailDto> listQuestionList(List<QuestionUnionPrimaryKey> questions) {
		List<QuestionDetailDto> list = new ArrayList<QuestionDetailDto>();
		if (!Util.isEmpty(questions)) {
			QuestionDetailDto questionDetailDto = null;
			for (QuestionUnionPrimaryKey questionRelateDto : questions) {
				//获取题目详情
				if (ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() == questionRelateDto.getQuestionType() || ThirdpartTypeEnum.ZHL_QUESTION.getIntKey() == questionRelateDto.getQuestionType() || ThirdpartTypeEnum.JYEOO_QUESTION.getIntKey() == questionRelateDto.getQuestionType() || ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey() == questionRelateDto.getQuestionType()) {
					list.add(questionBaseService.getQuestion(questionRelateDto.getQuestionId(), false));
				} else {
					PsersonQuestionDetailDto person = personQuestionBizService.get(questionRelateDto.getQuestionId());
					if (!Util.isEmpty(person)) {
						questionDetailDto = BeanTransferUtil.toObject(person, QuestionDetailDto.class);
						questionDetailDto.setThirdpartyType(person.getSourceType());
						list.add(questionDetailDto);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 查询指定模块类型作业的所有题目（去重）
	 */
	public List<QuestionUnionPrimaryKey> queryAllQuestionForTargetWork(int moduleType) {
		List<QuestionRelateDto> relateDtos = smallQuestionRelateBaseService.queryAllQuestionForTargetWork(moduleType);
		// An empty lookup returns the shared immutable Collections.EMPTY_LIST. Otherwise
		// duplicates are removed using QuestionUnionPrimaryKey equality.
		return Util.isEmpty(relateDtos)?Collections.EMPTY_LIST: relateDtos.stream().map(
				p->new QuestionUnionPrimaryKey(p.getQuestionId(),p.getQuestionType())).distinct().collect(Collectors.toList());
	}
}
