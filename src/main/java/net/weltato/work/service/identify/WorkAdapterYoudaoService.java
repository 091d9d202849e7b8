/*
 * Turns an image-based work report into stored questions, a released work and one student's graded
 * submission. addQuestion resolves or creates a personal question for every report item and its
 * practice items, links the practice items as recommendations, and builds one picture-answer form
 * per item. addWorkAndRelease creates the work over those questions, and getReleaseAndTask loads
 * its first release and tasks. addStudentAnswer then commits the answers, and
 * correctSubjectiveAnswers marks the stored subjective ones. Question type and options come from
 * the answer string, via getBaseType and optionBuild.
 */
package net.weltato.work.service.identify;

import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.RelationModeEnum;
import com.we.base.common.enums.RelationTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.service.ObjectIdParam;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.ProductTypeEnum;
import com.we.biz.release.form.ReleaseBizListByModeForm;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.user.dto.UserSubjectDto;
import com.we.biz.user.service.IUserSubjectService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.UserCacheService;
import com.we.thirdparty.youdao.dto.QuestionImageAnswerDto;
import com.we.thirdparty.youdao.dto.QuestionImageBaseDto;
import com.we.thirdparty.youdao.dto.WorkReportDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.param.PersonOptionAddParam;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.identify.dto.QuestionRecommendDto;
import net.weltato.identify.service.IQuestionRecommendBaseService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.CorrectQuestionBizParam;
import net.weltato.work.form.matching.AnswerEnclosureCommitForm;
import net.weltato.work.form.matching.MatchingExercisesBizAddForm;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.form.matching.QuestionBizCommitForm;
import net.weltato.work.service.IMatchingExercisesBizService;
import net.weltato.work.service.IWordSplitMarkingBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 获取有道接口作业
 */
@Service
public class WorkAdapterYoudaoService {

	/**
	 * Creates the work together with its release, and records the student's submission for a
	 * release task.
	 */
	@Autowired
	private IMatchingExercisesBizService matchingExercisesBizService;

	@Autowired
	private IPersonQuestionBizService personQuestionBizService;
	
	@Autowired
	private IPersonQuestionBaseService personQuestionBaseService;
	
	@Autowired
	private IReleaseBizService releaseBizService;
	
    @Autowired
    private UserCacheService userCacheService;
    
    @Autowired
    private IUserSubjectService userSubjectService;
    
    /**
     * Reads back the answers stored by addStudentAnswer so that correctSubjectiveAnswers can mark
     * them.
     */
    @Autowired
    private IAnswerBaseService answerBaseService;
    
    @Autowired
    private IWordSplitMarkingBizService wordSplitMarkingBizService;
    
    /**
     * Stores the links from a report question to its practice questions.
     */
    @Autowired
    private IQuestionRecommendBaseService questionRecommendBaseService;
	
	/**
	 * 获取作套系和发表关系
	 * @param workReportDto
	 * @return
	 */
    @Deprecated
	public WorkDto addWork(WorkReportDto workReportDto) {
		
		// addQuestion returns an untyped map, so these casts depend on its two exact key names.
		Map<String, Object> map= addQuestion(workReportDto);
		
		List<PsersonQuestionDto> questionDtos=(List<PsersonQuestionDto>) map.get("questionDtos");

		// The work gets the questions in report order, each with type person question and score 0.
		WorkDto workDto= addWorkAndRelease(workReportDto,questionDtos);
		// If the work has no release, this returns an empty ReleaseDto with no task list, and
		// addStudentAnswer then commits nothing.
		ReleaseDto release = getReleaseAndTask(workDto);
		List<QuestionBizCommitForm> questionBizCommitFormList =(List<QuestionBizCommitForm>) map.get("questionBizCommitFormList");
		// The form list holds one entry per report item, so it is empty only when the report has
		// no items.
		if(!Util.isEmpty(questionBizCommitFormList)){
			addStudentAnswer(workDto,release,questionBizCommitFormList);
			
			// Correction has to follow the commit, because it works on the answers that the commit
			// stored.
			correctSubjectiveAnswers(workReportDto, questionDtos, workDto, release);
		}
		
		return workDto;
		
	}
	
