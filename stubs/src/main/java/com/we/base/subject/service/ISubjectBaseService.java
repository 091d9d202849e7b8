// Stand-in for the user centre (outside service): subjects (uc_subject).
package com.we.base.subject.service;

import com.we.base.common.param.BaseParam;
import com.we.base.subject.dto.SubjectDto;

import java.util.List;

public interface ISubjectBaseService {

    /** The subject, or null. */
    SubjectDto get(long id);

    /** The default subjects (uc_subject.is_default = 1), by id. */
    List<SubjectDto> listByDefault(BaseParam param);
}
