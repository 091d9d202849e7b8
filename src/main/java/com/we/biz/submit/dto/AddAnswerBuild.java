package com.we.biz.submit.dto;

import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.biz.submit.form.ExtendedProperties;
import com.we.biz.submit.form.QuestionBizCommitForm;
import com.we.biz.submit.form.StudentBizCommitForm;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * 构建待添加的答案：每道作答一条，客观题按正确答案自动批改
 */
public class AddAnswerBuild {

    private final StudentBizCommitForm form;
    private final ExerciseDto exerciseDto;
    /** 作业的小题，按题目id */
    private final Map<Long, QuestionRelateDto> questionRelateMap;
    /** 题目详情（含正确答案），按题目id */
    private final Map<Long, QuestionCommonDetailDto> correntAnswerMap;

    private final List<AnswerAddForm> answerAddFormList = new ArrayList<>();

    public AddAnswerBuild(StudentBizCommitForm form, ExerciseDto exerciseDto, Map<Long, QuestionRelateDto> questionRelateMap,
            Map<Long, QuestionCommonDetailDto> correntAnswerMap) {
        this.form = form;
        this.exerciseDto = exerciseDto;
        this.questionRelateMap = questionRelateMap;
        this.correntAnswerMap = correntAnswerMap;
    }

    public List<AnswerAddForm> getAnswerAddFormList() {
        return answerAddFormList;
    }

    /**
     * Builds one answer per submitted question of the work; questions that are not in the work
     * are left out. A result already judged (extPro) is taken as it is. Otherwise choice questions
     * are marked against their correct options, objective fill-blank and link-line questions
     * against the right answer text, and the rest stay unmarked for the teacher.
     */
    public AddAnswerBuild invoke() {
        if (Util.isEmpty(form.getQuestionBizCommitFormList())) {
            return this;
        }
        long studentId = form.getStudentId() > 0 ? form.getStudentId() : form.getCurrentUserId();
        for (QuestionBizCommitForm commit : form.getQuestionBizCommitFormList()) {
            QuestionRelateDto relate = questionRelateMap == null ? null : questionRelateMap.get(commit.getQuestionId());
            if (relate == null) {
                continue;
            }
            QuestionCommonDetailDto detail = correntAnswerMap == null ? null : correntAnswerMap.get(commit.getQuestionId());

            AnswerAddForm add = new AnswerAddForm();
            add.setWorkId(form.getWorkId() > 0 ? form.getWorkId() : exerciseDto.getWorkId());
            add.setExerciseId(exerciseDto.getId());
            add.setReleaseId(form.getReleaseId());
            add.setCreaterId(commit.getStudentId() > 0 ? commit.getStudentId() : studentId);
            add.setQuestionId(commit.getQuestionId());
            add.setOrderNumber(relate.getOrderNumber());
            add.setAnswer(commit.getAnswer() == null ? "" : commit.getAnswer());
            add.setUseTime(Util.isEmpty(commit.getUseTime()) ? "0" : commit.getUseTime());
            add.setDiff(getDiff(detail));

            String baseType = detail != null && !Util.isEmpty(detail.getBaseType()) ? detail.getBaseType() : relate.getBaseType();
            add.setBaseType(baseType);
            ExtendedProperties extPro = commit.getExtPro();
            if (extPro != null) {
                add.setCorrect(extPro.getCorrect());
                add.setGainScore(extPro.getGainScore());
                add.setErrorTypeId(extPro.getErrorTypeId());
            } else {
                mark(add, baseType, detail, relate.getScore());
            }
            answerAddFormList.add(add);
        }
        return this;
    }

    /**
     * Marks an answer: choice questions against the correct options (a multiple choice subset is half
     * right with half the score), objective fill-blank and link-line questions against the right
     * answer; other questions are left for the teacher.
     */
    public static void mark(AnswerAddForm add, String baseType, QuestionCommonDetailDto detail, double score) {
        add.setCorrect(AnswerCorrectEnum.DEFAULT.intKey());
        add.setGainScore(0D);
        if (detail == null) {
            return;
        }
        if (QuestionBaseTypeEnum.RADIO.key().equals(baseType) || QuestionBaseTypeEnum.MULTIPLE.key().equals(baseType)
                || QuestionBaseTypeEnum.DETERMINE.key().equals(baseType)) {
            String right = getRightOptions(detail.getOptionList());
            if (Util.isEmpty(right)) {
                return;
            }
            String answer = normalizeOptions(add.getAnswer());
            if (right.equals(answer)) {
                add.setCorrect(AnswerCorrectEnum.RIFGHT.intKey());
                add.setGainScore(score);
            } else if (QuestionBaseTypeEnum.MULTIPLE.key().equals(baseType) && isHalfRight(right, answer)) {
                // 多选题少选：半对，得一半分
                add.setCorrect(AnswerCorrectEnum.HALF_RIGHT.intKey());
                add.setGainScore(score / 2);
            } else {
                add.setCorrect(AnswerCorrectEnum.WRONG.intKey());
            }
        } else if (QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key().equals(baseType)
                || QuestionBaseTypeEnum.LINKLINE_OBJECTIVE.key().equals(baseType)) {
            if (Util.isEmpty(detail.getRightAnswer())) {
                return;
            }
            if (normalizeText(detail.getRightAnswer()).equals(normalizeText(add.getAnswer()))) {
                add.setCorrect(AnswerCorrectEnum.RIFGHT.intKey());
                add.setGainScore(score);
            } else {
                add.setCorrect(AnswerCorrectEnum.WRONG.intKey());
            }
        }
    }

    /**
     * The correct option values, sorted and joined: correct options C and A give "AC".
     */
    private static String getRightOptions(List<OptionDto> options) {
        if (Util.isEmpty(options)) {
            return "";
        }
        return options.stream().filter(p -> p.getCorrectFlag() == AnswerCorrectEnum.RIFGHT.intKey())
                .map(p -> normalizeOptions(p.getOptionVal())).sorted().collect(Collectors.joining());
    }

    /**
     * The chosen options without separators, in upper case and sorted: "c,a" gives "AC".
     */
    private static String normalizeOptions(String answer) {
        if (answer == null) {
            return "";
        }
        String text = answer.replaceAll("[\\s,，;；、|]", "").toUpperCase();
        return text.chars().sorted().collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
    }

    private static String normalizeText(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /**
     * True when the answer is a non-empty proper subset of the right options.
     */
    private static boolean isHalfRight(String right, String answer) {
        if (Util.isEmpty(answer) || answer.length() >= right.length()) {
            return false;
        }
        for (char c : answer.toCharArray()) {
            if (right.indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The question's difficulty: the highest extend value of its difficulty labels, 0 without.
     */
    public static int getDiff(QuestionCommonDetailDto detail) {
        if (detail == null || Util.isEmpty(detail.getLabelList())) {
            return 0;
        }
        return detail.getLabelList().stream().filter(p -> LabelTypeEnum.DIFF.key().equals(p.getTypeCode()))
                .mapToInt(p -> p.getIntExtend()).max().orElse(0);
    }
}
