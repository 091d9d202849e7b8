// Stand-in for the maker's framework library (com.we.core): the same CRUD as DtoBaseService under
// the name some services extend.
package com.we.core.db.service;

import com.we.core.db.base.BaseMapper;

public abstract class DtoBaseServiceImpl<M extends BaseMapper<E>, E, D> extends DtoBaseService<M, E, D> {
}
