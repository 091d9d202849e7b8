/*
 * Saves a package of split questions as personal questions and then either builds a new work from
 * them or drops the top-level ones into the question basket. It also edits and releases existing
 * works. updateExercise is the shared step: it writes the use time to the exercise and the name
 * and release mark to the linked work. release and releaseAndCheck build on it and then hand off
 * to the release service, with releaseAndCheck running the checks first. updateBatch adds renaming
 * side effects, an audio attachment and question edits. add creates the work, then the exercise,
 * then the question links, because each step needs the id produced by the one before.
 */
package net.weltato.work.service;

import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.WorkReleaseMarkEnum;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PquestionPackageParam;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.biz.pquestion.param.PersonQuestionPropertyParam;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.dto.WorkPaperDownDto;
import net.weltato.business.matching.param.ExerciseAddForm;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.business.matching.param.WorkPaperDownListParam;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.business.matching.service.IWorkPaperDownBaseService;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.EnclosureBizAddForm;
import net.weltato.work.form.QuestionBasketBatchForm2;
import net.weltato.work.form.WorkQuestionBizUpdateParam;
import net.weltato.work.form.matching.WorkBizAddForm;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WordSplitBizService implements IWordSplitBizService{
	
	@Autowired
	private IPersonQuestionBizService personQuestionBizService;
	@Autowired
	private IWorkService workBaseService;
	@Autowired
	private IQuestionRelateBaseService questionRelateBaseService;
	@Autowired
	private IExerciseBaseService exerciseBaseService;
	@Autowired
	private IWorkReleaseService workReleaseService;
	@Autowired
	private IWorkBizService workBizService;
	@Autowired
	private IEnclosureBizService enclosureBizService;
	@Autowired
	private IWorkCommonService workCommonService;
	@Autowired
	private IQuestionRelateBizService questionRelateBizService;
	@Autowired
	private IQuestionBasketBizService questionBasketBizService;
	@Autowired
	private IMessageBizService messageBizService;
	@Autowired
	private IWorkPaperDownBaseService workPaperDownBaseService;
	
	@Override
	public WorkDto saveQuestionAndAddWork(PquestionPackageParam packageParam) {
		
		// An empty save throws here, before any work row exists. So a failed split never leaves a
		// work with no questions.
		List<PsersonQuestionDto> questionDtos=savePersonQuestions(packageParam);

		WorkBizAddForm wordSplitBizAddForm=createWorkBizAddForm(packageParam,questionDtos);
		
		return this.add(wordSplitBizAddForm);
	}

	
	
	/**
	 * 保存试题和加入试题篮子
	 * */
	public void saveQuestionAndToBasket(PquestionPackageParam packageParam) {
		
		List<PsersonQuestionDto> questionDtos= savePersonQuestions(packageParam);
		
		// Sorting by order before filtering means the basket gets top-level questions in paper
		// order rather than in whatever order addBatch returned them.
		Collections.sort(questionDtos, Comparator.comparing(PsersonQuestionDto::getOrder));
		
		List<Long>	questionIds=questionDtos
				  .stream()
				  .filter(p->p.getParentId()==0L)
				  .map(p->p.getId())
				  .collect(Collectors.toList());

		// The types list gets the constant 3 for each question whose parent id is 0, the same
		// filter used for the ids. So both lists end up the same length, and types[i] pairs with
		// ids[i].
		List<Integer> questionTypes=CollectionUtil.list();
		
		questionDtos.stream().forEach(p-> {
				if(p.getParentId()==0L) {
					questionTypes.add(3);
				}
		});

		
		questionBasketBizService.addBatch2(getQuestionBasketBatchForm2(questionIds, questionTypes));
		
	}
	
	
	/**
	 * Both arrays are sized from the id count. This relies on the caller's two lists being equal
	 * in length, which saveQuestionAndToBasket guarantees by using the same filter for each.
	 */
	private QuestionBasketBatchForm2 getQuestionBasketBatchForm2(List<Long>	questionIds,List<Integer> questionTypes) {
		
		Long[] ids=new Long[questionIds.size()];  
	      questionIds.toArray(ids);   
	      
	      Integer	[] types=new Integer[questionIds.size()]; 
	      questionTypes.toArray(types);   
	      
	      QuestionBasketBatchForm2 questionBasketBatchForm2 =new QuestionBasketBatchForm2();
	      questionBasketBatchForm2.setQuestionIds(ids);
	      questionBasketBatchForm2.setQuestionTypes(types);
	      
	      return questionBasketBatchForm2;
	}

	
	private List<PsersonQuestionDto> savePersonQuestions(PquestionPackageParam packageParam){
		
		List<PsersonQuestionDto> questionDtos = personQuestionBizService.addBatch(packageParam);
		
		if(Util.isEmpty(questionDtos)) {
			// Covers both a null and an empty result from addBatch, so callers can always iterate
			// the returned list.
			throw ExceptionUtil.bEx("请传递正确的拆题信息");
		}
		
		return questionDtos;
	}

	public List<ReleaseDto> release(WorkQuestionBizUpdateParam param) {
		
		// Only the first exercise found for the work is used. When none exists this returns null
		// and the later steps get no exercise.
		WorkExerciseDto workExerciseDto =getWorkExerciseDto(param.getWorkId());

		// The release mark is set on the param before updateExercise, which copies it onto the
		// work update.
		param.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
		updateExercise(param, workExerciseDto);
		
		return release(param, workExerciseDto);
	}
	
	public WorkExerciseDto getWorkExerciseDto(long workId) {
		ExerciseArbitrarilyParam exerciseParam = new ExerciseArbitrarilyParam();
		exerciseParam.setWorkId(workId);
		// Queries by work id alone and takes element 0. With several matches, which one comes
		// first depends on the list call's ordering.
		List<WorkExerciseDto> workExerciseDtos = exerciseBaseService.listAllByArbitrarilyParameters(exerciseParam);
		if (!Util.isEmpty(workExerciseDtos)) {
			return workExerciseDtos.get(0);
		}
		return null;
	}

	public void releaseAndCheck(WorkQuestionBizUpdateParam param) {
		
		WorkExerciseDto workExerciseDto =getWorkExerciseDto(param.getWorkId());
		
		// This first update saves the use time and name before the checks run. The release mark is
		// written only by the second update below, and the list returned by release is discarded
		// here.
		updateExercise(param, workExerciseDto);
		
		// Runs after the update and before the release mark is written, so a check that throws
		// stops the release and leaves the work unreleased.
		checkComplete(workExerciseDto.getId());
		
		param.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
		updateExercise(param, workExerciseDto);
		
		release(param, workExerciseDto);
		
	}
	
	private List<ReleaseDto> release(WorkQuestionBizUpdateParam param, WorkExerciseDto workExerciseDto) {
		
		// Class, work, user and times come from the request. Work type, term, subject, name and
		// module type come from the stored exercise, and the ninth argument is passed as null.
		WorkRelaseBizForm	workRelaseBizForm =new WorkRelaseBizForm(param.getCurrentUserId(), 
				param.getClassId(), param.getWorkId(), workExerciseDto.getWorkType(),
				 workExerciseDto.getTermId(), workExerciseDto.getSubjectId(), workExerciseDto.getName(),
				 workExerciseDto.getModuleType(),null, param.getReleaseTime(), param.getEndTime());
		
		
		workRelaseBizForm.setAnswerMode(param.getAnswerMode());
		
		List<ReleaseDto> release = workReleaseService.release(workRelaseBizForm);
		
		// The navigation is cached only after the release call returns, so a release that throws
		// caches nothing.
		workCommonService.cacheNavigation(workExerciseDto.getNavigationCode(), workExerciseDto.getSubjectId(), param.getCurrentUserId());
		
		return release;
		
	}

	
	public void updateBatch(WorkQuestionBizUpdateParam param) {
		
		long workId =param.getWorkId();
		// workDto is read before updateExercise renames the work. It therefore still holds the
		// stored name that updateWorkPaperDown compares against the new one.
		WorkDto workDto =workBaseService.get(workId);
		
		ExerciseDto exerciseDto =exerciseBaseService.findByWorkId(workId);
		
		updateExercise(param, exerciseDto);
		
		updateWorkPaperDown(param, workId, workDto,false);
		
		List<PersonQuestionPropertyParam> personQuestionPropertyParams =BeanTransferUtil.toList(param.getQuestionInfo(), PersonQuestionPropertyParam.class);
		
		// The audio attachment is set on every call, keyed by the exercise id, even when the
		// request carries no enclosure.
		enclosureBizService.setWorkAudioAttachment(new EnclosureBizAddForm(exerciseDto.getId(), param.getWorkEnclosure(), 
				 exerciseDto.getWorkType(), FileTypeEnum.AUDIO.intKey() ));
		
		// The question property update runs only when the converted list is non-empty. The
		// relation update below is guarded by the raw question info instead.
		if(!Util.isEmpty(personQuestionPropertyParams)) {
			
			personQuestionBizService.updateBatch(personQuestionPropertyParams);
		}
		
		if(!Util.isEmpty(param.getQuestionInfo())) {
			
			List<QuestionRelateUpdateForm> list =questionRelateBizService.getQuestionRelateUpdateForms(param);
			questionRelateBaseService.updateBatch(list);
			
		}
	}
	
	/**
	 * 修改下载卷
	 * */
	private void updateWorkPaperDown(WorkQuestionBizUpdateParam param, long workId, WorkDto workDto, boolean parsingMark) {
		// The download paper is dropped only for a class test whose name is actually changing. For
		// example, renaming work "A" to "B" deletes its first download record and sends a message,
		// while "A" to "A" or a blank name does nothing.
		if (!Util.isEmpty(param.getName()) &&workDto.getModuleType()==ModuleTypeEnum.CLASS_TEST.intKey()
				&& !workDto.getName().equals(param.getName())) {
			
			List<WorkPaperDownDto> list =workPaperDownBaseService.list(new WorkPaperDownListParam(0, workId, parsingMark));
			
			if(Util.isEmpty(list)) {
				return;
			}
			
			// Only the first record in the list is deleted. The message then goes to the work's
			// creator with the same parsing flag used in the lookup.
			workPaperDownBaseService.delete(list.get(0).getId());
			messageBizService.sendWorkDataMessageBatch(workId, workDto.getCreaterId(), parsingMark);
		}
	}


	public WorkDto getNoCompleteWork(long userId) {
		
		HashMap<String, Object> map =new HashMap<String, Object>();
		map.put("creater_id", userId);
		map.put("work_type", FromTypeEnum.WORLDSPLT.intKey());
		map.put("submit_status", 0);
		List<ExerciseDto> exerciseDtos =	exerciseBaseService.listByKeys(map, new Page(1));
		WorkDto workDto=null;
		if(!Util.isEmpty(exerciseDtos) && exerciseDtos.size()>0) {
		}
		
		return workDto;
	}
	
	/**
	 * 修改练习
	 * */
	private void updateExercise(WorkQuestionBizUpdateParam param, ExerciseDto exerciseDto) {
		
		// Both update forms start as copies of the stored exercise. Fields the request does not
		// supply are rewritten with their current values.
		ExerciseUpdateForm exerciseUpdateForm =(ExerciseUpdateForm) BeanTransferUtil.toObject(exerciseDto,ExerciseUpdateForm.class );
		exerciseUpdateForm.setUseTime(param.getUseTime());
		exerciseBaseService.updateOne(exerciseUpdateForm);
		
		WorkUpdateForm workUpdateForm =(WorkUpdateForm) BeanTransferUtil.toObject(exerciseDto, WorkUpdateForm.class);
		// The id is overwritten with the exercise's work id, so the update targets the work row
		// and not an id carried over from the exercise copy.
		workUpdateForm.setId(exerciseDto.getWorkId());
		if(!Util.isEmpty(param.getName())) {
			workUpdateForm.setName(param.getName());
		}
		// A missing release mark leaves the copied value in place. So only release and
		// releaseAndCheck, which set the mark, change a work's release state here.
		if(!Util.isEmpty(param.getReleaseMark())) {
			workUpdateForm.setReleaseMark(param.getReleaseMark());
		}
		workBaseService.updateOne(workUpdateForm);
	}


	
	/**
	 * 综合作业添加 参数传递
	 * */
	public WorkDto add(WorkBizAddForm form) {
		
		WorkAddForm workAddForm =(WorkAddForm) BeanTransferUtil.toObject(form, WorkAddForm.class);
		workAddForm.setCreaterId(form.getCurrentUserId());
		workAddForm.setCreaterId(form.getCurrentUserId());

		// A module type of zero or less falls back to the work object type. For example, 0 becomes
		// WORK's key, while 5 stays 5.
		workAddForm.setModuleType(form.getModuleType()>0?form.getModuleType():ObjectTypeEnum.WORK.intKey());
		
		WorkDto workDto =workBaseService.addOne(workAddForm);
		
		ExerciseAddForm exerciseAddForm =getExerciseAddForm(form, workDto);
		
		// The exercise is created after the work because getExerciseAddForm needs the new work id.
		// The relations are added last because they are built from the new exercise.
		ExerciseDto exerciseDto =exerciseBaseService.addOne(exerciseAddForm);
		
		List<QuestionRelateAddForm> questionRelateAddForms =questionRelateBizService.getQuestionRelateAddForms(form, exerciseDto);
		
		questionRelateBaseService.addBatch(questionRelateAddForms);
		
		return workDto;
	}

	
	private ExerciseAddForm getExerciseAddForm(WorkBizAddForm form, WorkDto workDto) {
		
		ExerciseAddForm exerciseAddForm =(ExerciseAddForm)BeanTransferUtil.toObject(form, ExerciseAddForm.class);
		exerciseAddForm.setCreaterId(form.getCurrentUserId());
		exerciseAddForm.setWorkId(workDto.getId());
		// The exercise's work type is the form's type. On the split path, createWorkBizAddForm
		// sets it to the split source type.
		exerciseAddForm.setWorkType(form.getType());
		
		return exerciseAddForm;
	}


	private WorkBizAddForm createWorkBizAddForm(PquestionPackageParam packageParam,List<PsersonQuestionDto> questionDtos) {
		
		// Copies the package fields onto the add form, then fixes the type so the resulting work
		// is recognisable as a split work.
		WorkBizAddForm form=(WorkBizAddForm)BeanTransferUtil.toObject(packageParam, WorkBizAddForm.class);
		form.setType(FromTypeEnum.WORLDSPLT.intKey());
		
		List<QuestionRelateAddForm> list=getQuestionRelateAddForms(questionDtos);
		
		form.setQuestionRelateAddForms(list);
		
		return form;
	}

	private List<QuestionRelateAddForm> getQuestionRelateAddForms(List<PsersonQuestionDto> questionDtos) {
		
		List<QuestionRelateAddForm> list =CollectionUtil.list();
		
		QuestionRelateAddForm questionRelateAddForm=null;
		// Unlike the basket path, every saved question gets a relation here, child questions
		// included. The parent id is kept so the hierarchy survives, and each relation takes the
		// constant question type 3.
		for (PsersonQuestionDto personQuestionDto : questionDtos) {
			
			questionRelateAddForm= new QuestionRelateAddForm();
			questionRelateAddForm.setAppId(personQuestionDto.getAppId());
			questionRelateAddForm.setOrderNumber(personQuestionDto.getOrder());
			questionRelateAddForm.setOrderQuestionNo(personQuestionDto.getNumber());
			questionRelateAddForm.setQuestionId(personQuestionDto.getId());
			questionRelateAddForm.setParentQuestionId(personQuestionDto.getParentId());
			questionRelateAddForm.setBaseType(personQuestionDto.getBaseType());
			questionRelateAddForm.setQuestionType(3);
			list.add(questionRelateAddForm);
		}
		
		return list;
	}
	
	/**
	 * 校验
	 * */
	private void checkComplete(long exerciseId) {
		
		// The work check runs first. The question check then validates the relation list that
		// checkWorkQuestionRelate returns for the same exercise.
		workBizService.checkWork(exerciseId);
		
		List<QuestionRelateDto> questionRelateDtos =questionRelateBizService.checkWorkQuestionRelate(exerciseId);
		questionRelateBizService.checkQuestion(questionRelateDtos);
	}
}
