/*
 * Computes exam statistics for teaching overview screens from exams found by a remote topic-pack
 * lookup. examByLatestAnalysis takes the first returned exam and merges the class ids of all
 * returned forms. It then combines the basic score analysis, each class's average as a percentage
 * of the full score, and the share of students in four score bands. getStudentGradeLay groups
 * forms by exam and counts band membership per exam, attributing it to the grade of one class; it
 * then sums the counts per grade and converts them to percentages. Both paths validate the query
 * through the common service first and share the private helpers below.
 */
package net.weltato.appoverview.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.release.dto.StudentScoreInfoDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.biz.answers.service.IAnswersBizService;
import com.we.biz.basedata.dto.ClassDetailBizDto;
import com.we.biz.basedata.service.IClassBizService;
import com.we.service.ClassCacheUtilService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.appoverview.dto.ExamLatestDto;
import net.weltato.appoverview.dto.StudentGradeLayDto;
import net.weltato.appoverview.dto.StudentGradeResult;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.utils.GradeUtil;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.work.dto.ClassScoreAnalysisDto;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.form.ExamAnalyseReportForm;
import net.weltato.work.service.IAnswerBizService;
import net.thedu.question.dubbo.dto.TranscriptDubboForm;
import net.thedu.question.dubbo.param.ExamByLatestParamDubbo;
import net.thedu.question.dubbo.service.ITopicPackBizDubboService;

import org.apache.commons.lang.ArrayUtils;
import org.nutz.json.Json;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 统计分析
 *
 */
@Service
public class ExamLatestBizService implements IExamLatestBizService {

    private static final Logger log = LoggerFactory.getLogger(ExamLatestBizService.class);

    @Autowired
    private ICommonBizService commonBizService;
    @Autowired
    private ITopicPackBizDubboService topicPackBizDubboService;
    @Autowired
    private IAnswersBizService answersBizService;
    @Autowired
    private IAnswerBizService answerBizService;
    @Autowired(required = false)
    private IClassBizService classBizService;
    @Autowired
    private IReleaseBaseService releaseBaseService;
    @Autowired
    private IAnswerBaseService answerBaseService;
    @Autowired
    private ClassCacheUtilService classCacheUtilService;

    @Override
    public ExamLatestDto examByLatestAnalysis(QueryTeachingParam queryTeachingParam) {
        log.info("ExamLatestBizService examByLatest queryTeachingParam:{}", queryTeachingParam);

        // Reassigned so that the bean copy below works on the validated values.
        queryTeachingParam = commonBizService.validateQueryTeachingParam(queryTeachingParam);
        ExamLatestDto examLatestDto = new ExamLatestDto();

        ExamByLatestParamDubbo examByLatestParamDubbo = (ExamByLatestParamDubbo) BeanTransferUtil.toObject(queryTeachingParam, ExamByLatestParamDubbo.class);
        List<TranscriptDubboForm> transcriptDubboForms = topicPackBizDubboService.examByLatest(examByLatestParamDubbo);
        // When no exam is found, an empty DTO is returned with no statistics, class averages or
        // pack name set.
        if (null == transcriptDubboForms || transcriptDubboForms.size() == 0) {
            log.info("ExamLatestBizService examByLatest transcriptDubboForms is null");
            return examLatestDto;
        }
        log.info("ExamLatestBizService examByLatest transcriptDubboForms:{}", transcriptDubboForms);

        //目前只取最后一次考试
        long workId = transcriptDubboForms.get(0).getWorkId();

        //处理组包信息中的所有班级 (一个班级可能上多门课  就是说组包信息有多个  取出多个组包信息中班级信息并去重)
        Set<Long> set = new HashSet<>();
        // Each form stores its classes as JSON array text, parsed here to Long ids. The HashSet
        // merges classes that appear in several forms, so the order of the resulting classIds
        // array is not defined.
        transcriptDubboForms.stream().forEach(p -> {
            List<Long> classIds1 = Json.fromJsonAsList(Long.class, p.getClassIds());
            set.addAll(classIds1);
        });
        List<Long> classIdsAll = new ArrayList<>(set);
        Long[] classIds = classIdsAll.stream().toArray(Long[]::new);

        //统计信息
        ScoreAnalysisInfoDto scoreAnalysisInfoDto = examByLatest(workId, classIds);
        log.info("ExamLatestBizService examByLatest scoreAnalysisInfoDto:{}", scoreAnalysisInfoDto);
        // The full score (getSum) of this analysis is the denominator for both the class averages
        // and the score bands computed next.
        examLatestDto.setScoreAnalysisInfoDto(scoreAnalysisInfoDto);

        //取得班级平均分
        List<Map<String, String>> mapList = getClassScoreBasicInfo(workId, classIds, new BigDecimal(scoreAnalysisInfoDto.getSum()));
        log.info("ExamLatestBizService examByLatest mapList:{}", mapList);
        examLatestDto.setClassMaps(mapList);

        // Like workId, the pack name comes from the first form only.
        examLatestDto.setPackName(transcriptDubboForms.get(0).getPackName());
        //取得年级分析
        Map<String, Object> studentAnalyseMap = getStudentAnalyse(workId, classIds, BigDecimal.valueOf(scoreAnalysisInfoDto.getSum()), scoreAnalysisInfoDto.getStudentCount());
        examLatestDto.setStudentAnalyseMap(studentAnalyseMap);

        return examLatestDto;
    }

