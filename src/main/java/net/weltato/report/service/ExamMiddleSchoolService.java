/*
 * Builds middle-school exam report figures from score data fetched through injected base services:
 * school-wide band counts, per-class band counts and rates, subject averages with a total row,
 * per-class average rankings and a single-subject per-class analysis. Each public method reads raw
 * rows, filters, counts or averages them in memory, and fills report DTOs. Ranking uses
 * competition ranks, where ties share a rank and the next rank skips. In `getAverageScoreRunk`,
 * the helpers `subjectAverageScoreOrder`, `getOrderTemp` and `initAtomic` share three counters
 * that must be reset between columns. `subjectAverageScore` serves both class rows and the summary
 * row; it decides which kind of row it is from whether the total order is already "-".
 */
package net.weltato.report.service;

import com.google.common.util.concurrent.AtomicDouble;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ExamMiddleSchoolDetailDto;
import net.weltato.report.dto.ExamScoreAvgDto;
import net.weltato.report.dto.ExamScoreDto;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.dto.ExamSubjectAvgScoreDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.ExamTotalScoreAnalysisDto;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.utils.ExamUtils;
import net.weltato.work.service.util.MathUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * @description 中学
 */
@Service
public class ExamMiddleSchoolService implements IExamMiddleSchoolService {
    private static final Logger log = LoggerFactory.getLogger(ExamMiddleSchoolService.class);
    @Autowired
    private IExamScoreBaseService examScoreBaseService;
    @Autowired
    IExamBizService examBizService;
    @Autowired
    IExamDataAnalyseService examDataAnalyseService;
    @Autowired
    IExamSubjectBaseService examSubjectBaseService;
    @Autowired
    IExamScoreLineBaseService examScoreLineBaseService;
    /**
     * @param param
     * @description 整体成绩分析
     */
    @Override
    @Cacheable(value = "qryExamWholeAnalyse#60*3", key = "'ExamMiddleSchoolService_qryExamWholeAnalyse'" +
            "+#param.getExamId()+'_'+#param.getSchoolId()+'_'+#param.getHighScoreRate()" +
            "+'_'+#param.getRateAPlus()+'_'+#param.getRateA()+'_'+#param.getRateBPlus()" +
            "+'_'+#param.getRateB()")
    public ExamMiddleSchoolDetailDto qryExamWholeAnalyse(ExamMiddleSchoolParam param) {
    	// Spring's `@Cacheable` returns a stored result for the same exam, school, high score rate
    	// and four band rates. Non-positive ids give null. If nobody reaches the B line, the
    	// result carries only the head count and high-score count.
    	log.info("qryExamWholeAnalyse-param={}",JsonUtil.toJson(param));
        if (param.getExamId() <= 0 || param.getSchoolId() <= 0) {
            return null;
        }
        ExamMiddleSchoolDetailDto dto=new ExamMiddleSchoolDetailDto();
        // 根据学校ID、考试ID查询总人数
        Map<String, Double> allCount = examDataAnalyseService.getStudentAndScore(param.getExamId(), param.getSchoolId(), 2);
        int personNum = allCount.size();
        dto.setPeopleNum(personNum);
        // 获取满分
        double totalScore = examDataAnalyseService.getTotalScore(param.getExamId());
        log.info("qryExamWholeAnalyse-personNum={},totalScore={}",personNum,totalScore);
        // 根据高分率获取高分人数
        Map<String, Double> onlineStudent = examDataAnalyseService.getOnlineStudentAndScore(totalScore, param.getHighScoreRate(), allCount, 0);
        dto.setHighScoreNum(onlineStudent.size());
        // Each band line comes from `getScoreLine` with the matching rate and category 3, the same
        // category used in the search below.
        double BRateScore = examBizService.getScoreLine(param.getExamId(), Integer.valueOf(param.getRateB()), 3);
        // 根据B档比例计算出B档分数线
        ExamScoreSearchParam searchParam=new ExamScoreSearchParam();
        searchParam.setExamId(param.getExamId());
        searchParam.setSubjectCategory(3);
        searchParam.setScoreLine(BRateScore);
        searchParam.setSchoolId(param.getSchoolId());

        // With `scoreLine` set to the B line, the size of the returned list is stored as the B
        // count. The B+, A and A+ counts are then filtered from this same list, so bands are
        // cumulative. Example: scores 95, 88, 80 and 72 with a B+ line of 85 and an A line of 90
        // give B+ = 2 and A = 1.
        List<ExamScoreDto> scoreDtoList =examScoreBaseService.getStudentCountScoreExt(searchParam);
        // An early return here leaves all band fields at their DTO defaults.
        if(scoreDtoList==null || scoreDtoList.size()==0){
            return dto;
        }
        dto.setNumB(scoreDtoList.size());
        log.info("qryExamWholeAnalyse-BRateScore={},BNum={}",BRateScore,dto.getNumB());
        double BPlusRateScore =  examBizService.getScoreLine(param.getExamId(), Integer.valueOf(param.getRateBPlus()), 3);
        long BPlusNum =scoreDtoList.stream().filter(p ->p.getStudentCountScore()>=BPlusRateScore).count();
        dto.setNumBPlus((int)BPlusNum);
        double ARateScore =  examBizService.getScoreLine(param.getExamId(), Integer.valueOf(param.getRateA()), 3);
        long ANum =scoreDtoList.stream().filter(p ->p.getStudentCountScore()>=ARateScore).count();
        dto.setNumA((int)ANum);
        log.info("qryExamWholeAnalyse-BPlusRateScore={},ARateScore={}",BPlusRateScore,ARateScore);
        double APlusRateScore =  examBizService.getScoreLine(param.getExamId(), Integer.valueOf(param.getRateAPlus()), 3);
        long APlusNum =scoreDtoList.stream().filter(p ->p.getStudentCountScore()>=APlusRateScore).count();
        dto.setNumAPlus((int)APlusNum);
        log.info("qryExamWholeAnalyse-APlusRateScore={}",APlusRateScore);
        return dto;
    }

