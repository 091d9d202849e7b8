/*
 * Reads and writes students' answers to released work, and forwards them to a third-party question
 * service. The read paths load AnswerDto rows, copy them into AnswerDetailBizDto and attach each
 * answer's enclosures with their marking files. For objective fill-in-blank questions they also
 * attach the stored correct-answer JSON. addAnswer replaces a student's answers for a release in
 * one transaction, then writes per-blank correctness rows and enclosure rows keyed by the new
 * answer ids. The third-party paths first check subToThirdpartyFlag, then build a parent/child
 * question tree plus OriginAnswerSubmit entries and hand both to IQuestionService.submitAnswers.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.OffLineUtil;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.enclosure.param.EnclosureAdd;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.enclosure.service.IEnclosureMarkingBaseService;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.hump.HumpUtil;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.exercise.entity.ExerciseContrastEntity;
import net.weltato.business.exercise.service.ExerciseContrastBaseService;
import net.weltato.business.matching.dto.AnswerCorrectMoreJsonDto;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.AnswerCorrectMoreAddParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.ExerciseBaseService;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IAnswerCorrectMoreBaseService;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;
import net.weltato.common.question.param.OriginAnswerSubmit;
import net.weltato.common.question.param.ThirdpartySubmitParam;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.dto.AccuracySummaryDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.IAccuracySummaryBaseService;
import net.weltato.integration.util.ThirdpartyConfigUtil;
import net.weltato.work.dto.AddAnswer;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.EnclosureMarkingBizDto;
import net.weltato.work.form.matching.AnswerEnclosureCommitForm;
import net.weltato.work.form.matching.QuestionBizCommitForm;
import net.weltato.work.service.util.WorkCommonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 学生答题提交
 */
@Service
public class AnswerBizService implements IAnswerBizService{
	
	private static final Logger log = LoggerFactory.getLogger(AnswerBizService.class);
	
	@Autowired
	private IAnswerBaseService answerBaseService;
	
	@Autowired
	private IAnswerCorrectMoreBaseService answerCorrectMoreBaseService;
	
	@Autowired
	private IEnclosureBaseService enclosureBaseService;
	
	@Autowired
	private IEnclosureBizService enclosureBizService;
	
	@Autowired
	private FilePathService filePathService;
	
	@Autowired
	private IEnclosureMarkingBaseService enclosureMarkingBaseService;
	
	/**
	 * Question store used both to read question base types and to submit answers to the third
	 * party.
	 */
	@Autowired
	private IQuestionService questionBaseService;
	
	/**
	 * Configuration copied into each third-party submission by
	 * ThirdpartyConfigUtil.fillThirdpartConfig.
	 */
	@Autowired
	private QuestionThirdpartyConfig questionThirdpartyConfig;
	
	/**
	 * Looks up the record linking a local exercise to its third-party exam; without one, nothing
	 * is submitted.
	 */
	@Autowired
	private ExerciseContrastBaseService exerciseContrastBaseService;
	@Autowired
	private ExerciseBaseService exerciseBaseService;
	@Autowired
	private QuestionRelateBizService questionRelateBizService;
	/**
	 * Read only to see whether a student's summary for an exercise already exists, which blocks a
	 * repeat upload.
	 */
	@Autowired
	private IAccuracySummaryBaseService accuracySummaryBaseService;
	
	@Autowired
    private UserCacheService userCacheService;
	
	@Override
	public List<AnswerDetailBizDto> getAnswerDtos(Map<String, Object> answerMap) {
	
		// Each key is rewritten with HumpUtil.camelName before BeanUtil.map2Object fills
		// AnswerParam. Because a HashMap is used, two keys that convert to the same name keep only
		// the value seen last.
		Map<String, Object> map = new HashMap<>();
		for(Map.Entry<String, Object> entry : answerMap.entrySet()){
			 String key =  entry.getKey();
			 
			 map.put(HumpUtil.camelName(key), entry.getValue());
		}
		AnswerParam answerParam = (AnswerParam) BeanUtil.map2Object(map, AnswerParam.class);
		
		return getAnswerDtos(answerParam);
	}

