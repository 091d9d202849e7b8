/*
 * Builds, stores and reads small exercises. Creating one adds a work record through IWorkService
 * and saves an exercise row that holds the work's id and type. It then batch-saves one
 * question-relation row per question. Questions come either from the local question service or
 * from a third-party source, and third-party creation can also store a contrast row that links the
 * exercise to the external exam id. Reading loads the exercise and its relation rows, then builds
 * the detail from the local library or, for unmapped MoTK exercises, from the remote exam.
 * Per-subject statistics, next-difficulty calculation and evaluation lookups are served by
 * delegating to the injected services.
 */
package net.weltato.business.exercise.service;

import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.exception.impl.BusinessException;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.exercise.config.PlatformConfig;
import net.weltato.business.exercise.constant.ExerciseConstant;
import net.weltato.business.exercise.dao.SmallExerciseBaseDao;
import net.weltato.business.exercise.dto.ExerciseContrastDto;
import net.weltato.business.exercise.dto.ExerciseDetailDto;
import net.weltato.business.exercise.dto.ExerciseDto;
import net.weltato.business.exercise.dto.QuestionRelateDto;
import net.weltato.business.exercise.dto.SubjectDto;
import net.weltato.business.exercise.dto.SubjectStatisDto;
import net.weltato.business.exercise.dto.SubjectStatisResult;
import net.weltato.business.exercise.entity.DegreeDto;
import net.weltato.business.exercise.entity.ExerciseContrastEntity;
import net.weltato.business.exercise.entity.ExerciseEntity;
import net.weltato.business.exercise.entity.QuestionRelateEntity;
import net.weltato.business.exercise.param.ExerciseAddForm;
import net.weltato.business.exercise.param.UserTermForm;
import net.weltato.common.question.dto.CqLabelDto;
import net.weltato.common.question.dto.DumpedQuestionInfo;
import net.weltato.common.question.dto.ExerciseQuestionDto;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.param.ExerciseQuesitonForm;
import net.weltato.common.question.param.ThirdpartyExerciseDetailForm;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.common.question.util.ImportUtils;
import net.weltato.integration.dto.QuestionContrastSimple;
import net.weltato.integration.dto.QuestionInfoModel;
import net.weltato.integration.dto.SuggestExerciseResponse;
import net.weltato.integration.dto.ThirdpartyExerciseInfoDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.param.IntegationBaseParam;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.service.IWorkService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Persistence of exercise rows comes from DtoBaseService through add, and the injected services
 * supply results, answers, navigation, questions, works, relations and contrast records.
 */
@Service
public class SmallExerciseBaseService extends DtoBaseService<SmallExerciseBaseDao, ExerciseEntity, ExerciseDto> implements ISmallExerciseBaseService {


    /**
     * Used directly for primary-key reads, alongside the add inherited from the base service.
     */
    @Autowired
    private SmallExerciseBaseDao smallExerciseBaseDao;
    @Autowired
    private ResultBaseService resultBaseService;
    @Autowired
    private SmallAnswerBaseService smallAnswerBaseService;
    @Autowired
    NavigationService navigationService;
	@Autowired
	IQuestionService questionBaseService;
	@Autowired
	IWorkService workBaseService;
	/**
	 * Supplies the app id, which is parsed with Long.parseLong wherever it is stored, so creation
	 * throws NumberFormatException unless it is numeric text.
	 */
	@Autowired
	PlatformConfig config;
	@Autowired
	SmallQuestionRelateBaseService smallQuestionRelateBaseService;

	/**
	 * Stores and looks up the link between a local exercise id and a third-party exercise id plus
	 * its type.
	 */
	@Autowired
	ExerciseContrastBaseService exerciseContrastBaseService;

