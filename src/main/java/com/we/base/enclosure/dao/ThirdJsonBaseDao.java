/*
 * Mapper for third-party JSON rows that uses only the inherited BaseMapper operations.
 */
package com.we.base.enclosure.dao;

import com.we.base.enclosure.entity.ThirdJsonEntity;
import com.we.core.db.base.BaseMapper;

public interface ThirdJsonBaseDao extends BaseMapper<ThirdJsonEntity> {
}
