// Stand-in for the user centre (outside service): class details, read from uc_class.
package com.we.biz.basedata.service;

import com.we.biz.basedata.dto.ClassDetailBizDto;
import com.we.base.user.store.UserCentreStore;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClassBizService implements IClassBizService {

    @Autowired
    private UserCentreStore store;

    @Override
    public ClassDetailBizDto detail(long classId) {
        return store.one("SELECT name FROM uc_class WHERE id = :id", Collections.singletonMap("id", classId), (rs, i) -> {
            ClassDetailBizDto dto = new ClassDetailBizDto();
            dto.setName(rs.getString("name"));
            return dto;
        });
    }
}
