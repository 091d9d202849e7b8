/*
 * Grades a student's answers to an exercise, saves them with their attached files, can also send
 * them to the question service, and writes one summary result row. batchAddAnswersFinal first runs
 * reviewQuestionAnswers, which sets correctness, score, efficiency and difficulty on each answer
 * in place. Those values are copied into entities, submitted when a third-party parameter is
 * given, saved by batchAddToDb and then counted into a ResultEntity. On the read side,
 * getUserAnswers loads a user's stored answers and attaches their enclosures with rewritten paths.
 * getUserAnswersInfo wraps that list with the total used time and a correct rate over objective
 * questions.
 */
package net.weltato.business.exercise.service;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.OffLineUtil;
import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.enclosure.param.EnclosureMarkingAddParam;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.web.annotation.NotValid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.business.exercise.constant.ExerciseConstant;
import net.weltato.business.exercise.dao.SmallAnswerBaseDao;
import net.weltato.business.exercise.dto.AnswerDto;
import net.weltato.business.exercise.dto.ExerciseAnswerWarpDto;
import net.weltato.business.exercise.dto.ExerciseDetailDto;
import net.weltato.business.exercise.entity.AnswerEntity;
import net.weltato.business.exercise.entity.DegreeDto;
import net.weltato.business.exercise.entity.QuestionRelateEntity;
import net.weltato.business.exercise.entity.ResultEntity;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;
import net.weltato.common.question.param.OriginAnswerSubmit;
import net.weltato.common.question.param.ThirdpartySubmitParam;
import net.weltato.common.question.service.IQuestionService;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmallAnswerBaseService extends DtoBaseService<SmallAnswerBaseDao, AnswerEntity, AnswerDto>
        implements ISmallAnswerBaseService {

    private final static Logger log = LoggerFactory.getLogger(SmallAnswerBaseService.class);

    @Autowired
    private SmallAnswerBaseDao smallAnswerBaseDao;
    @Autowired
    private IEnclosureBaseService enclosureBaseService;
    @Autowired
    private ResultBaseService resultBaseService;
    @Autowired
    private SmallQuestionRelateBaseService smallQuestionRelateBaseService;
    @Autowired
    private FilePathService filePathService;

    @Autowired
    IQuestionService questionBaseService;

    @Override
    public List<DegreeDto> getMastryDegree(long userId, String navigationCode) {

        // Delegates straight to the DAO, with no check on userId or navigationCode.
        return this.smallAnswerBaseDao.getMastryDegree(userId, navigationCode);

    }

    @Override
    public Boolean batchAddAnswers(ExerciseDetailDto dto, List<AnswerDto> answers) {
        // Calls with no total time, no third-party submission and class id 0, so each saved answer
        // gets class id 0.
        return batchAddAnswersFinal(dto, answers, null, null, 0L);
    }

    /**
     * Returns false only for an empty answer list; otherwise it returns true or throws. Grading
     * must happen before the bean copy, or the entities would lack the correct flag and gained
     * score.
     */
    @Override
    public Boolean batchAddAnswersFinal(ExerciseDetailDto dto, List<AnswerDto> answers,
                                        Float usedTimeTotal, @NotValid ThirdpartySubmitParam thirdpartySubmitParam, long classId) {
        if (Util.isEmpty(answers)) {
            return false;
        }

        // The question list must contain every answered question, or reviewQuestionAnswers throws
        // before anything is saved.
        List<QuestionDetailDto> questionList = dto.getQuestionList();
        reviewQuestionAnswers(answers, questionList);

        List<AnswerEntity> answersList = BeanTransferUtil.toList(answers, AnswerEntity.class);
        if (null != thirdpartySubmitParam && !Util.isEmpty(thirdpartySubmitParam)) {
            // Builds the exercise's question tree, which is sent along with the answers.
            List<QuestionRelateSimpleDto> exerciseQuestions = getQuestionRelateSimpleDto(dto);

            // 此处保存答案
            List<OriginAnswerSubmit> originAnswers = new ArrayList<>();
            answersList.stream().forEach(p -> {
                // Class id is set before the property copy so the submitted record carries it;
                // batchAddToDb sets it again on the entity.
                p.setClassId(classId);
                OriginAnswerSubmit answerSubmit = new OriginAnswerSubmit();
                BeanUtil.copyProperties(p, answerSubmit);
                // The score is sent as text, so a gained score of 5.0 becomes "5.0".
                answerSubmit.setScore(String.valueOf(p.getGainScore()));
                answerSubmit.setStudentTrueName(thirdpartySubmitParam.getCurrentUserTrueName());
                answerSubmit.setStudentId(p.getCreaterId());
                // The copy has already run, so a null answer is replaced on both the entity and
                // the submission, and both carry "" instead of null.
                if (null == p.getAnswer()) {
                    p.setAnswer("");
                    answerSubmit.setAnswer("");
                }
                originAnswers.add(answerSubmit);
            });
            thirdpartySubmitParam.setOriginAnswers(originAnswers);
            boolean subResult = this.questionBaseService.submitAnswers(exerciseQuestions, thirdpartySubmitParam);
            // A failed submission throws before batchAddToDb runs, so no answer or result row is
            // written by this call.
            if (!subResult) {
                throw new RuntimeException("提交作答失败");
            }

        }


        batchAddToDb(answersList, dto, classId);
        ResultEntity resultEntity = new ResultEntity();
        DateTime dateTime = new DateTime();
        // The result row's owner is taken from the first answer.
        resultEntity.setCreaterId(answers.get(0).getCreaterId());
        resultEntity.setDeleteMark(false);
        // The count comes from the exercise's questions, not the answers, so unanswered questions
        // lower the accuracy.
        resultEntity.setQuestionNumber(questionList.size());
        resultEntity.setExerciseId(dto.getId());
        resultEntity.setSubjectId(dto.getSubjectId());
        resultEntity.setTermId(dto.getTermId());
        resultEntity.setYear(dateTime.getYear());
        resultEntity.setMonth(dateTime.getMonthOfYear());
        resultEntity.setWeek(dateTime.getWeekOfWeekyear());
        resultEntity.setCorrectNumber(0);
        resultEntity.setUsedTime((float) 0);
        // Only answers whose correct flag equals 1 are counted, so half-right and ungraded answers
        // are left out. Used time is the sum over all answers.
        answersList.stream().forEach(p -> {
            if (1 == p.getCorrect()) {
                resultEntity.setCorrectNumber(1 + resultEntity.getCorrectNumber());
            }
            resultEntity.setUsedTime(p.getUseTime() + resultEntity.getUsedTime());
        });

        // A positive total replaces the summed time. For example, answers of 10 and 20 sum to 30,
        // and a total of 25 gives 25, while a null or 0 total keeps 30.
        if (!Util.isEmpty(usedTimeTotal) && usedTimeTotal > 0) {
            resultEntity.setUsedTime(usedTimeTotal);
        }

        // Adding 0f forces float division: 3 correct of 4 gives 0.75, where int division would
        // give 0.
        float accuracy = (resultEntity.getCorrectNumber() + (float) 0) / resultEntity.getQuestionNumber();
        resultEntity.setAccuracy(accuracy);

        resultBaseService.add(resultEntity);
        return true;
    }

    /**
     * Stamps each entity with the work and class ids, inserts them in one batch, then links
     * attached files to the saved rows.
     */
    private void batchAddToDb(List<AnswerEntity> answersList, ExerciseDetailDto exerciseDetailDto, long classId) {

        answersList.stream().forEach(e -> {
            e.setWorkId(exerciseDetailDto.getWorkId());
            e.setClassId(classId);
        });

        List<AnswerDto> answerList = this.batchAdd(answersList);

        // Only answers with at least one enclosure need linking, and the method returns early when
        // there are none.
        List<AnswerEntity> withFiles = answersList.stream().filter(p -> !Util.isEmpty(p.getAnswerEnclosures()) && p.getAnswerEnclosures().size() > 0)
                .collect(Collectors.toList());

        if (Util.isEmpty(withFiles)) {
            return;
        }
        for (AnswerEntity dto : withFiles) {
            // Saved rows are matched back to their source entity by question id and answer text.
            Optional<AnswerDto> answer = answerList.stream()
                    .filter(p -> p.getQuestionId() == dto.getQuestionId() && Objects.equals(p.getAnswer(), dto.getAnswer()))
                    .distinct().findFirst();

            if (answer.isPresent()) {
                // Each file is pointed at the saved answer's id and creator with the WORKANSWER
                // from-type, the same key getUserAnswers uses to find files later.
                for (EnclosureMarkingAddParam answerEnclosure : dto.getAnswerEnclosures()) {
                    answerEnclosure.setFromId(answer.get().getId());
                    answerEnclosure.setCreaterId(answer.get().getCreaterId());
                    answerEnclosure.setFromType(FromTypeEnum.WORKANSWER.intKey());
                }

                // Files of an answer that found no matching saved row are not stored.
                this.enclosureBaseService.batchAdd(dto.getAnswerEnclosures());
            }

        }
    }


    /**
     * Builds a two-level tree in which rows with parent id 0 are big questions and other rows hang
     * under their parent's question id. For example, rows (q10, parent 0), (q11, parent 10) and
     * (q12, parent 10) give one big q10 with children q11 and q12. The id order from
     * getQuestionRelateList is kept.
     */
    private List<QuestionRelateSimpleDto> getQuestionRelateSimpleDto(ExerciseDetailDto dto) {
        List<QuestionRelateEntity> relateDtos = this.smallQuestionRelateBaseService.getQuestionRelateList(dto.getId());

        List<QuestionRelateSimpleDto> result = new ArrayList<>();
        if (!Util.isEmpty(relateDtos)) {


            Map<Long, List<QuestionRelateEntity>> parentQuesMap = relateDtos.stream().collect(Collectors.groupingBy(QuestionRelateEntity::getParentQuestionId));


            //大题和小题对象
            List<QuestionRelateEntity> bigQuestion = parentQuesMap.get(0L);
            QuestionRelateSimpleDto big = null;
            QuestionRelateSimpleDto small = null;
            for (QuestionRelateEntity entity : bigQuestion) {
                big = new QuestionRelateSimpleDto();
                big.setQuestionId(entity.getQuestionId());
                big.setOrderNumber(entity.getOrderNumber());
                // The id is boxed to Long so the lookup matches the map's Long keys.
                List<QuestionRelateEntity> child = parentQuesMap.get(new Long(entity.getQuestionId()));
                if (!Util.isEmpty(child)) {
                    List<QuestionRelateSimpleDto> childTarget = new ArrayList<>();
                    for (QuestionRelateEntity ch : child) {
                        small = new QuestionRelateSimpleDto();
                        small.setQuestionId(ch.getQuestionId());
                        small.setOrderNumber(ch.getOrderNumber());
                        childTarget.add(small);
                    }
                    big.setChildren(childTarget);
                }

                result.add(big);

            }
        }
        return result;
    }


    /**
     * Grades each answer in place against its question. This sets the correct flag, gained score,
     * efficiency and difficulty, which the caller then copies into entities.
     */
    private void reviewQuestionAnswers(List<AnswerDto> answers, List<QuestionDetailDto> questionList) {
        log.info("reviewQuestionAnswers-answers={},questionList={}", JsonUtil.toJson(answers), JsonUtil.toJson(questionList));
        // distinct drops equal duplicates first, since Collectors.toMap throws on a repeated key.
        Map<Long, QuestionDetailDto> map = questionList.stream().distinct().collect(Collectors.toMap(p -> p.getId(), p -> p));

        answers.stream().forEach(p -> {
            long questionId = p.getQuestionId();
            log.info("answers的questionid是{}", JsonUtil.toJson(questionId));
            QuestionDetailDto question = map.get(questionId);
            // An answer to a question outside the exercise aborts the whole batch.
            if (Util.isEmpty(question)) {
                throw ExceptionUtil.bEx("练习下不存在对应的小题");
            }

            // A missing suggested time counts as 0.
            int suggestTime = Util.isEmpty(question.getSuggestTime()) ? 0 : question.getSuggestTime().intValue();
            float usedTime = p.getUsedTime();
            float score = question.getScore();
            log.info("作答详情是" + JsonUtil.toJson(p));
            log.info("自动批改开始题目是" + JsonUtil.toJson(question));
            if (!QuestionBaseTypeEnum.SUBJECTIVE.key().equals(question.getBaseType()) && !Util.isEmpty(question.getOptionList())) {


                // The correct options are sorted and joined, so correct options B and A give "AB".
                String correntAnswer = question.getOptionList().stream().
                        filter(f -> AnswerCorrectEnum.RIFGHT.intKey() == f.getCorrectFlag()).map(f -> f.getOptionVal()).sorted()
                        .reduce("", String::concat).toString();

                // The joined correct options must equal the answer text exactly to earn the full
                // score.
                if (1 <= correntAnswer.length() &&
                        correntAnswer.equals(p.getAnswer())) {//选择/填空==1 ，多选>1
                    p.setCorrect(AnswerCorrectEnum.RIFGHT.intKey());
                    p.setGainScore(score);
                } else if (correntAnswer.length() > 1 && isOptionHalfRight(correntAnswer, p.getAnswer())) {
                    p.setCorrect(AnswerCorrectEnum.HALF_RIGHT.intKey());
                    p.setGainScore(0f);

                }
            } else {
                // Subjective questions, and questions without options, are marked ungraded with
                // score 0.
                p.setCorrect(AnswerCorrectEnum.DEFAULT.intKey());//设置为未批改
                p.setGainScore(0f);
            }
            // Efficiency is derived from the correct flag just set, the suggested time and the
            // used time.
            float efficiency = ExerciseConstant.getEfficiency(p.getCorrect(), suggestTime, usedTime);
            p.setEfficiency(efficiency);
            int diff = 0;
            if (!Util.isEmpty(question.getLabelList())) {
                log.info("题目错题再练提交难度列表是======" + JsonUtil.toJson(question.getLabelList()));


                // Labels with a null type code are dropped first, so the equals call below never
                // meets null.
                List<LabelDto> diffList = question.getLabelList().stream().filter(n -> n.getTypeCode() != null).collect(Collectors.toList());
                if (!Util.isEmpty(diffList)) {
                    // Difficulty is the highest intExtend among DIFF labels, so labels of 2 and 3
                    // give 3, and no DIFF label gives 0.
                    diff = diffList.stream().filter(n -> n.getTypeCode().equals(LabelTypeEnum.DIFF.key())).mapToInt(n -> n.getIntExtend()).max().orElse(0);

                }
            }
            p.setDiff(diff);
        });

    }

    /**
     * 判断多选题选项是否都在题目的正确选项中
     */
    private boolean isOptionHalfRight(String rightOption, String answer) {
        log.info("isOptionHalfRight-rightOption={},answer={}", rightOption, answer);
        if (Util.isEmpty(answer) || Util.isEmpty(rightOption)) {
            log.info("isOptionHalfRight-answer或rightOption为空");
            return false;
        }
        // Each answered character must appear among the correct options: against "ABC", "AC"
        // passes and "AD" fails at D.
        for (int i = 0; i < answer.length(); i++) {
            if (!rightOption.contains(String.valueOf(answer.charAt(i)))) {
                log.info("isOptionHalfRight-rightOption={},i={}", rightOption, answer.charAt(i));
                return false;
            }
        }
        // The answer must also be strictly shorter. "AC" against "ABC" is true, while "CBA"
        // against "ABC", or "AA" against "AB", is false.
        return rightOption.trim().length() > answer.trim().length();
    }


    @Override
    public List<AnswerDto> getUserAnswers(long exerciseId, long userId) {
        List<AnswerEntity> list = smallAnswerBaseDao.getUserAnswers(exerciseId, userId);
        List<AnswerDto> result = BeanTransferUtil.toList(list, AnswerDto.class);

        if (!Util.isEmpty(result)) {
            AnswerDto tempDto = null;
            List<EnclosureDto> enclosureDtos = null;
            for (int i = 0; i < result.size(); i++) {
                tempDto = result.get(i);
                // One enclosure query runs per answer, keyed by the answer id and the WORKANSWER
                // from-type.
                enclosureDtos = enclosureBaseService.queryEnclosureList(
                        new EnclosureParam(tempDto.getId(), FromTypeEnum.WORKANSWER.intKey()));

                if (!Util.isEmpty(enclosureDtos)) {
                    enclosureDtos.forEach(p -> {
                        // Document files keep their stored path. Other files get a converted
                        // suffix, a friendly URL as their path, and the converted path as their
                        // relative path.
                        if (!Util.isEmpty(p.getPath()) && p.getFileType() != FileTypeEnum.DOCUMENT.intKey()
                                && p.getFileType() != FileTypeEnum.DOCUMENT2.intKey()) {
                            String path = OffLineUtil.convertSuffix(p.getPath());
                            String finalPath = filePathService.GetOriginFriendlyURLString(path);
                            p.setRelativePath(OffLineUtil.convertSuffix(p.getPath()));
                            p.setPath(finalPath);
                        }
                    });
                }

                // The enclosure list is set on every answer, even when the query found none.
                tempDto.setAnswerEnclosures(BeanTransferUtil.toList(enclosureDtos, EnclosureMarkingAddParam.class));
            }
        }

        return result;
    }

    @Override
    public ExerciseAnswerWarpDto getUserAnswersInfo(long exerciseId, long userId) {
        // Both ids must be at least 1, or a parameter exception is thrown.
        if (userId <= 0) {
            throw ExceptionUtil.pEx("userId不能小于1", userId);
        }

        if (exerciseId <= 0) {
            throw ExceptionUtil.pEx("exerciseId不能小于1", exerciseId);
        }

        List<AnswerDto> list = getUserAnswers(exerciseId, userId);

        ExerciseAnswerWarpDto dto = new ExerciseAnswerWarpDto();
        dto.setExerciseId(exerciseId);
        dto.setAnswerList(list);
        dto.setTotalUsedTime(resultBaseService.getTotalUsedTime(exerciseId, userId));

        // Answers to subjective questions are left out: they are not graded on submit.
        List<Long> subjectiveIds = questionBaseService.queryQuestionBaseDto(list.stream().map(p -> p.getQuestionId()).collect(Collectors.toList()))
                .stream().filter(p -> QuestionBaseTypeEnum.SUBJECTIVE.key().equals(p.getBaseType())).map(p -> p.getId()).collect(Collectors.toList());
        // Objective answers are those whose question id is not in the subjective list.
        List<AnswerDto> objectList = list.stream().filter(p -> !subjectiveIds.contains(p.getQuestionId())).collect(Collectors.toList());
        List<AnswerDto> objectCorrectList = Util.isEmpty(objectList) ? Collections.emptyList() : objectList.stream()
                .filter(p -> p.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()).collect(Collectors.toList());
        // The rate is 0 when there are no objective answers or none are correct. Otherwise the
        // ratio is passed on, so 3 correct of 4 objective answers passes 0.75.
        dto.setObjectCorrectRate(Util.isEmpty(objectList) || Util.isEmpty(objectCorrectList) ? 0 :
                RateUtil.getIntHundredRate(objectCorrectList.size() * 1.00D / objectList.size()));

        return dto;
    }

}
