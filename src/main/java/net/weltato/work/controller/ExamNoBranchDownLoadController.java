/*
 * Builds an Excel workbook for one school from a ten-sheet template and streams it as the response
 * to GET /exam/noBranch/downLoad/excel. download checks the ids and sets the attachment headers.
 * createFile opens the template with EasyExcel on the response stream, and fillData sends each
 * sheet index from 0 to 9 to a method that runs one service query and fills that sheet with either
 * a key-value map or a list of rows. Every query uses SubjectCategoryTypeEnum.N, and sheets 2/3
 * and 6/7 share one method each, differing only in exam id or score line code. A sheet whose query
 * throws is logged and left unfilled while the remaining sheets still run.
 */
package net.weltato.work.controller;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.weltato.report.dto.ExamDataDetailDto;
import net.weltato.report.dto.ExamSchoolAnalysisDto;
import net.weltato.report.dto.ExamScoreAvgDto;
import net.weltato.report.dto.ExamScoreDataDetailDto;
import net.weltato.report.dto.MaxSubjectScoreDto;
import net.weltato.report.dto.SubjectDetailDto;
import net.weltato.report.enums.ExamScoreLineNameEnum;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.report.enums.SubjectCategoryEnum;
import net.weltato.report.enums.SubjectCategoryTypeEnum;
import net.weltato.report.param.ExamDataBaseParam;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.report.service.IExamDataAnalyseService;
import net.weltato.report.service.IExamScoreBizService;
import net.weltato.report.service.IExamScoreLineBizService;
import net.weltato.work.controller.param.ExamNoBranchDownLoadParam;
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
@RequestMapping("/exam/noBranch/downLoad")
public class ExamNoBranchDownLoadController {

    private static final Logger log = LoggerFactory.getLogger(ExamNoBranchDownLoadController.class);
    /**
     * Resolves the file path of the workbook template for the current request and is used only by
     * createFile.
     */
    @Autowired
    AbstractWorkTemplateService abstractWorkTemplateService;

    /**
     * Provides the data for sheets 1 to 9. Sheet 0 alone uses examDataAnalyseService.
     */
    @Autowired
    IExamScoreBizService examScoreBizService;

    @Autowired
    IExamDataAnalyseService examDataAnalyseService;

    @Autowired
    IExamScoreLineBizService examScoreLineBizService;


    /**
     * 校端下载excel文件
     * @param request
     * @param response
     * @param param
     */
    @GetMapping("/excel")
    public void download(HttpServletRequest request, HttpServletResponse response, ExamNoBranchDownLoadParam param) {
        // The try also covers validateParam, so a missing-parameter error reaches the caller as
        // the same generic download-failure exception.
        try {
            validateParam(param);
            // The headers are set before createFile touches the output stream, because they cannot
            // change once the body has started.
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("utf-8");
            // URLEncoder uses form encoding, which turns spaces into '+', so the replace gives the
            // percent form that the filename* header expects. For exam id 1024 the download is
            // named 1024.xlsx.
            String fileName = URLEncoder.encode(param.getExamId() + "", "UTF-8").replaceAll("\\+", "%20");
            response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");
            createFile(request, response, param);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("下载统计文件失败");
            throw ExceptionUtil.bEx("下载统计文件失败");
        }
    }

    private void validateParam(ExamNoBranchDownLoadParam param){
        // A zero in any of the three ids counts as missing, and the whole download is refused.
        if (param.getExamId() == 0 || param.getLastExamId() == 0 || param.getSchoolId() == 0){
            throw ExceptionUtil.bEx("参数缺失");
        }
    }