	/**
	 * 根据科目统计答题情况
	 * @param form
	 * @return
	 */
	@Override
	public SubjectStatisDto statisticsSubjectExercise(UserTermForm form) {
		// A missing form or user id fails before any query runs.
		if(Util.isEmpty(form) || Util.isEmpty(form.getUserId())) {
			throw ExceptionUtil.bEx("用户id不能为空");
		}

		List<SubjectStatisResult> result = new ArrayList<>();

		List<SubjectStatisResult> list = resultBaseService.getSubjectStatisResult(form);

		// Only rows of the small-exercises work type count, and rows of every other type returned
		// by the result service are dropped.
		list = list.stream()
				.filter(p->p.getWorkType() == ObjectTypeEnum.SMALLEXERCISES.intKey())
				.collect(Collectors.toList());

		questionBaseService.getAvailableSubject(form.getTermId());
		// The term's subject list decides which subjects appear in the output and in what order,
		// so statistics for subjects outside this list are left out.
		List<SubjectDto> subjectList = navigationService.getTermSubject(form.getTermId());

		// Collectors.toMap throws IllegalStateException if two filtered rows share a subject id,
		// so the result service must return at most one row per subject.
		Map<Long,SubjectStatisResult> map = list.stream().collect(Collectors.toMap(SubjectStatisResult::getSubjectId,p->p));

		// For example, if the term has math and English but only math has results, math keeps its
		// stored accuracy and count, and English gets a new row with accuracy 0 and question count
		// 0.
		subjectList.stream().forEach(p->{
			SubjectStatisResult tempResult = map.get(p.getId());
			if(Util.isEmpty(tempResult)){
				tempResult = new SubjectStatisResult();
				tempResult.setSubjectId(p.getId());
				tempResult.setSubjectName(p.getName());
				tempResult.setAccuracy(0f);
				tempResult.setQuestionTotalNumber(0);
			}
			// The name always comes from the navigation subject and overrides whatever the result
			// row carried.
			tempResult.setSubjectName(p.getName());
			result.add(tempResult);
		});

		SubjectStatisDto resultDto = new SubjectStatisDto();
		// Today's count is looked up by user id alone, without the term filter used above.
		resultDto.setTodayExecriseNumber(resultBaseService.getTodayExecriseNumber(form.getUserId()));
		resultDto.setList(result);

		return resultDto;
	}

	@Override
	public List<DegreeDto> getMastryDegree(long userId, String navigationCode) {
		return smallAnswerBaseService.getMastryDegree(userId,navigationCode);
	}

    @Override
    public float getDiffValForNextExercise(long userId, String navigationCode) {
        // The map must hold "diff" and "accuracy" entries, and both are read and unboxed when the
        // map is non-empty.
        Map<String,Float> map = resultBaseService.getLastDiffForNavigation(userId,navigationCode);
        if(!Util.isEmpty(map)){
            float diff = map.get("diff").floatValue();
            float accuracy = map.get("accuracy").floatValue();
            return ExerciseConstant.getNextDiff(diff,accuracy);
        }else{
            // With no earlier result for this user and navigation code, the next exercise starts
            // at difficulty 3.
            return 3;
        }
    }

