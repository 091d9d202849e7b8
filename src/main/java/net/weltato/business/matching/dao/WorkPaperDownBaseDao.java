/*
 * Declares the MyBatis mapper for work paper download records, bound by statement name to SQL. The
 * list and spread queries read filters from one parameter object named param.
 */
package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.matching.dto.WorkPaperDownDto;
import net.weltato.business.matching.entity.WorkPaperDownEntity;
import net.weltato.business.matching.param.WorkPaperDownListParam;

import org.apache.ibatis.annotations.Param;

public interface WorkPaperDownBaseDao extends BaseMapper<WorkPaperDownEntity> {

    List<WorkPaperDownDto> list(@Param("param") WorkPaperDownListParam param);

    /**
     * Returns a single row, so the SQL must produce at most one record for the given filters.
     */
    WorkPaperDownDto schoolSpreadNumberEnd(@Param("param") WorkPaperDownListParam param);
    
    //根据文档Id计算该文档被下载的次数
    Integer getDocDownCount(long docId);
}