	/**
	 * 批改主观答案
	 * @param workReportDto
	 * @param questionDtos
	 * @param workDto
	 * @param release
	 */
	private void correctSubjectiveAnswers(WorkReportDto workReportDto, List<PsersonQuestionDto> questionDtos,
			WorkDto workDto, ReleaseDto release) {
		
		// Loads this student's answers for the work and release just committed.
		List<AnswerDto> answerDtos=answerBaseService.getAnswers(workDto.getId(), workReportDto.getStudentId(), release.getId());
		
		// Two report items with the same questionId resolve to the same stored question through
		// getByOrigin, which gives duplicate ids here; the first one is kept.
		Map<Long, PsersonQuestionDto> questionDtoMap=questionDtos.stream().collect(Collectors.toMap(p->p.getId(), p->p, (p1, p2)->p1));
		
		PsersonQuestionDto questionDto=null;
		
		CorrectQuestionBizParam form=null;
		
		for (AnswerDto answerDto : answerDtos) {
			
			questionDto=questionDtoMap.get(answerDto.getQuestionId());
			
			// Only questions whose derived base type is subjective are marked here. Choice and
			// true/false questions are left as stored.
			if(!Util.isEmpty(questionDto) && QuestionBaseTypeEnum.SUBJECTIVE.key().equals(questionDto.getBaseType())){
				
				form=new CorrectQuestionBizParam();
				
				form.setQuestionId(answerDto.getQuestionId());
				form.setAnswerId(answerDto.getId());
				form.setReleaseId(release.getId());
				// Every subjective answer is recorded as wrong, with a gain score of 0.
				form.setGainScore(0D);
				form.setCorrect(AnswerCorrectEnum.WRONG.intKey());
				
				wordSplitMarkingBizService.correctQuestion(form);
			}
		}
		
		
	}

	/**
	 * Example: two report items, the first with three practice entries, give five question lookups
	 * or creations, three recommend rows and two answer forms. Practice questions go only into
	 * recommend links, never into questionDtos or the answer forms.
	 */
	private Map<String, Object> addQuestion(WorkReportDto wrDto) {
		
		List<PsersonQuestionDto> questionDtos = CollectionUtil.list();
		List<QuestionBizCommitForm> questionBizCommitFormList = CollectionUtil.list();
		List<QuestionImageAnswerDto> wqList = wrDto.getList();
		for (QuestionImageAnswerDto qa : wqList) {
			
			List<QuestionImageBaseDto> practice= qa.getPractice();
			
			List<PsersonQuestionDto> recommendList=new ArrayList<>();
			
			if(!Util.isEmpty(practice)){
				
				PsersonQuestionDto relate=null;
				
				for (QuestionImageBaseDto questionImageBaseDto : practice) {
					
					// Copies the practice entry's fields into the answer DTO type so that the same
					// resolve-or-create path can take it.
					QuestionImageAnswerDto practiceDto=(QuestionImageAnswerDto) BeanTransferUtil.toObject(questionImageBaseDto, QuestionImageAnswerDto.class);
					
					relate=getPsersonQuestionDto(wrDto, practiceDto);
					
					recommendList.add(relate);
				}
			}
			
			
			PsersonQuestionDto add=getPsersonQuestionDto(wrDto, qa);
			
			questionDtos.add(add);
			
			
			//推荐题关联
			addRecommendQuestionList(add, recommendList);
			
			QuestionBizCommitForm answerInfo =getQuestionBizCommitForm(wrDto, qa, add);
			
			questionBizCommitFormList.add(answerInfo);
		}
		
		Map<String, Object> map=new HashMap<>();
		
		map.put("questionDtos", questionDtos);
		map.put("questionBizCommitFormList", questionBizCommitFormList);
		
		return map;
		
	}

	private void addRecommendQuestionList(PsersonQuestionDto add, List<PsersonQuestionDto> recommendList) {
		
		// Returns with no write when the item has no practice entries.
		if(Util.isEmpty(recommendList) || 0==recommendList.size()){
			return;
		}
		
		List<QuestionRecommendDto> addParamList=new ArrayList<>();
		QuestionRecommendDto recommendDto = null;

		
		for (PsersonQuestionDto questionDto : recommendList) {
			
			recommendDto=new QuestionRecommendDto();
			// Each row points from the main question to one practice question, typed as a person
			// question.
			recommendDto.setQuestionId(add.getId());
			recommendDto.setRecommendQuestionId(questionDto.getId());
			recommendDto.setRecommendQuestionType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
			addParamList.add(recommendDto);
		}
		
		questionRecommendBaseService.batchAdd(addParamList);
		
	}

