/*
 * Declares the MyBatis mapper for work records, adding two paged DTO queries to the generic entity
 * mapper.
 */
package net.weltato.work.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.work.dto.WorkDto;
import net.weltato.work.entity.WorkEntity;

import org.apache.ibatis.annotations.Param;

public interface WorkDao extends BaseMapper<WorkEntity> {

    /**
     * The id list is bound under the name idList for the mapped statement.
     */
    List<WorkDto> listByIds(@Param("idList") List<Long> idList ,Page page);

    List<WorkDto> listByKeys(@Param("paramMap") Map<String, Object> paramMap ,Page page);

}