    private void createFile(HttpServletRequest request, HttpServletResponse response, ExamNoBranchDownLoadParam param) {
        // The template is expected to hold one sheet for each index that fillData handles.
        String templatePath = abstractWorkTemplateService.getTemplatePath(request, "statistical_no_branch_summary.xlsx");
        log.info("获得校端不分文理的统计模板");
        log.info("模板路径：{}",templatePath);
        // With an empty path nothing is written and no exception is raised, so the response
        // carries only the headers set in download.
        if (!Utils.isEmpty(templatePath)) {
            File tempFile = new File(templatePath);
            // 文件是否存在
            boolean exists = tempFile.exists();
            log.info("考试数据看板下载模板存在：{}",exists);
            // The writer is declared outside the try so the finally block can finish it even when
            // filling fails part way through.
            ExcelWriter writer = null;
            if (!exists) {
                log.error("模板文件不存在");
                throw ExceptionUtil.bEx("模板文件不存在");
            } else {
                try {
                    // withTemplate copies the template so fills target its placeholders.
                    // autoCloseStream makes finish also close the response output stream.
                    writer = EasyExcel.write(response.getOutputStream()).autoCloseStream(Boolean.TRUE).withTemplate(tempFile).build();
                    StopWatch sw = new StopWatch("开始生成excel中的Sheet页");
                    // This count matches fillData's cases 0 to 9. Any index beyond them falls to
                    // the empty default case and writes nothing.
                    int sheetNumber = 10;

                    for (int i = 0; i < sheetNumber; i++) {
                        // Selects the template sheet by zero-based position, so index i here is
                        // the case i in fillData.
                        WriteSheet sheet = EasyExcel.writerSheet(i).build();
                        // 往第i个sheet里写数据
                        sw.start("索引为"+i+"的sheet页");
                        // The per-sheet catch keeps one failing query, or a bad enum key in sheets
                        // 6 and 7, from aborting the rest of the workbook.
                        try {
                            fillData(i, param, writer, sheet);
                        }catch (Exception e){
                            e.printStackTrace();
                            log.error("索引为"+i+"的sheet页查询数据出错！");
                        }
                        // stop sits outside the inner try so it runs even after a failed sheet.
                        // StopWatch refuses a new start while a task is still running.
                        sw.stop();

                    }
                    log.info(sw.prettyPrint());

                } catch (IOException e) {
                    e.printStackTrace();
                    throw ExceptionUtil.bEx("模板文件获取失败");
                }finally {
                    // finish writes out the filled workbook. writer stays null only if
                    // getOutputStream or build failed, and then there is nothing to finish.
                    if (writer != null){
                        writer.finish();
                    }
                }
            }
        }
    }

    private void fillData(int index,ExamNoBranchDownLoadParam param,ExcelWriter writer,WriteSheet sheet){
        // Sheets 2 and 3 run the same query for the current and the previous exam. Sheets 6 and 7
        // run the same comparison for two score line codes.
        switch (index){
            case 0:
                sheet0(param, writer, sheet);
                break;
            case 1:
                sheet1(param, writer, sheet);
                break;
            case 2:
                sheet2And3(param, writer, sheet, param.getExamId());
                break;
            case 3:
                sheet2And3(param, writer, sheet, param.getLastExamId());
                break;
            case 4:
                sheet4(param, writer, sheet);
                break;
            case 5:
                sheet5(param, writer, sheet);
                break;
            case 6:
                // The enum key is a string parsed to an int. A non-numeric key throws
                // NumberFormatException, which createFile's per-sheet catch logs.
                sheet6And7(param, writer, sheet, Integer.parseInt(ExamScoreLineNameEnum.YI_BEN.key()));
                break;
            case 7:
                sheet6And7(param, writer, sheet, Integer.parseInt(ExamScoreLineNameEnum.ER_BEN.key()));
                break;
            case 8:
                sheet8(param, writer, sheet);
                break;
            case 9:
                sheet9(param, writer, sheet);
                break;
            default:
                break;
        }
    }