    /**
     * @description 班级分析
     * @param param
     */
    @Override
    @Cacheable(value = "qryExamClassAnalyse#60*3", key = "'ExamMiddleSchoolService_qryExamClassAnalyse'" +
            "+#param.getExamId()+'_'+#param.getSchoolId()" +
            "+'_'+#param.getRateAPlus()+'_'+#param.getRateA()+'_'+#param.getRateBPlus()" +
            "+'_'+#param.getRateB()")
    public List<ExamMiddleSchoolDetailDto> qryExamClassAnalyse(ExamMiddleSchoolParam param) {
    	// The cache key leaves out the high score rate because this method never reads it. Bad ids
    	// or no class rows give null. If nobody reaches the B line, the class rows are returned
    	// without band figures.
    	log.info("qryExamClassAnalyse-param={}",JsonUtil.toJson(param));
        if (param.getExamId() <= 0 || param.getSchoolId() <= 0) {
            return null;
        }
        ExamScoreSearchParam searchParam=new ExamScoreSearchParam();
        searchParam.setExamId(param.getExamId());
        searchParam.setSubjectCategory(3);
        searchParam.setSchoolId(param.getSchoolId());
        // The base service returns one row per class, with class id and head count already filled;
        // these rows are completed in place and returned.
        List<ExamMiddleSchoolDetailDto> dtoList=examScoreBaseService.getStudentCountOfClass(searchParam);
        if(dtoList!=null && dtoList.size()!=0) {
        	log.info("qryExamClassAnalyse-dtoList={}",JsonUtil.toJson(dtoList));
        	double BRateScore = examBizService.getScoreLine(param.getExamId(), Integer.valueOf(param.getRateB()), 3);
            // The same search param is reused, now with the B line set, so the second query covers
            // the same exam, school and category as the class query.
            searchParam.setScoreLine(BRateScore);
            List<ExamScoreDto> scoreDtoList = examScoreBaseService.getStudentCountScoreExt(searchParam);
            if (scoreDtoList == null || scoreDtoList.size() == 0) {
                return dtoList;
            }
            log.info("qryExamClassAnalyse-BRateScore={},scoreDtoList={}", BRateScore, scoreDtoList.size());
            // All lines are fetched once before the loop, so every class is measured against the
            // same cut-offs.
            double BPlusRateScore = examBizService.getScoreLine(param.getExamId(), Integer.valueOf(param.getRateBPlus()), 3);
            double ARateScore = examBizService.getScoreLine(param.getExamId(), Integer.valueOf(param.getRateA()), 3);
            log.info("qryExamClassAnalyse-BPlusRateScore={},ARateScore={}", BPlusRateScore, ARateScore);
            double APlusRateScore = examBizService.getScoreLine(param.getExamId(), Integer.valueOf(param.getRateAPlus()), 3);
            log.info("qryExamClassAnalyse-APlusRateScore={}", APlusRateScore);
            // For each band, every class rescans the whole list and matches on class id. The cost
            // grows with classes times students.
            for (ExamMiddleSchoolDetailDto dto : dtoList) {
                //计算班级 B
                long classId = dto.getClassId();
                int peopleNum = dto.getPeopleNum();
                long BNum = scoreDtoList.stream().filter(p -> p.getClassId() == classId).count();
                dto.setNumB((int) BNum);
                // The rate is the band count over the class head count from the class query, not
                // over students above B, so the four rates share one denominator.
                dto.setRateNumB(ExamUtils.getPercent(BNum, peopleNum, 4));
                // B +
                long BPlusNum = scoreDtoList.stream().filter(p -> p.getClassId() == classId).filter(p -> p.getStudentCountScore() >= BPlusRateScore).count();
                dto.setNumBPlus((int) BPlusNum);
                dto.setRateNumBPlus(ExamUtils.getPercent(BPlusNum, peopleNum, 4));
                //A
                long ANum = scoreDtoList.stream().filter(p -> p.getClassId() == classId).filter(p -> p.getStudentCountScore() >= ARateScore).count();
                dto.setNumA((int) ANum);
                dto.setRateNumA(ExamUtils.getPercent(ANum, peopleNum, 4));
                //A +
                long APlusNum = scoreDtoList.stream().filter(p -> p.getClassId() == classId).filter(p -> p.getStudentCountScore() >= APlusRateScore).count();
                dto.setNumAPlus((int) APlusNum);
                dto.setRateNumAPlus(ExamUtils.getPercent(APlusNum, peopleNum, 4));
            }
            return dtoList;
        }
        return null;

    }

