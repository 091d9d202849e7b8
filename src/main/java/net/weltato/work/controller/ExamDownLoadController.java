/*
 * Streams exam statistics as an Excel download built from a template workbook. The request
 * parameters are checked first, then the attachment headers are set. One of two templates is then
 * opened, depending on whether the query covers a whole area or one school. Each of the fourteen
 * template sheets is filled in index order by a dedicated method that queries a report service and
 * hands a placeholder map or a row list to the shared EasyExcel writer. The area-or-school choice
 * is stored on the request parameter object as the all-query flag before any sheet is filled, and
 * every sheet method reads that flag to decide which filter to send.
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
import net.weltato.report.enums.ExamDataEnum;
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
import net.weltato.work.controller.param.ExamDownLoadParam;
import net.weltato.work.service.AbstractWorkTemplateService;

import org.reflections.util.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StopWatch;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 目前是通过模板建立方式来下载统计数据
 */
@Controller
@RequestMapping("/exam/downLoad")
public class ExamDownLoadController {

    private static final Logger log = LoggerFactory.getLogger(ExamDownLoadController.class);
    /**
     * Resolves the on-disk path of a named template workbook for the current request; createFile
     * relies on it returning an empty value or a real file path.
     */
    @Autowired
    AbstractWorkTemplateService abstractWorkTemplateService;
    /**
     * Supplies the per-subject averages, maximum scores, predictions, online counts,
     * critical-student and average-score lists used by most sheets.
     */
    @Autowired
    IExamScoreBizService examScoreBizService;
    /**
     * Used only by sheet0 to fetch the score-line summary.
     */
    @Autowired
    IExamDataAnalyseService examDataAnalyseService;
    @Autowired
    IExamScoreLineBizService examScoreLineBizService;


    /**
     * GET entry point that writes the workbook straight into the response body and returns
     * nothing; any failure, including a failed validation, is logged and rethrown as a business
     * exception.
     */
    @GetMapping("/excel")
    public void download(HttpServletRequest request, HttpServletResponse response, ExamDownLoadParam param) {
        try {
            // Validation runs before any header is set, so a request with missing parameters fails
            // without an attachment header.
            validateParam(param);
            //通过请求返回类型为下载类型
            response.setContentType("application/vnd.ms-excel");
            response.setCharacterEncoding("utf-8");
            // The file name is the exam id plus "_all" for an area query or "_school" otherwise,
            // percent-encoded for the RFC 5987 filename* form; URLEncoder turns spaces into '+',
            // which the replace turns into %20, so exam id 123 with an area query becomes
            // 123_all.xlsx.
            String suffix = Integer.parseInt(ExamDataEnum.ALL.key()) == param.getQueryType() ? "_all" : "_school";
            //判断下载文件的名称是否带有_all分隔
            String fileName = URLEncoder.encode(param.getExamId() + suffix, "UTF-8").replaceAll("\\+", "%20");//防止空格被过滤
            //有的浏览器识别会存在问题所以需要后缀.xlsx否则的话不会默认为excel文件要携带下载文件名的后缀才能定义文件类型
            response.setHeader("Content-disposition", "attachment;filename*=utf-8''" + fileName + ".xlsx");//配置下载头文件
            //实现导出功能
            createFile(request, response, param);
        } catch (Exception e) {
            // Every exception from validation, header setup or file creation lands here and is
            // replaced by one generic business exception, so callers never see the underlying
            // cause.
            e.printStackTrace();
            log.error("下载统计文件失败");
            throw ExceptionUtil.bEx("下载统计文件失败");
        }
    }

    
    /**
     * Both exam ids are required for every query type because several sheets compare the current
     * exam against the previous one.
     */
    private void validateParam(ExamDownLoadParam param) {
        //测试所有考试id必传项
        if (param.getExamId() == null || param.getLastExamId() == null) {
            throw ExceptionUtil.bEx("参数缺失");
        }
        //局端查询
        if (Integer.parseInt(ExamDataEnum.ALL.key()) == param.getQueryType()) {
            String areaCode = param.getAreaCode();
            if (Util.isEmpty(areaCode)) {
                throw ExceptionUtil.bEx("参数缺失");
            }
        } else {
            //校端查询
            long schoolId = param.getSchoolId();
            // A school query is rejected when the school id is zero, since zero is the only value
            // treated as absent here.
            if (schoolId == 0) {
                throw ExceptionUtil.bEx("参数缺失");
            }
        }

    }