	/**
	 * Reuses the question stored under the same origin id when there is one. A reused question
	 * keeps its stored term, subject, knowledge and options; only new questions get the values
	 * built below.
	 */
	private PsersonQuestionDto getPsersonQuestionDto(WorkReportDto wrDto, QuestionImageAnswerDto qa) {
		
		if(!Util.isEmpty(qa.getQuestionId())){
			PsersonQuestionDto history = personQuestionBaseService.getByOrigin(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey(), qa.getQuestionId());
			if(!Util.isEmpty(history)){
				return history;
			}
		}
		
		PersonQuestionBizAddParam pq = new PersonQuestionBizAddParam();
		// The item's own term and subject win, and the report's values are the fallback.
		pq.setTermId(!Util.isEmpty(qa.getTermId()) ? qa.getTermId() : wrDto.getTermId()); // 学期ID
		pq.setSubjectId(!Util.isEmpty(qa.getSubjectId()) ? qa.getSubjectId() : wrDto.getSubjectId()); // 学科ID

		pq.setSourceType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()); // 来源
		pq.setSteamPath(qa.getSteamPath()); // 题干
		pq.setAnalysisPath(qa.getAnalysisPath()); // 解析
		pq.setAnswerPath(qa.getAnswerPath()); // 答案
		if(!Util.isEmpty(qa.getQuestionId())){
			pq.setOriginId(qa.getQuestionId());
		}
		
		List<PersonNavigationRelateAddParam> navigationCodeList = CollectionUtil.list();
		// The navigation code list is always set empty.
		pq.setNavigationCodeList(navigationCodeList); // 关联导航树编码列表
		List<PersonKnowledgeRelateAddParam> knowledgeList = CollectionUtil.list();
		if (!Util.isEmpty(qa.getKnowledgeCode())) {
			PersonKnowledgeRelateAddParam kn=null;
			for (String code : qa.getKnowledgeCode()) {
				kn= new PersonKnowledgeRelateAddParam();
				kn.setKnowledgeCode(code);
				// The same code string is used for both the knowledge code and the tfcode.
				kn.setTfcode(code);
				kn.setSource(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
				knowledgeList.add(kn);
			}
		}
		pq.setKnowledgeList(knowledgeList);// 关联知识点

		// Sets the base type and options from the answer before the add call, which saves them
		// with the question.
		questionAn(pq, qa.getAnswer());
		
		return personQuestionBizService.add(pq);
	}

	private QuestionBizCommitForm getQuestionBizCommitForm(WorkReportDto wrDto, QuestionImageAnswerDto qa,
			PsersonQuestionDto add) {
		// One form per question: an empty text answer, use time "0", and a single picture
		// enclosure holding the student's answer image at page 0, order 0.
		QuestionBizCommitForm answerInfo = new QuestionBizCommitForm();
		answerInfo.setQuestionId(add.getId());
		answerInfo.setAnswer("");
		answerInfo.setStudentId(wrDto.getStudentId());
		answerInfo.setUseTime("0");
		List<AnswerEnclosureCommitForm> answerEnclosureList = CollectionUtil.list();
		AnswerEnclosureCommitForm answerEnclosure = new AnswerEnclosureCommitForm();
		answerEnclosure.setAnswerType(FileTypeEnum.PICTURE.intKey());
		answerEnclosure.setFromType(FromTypeEnum.WORKANSWER.intKey());
		answerEnclosure.setContent(qa.getStuAnswerPath());
		answerEnclosure.setPageNumber(0);
		answerEnclosure.setQuestionId(add.getId());
		answerEnclosure.setOrderNumber(0);
		answerEnclosureList.add(answerEnclosure);
		answerInfo.setAnswerEnclosures(answerEnclosureList);
		return answerInfo;
	}