	@Override
	public ExerciseDetailDto createNextExericse(ExerciseAddForm form) throws BusinessException {
		// A null form returns null instead of throwing, unlike an empty question list, which
		// throws.
		if (Util.isEmpty(form)) {
			return null;
		}
		long userId = form.getUserId();
		String name = form.getName();

		List<QuestionDetailDto> questionList = null;
		
		// Requests questions by navigation code, difficulty and count, and the count defaults to 5
		// when absent.
		questionList = getQuesitonListForExercise(form);

		if (Util.isEmpty(questionList)) {
			throw ExceptionUtil.bEx("从试题服务获取试题失败");
		}

		// This must run before everything else that uses the list, because it removes null entries
		// in place; the suggested time, question number and relation rows below therefore see only
		// non-null questions.
		float avgDiff = getAvgDiff(questionList);
		int suggestTime = getSuggestTime(questionList);

		// The work is created first because the exercise row stores its id and type; it is created
		// with type 1 and the small-exercises module type.
		WorkAddForm addForm = new WorkAddForm();
		addForm.setType(1);
		addForm.setName(name);
		addForm.setIntro("");
		addForm.setCreaterId(userId);
		addForm.setCurrentAppId(Long.parseLong(config.getAppId()));
		addForm.setModuleType(ModuleTypeEnum.SMALL_EXERCISES.intKey());
		WorkDto workDto = (WorkDto) workBaseService.addOne(addForm);

		ExerciseDto entity = new ExerciseDto();
		entity.setCreaterId(userId);
		entity.setNavigationCode(form.getNavigationCode());
		entity.setQuestionNumber(questionList.size());
		entity.setAvgDifficulty(String.valueOf(avgDiff));
		entity.setTermId(form.getTermId());
		entity.setSubjectId(form.getSubjectId());
		entity.setSubmitStatus(0);
		entity.setUseTime(suggestTime);
		entity.setWorkId(workDto.getId());
		entity.setWorkType(workDto.getType());

		// The saved DTO returned by add supplies the exercise id used by every relation row.
		ExerciseDto temp = (ExerciseDto) add(entity);

		//exercise和试题的关联
		List<QuestionRelateDto> relateList = new ArrayList<>();

		// Relation rows here carry no parent id, order or score, and the question type is taken
		// from each question's third-party type.
		questionList.stream().forEach(p -> {
			QuestionRelateDto relateDto = new QuestionRelateDto();
			relateDto.setQuestionId(p.getId());
			relateDto.setQuestionType(p.getThirdpartyType());
			relateDto.setExerciseId(temp.getId());
			relateDto.setWorkId(temp.getWorkId());
			relateDto.setAppId(Long.parseLong(config.getAppId()));
			relateDto.setCreaterId(form.getUserId());

			relateList.add(relateDto);
        });

		// All relations are written in one batch, after the exercise row exists.
		smallQuestionRelateBaseService.batchAdd(relateList);

		ExerciseDetailDto exerciseDetailDto = new ExerciseDetailDto();

		// The name is not part of the exercise row, so it is set from the form after the persisted
		// fields are copied.
		BeanUtils.copyProperties(temp,exerciseDetailDto);

		exerciseDetailDto.setQuestionList(questionList);
		exerciseDetailDto.setName(form.getName());
		return exerciseDetailDto;
	}

	/**
	 * 查询数据库中存储的练习详情
	 * @param exerciseId
	 * @return
     */
	public ExerciseEntity getExerciseEntity(long exerciseId){
		// Plain primary-key lookup without the existence and relation checks that getExerciseById
		// performs.
		return smallExerciseBaseDao.selectByPrimaryKey(exerciseId);
	}


	/**
	 * 通过练习id获取练习详情
	 * 1. 获取练习对应的试题
	 * 2. 填充属性
	 * @param exerciseId
	 * @return
	 */
	@Override
	public ExerciseDetailDto getExerciseById(IntegationBaseParam param, long exerciseId,boolean contentFinalFlag) {
		// Delegates with smallFlag set to false.
		return getExerciseById( param, exerciseId, contentFinalFlag, false);
	}

	@Override
	public ExerciseDetailDto getExerciseById(IntegationBaseParam param, long exerciseId, boolean contentFinalFlag, boolean smallFlag) {
		final Logger logger = LoggerFactory.getLogger(SmallExerciseBaseService.class);

		ExerciseEntity entity = smallExerciseBaseDao.selectByPrimaryKey(exerciseId);
		// A missing exercise and an exercise with no relation rows are both reported as business
		// exceptions.
		if (Util.isEmpty(entity)) {
			throw ExceptionUtil.bEx("不存在对应的练习");
		}
		List<QuestionRelateEntity> questionRelateDtos = smallQuestionRelateBaseService.getQuestionRelateList(exerciseId);
		if (Util.isEmpty(questionRelateDtos)) {
			throw ExceptionUtil.bEx("不存在对应练习的小题");
		}

		ExerciseDetailDto dto = null;

		//判断来源
		if(Util.isEmpty(entity.getThirdpartyType()) || ThirdpartTypeEnum.ZHL_QUESTION.getIntKey() == entity.getThirdpartyType()) {
			// No third-party type, or the ZHL type, means the local library is used; any other
			// type takes the third-party path, which can itself fall back to the local library.
			return getExerciseDetailDtoFromZHLLocalLibrary(contentFinalFlag,entity,questionRelateDtos);
		}else{
			//第三方题库
			return getExerciseDetailDtoFromThirdpartyLibrary(param,contentFinalFlag,entity,questionRelateDtos);
		}
	}

