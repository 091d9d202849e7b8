// Stand-in for the user centre (outside service): subjects, read from uc_subject.
package com.we.base.subject.service;

import com.we.base.common.param.BaseParam;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.store.UserCentreStore;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubjectBaseService implements ISubjectBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public SubjectDto get(long id) {
        return store.subject(id);
    }

    @Override
    public List<SubjectDto> listByDefault(BaseParam param) {
        return store.jdbc().query("SELECT id, name, code FROM uc_subject WHERE is_default = 1 ORDER BY id",
                Collections.emptyMap(), UserCentreStore.SUBJECT_MAPPER);
    }
}