	private WorkDto addWorkAndRelease(WorkReportDto txml, List<PsersonQuestionDto> questionDtos) {
		// Ids keep questionDtos order. Two items that resolve to the same stored question give the
		// same id twice.
		long[] collectQuestionIds =questionDtos.stream().mapToLong(p->p.getId()).toArray();

		// Copies the report's matching fields first; the setters below then override them.
		MatchingExercisesBizAddForm meBizAddForm= (MatchingExercisesBizAddForm) BeanTransferUtil.toObject(txml, MatchingExercisesBizAddForm.class);
		long[] longs={txml.getClassId()};
		meBizAddForm.setClassId(longs);
		List<Long> studentIdList = CollectionUtil.list();
		studentIdList.add(txml.getStudentId());
		meBizAddForm.setStudentId(studentIdList);
		meBizAddForm.setUserId(txml.getStudentId());
		meBizAddForm.setTermId(txml.getTermId());
		meBizAddForm.setSubjectId(txml.getSubjectId());
		// Falls back to the capture-work type when the report gives no work type.
		meBizAddForm.setType(!Util.isEmpty(txml.getWorkType()) ? txml.getWorkType(): ObjectTypeEnum.CAPTURE_WORK.intKey());
		meBizAddForm.setModuleType(ModuleTypeEnum.AI_WORK.intKey());
		meBizAddForm.setQuestionId(collectQuestionIds);
		// The type and score arrays run parallel to the id array. For example, 3 ids give [t, t,
		// t] and [0.0, 0.0, 0.0].
		meBizAddForm.setQuestionType(inserIntegers(collectQuestionIds.length,ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()));
		meBizAddForm.setScore(inserDouble(collectQuestionIds.length,0.0));
		meBizAddForm.setNavigationCode("0");
		// This second setUserId replaces the student id set above. The owner becomes the class's
		// subject teacher, or the student if none is found.
		meBizAddForm.setUserId(getTercherById(txml.getClassId(),txml.getSubjectId(),txml.getStudentId()));
		meBizAddForm.setName(txml.getWorkName());

		WorkDto workDto = matchingExercisesBizService.addAndRelease(meBizAddForm);
		return workDto;
	}
	
	
	/**
	 * Returns an array of the given length with every slot set to value. A length of 0 gives an
	 * empty array.
	 */
	private Double[] inserDouble(int length, double value) {
		Double[] Double = new Double[length];
		for (int i = 0; i < length; i++) {
			Double[i] = value;
		}
		return Double;
	}

	/**
	 * 获取发布
	 *
	 * @param workDto
	 * @return
	 */
	public ReleaseDto getReleaseAndTask(WorkDto workDto) {
		// Looks up the releases by work id, work type and product type. Only the first release is
		// used, with its task list attached.
		ReleaseBizListByModeForm releaseBizListByModeForm = new ReleaseBizListByModeForm();
		releaseBizListByModeForm.setObjectId(workDto.getId());
		releaseBizListByModeForm.setObjectType(workDto.getType());
		releaseBizListByModeForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
		List<ReleaseDto> list = releaseBizService.list(releaseBizListByModeForm);
		if (!Util.isEmpty(list)) {
			ReleaseDto releaseDto = list.get(0);
			List<ReleaseTaskDto> releaseTaskList = releaseBizService.getReleaseTaskList(releaseDto.getId());
			releaseDto.setReleaseTaskDtoList(releaseTaskList);
			return releaseDto;
		}
		return new ReleaseDto();
	}

	/**
	 * 1、需要学生回答
	 * 2、默认没有题目不必插入学生回答记录
	 * @param workDto
	 * @param release
	 * @param questionBizCommitFormList
	 */
	private void addStudentAnswer(WorkDto workDto, ReleaseDto release,
			List<QuestionBizCommitForm> questionBizCommitFormList) {
		// Only the first task is committed, and the student id comes from that task, not from the
		// report. The LEARNED state marks the work done.
		List<ReleaseTaskDto> releaseTaskDtoList = release.getReleaseTaskDtoList();
		if (!Util.isEmpty(releaseTaskDtoList)) {
			ReleaseTaskDto releaseTaskDto = releaseTaskDtoList.get(0);
			MatchingExercisesBizCommitForm form = new MatchingExercisesBizCommitForm();
			form.setWorkId(workDto.getId());
			form.setReleaseId(release.getId());
			form.setTaskId(releaseTaskDto.getId());
			form.setStudentId(releaseTaskDto.getUserId());
			form.setState(MatchingExercisesStateEnum.LEARNED.intKey()); // 作业完成状态
			form.setQuestionBizCommitFormList(questionBizCommitFormList);
			matchingExercisesBizService.addStudentWorkClassroom(form);
		}
	}

	/**
	 * "F" is in both arrays. getBaseType checks the true/false pair first, so a lone "F" is never
	 * a choice answer.
	 */
	private String [] optionDD={"A","B","C","D","E","F","G","H"};
	private String [] optionFT={"F","T"};
	
	/**
	 * After the type is set, the option list is made non-null. True/false gets 2 options, radio
	 * and multiple get 8, and subjective gets none.
	 */
	private void questionAn(PersonQuestionBizAddParam pq, String answer) {
		
		getBaseType(pq, answer);
		
		if (Util.isEmpty(pq.getOptionList())) {
			pq.setOptionList(CollectionUtil.list());
		}
		if (pq.getBaseType().equals(QuestionBaseTypeEnum.DETERMINE.key())) {
			// optionNum must not exceed the array's length, or option[i] runs past its end.
			optionBuild(answer, pq.getOptionList(), optionFT, 2);
		} else if (pq.getBaseType().equals(QuestionBaseTypeEnum.RADIO.key()) || pq.getBaseType().equals(QuestionBaseTypeEnum.MULTIPLE.key())) {
			optionBuild(answer, pq.getOptionList(), optionDD, 8);
		}
	}