	/**
	 * 从第三方平台获取试卷
	 * @param param
	 * @param contentFinalFlag
	 * @param entity
	 * @param questionRelateEntities
     * @return
     */
	private ExerciseDetailDto getExerciseDetailDtoFromThirdpartyLibrary(IntegationBaseParam param, boolean contentFinalFlag,
															  ExerciseEntity entity, List<QuestionRelateEntity> questionRelateEntities) {
		//试卷映射记录
		ExerciseContrastEntity contrastEntity = exerciseContrastBaseService.queryContrastRecordExercise(entity.getId(),entity.getThirdpartyType());
		// Exercises saved without an external exam id have no contrast row and are rebuilt from
		// local questions.
		if (Util.isEmpty(contrastEntity)) {
			//没有试卷映射记录,从本地题库获取
			return getExerciseDetailDtoFromZHLLocalLibrary(contentFinalFlag,entity,questionRelateEntities);
		}

		ExerciseDetailDto dto = null;

		//检查所有试题是否已经映射
		List<Long> questionIdList = questionRelateEntities.stream().filter(p->p.getParentQuestionId() == 0)
				.map(p->p.getQuestionId()).collect(Collectors.toList());
		// Only top-level questions are checked; when every one has a local mapping for this type,
		// the remote source is not contacted.
		boolean isAllQuestionContrast = questionBaseService.checkAllQuestionContrastRecord(questionIdList,entity.getThirdpartyType());
		if(isAllQuestionContrast){
			return getExerciseDetailDtoFromZHLLocalLibrary(contentFinalFlag, entity, questionRelateEntities);
		}

		// The remote fetch happens only for MoTK with a non-empty external id; any other type, or
		// a missing id, returns null.
		String thirdpartyId = contrastEntity.getThirdpartyId();
		//到第三方地址去拉取题目
		if(!Util.isEmpty(thirdpartyId) && ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() == entity.getThirdpartyType()){
			ThirdpartyExerciseDetailForm exerciseDetailForm = new ThirdpartyExerciseDetailForm();
			// Request fields are copied from the integration parameter before the external exam id
			// is set.
			BeanUtil.copyProperties(param,exerciseDetailForm);
			exerciseDetailForm.setThirdpartyExerciseId(thirdpartyId);
			SuggestExerciseResponse response = questionBaseService.getMoTKExamById(exerciseDetailForm);

			//转化TO ExerciseDetailDto
			ExerciseDetailDto exerciseDetailDto = new ExerciseDetailDto();
			WorkDto workDto = workBaseService.get(entity.getWorkId());
			if(!Util.isEmpty(workDto)){
				exerciseDetailDto.setName(workDto.getName());
			}
			BeanUtils.copyProperties(entity,exerciseDetailDto);
			// Remote question ids are replaced by local ids through the contrast list in the
			// response.
			exerciseDetailDto.setQuestionList(convertMoTkQuestionDto(response));
			return exerciseDetailDto;
		}

		return null;
	}

	private ExerciseDetailDto getExerciseDetailDtoFromZHLLocalLibrary(boolean contentFinalFlag,
															  ExerciseEntity entity, List<QuestionRelateEntity> questionRelateEntities) {
		ExerciseDetailDto dto = new ExerciseDetailDto();
		BeanUtils.copyProperties(entity, dto);
		//作业名称
		WorkDto workDto = workBaseService.get(entity.getWorkId());
		if (!Util.isEmpty(workDto)) {
			dto.setName(workDto.getName());
		}

		//根据试卷的试题信息获取包括小题的试题
		List<QuestionDetailDto> questionList = new ArrayList<>();
		// The question service is called once per top-level relation row, in the order the rows
		// were returned.
		try {
			QuestionDetailDto questionDetailDto = null;
			// The relation's score replaces the question's own score. Questions the service
			// returns as empty are skipped, and any exception is rethrown as a business exception.
			// Child rows are skipped: each top-level question comes with its children.
			for (QuestionRelateEntity questionRelateEntity : questionRelateEntities) {
				if (questionRelateEntity.getParentQuestionId() != 0) {
					continue;
				}
				questionDetailDto = questionBaseService.getQuestionWithChild(questionRelateEntity.getQuestionId(), contentFinalFlag);
				if (!Util.isEmpty(questionDetailDto)) {
					questionDetailDto.setScore(questionRelateEntity.getScore());
					questionList.add(questionDetailDto);
				}
			}

		} catch (Exception e) {
			throw ExceptionUtil.bEx("从试题服务获取试题失败", e);
		}

		// If every lookup came back empty, this gives the same error as an exercise with no
		// relation rows.
		if (Util.isEmpty(questionList)) {
			throw ExceptionUtil.bEx("不存在对应练习的小题");
		}
		dto.setQuestionList(questionList);

		return dto;
	}

