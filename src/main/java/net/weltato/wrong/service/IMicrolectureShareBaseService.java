package net.weltato.wrong.service;

import com.we.core.db.interfaces.IDtoBaseService;

import net.weltato.wrong.entity.MicrolectureShareEntity;

/**
 * 错题微课的分享；add 来自 IDtoBaseService
 */
public interface IMicrolectureShareBaseService extends IDtoBaseService<MicrolectureShareEntity> {

}