    /**
    * 功能描述: <br> 科目平均分
    */
    @Override
    public List<ExamSubjectDto> qryExamAverageScoreAnalyse(long examId, long schoolId) {
        // Subject rows come from the exam's subject setup. Averages from the score query are
        // attached by subject id, and a total row is appended at the end.
        log.info("qryExamAverageScoreAnalyse--examId={},schoolId={}",examId,schoolId);
        List<ExamSubjectDto> examSubjectDtos =examSubjectBaseService.listByExamId(examId);
        // The full marks of all subjects are summed here and become the score of the appended
        // total row.
        double totalScoreAll =examSubjectDtos.stream().mapToDouble(ExamSubjectDto::getScore).sum();
        ExamScoreSearchParam searchParam=new ExamScoreSearchParam();
        searchParam.setExamId(examId);
        searchParam.setSchoolId(schoolId);
        searchParam.setSubjectCategory(3);
        List<AvgSubjectScoreDto> scoreDtoList = examScoreBaseService.avgSubjectsByParam(searchParam);
        // `Collectors.toMap` throws `IllegalStateException` if the query returns two rows with the
        // same subject id. Keys are `Integer`, so subject ids are cast to int at lookup.
        Map<Integer, Double> avgScoreMap=scoreDtoList.stream().collect(Collectors.toMap(p ->p.getSubjectId(),p ->p.getTotalScore() ));
        log.info("qryExamAverageScoreAnalyse--scoreDtoList={},avgScoreMap={}",JsonUtil.toJson(scoreDtoList),JsonUtil.toJson(avgScoreMap));
        for (ExamSubjectDto dto:examSubjectDtos ) {
            dto.setSubjectName(ExamSubjectEnum.getValue((int) dto.getSubjectId()));
            // Subjects with no average row keep their default average but still get a name.
            if(avgScoreMap.get((int)dto.getSubjectId())==null){
                continue;
            }
            dto.setAvgScore(avgScoreMap.get((int)dto.getSubjectId()));
        }
        Map<String, Double> studentScoreMap = examDataAnalyseService.getStudentAndScore(examId, schoolId, 2);
        double totalScore = studentScoreMap.entrySet().stream().mapToDouble(p ->p.getValue()).sum();
        // This is a per-student mean of the map's values. An empty map gives 0/0 = NaN, which `new
        // BigDecimal(double)` rejects with `NumberFormatException`.
        double result = totalScore / studentScoreMap.size();
        log.info("qryExamAverageScoreAnalyse-totalScore={},personNum={}",totalScore,studentScoreMap.size());
        // Rounds half-up to two places. For example, 1000/3 = 333.333… becomes 333.33, and
        // 1234.5/3 = 411.5 becomes 411.50.
        BigDecimal bg = new BigDecimal(result).setScale(2, RoundingMode.HALF_UP);
        ExamSubjectDto examSubjectDto =new ExamSubjectDto();
        examSubjectDto.setAvgScore(bg.doubleValue());
        examSubjectDto.setScore(totalScoreAll);
        examSubjectDto.setSubjectName("总分");
        // The list returned by `listByExamId` must accept `add`, since the total row is appended
        // to it.
        examSubjectDtos.add(examSubjectDto);
        return examSubjectDtos;
    }

