/*
 * Turns one student submission for a matching exercise into answer records and running totals. The
 * constructor only stores the form, the exercise and two maps keyed by question id. invoke must
 * run before the getters return anything but zeros and an empty list, and it returns this so calls
 * can chain. For each kept question, invoke builds the answer and then passes it to sum, which
 * adds it into the totals.
 */
package net.weltato.work.dto;

import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.biz.submit.dto.AddAnswerBuild;
import com.we.biz.submit.form.ExtendedProperties;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.form.matching.QuestionBizCommitForm;

/**
 * 学生提交的作答：每道作答一条待添加的答案（客观题按正确答案自动批改），及合计的用时、得分、正确数
 */
public class AddAnswer {

    private final MatchingExercisesBizCommitForm form;
    private final ExerciseDto exerciseDto;
    /**
     * 作业的题目，按题目id
     */
    private final Map<Long, QuestionRelateDto> questionRelateMap;
    /**
     * 题目详情（含正确答案），按题目id
     */
    private final Map<Long, QuestionCommonDetailDto> correntAnswerMap;

    /**
     * Filled by invoke; the getter hands out this same list, not a copy.
     */
    private final List<AnswerAddForm> answerAddFormList = new ArrayList<>();

    /**
     * Boxed but starts at 0, so getUseTimeAll never returns null.
     */
    private Integer useTimeAll = 0;
    private double gainScoreAll;
    private double objectiveGainScoreAll;
    private int correctNumberAll;
    private int objectiveQuestionNumberAll;
    private int objectiveCorrectNumberAll;

    public AddAnswer(MatchingExercisesBizCommitForm form, ExerciseDto exerciseDto, Map<Long, QuestionRelateDto> questionRelateMap,
            Map<Long, QuestionCommonDetailDto> correntAnswerMap) {
        this.form = form;
        this.exerciseDto = exerciseDto;
        this.questionRelateMap = questionRelateMap;
        this.correntAnswerMap = correntAnswerMap;
    }

    public MatchingExercisesBizCommitForm getForm() {
        return form;
    }

    public List<AnswerAddForm> getAnswerAddFormList() {
        return answerAddFormList;
    }

    /**
     * 各题用时（秒）之和
     */
    public Integer getUseTimeAll() {
        return useTimeAll;
    }

    public double getGainScoreAll() {
        return gainScoreAll;
    }

    /**
     * 客观题（单选、多选、判断）得分之和
     */
    public double getObjectiveGainScoreAll() {
        return objectiveGainScoreAll;
    }

    /**
     * 答对的题数
     */
    public int getCorrectNumberAll() {
        return correctNumberAll;
    }

    /**
     * 客观题（单选、多选、判断）题数
     */
    public int getObjectiveQuestionNumberAll() {
        return objectiveQuestionNumberAll;
    }

    /**
     * 答对的客观题（单选、多选、判断）题数
     */
    public int getObjectiveCorrectNumberAll() {
        return objectiveCorrectNumberAll;
    }

    /**
     * 每道提交的作业题目一条答案，不属于作业的题目不计。已判定的结果（extPro）照用；否则选择题按正确选项、
     * 客观填空和连线题按正确答案批改，其余留待老师批改。随后合计用时、得分与正确数。
     */
    public AddAnswer invoke() {
        // With no submitted questions, every total stays at its initial zero.
        if (Util.isEmpty(form.getQuestionBizCommitFormList())) {
            return this;
        }
        // A positive student id on the form wins; otherwise the current user is treated as the
        // student.
        long studentId = form.getStudentId() > 0 ? form.getStudentId() : form.getCurrentUserId();
        for (QuestionBizCommitForm commit : form.getQuestionBizCommitFormList()) {
            // Questions that are not part of the work are dropped, and a null map drops every one.
            QuestionRelateDto relate = questionRelateMap == null ? null : questionRelateMap.get(commit.getQuestionId());
            if (relate == null) {
                continue;
            }
            QuestionCommonDetailDto detail = correntAnswerMap == null ? null : correntAnswerMap.get(commit.getQuestionId());
            // The detail's base type is preferred; an empty or missing one falls back to the base
            // type of the work's question.
            String baseType = detail != null && !Util.isEmpty(detail.getBaseType()) ? detail.getBaseType() : relate.getBaseType();

            AnswerAddForm add = new AnswerAddForm();
            // A work id of 0 or less on the form is taken from the exercise.
            add.setWorkId(form.getWorkId() > 0 ? form.getWorkId() : exerciseDto.getWorkId());
            add.setExerciseId(exerciseDto.getId());
            add.setReleaseId(form.getReleaseId());
            // A positive per-question student id overrides the submission-level one.
            add.setCreaterId(commit.getStudentId() > 0 ? commit.getStudentId() : studentId);
            add.setQuestionId(commit.getQuestionId());
            add.setOrderNumber(relate.getOrderNumber());
            add.setAnswer(commit.getAnswer() == null ? "" : commit.getAnswer());
            // An empty use time is stored as "0", so it also adds 0 to the total time.
            add.setUseTime(Util.isEmpty(commit.getUseTime()) ? "0" : commit.getUseTime());
            add.setDiff(AddAnswerBuild.getDiff(detail));

            // A result the client already decided (correct flag, score, error type) is kept as is,
            // and no marking happens.
            ExtendedProperties extPro = commit.getExtPro();
            if (extPro != null) {
                add.setCorrect(extPro.getCorrect());
                add.setGainScore(extPro.getGainScore());
                add.setErrorTypeId(extPro.getErrorTypeId());
            } else {
                // Otherwise AddAnswerBuild marks the answer, using the question's score in this
                // work as its full score.
                AddAnswerBuild.mark(add, baseType, detail, relate.getScore());
            }
            answerAddFormList.add(add);
            // Totals are taken from the stored answer, after any marking.
            sum(add, baseType);
        }
        return this;
    }

    private void sum(AnswerAddForm add, String baseType) {
        // Only whole seconds are added.
        useTimeAll += parseUseTime(add.getUseTime());
        gainScoreAll += add.getGainScore();
        // Only answers marked RIFGHT count as correct; wrong and unmarked answers do not.
        if (add.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()) {
            correctNumberAll++;
        }
        // Objective totals cover only radio, multiple and determine types, so an automatically
        // marked fill-in question counts in the overall totals only.
        if (isObjective(baseType)) {
            objectiveQuestionNumberAll++;
            objectiveGainScoreAll += add.getGainScore();
            if (add.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()) {
                objectiveCorrectNumberAll++;
            }
        }
    }

    private static int parseUseTime(String useTime) {
        try {
            // For example " 12.7 " gives 12. Text such as "abc" throws NumberFormatException, and
            // a null value throws NullPointerException; both are caught and give 0.
            return (int) Double.parseDouble(useTime.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A null base type matches none of the three keys and counts as not objective.
     */
    private static boolean isObjective(String baseType) {
        return QuestionBaseTypeEnum.RADIO.key().equals(baseType) || QuestionBaseTypeEnum.MULTIPLE.key().equals(baseType)
                || QuestionBaseTypeEnum.DETERMINE.key().equals(baseType);
    }
}
