/*
 * Coordinates exams with their subjects and score lines. save and update write the exam row first
 * and then its child subject and score-line rows, each tagged with the exam id. addTopicPack binds
 * a question pack to one subject and resets that subject's full and pass scores. getScoreLine
 * turns a percentage of students into a score by asking the score service for the score at the
 * matching rank. After score lines change, update starts a background thread that calls
 * syncExamScoreLine, which recomputes percentage-based lines for high-school exams or hands
 * middle-school exams to the score service; all persistence goes through the injected base
 * services.
 */
package net.weltato.report.service;

import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.sso.client.util.SessionLocal;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.question.form.TopicPackAddForm;
import net.weltato.question.service.ITopicPackBizService;
import net.weltato.report.dto.ExamDto;
import net.weltato.report.dto.ExamLineDto;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.enums.ExamTermEnum;
import net.weltato.report.enums.SubjectCategoryEnum;
import net.weltato.report.param.ExamAddParam;
import net.weltato.report.param.ExamLineAddParam;
import net.weltato.report.param.ExamLineUpdateParam;
import net.weltato.report.param.ExamScoreLineAddParam;
import net.weltato.report.param.ExamScoreLineUpdateParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.report.param.ExamSubjectAddParam;
import net.weltato.report.param.ExamSubjectUpdateParam;
import net.weltato.report.param.ExamUpdateParam;
import net.weltato.work.form.ExamStudentQueryForm;
import net.weltato.work.service.IQuestionRelateBizService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;


@Service
public class ExamBizService implements IExamBizService {


    Logger logger = LoggerFactory.getLogger(ExamBizService.class);


    @Autowired
    IExamBaseService examBaseService;

    @Autowired
    IExamScoreLineBaseService examScoreLineBaseService;

    @Autowired
    IExamSubjectBaseService examSubjectBaseService;


    @Autowired
    IExamLineBaseService examLineBaseService;

    @Autowired
    private IExamScoreBaseService examScoreBaseService;


    @Autowired
    ITopicPackBizService topicPackBizService;

    @Autowired
    IQuestionRelateBizService questionRelateBizService;


    /**
     * Runs as one transaction, so a failing batch insert of subjects or score lines also undoes
     * the exam row inserted before it.
     */
    @Transactional
    public ExamDto save(ExamAddParam examAddParam) {
        // With no session user the creator id is recorded as 0.
        examAddParam.setCreaterId(Util.isEmpty(SessionLocal.getUser()) ? 0 : SessionLocal.getUser().getId());

        // The exam is inserted first because its id is needed to tag every child row below.
        ExamDto examDto = examBaseService.addOne(examAddParam);
        List<ExamSubjectAddParam> examSubjectAddParams = examAddParam.getExamSubjectAddParams();
        if (!Util.isEmpty(examSubjectAddParams)) {
            examSubjectAddParams.stream().forEach(entity -> {
                entity.setExamId(examDto.getId());

                // Subjects inherit the exam's term; the score lines below get only the exam id.
                entity.setTermId(examAddParam.getTermId());
            });

            examSubjectBaseService.addBatch(examSubjectAddParams);
        }

        List<ExamScoreLineAddParam> examScoreLineAddParams = examAddParam.getExamScoreLineAddParams();
        if (!Util.isEmpty(examScoreLineAddParams)) {


            for (ExamScoreLineAddParam examScoreLineAddParam : examScoreLineAddParams) {

                examScoreLineAddParam.setExamId(examDto.getId());
            }


            examScoreLineBaseService.addBatch(examScoreLineAddParams);

        }
        // Returns the DTO from the exam insert; this method does not attach the inserted child
        // rows to it.
        return examDto;
    }