	@Override
	public List<AnswerDetailBizDto> getAnswerDtos(AnswerParam answerParam) {
		
		// The list of DTOs is returned after each element is enriched in place, so no second copy
		// is built.
		List<AnswerDto> list = answerBaseService.getAnswerByParam(answerParam);
		
		List<AnswerDetailBizDto>answerDetailBizDtos =BeanTransferUtil.toList(list,AnswerDetailBizDto.class);
		answerDetailBizDtos.stream().forEach(p->{
			// Each answer costs one enclosure query and one marking query, plus one correct-more
			// query when it is an objective fill-in-blank question.
			setAnswerEnclosureNew(p);
			setAnswerCorrectMore(p);
		});
		
		return answerDetailBizDtos;
	}
	
	@Override
	public List<AnswerDetailBizDto> getAnswerDtosSub(Map<String, Object> answerMap) {
	
		// Unlike the other getAnswerDtos overloads, this path attaches neither enclosures nor
		// correct-more data.
		List<AnswerDto> list = answerBaseService.list(answerMap);
		List<AnswerDetailBizDto>answerDetailBizDtos =BeanTransferUtil.toList(list,AnswerDetailBizDto.class);
		
		return answerDetailBizDtos;
	}

	@Override
	public List<AnswerDetailBizDto> getAnswerDtos(List<AnswerDto> list) {
	
		// Same enrichment as the AnswerParam overload, but the caller supplies the already loaded
		// rows.
		List<AnswerDetailBizDto>answerDetailBizDtos =BeanTransferUtil.toList(list,AnswerDetailBizDto.class);
		answerDetailBizDtos.stream().forEach(p->{
			setAnswerEnclosureNew(p);
			setAnswerCorrectMore(p);
		});
		
		return answerDetailBizDtos;
	}
	
	private void setAnswerCorrectMore(AnswerDetailBizDto answerDetailBizDto) {
		if(Util.isEmpty(answerDetailBizDto)) {
			return;
		}
		/** 
		 * 仅处理填空客观题
		 */
		if(!QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key().equals(answerDetailBizDto.getBaseType())) {
			return;
		}
		// The answer id is the lookup key. When nothing is stored or the JSON list is empty, the
		// DTO's own list is left as it was.
		AnswerCorrectMoreJsonDto answerCorrectMoreDto = answerCorrectMoreBaseService.getByAnswerId(answerDetailBizDto.getId());
		if(Util.isEmpty(answerCorrectMoreDto) || Util.isEmpty(answerCorrectMoreDto.getCorrectJsonObjectList())) {
			return;
		}
		
		answerDetailBizDto.setCorrectJsonObjectList(answerCorrectMoreDto.getCorrectJsonObjectList());
	}

	private void setAnswerEnclosureNew(AnswerDetailBizDto answerDetailBizDto) {

		// Enclosures are found through the answer id. When there are none, the answer's enclosure
		// list is not set at all.
		List<EnclosureDto>enclosureDtos = enclosureBizService.queryEnclosureList(new EnclosureParam(answerDetailBizDto.getId()));

		if(!Util.isEmpty(enclosureDtos)){

			List<EnclosureMarkingBizDto>enclosureMarkingBizDtos = BeanTransferUtil.toList(enclosureDtos,EnclosureMarkingBizDto.class);
			answerDetailBizDto.setAnswerEnclosures(enclosureMarkingBizDtos);
			// Collecting every enclosure id lets all markings be fetched in a single listByFromIds
			// call instead of one call per enclosure.
			List<Long> fromIds = enclosureMarkingBizDtos.stream().map(EnclosureDto::getId).collect(Collectors.toList());
			/**
			 * 组装数据（按附件ID分组批注）
			 */
			Map<Long, List<EnclosureMarkingDto>> enclosureMarkingDtosMap = enclosureMarkingBaseService.listByFromIds(fromIds).stream()
					.collect(Collectors.toMap(EnclosureMarkingDto::getFromId, p -> {
						ArrayList<EnclosureMarkingDto> enclosureMarkingDtos = new ArrayList<>();
						String path = WorkCommonUtil.convertSuffix(p.getFileType(), p.getPath());
						// 操作相对路径
						p.setRelativePath(OffLineUtil.convertSuffix(p.getPath()));
						p.setPath(this.filePathService.GetOriginFriendlyURLString(path));
						enclosureMarkingDtos.add(p);
						return enclosureMarkingDtos;
					}, (first, second) -> {
						first.addAll(second);
						return first;
					}));
			// An enclosure with no markings gets null here, because Map.get returns null for a
			// missing key.
			for(EnclosureMarkingBizDto enclosureDto:enclosureMarkingBizDtos) {
				enclosureDto.setMarkingEncloures(enclosureMarkingDtosMap.get(enclosureDto.getId()));
			}
		}
	}

