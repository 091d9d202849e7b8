/*
 * Stores exam score line rows through DtoBaseService add, update, delete and list calls, each in a
 * Spring transaction from the class-level annotation. It adds two DAO reads that return DTOs
 * directly: one with no parameters and one filtered by exam id.
 */
package net.weltato.report.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.report.dao.ExamScoreLineBaseDao;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.entity.ExamScoreLineEntity;
import net.weltato.report.param.ExamScoreLineAddParam;
import net.weltato.report.param.ExamScoreLineUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExamScoreLineBaseService extends DtoBaseService<ExamScoreLineBaseDao, ExamScoreLineEntity, ExamScoreLineDto> implements IExamScoreLineBaseService {

    @Autowired
    private ExamScoreLineBaseDao examScoreLineBaseDao;

    @Override
    public ExamScoreLineDto addOne(ExamScoreLineAddParam objectAdd) {
        return super.add(objectAdd);
    }

    @Override
    public List<ExamScoreLineDto> addBatch(List<ExamScoreLineAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @Override
    public int updateOne(ExamScoreLineUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    @Override
    public int updateBatch(List<ExamScoreLineUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    public List<ExamScoreLineDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<ExamScoreLineDto> list(Map<String, Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    /**
     * Returns DTOs straight from the DAO, and the DAO query decides what is averaged and how rows
     * are grouped.
     */
    @Override
    public List<ExamScoreLineDto> getAvg(){return examScoreLineBaseDao.getAvg();}

    /**
     * The exam id is a boxed Long and is passed to the DAO unchanged, null included.
     */
    @Override
    public List<ExamScoreLineDto> getByExamId(Long examId) {
        return examScoreLineBaseDao.getByExamId(examId);
    }

}