	/**
	 * Sums each question's suggested time; for example, 60, 90 and 30 give 180, and an empty or
	 * null list gives 0.
	 */
	private int getSuggestTime(List<QuestionDetailDto> questionList){
		if (!Util.isEmpty(questionList)) {
			return questionList.stream().mapToInt(p -> p.getSuggestTime()).sum();
		}
		return 0;
	}

	private float getAvgDiff(List<QuestionDetailDto> questionList){
		if(Util.isEmpty(questionList)){
			return 0f;
		}
		int totalDiff = 0;
		float avgDiff = 0f;
		int size = 0;
		if (!Util.isEmpty(questionList)) {
			QuestionDetailDto dto = null;
			Iterator<QuestionDetailDto> iterator = questionList.iterator();
			while(iterator.hasNext()){
				dto = iterator.next();
				if(null == dto){
					// Nulls are removed from the caller's list itself, not from a copy, so the
					// caller sees the shorter list.
					iterator.remove();
					continue;
				}
				// Takes the highest integer extension among the question's difficulty labels, so
				// labels 2 and 4 give 4; each question needs at least one difficulty label,
				// otherwise getAsInt throws NoSuchElementException.
				int diff = dto.getLabelList().stream().filter(p-> p.getTypeCode().equals(LabelTypeEnum.DIFF.key())).mapToInt(p->p.getIntExtend()).max().getAsInt();
				totalDiff += diff;
				size++;
			}
		}
		// Float division keeps fractions: totals 4 and 3 over two questions give 3.5, not 3.
		avgDiff = (float) totalDiff / size;
		return avgDiff;
	}

	private List<QuestionDetailDto> getQuesitonListForExercise(ExerciseAddForm form) throws BusinessException {
		if (Util.isEmpty(form)) {
			return null;
		}
		float diff = form.getDiff();
		// The requested difficulty goes through ExerciseConstant.checkDiff before it is sent to
		// the question service.
		diff = ExerciseConstant.checkDiff(diff);

		// A missing or zero count becomes 5 and is written back into the caller's form.
		if (Util.isEmpty(form.getNumber()) || form.getNumber() == 0) {
			form.setNumber(5);
		}

		ExerciseQuesitonForm questionform = new ExerciseQuesitonForm();
		questionform.setContentFinalFlag(form.isContentFinalFlag());
		questionform.setNumber(form.getNumber());
		questionform.setAvgDiff(diff);
		questionform.setNavigationCode(form.getNavigationCode());

		List<QuestionDetailDto> questionList = null;
		questionList = questionBaseService.getQuestionForExercise(questionform);

		return questionList;
	}

	/**
	 * 个性化练习练习生成
	 * 根据mok试卷中试题的映射得到对应的zhl的试题id，重新组装exercise，并保存exercise-contrast
	 * @param form
     * @return
     */
	@Deprecated
	public ExerciseDetailDto createNextExericseWithThirdpartyOld(ExerciseQuesitonForm form) {
		// Only the MoTK type is handled; every other type returns null and nothing is saved.
		if(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() == form.getThirdpartyType()) {
			SuggestExerciseResponse response = questionBaseService.getExamFromMoTK(form);
			if(Util.isEmpty(response)){
				return null;
			}
			// The exercise and its contrast row are saved before the question list is converted
			// for the response.
			ExerciseDto temp = saveExerciseFromMoTkExercise(form,response);
			ExerciseDetailDto exerciseDetailDto = new ExerciseDetailDto();
			BeanUtils.copyProperties(temp,exerciseDetailDto);

			exerciseDetailDto.setQuestionList(convertMoTkQuestionDto(response));
			exerciseDetailDto.setName(form.getName());
			return exerciseDetailDto;
		}
		return null;
	}