	/**
	 * 已过期
	 */
	@Deprecated
	private void setAnswerEnclosure(AnswerDetailBizDto answerDetailBizDto) {
		// Older form of setAnswerEnclosureNew. It runs one marking query per enclosure through
		// getEnclosureMaking and matches on the enclosure's fromId.
		List<EnclosureDto>enclosureDtos = enclosureBizService.queryEnclosureList(new EnclosureParam(answerDetailBizDto.getId()));
		
		if(!Util.isEmpty(enclosureDtos)){
			
			List<EnclosureMarkingBizDto>enclosureMarkingBizDtos = BeanTransferUtil.toList(enclosureDtos,EnclosureMarkingBizDto.class);
			answerDetailBizDto.setAnswerEnclosures(enclosureMarkingBizDtos);
			for(EnclosureMarkingBizDto enclosureDto:enclosureMarkingBizDtos) {
				List<EnclosureMarkingDto> enclosureMaking = getEnclosureMaking(enclosureDto.getFromId());
				enclosureDto.setMarkingEncloures(enclosureMaking);
			}
		}
	}
	
	/**
	 * Loads the markings whose from_id equals fromId. Paths are rewritten only when the path is
	 * non-empty and fileType is not 4; other rows come back unchanged.
	 */
	private List<EnclosureMarkingDto> getEnclosureMaking(long fromId) {
		
		Map<String,Object>map = new HashMap<String,Object>();
		map.put("from_id", fromId);
		List<EnclosureMarkingDto>enclosureMarkingDtos = enclosureMarkingBaseService.listByKeys(map);
		if(!Util.isEmpty(enclosureMarkingDtos) && enclosureMarkingDtos.size()>0){
			for(EnclosureMarkingDto enclosureMarkingDto:enclosureMarkingDtos){
				// Rewrites the path the same way as setAnswerEnclosureNew, storing the relative
				// path before the URL replaces the stored path.
				if(!Util.isEmpty(enclosureMarkingDto.getPath()) && enclosureMarkingDto.getFileType()!=4) {
					String path =WorkCommonUtil.convertSuffix(enclosureMarkingDto.getFileType(),enclosureMarkingDto.getPath());
					// 操作相对路径
					enclosureMarkingDto.setRelativePath(OffLineUtil.convertSuffix(enclosureMarkingDto.getPath()));
					enclosureMarkingDto.setPath(this.filePathService.GetOriginFriendlyURLString(path));
				}
			}
		}
		return enclosureMarkingDtos;
	}

	@Override
	public List<AnswerDto> getSubmitPersonAnswerList(Map<String, Object> answerMap,
			Map<Long, Long> submitUserIdMap) {
		
		// With a null or empty submitUserIdMap the method returns this empty list and never
		// queries answers.
		List<AnswerDto> submitAnswerDtoList = CollectionUtil.list();
		if(!Util.isEmpty(submitUserIdMap)){
			List<AnswerDto> answerList = answerBaseService.list(answerMap);
			// Keeps an answer only when its creator id maps to a non-empty value. For example,
			// with the map {7→1}, answers created by user 7 survive and those by user 8 are
			// dropped.
			submitAnswerDtoList = answerList.stream().filter(p->!Util.isEmpty(submitUserIdMap.get(p.getCreaterId()))).collect(Collectors.toList());

		}
		return submitAnswerDtoList;
	}

