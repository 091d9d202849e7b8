/*
 * Turns questions recognized by the Youdao service into platform subjective questions and records
 * a link from the Youdao id to the new question id. Before creating anything, each path checks for
 * an existing link. The page path also checks a Redis entry keyed by batch and Youdao id, which is
 * set after creation and expires after an hour. Results are light DTOs carrying the id and a type
 * code mapped from Youdao's numeric type, not the question content.
 */
package net.weltato.integration.service;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;
import com.we.thirdparty.youdao.dto.question.ORCOneQuestion;
import com.we.thirdparty.youdao.dto.question.ORCQuestion;

import java.util.ArrayList;
import java.util.List;

import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.integration.dto.QuestionContrastDto;
import net.weltato.integration.entity.QuestionContrastEntity;
import net.weltato.integration.enums.QuestionTypeCodeEnum;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.service.QuestionGenerateBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 把有道识别出的题目录入本平台题库，并记下与有道题目的对照（cqi_question_contrast）
 */
@Service
public class YoudaoBizQuestionService {

    /** 批次内已录入题目的记录保留一小时 */
    private static final long BATCH_SECONDS = 3600;

    @Autowired
    private QuestionGenerateBizService questionGenerateBizService;

    @Autowired
    private QuestionContrastBaseService questionContrastBaseService;

    @Autowired
    private IRedisDao redisDao;

    /**
     * 录入整页识别中匹配到的有道题目（similarId）。已有对照的直接返回对照的题目；同一批次（key）内
     * 同一有道题目只录入一次。没有题目内容时返回 null。
     */
    public CqQuestionDto questionSave(String key, ORCQuestion question) {
        // Nothing is created without content.
        if (question == null || question.getDetail() == null || Util.isEmpty(question.getDetail().getContent())) {
            return null;
        }
        ORCQuestion.Detail detail = question.getDetail();
        // A similarId, when present, is used in preference to the recognition id, so questions
        // matching the same similarId share one link and one cache entry.
        String thirdId = Util.isEmpty(question.getSimilarId()) ? question.getId() : question.getSimilarId();
        // For example, key "page7" and id "abc" give "page7_abc".
        String batchKey = key + "_" + thirdId;
        // With no third-party id, Redis is not consulted and no link is stored later, so every
        // such call creates a new question.
        String saved = Util.isEmpty(thirdId) ? null : redisDao.get(batchKey);
        if (!Util.isEmpty(saved)) {
            // The stored value is the question id as a decimal string, written by the set() call
            // below.
            return toDto(Long.parseLong(saved), detail.getType());
        }
        // The batch cache is checked first and the link table second; both skip creation for a
        // question that was already saved.
        QuestionContrastEntity contrast = findContrast(thirdId);
        if (contrast != null) {
            return toDto(contrast.getQuestionId(), detail.getType());
        }
        CqQuestionDto dto = save(thirdId, detail.getType(), detail.getContent(), detail.getAnswer(), detail.getAnalysis());
        if (!Util.isEmpty(thirdId)) {
            // set() and expire() are separate calls, and the entry lasts BATCH_SECONDS counted
            // from expire().
            redisDao.set(batchKey, String.valueOf(dto.getId()));
            redisDao.expire(batchKey, BATCH_SECONDS);
        }
        return dto;
    }

    /**
     * 录入单题识别的有道题目。已有对照的直接返回对照的题目。
     */
    public CqQuestionDto questionOneSave(ORCOneQuestion question) {
        // Unlike questionSave, this path has no batch cache and no content check, and it uses the
        // recognition id directly.
        QuestionContrastEntity contrast = findContrast(question.getId());
        if (contrast != null) {
            return toDto(contrast.getQuestionId(), question.getType());
        }
        return save(question.getId(), question.getType(), question.getContent(), question.getAnswer(), question.getAnalysis());
    }

    private QuestionContrastEntity findContrast(String thirdId) {
        if (Util.isEmpty(thirdId)) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        ids.add(thirdId);
        // Links come back in id order, so the link with the lowest id is used.
        List<QuestionContrastEntity> list = questionContrastBaseService.queryThirdAllQuestionContrastRecord(ids, ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
        return list.isEmpty() ? null : list.get(0);
    }

    private CqQuestionDto save(String thirdId, Integer type, String stem, String answer, String analysis) {
        String typeCode = typeCode(type).key();
        // When there is no third-party id, the current time in milliseconds is passed in its
        // place. An empty answer or analysis is passed as null.
        long questionId = questionGenerateBizService.createSingleSubjectiveQuestion(0L, 0L, QuestionBaseTypeEnum.SUBJECTIVE.key(),
                typeCode, ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey(), Util.isEmpty(thirdId) ? String.valueOf(System.currentTimeMillis()) : thirdId,
                stem, Util.isEmpty(answer) ? null : answer, Util.isEmpty(analysis) ? null : analysis, null, null);
        // A link is stored only for a real third-party id, which is what findContrast looks up on
        // later calls.
        if (!Util.isEmpty(thirdId)) {
            QuestionContrastDto contrast = new QuestionContrastDto();
            contrast.setQuestionId(questionId);
            contrast.setThirdpartyId(thirdId);
            contrast.setThirdpartyType(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
            questionContrastBaseService.add(contrast);
        }
        return toDto(questionId, type);
    }

    /**
     * The DTO is built without reading the question back, so only the id, a parent of 0, the type
     * code, the subjective base type and the bank type are set.
     */
    private CqQuestionDto toDto(long questionId, Integer type) {
        CqQuestionDto dto = new CqQuestionDto();
        dto.setId(questionId);
        dto.setParentId(0L);
        dto.setTypeCode(typeCode(type).key());
        dto.setBaseType(QuestionBaseTypeEnum.SUBJECTIVE.key());
        dto.setThirdpartyType(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
        return dto;
    }

    /**
     * 有道题型：1 单选，2 多选，3 填空，4 判断，其他按解答题
     */
    private QuestionTypeCodeEnum typeCode(Integer type) {
        // For example, 3 gives TIANKONG, while null, 0 or 7 give JIEDA.
        if (type == null) {
            return QuestionTypeCodeEnum.JIEDA;
        }
        switch (type) {
            case 1:
                return QuestionTypeCodeEnum.DANXUAN;
            case 2:
                return QuestionTypeCodeEnum.DUOXUAN;
            case 3:
                return QuestionTypeCodeEnum.TIANKONG;
            case 4:
                return QuestionTypeCodeEnum.PANDUAN;
            default:
                return QuestionTypeCodeEnum.JIEDA;
        }
    }
}