    /**
     * 方法描述：通过文件模板创来配置信息
     * @param request
     * @param response
     * @return void
     **/
    private void createFile(HttpServletRequest request, HttpServletResponse response, ExamDownLoadParam param) {
        // Chooses the template, records the query scope on param, then fills all sheets through
        // one writer that is always finished in the finally block.
        String filePath;
        //局端查询
        if (Integer.parseInt(ExamDataEnum.ALL.key()) == param.getQueryType()) {
            // The flag set here is what every sheet method later reads, so it must be set before
            // the sheet loop starts.
            param.setAllQuery(true);
            filePath = abstractWorkTemplateService.getTemplatePath(request, "statistical_summary.xlsx");
            log.info("获得局端统计模板");
        } else {
            //校端
            param.setAllQuery(false);
            filePath = abstractWorkTemplateService.getTemplatePath(request, "statistical_summary_school.xlsx");
            log.info("获得校端统计模板");
        }

        log.info("模板路径：{}", filePath);
        // When the resolved path is empty, no workbook is written and the response carries only
        // the headers set by download.
        if (Utils.isEmpty(filePath) == false) {
            File templateFile = new File(filePath);
            boolean isExists = templateFile.exists();
            log.info("考试数据看板下载模板存在：{}", isExists);
            if (!isExists) {
                log.error("模板文件不存在");
                throw ExceptionUtil.bEx("模板文件不存在");
            }
            //构建写构建
            ExcelWriter excelWriter = null;
            try {
                // The writer targets the response output stream, and autoCloseStream makes finish
                // close that stream once the workbook has been written.
                excelWriter = EasyExcel.write(response.getOutputStream()).autoCloseStream(Boolean.TRUE).withTemplate(templateFile).build();
                StopWatch sw = new StopWatch("开始生成excel中的Sheet页");
                // The count matches the cases 0 to 13 in fillData, so each template sheet is
                // visited exactly once and the default branch is never reached from this loop.
                int sheetNumber = 14;
                for (int index = 0; index < sheetNumber; index++) {
                    //按照索引创建Sheet页方便坐标定位
                    WriteSheet writeSheet = EasyExcel.writerSheet(index).build();
                    // Each sheet gets its own StopWatch task so the log shows how long each query
                    // and fill took.
                    sw.start("索引为" + index + "的sheet页");
                    //添加单个sheet页的数据
                    try {
                        // A failure in one sheet is caught and logged, and the loop moves on; that
                        // sheet keeps its unfilled template content while the remaining sheets are
                        // still written.
                        fillData(index, param, excelWriter, writeSheet);
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error("索引为" + index + "的sheet页查询数据出错！");
                    }
                    // stop runs outside the inner try so the task started above is always closed,
                    // even after a caught failure; otherwise the next start call would throw
                    // because a task would still be running.
                    sw.stop();
                }
                log.info(sw.prettyPrint());
            } catch (IOException e) {
                // Only IOException from opening the output stream or template is caught here;
                // other exceptions propagate to download after finish has run.
                e.printStackTrace();
                throw ExceptionUtil.bEx("模板文件获取失败");
            } finally {
                // finish writes the filled template to the stream and, because of autoCloseStream,
                // closes it; it runs even when sheet filling or stream access fails.
                if (excelWriter != null) {
                    excelWriter.finish();
                }
            }

        }
    }

