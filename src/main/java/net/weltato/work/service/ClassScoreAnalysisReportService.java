/*
 * Builds the per-class score analysis of a work. The three report methods check the request form,
 * then pass its workId, gradeClassIds and classId to IAnswerBizService, which does the computing.
 * getQuestionInfoOfClass assembles a work's question list from its question relations and question
 * details. It keeps that list in Redis under a per-work key, so repeated calls before expiry read
 * the cached JSON instead of querying again.
 */
package net.weltato.work.service;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.redis.IRedisDao;

import java.util.ArrayList;
import java.util.List;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.work.dto.ClassScoreAnalysisDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.QuestionCommonDetailExtDto;
import net.weltato.work.dto.QuestionScoreRateDto;
import net.weltato.work.dto.ScoreClassLineDto;
import net.weltato.work.form.ExamAnalyseReportFormExt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ClassScoreAnalysisReportService implements IClassScoreAnalysisReportService {

    private static final Logger log = LoggerFactory.getLogger(ClassScoreAnalysisReportService.class);

    @Autowired
    private IAnswerBizService answerBizService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private IQuestionBizService questionBizService;

    @Autowired
    IRedisDao redisDao;

    public ClassScoreAnalysisDto getBasicInfo(ExamAnalyseReportFormExt form) {
        validateForm(form);
        return answerBizService.getClassScoreBasicInfo(form.getWorkId(),form.getGradeClassIds(),form.getClassId());
    }

    public List<QuestionScoreRateDto> getClassQuestionScoringRateLineInfo(ExamAnalyseReportFormExt form) {
        validateForm(form);
        return answerBizService.getClassQuestionScoringRateLineInfo(form.getWorkId(),form.getGradeClassIds(),form.getClassId());
    }

    public ScoreClassLineDto getClassUserScoreLineInfo(ExamAnalyseReportFormExt form) {
        validateForm(form);
        return answerBizService.getUserClassScoreLineInfo(form);
    }

    /**
     * Throws the ExceptionUtil.pEx exception for a null form, a workId or classId of 0, or an
     * empty gradeClassIds array. Each report method calls it before any query.
     */
    private void validateForm(ExamAnalyseReportFormExt form) {
        if(form != null){
            long workId = form.getWorkId();
            long classId = form.getClassId();
            long[] gradeClassIds = form.getGradeClassIds();
            if(workId == 0){
                log.error("参数workId必填");
                throw ExceptionUtil.pEx("参数缺失");
            }
            if (classId == 0) {
                log.error("参数classId必填");
                throw  ExceptionUtil.pEx("参数缺失");
            }
            if (gradeClassIds.length == 0) {
                log.error("参数gradeClassIds必填");
                throw  ExceptionUtil.pEx("参数缺失");
            }

        }else {
            throw ExceptionUtil.pEx("参数缺失");
        }
    }

    public List<QuestionCommonDetailExtDto> getQuestionInfoOfClass(long workId) {
        // The key is built from the work id alone, so the cached list is shared by every caller
        // asking about that work. For example, workId 42 gives "workId_42".
        String redisKey = "workId_"+workId;
        log.info("getQuestionInfoOfClass-workId={},redisKey={}",workId,redisKey);
        String resultStr = redisDao.get(redisKey);
        List<QuestionCommonDetailExtDto> resultList = new ArrayList<QuestionCommonDetailExtDto>();
        // A non-empty cached string is deserialized and returned without consulting the database.
        if(!StringUtils.isEmpty(resultStr)){
            log.info("getQuestionInfoOfClass-从Redis中获取数据,workId={}",workId);
            resultList = JsonUtil.fromJsonAsList(QuestionCommonDetailExtDto.class,resultStr);
            return resultList;
        }
        List<QuestionRelateDto> questionRelateList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        // When there are no relations the method returns null rather than an empty list. Nothing
        // is cached in that case, so such a work is queried again on every call.
        if(questionRelateList == null || questionRelateList.size() == 0){
            log.info("getQuestionInfoOfClass-根据 workId 没有查询到试题,workId={}",workId);
            return null;
        }else {
            for (QuestionRelateDto dto:questionRelateList
            ) {
                QuestionCommonDetailDto questionDto = questionBizService.getQuestionCommonDetailDto(dto.getQuestionId(),dto.getQuestionType());
                QuestionCommonDetailExtDto questionExtDto = new QuestionCommonDetailExtDto();
                // Score and order number come from the relation row. They are set after the copy,
                // so they replace any copied values.
                BeanUtils.copyProperties(questionDto,questionExtDto);
                questionExtDto.setScore(dto.getScore());
                questionExtDto.setOrderNumber(dto.getOrderNumber());
                resultList.add(questionExtDto);
            }
            // The whole list is cached as JSON and then given an expiry of 30*6 = 180, in whatever
            // units IRedisDao.expire uses.
            redisDao.set(redisKey, JsonUtil.toJson(resultList));
            redisDao.expire(redisKey,30*6);
            return resultList;
        }
    }

}
