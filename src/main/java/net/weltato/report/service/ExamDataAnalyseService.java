/*
 * Spring service that builds exam report figures from per-subject score rows. These figures are
 * exam lists, score-line settings, counts and rates of students at or above each line, score-band
 * histograms, grade rates measured against a share of full marks, and per-class counts of students
 * within a top percentage. Most calculations first turn the rows into one total per student by
 * grouping on student number and summing each row's total score. Lines come either from stored
 * settings, from scores in the request, or from percentages that the business service turns into
 * scores. getClassSum keeps a running per-class result: its total-score pass must run before any
 * subject pass on the same list.
 */
package net.weltato.report.service;

import com.we.base.utils.rate.RateUtil;
import com.we.service.TermSubjectCacheService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.report.dto.ExamDataDetailDto;
import net.weltato.report.dto.ExamGradeAnalysisDto;
import net.weltato.report.dto.ExamLineDto;
import net.weltato.report.dto.ExamScoreDataDetailDto;
import net.weltato.report.dto.ExamScoreDto;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.RateAnalysisDto;
import net.weltato.report.dto.RateDataAnalysisDto;
import net.weltato.report.enums.ExamArrangeTypeEnum;
import net.weltato.report.enums.SubjectCategoryEnum;
import net.weltato.report.enums.SubjectCategoryTypeEnum;
import net.weltato.report.param.ExamDataBaseParam;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.work.form.ExamStudentQueryForm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StopWatch;

/**
 * @Description 考试数据统计分析
 */
@Service
public class ExamDataAnalyseService implements IExamDataAnalyseService{

    /**
     * Used only to print the StopWatch timings in getScoreLineByExamDataParam and the exam id in
     * getSetScoreLine.
     */
    private static final Logger log = LoggerFactory.getLogger(ExamDataAnalyseService.class);

    /**
     * Source of exam lists, per-student score rows, school totals and class lists; most public
     * methods read their data through it.
     */
    @Autowired
    private IExamScoreBaseService examScoreBaseService;

    /**
     * Stored score lines for an exam, read by getExamScoreLines, getSetScoreLine and
     * getSetScoreRate.
     */
    @Autowired
    private IExamScoreLineBaseService examScoreLineBaseService;

    @Autowired
    private IExamLineBaseService examLineBaseService;

    /**
     * Turns a percentage into a score line and supplies per-category participant counts for the
     * percentage mode of getExamScoreLines.
     */
    @Autowired
    private IExamBizService examBizService;

    /**
     * Supplies the exam's subjects, whose full marks are summed in getTotalScore.
     */
    @Autowired
    private IExamSubjectBaseService examSubjectBaseService;

    /**
     * Supplies the display name of a subject for each subject column built in getClassSum.
     */
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    /**
     * Returns one map per exam with only examId and examName, in the order the score service
     * returns them, or an empty list when it finds none. A null type fails when it is unboxed.
     */
    public List<Map<String,Object>> getExamList(Integer type, String code, Integer subjectCategoryType){
        List<Map<String, Object>> examResults = new ArrayList<>();
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        // Drops the last two characters of the code, so "110105" becomes "1101". This runs in both
        // branches, so the code must be non-null and at least two characters long even for a
        // school search.
        String areaCode = code.substring(0, code.length() - 2);
        // Type 0 searches by the shortened area code with search type 1. Any other type parses the
        // full code as a school id and uses search type 0.
        if (type==0){
            //按区域
            examScoreSearchParam.setAreaCode(areaCode);
            examScoreSearchParam.setSearchType(1);
        }else{
            //按学校
            examScoreSearchParam.setSchoolId(Long.parseLong(code));
            examScoreSearchParam.setSearchType(0);
        }
        examScoreSearchParam.setSubjectCategoryType(subjectCategoryType);
        List<ExamScoreDto> examScoreDtos = examScoreBaseService.examListByParam(examScoreSearchParam);
        if(!CollectionUtils.isEmpty(examScoreDtos)){
            for(ExamScoreDto examScoreDto:examScoreDtos){
                Map<String, Object> examResult = new HashMap<>();
                examResult.put("examId",examScoreDto.getExamId());
                examResult.put("examName",examScoreDto.getExamName());
                examResults.add(examResult);
            }
        }
        return examResults;
    }

    /**
     * Puts three line lists under fixed keys: the current exam's lines built with the request's
     * arrange type, the previous exam's lines (an empty list when there is no previous exam id),
     * and the historical lines from the line service.
     */
    public Map<String,Object> getUniversityAdmissionScoreLine(ExamDataBaseParam param){
        //本次考试分数线
        List<ExamScoreLineDto> thisTimeLines = getExamScoreLines(param.getArrangeType(),param.getThisTimeExamId() , param);
        //上次考试分数线
        List<ExamScoreLineDto> beforeTimeLines = new ArrayList<>();
        // The previous exam is always read with arrange type 0, not with the request's arrange
        // type, although the request's line values are still passed along.
        if(param.getBeforeTimeExamId()!=null && !"".equals(param.getBeforeTimeExamId())){
             beforeTimeLines = getExamScoreLines(0,param.getBeforeTimeExamId() , param);
        }
        //获取历年高考分数线
        List<ExamLineDto> beforeExamTimeLines = examLineBaseService.getBeforeExamLineList();
        Map<String,Object> result = new HashMap<>();
        result.put("beforeExamTimeLines",beforeExamTimeLines);
        result.put("beforeTimeLines",beforeTimeLines);
        result.put("thisTimeLines",thisTimeLines);
        return result;
    }