    /**
     * 填充数据
     *
     * @param index      当前的Sheet页索引
     * @param param
     * @param excelWriter
     * @param writeSheet
     * @return void
     **/
    private void fillData(int index, ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet) {
        // Maps a sheet index to its filler; paired sheets share one method and differ only in the
        // subject category, exam id or score line passed as the last argument.
        switch (index) {
            //1.详细信息
            case 0:
                sheet0(param, excelWriter, writeSheet);
                break;
            case 1:
                sheet1And2(param, excelWriter, writeSheet, Integer.parseInt(SubjectCategoryEnum.WEN_KE.key()));
                break;
            case 2:
                sheet1And2(param, excelWriter, writeSheet, Integer.parseInt(SubjectCategoryEnum.LI_KE.key()));
                break;
            //4、本次考试详细信息
            case 3:
                sheet3And4(param, excelWriter, writeSheet, param.getExamId());
                break;
            //5、上次考试详细信息
            case 4:
                sheet3And4(param, excelWriter, writeSheet, param.getLastExamId());
                break;
            //6、进退步预测
            case 5:
                sheet5(param, excelWriter, writeSheet);
                break;
            // 7至9三个表
            case 6:
                sheet6And7And8(param, excelWriter, writeSheet, Integer.parseInt(SubjectCategoryEnum.ALL.key()));
                break;
            case 7:
                sheet6And7And8(param, excelWriter, writeSheet, Integer.parseInt(SubjectCategoryEnum.WEN_KE.key()));
                break;
            case 8:
                sheet6And7And8(param, excelWriter, writeSheet, Integer.parseInt(SubjectCategoryEnum.LI_KE.key()));
                break;
            // 10、11两个表
            case 9:
                sheet9And10(param, excelWriter, writeSheet, Integer.parseInt(ExamScoreLineNameEnum.YI_BEN.key()));
                break;
            case 10:
                sheet9And10(param, excelWriter, writeSheet, Integer.parseInt(ExamScoreLineNameEnum.ER_BEN.key()));
                break;
            //12、临界学生
            case 11:
                sheet11(param, excelWriter, writeSheet);
                break;
            // 13、14两个表
            case 12:
                sheet12And13(param, excelWriter, writeSheet, Integer.parseInt(SubjectCategoryEnum.WEN_KE.key()));
                break;
            case 13:
                sheet12And13(param, excelWriter, writeSheet, Integer.parseInt(SubjectCategoryEnum.LI_KE.key()));
                break;
            default:
                break;
        }
    }