    /**
     * 综合分析---年级对比分析
     *
     * @param queryTeachingParam
     * @return
     */
    @Override
    public List<StudentGradeLayDto> getStudentGradeLay(QueryTeachingParam queryTeachingParam) {
        log.info("ExamLatestBizService examByLatest queryTeachingParam:{}", queryTeachingParam);

        queryTeachingParam = commonBizService.validateQueryTeachingParam(queryTeachingParam);

        ExamByLatestParamDubbo examByLatestParamDubbo = (ExamByLatestParamDubbo) BeanTransferUtil.toObject(queryTeachingParam, ExamByLatestParamDubbo.class);
        // lastType is set to 1 here, whereas examByLatestAnalysis leaves it as copied. The forms
        // are grouped by workId below, so any number of returned exams is handled.
        examByLatestParamDubbo.setLastType(1);
        List<TranscriptDubboForm> transcriptDubboForms = topicPackBizDubboService.examByLatest(examByLatestParamDubbo);

        //key 组包信息id（本次考试id）  transcript本次考试信息
        Map<Long, List<TranscriptDubboForm>> collect = transcriptDubboForms.stream().collect(Collectors.groupingBy(TranscriptDubboForm::getWorkId, Collectors.toList()));
        List<StudentGradeResult> gradeMaps = new ArrayList<>();

        Set<Long> transcriptWorkIds = collect.keySet();
        // Each exam is analysed on its own with the union of its forms' classes, giving one
        // StudentGradeResult per exam. Results for the same grade are pooled later in
        // coverStudentGradeLay.
        for (Long workId : transcriptWorkIds) {

            List<TranscriptDubboForm> transcripts = collect.get(workId);

            //处理组包信息中的所有班级 (一个班级可能上多门课  就是说组包信息有多个  取出多个组包信息中班级信息并去重)
            Set<Long> set = new HashSet<>();
            transcripts.stream().forEach(p -> {
                List<Long> classIds1 = Json.fromJsonAsList(Long.class, p.getClassIds());
                set.addAll(classIds1);
            });
            List<Long> classIdsAll = new ArrayList<>(set);
            Long[] classIds = classIdsAll.stream().toArray(Long[]::new);

            //统计信息
            ScoreAnalysisInfoDto scoreAnalysisInfoDto = examByLatest(workId, classIds);
            //取得分数等级相关信息
            StudentGradeResult studentAnalyseMap = getAnalyze(workId, classIds, BigDecimal.valueOf(scoreAnalysisInfoDto.getSum()), scoreAnalysisInfoDto.getStudentCount());
            gradeMaps.add(studentAnalyseMap);
        }

        // termId decides which grades pass the filter in coverStudentGradeLay.
        return coverStudentGradeLay(gradeMaps,queryTeachingParam.getTermId());
    }

