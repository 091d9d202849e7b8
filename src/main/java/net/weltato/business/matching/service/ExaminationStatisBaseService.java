/*
 * Serves examination statistics records. It combines inherited DtoBaseService CRUD and listing
 * with three class-level lookups that go straight to the injected DAO. Class-level @Transactional
 * makes each public method run inside a Spring transaction when it is called through the bean
 * proxy, so a batch add or update shares one transaction.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.ExaminationStatisBaseDao;
import net.weltato.business.matching.dto.ExaminationStatisDto;
import net.weltato.business.matching.entity.ExaminationStatisEntity;
import net.weltato.business.matching.param.ClassSubjectDaySectionParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.ExaminationStatisAddParam;
import net.weltato.business.matching.param.ExaminationStatisUpdateParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExaminationStatisBaseService extends DtoBaseService<ExaminationStatisBaseDao, ExaminationStatisEntity, ExaminationStatisDto>
    implements IExaminationStatisBaseService
{

  /**
   * Injected DAO that backs the three custom statistics queries, which are not part of the
   * inherited operations.
   */
  @Autowired
  private ExaminationStatisBaseDao examinationStatisBaseDao;


    public ExaminationStatisDto addOne(ExaminationStatisAddParam objectAdd)
    {
        return super.add(objectAdd);
    }

    public List<ExaminationStatisDto> addBatch(List<ExaminationStatisAddParam> objectAddList)
    {
        return super.batchAdd(objectAddList);
    }

    public int updateOne(ExaminationStatisUpdateParam objectUpdate)
    {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<ExaminationStatisUpdateParam> objectUpdateList)
    {
        return super.batchUpdate(objectUpdateList);
    }

    public int delete(List<Long> idList)
    {
        return super.batchDelete(idList);
    }

    /**
     * The super qualifier keeps this from resolving to the same delete(long) overload and
     * recursing.
     */
    public int delete(long id)
    {
        return super.delete(id);
    }

    public List<ExaminationStatisDto> list(List<Long> idList, Page page)
    {
        return super.list(idList, page);
    }

    public List<ExaminationStatisDto> list(Map<String, Object> paramMap, Page page)
    {
        return super.list(paramMap, page);
    }

    /**
     * The arguments run classId first, then workId, which is the reverse of queryRecord in the
     * student record services. Both are Long, so swapping them still compiles.
     */
    @Override
    public ExaminationStatisDto queryClassExamInfo(Long classId, Long workId) {
        return examinationStatisBaseDao.queryClassExamInfo(classId, workId);
    }

    /**
     * Returns the count the DAO computes for the class-and-subject filter as a primitive long.
     */
    @Override
    public long queryClassSubjectExamNumber(ClassSubjectParam param) {
        return examinationStatisBaseDao.queryClassSubjectExamNumber(param);
    }

    /**
     * Hands the class, subject and day-section filter to the DAO and returns its rows unchanged,
     * with no extra filtering here.
     */
    @Override
    public List<ExaminationStatisDto> queryByClassSubjectDaySection(ClassSubjectDaySectionParam param) {
        return examinationStatisBaseDao.queryByClassSubjectDaySection(param);
    }
}
