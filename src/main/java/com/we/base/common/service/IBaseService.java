package com.we.base.common.service;

import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

/**
 * Generic CRUD contract: S is the type passed to addOne and addBatch, U the type passed to
 * updateOne and updateBatch, and T the type that adds, get and every list overload return.
 */
public interface IBaseService<T, S, U> {

	/**
	 * 新增一条记录
	 * @param entity
	 * @return
	 */
	T addOne(S entity);

	/**
	 * 插入多条记录
	 * @param entityList
	 * @return
	 */
	List<T> addBatch(List<S> entityList);

	/**
	 * 更新一条记录
	 * @param entity
	 * @return
	 */
	int updateOne(U entity);

	/**
	 * 批量更新
	 * @param entityList
	 * @return
	 */
	int updateBatch(List<U> entityList);

	/**
	 * 通过id删除
	 * @param id
	 * @return
	 */
	int delete(long id);

	/**
	 * 通过id列表删除
	 * @param idList
	 * @return
	 */
	int delete(List<Long> idList);

	/**
	 * 通过id获取
	 * @param id
	 * @return
	 */
	T get(long id);

	/**
	 * 通过id列表查询
	 * @param idList
	 * @param page
	 * @return
	 */
	List<T> list(List<Long> idList, Page page);

	/**
	 * 通过指定字段值查询
	 * @param value
	 * @param page
	 * @return
	 */
	List<T> list(int value, Page page);

	/**
	 * 按照指定字段名和值查询
	 * @param fieldname
	 * @param value
	 * @param page
	 * @return
	 */
	List<T> list(int fieldname, String value, Page page);

	/**
	 * 按照字段map查询列表
	 * @param fieldMap
	 * @param page
	 * @return
	 */
	List<T> list(Map<String, Object> fieldMap, Page page);

}