    private void sheet0(ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet) {
        // Fills sheet 0 with single-cell placeholders from a key-to-text map; the keys must match
        // the placeholder names in the template.
        HashMap<String, String> resultMap = new HashMap<>();
        ExamDataBaseParam examDataBaseParam = new ExamDataBaseParam();
        examDataBaseParam.setThisTimeExamId(param.getExamId());
        // Arrange type 0 is passed here and in the later ExamScoreBizParam queries alike.
        examDataBaseParam.setArrangeType(0);
        examDataBaseParam.setSearchType(param.getQueryType());
        examDataBaseParam.setSubjectCategoryType(SubjectCategoryTypeEnum.Y.tokey());
        // The school code filter is set only for a school query; an area query sends no code and
        // relies on the search type.
        if (!param.isAllQuery()) {
            examDataBaseParam.setCode(String.valueOf(param.getSchoolId()));
        }
        ExamScoreDataDetailDto dataDetailDto = examDataAnalyseService.getScoreLineByExamDataParam(examDataBaseParam);
        // A null result leaves the map empty, so fill still runs and the sheet's placeholders
        // receive no values.
        if (dataDetailDto != null) {
            Integer lAllCount = dataDetailDto.getLAllCount();
            Integer wAllCount = dataDetailDto.getWAllCount();
            // A missing science or liberal-arts total is written as an empty string rather than
            // the text "null".
            resultMap.put("l_count", lAllCount != null ? String.valueOf(lAllCount) : "");
            resultMap.put("w_count", wAllCount != null ? String.valueOf(wAllCount) : "");
            // Missing totals count as zero in the sum, so l=120 and w=null give l_count "120",
            // w_count "" and all_count "120".
            Integer allCount = (lAllCount != null ? lAllCount : 0) + (wAllCount != null ? wAllCount : 0);
            resultMap.put("all_count", String.valueOf(allCount));
            List<ExamDataDetailDto> examList = dataDetailDto.getExamDataDetailDtoList();
            if (!Util.isEmpty(examList)) {
                // Each detail row produces keys built from its sort value, so sort 1 yields
                // w_1_score, l_1_line_rate, all_1_line_count and so on; two rows with the same
                // sort overwrite each other's keys.
                examList.forEach(item -> {
                    //排序
                    int sort = item.getSort();
                    //文科
                    resultMap.put("w_" + sort + "_score", String.valueOf(item.getWscore()));//上线分数
                    // Rates are written as the raw value followed by a percent sign, so a rate of
                    // 85.5 becomes "85.5%".
                    resultMap.put("w_" + sort + "_line_rate", item.getWlineOnRate() + "%");//达线率
                    resultMap.put("w_" + sort + "_line_count", String.valueOf(item.getWlineOnCount()));//达线人数

                    //理科
                    resultMap.put("l_" + sort + "_score", String.valueOf(item.getLscore()));//上线分数
                    resultMap.put("l_" + sort + "_line_count", String.valueOf(item.getLlineOnCount()));//达线人数
                    resultMap.put("l_" + sort + "_line_rate", item.getLlineOnRate() + "%");//达线率

                    //全部
                    resultMap.put("all_" + sort + "_line_count", String.valueOf(item.getAllCount()));//达线人数
                    resultMap.put("all_" + sort + "_line_rate", item.getAllRate() + "%");//达线率

                });
            }
        } else {
            log.info("---sheet0查询数据为0");
        }
        // fill with a map replaces single placeholders on this sheet; it is called even when the
        // map is empty.
        excelWriter.fill(resultMap, writeSheet);
    }

