/*
 * Queries the links between platform question ids and third-party question ids, always skipping
 * rows with deleteMark set. Lookups go by platform question, by a batch of third-party ids, or by
 * a creation-time window. The third-party-id lookup is the one the similar-question search and the
 * Youdao import use to find an existing link.
 */
package net.weltato.integration.service;

import com.we.core.common.util.DateUtil;
import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.weltato.integration.dao.QuestionContrastBaseDao;
import net.weltato.integration.dto.QuestionContrastDto;
import net.weltato.integration.entity.QuestionContrastEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 本平台题目与第三方题目的对照（cqi_question_contrast）
 */
@Service
@Transactional
public class QuestionContrastBaseService extends DtoBaseService<QuestionContrastBaseDao, QuestionContrastEntity, QuestionContrastDto> implements IQuestionContrastBaseService {

    @Autowired
    private QuestionContrastBaseDao questionContrastBaseDao;

    @Override
    public QuestionContrastEntity getContrastEntity(long questionId, int thirdpartyType) {
        Example example = new Example(QuestionContrastEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("questionId", questionId)
                .andEqualTo("thirdpartyType", thirdpartyType);
        // When several links exist for one question and type, the one with the highest id is
        // returned.
        example.orderBy("id").desc();
        List<QuestionContrastEntity> rows = questionContrastBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<QuestionContrastEntity> queryThirdAllQuestionContrastRecord(List<String> thirdpartyIds, int thirdpartyType) {
        // An empty id list returns early instead of querying with an empty IN list.
        if (Util.isEmpty(thirdpartyIds)) {
            return new ArrayList<>();
        }
        Example example = new Example(QuestionContrastEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("thirdpartyId", thirdpartyIds)
                .andEqualTo("thirdpartyType", thirdpartyType);
        // Ascending id order lets callers take get(0) as the link with the lowest id.
        example.orderBy("id");
        return questionContrastBaseDao.selectByExample(example);
    }

    /**
     * 创建时间在 [beginTime, endTime]（yyyy-MM-dd HH:mm:ss，为空时不限）内的对照
     */
    public List<QuestionContrastEntity> queryContrastRecord(String beginTime, String endTime) {
        Example example = new Example(QuestionContrastEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        // Each bound is parsed only when given. A blank bound leaves that side open, so two blanks
        // return every live link.
        Date begin = Util.isEmpty(beginTime) ? null : DateUtil.string2Date(beginTime, "yyyy-MM-dd HH:mm:ss");
        Date end = Util.isEmpty(endTime) ? null : DateUtil.string2Date(endTime, "yyyy-MM-dd HH:mm:ss");
        if (begin != null) {
            criteria.andGreaterThanOrEqualTo("createTime", begin);
        }
        if (end != null) {
            criteria.andLessThanOrEqualTo("createTime", end);
        }
        example.orderBy("id");
        return questionContrastBaseDao.selectByExample(example);
    }
}