    /**
     * sheet页0，获得各各班级得分线的得分情况
     * @param param
     * @param writer
     * @param sheet
     */
    private void sheet0(ExamNoBranchDownLoadParam param,ExcelWriter writer,WriteSheet sheet){
        // Fills placeholders by key: all_count plus three keys for each score line, built from
        // that line's sort value.
        HashMap<String, String> resultMap = new HashMap<>();
        ExamDataBaseParam examDataBaseParam = new ExamDataBaseParam();
        examDataBaseParam.setThisTimeExamId(param.getExamId());
        // The query targets the current exam only, with the school id passed as a string code.
        // Search type 1 and arrange type 0 are fixed for this download.
        examDataBaseParam.setArrangeType(0);
        examDataBaseParam.setSubjectCategoryType(SubjectCategoryTypeEnum.N.tokey());
        examDataBaseParam.setSearchType(1);
        examDataBaseParam.setCode(String.valueOf(param.getSchoolId()));

        ExamScoreDataDetailDto dataDetailDto = examDataAnalyseService.getScoreLineByExamDataParam(examDataBaseParam);
        if (dataDetailDto!=null){
            // A null total is written as "0" rather than left for String.valueOf to print.
            Integer allCount = dataDetailDto.getWAllCount() == null ? 0 : dataDetailDto.getWAllCount();
            resultMap.put("all_count",String.valueOf(allCount));
            List<ExamDataDetailDto> examList = dataDetailDto.getExamDataDetailDtoList();
            if (!Util.isEmpty(examList)){
                // For a line with sort 2 and rate 40.5, this writes keys 2_score, 2_line_count and
                // 2_line_rate, the last with the value "40.5%".
                examList.forEach(item->{
                    int sort = item.getSort();
                    resultMap.put(sort+"_score", String.valueOf(item.getWscore()));
                    resultMap.put(sort+"_line_count", String.valueOf(item.getWlineOnCount()));
                    resultMap.put(sort+"_line_rate",item.getWlineOnRate()+"%");
                });
            }
        }else {
            log.info("---sheet0查询数据为0");
        }

        // The fill runs even when the map is empty, so the sheet is still visited when no data
        // came back.
        writer.fill(resultMap, sheet);
    }

    /**
     * sheet1，查询数据
     * @param param
     * @param writer
     * @param sheet
     */
    private void sheet1(ExamNoBranchDownLoadParam param, ExcelWriter writer, WriteSheet sheet){
        HashMap<String, String> resultMap = new HashMap<>();
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setSchoolId(param.getSchoolId());
        long currentExamId = param.getExamId();
        // lastExamId is boxed and is unboxed when compared with currentExamId below.
        Long lastExamId = param.getLastExamId();
        examScoreSearchParam.setExamId(currentExamId);
        examScoreSearchParam.setPreExamId(lastExamId);
        examScoreSearchParam.setSubjectCategoryType(SubjectCategoryTypeEnum.N.tokey());
        List<SubjectDetailDto> dataList = examScoreBizService.avgSubjectsByParam(examScoreSearchParam);
        if (!Util.isEmpty(dataList)){
            dataList.forEach(item->{
                long examId = item.getExamId();
                // Rows for the current exam take the current_ prefix, and any other exam id takes
                // last_.
                String prefix = currentExamId == examId ? "current_" : "last_";
                // When both ids are the same, every row matches currentExamId. The first row then
                // fills current_ and a later row, seeing current_all already set, is moved to
                // last_.
                if (currentExamId == lastExamId && resultMap.containsKey(prefix+"all")){
                    prefix = "last_";
                }
                resultMap.put(prefix+"all", String.valueOf(item.getPersonNumber()));
                resultMap.put(prefix+ ExamSubjectEnum.CHINESE.key(), String.valueOf(item.getLanguage()));
                resultMap.put(prefix+ ExamSubjectEnum.MATH.key(), String.valueOf(item.getMathematics()));
                resultMap.put(prefix+ ExamSubjectEnum.ENGLISH.key(), String.valueOf(item.getEnglish()));
                resultMap.put(prefix+ ExamSubjectEnum.PHYSICS.key(), String.valueOf(item.getPhysics()));
                resultMap.put(prefix+ ExamSubjectEnum.CHEMISTRY.key(), String.valueOf(item.getChemistry()));
                resultMap.put(prefix+ ExamSubjectEnum.BIOLOGY.key(), String.valueOf(item.getBiology()));
                resultMap.put(prefix+ ExamSubjectEnum.POLITICS.key(), String.valueOf(item.getPolitics()));
                resultMap.put(prefix+ ExamSubjectEnum.HISTORY.key(), String.valueOf(item.getHistory()));
                // Each subject value is keyed by the prefix plus the subject enum's key, and the
                // total score uses the fixed key "13".
                resultMap.put(prefix+ ExamSubjectEnum.GEOGRAPHY.key(), String.valueOf(item.getGeography()));
                // 总分
                resultMap.put(prefix+ "13", String.valueOf(item.getZongFen()));
            });
        }else {
            log.info("---sheet1查询数据为0");
        }
        writer.fill(resultMap, sheet);
    }

