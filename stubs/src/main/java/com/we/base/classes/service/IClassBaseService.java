// Stand-in for the user centre (outside service): classes (uc_class).
package com.we.base.classes.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.param.ClassCountParam;
import com.we.base.classes.param.ClassOrganizationIdListParam;
import com.we.base.classes.param.ClassOrganizationIdParam;

import java.util.List;

public interface IClassBaseService {

    /** The class, or null. */
    ClassDto get(long id);

    /** The class, or null. */
    ClassDto findclassDto(long id);

    /** The classes of ids, in their order; unknown ids are left out. */
    List<ClassDto> list(List<Long> ids);

    List<ClassDto> listByOrganizationId(ClassOrganizationIdParam param);

    List<ClassDto> listByOrganizationIds(ClassOrganizationIdListParam param);

    /** Number of classes of a school in the term (0: any), created within the dates. */
    Integer selectCountByParam(ClassCountParam param);
}