    /**
     * @param workId
     * @param classIds
     */
    private ScoreAnalysisInfoDto examByLatest(long workId, Long[] classIds) {
        // Wraps the exam id and the class ids, unboxed to long[], into a report form. The returned
        // DTO supplies the full score and the student count that the callers use as denominators.
        ExamAnalyseReportForm examAnalyseReportForm = new ExamAnalyseReportForm();
        examAnalyseReportForm.setWorkId(workId);
        examAnalyseReportForm.setClassIds(ArrayUtils.toPrimitive(classIds));

        ScoreAnalysisInfoDto scoreAnalysisInfoDto = answersBizService.getBasicAnalysisInfo(examAnalyseReportForm);
        return scoreAnalysisInfoDto;
    }

    /**
     * 按年级分组成员中数据合并,成员类型转换.
     *
     * @param studentAnalyseMaps
     */
    private List<StudentGradeLayDto> coverStudentGradeLay(List<StudentGradeResult> studentAnalyseMaps,int termId) {
        List<StudentGradeLayDto> studentGradeLayDtos = new ArrayList<>();
        // Grouping uses the raw grade value stored on the class; GradeUtil.getGrade then maps it
        // to the gradeNum used by the filter and the output.
        Map<Integer, List<StudentGradeResult>> collect = studentAnalyseMaps.stream().collect(Collectors.groupingBy(StudentGradeResult::getGrade, Collectors.toList()));


        Set<Integer> grades = collect.keySet();
        for (Integer grade : grades) {
            int gradeNum = GradeUtil.getGrade(grade);
            // A grade is emitted only when termId is above 1 and gradeNum is below 4, or when
            // termId equals 1 and gradeNum is below 7. With termId 0 or less, no grade is kept.
            // For example, termId 2 with gradeNum 5 is skipped.
            if((termId > 1 && gradeNum < 4) || (termId == 1 && gradeNum < 7)){
                StudentGradeLayDto studentGradeLayDto = new StudentGradeLayDto();
                studentGradeLayDto.setGradeNum(gradeNum);
                List<StudentGradeResult> allStudentGrade = collect.get(grade);
                // Band counts and student totals are summed over all exams of this grade, so each
                // percentage is weighted by exam size rather than averaged per exam.
                int excellentSum = allStudentGrade.stream().collect(Collectors.summingInt(StudentGradeResult::getExcellent));
                int goodSum = allStudentGrade.stream().collect(Collectors.summingInt(StudentGradeResult::getGood));
                int generalSum = allStudentGrade.stream().collect(Collectors.summingInt(StudentGradeResult::getGeneral));
                int failSum = allStudentGrade.stream().collect(Collectors.summingInt(StudentGradeResult::getFail));
                int totalSum = allStudentGrade.stream().collect(Collectors.summingInt(StudentGradeResult::getTotalCount));
                BigDecimal excellentAverage = BigDecimal.ZERO;
                BigDecimal goodAverage = BigDecimal.ZERO;
                BigDecimal generalAverage = BigDecimal.ZERO;
                BigDecimal failAverage = BigDecimal.ZERO;
                // Rounding mode 4 is BigDecimal half-up: the ratio is kept to 3 decimals and then
                // scaled to a percentage with 1 decimal. For example, 3 excellent of 8 gives
                // 0.375, then 37.5. A grade whose total is 0 reports four zeros.
                if (totalSum > 0) {
                    excellentAverage = BigDecimal.valueOf(excellentSum).divide(BigDecimal.valueOf(totalSum), 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);
                    goodAverage = BigDecimal.valueOf(goodSum).divide(BigDecimal.valueOf(totalSum), 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);
                    generalAverage = BigDecimal.valueOf(generalSum).divide(BigDecimal.valueOf(totalSum), 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);
                    failAverage = BigDecimal.valueOf(failSum).divide(BigDecimal.valueOf(totalSum), 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);
                }


                studentGradeLayDto.setExcellentAverage(excellentAverage);
                studentGradeLayDto.setGoodAverage(goodAverage);
                studentGradeLayDto.setGeneralAverage(generalAverage);
                studentGradeLayDto.setFailAverage(failAverage);
                studentGradeLayDtos.add(studentGradeLayDto);
            }

        }

        return studentGradeLayDtos;
    }