	public ExerciseDetailDto createNextExericseWithThirdparty(ExerciseQuesitonForm form) throws BusinessException {
		return createNextExericseFromThirdparty(form);
	}

	private ExerciseDetailDto createNextExericseFromThirdparty(ExerciseQuesitonForm form) {
		ThirdpartyExerciseInfoDto thirdpartyExerciseInfoDto = questionBaseService.getExamQuestionsFromThirdparty(form);

		// An empty third-party result returns null before any work or exercise row is created.
		if(Util.isEmpty(thirdpartyExerciseInfoDto)){
			return null;
		}

		ExerciseDto temp = saveExerciseFromMoTkExercise(form,thirdpartyExerciseInfoDto);
		ExerciseDetailDto exerciseDetailDto = new ExerciseDetailDto();
		BeanUtils.copyProperties(temp,exerciseDetailDto);

		// The returned questions are looked up by the top-level ids in the third-party result, not
		// read back from the saved relation rows.
		exerciseDetailDto.setQuestionList(getQuestionAllList(thirdpartyExerciseInfoDto, form.isContentFinalFlag()));
		exerciseDetailDto.setName(form.getName());
		return exerciseDetailDto;
	}

	private ExerciseDto saveExerciseFromMoTkExercise(ExerciseQuesitonForm form,ThirdpartyExerciseInfoDto dto) {
		WorkAddForm addForm = new WorkAddForm();
		addForm.setType(1);
		addForm.setName(form.getName());
		addForm.setIntro("");
		addForm.setCreaterId(form.getCurrentUserId());
		addForm.setCurrentAppId(Long.parseLong(config.getAppId()));
		// Unlike local creation, no module type is set on this work form.
		WorkDto workDto = (WorkDto) workBaseService.addOne(addForm);

		ExerciseDto entity = new ExerciseDto();
		entity.setCreaterId(form.getCurrentUserId());
		entity.setNavigationCode(form.getNavigationCode());
		// The question number counts every relation row, child rows included, whereas local
		// creation counts only top-level questions.
		entity.setQuestionNumber(dto.getQuestionRelateList().size());
		// Difficulty comes from the form rather than from the questions, and the use time is
		// ExerciseConstant.ZERO.
		entity.setAvgDifficulty(String.valueOf(form.getAvgDiff()));
		entity.setTermId(form.getTermId());
		entity.setSubjectId(form.getSubjectId());
		entity.setSubmitStatus(0);
		entity.setUseTime(ExerciseConstant.ZERO);
		entity.setWorkId(workDto.getId());
		entity.setWorkType(workDto.getType());
		entity.setThirdpartyType(form.getThirdpartyType());

		ExerciseDto temp = (ExerciseDto) add(entity);

		//exercise和试题的关联
		List<QuestionRelateDto> relateList = new ArrayList<>();

		for (ExerciseQuestionDto exerciseQuestionDto: dto.getQuestionRelateList()) {
			QuestionRelateDto relateDto = new QuestionRelateDto();
			relateDto.setQuestionId(exerciseQuestionDto.getQuestionId());
			relateDto.setQuestionType(form.getThirdpartyType());
			// Parent id, order and score are kept so that child rows are stored, and later reads
			// skip them and fetch each top-level question with its children.
			relateDto.setParentQuestionId(exerciseQuestionDto.getParentQuestionId());
			relateDto.setExerciseId(temp.getId());
			relateDto.setWorkId(temp.getWorkId());
			relateDto.setAppId(Long.parseLong(config.getAppId()));
			relateDto.setCreaterId(form.getCurrentUserId());
			relateDto.setOrderNumber(exerciseQuestionDto.getOrderNumber());
			relateDto.setScore(exerciseQuestionDto.getScore());

			relateList.add(relateDto);
		}

		smallQuestionRelateBaseService.batchAdd(relateList);

		//添加映射表
		if(!Util.isEmpty(dto.getThirdpartyUuid())) {
			ExerciseContrastDto exerciseContrastDto = new ExerciseContrastDto();
			exerciseContrastDto.setExerciseId(temp.getId());
			exerciseContrastDto.setDeleteMark(false);
			exerciseContrastDto.setThirdpartyId(dto.getThirdpartyUuid());
			exerciseContrastDto.setThirdpartyType(dto.getThirdpartyType());
			exerciseContrastBaseService.add(exerciseContrastDto);
		}

		return temp;
	}

