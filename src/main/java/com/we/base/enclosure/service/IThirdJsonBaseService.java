package com.we.base.enclosure.service;

import com.we.base.enclosure.dto.ThirdJsonDto;
import com.we.core.db.interfaces.IDtoBaseService;

/**
 * 附件的第三方识别结果
 */
public interface IThirdJsonBaseService extends IDtoBaseService<ThirdJsonDto> {
}
