/*
 * Stores exam step size rows through DtoBaseService inside class-level Spring transactions and
 * caches single lookups by search param. Every write method evicts all entries of the
 * ExamStepSizeDto cache, while getOneByParam stores its results under the cache name
 * ExamStepSizeDto#600. The list reads and backListByParam are not cached.
 */
package net.weltato.report.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.report.dao.ExamStepSizeBaseDao;
import net.weltato.report.dto.ExamStepSizeDto;
import net.weltato.report.entity.ExamStepSizeEntity;
import net.weltato.report.param.ExamStepSizeAddParam;
import net.weltato.report.param.ExamStepSizeSearchParam;
import net.weltato.report.param.ExamStepSizeUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExamStepSizeBaseService extends DtoBaseService<ExamStepSizeBaseDao, ExamStepSizeEntity, ExamStepSizeDto> implements IExamStepSizeBaseService {
    @Autowired
    private ExamStepSizeBaseDao examStepSizeBaseDao;


    /**
     * By default Spring evicts after the method returns, so an insert that throws leaves the cache
     * as it was.
     */
    @CacheEvict(value = "ExamStepSizeDto", allEntries = true)
    @Override
    public ExamStepSizeDto addOne(ExamStepSizeAddParam objectAdd) {
        return super.add(objectAdd);
    }

    @CacheEvict(value = "ExamStepSizeDto", allEntries = true)
    public List<ExamStepSizeDto> addBatch(List<ExamStepSizeAddParam> objectAddList) {
        return super.batchAdd(objectAddList);
    }

    @CacheEvict(value = "ExamStepSizeDto", allEntries = true)
    @Override
    public int updateOne(ExamStepSizeUpdateParam objectUpdate) {
        return super.update(objectUpdate);
    }

    @CacheEvict(value = "ExamStepSizeDto", allEntries = true)
    public int updateBatch(List<ExamStepSizeUpdateParam> objectUpdateList) {
        return super.batchUpdate(objectUpdateList);
    }

    @CacheEvict(value = "ExamStepSizeDto", allEntries = true)
    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @CacheEvict(value = "ExamStepSizeDto", allEntries = true)
    @Override
    public int delete(long id) {
        return super.delete(id);
    }

    public List<ExamStepSizeDto> list(List<Long> idList, Page page) {
        return super.list(idList, page);
    }

    public List<ExamStepSizeDto> list(Map<String, Object> paramMap, Page page) {
        return super.list(paramMap, page);
    }

    /**
     * Has no cache annotation, so every call reads from the DAO.
     */
    public List<ExamStepSizeDto> backListByParam(ExamStepSizeSearchParam searchParam) {
        return examStepSizeBaseDao.backListByParam(searchParam);
    }

    /**
     * The key is built by string concatenation, so two search params share a cache entry only if
     * their toString output matches.
     */
    @Cacheable(value = "ExamStepSizeDto#600",key = "'ExamStepSizeBaseService_getOneByParam_'+#searchParam")
    @Override
    public ExamStepSizeDto getOneByParam(ExamStepSizeSearchParam searchParam) {
        return examStepSizeBaseDao.getOneByParam(searchParam);
    }
}
