/*
 * Contract for error-cause types: add, update, listing by ids, by column map or for one user, and
 * name lookup by id.
 */
package net.weltato.wrong.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.wrong.dto.ErrorTypeDto;
import net.weltato.wrong.param.ErrorTypeAddForm;
import net.weltato.wrong.param.ErrorTypeUpdateForm;
import net.weltato.wrong.param.UserErrorTypeListForm;

/**
 * 错因类型；get、delete 来自 IDtoBaseService
 */
public interface IErrorTypeBaseService extends IDtoBaseService<ErrorTypeDto> {

    /**
     * Implemented by passing the form to the inherited add.
     */
    ErrorTypeDto addOne(ErrorTypeAddForm form);

    int updateOne(ErrorTypeUpdateForm form);

    /**
     * In ErrorTypeBaseService, empty or null ids give an empty list without a query.
     */
    List<ErrorTypeDto> list(List<Long> ids);

    /**
     * 列名（下划线或驼峰）到值的条件
     */
    List<ErrorTypeDto> list(Map<String, Object> param);

    /**
     * 用户可用的错因类型
     */
    List<ErrorTypeDto> list(UserErrorTypeListForm form);

    /**
     * 错因名称；0 为"尚未分类"，找不到时为"其他"
     */
    String getErrorTypeNameById(long id);
}