    /**
     * Builds the result for line sorts 1, 2 and 3 in that order. Each pass appends one detail
     * entry to the same DTO and overwrites its total counts. This needs the line list to hold an
     * entry for every sort and every category in use, because each pass takes the first match
     * without checking for one.
     */
    public ExamScoreDataDetailDto getScoreLineByExamDataParam(ExamDataBaseParam param) {
        ExamScoreDataDetailDto examScoreDataDetailDto = new ExamScoreDataDetailDto();
        int arrangeType = param.getArrangeType();
        // Times the three phases (line lookup, student lookup, processing) and logs them at info
        // level once the method ends.
        StopWatch sw = new StopWatch("start");
        sw.start("分数线查找");
        Long thisTimeExamId = param.getThisTimeExamId();
        List<ExamScoreLineDto> thisExamScoreLines = getExamScoreLines(arrangeType , thisTimeExamId ,param);
        sw.stop();
        ExamScoreSearchParam thisExamScoreSearchParam = new ExamScoreSearchParam();
        thisExamScoreSearchParam.setExamId(thisTimeExamId);
        // The search is narrowed to one school only when search type is 1 and the code parses to a
        // positive id. Otherwise it covers every student of the exam. A code that is not a number
        // throws NumberFormatException here.
        if(param.getSearchType().intValue()==1 && param.getCode()!=null && Long.parseLong(param.getCode())>0){
            thisExamScoreSearchParam.setSchoolId(Long.parseLong(param.getCode()));
            thisExamScoreSearchParam.setSearchType(param.getSearchType());
        }
        sw.start("考试学生查找");
        thisExamScoreSearchParam.setSubjectCategoryType(param.getSubjectCategoryType());
        List<ExamScoreDto> thisExamScoreDtos = examScoreBaseService.getExamStudentList(thisExamScoreSearchParam);
        sw.stop();
        sw.start("数据处理");
        // t runs 1 to 3 and matches the sort values given to the lines in getExamScoreLines.
        for (int i = 0; i < 3; i++) {
            int t = i + 1;
            examScoreDataDetailDto = coverDataByScoreLineSort(t,thisExamScoreLines,thisExamScoreDtos,examScoreDataDetailDto, param.getSubjectCategoryType());
        }
        sw.stop();
        log.info(sw.prettyPrint());
        return examScoreDataDetailDto;
    }

