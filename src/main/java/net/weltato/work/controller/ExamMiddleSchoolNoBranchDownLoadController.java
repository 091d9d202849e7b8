/*
 * Streams an Excel workbook for one exam at one school, built from a template and filled with five
 * sheets of statistics. A GET request reaches download, which checks the exam and school ids, sets
 * attachment headers named after the exam id, then calls createFile. createFile opens the template
 * and walks sheet indexes 0 to 4, sending each through fillData to one sheetN method. Each sheetN
 * queries the report services, shapes the results into a map or a list of DTOs, and writes it
 * through the one shared ExcelWriter; sheet 3 writes a built table, while the others fill template
 * placeholders. A failing sheet is logged and skipped so the rest are still written, and the
 * writer is finished last, which completes the response body.
 */
package net.weltato.work.controller;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.WriteTable;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.weltato.report.dto.ClassSubjectAnalyseBizDto;
import net.weltato.report.dto.ExamMiddleSchoolDetailDto;
import net.weltato.report.dto.ExamScoreAvgDto;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.ExamTotalScoreAnalysisDto;
import net.weltato.report.dto.RateAnalysisDto;
import net.weltato.report.dto.RateDataAnalysisDto;
import net.weltato.report.dto.RateStatisticalDto;
import net.weltato.report.dto.SubjectStepSizeBizDto;
import net.weltato.report.enums.ExamScoreLineGradeEnum;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.report.service.ExamDataAnalyseService;
import net.weltato.report.service.IExamMiddleSchoolService;
import net.weltato.report.service.IExamScoreBizService;
import net.weltato.report.service.IExamScoreLineBizService;
import net.weltato.work.controller.param.ExamMiddleSchoolNoBranchDownLoadParam;
import net.weltato.work.service.AbstractWorkTemplateService;

import org.reflections.util.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StopWatch;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/exam/middleSchool/noBranch/downLoad")
public class ExamMiddleSchoolNoBranchDownLoadController {
    private static final Logger log = LoggerFactory.getLogger(ExamMiddleSchoolNoBranchDownLoadController.class);

    /**
     * Resolves the on-disk path of the workbook template from the incoming request; createFile
     * needs it before any sheet can be written.
     */
    @Autowired
    AbstractWorkTemplateService abstractWorkTemplateService;

    /**
     * Supplies the whole-exam figures for sheet 0, the average-score ranking for sheet 2 and the
     * per-subject total-score analysis for sheet 4.
     */
    @Autowired
    IExamMiddleSchoolService examMiddleSchoolService;

    /**
     * Lists the exam's subjects and gives per-class step-size counts per subject; sheets 3 and 4
     * both start from its subject list.
     */
    @Autowired
    IExamScoreBizService examScoreBizService;

    /**
     * Returns the exam's score lines, whose sort and percentage drive sheet 0's rate parameters
     * and sheet 1's loop.
     */
    @Autowired
    IExamScoreLineBizService examScoreLineBizService;

    /**
     * Produces per-class rate statistics for one score-line percentage, which sheet 1 turns into
     * rows plus a total row.
     */
    @Autowired
    ExamDataAnalyseService examDataAnalyseService;


