// Stand-in for the user centre (outside service): class details (uc_class).
package com.we.base.classes.service;

import com.we.base.classes.dto.ClassDetailDto;

public interface IClassDetailBaseService {

    /** The class, or null. */
    ClassDetailDto get(long classId);
}
