/*
 * Stores exam score detail rows through DtoBaseService add, update, delete and list calls, each
 * running in a Spring transaction because of the class-level annotation. It also offers two direct
 * DAO calls: an average-score query driven by a knowledge analysis param, and a batch insert that
 * keeps ids supplied by the caller.
 */
package net.weltato.report.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.report.dao.ExamScoreDetailBaseDao;
import net.weltato.report.dto.ExamScoreDetailDto;
import net.weltato.report.entity.ExamScoreDetailEntity;
import net.weltato.report.param.ExamScoreDetailAddParam;
import net.weltato.report.param.ExamScoreDetailUpdateParam;
import net.weltato.report.param.KnowledgeAnalyseParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExamScoreDetailBaseService extends DtoBaseService<ExamScoreDetailBaseDao, ExamScoreDetailEntity, ExamScoreDetailDto> implements IExamScoreDetailBaseService {

    @Autowired
    private ExamScoreDetailBaseDao examScoreDetailBaseDao;

    @Override
    public ExamScoreDetailDto addOne(ExamScoreDetailAddParam objectAdd) {
        return super.add(objectAdd);
    }

    public List<ExamScoreDetailDto> addBatch(List<ExamScoreDetailAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @Override
    public int updateOne(ExamScoreDetailUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<ExamScoreDetailUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    public List<ExamScoreDetailDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<ExamScoreDetailDto> list(Map<String, Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    /**
     * The DAO already returns DTOs here, so unlike the base-class reads there is no entity
     * conversion step.
     */
    @Override
    public List<ExamScoreDetailDto> getverageScore(KnowledgeAnalyseParam param) {
        return examScoreDetailBaseDao.getverageScore(param);
    }

    /**
     * Bypasses the base-class batchAdd and writes the given ids as they are, returning the DAO's
     * int result.
     */
    public int addBatchIncludeId(List<ExamScoreDetailAddParam> examScoreDetailAddParams) {
        return examScoreDetailBaseDao.addBatchIncludeId(examScoreDetailAddParams);
    }
}