    /**
     * sheet2&3 查询各学科最高分及其所在班级
     * @param param
     * @param writer
     * @param sheet
     */
    private void sheet2And3(ExamNoBranchDownLoadParam param, ExcelWriter writer, WriteSheet sheet,long examId){
        HashMap<String, String> resultMap = new HashMap<>();
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        // examId comes from fillData: the current exam for sheet 2 and the previous exam for sheet
        // 3.
        examScoreSearchParam.setExamId(examId);
        examScoreSearchParam.setSchoolId(param.getSchoolId());
        examScoreSearchParam.setSubjectCategoryType(SubjectCategoryTypeEnum.N.tokey());
        List<MaxSubjectScoreDto> maxSubjectList = examScoreBizService.maxSubjectByParam(examScoreSearchParam);
        if (!Util.isEmpty(maxSubjectList)){
            maxSubjectList.stream().forEach(item->{
                // Keys are built from the subject id. For subject id 5 the sheet gets score_5 for
                // the top score and name_5 for the class names that hold it.
                resultMap.put("score_"+item.getSubjectId(), String.valueOf(item.getTotalScore()));
                resultMap.put("name_"+item.getSubjectId(), item.getClassNames());
            });
        }else {
            log.info("---sheet2、3查询数据为0");
        }
        writer.fill(resultMap, sheet);
    }

    /**
     *下载表里的第四个sheet，考试分数预测得分表
     */
    private void sheet4(ExamNoBranchDownLoadParam param,ExcelWriter writer,WriteSheet sheet){
        ExamScoreSearchParam searchParam = new ExamScoreSearchParam();
        searchParam.setExamId(param.getExamId());
        searchParam.setPreExamId(param.getLastExamId());
        searchParam.setSchoolId(param.getSchoolId());
        searchParam.setSubjectCategoryType(SubjectCategoryTypeEnum.N.tokey());

        // The prediction takes both the current and the previous exam ids.
        List<SubjectDetailDto> detailDtoList = examScoreBizService.predictionScore(searchParam);
        // Unlike the other sheets, this one skips the fill when no rows come back, so the template
        // sheet is left as it is.
        if (!Util.isEmpty(detailDtoList)){
            writer.fill(detailDtoList, sheet);
        }else {
            log.info("---sheet4查数据为0");
        }

    }