    /**
     * Counts distinct students and distinct schools among the total-score rows. Search type 0
     * filters by area code and any other value parses the code as a school id.
     */
    public Map<String, Object> getExamSchoolAndStudentCount(ExamDataBaseParam param) {
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getThisTimeExamId());
        if(param.getSearchType().intValue()==0){
            examScoreBizParam.setAreaCode(param.getCode());
        }else{
            examScoreBizParam.setSchoolId(Long.parseLong(param.getCode()));
        }
        List<ExamScoreDto> examScoreDtos = examScoreBaseService.selectStudentTotalScore(examScoreBizParam);
        // The size of a groupingBy map is the number of distinct keys: rows 1001, 1001 and 1002
        // give a student count of 2. A null student number or school id makes groupingBy throw.
        int studentCount = examScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getStudentNumber)).size();
        int schoolCount = examScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getSchoolId)).size();
        Map<String,Object> result = new HashMap<>();
        result.put("studentCount",studentCount);
        result.put("schoolCount",schoolCount);
        return result;
    }

    /**
     * Uses the same school filter as getScoreLineByExamDataParam, then turns the rows into
     * 50-point score bands per subject category.
     */
    public List<Map<String, Object>> getSubjectScoreSection(ExamDataBaseParam param) {
        ExamScoreSearchParam thisExamScoreSearchParam = new ExamScoreSearchParam();
        thisExamScoreSearchParam.setExamId(param.getThisTimeExamId());
        if(param.getSearchType().intValue()==1 && param.getCode()!=null && Long.parseLong(param.getCode())>0){
            thisExamScoreSearchParam.setSchoolId(Long.parseLong(param.getCode()));
            thisExamScoreSearchParam.setSearchType(param.getSearchType());
        }
        thisExamScoreSearchParam.setSubjectCategoryType(param.getSubjectCategoryType());
        List<ExamScoreDto> thisExamScoreDtos = examScoreBaseService.getExamStudentList(thisExamScoreSearchParam);
        return coverThisExamScore(thisExamScoreDtos, param.getSubjectCategoryType());
    }

    /**
     * Category type 1 gives two entries, one with only WEN_KE rows and one with only LI_KE rows,
     * each named and banded on its own. Any other type gives a single entry over all rows under
     * the WEN_LI_KE name. Rows with another category are dropped in the first case.
     */
    private List<Map<String,Object>> coverThisExamScore(List<ExamScoreDto> thisExamScoreDtos, int subjectCategoryType) {
        List<Map<String,Object>> result = new ArrayList<>();
        if (subjectCategoryType == 1) {
            List<ExamScoreDto> wexamScoreDtos = thisExamScoreDtos.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()).collect(Collectors.toList());
            List<ExamScoreDto> lexamScoreDtos = thisExamScoreDtos.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()).collect(Collectors.toList());
            // Sums each student's rows into one total, so a student with rows 120 and 95 counts
            // once, at 215.
            Map<String, Double> wallCount = wexamScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getStudentNumber, Collectors.summingDouble(ExamScoreDto::getTotalScore)));
            Map<String, Double> lallCount = lexamScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getStudentNumber, Collectors.summingDouble(ExamScoreDto::getTotalScore)));
            Map<String,Object> wsubjectCategory = new HashMap<>();
            wsubjectCategory.put("subjectCategoryName",SubjectCategoryEnum.WEN_KE.value());
            wsubjectCategory.put("subjectCategoryScores",coverResult(wallCount));
            result.add(wsubjectCategory);
            Map<String,Object> lsubjectCategory = new HashMap<>();
            lsubjectCategory.put("subjectCategoryName",SubjectCategoryEnum.LI_KE.value());
            lsubjectCategory.put("subjectCategoryScores", coverResult(lallCount));
            result.add(lsubjectCategory);
        }
        else {
            Map<String, Double> allCount = thisExamScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getStudentNumber, Collectors.summingDouble(ExamScoreDto::getTotalScore)));
            Map<String,Object> subjectCategory = new HashMap<>();
            subjectCategory.put("subjectCategoryName",SubjectCategoryEnum.WEN_LI_KE.value());
            subjectCategory.put("subjectCategoryScores", coverResult(allCount));
            result.add(subjectCategory);
        }
        return result;
    }

    /**
     * Builds ten bands from per-student totals. The first band covers totals above 0 up to 300,
     * and each later band covers totals above the previous upper bound up to 50 more, ending at
     * 750. A total of 0 or less, or above 750, falls in no band.
     */
    private List<Map<String, Object>> coverResult(Map<String, Double> wallCount) {
        int j = 0;
        List<Map<String, Object>> result = new ArrayList<>();
        // i takes the values 300, 350, … 750. t and s are effectively-final copies so the lambdas
        // below can read the current bounds.
        for (int i = 300; i <= 750; i += 50) {
            int t = i;
            int s = j;
            Map<String, Double> resultMap = new HashMap<>();
            Map<String, Double> resultMMp = new HashMap<>();
            // Lower bound is exclusive: with s = 300, a total of 300 is left out here and was
            // counted in the band ending at 300.
            wallCount.entrySet().stream().filter(p -> p.getValue() > s).forEachOrdered(e -> {
                Double d = resultMap.put(e.getKey(), e.getValue());
            });
            // Upper bound is inclusive. Comparing with int t unboxes the Double, so this is a
            // numeric test, not a reference test.
            resultMap.entrySet().stream().filter(p -> p.getValue() < t || p.getValue() == t).forEachOrdered(e -> {
                Double d = resultMMp.put(e.getKey(), e.getValue());
            });
            Map<String,Object> resultr = new HashMap<>();
            // The label puts the upper bound first, for example "350-300" for totals above 300 up
            // to 350.
            resultr.put("scoreBand",t+"-"+j);
            resultr.put("scoreNumber",resultMMp.size());
            result.add(resultr);
            j = t;
        }
        return result;
    }

    /**
     * 获取考试分数线
     * @param arrangeType
     * @param thisTimeExamId
     * @param examDataBaseParam
     * @return
     */
    private List<ExamScoreLineDto> getExamScoreLines(int arrangeType,Long thisTimeExamId , ExamDataBaseParam examDataBaseParam){
        // Starts empty, so an arrange type matching none of the three branches returns an empty
        // list.
        List<ExamScoreLineDto> thisExamScoreLines = new ArrayList<>();
        // ALL mode returns the lines stored for the exam as they are.
        if(arrangeType==ExamArrangeTypeEnum.ALL.tokey()){//本次考试
            thisExamScoreLines = examScoreLineBaseService.getByExamId(thisTimeExamId);
        }else if(arrangeType==ExamArrangeTypeEnum.SCORE.tokey()){
            // SCORE mode builds six lines from the request: sorts 1, 2 and 3, each once for the LI
            // line values and once for the WEN line values. The category is 3 for both when
            // subject category type is 2, otherwise 2 for the LI values and 1 for the WEN values.
            ExamScoreLineDto kulexamScoreLineDto = new ExamScoreLineDto();
            kulexamScoreLineDto.setScoreLineName("一本");
            kulexamScoreLineDto.setType(ExamArrangeTypeEnum.SCORE.tokey());
            kulexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2);
            kulexamScoreLineDto.setScore(examDataBaseParam.getKeyUniversityScorceLi());
            kulexamScoreLineDto.setSort(1);
            thisExamScoreLines.add(kulexamScoreLineDto);
            ExamScoreLineDto kuwexamScoreLineDto = new ExamScoreLineDto();
            kuwexamScoreLineDto.setScoreLineName("一本");
            kuwexamScoreLineDto.setType(ExamArrangeTypeEnum.SCORE.tokey());
            kuwexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1);
            kuwexamScoreLineDto.setScore(examDataBaseParam.getKeyUniversityScorceWen());
            kuwexamScoreLineDto.setSort(1);
            thisExamScoreLines.add(kuwexamScoreLineDto);
            ExamScoreLineDto ulexamScoreLineDto = new ExamScoreLineDto();
            ulexamScoreLineDto.setScoreLineName("二本");
            ulexamScoreLineDto.setType(ExamArrangeTypeEnum.SCORE.tokey());
            ulexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2);
            ulexamScoreLineDto.setScore(examDataBaseParam.getUniversityScorceLi());
            ulexamScoreLineDto.setSort(2);
            thisExamScoreLines.add(ulexamScoreLineDto);
            ExamScoreLineDto uwexamScoreLineDto = new ExamScoreLineDto();
            uwexamScoreLineDto.setScoreLineName("二本");
            uwexamScoreLineDto.setType(ExamArrangeTypeEnum.SCORE.tokey());
            uwexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1);
            uwexamScoreLineDto.setScore(examDataBaseParam.getUniversityScorceWen());
            uwexamScoreLineDto.setSort(2);
            thisExamScoreLines.add(uwexamScoreLineDto);
            ExamScoreLineDto clexamScoreLineDto = new ExamScoreLineDto();
            clexamScoreLineDto.setScoreLineName("专科");
            clexamScoreLineDto.setType(ExamArrangeTypeEnum.SCORE.tokey());
            clexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2);
            clexamScoreLineDto.setScore(examDataBaseParam.getCollegeScorceLi());
            clexamScoreLineDto.setSort(3);
            thisExamScoreLines.add(clexamScoreLineDto);
            ExamScoreLineDto cwexamScoreLineDto = new ExamScoreLineDto();
            cwexamScoreLineDto.setScoreLineName("专科");
            cwexamScoreLineDto.setType(ExamArrangeTypeEnum.SCORE.tokey());
            cwexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1);
            cwexamScoreLineDto.setScore(examDataBaseParam.getCollegeScorceWen());
            cwexamScoreLineDto.setSort(3);
            thisExamScoreLines.add(cwexamScoreLineDto);
        }else if(arrangeType==ExamArrangeTypeEnum.PERCENTAGE.tokey()){
            ExamStudentQueryForm examStudentQueryForm = new ExamStudentQueryForm();

            examStudentQueryForm.setExamId(thisTimeExamId);
            examStudentQueryForm.setSubjectCategoryType(examDataBaseParam.getSubjectCategoryType());
            // The participant counts are keyed by category. With subject category type 2, both
            // counts are read from key 3, so the WEN and LI counts are equal.
            Map<Integer, Integer> examPersonNumberMap = examBizService.queryExamPersonNumber(examStudentQueryForm);

            Integer wPersonNumber = 0;
            Integer lPersonNumber = 0;
            // A null map or a missing key leaves the count at 0, and that 0 is passed on to
            // getScoreLine unchanged.
            if(examPersonNumberMap!=null){
                Integer wcount = examPersonNumberMap.get((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:SubjectCategoryEnum.WEN_KE.tokey());
                wPersonNumber = (wcount!=null)?wcount:0;
                Integer licount = examPersonNumberMap.get((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:SubjectCategoryEnum.LI_KE.tokey());
                lPersonNumber = (licount!=null)?licount:0;
            }

            ExamScoreLineDto kulexamScoreLineDto = new ExamScoreLineDto();
            kulexamScoreLineDto.setType(ExamArrangeTypeEnum.PERCENTAGE.tokey());
            kulexamScoreLineDto.setScoreLineName("一本");
            kulexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2);
            // intValue truncates the request value, so 15.7 becomes a percentage of 15.
            kulexamScoreLineDto.setPercentage(examDataBaseParam.getKeyUniversityScorceLi().intValue());
            kulexamScoreLineDto.setSort(1);
            kulexamScoreLineDto.setScore(examBizService.getScoreLine(thisTimeExamId,kulexamScoreLineDto.getPercentage(),(examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2,lPersonNumber));
            thisExamScoreLines.add(kulexamScoreLineDto);
            ExamScoreLineDto kuwexamScoreLineDto = new ExamScoreLineDto();
            kuwexamScoreLineDto.setType(ExamArrangeTypeEnum.PERCENTAGE.tokey());
            kuwexamScoreLineDto.setScoreLineName("一本");
            kuwexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1);
            kuwexamScoreLineDto.setPercentage(examDataBaseParam.getKeyUniversityScorceWen().intValue());
            kuwexamScoreLineDto.setSort(1);
            kuwexamScoreLineDto.setScore(examBizService.getScoreLine(thisTimeExamId, kuwexamScoreLineDto.getPercentage(), (examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1, wPersonNumber));
            thisExamScoreLines.add(kuwexamScoreLineDto);
            ExamScoreLineDto ulexamScoreLineDto = new ExamScoreLineDto();
            ulexamScoreLineDto.setScoreLineName("二本");
            ulexamScoreLineDto.setType(ExamArrangeTypeEnum.PERCENTAGE.tokey());
            ulexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2);
            ulexamScoreLineDto.setPercentage(examDataBaseParam.getUniversityScorceLi().intValue());
            ulexamScoreLineDto.setSort(2);
            ulexamScoreLineDto.setScore(examBizService.getScoreLine(thisTimeExamId,ulexamScoreLineDto.getPercentage(),(examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2,lPersonNumber));
            thisExamScoreLines.add(ulexamScoreLineDto);
            ExamScoreLineDto uwexamScoreLineDto = new ExamScoreLineDto();
            uwexamScoreLineDto.setType(ExamArrangeTypeEnum.PERCENTAGE.tokey());
            uwexamScoreLineDto.setScoreLineName("二本");
            uwexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1);
            uwexamScoreLineDto.setPercentage(examDataBaseParam.getUniversityScorceWen().intValue());
            uwexamScoreLineDto.setSort(2);
            uwexamScoreLineDto.setScore(examBizService.getScoreLine(thisTimeExamId,uwexamScoreLineDto.getPercentage(),(examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1,wPersonNumber));
            thisExamScoreLines.add(uwexamScoreLineDto);
            ExamScoreLineDto clexamScoreLineDto = new ExamScoreLineDto();
            clexamScoreLineDto.setType(ExamArrangeTypeEnum.PERCENTAGE.tokey());
            clexamScoreLineDto.setScoreLineName("专科");
            clexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2);
            clexamScoreLineDto.setPercentage(examDataBaseParam.getCollegeScorceLi().intValue());
            clexamScoreLineDto.setScore(examBizService.getScoreLine(thisTimeExamId,clexamScoreLineDto.getPercentage(),(examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:2,lPersonNumber));
            clexamScoreLineDto.setSort(3);
            thisExamScoreLines.add(clexamScoreLineDto);
            ExamScoreLineDto cwexamScoreLineDto = new ExamScoreLineDto();
            cwexamScoreLineDto.setScoreLineName("专科");
            cwexamScoreLineDto.setType(ExamArrangeTypeEnum.PERCENTAGE.tokey());
            cwexamScoreLineDto.setSubjectCategory((examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1);
            cwexamScoreLineDto.setPercentage(examDataBaseParam.getCollegeScorceWen().intValue());
            cwexamScoreLineDto.setScore(examBizService.getScoreLine(thisTimeExamId,cwexamScoreLineDto.getPercentage(),(examDataBaseParam.getSubjectCategoryType().intValue()==2)?3:1,wPersonNumber));
            cwexamScoreLineDto.setSort(3);
            thisExamScoreLines.add(cwexamScoreLineDto);
        }
        // Lines in SCORE and PERCENTAGE mode always come back in the order sort 1, 1, 2, 2, 3, 3,
        // with LI before WEN within each sort.
        return thisExamScoreLines;
    }

    /**
     * 过滤数据
     * @param scoreLineSort
     * @param thisExamScoreLines
     * @param thisExamScoreDtos
     * @param examScoreDataDetailDto
     * @return
     */
    private ExamScoreDataDetailDto coverDataByScoreLineSort(int scoreLineSort,List<ExamScoreLineDto> thisExamScoreLines,
                                      List<ExamScoreDto> thisExamScoreDtos,ExamScoreDataDetailDto examScoreDataDetailDto,
                                      int subjectCategoryType){
        // Reuses the result's existing detail list so that each call for a new sort adds to what
        // earlier calls added.
        List<ExamDataDetailDto> examDataDetailDtos = examScoreDataDetailDto.getExamDataDetailDtoList()==null?new ArrayList<>():examScoreDataDetailDto.getExamDataDetailDtoList();
        ExamDataDetailDto examDataDetailDto = new ExamDataDetailDto();
        // The split branch measures WEN_KE and LI_KE students separately against their own line
        // for this sort. The other branch measures all students against the WEN_LI_KE line.
        if(subjectCategoryType==SubjectCategoryTypeEnum.Y.tokey()){
            List<ExamScoreDto> wthisExamScreLines = thisExamScoreDtos.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()).collect(Collectors.toList());
            Map<String, Double> wallCount = wthisExamScreLines.stream().collect(Collectors.groupingBy(ExamScoreDto::getStudentNumber, Collectors.summingDouble(ExamScoreDto::getTotalScore)));
            Map<String, Double> wallCountCover = new LinkedHashMap<>();
            // Copies the per-student totals into a LinkedHashMap in descending order of total.
            // Only its size and values are read below, so the order does not change any count.
            wallCount.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).forEachOrdered(e -> {
                Double d = wallCountCover.put(e.getKey(), e.getValue());
            });
            examScoreDataDetailDto.setWAllCount(wallCountCover.size());
            List<ExamScoreLineDto> collect = thisExamScoreLines.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.WEN_KE.tokey()).filter(p -> p.getSort() == scoreLineSort).collect(Collectors.toList());
            // Takes the first WEN_KE line with this sort. It throws IndexOutOfBoundsException if
            // there is none.
            ExamScoreLineDto scoreLineDto = collect.get(0);
            examDataDetailDto.setWscore(scoreLineDto.getScore());
            //文科线上学生
            Map<String, Double> wonlineStudent = new HashMap<>();
            // A student is on the line when their total is greater than or equal to the line
            // score.
            wallCountCover.entrySet().stream().filter(p -> p.getValue() > examDataDetailDto.getWscore() || p.getValue() == examDataDetailDto.getWscore()).forEachOrdered(e -> {
                Double dw = wonlineStudent.put(e.getKey(), e.getValue());
            });
            examDataDetailDto.setWlineOnCount(wonlineStudent.size());
            // The fraction passed to RateUtil is on-line divided by all. For example, 10 of 40
            // students gives 0.25, and 0 is passed when there are no students, which avoids
            // dividing by zero.
            examDataDetailDto.setWlineOnRate(RateUtil.getHundred2UnitRate(wallCountCover.size()==0?0:(double) wonlineStudent.size() / wallCountCover.size()));
            examDataDetailDto.setSort(scoreLineSort);
            //理科
            List<ExamScoreDto> lthisExamScreLines = thisExamScoreDtos.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()).collect(Collectors.toList());
            Map<String, Double> lallStudent = lthisExamScreLines.stream().collect(Collectors.groupingBy(ExamScoreDto::getStudentNumber, Collectors.summingDouble(ExamScoreDto::getTotalScore)));
            // The WEN and LI totals on the result DTO are overwritten on each of the three calls
            // with the same values, because the student rows do not change between sorts.
            examScoreDataDetailDto.setLAllCount(lallStudent.size());
            List<ExamScoreLineDto> lcollect = thisExamScoreLines.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.LI_KE.tokey()).filter(p -> p.getSort() == scoreLineSort).collect(Collectors.toList());
            ExamScoreLineDto lscoreLineDto = lcollect.get(0);
            examDataDetailDto.setLscore(lscoreLineDto.getScore());
            //理科线上学生
            Map<String, Double> lonlineStudent = new HashMap<>();
            lallStudent.entrySet().stream().filter(p -> p.getValue() > examDataDetailDto.getLscore() || p.getValue() == examDataDetailDto.getLscore()).forEachOrdered(e -> {
                Double dw = lonlineStudent.put(e.getKey(), e.getValue());
            });
            examDataDetailDto.setLlineOnCount(lonlineStudent.size());
            examDataDetailDto.setLlineOnRate(RateUtil.getHundred2UnitRate(lallStudent.size()==0?0:(double) lonlineStudent.size() / lallStudent.size()));
            examDataDetailDto.setSort(scoreLineSort);
            // The entry is added to the list before its combined fields are set below. Those later
            // sets still show in the result because the list holds this same object.
            examDataDetailDtos.add(examDataDetailDto);
            examScoreDataDetailDto.setExamDataDetailDtoList(examDataDetailDtos);
            //文+理
            int onlineAllCount = wonlineStudent.size() + lonlineStudent.size();
            int allCount = wallCount.size() + lallStudent.size();
            examDataDetailDto.setAllCount(onlineAllCount);
            examDataDetailDto.setAllRate(RateUtil.getHundred2UnitRate(allCount==0?0:(double)onlineAllCount/allCount));
        }else{
            // Without the split, the WEN fields of the DTO (WAllCount, Wscore, WlineOn*) carry the
            // figures for all students, and the LI fields are never set.
            Map<String, Double> allCount = thisExamScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getStudentNumber, Collectors.summingDouble(ExamScoreDto::getTotalScore)));
            Map<String, Double> allCountCover = new LinkedHashMap<>();
            allCount.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).forEachOrdered(e -> {
                Double d = allCountCover.put(e.getKey(), e.getValue());
            });
            examScoreDataDetailDto.setWAllCount(allCountCover.size());
            // Needs a WEN_LI_KE line for this sort; get(0) throws if the line list has none.
            List<ExamScoreLineDto> collect = thisExamScoreLines.stream().filter(p -> p.getSubjectCategory() == SubjectCategoryEnum.WEN_LI_KE.tokey()).filter(p -> p.getSort() == scoreLineSort).collect(Collectors.toList());
            ExamScoreLineDto scoreLineDto = collect.get(0);
            examDataDetailDto.setWscore(scoreLineDto.getScore());
            //线上学生
            Map<String, Double> wonlineStudent = new HashMap<>();
            allCountCover.entrySet().stream().filter(p -> p.getValue() > examDataDetailDto.getWscore() || p.getValue() == examDataDetailDto.getWscore()).forEachOrdered(e -> {
                Double dw = wonlineStudent.put(e.getKey(), e.getValue());
            });
            examDataDetailDto.setWlineOnCount(wonlineStudent.size());
            examDataDetailDto.setWlineOnRate(RateUtil.getHundred2UnitRate(allCountCover.size()==0?0:(double) wonlineStudent.size() / allCountCover.size()));
            examDataDetailDto.setSort(scoreLineSort);
            //文+理
            int onlineAllCount = wonlineStudent.size();
            int allCounts = allCount.size();
            examDataDetailDto.setAllCount(onlineAllCount);
            examDataDetailDto.setAllRate(RateUtil.getHundred2UnitRate(allCounts==0?0:(double)onlineAllCount/allCounts));
            examDataDetailDtos.add(examDataDetailDto);
            examScoreDataDetailDto.setExamDataDetailDtoList(examDataDetailDtos);
        }
        return examScoreDataDetailDto;
    }

    /**
     * Rebuilds request-style line settings from the lines stored for an exam. When none are
     * stored, it returns an empty param with nothing set.
     */
    public ExamDataBaseParam getSetScoreLine(long thisTimeExamId) {
        log.info("getSetScoreLine-thisTimeExamId={}",thisTimeExamId);
        List<ExamScoreLineDto> thisExamScoreLines = examScoreLineBaseService.getByExamId(thisTimeExamId);
        ExamDataBaseParam result = new ExamDataBaseParam();
        // A null result from the line service is treated the same as an empty list.
        if(thisExamScoreLines==null || thisExamScoreLines.size()==0){
            return result;
        }
        for (ExamScoreLineDto dto : thisExamScoreLines) {
            int type = dto.getType();//查找方式(1：按分数，其他：按百分比)
            int subjectCategory = dto.getSubjectCategory();//1：文科，2：理科
            int sort = dto.getSort();//优先级
            // Set on every pass, so the arrange type of the last stored line is the one that wins.
            result.setArrangeType(type);
            double setValue = 0;
            // Type 1 takes the line's score and any other type takes its percentage. Both go into
            // the same fields, and the arrange type tells the reader which one the field holds.
            if (type == 1) {
                setValue = dto.getScore();
            } else {
                setValue = dto.getPercentage();
            }
            // Only category 1 fills the WEN fields. Category 2, category 3 and any other value
            // fill the LI fields. Any sort other than 1 or 2 is treated as sort 3, and a later
            // line with the same category and sort overwrites an earlier one.
            if (subjectCategory == 1) {
                if (sort == 1) {
                    result.setKeyUniversityScorceWen(setValue);
                } else if (sort == 2) {
                    result.setUniversityScorceWen(setValue);
                } else {
                    result.setCollegeScorceWen(setValue);
                }
            } else {
                if (sort == 1) {
                    result.setKeyUniversityScorceLi(setValue);
                } else if (sort == 2) {
                    result.setUniversityScorceLi(setValue);
                } else {
                    result.setCollegeScorceLi(setValue);
                }
            }
        }
        return result;
    }

    /**
     * Lists one school's exams for a term year and semester as examId/examName maps. Subject
     * category type is fixed to 2.
     */
    public List<Map<String,Object>> getExamListBySemester(String schoolId,String teamYear,Integer semester){
        List<Map<String, Object>> examResults = new ArrayList<>();
        String semesters = "上学期";
        // Semester 2 selects "下学期" and every other value keeps "上学期". A null semester fails when
        // it is unboxed.
        if(semester == 2){
            semesters = "下学期";
        }
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setTermYear(teamYear);
        examScoreSearchParam.setSemester(semesters);
        examScoreSearchParam.setSubjectCategoryType(2);
        examScoreSearchParam.setSchoolId(Long.parseLong(schoolId));
        List<ExamScoreDto> SemesterExamScoreDtos = examScoreBaseService.examListByParam(examScoreSearchParam);
        if(!CollectionUtils.isEmpty(SemesterExamScoreDtos)){
            for(ExamScoreDto examScoreDto:SemesterExamScoreDtos){
                Map<String, Object> examResult = new HashMap<>();
                examResult.put("examId",examScoreDto.getExamId());
                examResult.put("examName",examScoreDto.getExamName());
                examResults.add(examResult);
            }
        }
        return examResults;
    }

    /**
     * Each rate is worked out on its own against the exam's full marks. It makes three sets of
     * calls, and each one reads the subjects and the student rows again.
     */
    public ExamGradeAnalysisDto getGradeAnalysis(ExamMiddleSchoolParam param) {
        ExamGradeAnalysisDto examGradeAnalysisDto = new ExamGradeAnalysisDto();
        long examId = param.getExamId();
        long schoolId = param.getSchoolId();
        // High and pass rates count students at or above their cutoff (type 0), and the low rate
        // counts those at or below it (type 1).
        examGradeAnalysisDto.setHighRate(getScoreRateByScore(examId,schoolId,2,param.getHighScoreRate(),0));
        examGradeAnalysisDto.setPassRate(getScoreRateByScore(examId,schoolId,2,param.getPassScoreRate(),0));
        examGradeAnalysisDto.setLowRate(getScoreRateByScore(examId,schoolId,2,param.getLowScoreRate(),1));
        return examGradeAnalysisDto;
    }

    /**
     * Turns the rate into a cutoff score, counts the school's students on the matching side of it,
     * and passes count divided by students to RateUtil.
     */
    public Double getScoreRateByScore(long examId,long schoolId,int subjectCategoryType,String rate, int type) {
        double totalScore = getTotalScore(examId);
        Map<String,Double> allCount = getStudentAndScore(examId,schoolId,subjectCategoryType);
        Map<String, Double> onlineStudent = getOnlineStudentAndScore(totalScore,rate,allCount,type);
        // When no student matches, 0 is passed. This also covers a school with no students, where
        // dividing by the empty map's size would otherwise happen.
        return RateUtil.getHundred2UnitRate(onlineStudent.size()==0?0:(double) onlineStudent.size() / allCount.size());
    }

    @Override
    public double getTotalScore(long examId) {
        // Full marks of the exam are the sum of every subject's score. With no subjects this
        // returns 0.
        List<ExamSubjectDto> examSubjectDtos = examSubjectBaseService.listByExamId(examId);
        double totalScore = examSubjectDtos.stream().mapToDouble(ExamSubjectDto::getScore).sum();
        return totalScore;
    }

    @Override
    public Map <String,Double> getStudentAndScore(long examId,long schoolId,int subjectCategoryType) {
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setExamId(examId);
        examScoreSearchParam.setSchoolId(schoolId);
        examScoreSearchParam.setSubjectCategoryType(subjectCategoryType);
        List<ExamScoreDto> examScoreDtos = examScoreBaseService.getExamStudentList(examScoreSearchParam);
        // One total per student number for the given school and category type.
        Map<String, Double> allCount = examScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getStudentNumber, Collectors.summingDouble(ExamScoreDto::getTotalScore)));
        return allCount;
    }

    @Override
    public Map <String,Double> getOnlineStudentAndScore(double totalScore,String rate,Map<String,Double> allCount, int type) {
        // rate is a percentage given as text. A total of 450 with rate "60" gives a cutoff of 270.
        // Text that is not a number throws NumberFormatException.
        double score = (totalScore * (Double.parseDouble(rate) / 100));
        Map<String, Double> onlineStudent = new HashMap<>();
        // Both comparisons include the cutoff, so a student at exactly 270 counts for both the
        // high and the low side. Any type other than 0 or 1 returns an empty map.
        if(type == 0) {
            allCount.entrySet().stream().filter(p -> p.getValue() >= score).forEachOrdered(e -> {
                Double d = onlineStudent.put(e.getKey(), e.getValue());
            });
        }else if(type == 1){
            allCount.entrySet().stream().filter(p -> p.getValue() <= score).forEachOrdered(e -> {
                Double d = onlineStudent.put(e.getKey(), e.getValue());
            });
        }
        return onlineStudent;
    }

    /**
     * Builds one result per class. The first pass counts students whose overall total is in the
     * top rate percent, and up to nine later passes add one column per subject id, 1 to 9.
     */
    public List<RateAnalysisDto> getRateStatistics(String examId,String schoolId,String rate){
        List<Map<String, Object>> classIds  = examScoreBaseService.getClassIdsByExamId(Long.parseLong(examId),Long.parseLong(schoolId));
        List<ExamScoreDto> allStudentScore = examScoreBaseService.getAllStudentScore(Long.parseLong(examId),Long.parseLong(schoolId));
        // getClassSum reads the cutoff by rank position, so each list must be sorted by score from
        // high to low before it is passed in.
        allStudentScore = allStudentScore.stream().sorted(Comparator.comparing(ExamScoreDto :: getStudentTotalScore).reversed()).collect(Collectors.toList());
        // The total-score pass runs first because it creates the per-class entries that the
        // subject passes later look up by class name.
        List<RateAnalysisDto> classSum = getClassSum(classIds, null,allStudentScore, Double.parseDouble(rate), 1, new ArrayList<>());
        for (int i = 0; i < 9; i++) {
            int subjectId = i + 1;
            List<ExamScoreDto> studentTotalScore = examScoreBaseService.getStudentTotalScore(Long.parseLong(examId),Long.parseLong(schoolId),subjectId);
            // Subjects with no score rows get no column. Skipping them also keeps an empty list
            // away from the subject pass, which reads by rank.
            if(!CollectionUtils.isEmpty(studentTotalScore)) {
                studentTotalScore = studentTotalScore.stream().sorted(Comparator.comparing(ExamScoreDto::getTotalScore).reversed()).collect(Collectors.toList());
                classSum = getClassSum(classIds, subjectId, studentTotalScore, Double.parseDouble(rate), 2, classSum);
            }
        }
        return classSum;
    }

    /**
     * Maps stored lines with sorts 1 to 7 to the seven rate fields as text, in the order A+, A,
     * B+, B, high, pass, low. Other sorts are ignored, and a later line with a repeated sort
     * overwrites an earlier one.
     */
    public ExamMiddleSchoolParam getSetScoreRate(long examId){
        ExamMiddleSchoolParam param = new ExamMiddleSchoolParam();
        List<ExamScoreLineDto> byExamId = examScoreLineBaseService.getByExamId(examId);
        for (ExamScoreLineDto examScoreLineDto : byExamId) {
            // continue inside this switch moves on to the next line of the loop. It has the same
            // effect as break here, because nothing follows the switch.
            switch (examScoreLineDto.getSort()) {
                case 1:
                    param.setRateAPlus(examScoreLineDto.getPercentage()+"");
                    continue;
                case 2:
                    param.setRateA(examScoreLineDto.getPercentage()+"");
                    continue;
                case 3:
                    param.setRateBPlus(examScoreLineDto.getPercentage()+"");
                    continue;
                case 4:
                    param.setRateB(examScoreLineDto.getPercentage()+"");
                    continue;
                case 5:
                    param.setHighScoreRate(examScoreLineDto.getPercentage()+"");
                    continue;
                case 6:
                    param.setPassScoreRate(examScoreLineDto.getPercentage()+"");
                    continue;
                case 7:
                    param.setLowScoreRate(examScoreLineDto.getPercentage()+"");
                    continue;
                default:
                    continue;
            }
        }
        return param;
    }

    /**
     * Type 1 creates one entry per class with a sat count and a total-score count and adds it to
     * classesNums. Any other type adds a column for the subject to the entries that already exist.
     * The list passed in is changed in place and also returned.
     */
    private List<RateAnalysisDto> getClassSum(List<Map<String, Object>> classIds, Integer subjectId, List<ExamScoreDto> studentScoreList, Double rate, Integer type,List<RateAnalysisDto> classesNums) {
        int size = studentScoreList.size();
        // One-based rank of the cutoff, rounded up. For example, 45 students at rate 30 gives
        // ceil(13.5) = 14. Rate must not exceed 100, or the get below falls outside the list;
        // a rank of zero (an empty list) counts no student at or above the cutoff.
        int realSort = (int) Math.ceil(size * (rate / 100));//从1开始的排位
        List<ExamScoreDto> newStudentScoreList = new ArrayList<>();
        if(type.intValue()==1) {
            // Counts every student in each class, which is the number who sat the exam.
            Map<String, Long> classMap = studentScoreList.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassName, Collectors.counting()));
            double totalScoreLine = realSort <= 0 ? Double.POSITIVE_INFINITY : studentScoreList.get(realSort-1).getStudentTotalScore();
            // Uses >= against the score at the cutoff rank, so ties are kept. If ranks 14 and 15
            // share that score, 15 students are counted, not 14.
            newStudentScoreList = studentScoreList.stream().filter(p -> p.getStudentTotalScore() >= totalScoreLine).collect(Collectors.toList());
            Map<String, Long> passMap = newStudentScoreList.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassName, Collectors.counting()));
            // Classes are taken from classIds, not from the scores, so a class with no scored
            // students still gets an entry with zeros.
            for (Map<String, Object> classes : classIds) {
                RateAnalysisDto rateAnalysisDto = new RateAnalysisDto();
                rateAnalysisDto.setClassName(classes.get("className") + "");
                List<RateDataAnalysisDto> rateDataAnalysisDtos = new ArrayList<>();
                RateDataAnalysisDto rateDataAnalysisDto = new RateDataAnalysisDto();
                rateDataAnalysisDto.setName("实考人数");
                rateDataAnalysisDto.setSum(classMap.get(rateAnalysisDto.getClassName())==null?0:classMap.get(rateAnalysisDto.getClassName()));
                rateDataAnalysisDtos.add(rateDataAnalysisDto);
                RateDataAnalysisDto passRateDataAnalysisDto = new RateDataAnalysisDto();
                passRateDataAnalysisDto.setName("总分");
                // A class with no student above the cutoff gets 0 rather than a missing value.
                passRateDataAnalysisDto.setSum(passMap.get(classes.get("className")+"")==null?0:passMap.get(classes.get("className")+""));
                rateDataAnalysisDtos.add(passRateDataAnalysisDto);
                rateAnalysisDto.setAnalysisDatas(rateDataAnalysisDtos);
                classesNums.add(rateAnalysisDto);
            }
        }else{
            // Unlike the total-score branch, a rank of zero is not mapped to an empty cutoff. This
            // branch therefore needs a rate above 0 and a non-empty list; the caller skips empty
            // lists.
            double subjectScoreLine =  studentScoreList.get(realSort-1).getTotalScore();
            newStudentScoreList = studentScoreList.stream().filter(p -> p.getTotalScore() >= subjectScoreLine).collect(Collectors.toList());
            for (Map<String, Object> classes : classIds) {
                // Matches the entry by class name text. get(0) throws if the total-score pass did
                // not create an entry for this class.
                List<RateAnalysisDto> rateAnalysisDtof = classesNums.stream().filter(p -> p.getClassName().equals(classes.get("className") + "")).collect(Collectors.toList());
                RateAnalysisDto rateAnalysisDto = rateAnalysisDtof.get(0);
                List<RateDataAnalysisDto> rateDataAnalysisDtos = rateAnalysisDto.getAnalysisDatas();
                RateDataAnalysisDto rateDataAnalysisDto = new RateDataAnalysisDto();
                // The column takes the subject's name from the term subject cache.
                rateDataAnalysisDto.setName(termSubjectCacheService.getSubject(subjectId).getName());
                Map<String, Long> passMap = newStudentScoreList.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassName, Collectors.counting()));
                rateDataAnalysisDto.setSum(passMap.get(classes.get("className")+"")==null?0:passMap.get(classes.get("className")+""));
                rateDataAnalysisDtos.add(rateDataAnalysisDto);
                rateAnalysisDto.setAnalysisDatas(rateDataAnalysisDtos);
            }
        }
        return classesNums;
    }

}