	/**
	 * 基础类型
	 */
	private void getBaseType(PersonQuestionBizAddParam pq, String answer) {

		// An empty answer has length 0 and falls through to SUBJECTIVE. A single F or T is a
		// true/false answer (F as false, not as option F). Any string of two or more
		// option letters counts as MULTIPLE, repeated letters included: "AC" and "AA" both do.
		int length=answer.length();

		List<String> optionDDList=Arrays.asList(optionDD);
		
		if(length==1 && Arrays.asList(optionFT).contains(answer)){
			pq.setBaseType(QuestionBaseTypeEnum.DETERMINE.key()); // 设置基础类型
		}else if(length==1 && optionDDList.contains(answer)){
			pq.setBaseType(QuestionBaseTypeEnum.RADIO.key()); // 设置基础类型
		}else if(length >= 2 && optionDDList.containsAll(Arrays.asList(answer.split("")))){
			pq.setBaseType(QuestionBaseTypeEnum.MULTIPLE.key()); // 设置基础类型
		} else {
			pq.setBaseType(QuestionBaseTypeEnum.SUBJECTIVE.key()); // 设置基础类型
		}
	}
		
	/**
	 * Adds one option per letter and flags it 1 when the letter appears in the answer. For
	 * example, "AC" with the A–H set gives A and C flagged 1 and the other six flagged 0. "T" with
	 * the F/T pair gives F=0 and T=1.
	 */
	private void optionBuild(String answer, List<PersonOptionAddParam> optionList, String[] option, int optionNum) {
		if (!Util.isEmpty(option)) {
			for (int i = 0; i < optionNum; i++) {
				PersonOptionAddParam optionDto = new PersonOptionAddParam();
				optionDto.setOptionVal(option[i]);
				optionDto.setCorrectFlag(0);
				String[] wnumber = answer.split("");
				for (int j = 0; j < wnumber.length; j++) {
					if (wnumber[j].equals(option[i])) {
						optionDto.setCorrectFlag(1);
					}
				}
				optionList.add(optionDto);
			}
		}
	}
	


	/**
	 * 设置整型
	 *
	 * @param length
	 * @param value
	 * @return
	 */
	private Integer[] inserIntegers(int length, int value) {
		// Returns an array of the given length with every slot boxed from value.
		Integer[] integers = new Integer[length];
		for (int i = 0; i < length; i++) {
			integers[i] = value;
		}
		return integers;
	}
	
	/**
	 * 根据学科获取老师
	 * @param classId
	 * @param subjectId
	 * @param studentId
	 * @return
	 */
    public long getTercherById(long classId,long subjectId,long studentId){
    	// Walks the class teachers in the order the cache returns them, and returns the first
    	// whose subject list holds subjectId. For example, with teachers [7, 9] where only 9
    	// teaches the subject, it returns 9. With no match it returns the student id.
    	long  resultId =0;
    	List<Long> longs = list4Teacher(classId);
    	for (Long aLong : longs) {
    		List<UserSubjectDto> userSubjectDtos = teacherSubjectList(aLong);
    		if( Util.isEmpty(userSubjectDtos) ){
    			continue;
    		}
    		for(UserSubjectDto userSubjectDto:userSubjectDtos){
    			if(subjectId == userSubjectDto.getSubjectId()){
    				return userSubjectDto.getUserId();
    			}
    		}
        }
     return studentId;    	
    }
    public List<Long> list4Teacher(long classId) {
        // A class id of zero or less yields no teachers, so the caller falls back to the student.
        if (classId <= 0) {
            return Collections.EMPTY_LIST;
        }
        List<Long> teacher = userCacheService.list4ClassTeacher(classId);
        // Drops null and non-positive ids from the cached teacher list.
        return teacher.stream().filter(p->!Util.isEmpty(p)&&p>0).collect(Collectors.toList());
    }
    public List<UserSubjectDto> teacherSubjectList(long userId) {
        // A zero user id returns an empty list without any lookup.
        if( 0==userId ){
            return Collections.EMPTY_LIST;
        }
        // Lists the subjects linked to the user through a positive user-subject relation.
        return userSubjectService.list(new ObjectIdParam(userId,RelationTypeEnum.USER.intKey(),
                RelationModeEnum.POSITIVE.intKey(),com.we.base.common.enums.ProductTypeEnum.USER_SUBJECT.intKey()));
    }
    
    
}