	/**
	 * 保存mok试卷快照，并且保存ExerciseContrast
	 * @param form
	 * @param response
     * @return
     */
	private ExerciseDto saveExerciseFromMoTkExercise(ExerciseQuesitonForm form,SuggestExerciseResponse response) {
		WorkAddForm addForm = new WorkAddForm();
		addForm.setType(1);
		addForm.setName(form.getName());
		addForm.setIntro("");
		addForm.setCreaterId(form.getCurrentUserId());
		addForm.setCurrentAppId(Long.parseLong(config.getAppId()));
		WorkDto workDto = (WorkDto) workBaseService.addOne(addForm);

		ExerciseDto entity = new ExerciseDto();
		entity.setCreaterId(form.getCurrentUserId());
		entity.setNavigationCode(form.getNavigationCode());
		entity.setQuestionNumber(response.getQuestions().size());
		entity.setAvgDifficulty(String.valueOf(form.getAvgDiff()));
		entity.setTermId(form.getTermId());
		entity.setSubjectId(form.getSubjectId());
		entity.setSubmitStatus(0);
		entity.setUseTime(ExerciseConstant.ZERO);
		entity.setWorkId(workDto.getId());
		entity.setWorkType(workDto.getType());
		entity.setThirdpartyType(form.getThirdpartyType());

		ExerciseDto temp = (ExerciseDto) add(entity);

		//对比试题，得到真实的ZHL试题id
		Map<Long,List<QuestionContrastSimple>> contrastMap = response.getQuestionContrastList().stream().collect(Collectors.groupingBy(QuestionContrastSimple::getThirdpartyId));

		//exercise和试题的关联
		List<QuestionRelateDto> relateList = new ArrayList<>();

		response.getQuestions().stream().forEach(p -> {
			long oldId = p.getQuestion().getQuestionId();
			// Each question id in the response must appear in the contrast list, because the
			// looked-up list is read directly; the first mapping's local id is used.
			long newQuestionId = contrastMap.get(oldId).get(0).getQuestionId();

			QuestionRelateDto relateDto = new QuestionRelateDto();
			relateDto.setQuestionId(newQuestionId);
			relateDto.setQuestionType(form.getThirdpartyType());
			relateDto.setExerciseId(temp.getId());
			relateDto.setWorkId(temp.getWorkId());
			relateDto.setAppId(Long.parseLong(config.getAppId()));
			relateDto.setCreaterId(form.getCurrentUserId());
			relateDto.setOrderNumber(p.getOrder());
			// The score arrives as a double and is stored as a float.
			relateDto.setScore(new Double(p.getScore()).floatValue());

			relateList.add(relateDto);
		});

		smallQuestionRelateBaseService.batchAdd(relateList);

		//添加映射表
		ExerciseContrastDto exerciseContrastDto = new ExerciseContrastDto();
		exerciseContrastDto.setExerciseId(temp.getId());
		exerciseContrastDto.setDeleteMark(false);
		// Unlike the other overload, the contrast row is always written, here with the teacher
		// exam id from the response.
		exerciseContrastDto.setThirdpartyId(response.getTeacherExamId());
		exerciseContrastDto.setThirdpartyType(form.getThirdpartyType());
		exerciseContrastBaseService.add(exerciseContrastDto);

		return temp;
	}

