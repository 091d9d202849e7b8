// Stand-in for the user centre (outside service): class details (uc_class).
package com.we.biz.basedata.service;

import com.we.biz.basedata.dto.ClassDetailBizDto;

public interface IClassBizService {

    /** The class, or null. */
    ClassDetailBizDto detail(long classId);
}