    /**
     * sheet5 上线情况
     * @param param
     * @param writer
     * @param sheet
     */
    private void sheet5(ExamNoBranchDownLoadParam param,ExcelWriter writer,WriteSheet sheet){
        List<ExamSchoolAnalysisDto> resultList = new ArrayList<>();
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getExamId());
        // Statistical type 1, arrange type 0 and scope code 1 are the same fixed choices that
        // sheets 6 to 9 use.
        examScoreBizParam.setStatisticalType(1);
        examScoreBizParam.setArrangeType(0);
        examScoreBizParam.setSchoolId(param.getSchoolId());
        examScoreBizParam.setSubjectCategoryType(SubjectCategoryTypeEnum.N.tokey());
        examScoreBizParam.setScopeCode(1);
        List<ExamSchoolAnalysisDto> dtoList = examScoreBizService.getOnlineCondition(examScoreBizParam);
        if (!Util.isEmpty(dtoList)){
            for (int i = 0; i < dtoList.size(); i++) {
                ExamSchoolAnalysisDto examSchoolAnalysisDto = dtoList.get(i);
                if (i == 0){
                    examSchoolAnalysisDto.setNo("1");
                }else {
                    examSchoolAnalysisDto.setNo(String.valueOf(i));
                }
            }
            resultList.addAll(dtoList);
        }else {
            log.info("---sheet5查数据为0");
        }
        // A list fill writes one template row per DTO, and an empty list writes none.
        writer.fill(resultList, sheet);
    }

    /**
     * sheet6、7 上次上线对比一、二本
     * @param param
     * @param writer
     * @param sheet
     */
    private void sheet6And7(ExamNoBranchDownLoadParam param,ExcelWriter writer,WriteSheet sheet,Integer scoreLineCode){
        // Called twice, with the YI_BEN key for sheet 6 and the ER_BEN key for sheet 7. It differs
        // from sheet5 only by the previous exam id and the score line code.
        List<ExamSchoolAnalysisDto> resultList = new ArrayList<>();
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getExamId());
        examScoreBizParam.setLastExamId(param.getLastExamId());
        examScoreBizParam.setStatisticalType(1);
        examScoreBizParam.setScoreLineCode(scoreLineCode);
        examScoreBizParam.setArrangeType(0);
        examScoreBizParam.setSubjectCategoryType(SubjectCategoryTypeEnum.N.tokey());
        examScoreBizParam.setSchoolId(param.getSchoolId());
        examScoreBizParam.setScopeCode(1);
        // Gets rows comparing the current exam with the one given by lastExamId for the chosen
        // score line.
        List<ExamSchoolAnalysisDto> dtoList = examScoreBizService.getComparisonOfLastOnline(examScoreBizParam);
        if (!Util.isEmpty(dtoList)){
            for (int i = 0; i < dtoList.size(); i++) {
                ExamSchoolAnalysisDto examSchoolAnalysisDto = dtoList.get(i);
                if (i == 0){
                    examSchoolAnalysisDto.setNo("1");
                }else {
                    examSchoolAnalysisDto.setNo(String.valueOf(i));
                }
            }
            resultList.addAll(dtoList);
        }else {
            log.info("---sheet6、7上次上线对比一、二本查询数据为0");
        }
        writer.fill(resultList, sheet);
    }

    /**
     * sheet8 临界线学生
     * @param param
     * @param writer
     * @param sheet
     */
    private void sheet8(ExamNoBranchDownLoadParam param,ExcelWriter writer,WriteSheet sheet){
        List<ExamSchoolAnalysisDto> resultList = new ArrayList<>();
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getExamId());
        examScoreBizParam.setStatisticalType(1);
        examScoreBizParam.setArrangeType(0);
        examScoreBizParam.setSubjectCategoryType(SubjectCategoryTypeEnum.N.tokey());
        examScoreBizParam.setSchoolId(param.getSchoolId());
        examScoreBizParam.setScopeCode(1);
        // Uses the same fixed filters as sheet5 but asks the service for critical students
        // instead.
        List<ExamSchoolAnalysisDto> dtoList = examScoreBizService.getCriticalStudent(examScoreBizParam);
        if (!Util.isEmpty(dtoList)){
            for (int i = 0; i < dtoList.size(); i++) {
                ExamSchoolAnalysisDto examSchoolAnalysisDto = dtoList.get(i);
                if (i == 0){
                    examSchoolAnalysisDto.setNo("1");
                }else {
                    examSchoolAnalysisDto.setNo(String.valueOf(i));
                }
            }
            resultList.addAll(dtoList);
        }else {
            log.info("---sheet11查询数据为0");
        }
        writer.fill(resultList, sheet);
    }

    /**
     * sheet9 学科平均分,不分班级statisticalType=1
     * @param param
     * @param writer
     * @param sheet
     */
    private void sheet9(ExamNoBranchDownLoadParam param,ExcelWriter writer,WriteSheet sheet){
        List<ExamScoreAvgDto> resultList = new ArrayList<>();
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getExamId());
        // Only this sheet sets a subject category, with SubjectCategoryEnum.WEN_LI_KE, in addition
        // to the category type every sheet uses.
        examScoreBizParam.setSubjectCategory(SubjectCategoryEnum.WEN_LI_KE.tokey());
        examScoreBizParam.setStatisticalType(1);
        examScoreBizParam.setSubjectCategoryType(SubjectCategoryTypeEnum.N.tokey());
        examScoreBizParam.setArrangeType(0);
        examScoreBizParam.setSchoolId(param.getSchoolId());
        examScoreBizParam.setScopeCode(1);
        List<ExamScoreAvgDto> dtoList = examScoreBizService.getSubjectAverageScore(examScoreBizParam);
        if (!Util.isEmpty(dtoList)){
            for (int i = 0; i < dtoList.size(); i++) {
                ExamScoreAvgDto examScoreAvgDto = dtoList.get(i);
                if (i == 0){
                    examScoreAvgDto.setNo("1");
                }else {
                    examScoreAvgDto.setNo(String.valueOf(i));
                }
            }
            resultList.addAll(dtoList);
        }else {
            log.info("---sheet9查询数据为0");
        }
        // The rows are written as returned by the service, with only their No field set above.
        writer.fill(resultList, sheet);
    }
}
