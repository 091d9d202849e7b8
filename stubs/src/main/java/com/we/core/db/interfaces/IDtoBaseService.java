// Stand-in for the maker's framework library (com.we.core): the CRUD a DTO base service offers.
package com.we.core.db.interfaces;

import java.util.List;

import com.we.core.db.page.Page;

public interface IDtoBaseService<D> {
    D get(long id);

    D get(Object param);

    List<D> list(List<Long> ids, Page page);

    List<D> list(Object param, Page page);

    List<D> listAll();

    List<D> listAll(Object param);

    D add(Object form);

    List<D> batchAdd(List<?> forms);

    int update(Object form);

    int batchUpdate(List<?> forms);

    int delete(long id);

    int batchDelete(List<Long> ids);
}
