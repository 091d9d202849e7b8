/*
 * Declares paper-download operations over the generic DTO service. It has add and update, bulk
 * delete by ids, three list overloads, a spread-number query and a download count per work.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.WorkPaperDownDto;
import net.weltato.business.matching.param.WorkPaperDownAddParam;
import net.weltato.business.matching.param.WorkPaperDownListParam;
import net.weltato.business.matching.param.WorkPaperDownUpdateParam;

public interface IWorkPaperDownBaseService extends IDtoBaseService<WorkPaperDownDto> {

    WorkPaperDownDto addOne(WorkPaperDownAddParam objectAdd);
    int updateOne(WorkPaperDownUpdateParam objectUpdate);
    /**
     * Deletes by a list of ids and returns an int.
     */
    int delete(List<Long> idList);
    /**
     * Two paged overloads, one keyed by ids and one by an untyped map; the third overload takes a
     * typed param and has no Page.
     */
    List<WorkPaperDownDto> list(List<Long> idList, Page page);
    List<WorkPaperDownDto> list(Map<String, Object> paramMap, Page page);
    List<WorkPaperDownDto> list(WorkPaperDownListParam param);
    WorkPaperDownDto schoolSpreadNumberEnd(WorkPaperDownListParam param);
    /**
     * Returns a boxed Integer, so a caller that unboxes it must allow for null.
     */
    Integer getDocDownCount(long workId);
}