	@Override
	@Transactional
	public void addAnswer(List<AnswerAddForm> answerAddFormList, List<QuestionBizCommitForm> questionBizCommitFormList,
			ReleaseTaskDto releaseTaskDto) {
		
		// Null forms are removed. collect on this ordered parallel stream still keeps the original
		// form order.
		answerAddFormList = answerAddFormList.parallelStream().filter(p->!Util.isEmpty(p)).collect(Collectors.toList());
		if(!Util.isEmpty(answerAddFormList)) {
			
			/*获取答案提交表单的删除答案的条件*/
			Map<String, Object> listMap = WorkCommonUtil.getAnswerFormMap(0L, releaseTaskDto.getUserId(),releaseTaskDto.getReleaseId());
			answerBaseService.delete(listMap);
		
			log.info("add be_answer-"+ releaseTaskDto.getReleaseId()+"-"+releaseTaskDto.getUserId()+""+JsonUtil.toJson(answerAddFormList));
			List<AnswerDto>answerDtos = null;
			
			/**
			 * 没有关联答案正确率的走 addBatch(原操作)
			 */
			if(answerAddFormList.stream().filter(p->!Util.isEmpty(p.getAnswerCorrectMoreAddParam())).count() ==0) {
			 	answerDtos = answerBaseService.addBatch(answerAddFormList);
			}else {
				answerDtos = new ArrayList<>();
				AnswerDto answerDto = null;
				AnswerCorrectMoreAddParam answerCorrectMoreAddParam = null;
				for(AnswerAddForm answerAddForm:answerAddFormList) {
					answerDto = (AnswerDto) answerBaseService.addOne(answerAddForm);
					/**
					 * 存在多选正确答案Map
					 */
					if(!Util.isEmpty(answerAddForm.getAnswerCorrectMoreAddParam())) {
						answerCorrectMoreAddParam = answerAddForm.getAnswerCorrectMoreAddParam();
						// Links the per-blank correctness row to the answer just inserted, so it
						// must follow addOne.
						answerCorrectMoreAddParam.setAnswerId(answerDto.getId());
						answerCorrectMoreBaseService.addOne(answerCorrectMoreAddParam);
					}
					answerDtos.add(answerDto);
				}
			}
			
			// Indexes saved answers by question id for attaching enclosures. If two answers share
			// a question id, Collectors.toMap throws IllegalStateException and the transaction
			// rolls back.
			Map<Long, AnswerDto> answerDtoMap = answerDtos.stream().collect(Collectors.toMap(p->{
				return p.getQuestionId();
			}, p->p));
			/**
			 * 提交答案元素
			 */
			List<EnclosureAdd> enclosureAddFormList = getEnclosureAddFormList(questionBizCommitFormList, answerDtoMap);
			// batchAdd runs only when at least one commit form carried enclosures.
			if(!Util.isEmpty(enclosureAddFormList) && enclosureAddFormList.size() > 0){
				/*更新答案元素表*/
				enclosureBaseService.batchAdd(enclosureAddFormList);
			}
		}
	}

	/**
	 * Builds one EnclosureAdd per submitted enclosure, using the saved answer for the form's
	 * question id as fromId. Every form that has enclosures therefore needs a saved answer for
	 * that question.
	 */
	private List<EnclosureAdd> getEnclosureAddFormList(List<QuestionBizCommitForm> questionBizCommitFormList,
			Map<Long, AnswerDto> answerDtoMap) {
		List<EnclosureAdd> enclosureAddFormList = new ArrayList<>();
		/* 获取答案元素表达 form */
		for(QuestionBizCommitForm questionBizCommitForm:questionBizCommitFormList) {
			long questionId = questionBizCommitForm.getQuestionId();
			EnclosureAdd enclosureAdd = null;
			if(!Util.isEmpty(questionBizCommitForm.getAnswerEnclosures())){
				for(AnswerEnclosureCommitForm answerEnclosure:questionBizCommitForm.getAnswerEnclosures()){
					enclosureAdd = new EnclosureAdd();
					enclosureAdd.setFromId(answerDtoMap.get(questionId).getId()); 
					enclosureAdd.setFileType(answerEnclosure.getAnswerType());
					// fromType defaults to WORKANSWER and is replaced only by a positive value
					// from the form. A value of 0 or null keeps the default.
					int fromtype = FromTypeEnum.WORKANSWER.intKey();
					if(!Util.isEmpty(answerEnclosure.getFromType()) && answerEnclosure.getFromType() > 0 ) {
						fromtype = answerEnclosure.getFromType();
					}
					enclosureAdd.setFromType(fromtype); 
					enclosureAdd.setPath(answerEnclosure.getContent());
					enclosureAdd.setPageNumber(answerEnclosure.getPageNumber());
					enclosureAdd.setOrderNumber(answerEnclosure.getOrderNumber());
					enclosureAddFormList.add(enclosureAdd);
				}
			}
		}
		return enclosureAddFormList;
	}

