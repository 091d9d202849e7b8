// Stand-in for the maker's framework library (com.we.core): the mapper every DAO extends.
package com.we.core.db.base;

import tk.mybatis.mapper.common.Mapper;

public interface BaseMapper<T> extends Mapper<T> {
}
