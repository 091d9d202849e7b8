/*
 * After MatchingExercisesBizService.add returns, registers the new exercise with the third-party
 * question bank. It registers only when the configured bank is MOTK, the work is a topic-selection
 * paper or the exercise is MOTK-typed, and every question type on the form is MOTK. It builds an
 * ExerciseContrastThirdForm from the add form, the exercise's question relates without small
 * questions, the creator's role and name, and the navigation node's knowledge flag. It then sends
 * the form to contrastExerciseForMoTK and stores the returned exam id with the exercise id in
 * exercise_contrast.
 */
package net.weltato.work.service.aop;

import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.Util;
import com.we.service.UserCacheService;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.entity.ExerciseContrastEntity;
import net.weltato.business.exercise.service.ExerciseContrastBaseService;
import net.weltato.business.exercise.service.NavigationService;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.ExerciseBaseService;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;
import net.weltato.common.question.param.ExerciseContrastThirdForm;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.MoTkAPIService;
import net.weltato.integration.util.ThirdpartyConfigUtil;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.matching.MatchingExercisesBizAddForm;
import net.weltato.work.service.QuestionRelateBizService;
import net.weltato.work.service.WorkBizService;
import net.weltato.work.service.WorkManagerBaseService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class ExerciseAspectAop {

	@Autowired
	private WorkBizService workBizService;
	@Autowired
	NavigationService navigationService;
    @Autowired
    private WorkManagerBaseService workManagerBaseService;
	@Autowired
	private IQuestionService questionBaseService;
	@Autowired
	private ExerciseBaseService exerciseBaseService;
	@Autowired
	private QuestionRelateBizService questionRelateBizService;
	@Autowired
	private ExerciseContrastBaseService exerciseContrastBaseService;
	@Autowired
    private QuestionThirdpartyConfig questionThirdpartyConfig;
	@Autowired
	private UserCacheService userCacheService;
	@Autowired
	private MoTkAPIService moTkAPIService;
	
	
	/**
	 * 作业添加成功后，如果是茂讯题库类型题目，将作业题目传到茂讯题库获取试卷ID 插入exercise_contrast 表中
	 * @param jp
	 * @param result
	 */
	@AfterReturning(value = "execution(* net.weltato.work.service.MatchingExercisesBizService.add(..))" ,
            returning = "result")
	public void contrastExercise(JoinPoint jp, Object result){
		// The advised add method's first argument must be the add form; the cast throws otherwise.
		MatchingExercisesBizAddForm matchingExercisesBizAddForm = (MatchingExercisesBizAddForm)jp.getArgs()[0] ;
    	if(Util.isEmpty(matchingExercisesBizAddForm)){
    		return;
    	}
    	// The add method's return value is taken as the created work, and its id locates the
    	// exercise; when no exercise exists, nothing is registered.
    	WorkDto workDto = (WorkDto)result ;
    	ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workDto.getId());
    	if(Util.isEmpty(exerciseDto)){
    		return;
    	}
    	
    	
		// 判断参数
		if(!(questionThirdpartyConfig.questionThirdpartyType == ThirdpartTypeEnum.MOTK_QUESTION.getIntKey())){
			return;
		}

		// 仅处理选题组卷或茂讯题库类型的练习
        if(!(ObjectTypeEnum.TOPIC_SELECTION_PAPER.intKey() == workDto.getType()
        		|| exerciseDto.getThirdpartyType() == ThirdpartTypeEnum.MOTK_QUESTION.getIntKey())){
            return;
        }
		// 判断本次添加是否是茂讯题库传输过来 勾选的多道题目试卷
		Integer[] typeArray = matchingExercisesBizAddForm.getQuestionType();
		// The filter keeps only MOTK entries, so the size check below passes only when the array
		// is non-empty and every entry is MOTK; for example, types [MOTK, MOTK] pass, but [MOTK,
		// other] stop here.
		List<Integer> intType = Arrays.asList(typeArray).stream().filter(inType -> inType == ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()).collect(Collectors.toList());
		if(Util.isEmpty(intType) || intType.size() != typeArray.length){
			return;
		}
		//获取试卷的question_relate
		List<QuestionRelateDto> relateDtos = questionRelateBizService.getQuestionRelateDtosExceptSmallQuestion(exerciseDto.getId());
		//准备参数
		ExerciseContrastThirdForm exerciseContrastThirdForm = new ExerciseContrastThirdForm();
		// Copies the same-named properties from the add form first, so the setters below override
		// whatever the copy brought over.
		BeanUtils.copyProperties(matchingExercisesBizAddForm, exerciseContrastThirdForm);
        int count = workBizService.countTitle(matchingExercisesBizAddForm.getUserId(),matchingExercisesBizAddForm.getName());
        if(count>0){
        	// The suffix is built by string concatenation, not addition: with count 2 and a random
        	// value of 0.37, "Quiz" becomes "Quiz(20.37)", which keeps the third-party name
        	// distinct from the creator's existing titles.
        	exerciseContrastThirdForm.setName(matchingExercisesBizAddForm.getName().concat("(" + count +Math.random() + ")"));
        }
        exerciseContrastThirdForm.setExerciseId(exerciseDto.getId());
        exerciseContrastThirdForm.setQuestionRelates(BeanTransferUtil.toList(relateDtos, QuestionRelateSimpleDto.class));
        exerciseContrastThirdForm.setThirdpartyType(questionThirdpartyConfig.getQuestionThirdpartyType());
        // Role and display name come from the work's creator as cached by UserCacheService, not
        // from the form's user id.
        long userId = workDto.getCreaterId();
        UserDetailDto userDto = userCacheService.getUserDetailDto(userId);
        exerciseContrastThirdForm.setCurrentRoleId(new Long(userCacheService.getUserRoleId(userId)));
        exerciseContrastThirdForm.setCurrentUserTrueName(userDto.getFullName());
        ThirdpartyConfigUtil.fillThirdpartConfig(exerciseContrastThirdForm, questionThirdpartyConfig);
        
        if(!Util.isEmpty(matchingExercisesBizAddForm.getNavigationCode())){
        	// Only the first node returned for the code is used; with no code or no node, the
        	// knowledge flag stays as copied from the form.
        	List<NodeDto> nodes = navigationService.queryByCodes(new String[]{matchingExercisesBizAddForm.getNavigationCode()});
        	if(!Util.isEmpty(nodes)){
        		NodeDto dto = nodes.get(0);
        		exerciseContrastThirdForm.setKnowledge(dto.isKnowledge());
        	}        	
        }
        moTkAPIService.isMoTKApiAviable(exerciseContrastThirdForm, exerciseContrastThirdForm.getNavigationCode());
        String thirdExamId = "";
        // The third-party exam id returned here is what links the local exercise to the question
        // bank in the row saved below.
        thirdExamId = questionBaseService.contrastExerciseForMoTK(exerciseContrastThirdForm);
        ExerciseContrastEntity entity = new ExerciseContrastEntity();
        entity.setExerciseId(exerciseDto.getId());
        entity.setThirdpartyId(thirdExamId);
        entity.setThirdpartyType(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
        // The link is stored as not deleted, with MOTK as its type regardless of the form's
        // configured type.
        entity.setDeleteMark(false);
    	exerciseContrastBaseService.add(entity);
	}

    
    
    
}
