package net.weltato.work.service;

import java.util.List;
import java.util.Map;

import net.weltato.work.dto.ClassScoreDto;
import net.weltato.work.dto.QuestionAnalysisInfoDto;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.dto.ScoreLineDto;
import net.weltato.work.form.ExamAnalyseReportForm;
import net.weltato.work.form.QuestionDetailForm;

/**
 * Every method takes ExamAnalyseReportForm. getClassAvgScoreInfo and
 * getQuestionScoringRateLineInfo return Map<String,Object>, so their keys are fixed only by the
 * implementation. Renaming a key there is not caught at compile time and breaks callers that read
 * it.
 */
public interface IScoreAnalysisReportService {

    /**
     * @Description 获取考试基本信息
     * @param examAnalyseReportForm
     * @return
     */
     ScoreAnalysisInfoDto getBasicInfo(ExamAnalyseReportForm examAnalyseReportForm);

    /**
     * @Description 成绩分段分布图
     * @param examAnalyseReportForm
     * @return
     */
    ScoreLineDto getUserScoreLineInfo(ExamAnalyseReportForm examAnalyseReportForm);


    /**
     * @Description 班级平均分和总分
     * @param examAnalyseReportForm
     * @return
     */
    Map<String,Object> getClassAvgScoreInfo(ExamAnalyseReportForm examAnalyseReportForm);

    /**
     * 获取各班平均分
     * @param examAnalyseReportForm
     * @return
     */
    List<ClassScoreDto> getClassScoreList(ExamAnalyseReportForm examAnalyseReportForm);


    /**
     * 每一大题的得分率和生均得分
     * @param examAnalyseReportForm
     * @return
     */
    QuestionAnalysisInfoDto getQuestionAnalysis(ExamAnalyseReportForm examAnalyseReportForm);

    /**
     * 大题每班得分率
     * @param examAnalyseReportForm
     * @return
     */
    List<QuestionDetailForm> getQuestionDetailList(ExamAnalyseReportForm examAnalyseReportForm);

    /**
     * 每一大题的得分率折线图
     * @param examAnalyseReportForm
     * @return
     */
    Map<String,Object> getQuestionScoringRateLineInfo(ExamAnalyseReportForm examAnalyseReportForm);

}