    /**
     * Declares no transaction of its own, unlike save.
     */
    public ExamDto update(ExamUpdateParam examUpdateParam) {

        examBaseService.updateOne(examUpdateParam);
        List<ExamSubjectUpdateParam> examSubjectUpdateParams = examUpdateParam.getExamSubjectUpdateParams();

        // Loaded before any insert below, so subjects added during this call are not in historyId
        // and cannot be deleted by it.
        List<ExamSubjectDto> examSubjectDtos = examSubjectBaseService.listByExamId(examUpdateParam.getId());

        // ids of existing subjects; whatever is not sent again gets deleted
        List<Long> historyId = examSubjectDtos.stream().map(ExamSubjectDto::getId).collect(Collectors.toList());


        if (!Util.isEmpty(examSubjectUpdateParams)) {

            for (ExamSubjectUpdateParam examSubjectUpdateParam : examSubjectUpdateParams) {
                // An id of 0 marks a new subject, which is copied into an add param and inserted
                // under this exam. Any other id only keeps that existing subject, and this method
                // does not write its other fields.
                if (examSubjectUpdateParam.getId() == 0) {
                    ExamSubjectAddParam examSubjectAddParam = BeanTransferUtil.toObject(examSubjectUpdateParam, ExamSubjectAddParam.class);
                    examSubjectAddParam.setExamId(examUpdateParam.getId());

                    examSubjectBaseService.addOne(examSubjectAddParam);
                } else {
                    // Worked case: existing ids [5, 6, 7] and sent ids [5, 0, 7] give one insert,
                    // historyId ends as [6], and subject 6 is deleted.
                    historyId.remove(examSubjectUpdateParam.getId());
                }
            }
        }
        // An empty subject list in the request leaves historyId complete, so every existing
        // subject of the exam is deleted.
        if (!Util.isEmpty(historyId)) {

            examSubjectBaseService.delete(historyId);
        }


        List<ExamScoreLineUpdateParam> examScoreLineUpdateParams = examUpdateParam.getExamScoreLineUpdateParams();


        // Score lines are only updated here, never inserted or deleted, and each is set to this
        // exam's id before the update.
        if (!Util.isEmpty(examScoreLineUpdateParams)) {
            for (ExamScoreLineUpdateParam examScoreLineUpdateParam : examScoreLineUpdateParams) {

                examScoreLineUpdateParam.setExamId(examUpdateParam.getId());
            }
            examScoreLineBaseService.updateBatch(examScoreLineUpdateParams);

            // recompute the score lines in the background shortly after the update
            new Thread(() -> {
                // The sync runs on a separate thread after a 500 ms pause, independent of this
                // call; an interrupt during the pause prints the stack trace and skips the sync.
                try {
                    Thread.sleep(500);
                    syncExamScoreLine(examUpdateParam.getId());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();

        }

        // Returns the request data converted to a DTO, not a fresh read of the stored exam.
        return BeanTransferUtil.toObject(examUpdateParam, ExamDto.class);
    }

    /**
     * Returns 1 without writing anything when the subject already uses this pack; otherwise
     * returns the result of the subject update.
     */
    public int addTopicPack(long topicPackId, long examSubjectId) {
        ExamSubjectDto examSubjectDto = examSubjectBaseService.get(examSubjectId);
        if (examSubjectDto.getTopicPackId() == topicPackId) {
            return 1;
        } else {
            ExamSubjectUpdateParam examSubjectUpdateParam = BeanTransferUtil.toObject(examSubjectDto, ExamSubjectUpdateParam.class);


            examSubjectUpdateParam.setTopicPackId(topicPackId);
            examSubjectUpdateParam.setExcelName(" ");

            TopicPackAddForm topicPackAddForm = topicPackBizService.topicPackDetail(topicPackId);
            // The pack's source id is used as the work id whose question relations carry the
            // per-question scores.
            List<QuestionRelateDto> questionRelateDtos = questionRelateBizService.getAllQuestionRelateDtosByWorkId(topicPackAddForm.getSourceId());

            // The full score is the sum of all question scores, so an empty question list gives 0
            // and a pass score of 0.
            double totalScore = questionRelateDtos.stream().mapToDouble(QuestionRelateDto::getScore).sum();


            // pass score is 60% of the total score
            double passScore = new BigDecimal(totalScore).multiply(new BigDecimal(60)).divide(new BigDecimal(100)).doubleValue();

            // Example: questions worth 40, 50 and 60 give a total of 150 and a pass score of 90
            // (150 × 60 / 100).
            examSubjectUpdateParam.setScore(totalScore);
            examSubjectUpdateParam.setPassScore(passScore);

            // Scores already recorded for this subject are deleted before the update, so none
            // recorded against the old pack remain.
            examScoreBaseService.deleteScore(examSubjectId);
            return examSubjectBaseService.updateOne(examSubjectUpdateParam);
        }
    }


    public List<ExamLineDto> addSystemLine(List<ExamLineAddParam> examLineAddParams) {

        List<ExamLineDto> examLineDtos = examLineBaseService.addBatch(examLineAddParams);
        return examLineDtos;
    }

    public int updateSystemLine(List<ExamLineUpdateParam> examLineUpdateParams) {
        return examLineBaseService.updateBatch(examLineUpdateParams);
    }

    /**
     * Counts the students with scores for this exam and subject category, converts the percent
     * into a zero-based rank, and asks the score service for the score at that rank.
     */
    @Override
    public double getScoreLine(long examId, int percent, int subjectCategory) {
        double result = 0;
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setSubjectCategory(subjectCategory);
        examScoreSearchParam.setExamId(examId);

        int personNum = examScoreBaseService.personNumber(examScoreSearchParam);
        // Returns 0 without a ranking query when Util.isEmpty judges the count empty.
        if (Util.isEmpty(personNum)) {
            return result;
        }

        // zero-based ranking of the student at the given percentage
        int ranking = new Double(personNum * percent * 0.01).intValue();
        // Example: 200 students at 15% gives 30, so rank 29; 5 students at 10% gives 0.5, which
        // truncates to 0 and stays 0.
        ranking= ranking==0?0:ranking-1;


        examScoreSearchParam.setRanking(ranking);
        logger.info("查询分数线接口的入参examScoreSearchParam是====" + JsonUtil.toJson(examScoreSearchParam));
        result = examScoreBaseService.predictionScore(examScoreSearchParam);
        return result;
    }


    /**
     * Reuses one search param for two count queries. For category type 2, both queries use
     * WEN_LI_KE, so the second put overwrites the first and the map holds one entry. For any other
     * type, the map holds two entries keyed WEN_KE and LI_KE.
     */
    @Override
    public Map<Integer, Integer> queryExamPersonNumber(ExamStudentQueryForm form) {
        Map<Integer, Integer> map = new HashMap<>();
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setSubjectCategory(form.getSubjectCategoryType()==2?SubjectCategoryEnum.WEN_LI_KE.tokey():
                SubjectCategoryEnum.WEN_KE.tokey());
        examScoreSearchParam.setExamId(form.getExamId());
        int wpersonNum = examScoreBaseService.personNumber(examScoreSearchParam);
        map.put(form.getSubjectCategoryType()==2?SubjectCategoryEnum.WEN_LI_KE.tokey():SubjectCategoryEnum.WEN_KE.tokey(), wpersonNum);


        examScoreSearchParam.setSubjectCategory(form.getSubjectCategoryType()==2?SubjectCategoryEnum.WEN_LI_KE.tokey():SubjectCategoryEnum.LI_KE.tokey());

        int lpersonNum = examScoreBaseService.personNumber(examScoreSearchParam);
        map.put(form.getSubjectCategoryType()==2?SubjectCategoryEnum.WEN_LI_KE.tokey():SubjectCategoryEnum.LI_KE.tokey(), lpersonNum);

        return map;
    }

    /**
     * Uses the same rank arithmetic as the three-argument overload, but the caller supplies the
     * student count, so no count query is made; a count of 0 returns 0 without querying.
     */
    @Override
    public double getScoreLine(long examId, int percent, int subjectCategory, int personNum) {
        double result = 0;
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setSubjectCategory(subjectCategory);
        examScoreSearchParam.setExamId(examId);
        int ranking = new Double(personNum * percent * 0.01).intValue();
        ranking= ranking==0?0:ranking-1;


        examScoreSearchParam.setRanking(ranking);
        if (personNum != 0) {
            result = examScoreBaseService.predictionScore(examScoreSearchParam);
        }

        return result;
    }

    /**
     * For high-school exams, each type-2 line gets a score from getScoreLine using its own
     * percentage and category, and then every line of the exam is written back, unchanged ones
     * included. Middle-school exams go to setRateIntoScore, and other terms do nothing.
     */
    public void syncExamScoreLine(long examId) {

        ExamDto examDto = examBaseService.getOne(examId);
        if (examDto.getTermId() == ExamTermEnum.HIGH_SCHOOL.intKey()) {

            List<ExamScoreLineDto> examScoreLineDtos = examDto.getExamScoreLineDtos();
            // With no score lines there is nothing to recompute.
            if (examScoreLineDtos == null || examScoreLineDtos.size() == 0) {
                return;

            } else {
                // Only the first line's type decides whether recomputation runs; if it is not 2,
                // later type-2 lines keep their stored scores.
                if (examScoreLineDtos.get(0).getType() == 2) {


                    examScoreLineDtos.stream().forEach(e -> {

                        if (e.getType() == 2) {

                            double scoreLine = getScoreLine(examId, e.getPercentage(), e.getSubjectCategory());

                            e.setScore(scoreLine);
                        }
                    });

                    List<ExamScoreLineUpdateParam> examScoreLineUpdateParams = BeanTransferUtil.toList(examScoreLineDtos, ExamScoreLineUpdateParam.class);


                    examScoreLineBaseService.updateBatch(examScoreLineUpdateParams);
                }


            }


        } else if (examDto.getTermId() == ExamTermEnum.MIDDLE_SCHOOL.intKey()) {

            examScoreBaseService.setRateIntoScore(examId);

        }


    }

}
