/*
 * Stores and looks up examination-center records as a transactional Spring service. The add,
 * update, delete and list methods hand each call to the matching inherited DtoBaseService
 * operation unchanged. The two arbitrary-parameter lookups bypass the inherited layer and call the
 * injected DAO, sharing one query that differs only in whether a Page is supplied.
 */
package net.weltato.business.matching.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dao.ExaminationCenterBaseDao;
import net.weltato.business.matching.dto.ExaminationCenterDto;
import net.weltato.business.matching.dto.WorkExaminationCenterDto;
import net.weltato.business.matching.entity.ExaminationCenterEntity;
import net.weltato.business.matching.param.ExaminationCenterAddParam;
import net.weltato.business.matching.param.ExaminationCenterUpdateParam;
import net.weltato.business.matching.param.base.ExaminationCenterArbitrarilyParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExaminationCenterBaseService extends DtoBaseService<ExaminationCenterBaseDao, ExaminationCenterEntity, ExaminationCenterDto>
    implements IExaminationCenterBaseService
{

  /**
   * Injected DAO that backs the arbitrary-parameter query, which the inherited operations do not
   * cover.
   */
  @Autowired
  private ExaminationCenterBaseDao examinationCenterBaseDao;


    public ExaminationCenterDto addOne(ExaminationCenterAddParam objectAdd)
    {
        return super.add(objectAdd);
    }

    public List<ExaminationCenterDto> addBatch(List<ExaminationCenterAddParam> objectAddList)
    {
        return super.batchAdd(objectAddList);
    }

    public int updateOne(ExaminationCenterUpdateParam objectUpdate)
    {
        return super.update(objectUpdate);
    }

    public int updateBatch(List<ExaminationCenterUpdateParam> objectUpdateList)
    {
        return super.batchUpdate(objectUpdateList);
    }

    public int delete(List<Long> idList)
    {
        return super.batchDelete(idList);
    }

    /**
     * The super qualifier is required here, because an unqualified delete(id) would resolve to
     * this same overload and call itself without end.
     */
    public int delete(long id)
    {
        return super.delete(id);
    }

    public List<ExaminationCenterDto> list(List<Long> idList, Page page)
    {
        return super.list(idList, page);
    }

    public List<ExaminationCenterDto> list(Map<String, Object> paramMap, Page page)
    {
        return super.list(paramMap, page);
    }

    public Page<WorkExaminationCenterDto> listPageByArbitrarilyParameters
            (ExaminationCenterArbitrarilyParam param, Page page) {

        // Runs the query with the caller's Page and stores the resulting rows in it through
        // setList, returning what setList returns. The rows are WorkExaminationCenterDto objects
        // built by the DAO, not the inherited ExaminationCenterDto mapping.
        return page.setList(examinationCenterBaseDao.listByArbitrarilyParameters(param, page));
    }


    @Override
    public List<WorkExaminationCenterDto> listAllByArbitrarilyParameters(ExaminationCenterArbitrarilyParam param) {

        // Runs the same DAO query as the paged variant, but passes null in place of a Page and
        // returns the row list itself.
        return examinationCenterBaseDao.listByArbitrarilyParameters(param, null);
    }
}
