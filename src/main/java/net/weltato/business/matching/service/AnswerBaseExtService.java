/*
 * Spring service implementing IAnswerBaseExtService by handing each of its three queries straight
 * to AnswerBaseDao, returning the DAO's list with no filtering or mapping. Two queries take a
 * parameter object and return per-class counts, and the third takes a work id plus a list of class
 * ids.
 */
package net.weltato.business.matching.service;

import java.util.List;

import net.weltato.business.matching.dao.AnswerBaseDao;
import net.weltato.business.matching.param.base.AnswerCompleteCountParam;
import net.weltato.business.matching.param.base.AnswerCorrectingCountParam;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.report.dto.ExamScoreDetailDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AnswerBaseExtService implements IAnswerBaseExtService {

    @Autowired
    private AnswerBaseDao answerBaseDao;

    /**
     * Null or empty results pass through unchanged, so handling them is the caller's task.
     */
    @Override
    public List<ClassUseNumDto> answerCorrectingCount(AnswerCorrectingCountParam answerCorrectingCountParam) {
        return answerBaseDao.answerCorrectingCount(answerCorrectingCountParam);
    }

    @Override
    public List<ClassUseNumDto> answerCompleteCount(AnswerCompleteCountParam answerCompleteCountParam) {
        return answerBaseDao.answerCompleteCount(answerCompleteCountParam);
    }

    @Override
    public List<ExamScoreDetailDto> qryAverageScoreOfQuestionId(long workId, List<Long> classIdList) {
        return answerBaseDao.qryAverageScoreOfQuestionId(workId, classIdList);
    }
}
