// Stand-in for the user centre's class cache (outside service): classes read straight from
// uc_class; nothing is cached.
package com.we.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.user.store.UserCentreStore;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClassCacheUtilService {

    @Autowired
    private UserCentreStore store;

    /** The class, or null. */
    public ClassDto getClassDto(long classId) {
        return store.classDto(classId);
    }

    /** The classes of ids, in their order; unknown ids are left out. */
    public List<ClassDto> getClassDtos(List<Long> classIds) {
        return store.classDtos(classIds);
    }

    /** The classes of the school, by id. */
    public List<ClassDto> listClassDto(long schoolId) {
        return store.classesOfOrganizations(Collections.singletonList(schoolId));
    }
}
