/*
 * Converts the answers of a matching-exercise submission into wrong-book add forms, one for each
 * answer marked wrong or half right. The list method indexes the question relations by question
 * id, loads the work once, and delegates each qualifying answer to the single-form builder. The
 * single-form builder merges data from the answer, the work, the exercise, the result form and the
 * question's common detail.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.enums.AnswerCorrectEnum;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.MatchingeResultAddForm;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.service.util.ScoreUtil;
import net.weltato.wrong.param.WrongBookAddForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WrongBookAddFormsService {

    @Autowired
    private IWorkService workBaseService;

    @Autowired
    private IQuestionBizService questionBizService;

    public List<WrongBookAddForm> getWrongBookAddForms(MatchingExercisesBizCommitForm form, ExerciseDto exerciseDto,
                                                       List<AnswerAddForm> answerAddFormList,
                                                       MatchingeResultAddForm matchingeResultAddForm,
                                                       List<QuestionRelateDto> questionRelateList) {
        List<WrongBookAddForm> wrongBookList = CollectionUtil.list();
        // Collectors.toMap throws IllegalStateException if two relations share a question id.
        Map<Long, QuestionRelateDto> questionsMap = questionRelateList.stream()
                .collect(Collectors.toMap(QuestionRelateDto::getQuestionId, p -> p));
        // 获取作业
        WorkDto workDto = (WorkDto) workBaseService.get(form.getWorkId());
        for (AnswerAddForm answerAddForm : answerAddFormList) {
            // Only WRONG and HALF_RIGHT answers are kept; every other correctness value is
            // skipped.
            if (!(answerAddForm.getCorrect() == AnswerCorrectEnum.WRONG.intKey() || answerAddForm.getCorrect() == AnswerCorrectEnum.HALF_RIGHT.intKey())) {
                continue;
            }
            // 获取错题本单个错题实体
            WrongBookAddForm wrongBookForms = getWrongBookForms(form, workDto, exerciseDto, answerAddForm,
                    matchingeResultAddForm, questionsMap.get(answerAddForm.getQuestionId()));
            wrongBookList.add(wrongBookForms);
        }
        return wrongBookList;
    }

    public WrongBookAddForm getWrongBookForms(MatchingExercisesBizCommitForm form,
                                              WorkDto workDto, ExerciseDto exerciseDto, AnswerAddForm answerAddForm,
                                              MatchingeResultAddForm matchingeResultAddForm,
                                              QuestionRelateDto questionRelateDto) {
        // 构造wrongbookForm
        WrongBookAddForm wrongBookAddForm = new WrongBookAddForm();
        wrongBookAddForm.setCreaterId(answerAddForm.getCreaterId());
        wrongBookAddForm.setWorkId(answerAddForm.getWorkId());
        wrongBookAddForm.setReleaseId(answerAddForm.getReleaseId());
        wrongBookAddForm.setObjectId(exerciseDto.getId());
        wrongBookAddForm.setObjectType(workDto.getType());
        wrongBookAddForm.setModuleType(workDto.getModuleType());
        wrongBookAddForm.setName(workDto.getName());
        wrongBookAddForm.setQuestionId(answerAddForm.getQuestionId());
        wrongBookAddForm.setOrderNumber(answerAddForm.getOrderNumber());
        wrongBookAddForm.setAnswer(answerAddForm.getAnswer());
        wrongBookAddForm.setUseTime(answerAddForm.getUseTime());

        wrongBookAddForm.setClassId(matchingeResultAddForm.getClassId());
        wrongBookAddForm.setTermId(matchingeResultAddForm.getTermId());
        wrongBookAddForm.setSubjectId(matchingeResultAddForm.getSubjectId());
        wrongBookAddForm.setNavigationCode(exerciseDto.getNavigationCode());

        // The error type starts at 0, and the submit time is the moment the form is built, not the
        // time of the answer.
        wrongBookAddForm.setErrorTypeId(0L);
        wrongBookAddForm.setSubmitTime(new Date());
        // The losing-score rate is computed from the question's full score and the gained score,
        // then stored as a string.
        wrongBookAddForm.setScopeRate(String.valueOf(ScoreUtil.getLosingScoreRate(questionRelateDto.getScore(), answerAddForm.getGainScore())));
        wrongBookAddForm.setQuestionType(questionRelateDto.getQuestionType());
        QuestionCommonDetailDto baseDto = questionBizService.getQuestionBaseCommonDto(questionRelateDto.getQuestionId(),
                questionRelateDto.getQuestionType());
        wrongBookAddForm.setBaseType(baseDto.getBaseType());
        wrongBookAddForm.setTypeCode(baseDto.getTypeCode());
        // A non-zero question subject that differs from the result's subject replaces it. For
        // example, result subject 3 and question subject 5 give 5, while a question subject of 0
        // keeps 3.
        if (baseDto.getSubjectId() != 0 && baseDto.getSubjectId() != matchingeResultAddForm.getSubjectId()) {
            wrongBookAddForm.setSubjectId(baseDto.getSubjectId());
        }
        // 设置题目难度
        if (!Util.isEmpty(baseDto.getLabelList())) {
            // Takes any label whose type code equals the difficulty key; if none matches, the
            // difficulty code stays unset.
            Optional<LabelDto> diffDto = baseDto.getLabelList()
                    .stream().filter(p -> p.getTypeCode().equals(LabelTypeEnum.DIFF.key())).findAny();
            if (diffDto.isPresent()) {
                wrongBookAddForm.setDiffCode(diffDto.get().getCode());
            }
        }
        return wrongBookAddForm;
    }

}