    /**
     * @param workId
     * @param classIds
     * @param sum      分数
     * @return
     */
    private List<Map<String, String>> getClassScoreBasicInfo(long workId, Long[] classIds, BigDecimal sum) {
        // Each class gets its own single-entry map from class name to average rate, so two classes
        // with the same name still produce two list entries.
        List<Map<String, String>> classMaps = new ArrayList<>();

        log.info("getClassScoreBasicInfo classIds:{}", classIds);

        for (Long c : classIds) {
            Map<String, String> classMap = new HashMap<>();
            ClassDetailBizDto detail = classBizService.detail(c);
            String className = detail.getName();

            // The full class id array is passed along with the current class c, so the service
            // sees the exam's whole class set on each call.
            ClassScoreAnalysisDto classScoreBasicInfo = answerBizService.getClassScoreBasicInfo(workId, ArrayUtils.toPrimitive(classIds), c);

            String avgRate = null;
            // compareTo returning 1 means sum is positive; otherwise the rate is "0" and no
            // division happens. Example: a class average of 72.5 with sum 100 gives 0.7250 (4
            // decimals, half-up), times 100 is 72.5000, and scaling gives "72.50".
            if (sum.compareTo(BigDecimal.ZERO) == 1) {
                BigDecimal bigAvg = new BigDecimal(classScoreBasicInfo.getClassAvg());
                avgRate = (bigAvg.divide(sum, 4, 4).multiply(new BigDecimal(100))).setScale(2, 4).toString();
            } else {
                avgRate = BigDecimal.ZERO.toString();
            }

            classMap.put(className, avgRate);
            classMaps.add(classMap);
        }

        return classMaps;
    }


    /**
     * 根据一次考试 得到 年级模块数据
     *
     * @param workId
     * @param classIds
     * @param sum      分数
     * @return
     */
    private Map<String, Object> getStudentAnalyse(long workId, Long[] classIds, BigDecimal sum, int totalCount) {
        Map<String, Object> map = new HashMap<>();
        int excellent = 0;
        int good = 0;
        int general = 0;
        int fail = 0;
//        区间：
//        ≥90优秀；
//        ≥80且＜90良好；
//        ≥60且＜80中等；
//        ＜60不及格；

        List<Long> releaseIds = releaseBaseService.getReleaseId(workId, ArrayUtils.toPrimitive(classIds));
        // The release ids tie the exam to the chosen classes, and each score row returned for them
        // is banded below.
        List<StudentScoreInfoDto> studentAnswerSumByReleaseIds = answerBaseService.getStudentAnswerSumByReleaseIds(releaseIds);
        for (StudentScoreInfoDto s : studentAnswerSumByReleaseIds) {
            // The score passes through double before becoming a BigDecimal. When sum is not
            // positive, the percentage stays 0 and the student falls into the fail band.
            BigDecimal score = BigDecimal.valueOf(s.getScore().doubleValue());
            BigDecimal scoringAverage = new BigDecimal("0");
            if (sum.compareTo(new BigDecimal("0")) > 0) {
                // Rounding happens before banding. A score of 89.96 out of 100 gives 0.8996, which
                // rounds half-up to 0.900 and then 90.0, so that student counts as excellent.
                scoringAverage = score.divide(sum, 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);
            }
            // The bands are tested from the top down, so each student lands in exactly one of
            // them. The upper-bound tests in later branches repeat what the earlier branches
            // already exclude.
            if (scoringAverage.compareTo(new BigDecimal("90")) > -1) {
                excellent++;
            } else if (scoringAverage.compareTo(new BigDecimal("80")) > -1 && scoringAverage.compareTo(new BigDecimal("90")) == -1) {
                good++;
            } else if (scoringAverage.compareTo(new BigDecimal("60")) > -1 && scoringAverage.compareTo(new BigDecimal("80")) == -1) {
                general++;
            } else if (scoringAverage.compareTo(new BigDecimal("60")) == -1) {
                fail++;
            }
        }

        BigDecimal excellentAverage = BigDecimal.ZERO;
        BigDecimal goodAverage = BigDecimal.ZERO;
        BigDecimal generalAverage = BigDecimal.ZERO;
        BigDecimal failAverage = BigDecimal.ZERO;
        // The denominator is the student count from the basic analysis, not the number of score
        // rows counted above, so the four rates need not add up to 100. A count of 0 leaves all
        // four at zero.
        if (totalCount > 0) {
            //等级优秀率 = （优秀人数/总人数）*100%
            excellentAverage = BigDecimal.valueOf(excellent).divide(BigDecimal.valueOf(totalCount), 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);

            //等级良好率 = （良好人数/总人数）*100%
            goodAverage = BigDecimal.valueOf(good).divide(BigDecimal.valueOf(totalCount), 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);

            //等级中等率  = （中等人数/总人数）*100%
            generalAverage = BigDecimal.valueOf(general).divide(BigDecimal.valueOf(totalCount), 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);

            //等级不及格率 = （不及格人数/总人数）*100%
            failAverage = BigDecimal.valueOf(fail).divide(BigDecimal.valueOf(totalCount), 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);
        }
        // The four rates are stored under fixed string keys, which consumers of ExamLatestDto must
        // read by name.
        map.put("excellentAverage", excellentAverage);
        map.put("goodAverage", goodAverage);
        map.put("generalAverage", generalAverage);
        map.put("failAverage", failAverage);

        return map;
    }