    private void sheet1And2(ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet, int subjectCategory) {
        // Builds one map holding both the current and previous exam averages, telling them apart
        // by the current_ or last_ key prefix.
        HashMap<String, String> resultMap = new HashMap<>();
        ExamScoreSearchParam searchParam = new ExamScoreSearchParam();
        searchParam.setSubjectCategory(subjectCategory);
        if (!param.isAllQuery()) {
            searchParam.setSchoolId(param.getSchoolId());
        }
        long currentExamId = param.getExamId();
        Long lastExamId = param.getLastExamId();
        searchParam.setExamId(currentExamId);//当前测试
        searchParam.setPreExamId(lastExamId);//上次测试
        // The service receives both exam ids in one search and its rows are told apart by their
        // own exam id.
        List<SubjectDetailDto> dataList = examScoreBizService.avgSubjectsByParam(searchParam);
        if (!Util.isEmpty(dataList)) {
            dataList.forEach(item -> {
                long examId = item.getExamId();
                // A row whose exam id differs from the current one is treated as previous-exam
                // data.
                String prefix = currentExamId == examId ? "current_" : "last_";
                // When both ids are equal, every row matches current_, so the second row would
                // overwrite the first; once current_all exists the prefix switches to last_,
                // giving current_all then last_all for ids 5 and 5.
                if (currentExamId == lastExamId) {
                    if (resultMap.containsKey(prefix + "all")) {
                        //测试ID一致那么就默认取一个即可
                        prefix = "last_";
                    }
                }
                //所有人数
                resultMap.put(prefix + "all", String.valueOf(item.getPersonNumber()));
                // Liberal-arts sheets read the Wen getters and science sheets the Li getters, so
                // the same subject keys hold different figures depending on the sheet.
                if (subjectCategory == SubjectCategoryEnum.WEN_KE.tokey()) {
                    //文科
                    //语文
                    resultMap.put(prefix + ExamSubjectEnum.CHINESE.key(), String.valueOf(item.getLanguageWen()));
                    //数学
                    resultMap.put(prefix + ExamSubjectEnum.MATH.key(), String.valueOf(item.getMathematicsWen()));
                    //英语
                    resultMap.put(prefix + ExamSubjectEnum.ENGLISH.key(), String.valueOf(item.getEnglishWen()));
                    //政治
                    resultMap.put(prefix + ExamSubjectEnum.POLITICS.key(), String.valueOf(item.getPolitics()));
                    //历史
                    resultMap.put(prefix + ExamSubjectEnum.HISTORY.key(), String.valueOf(item.getHistory()));
                    //地理
                    resultMap.put(prefix + ExamSubjectEnum.GEOGRAPHY.key(), String.valueOf(item.getGeography()));
                    //文综
                    resultMap.put(prefix + "11", String.valueOf(item.getWenZong()));
                    // The two combined-subject figures use literal keys 11 and 12 on the
                    // liberal-arts sheet and 10 and 13 on the science sheet, which the template
                    // placeholders must match.
                    resultMap.put(prefix + "12", String.valueOf(item.getWenZongFen()));
                } else {
                    //理科
                    //语文
                    resultMap.put(prefix + ExamSubjectEnum.CHINESE.key(), String.valueOf(item.getLanguageLi()));
                    //数学
                    resultMap.put(prefix + ExamSubjectEnum.MATH.key(), String.valueOf(item.getMathematicsLi()));
                    //英语
                    resultMap.put(prefix + ExamSubjectEnum.ENGLISH.key(), String.valueOf(item.getEnglishLi()));
                    //物理
                    resultMap.put(prefix + ExamSubjectEnum.PHYSICS.key(), String.valueOf(item.getPhysics()));
                    //化学
                    resultMap.put(prefix + ExamSubjectEnum.CHEMISTRY.key(), String.valueOf(item.getChemistry()));
                    //生物
                    resultMap.put(prefix + ExamSubjectEnum.BIOLOGY.key(), String.valueOf(item.getBiology()));
                    //理综
                    resultMap.put(prefix + "10", String.valueOf(item.getLiZong()));
                    resultMap.put(prefix + "13", String.valueOf(item.getLiZongFen()));

                }
            });
        } else {
            log.info("---sheet1、2查询数据为0");
        }
        // Every row writes into this one map, so a later row with the same prefix replaces the
        // earlier row's values.
        excelWriter.fill(resultMap, writeSheet);
    }

    private void sheet3And4(ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet, long examId) {
        // Fills the maximum-score sheet for whichever exam id is passed, which is the current exam
        // for sheet 3 and the previous one for sheet 4.
        HashMap<String, String> resultMap = new HashMap<>();
        ExamScoreSearchParam examScoreSearchParam = new ExamScoreSearchParam();
        examScoreSearchParam.setExamId(examId);
        examScoreSearchParam.setSubjectCategoryType(SubjectCategoryTypeEnum.Y.tokey());
        //只有校端
        if (!param.isAllQuery()) {
            examScoreSearchParam.setSchoolId(param.getSchoolId());
        }
        List<MaxSubjectScoreDto> maxSubjectList = examScoreBizService.maxSubjectByParam(examScoreSearchParam);
        if (!Util.isEmpty(maxSubjectList)) {
            // Each row is one subject's maximum within one category; the holder names come from
            // schools for an area query and from classes for a school query.
            maxSubjectList.stream().forEach(item -> {
                //学科类型
                int subjectCategory = item.getSubjectCategory();
                //名称信息
                String name = param.isAllQuery() ? item.getSchoolNames() : item.getClassNames();
                //最高分
                String score = String.valueOf(item.getTotalScore());
                //文科
                if (Integer.parseInt(SubjectCategoryEnum.WEN_KE.key()) == subjectCategory) {
                    // Keys combine the category letter with the subject id, for example w_score_3
                    // and w_name_3.
                    resultMap.put("w_score_" + item.getSubjectId(), score);
                    resultMap.put("w_name_" + item.getSubjectId(), name);
                }
                //理科
                if (Integer.parseInt(SubjectCategoryEnum.LI_KE.key()) == subjectCategory) {
                    resultMap.put("l_score_" + item.getSubjectId(), score);
                    resultMap.put("l_name_" + item.getSubjectId(), name);
                }
            });
        } else {
            log.info("---sheet3、" + "4查询数据为0");
        }

        excelWriter.fill(resultMap, writeSheet);
    }


