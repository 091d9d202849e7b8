// Stand-in for the maker's framework library (com.we.core): the repository base of a dao over one entity.
// Here it is a tk.mybatis mapper of the entity (insert/select/update/delete by id and by example).
package com.we.core.db.jpa;

import com.we.core.db.base.BaseMapper;

/**
 * @param <E>  entity (table)
 * @param <D>  dto of the entity
 * @param <ID> id type
 */
public interface IBaseRepository<E, D, ID> extends BaseMapper<E> {
}