    /**
     * 根据一次考试 得到 年级模块数据
     *
     * @param workId
     * @param classIds
     * @param sum      分数
     * @return
     */
    private StudentGradeResult getAnalyze(long workId, Long[] classIds, BigDecimal sum, int totalCount) {

        // Uses the same banding as getStudentAnalyse but returns raw counts together with the
        // grade, so coverStudentGradeLay can pool several exams before dividing.
        StudentGradeResult studentGradeResult = new StudentGradeResult();
        int excellent = 0;
        int good = 0;
        int general = 0;
        int fail = 0;
//        区间：
//        ≥90优秀；
//        ≥80且＜90良好；
//        ≥60且＜80中等；
//        ＜60不及格；

        List<Long> releaseIds = releaseBaseService.getReleaseId(workId, ArrayUtils.toPrimitive(classIds));
        List<StudentScoreInfoDto> studentAnswerSumByReleaseIds = answerBaseService.getStudentAnswerSumByReleaseIds(releaseIds);
        for (StudentScoreInfoDto s : studentAnswerSumByReleaseIds) {
            BigDecimal score = BigDecimal.valueOf(s.getScore().doubleValue());
            BigDecimal scoringAverage = new BigDecimal("0");
            if (sum.compareTo(new BigDecimal("0")) > 0) {
                scoringAverage = score.divide(sum, 3, 4).multiply(new BigDecimal("100")).setScale(1, 4);
            }
            if (scoringAverage.compareTo(new BigDecimal("90")) > -1) {
                excellent++;
            } else if (scoringAverage.compareTo(new BigDecimal("80")) > -1 && scoringAverage.compareTo(new BigDecimal("90")) == -1) {
                good++;
            } else if (scoringAverage.compareTo(new BigDecimal("60")) > -1 && scoringAverage.compareTo(new BigDecimal("80")) == -1) {
                general++;
            } else if (scoringAverage.compareTo(new BigDecimal("60")) == -1) {
                fail++;
            }
        }

        // The grade is taken from whichever class comes first in the array, which follows HashSet
        // order, so every class of one exam is treated as the same grade. An empty array throws
        // here, and a non-numeric grades value makes parseInt throw.
        Long classId = classIds[0];
        ClassDto classDto = classCacheUtilService.getClassDto(classId);
        Map<String, Object> map = new HashMap<>();

        studentGradeResult.setGrade(Integer.parseInt(classDto.getGrades()));
        studentGradeResult.setExcellent(excellent);
        studentGradeResult.setGood(good);
        studentGradeResult.setGeneral(general);
        studentGradeResult.setFail(fail);
        // totalCount is the student count from the basic analysis; after summing per grade, it
        // becomes the denominator of each rate.
        studentGradeResult.setTotalCount(totalCount);

        return studentGradeResult;
    }

    /**
     * Prints a sample of the class-average formula: 10 / 3 to 4 decimals, half-up, is 3.3333.
     * Times 100 that is 333.3300, which scaled to 2 decimals prints 333.33.
     */
    public static void main(String[] args) {
        BigDecimal classAvg = new BigDecimal("10");
        BigDecimal sum = new BigDecimal("3");
        System.out.println((classAvg.divide(sum, 4, 4).multiply(new BigDecimal(100))).setScale(2, 4));
    }


}