    /**
    * 功能描述: <br> 平均分排名
    */
    @Override
    public List<ExamScoreAvgDto> getAverageScoreRunk(ExamMiddleSchoolParam param) {
        // `examScoreAvgDtoList` collects the unsorted class rows. `retList` is the output: class
        // rows by total descending, then the summary row.
        List<ExamScoreAvgDto> examScoreAvgDtoList = new ArrayList<>();
        List<ExamScoreAvgDto> retList = new ArrayList<>();
        // This row becomes the summary row. Its order fields are set to "-" before it is filled.
        ExamScoreAvgDto examScoreAvgDto = new ExamScoreAvgDto();
        List<ExamSubjectAvgScoreDto> examSubjectAvgScoreDtoList = examScoreBaseService.selectSubjectAvgScores(param);
        if (examSubjectAvgScoreDtoList.size() > 0) {
            // One row per class id. A freshly built row has no total order, so
            // `subjectAverageScore` takes the class name from the group's first element.
            examSubjectAvgScoreDtoList.stream().collect(Collectors.groupingBy(ExamSubjectAvgScoreDto::getClassId)).entrySet().forEach(
                    p -> {
                        ExamScoreAvgDto dto = new ExamScoreAvgDto();
                        this.subjectAverageScore(param, examScoreAvgDtoList, p.getValue(), dto);
                    }
            );
            // Ranks are written onto the row objects before sorting, so they stay attached after
            // `retList` is built.
            this.subjectAverageScoreOrder(param, examScoreAvgDtoList);

            // This changes the caller's param object. The second query runs with the same exam
            // filters but query type 10, and its rows fill the summary.
            param.setQueryType(10);
            List<ExamSubjectAvgScoreDto> examSubjectAvgScoreDtoList1 = examScoreBaseService.selectSubjectAvgScores(param);
            // A new sorted list is built, so the summary row added next lands at the end and is
            // never part of any ranking.
            retList = examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getTotal).reversed()).collect(Collectors.toList());
            // This must come before the next call, because `subjectAverageScore` checks for the
            // "-" total order to use the 合计 label instead of reading a class name from the list.
            this.setExamScoreAvgDtoOrder(examScoreAvgDto);
            this.subjectAverageScore(param, retList, examSubjectAvgScoreDtoList1, examScoreAvgDto);
        }
        // An empty first query gives an empty list, with no summary row.
        return retList;
    }

    private void subjectAverageScore(ExamMiddleSchoolParam param, List<ExamScoreAvgDto> examScoreAvgDtoList,
                                     List<ExamSubjectAvgScoreDto> examSubjectAvgScoreDtoList, ExamScoreAvgDto examScoreAvgDto) {
        // A row whose total order is "-" is treated as the summary row. Any other row needs at
        // least one element in the list for its class name.
        if (!"-".equals(examScoreAvgDto.getTotalOrder())) {
            examScoreAvgDto.setClassName(examSubjectAvgScoreDtoList.get(0).getClassName());
        } else {
            examScoreAvgDto.setClassName("合计");
        }
        // The total is the sum of the given subject averages, rounded by `MathUtil.formatDigit` to
        // two digits; for example, 85.5 + 90.25 + 78 = 253.75. It includes subject ids that match
        // none of the columns below.
        examScoreAvgDto.setTotal(MathUtil.formatDigit(examSubjectAvgScoreDtoList.stream().mapToDouble(ExamSubjectAvgScoreDto::getAvgScore).sum(), 2));
        // Each average is routed to its column by comparing subject id with the enum keys. An id
        // that appears twice overwrites the earlier column value but is counted twice in the
        // total.
        examSubjectAvgScoreDtoList.forEach(
                p -> {
                    if (p.getSubjectId() == ExamSubjectEnum.CHINESE.intKey()) {
                        examScoreAvgDto.setLanguage(p.getAvgScore());
                    } else if (p.getSubjectId() == ExamSubjectEnum.MATH.intKey()) {
                        examScoreAvgDto.setMathematics(p.getAvgScore());
                    } else if (p.getSubjectId() == ExamSubjectEnum.ENGLISH.intKey()) {
                        examScoreAvgDto.setEnglish(p.getAvgScore());
                    } else if (p.getSubjectId() == ExamSubjectEnum.POLITICS.intKey()) {
                        examScoreAvgDto.setPolitics(p.getAvgScore());
                    } else if (p.getSubjectId() == ExamSubjectEnum.HISTORY.intKey()) {
                        examScoreAvgDto.setHistory(p.getAvgScore());
                    } else if (p.getSubjectId() == ExamSubjectEnum.GEOGRAPHY.intKey()) {
                        examScoreAvgDto.setGeography(p.getAvgScore());
                    } else if (p.getSubjectId() == ExamSubjectEnum.PHYSICS.intKey()) {
                        examScoreAvgDto.setPhysics(p.getAvgScore());
                    } else if (p.getSubjectId() == ExamSubjectEnum.CHEMISTRY.intKey()) {
                        examScoreAvgDto.setChemistry(p.getAvgScore());
                    } else if (p.getSubjectId() == ExamSubjectEnum.BIOLOGY.intKey()) {
                        examScoreAvgDto.setBiology(p.getAvgScore());
                    }
                }
        );
        // The filled row is appended to whichever list the caller passes, so the caller controls
        // where summary and class rows end up.
        examScoreAvgDtoList.add(examScoreAvgDto);
    }

    /**
     * A "-" in every order column marks a row with no rank. `subjectAverageScore` relies on the
     * total order value to tell the summary row apart.
     */
    private void setExamScoreAvgDtoOrder(ExamScoreAvgDto dto) {
        dto.setTotalOrder("-");
        dto.setLanguageOrder("-");
        dto.setMathematicsOrder("-");
        dto.setEnglishOrder("-");
        dto.setPoliticsOrder("-");
        dto.setHistoryOrder("-");
        dto.setGeographyOrder("-");
        dto.setPhysicsOrder("-");
        dto.setChemistryOrder("-");
        dto.setBiologyOrder("-");
    }

    private void subjectAverageScoreOrder(ExamMiddleSchoolParam param, List<ExamScoreAvgDto> examScoreAvgDtoList) {

        // `i` counts positions, `temp` holds the rank being assigned, and `lastScore` holds the
        // previous value. Atomics are used because lambdas cannot change local ints. The -1 start
        // forces a new rank for the first row unless its score is exactly -1.
        AtomicInteger i = new AtomicInteger();
        AtomicInteger temp = new AtomicInteger();
        AtomicDouble lastScore = new AtomicDouble(-1);

        // Sorting a stream leaves the list order untouched; only the rank fields on the shared row
        // objects change. For example, totals 250, 240, 240 and 230 get ranks 1, 2, 2 and 4.
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getTotal).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getTotal(), i, temp, lastScore);
            // `String.valueOf` on the `AtomicInteger` gives its current value, which is the rank
            // just set by `getOrderTemp`.
            p.setTotalOrder(String.valueOf(temp));
        });

        //初始化
        this.initAtomic(i, temp, lastScore);
        // Each column starts from a reset state. Without the reset, positions would continue from
        // the previous column, and a first score equal to the last one seen would inherit that
        // column's rank.
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getLanguage).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getLanguage(), i, temp, lastScore);
            p.setLanguageOrder(String.valueOf(temp));
        });

        this.initAtomic(i, temp, lastScore);
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getMathematics).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getMathematics(), i, temp, lastScore);
            p.setMathematicsOrder(String.valueOf(temp));
        });

        this.initAtomic(i, temp, lastScore);
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getEnglish).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getEnglish(), i, temp, lastScore);
            p.setEnglishOrder(String.valueOf(temp));
        });

        this.initAtomic(i, temp, lastScore);
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getPolitics).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getPolitics(), i, temp, lastScore);
            p.setPoliticsOrder(String.valueOf(temp));
        });
        this.initAtomic(i, temp, lastScore);
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getHistory).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getHistory(), i, temp, lastScore);
            p.setHistoryOrder(String.valueOf(temp));
        });
        this.initAtomic(i, temp, lastScore);
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getGeography).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getGeography(), i, temp, lastScore);
            p.setGeographyOrder(String.valueOf(temp));
        });
        this.initAtomic(i, temp, lastScore);
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getPhysics).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getPhysics(), i, temp, lastScore);
            p.setPhysicsOrder(String.valueOf(temp));
        });
        this.initAtomic(i, temp, lastScore);
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getChemistry).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getChemistry(), i, temp, lastScore);
            p.setChemistryOrder(String.valueOf(temp));
        });
        this.initAtomic(i, temp, lastScore);
        examScoreAvgDtoList.stream().sorted(Comparator.comparing(ExamScoreAvgDto::getBiology).reversed()).forEachOrdered(p -> {
            this.getOrderTemp(p.getBiology(), i, temp, lastScore);
            p.setBiologyOrder(String.valueOf(temp));
        });
        this.initAtomic(i, temp, lastScore);

    }

    /**
     * Moves the position forward by one on every call, but only moves the rank to the position
     * when the score differs from the previous one. This is what makes ties share a rank and the
     * next distinct score skip ahead.
     */
    private void getOrderTemp(double score, AtomicInteger i, AtomicInteger temp, AtomicDouble lastScore) {
        i.incrementAndGet();
        // Ties need exactly equal doubles; 80.0 and 79.999 rank separately.
        if (lastScore.doubleValue() != score) {
            temp.set(i.intValue());
        }
        lastScore.set(score);
    }

    private void initAtomic(AtomicInteger i, AtomicInteger temp, AtomicDouble lastScore) {
        // Brings the three counters back to the state `subjectAverageScoreOrder` starts with, so
        // the next column ranks from 1.
        i.set(0);
        temp.set(0);
        lastScore.set(-1);
    }


    /**
     * 功能描述: <br> 单科总分分析
     */
    @Override
    public List<ExamTotalScoreAnalysisDto> getTotalScoreAnalysis(ExamMiddleSchoolParam param){

        // Builds one row per class for a single subject, plus a 合计 row. Class rows are ranked by
        // average score and returned best-first, with the 合计 row last.
        List<ExamTotalScoreAnalysisDto> list = new ArrayList<>();
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setExamId(param.getExamId());
        examScoreSearchParam.setSubjectId(param.getSubjectId());
        // Only exam id and subject id are set, so the score rows are not narrowed by school.
        List<ExamScoreDto> examScoreDtoList =  examScoreBaseService.listByParam(examScoreSearchParam);
        ExamSubjectDto examSubjectDto = examSubjectBaseService.selectBySubjectId(param.getExamId(),param.getSubjectId());
        List<ExamScoreLineDto> examScoreLineDtoList = examScoreLineBaseService.getByExamId(param.getExamId());
        // The default A percentage comes from the score line named "A及以上". `findFirst().get()`
        // throws `NoSuchElementException` when the exam has no such line, even if a rate A is
        // passed in.
        int percentage = examScoreLineDtoList.stream().filter(p -> ("A及以上").equals(p.getScoreLineName())).findFirst().get().getPercentage();
        double aScore = getPercentageScoreLine( examScoreDtoList , examScoreDtoList.size() , percentage );
        // A non-empty rate A replaces the default percentage; the line is then recomputed over the
        // same scores.
        if(!Util.isEmpty(param.getRateA())){
            aScore = getPercentageScoreLine( examScoreDtoList , examScoreDtoList.size() , Double.valueOf(param.getRateA()) );
        }
        // `aScore` may be reassigned above, so it is not effectively final. The `AtomicDouble`
        // lets the lambdas below read it.
        AtomicDouble atomicDouble = new AtomicDouble(aScore);

        // Rows are grouped by class name, so two classes with the same name would merge into one
        // row.
        examScoreDtoList.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassName)).entrySet().forEach(p -> {
            ExamTotalScoreAnalysisDto dto1 = new ExamTotalScoreAnalysisDto();
            dto1.setClassName(p.getKey());
            dto1.setExamNumber(p.getValue().size());
            dto1.setFullScore(examSubjectDto.getScore());
            dto1.setPassingScore(examSubjectDto.getPassScore());
            // A student passes when their score is at or above the subject's pass score.
            Integer passNumber = (int) p.getValue().stream().filter(examScoreDto -> examScoreDto.getTotalScore() >= examSubjectDto.getPassScore()).count();
            dto1.setPassNumber(passNumber);
            dto1.setFailNumber(p.getValue().size() - passNumber);
            dto1.setPassNumberProportion(MathUtil.accuracy(passNumber , p.getValue().size() , 2 ) );
            // The fail count is cast to double before being passed to `MathUtil.accuracy`. The
            // pass count is passed as an int, and both use two digits.
            dto1.setFailNumberProportion(MathUtil.accuracy( (double) p.getValue().size() - passNumber , p.getValue().size() , 2 )  );
            dto1.setANumber((int) p.getValue().stream().filter(examScoreDto -> examScoreDto.getTotalScore() >= atomicDouble.doubleValue()).count());
            dto1.setANumberProportion( MathUtil.accuracy( dto1.getANumber() , dto1.getExamNumber() , 2 ) );
            dto1.setTotalScore(p.getValue().stream().mapToDouble(ExamScoreDto::getTotalScore).sum());
            // `getAsDouble` cannot fail here, because every group from `groupingBy` has at least
            // one row.
            dto1.setAverageScore( MathUtil.formatDigit(   p.getValue().stream().mapToDouble(ExamScoreDto::getTotalScore).average().getAsDouble() , 2  )  );
            dto1.setMaxScore( p.getValue().stream().mapToDouble(ExamScoreDto::getTotalScore).max().getAsDouble() );
            dto1.setMinScore( p.getValue().stream().mapToDouble(ExamScoreDto::getTotalScore).min().getAsDouble() );
            dto1.setScoreGap( dto1.getMaxScore() - dto1.getMinScore() );
            dto1.setSubject( ExamSubjectEnum.getValue(param.getSubjectId()) );
            list.add(dto1);
        });

        AtomicInteger sort = new AtomicInteger();
        AtomicInteger temp = new AtomicInteger();
        AtomicDouble lastScore = new AtomicDouble(-1);

        // This uses the same tie-sharing rank as `getOrderTemp`, applied to averages that are
        // already rounded. For example, 82.5, 80, 80 and 75 get 1, 2, 2 and 4.
        list.stream().sorted(Comparator.comparing(ExamTotalScoreAnalysisDto::getAverageScore).reversed())
                    .forEach(p -> {
                        sort.incrementAndGet();
                        if(p.getAverageScore() != lastScore.doubleValue()){
                            temp.set(sort.intValue());
                        }
                        lastScore.set(p.getAverageScore());
                        p.setSort(temp.intValue());
                    });

        // The list is re-sorted by rank so class rows appear best-first. `List.sort` is stable, so
        // tied classes keep their grouping-map order.
        list.sort(Comparator.comparing(ExamTotalScoreAnalysisDto::getSort) );

        // Pass and fail counts are summed from the class rows. The A count, average, maximum and
        // minimum are recomputed from all score rows. With no score rows, `getAsDouble` below
        // throws `NoSuchElementException`.
        ExamTotalScoreAnalysisDto dto = new ExamTotalScoreAnalysisDto();
        dto.setClassName("合计");
        dto.setExamNumber( examScoreDtoList.size() );
        dto.setFullScore(examSubjectDto.getScore());
        dto.setPassingScore(examSubjectDto.getPassScore());
        dto.setPassNumber(list.stream().mapToInt(ExamTotalScoreAnalysisDto::getPassNumber).sum());
        dto.setFailNumber(list.stream().mapToInt(ExamTotalScoreAnalysisDto::getFailNumber).sum());
        dto.setPassNumberProportion(MathUtil.accuracy( dto.getPassNumber(), dto.getExamNumber() , 2 ));
        dto.setFailNumberProportion(MathUtil.accuracy( dto.getFailNumber(), dto.getExamNumber() , 2 ));
        dto.setANumber((int) examScoreDtoList.stream().filter(examScoreDto -> examScoreDto.getTotalScore() >= atomicDouble.doubleValue()).count());
        dto.setANumberProportion( MathUtil.accuracy( dto.getANumber() , dto.getExamNumber() , 2 ) );
        dto.setTotalScore( examScoreDtoList.stream().mapToDouble(ExamScoreDto::getTotalScore).sum() );
        dto.setAverageScore(  MathUtil.formatDigit(  examScoreDtoList.stream().mapToDouble(ExamScoreDto::getTotalScore).average().getAsDouble() , 2     )  );
        dto.setMaxScore( examScoreDtoList.stream().mapToDouble(ExamScoreDto::getTotalScore).max().getAsDouble() );
        dto.setMinScore( examScoreDtoList.stream().mapToDouble(ExamScoreDto::getTotalScore).min().getAsDouble() );
        dto.setScoreGap( dto.getMaxScore()- dto.getMinScore() );
        dto.setSubject( ExamSubjectEnum.getValue(param.getSubjectId()) );
        // The 合计 row is appended after the sort and gets no sort value.
        list.add(dto);

        return list;
    }

    private static double getPercentageScoreLine( List<ExamScoreDto> examScoreDtoList , long count , double percent ){

        // Sorts scores descending, keeps the top floor(count × percent / 100) rows, and uses the
        // last kept score as the line. For example, 10 scores at 25% keep floor(2.5) = 2, so the
        // line is the second-highest score. Students tied with that score also reach the line, so
        // the A count can exceed the cut. A percent over 100 makes `subList` throw
        // `IndexOutOfBoundsException`.
        List<ExamScoreDto> list = examScoreDtoList.stream().sorted(Comparator.comparing(ExamScoreDto::getTotalScore).reversed()).collect(Collectors.toList()).subList(0, (int) Math.floor(count * percent / 100));
        double scoreLine = 0;
        // When the cut rounds down to zero rows, the line stays 0, so every score of 0 or more
        // counts as A.
        if( list.size() > 0 ){
            scoreLine = list.get(list.size() - 1).getTotalScore();
        }
        return scoreLine;
    }

}
