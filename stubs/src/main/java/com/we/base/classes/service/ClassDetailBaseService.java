// Stand-in for the user centre (outside service): class details, read from uc_class.
package com.we.base.classes.service;

import com.we.base.classes.dto.ClassDetailDto;
import com.we.base.user.store.UserCentreStore;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClassDetailBaseService implements IClassDetailBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public ClassDetailDto get(long classId) {
        return store.one("SELECT name FROM uc_class WHERE id = :id", Collections.singletonMap("id", classId), (rs, i) -> {
            ClassDetailDto dto = new ClassDetailDto();
            dto.setName(rs.getString("name"));
            return dto;
        });
    }
}