	/**
	 * 转化mok在综合练习服务中查找的试题
	 * @param response
	 * @return
     */
	private List<QuestionDetailDto> convertMoTkQuestionDto(SuggestExerciseResponse response) {
		// A null response, or one with no questions, gives null rather than an empty list.
		if(!Util.isEmpty(response) && !Util.isEmpty(response.getQuestions())){
			List<QuestionDetailDto> result = new ArrayList<>();

			//对比试题，得到真实的ZHL试题id
			Map<Long,List<QuestionContrastSimple>> contrastMap = response.getQuestionContrastList().stream().collect(Collectors.groupingBy(QuestionContrastSimple::getThirdpartyId));

			response.getQuestions().stream().forEach(p -> {
				QuestionInfoModel questionMTK = p.getQuestion();
				long oldId = questionMTK.getQuestionId();
				// Same mapping rule as when saving: the first local id mapped to the remote
				// question id is used.
				long newQuestionId = contrastMap.get(oldId).get(0).getQuestionId();

				QuestionDetailDto relateDto = new QuestionDetailDto();
				relateDto.setId(newQuestionId);
				relateDto.setTypeName(questionMTK.getQuestionCategoryName());
				//填充typecode
				relateDto.setTypeCode(ImportUtils.getZHLTypeCodeFromMoTKSuggestExamType(relateDto.getTypeName()));
				// The option count is 0 when the remote question lists no options.
				relateDto.setOptionNumber(Util.isEmpty(questionMTK.getOptions())?0: questionMTK.getOptions().size());
				relateDto.setScore(new Float(p.getScore()));
				FileDto stem = new FileDto();
				stem.setContent(questionMTK.getStem());

				FileDto analiysis = new FileDto();
				analiysis.setContent(questionMTK.getAnalysis());

				relateDto.setAnalysis(analiysis);

				relateDto.setStem(stem);

				//难度
				List<LabelDto> labelDtoList = new ArrayList<>();

				// Each converted question carries a single difficulty label built from the remote
				// question level.
				CqLabelDto labelDto = ImportUtils.getDiffLabel(questionMTK.getQuestionLevel());

				LabelDto newLabel = BeanTransferUtil.toObject(labelDto, LabelDto.class);
				// The type code is set explicitly from the source label's type after the bean
				// transfer.
				newLabel.setTypeCode(labelDto.getType());
				labelDtoList.add(newLabel);

				relateDto.setLabelList(labelDtoList);

				List<OptionDto> optionList = new ArrayList<>();
				if(!Util.isEmpty(questionMTK.getOptions())){
					questionMTK.getOptions().stream().forEach(opt->{
						String optionVal = ImportUtils.getOptionValFromContent(opt);
						// Correctness is a substring check of the option value in the answer text;
						// for example, with value A and answer AC the option is flagged 1.
						int correctFlag = questionMTK.getAnswer().contains(optionVal) ? 1:0;

						OptionDto optionDto = new OptionDto();
						optionDto.setCorrectFlag(correctFlag);
						optionDto.setOptionVal(optionVal);
						FileDto optionFile = new FileDto();
						optionFile.setContent(opt);
						optionDto.setOptionFile(optionFile);
						optionList.add(optionDto);
					});
				}

				relateDto.setOptionList(optionList);

				result.add(relateDto);
			});

			return result;
		}
		return null;
	}

	/**
	 * 根据练习的试题关联，按顺序获取顶层试题列表
	 * @param exerciseInfoDto
	 * @param contentFinalFlag
     * @return
     */
	private List<QuestionDetailDto> getQuestionAllList(ThirdpartyExerciseInfoDto exerciseInfoDto,boolean contentFinalFlag) throws BusinessException {
		// An empty result or an empty relation list gives null.
		if(Util.isEmpty(exerciseInfoDto) || Util.isEmpty(exerciseInfoDto.getQuestionRelateList())){
			return null;
		}

		// Keeps only top-level relations and orders them by order number ascending before taking
		// their ids.
		List<Long> superIds = exerciseInfoDto.getQuestionRelateList().stream()
				.filter(p -> p.getParentQuestionId() == 0).sorted(Comparator.comparing(DumpedQuestionInfo::getOrderNumber))
				.map(p->p.getQuestionId()).collect(Collectors.toList());

		// The ids are passed to the question service in that order, together with the content
		// flag.
		return questionBaseService.getQuestionByIds(superIds,contentFinalFlag);
	}

	@Override
	public Object getEvaluateResult(ThirdpartySummaryQueryForm form) {
		// Both ids are required, and checkNull fails with the given message before the question
		// service is called.
		ExceptionUtil.checkNull(form.getExerciseId(), "练习id不能为空");
		ExceptionUtil.checkNull(form.getStudentId(), "学生id不能为空");

		// The summary from the question service is returned unchanged.
		return questionBaseService.queryExerciseStudentSummary(form);
	}
}
