// Stand-in for the user centre (outside service): user-class relations (uc_class_user).
package com.we.base.relation.service;

import com.we.base.relation.dto.RelationDto;
import com.we.base.relation.param.unilateral.ObjectIdListExtendParam;

import java.util.List;

public interface IRelationUnilateralBaseService {

    /** Teacher (master) to class (slave) for the classes of param.objectIdList. */
    List<RelationDto> qryTeacherIdOfClass(ObjectIdListExtendParam param);

    /** Member (master) to class (slave) for the classes of param.objectIdList. */
    List<RelationDto> qryUserIdOfClass(ObjectIdListExtendParam param);
}
