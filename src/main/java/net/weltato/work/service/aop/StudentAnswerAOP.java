/*
 * Runs after each successful batch answer save on SmallAnswerBaseService.batchAddAnswersFinal and
 * spreads the saved answers into follow-up records. The advice reads the exercise from the first
 * submitted answer and refreshes the student's per-term, per-subject statistics. It then builds
 * wrong-book entries for wrongly answered questions. For small exercises with a qualifying
 * third-party type it also starts an asynchronous third-party summary update. The wrong-book
 * helper joins answers with question details, difficulty labels and per-question scores by
 * question id. It takes class, school and grades from the student's cached classes.
 */
package net.weltato.work.service.aop;

import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;
import com.we.service.UserCacheService;

import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.AnswerDto;
import net.weltato.business.exercise.dto.ExerciseDto;
import net.weltato.business.exercise.param.ExerciseQueryForm;
import net.weltato.business.exercise.service.SmallExerciseBaseService;
import net.weltato.business.exercise.service.SmallQuestionRelateBaseService;
import net.weltato.business.exercise.service.StatisBaseService;
import net.weltato.business.exercise.sync.ExerciseAsyncService;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.common.question.entity.LabelRelateDto;
import net.weltato.common.question.param.ThirdpartySubmitParam;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.common.question.service.CqLabelRelateBaseService;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.service.IQuestionBizService;
import net.weltato.work.service.IQuestionRelateBizService;
import net.weltato.work.service.IWorkService;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.param.WrongBookAddForm;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.wrong.service.IWrongKnowledgeAsyncService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class StudentAnswerAOP {

    @Autowired
    StatisBaseService statisBaseService;

    @Autowired
    SmallExerciseBaseService smallExerciseBaseService;

    @Autowired
    SmallQuestionRelateBaseService smallQuestionRelateBaseService;

    @Autowired
    private IWrongBookBaseService wrongBookBaseService;

    @Autowired
    private IWorkService workBaseService;
    @Autowired
    ExerciseAsyncService exerciseAsyncService;

    @Autowired
    IWrongKnowledgeAsyncService wrongKnowledgeAsyncService;
    @Autowired
    private IQuestionService questionBaseService;

    @Autowired
    private CqLabelRelateBaseService cqLabelRelateBaseService;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IQuestionBizService questionBizService;

    //匹配的方法
    @AfterReturning(value = "execution(* net.weltato.business.exercise.service.SmallAnswerBaseService.batchAddAnswersFinal(..))", returning = "result")
    public void afterReturningMethod(JoinPoint jp , Object result){
        // Only a Boolean true return counts as a successful save. Any other result, including
        // false or a non-Boolean, leaves statistics, wrong book and summaries untouched.
        if( result instanceof Boolean){
            boolean fr = (boolean) result;
            if (fr) {
                //update userTermSubjectStatis
                Object args[] = jp.getArgs();
                // The intercepted method's second argument is read as the saved answer list.
                // Exercise and student come from its first element alone, so the batch is treated
                // as one exercise and one student, and an empty list would throw here.
                List<AnswerDto> answers = (List<AnswerDto>)args[1];
                long exerciseId = answers.get(0).getExerciseId();
                ExerciseDto dto = smallExerciseBaseService.get(exerciseId);
                long createrId = answers.get(0).getCreaterId();
                ExerciseQueryForm form = new ExerciseQueryForm();
                form.setTermId(dto.getTermId());
                form.setSubjectId(dto.getSubjectId());
                form.setUserId(createrId);

                // Statistics are keyed by the exercise's term and subject together with the
                // answering student.
                statisBaseService.updateUserTermSubjectStatis(form);
                //wrong book
                getWrongBookAddForms(dto, answers);
                // The third-party summary is only tried when the intercepted call passed at least
                // four arguments, because the submit parameter is read from the fourth position.
                if (args.length>=4) {
                    //update the third-party summary
                    if (dto.getWorkType() == ObjectTypeEnum.SMALLEXERCISES.intKey()) {
                        ThirdpartySubmitParam thirdpartySubmitParam = (ThirdpartySubmitParam) args[3];
                        // Types at or below the ZHL_QUESTION key are excluded, so only larger
                        // third-party type values lead to a summary update. That update copies the
                        // submit parameter's matching properties and adds the exercise and student
                        // ids.
                        if (!Util.isEmpty(thirdpartySubmitParam) && !Util.isEmpty(thirdpartySubmitParam.getThirdpartyType())
                                && thirdpartySubmitParam.getThirdpartyType() > ThirdpartTypeEnum.ZHL_QUESTION.getIntKey()) {
                            ThirdpartySummaryQueryForm summaryQueryForm = (ThirdpartySummaryQueryForm) BeanTransferUtil.toObject(thirdpartySubmitParam, ThirdpartySummaryQueryForm.class);
                            summaryQueryForm.setExerciseId(exerciseId);
                            summaryQueryForm.setStudentId(createrId);

                            exerciseAsyncService.updateSummary(summaryQueryForm);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds and stores wrong-book entries for one exercise's submitted answers. The work,
     * question relations and question details are loaded before the empty check, so they are
     * fetched even when every answer is right.
     */
    private void getWrongBookAddForms(ExerciseDto exerciseDto,List<AnswerDto> answerAddFormList) {

        List<WrongBookAddForm> wrongBookList = CollectionUtil.list();
        WorkDto workDto = workBaseService.get(exerciseDto.getWorkId());
        List<QuestionRelateDto> relateDtos = questionRelateBizService.getQuestionRelateDtos(exerciseDto.getId());
        //question
        List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos(relateDtos);

        // Anything not equal to the RIFGHT key passes this filter, but the loop below further
        // keeps only answers whose correct value is 0.
        List<AnswerDto> errorAnswerList=answerAddFormList.stream().filter(p->p.getCorrect()!= AnswerCorrectEnum.RIFGHT.intKey()).collect(Collectors.toList());
        if(Util.isEmpty(errorAnswerList)){
            return ;
        }
        //diff
        List<Long> questionIds=errorAnswerList.stream().map(p->p.getQuestionId()).collect(Collectors.toList());
        // Difficulty labels are fetched only for the questions of the filtered answers.
        List<LabelRelateDto> diffList=this.cqLabelRelateBaseService.getLabelsForQuestionList(questionIds);

        // The set removes labels that are equal under LabelRelateDto's equality before indexing.
        // Collectors.toMap throws IllegalStateException when two remaining labels, question
        // details or relations share a question id.
        Set<LabelRelateDto> diffSet = new HashSet<>();
        diffSet.addAll(diffList);
        Map<Long,QuestionCommonDetailDto> questionDtoMap=questionCommonDetailDtos.stream().collect(Collectors.toMap(p->p.getId(),p->p));
        Map<Long,LabelRelateDto> questionDiffMap=diffSet.stream().collect(Collectors.toMap(p->p.getQuestionId(),p->p));
        Map<Long,QuestionRelateDto> relateEntityMap=relateDtos.stream().collect(Collectors.toMap(p->p.getQuestionId(),p->p));
        long classId=0;
        long schoolId =0;
        String grades = "";
        // Class context comes from the cached classes of the first answer's creator. Without any
        // class, classId and schoolId stay 0 and grades stay empty.
        List<ClassDto> classDtos=userCacheService.list4Class(answerAddFormList.get(0).getCreaterId());
        if(!Util.isEmpty(classDtos)){
            // Sorting by product type ascending means the class with the smallest product type
            // supplies the class, school and grades for every entry.
            classDtos = classDtos.stream().sorted(Comparator.comparing(ClassDto::getProductType)).collect(Collectors.toList());
            if(!Util.isEmpty(classDtos)){
                ClassDto classDto=classDtos.get(0);
                classId =classDto.getId();
                schoolId=classDto.getOrganizationId();
                grades=classDto.getGrades();
            }
        }

        // i is advanced before the correctness check, so order numbers count positions among all
        // non-right answers. For example, answers with correct values 2, 0, 0 give entries
        // numbered 2 and 3.
        int i=0;
        for (AnswerDto answerAddForm : errorAnswerList) {
            i++;
            if(answerAddForm.getCorrect()!=0)continue;
            WrongBookAddForm wrongBookAddForm = new WrongBookAddForm();
            wrongBookAddForm.setQuestionId(answerAddForm.getQuestionId());
            QuestionCommonDetailDto questionDto=questionDtoMap.get(answerAddForm.getQuestionId());
            // A question without details still gets an entry, just without type, type code and
            // base type.
            if(!Util.isEmpty(questionDto)){
                wrongBookAddForm.setQuestionType(questionDto.getThirdpartyType());
                wrongBookAddForm.setTypeCode(questionDto.getTypeCode());
                wrongBookAddForm.setBaseType(questionDto.getBaseType());
            }

            LabelRelateDto labelRelateDto=questionDiffMap.get(answerAddForm.getQuestionId());
            if(!Util.isEmpty(labelRelateDto)){
                wrongBookAddForm.setDiffCode(labelRelateDto.getCode());
            }
            QuestionRelateDto relateEntity=relateEntityMap.get(answerAddForm.getQuestionId());
            // Scope rate is the share of the question's score that was lost; for example, score 5
            // and gain 2 give 100*(5-2)/5 = 60, written through String.valueOf. A missing relation
            // or a non-positive score would otherwise divide by zero, so it falls back to 100.00.
            if(!Util.isEmpty(relateEntity) &&relateEntity.getScore()>0){
                wrongBookAddForm.setScopeRate(String.valueOf((100*(relateEntity.getScore()-answerAddForm.getGainScore())/relateEntity.getScore())));
            }else{
                wrongBookAddForm.setScopeRate("100.00");
            }
            wrongBookAddForm.setCreaterId(answerAddForm.getCreaterId());
            wrongBookAddForm.setObjectId(exerciseDto.getId());
            wrongBookAddForm.setModuleType(workDto.getModuleType());
            wrongBookAddForm.setObjectType(workDto.getType());
            wrongBookAddForm.setWorkId(workDto.getId());
            wrongBookAddForm.setName(workDto.getName());
            wrongBookAddForm.setOrderNumber(i);
            wrongBookAddForm.setAnswer(answerAddForm.getAnswer());
            wrongBookAddForm.setUseTime(String.valueOf(answerAddForm.getUsedTime()));
            wrongBookAddForm.setClassId(classId);
            wrongBookAddForm.setTermId(exerciseDto.getTermId());
            wrongBookAddForm.setSubjectId(exerciseDto.getSubjectId());
            wrongBookAddForm.setNavigationCode(exerciseDto.getNavigationCode());
            // Submit time is the moment this advice runs, not a time taken from the answer.
            wrongBookAddForm.setSubmitTime(new Date());
            wrongBookAddForm.setErrorTypeId(0L);
            wrongBookAddForm.setSchoolId(schoolId);
            wrongBookAddForm.setGrades(grades);
            wrongBookList.add(wrongBookAddForm);
        }
        // Entries are saved in one batch, and the returned records, not the forms, are handed to
        // the asynchronous knowledge sync.
        if(!Util.isEmpty(wrongBookList)&& wrongBookList.size()>0){
            List<WrongBookDto> wrongBookDtos = wrongBookBaseService.addBatch(wrongBookList);
            //同步中间表
            wrongKnowledgeAsyncService.batchAddByWrongBookList(wrongBookDtos);
        }
    }

}
