/*
 * Backs the exam score-analysis report: every public method checks the report form the same way
 * and then delegates to the answer biz service, which computes the result. The check needs a work
 * id, a transcript id, at least one class id and a school id, so no delegate call runs with one of
 * them missing.
 */
package net.weltato.work.service;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.List;
import java.util.Map;

import net.weltato.work.dto.ClassScoreDto;
import net.weltato.work.dto.QuestionAnalysisInfoDto;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.dto.ScoreLineDto;
import net.weltato.work.form.ExamAnalyseReportForm;
import net.weltato.work.form.QuestionDetailForm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ScoreAnalysisReportService  implements  IScoreAnalysisReportService{
    private  static  final Logger log = LoggerFactory.getLogger(ScoreAnalysisReportService.class);

    @Autowired
    private IAnswerBizService answerBizService;

    public ScoreAnalysisInfoDto getBasicInfo(ExamAnalyseReportForm form){
        this.validateForm(form);
        return answerBizService.getBasicAnalysisInfo(form);
    }

    public ScoreLineDto getUserScoreLineInfo(ExamAnalyseReportForm form){
        this.validateForm(form);
        return answerBizService.getUserScoreLineInfo(form);
    }

    public Map<String,Object> getClassAvgScoreInfo(ExamAnalyseReportForm form){
        this.validateForm(form);
        return answerBizService.getClassAvgScoreInfo(form);
    }

    public List<ClassScoreDto> getClassScoreList(ExamAnalyseReportForm form){
        this.validateForm(form);
        return answerBizService.getClassScoreList(form);
    }

    public QuestionAnalysisInfoDto getQuestionAnalysis(ExamAnalyseReportForm form){
        this.validateForm(form);
        return answerBizService.getQuestionAnalysis(form);
    }

    public List<QuestionDetailForm> getQuestionDetailList(ExamAnalyseReportForm form){
        this.validateForm(form);
        return answerBizService.getQuestionDetailList(form);
    }

    public Map<String,Object> getQuestionScoringRateLineInfo(ExamAnalyseReportForm form){
        this.validateForm(form);
        return answerBizService.getQuestionScoringRateLineInfo(form);
    }

    /**
     * Checks fields in order (work id, transcript id, class ids, school id) and throws a parameter
     * exception for the first one that is missing. The log names that field, while the thrown
     * message is the same generic text each time. A null form throws the same exception without
     * logging.
     */
    private  void   validateForm(ExamAnalyseReportForm form){
        if(form != null){
            long  workId   = form.getWorkId();
            String schoolId  = form.getSchoolId();
            long transcriptId  = form.getTranscriptId();
            long[] classIds  =  form.getClassIds();
            if(workId == 0){
                log.error("参数workId必填");
                throw  ExceptionUtil.pEx("参数缺失");
            }
            if(transcriptId == 0){
                log.error("参数transcriptId必填");
                throw  ExceptionUtil.pEx("参数缺失");
            }
            if(classIds.length == 0){
                log.error("参数classIds必填");
                throw  ExceptionUtil.pEx("参数缺失");
            }
            if(Util.isEmpty(schoolId)){
                log.error("参数schoolId必填");
                throw  ExceptionUtil.pEx("参数缺失");
            }
            return;
        }
        throw  ExceptionUtil.pEx("参数缺失");
    }
}
