/*
 * Database mapper for WrongMicrolectureEntity, which sits in the param package; it declares no
 * methods of its own.
 */
package net.weltato.wrong.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.wrong.param.WrongMicrolectureEntity;

public interface WrongMicrolectureBaseDao extends BaseMapper<WrongMicrolectureEntity> {
}