    /**
     * Writes the whole workbook into the response body; nothing is returned because the body is
     * the file itself.
     */
    @GetMapping("/excel")
    public void download(HttpServletRequest request, HttpServletResponse response, ExamMiddleSchoolNoBranchDownLoadParam param){
        log.info("ExamMiddleSchoolNoBranchDownLoadController download start...param:{}",param);
        // The validation call sits inside the try, so a missing id is also caught below and
        // reaches the client as the generic download-failure error, not as the specific
        // missing-parameter message.
        try {
            this.validateParam(param);
            // 这里URLEncoder.encode可以防止汉字乱码
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("utf-8");
            // URLEncoder turns spaces into "+", but the RFC 5987 filename* form decodes only
            // percent escapes, so "+" is rewritten as %20. For example, exam id 1024 gives the
            // header value filename*=utf-8''1024.xlsx.
            String fileName = URLEncoder.encode(param.getExamId()+"", "UTF-8").replaceAll("\\+", "%20");

            // Headers must be set here, before createFile writes to the output stream, because
            // once body bytes are flushed the response is committed and later header changes are
            // ignored.
            response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName +".xlsx");
            this.createFile(request,response,param);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("下载统计文件失败");
            // Every failure in validation, template lookup or writing ends up wrapped in this one
            // business exception with a fixed message; the original cause is only printed and
            // logged.
            throw ExceptionUtil.bEx("下载统计文件失败");
        }
    }

    /**
     * Rejects a zero exam id or school id; both ids later key every service query and the examId
     * also names the download.
     */
    private void validateParam(ExamMiddleSchoolNoBranchDownLoadParam param){
        if (param.getExamId() == 0){
            throw ExceptionUtil.bEx("参数缺失:examId");
        }
        if (param.getSchoolId() == 0){
            throw ExceptionUtil.bEx("参数缺失:schoolId");
        }
    }

    /**
     * Fills the template sheet by sheet into the response stream. If the resolved template path is
     * empty the method does nothing, leaving a response that has headers but no workbook body.
     */
    private void createFile(HttpServletRequest request, HttpServletResponse response, ExamMiddleSchoolNoBranchDownLoadParam param){
        String templatePath = abstractWorkTemplateService.getTemplatePath(request,"statistical_middleschool_no_branch_summary.xlsx");
        log.info("获得校端不分文理的统计模板");
        log.info("模板路径：{}",templatePath);
        if (!Utils.isEmpty(templatePath)){
            File tempFile = new File(templatePath);
            boolean exists = tempFile.exists();
            log.info("考试数据看板下载模板存在：{}",exists);
            ExcelWriter writer = null;
            // A missing template file is an error, not a silent skip, so the client gets a failure
            // instead of an empty attachment.
            if (!exists) {
                log.error("模板文件不存在");
                throw ExceptionUtil.bEx("模板文件不存在");
            }
            try {
                // autoCloseStream makes writer.finish close the response output stream as well, so
                // finish must be the last thing done with the response.
                writer = EasyExcel.write(response.getOutputStream())
                        .autoCloseStream(Boolean.TRUE).withTemplate(tempFile).build();

                StopWatch sw = new StopWatch("开始生成excel中的Sheet页");
                // Must match the number of cases in fillData and the number of sheets in the
                // template; index i is both the template sheet number and the case chosen.
                int sheetNumber = 5;
                for (int i = 0; i < sheetNumber; i++) {
                    WriteSheet sheet = EasyExcel.writerSheet(i).build();
                    // Each sheet is timed as its own StopWatch task, named by its index, so the
                    // summary logged after the loop shows where the export spent its time.
                    sw.start("索引为" + i + "的sheet页");
                    try {
                        // A sheet that throws, including the sheetN methods' own exceptions for
                        // missing score lines or subjects, is only logged; that template sheet
                        // keeps its unfilled placeholders and the loop moves on.
                        this.fillData(i, param, writer, sheet);
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error("索引为" + i + "的sheet页查询数据出错！");
                    }
                    // stop sits outside the inner try so that every start is paired with a stop
                    // even when the sheet failed; an unpaired start would make the next
                    // iteration's start throw because a task would still be running.
                    sw.stop();
                }
                log.info(sw.prettyPrint());
            } catch (IOException e) {
                e.printStackTrace();
                throw ExceptionUtil.bEx("模板文件获取失败");
            } finally {
                if (writer != null) {
                    // finish flushes the workbook to the stream and, because of autoCloseStream,
                    // closes it; it runs in finally so a partly filled workbook is still sent.
                    writer.finish();
                }
            }
        }

    }

    /**
     * Maps a sheet index to the method that fills that sheet; an index outside 0 to 4 matches no
     * case and writes nothing.
     */
    private void fillData(int index, ExamMiddleSchoolNoBranchDownLoadParam param, ExcelWriter writer, WriteSheet sheet) {
        switch (index) {
            case 0: {
                this.sheet0(param, writer, sheet);
                break;
            }
            case 1: {
                this.sheet1(param, writer, sheet);
                break;
            }
            case 2: {
                this.sheet2(param, writer, sheet);
                break;
            }
            case 3: {
                this.sheet3(param, writer, sheet);
                break;
            }
            case 4: {
                this.sheet4(param, writer, sheet);
                break;
            }
        }
    }

    /**
     * Fills the first sheet with single-value placeholders: head counts per grade band for the
     * whole exam at this school.
     */
    private void sheet0(ExamMiddleSchoolNoBranchDownLoadParam param, ExcelWriter writer, WriteSheet sheet){

        log.info("ExamMiddleSchoolNoBranchDownLoadController sheet0 begin ...");
        Map<String, String> resultMap = new HashMap<>();

        ExamMiddleSchoolParam examMiddleSchoolParam = new ExamMiddleSchoolParam();
        examMiddleSchoolParam.setSchoolId(param.getSchoolId());
        examMiddleSchoolParam.setExamId(param.getExamId());
        List<ExamScoreLineDto> examScoreLineDtos = examScoreLineBizService.getByExamId(param.getExamId());
        // With no score lines for the exam there are no rate thresholds to query with, so the
        // sheet is refused with an exception rather than filled with empty values.
        if (!Util.isEmpty(examScoreLineDtos) && examScoreLineDtos.size() != 0){
            // Each score line is matched by its sort, turned into a string, against the enum keys,
            // and its percentage goes into the matching rate field of the query parameter. A line
            // whose sort matches no key is ignored, and if two lines share a sort the later one
            // wins.
            examScoreLineDtos.stream().forEach(p -> {
                if (ExamScoreLineGradeEnum.A_ABOVE.key().equals(String.valueOf(p.getSort()))){
                    examMiddleSchoolParam.setRateAPlus(String.valueOf(p.getPercentage()));
                }else if (ExamScoreLineGradeEnum.A_A_ABOVE.key().equals(String.valueOf(p.getSort()))){
                    examMiddleSchoolParam.setRateA(String.valueOf(p.getPercentage()));
                }else if (ExamScoreLineGradeEnum.B_ABOVE.key().equals(String.valueOf(p.getSort()))){
                    examMiddleSchoolParam.setRateBPlus(String.valueOf(p.getPercentage()));
                }else if (ExamScoreLineGradeEnum.B_B_ABOVE.key().equals(String.valueOf(p.getSort()))){
                    examMiddleSchoolParam.setRateB(String.valueOf(p.getPercentage()));
                }else if (ExamScoreLineGradeEnum.HIGH_SCORE_RATE.key().equals(String.valueOf(p.getSort()))){
                    examMiddleSchoolParam.setHighScoreRate(String.valueOf(p.getPercentage()));
                }else if (ExamScoreLineGradeEnum.PASS_SCORE_RATE.key().equals(String.valueOf(p.getSort()))){
                    examMiddleSchoolParam.setPassScoreRate(String.valueOf(p.getPercentage()));
                }else if (ExamScoreLineGradeEnum.LOW_SCORE_RATE.key().equals(String.valueOf(p.getSort()))){
                    examMiddleSchoolParam.setLowScoreRate(String.valueOf(p.getPercentage()));
                }
            });

            // The query runs only after all rate fields are set, because the counts it returns
            // depend on those percentages.
            ExamMiddleSchoolDetailDto examMiddleSchoolDetailDto = examMiddleSchoolService.qryExamWholeAnalyse(examMiddleSchoolParam);
            if (examMiddleSchoolDetailDto != null){
                // The keys are the placeholder names in the template's first sheet; a key missing
                // from the map leaves its placeholder empty.
                resultMap.put("people_num",String.valueOf(examMiddleSchoolDetailDto.getPeopleNum()));
                resultMap.put("high_score_num",String.valueOf(examMiddleSchoolDetailDto.getHighScoreNum()));
                resultMap.put("num_a_plus",String.valueOf(examMiddleSchoolDetailDto.getNumAPlus()));
                resultMap.put("num_a",String.valueOf(examMiddleSchoolDetailDto.getNumA()));
                resultMap.put("num_b_plus",String.valueOf(examMiddleSchoolDetailDto.getNumBPlus()));
                resultMap.put("num_b",String.valueOf(examMiddleSchoolDetailDto.getNumB()));
            }else{
                log.info("ExamMiddleSchoolNoBranchDownLoadController---sheet0查询数据为0");
            }

            // When the query returned null the map is still empty here, so this fill clears the
            // placeholders instead of leaving the sheet untouched.
            writer.fill(resultMap,sheet);
        }else {
            throw ExceptionUtil.bEx("ExamMiddleSchoolNoBranchDownLoadController sheet0 examScoreLineDtos is null,examId:"
                    + param.getExamId());
        }


    }

    /**
     * Builds the rate-statistics table: for each score line, one row per class plus a "合计" total
     * row, each holding head counts for the total score and each subject.
     */
    private void sheet1(ExamMiddleSchoolNoBranchDownLoadParam param, ExcelWriter writer, WriteSheet sheet){
        log.info("ExamMiddleSchoolNoBranchDownLoadController sheet1 begin ...");
        List<ExamScoreLineDto> examScoreLineDtos = examScoreLineBizService.getByExamId(param.getExamId());
        if (!Util.isEmpty(examScoreLineDtos) && examScoreLineDtos.size() != 0){
            List<RateStatisticalDto> rateStatisticalDtos = new ArrayList<>();
            // Only score lines whose sort is below 5 get rows; each one triggers its own rate
            // query using that line's percentage.
            examScoreLineDtos.stream().filter(p -> p.getSort() < 5).forEach(p -> {
                List<RateAnalysisDto> rateAnalysisDtos = examDataAnalyseService.getRateStatistics(String.valueOf(param.getExamId()), String.valueOf(param.getSchoolId()), String.valueOf(p.getPercentage()));
                if (!Util.isEmpty(rateAnalysisDtos) && rateAnalysisDtos.size() > 0){
                    // The total row starts with empty fields and gathers each class's values as
                    // they are read, so it is added only after all class rows of the same score
                    // line.
                    RateStatisticalDto totalRateStatisticalDto = new RateStatisticalDto();
                    totalRateStatisticalDto.setPercentage(p.getScoreLineName());
                    totalRateStatisticalDto.setClassName("合计");
                    // Rows come out grouped by score line, each group listing its classes in
                    // service order and ending with the total row, which is the order the
                    // template's list fill lays them out.
                    rateAnalysisDtos.stream().forEach(r -> {
                        RateStatisticalDto rateStatisticalDto = new RateStatisticalDto();
                        rateStatisticalDto.setPercentage(p.getScoreLineName());
                        rateStatisticalDto.setClassName(r.getClassName());
                        List<RateDataAnalysisDto> analysisDatas = r.getAnalysisDatas();
                        analysisDatas.stream().forEach(d -> {
                            if ("实考人数".equals(d.getName())){
                                // A null or empty sum becomes an empty cell for the class, while
                                // the total falls back to its current value.
                                rateStatisticalDto.setPeopleNum((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getPeopleNum())){
                                    totalRateStatisticalDto.setPeopleNum((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    // Totals are kept as strings, so each new sum is added to the
                                    // running total parsed back with Long.valueOf. Example:
                                    // classes reporting 45 and 38 take the total from "" to "45"
                                    // and then to "83"; a class with no sum leaves "83" unchanged.
                                    totalRateStatisticalDto.setPeopleNum((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getPeopleNum():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getPeopleNum())));
                                }
                            }else if ("总分".equals(d.getName())){
                                rateStatisticalDto.setTotal((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getTotal())){
                                    totalRateStatisticalDto.setTotal((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setTotal((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getTotal():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getTotal())));
                                }
                            }else if (ExamSubjectEnum.CHINESE.value().equals(d.getName())){
                                rateStatisticalDto.setChiness((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getChiness())){
                                    totalRateStatisticalDto.setChiness((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setChiness((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getChiness():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getChiness())));
                                }
                            }else if (ExamSubjectEnum.MATH.value().equals(d.getName())){
                                rateStatisticalDto.setMath((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getMath())){
                                    totalRateStatisticalDto.setMath((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setMath((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getMath():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getMath())));
                                }
                            }else if (ExamSubjectEnum.ENGLISH.value().equals(d.getName())){
                                rateStatisticalDto.setEnglish((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getEnglish())){
                                    totalRateStatisticalDto.setEnglish((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setEnglish((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getEnglish():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getEnglish())));
                                }
                            }else if (ExamSubjectEnum.PHYSICS.value().equals(d.getName())){
                                rateStatisticalDto.setPhysics((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getPhysics())){
                                    totalRateStatisticalDto.setPhysics((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setPhysics((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getPhysics():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getPhysics())));
                                }
                            }else if (ExamSubjectEnum.CHEMISTRY.value().equals(d.getName())){
                                rateStatisticalDto.setChemistry((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getChemistry())){
                                    totalRateStatisticalDto.setChemistry((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setChemistry((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getChemistry():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getChemistry())));
                                }
                            }else if (ExamSubjectEnum.BIOLOGY.value().equals(d.getName())){
                                rateStatisticalDto.setBiology((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getBiology())){
                                    totalRateStatisticalDto.setBiology((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setBiology((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getBiology():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getBiology())));
                                }
                            }else if (ExamSubjectEnum.POLITICS.value().equals(d.getName())){
                                rateStatisticalDto.setPolitics((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getPolitics())){
                                    totalRateStatisticalDto.setPolitics((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setPolitics((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getPolitics():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getPolitics())));
                                }
                            }else if (ExamSubjectEnum.HISTORY.value().equals(d.getName())){
                                rateStatisticalDto.setHistory((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getHistory())){
                                    totalRateStatisticalDto.setHistory((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setHistory((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getHistory():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getHistory())));
                                }
                            }else if (ExamSubjectEnum.GEOGRAPHY.value().equals(d.getName())){
                                rateStatisticalDto.setGeography((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                if (Util.isEmpty(totalRateStatisticalDto.getGeography())){
                                    totalRateStatisticalDto.setGeography((Util.isEmpty(d.getSum()))?"":d.getSum().toString());
                                }else{
                                    totalRateStatisticalDto.setGeography((Util.isEmpty(d.getSum()))?totalRateStatisticalDto.getGeography():String.valueOf(d.getSum()+Long.valueOf(totalRateStatisticalDto.getGeography())));
                                }
                            }
                        });
                        rateStatisticalDtos.add(rateStatisticalDto);
                    });
                    // Added even if every class lacked data, in which case the total row carries
                    // only its score-line name and "合计".
                    rateStatisticalDtos.add(totalRateStatisticalDto);
                }
            });
            if (Util.isEmpty(rateStatisticalDtos)){
                log.info("ExamMiddleSchoolNoBranchDownLoadController---sheet1查询数据为0");
            }
            // An empty list is still passed to fill, which leaves the template's list row without
            // data rather than skipping the sheet.
            writer.fill(rateStatisticalDtos,sheet);
        }else{
            throw ExceptionUtil.bEx("ExamMiddleSchoolNoBranchDownLoadController sheet1 examScoreLineDtos is null,examId:"
                   + param.getExamId());
        }
    }

    /**
     * Fills the third sheet with the average-score ranking returned by the middle-school service
     * for this exam and school, with query type 2.
     */
    private void sheet2(ExamMiddleSchoolNoBranchDownLoadParam param, ExcelWriter writer, WriteSheet sheet){
        log.info("ExamMiddleSchoolNoBranchDownLoadController sheet2 begin ...");
        List<ExamScoreAvgDto> resultList = new ArrayList<>();
        ExamMiddleSchoolParam examMiddleSchoolParam = new ExamMiddleSchoolParam();
        examMiddleSchoolParam.setExamId(param.getExamId());
        examMiddleSchoolParam.setSchoolId(param.getSchoolId());
        examMiddleSchoolParam.setQueryType(2);
        List<ExamScoreAvgDto> examScoreAvgDtos = examMiddleSchoolService.getAverageScoreRunk(examMiddleSchoolParam);
        // A null result is replaced by the empty list so fill always gets a non-null collection.
        if (examScoreAvgDtos != null ){
            resultList.addAll(examScoreAvgDtos);
        }else{
            log.info("ExamMiddleSchoolNoBranchDownLoadController---sheet2查询数据为0");
        }
        writer.fill(resultList,sheet);
    }

    /**
     * Builds the score-band distribution sheet as a freshly written table, one row per subject and
     * class, not through template placeholders.
     */
    private void sheet3(ExamMiddleSchoolNoBranchDownLoadParam param, ExcelWriter writer, WriteSheet sheet){
        log.info("ExamMiddleSchoolNoBranchDownLoadController sheet3 begin ...");
        ExamScoreSearchParam searchParam = new ExamScoreSearchParam();
        searchParam.setExamId(param.getExamId());
        searchParam.setSchoolId(param.getSchoolId());

        List<ExamSubjectDto> subjects = examScoreBizService.getSubjects(searchParam);
        if (!Util.isEmpty(subjects) && subjects.size() != 0){
            Map<String, List<ClassSubjectAnalyseBizDto>> resultMap = new HashMap<>();
            subjects.stream().forEach(p -> {
                // The one search parameter object is reused and its subject id is overwritten
                // before each query, so the queries must run one after another as they do here.
                // The id goes through String.valueOf and parseInt to become an int, so a value
                // that is not a whole number would throw.
                searchParam.setSubjectId(Integer.parseInt(String.valueOf(p.getSubjectId())));
                List<ClassSubjectAnalyseBizDto> classSubjectAnalyseBizDtos = examScoreBizService.classSubjectAnalyze(searchParam);
                if (!Util.isEmpty(classSubjectAnalyseBizDtos) && classSubjectAnalyseBizDtos.size() > 0){
                    // Subjects with no class data are left out of the map, so they produce no
                    // rows.
                    resultMap.put(p.getSubjectName(), classSubjectAnalyseBizDtos);
                }
            });
            if (resultMap.size() > 0){
                WriteTable table = new WriteTable();
                List<List<String>> headTitles = new ArrayList<>();
                List<List<String>> rows = new ArrayList<>();

                // The header is taken from the first class of the first subject in the subject
                // list, so it only lines up with every row when all subjects and classes report
                // the same step-size bands in the same order.
                List<ClassSubjectAnalyseBizDto> subjectList = resultMap.get(subjects.get(0).getSubjectName());
                ClassSubjectAnalyseBizDto classSubjectAnalyseBizDto = subjectList.get(0);
                List<SubjectStepSizeBizDto> subjectStepSizeBizDtos = classSubjectAnalyseBizDto.getAnalysis();
                if (!Util.isEmpty(subjectStepSizeBizDtos) && subjectStepSizeBizDtos.size() > 0){
                    // Each inner list is one column header: "学科", then "班级", then one column per
                    // band. Example: bands named 0-60 and 60-80 give four columns.
                    List<String> headTitle1 = new ArrayList<>();
                    List<String> headTitle2 = new ArrayList<>();
                    headTitle1.add("学科");
                    headTitles.add(headTitle1);
                    headTitle2.add("班级");
                    headTitles.add(headTitle2);
                    for (SubjectStepSizeBizDto s : subjectStepSizeBizDtos){
                        List<String> headTitle = new ArrayList<>();
                        headTitle.add(s.getStepSizeName());
                        headTitles.add(headTitle);
                    }
                }

                table.setHead(headTitles);

                // Rows are emitted in HashMap iteration order of subject names, so subjects need
                // not appear in the order getSubjects returned them.
                resultMap.entrySet().stream().forEach(p ->{
                    List<ClassSubjectAnalyseBizDto> classSubjectAnalyseBizDtos = p.getValue();
                    for (ClassSubjectAnalyseBizDto c : classSubjectAnalyseBizDtos){
                        List<SubjectStepSizeBizDto> analysis = c.getAnalysis();

                        // Each row holds the subject name, the class name, then the student count
                        // for each band in the class's own analysis order, for example 数学, 1班, 12,
                        // 20.
                        List<String> row = new ArrayList<>();
                        row.add(p.getKey());
                        row.add(c.getClassName());

                        for (SubjectStepSizeBizDto s : analysis){
                            row.add(String.valueOf(s.getStudentNum()));
                        }
                        rows.add(row);
                    }
                });

                if (Util.isEmpty(rows)){
                    log.info("ExamMiddleSchoolNoBranchDownLoadController---sheet3查数据为0");
                }
                // write, unlike the fill calls in the other sheets, appends rows under the given
                // table head instead of replacing placeholders.
                writer.write(rows,sheet,table);

            }else {
                log.info("ExamMiddleSchoolNoBranchDownLoadController---sheet3查数据为0");
            }

        }else{
            // Without subjects there are neither columns nor rows to build, so the sheet is
            // refused; createFile logs it and moves on.
            throw ExceptionUtil.bEx("ExamMiddleSchoolNoBranchDownLoadController sheet3 subjects is null,examId:"
                    + param.getExamId() + "schoolId:" + param.getSchoolId());
        }
    }

    /**
     * Fills the fifth sheet with the total-score analysis of every subject in turn, all gathered
     * into one list for a single fill.
     */
    private void sheet4(ExamMiddleSchoolNoBranchDownLoadParam param, ExcelWriter writer, WriteSheet sheet){
        log.info("ExamMiddleSchoolNoBranchDownLoadController sheet4 begin ...");
        List<ExamTotalScoreAnalysisDto> resultList = new ArrayList<>();
        ExamMiddleSchoolParam examMiddleSchoolParam = new ExamMiddleSchoolParam();
        // The middle-school query parameter is given the exam id here and, inside the loop, the
        // current subject id; the school id is used only for the subject lookup.
        examMiddleSchoolParam.setExamId(param.getExamId());

        ExamScoreSearchParam searchParam = new ExamScoreSearchParam();
        searchParam.setExamId(param.getExamId());
        searchParam.setSchoolId(param.getSchoolId());

        List<ExamSubjectDto> subjects = examScoreBizService.getSubjects(searchParam);
        if (!Util.isEmpty(subjects) && subjects.size() != 0){
            subjects.stream().forEach(p -> {
                // As in sheet 3, one parameter object is mutated per subject before each query, so
                // the results depend on these queries running in order.
                examMiddleSchoolParam.setSubjectId(Integer.parseInt(String.valueOf(p.getSubjectId())));
                List<ExamTotalScoreAnalysisDto> totalScoreAnalysis = examMiddleSchoolService.getTotalScoreAnalysis(examMiddleSchoolParam);
                if (!Util.isEmpty(totalScoreAnalysis) && totalScoreAnalysis.size() > 0){
                    // Results are appended subject by subject, so the filled rows are grouped by
                    // subject in the order getSubjects returned them.
                    resultList.addAll(totalScoreAnalysis);
                }
            });

            if (Util.isEmpty(resultList)){
                log.info("ExamMiddleSchoolNoBranchDownLoadController---sheet4查数据为0");
            }
            // Filled even when every subject returned nothing, leaving the template's list row
            // empty.
            writer.fill(resultList,sheet);
        }else{
            throw ExceptionUtil.bEx("ExamMiddleSchoolNoBranchDownLoadController sheet4 subjects is null,examId:"
                    + param.getExamId() + ",schoolId:" + param.getSchoolId());
        }
    }
}