	@Override
	public void subStudentAnswerForThirdParty(ExerciseDto exerciseDto, List<QuestionRelateDto> questionRelateList,
			AddAnswer addAnswer) {
		// Returns early unless the exercise and every related question belong to the third-party
		// type with a contrast record.
		if (!this.subToThirdpartyFlag(exerciseDto, questionRelateList)) {
			return;
		}
		List<Long>ids = questionRelateList.stream().map(p->p.getQuestionId()).collect(Collectors.toList());
		List<CqQuestionDto>  list = questionBaseService.queryQuestionBaseDto(ids);
		// Keeps only subjective questions. Submission continues only when none are found, so a
		// single subjective question stops it; subjective answers go through
		// subStudentSubjectAnswerToThirdparty instead.
		list = list.stream().filter(p->QuestionBaseTypeEnum.SUBJECTIVE.key().equalsIgnoreCase(p.getBaseType())).collect(Collectors.toList());
		if(!Util.isEmpty(list)) {
			return;
		}
		this.doSubAnswerOperation(exerciseDto, questionRelateList, addAnswer);
	}
	
	private void doSubAnswerOperation(ExerciseDto exerciseDto,List<QuestionRelateDto>questionRelateList,AddAnswer addAnswer) {
		// Chooses the submitter: currentUserId when it is positive, otherwise studentId. For
		// example, currentUserId 0 and studentId 57 submit as 57.
		this.doSubAnswerOperation(exerciseDto, questionRelateList, addAnswer.getAnswerAddFormList(), addAnswer.getForm().getCurrentUserId()>0?addAnswer.getForm().getCurrentUserId():addAnswer.getForm().getStudentId());
	}

	
	private void doSubAnswerOperation(ExerciseDto exerciseDto,List<QuestionRelateDto>questionRelateList,List<AnswerAddForm> answerAddFormList,long studentId){
		// Without a contrast record there is no third-party exam id to submit to, so the method
		// stops.
		ExerciseContrastEntity entity = exerciseContrastBaseService.queryContrastRecordExercise(exerciseDto.getId(), exerciseDto.getThirdpartyType());
		if(Util.isEmpty(entity)){
			return;
		}
		// Questions with parent id 0 become the top level. Each one then receives as children the
		// entries whose parent id equals its question id.
		List<QuestionRelateDto> parentList = questionRelateList.stream().filter(p->p.getParentQuestionId() == 0).collect(Collectors.toList());
		List<QuestionRelateSimpleDto>exerciseQuestions = BeanTransferUtil.toList(parentList,QuestionRelateSimpleDto.class);
		if (!Util.isEmpty(exerciseQuestions)) {
			for (QuestionRelateSimpleDto exerciseQuestion : exerciseQuestions) {
				List children = questionRelateList.stream().filter(p->p.getParentQuestionId() ==exerciseQuestion.getQuestionId()).collect(Collectors.toList());
				exerciseQuestion.setChildren(BeanTransferUtil.toList(children,QuestionRelateSimpleDto.class));
			}
		}
		// A non-positive student id builds the question tree but sends nothing.
		if (studentId > 0) {
			UserDetailDto userDetailDto =userCacheService.getUserDetailDto(studentId);
			List<OriginAnswerSubmit> originAnswers = CollectionUtil.list();
			OriginAnswerSubmit originAnswer = null;
			for (AnswerAddForm addForm : answerAddFormList) {
				originAnswer = new OriginAnswerSubmit();
				originAnswer.setQuestionId(addForm.getQuestionId()); // 试题ID
				originAnswer.setCorrect(addForm.getCorrect()); // 正误
				// Score is sent as text. A gain score of 4.5, for example, becomes "4.5".
				originAnswer.setScore(String.valueOf(addForm.getGainScore())); // 分数
				originAnswer.setAnswer(addForm.getAnswer());
				originAnswer.setStudentId(studentId);
				originAnswer.setStudentTrueName(userDetailDto.getFullName());
				originAnswers.add(originAnswer);
			}

			ThirdpartySubmitParam thirdpartySubmitParam = new ThirdpartySubmitParam();
			// The submission is always tagged with MOTK_QUESTION, which matches the only type
			// subToThirdpartyFlag accepts.
			thirdpartySubmitParam.setThirdpartyType(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
			thirdpartySubmitParam.setExerciseId(exerciseDto.getId());
			thirdpartySubmitParam.setThirdpartyExamId(entity.getThirdpartyId());
			thirdpartySubmitParam.setTermId(exerciseDto.getTermId());
			thirdpartySubmitParam.setOriginAnswers(originAnswers);
			// getUserRoleId's result is cast to long to fit the role id field.
			thirdpartySubmitParam.setCurrentRoleId((long) this.userCacheService.getUserRoleId(studentId));
			thirdpartySubmitParam.setCurrentUserTrueName(userDetailDto.getFullName());
			thirdpartySubmitParam.setCurrentUserId(studentId);
			ThirdpartyConfigUtil.fillThirdpartConfig(thirdpartySubmitParam, this.questionThirdpartyConfig);
			this.questionBaseService.submitAnswers(exerciseQuestions, thirdpartySubmitParam);
		}
	}

	
	@Override
	public void subStudentSubjectAnswerToThirdparty(ReleaseDto releaseDto,long studentId){
		// The release's object id is treated as the work id, which leads to the exercise and its
		// question relations.
		long workId = releaseDto.getObjectId();
		ExerciseDto dto = this.exerciseBaseService.findByWorkId(workId);
		List<QuestionRelateDto>relateDtos = this.questionRelateBizService.getQuestionRelateDtos(dto.getId());
		if(!this.subToThirdpartyFlag(dto, relateDtos)) {
			return; // 只考虑全是第三方题目的情况
		}
		// An existing accuracy summary for this exercise and student means the answers were
		// already uploaded, so the method skips.
		AccuracySummaryDto summaryDto = this.accuracySummaryBaseService.queryExerciseStudentSummaryDto(dto.getId(), studentId);
		if(!Util.isEmpty(summaryDto)){
			return; // 防止重复上传
		}
		// Stored answers for the work, student and release are converted to AnswerAddForm so that
		// the same submission path as live submissions can be reused.
		List<AnswerDto> answerDtoList	=	this.answerBaseService.getAnswers(workId, studentId, releaseDto.getId());
		
		this.doSubAnswerOperation(dto, relateDtos, BeanTransferUtil.toList(answerDtoList, AnswerAddForm.class), studentId);
		
	}
	
	
	
	@Override
	public List<AnswerDto> getAllReleaseAnswerDto(List<Long> releaseIdList){
		// Delegates directly to the base service without attaching enclosures or correct-more
		// data.
		return answerBaseService.getAllReleaseAnswerDto(releaseIdList);
	}
	
	/**
	 * 包含非第三方题目时不提交第三方
	 */
	public boolean subToThirdpartyFlag(ExerciseDto dto, List<QuestionRelateDto> relateDtos) {
		// Three conditions must all hold: the exercise is of MOTK_QUESTION type, a contrast record
		// exists for it, and no related question has another question type.
		if (ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() != dto.getThirdpartyType()) {
			return false;
		}
		ExerciseContrastEntity contrastEntity = this.exerciseContrastBaseService.queryContrastRecordExercise(dto.getId(), ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
		if (Util.isEmpty(contrastEntity)) {
			return false;
		}
		
		// Collects relations whose question type is not MOTK_QUESTION. An empty relation list
		// therefore also yields true.
		List<QuestionRelateDto> others = relateDtos.stream().filter(p->ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() != p.getQuestionType()).collect(Collectors.toList());

		if(Util.isEmpty(others)) { // 全是第三方题目
			return true;
		}
		return false;
	
	}
}