    private void sheet5(ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet) {
        // Fills the prediction sheet as a list, so the template repeats its row placeholders once
        // per returned row.
        List<SubjectDetailDto> resultList = new ArrayList<>();
        ExamScoreSearchParam searchParam = new ExamScoreSearchParam();
        searchParam.setExamId(param.getExamId());
        searchParam.setPreExamId(param.getLastExamId());
        if (!param.isAllQuery()) {
            searchParam.setSchoolId(param.getSchoolId());
        }
        List<SubjectDetailDto> detailDtoList = examScoreBizService.predictionScore(searchParam);
        if (!Util.isEmpty(detailDtoList)) {
            resultList.addAll(detailDtoList);
        } else {
            log.info("---sheet5查数据为0");
        }
        // An empty list is filled when the service returns nothing, leaving the template rows
        // blank.
        excelWriter.fill(resultList, writeSheet);
    }

    /**
     * 方法描述：7至9一块处理
     * @param param
     * @param excelWriter
     * @param writeSheet
     * @param subjectCategory  学科类型 全部、文科和理科
     * @return void
     **/
    private void sheet6And7And8(ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet, int subjectCategory) {
        // Fills one online-count sheet for all, liberal-arts or science subjects, putting the
        // area-level rows first and, for an area query, the per-school rows after them.
        List<ExamSchoolAnalysisDto> resultList = new ArrayList<>();
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getExamId());
        examScoreBizParam.setStatisticalType(param.getQueryType());
        examScoreBizParam.setSubjectCategory(subjectCategory);
        examScoreBizParam.setArrangeType(0);
        //局端、校端必传
        if (param.isAllQuery()) {
            examScoreBizParam.setAreaCode(param.getAreaCode());
        } else {
            examScoreBizParam.setSchoolId(param.getSchoolId());
        }
        // The first query runs without a scope code.
        List<ExamSchoolAnalysisDto> dtoList = examScoreBizService.getOnlineCondition(examScoreBizParam);
        if (!Util.isEmpty(dtoList)) {
            //索引处理
            for (int i = 0; i < dtoList.size(); i++) {
                // Row numbers follow the list index except at index 0, so three rows are numbered
                // 1, 1 and 2.
                ExamSchoolAnalysisDto examSchoolAnalysisDto = dtoList.get(i);
                if (i == 0) {
                    examSchoolAnalysisDto.setNo("1");
                } else {
                    examSchoolAnalysisDto.setNo(String.valueOf(i));
                }
            }
            resultList.addAll(dtoList);
        } else {
            log.info("---sheet6、7、8按区域查数据为0");
        }
        //局端
        if (param.isAllQuery()) {
            // The same parameter object is reused with only the scope code changed, so exam,
            // category, area and arrange type carry over to the per-school query.
            examScoreBizParam.setScopeCode(1);
            List<ExamSchoolAnalysisDto> schoolDtoList = examScoreBizService.getOnlineCondition(examScoreBizParam);
            if (!Util.isEmpty(schoolDtoList)) {
                for (int i = 0; i < schoolDtoList.size(); i++) {
                    //索引要按区域顺序处理
                    if (0 != i) {
                        // The first per-school row is skipped and the rest are numbered by index,
                        // so four returned rows become entries numbered 1, 2 and 3 appended after
                        // the area rows.
                        ExamSchoolAnalysisDto examSchoolAnalysisDto = schoolDtoList.get(i);
                        examSchoolAnalysisDto.setNo(String.valueOf(i));
                        resultList.add(examSchoolAnalysisDto);
                    }

                }
            } else {
                log.info("---sheet7、8、9按学校查数据为0");
            }
        }
        // The list order here, area rows then school rows, is the order of rows in the sheet.
        excelWriter.fill(resultList, writeSheet);
    }

    private void sheet9And10(ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet, Integer scoreLineCode) {
        // Same two-pass layout as the online-count sheets, but compares online counts with the
        // previous exam for the score line passed in.
        List<ExamSchoolAnalysisDto> resultList = new ArrayList<>();
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getExamId());
        examScoreBizParam.setLastExamId(param.getLastExamId());//上次考试
        examScoreBizParam.setStatisticalType(param.getQueryType());
        examScoreBizParam.setScoreLineCode(scoreLineCode);
        examScoreBizParam.setArrangeType(0);
        //局端、校端必传
        if (param.isAllQuery()) {
            examScoreBizParam.setAreaCode(param.getAreaCode());
        } else {
            examScoreBizParam.setSchoolId(param.getSchoolId());
        }
        // The previous exam id and score line code travel with the first query and again with the
        // per-school query below.
        List<ExamSchoolAnalysisDto> dtoList = examScoreBizService.getComparisonOfLastOnline(examScoreBizParam);
        if (!Util.isEmpty(dtoList)) {
            //索引处理
            for (int i = 0; i < dtoList.size(); i++) {
                ExamSchoolAnalysisDto examSchoolAnalysisDto = dtoList.get(i);
                if (i == 0) {
                    examSchoolAnalysisDto.setNo("1");
                } else {
                    examSchoolAnalysisDto.setNo(String.valueOf(i));
                }
            }
            resultList.addAll(dtoList);
        } else {
            log.info("---sheet9、10按区域查询数据为0");
        }
        //局端
        if (param.isAllQuery()) {
            // Reuses the filled parameter object, so only the scope code differs from the first
            // query.
            examScoreBizParam.setScopeCode(1);
            List<ExamSchoolAnalysisDto> schoolDtoList = examScoreBizService.getComparisonOfLastOnline(examScoreBizParam);
            if (!Util.isEmpty(schoolDtoList)) {
                for (int i = 0; i < schoolDtoList.size(); i++) {
                    //索引要按区域顺序处理
                    if (0 != i) {
                        ExamSchoolAnalysisDto examSchoolAnalysisDto = schoolDtoList.get(i);
                        examSchoolAnalysisDto.setNo(String.valueOf(i));
                        resultList.add(examSchoolAnalysisDto);
                    }

                }
            } else {
                log.info("---sheet9、10按学校查询数据为0");
            }
        }
        excelWriter.fill(resultList, writeSheet);
    }

    private void sheet11(ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet) {
        // Same two-pass layout for the critical-student sheet, with no subject category or
        // previous exam filter.
        List<ExamSchoolAnalysisDto> resultList = new ArrayList<>();
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getExamId());
        examScoreBizParam.setStatisticalType(param.getQueryType());
        examScoreBizParam.setArrangeType(0);
        //局端、校端必传
        if (param.isAllQuery()) {
            examScoreBizParam.setAreaCode(param.getAreaCode());
        } else {
            examScoreBizParam.setSchoolId(param.getSchoolId());
        }
        List<ExamSchoolAnalysisDto> dtoList = examScoreBizService.getCriticalStudent(examScoreBizParam);
        if (!Util.isEmpty(dtoList)) {
            //索引处理
            for (int i = 0; i < dtoList.size(); i++) {
                ExamSchoolAnalysisDto examSchoolAnalysisDto = dtoList.get(i);
                if (i == 0) {
                    examSchoolAnalysisDto.setNo("1");
                } else {
                    examSchoolAnalysisDto.setNo(String.valueOf(i));
                }
            }
            resultList.addAll(dtoList);
        } else {
            log.info("---sheet11按区域查询数据为0");
        }
        //局端
        if (param.isAllQuery()) {
            // The per-school pass runs only for an area query; a school query fills just the first
            // list.
            examScoreBizParam.setScopeCode(1);
            List<ExamSchoolAnalysisDto> schoolDtoList = examScoreBizService.getCriticalStudent(examScoreBizParam);
            if (!Util.isEmpty(schoolDtoList)) {
                for (int i = 0; i < schoolDtoList.size(); i++) {
                    //索引要按区域顺序处理
                    if (0 != i) {
                        ExamSchoolAnalysisDto examSchoolAnalysisDto = schoolDtoList.get(i);
                        examSchoolAnalysisDto.setNo(String.valueOf(i));
                        resultList.add(examSchoolAnalysisDto);
                    }

                }
            } else {
                log.info("---sheet11按学校查询数据为0");
            }
        }
        excelWriter.fill(resultList, writeSheet);
    }

    /**
     * 方法描述：sheet12、13
     * @param param
     * @param excelWriter
     * @param writeSheet
     * @param subjectCategory  学科类型 文理
     * @return void
     **/
    private void sheet12And13(ExamDownLoadParam param, ExcelWriter excelWriter, WriteSheet writeSheet, int subjectCategory) {
        // Same two-pass layout for subject average scores, run once for liberal arts and once for
        // science.
        List<ExamScoreAvgDto> resultList = new ArrayList<>();
        ExamScoreBizParam examScoreBizParam = new ExamScoreBizParam();
        examScoreBizParam.setExamId(param.getExamId());
        examScoreBizParam.setSubjectCategory(subjectCategory);
        examScoreBizParam.setStatisticalType(param.getQueryType());
        examScoreBizParam.setArrangeType(0);
        //局端、校端必传
        if (param.isAllQuery()) {
            examScoreBizParam.setAreaCode(param.getAreaCode());
        } else {
            examScoreBizParam.setSchoolId(param.getSchoolId());
        }
        List<ExamScoreAvgDto> dtoList = examScoreBizService.getSubjectAverageScore(examScoreBizParam);
        if (!Util.isEmpty(dtoList)) {
            //索引处理
            for (int i = 0; i < dtoList.size(); i++) {
                ExamScoreAvgDto examScoreAvgDto = dtoList.get(i);
                if (i == 0) {
                    examScoreAvgDto.setNo("1");
                } else {
                    examScoreAvgDto.setNo(String.valueOf(i));
                }
            }
            resultList.addAll(dtoList);
        } else {
            log.info("---sheet12、13按区域查询数据为0");
        }
        //局端
        if (param.isAllQuery()) {
            // Reuses the parameter object with the scope code set, as in the other two-pass
            // sheets.
            examScoreBizParam.setScopeCode(1);
            List<ExamScoreAvgDto> schoolDtoList = examScoreBizService.getSubjectAverageScore(examScoreBizParam);
            if (!Util.isEmpty(schoolDtoList)) {
                for (int i = 0; i < schoolDtoList.size(); i++) {
                    //索引要按区域顺序处理
                    if (0 != i) {
                        ExamScoreAvgDto examScoreAvgDto = schoolDtoList.get(i);
                        examScoreAvgDto.setNo(String.valueOf(i));
                        resultList.add(examScoreAvgDto);
                    }

                }
            } else {
                log.info("---sheet12、13按学校查询数据为0");
            }
        }
        // The numbers set on the rows above come from the list position alone, not from any field
        // the service returns.
        excelWriter.fill(resultList, writeSheet);
    }


}
