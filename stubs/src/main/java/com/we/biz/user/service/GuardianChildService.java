// Stand-in for the user centre (outside service): guardians and their children, read from
// uc_guardian_child.
package com.we.biz.user.service;

import com.we.base.user.store.UserCentreStore;
import com.we.biz.user.dto.ChildDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GuardianChildService implements IGuardianChildService {

    @Autowired
    private UserCentreStore store;

    @Override
    public List<ChildDto> list4Child(long guardianId) {
        return store.jdbc().query("SELECT child_id, selected FROM uc_guardian_child WHERE guardian_id = :id ORDER BY child_id",
                Collections.singletonMap("id", guardianId), (rs, i) -> {
                    ChildDto dto = new ChildDto();
                    dto.setUserId(rs.getLong("child_id"));
                    dto.setSelected(String.valueOf(rs.getInt("selected")));
                    return dto;
                });
    }

    @Override
    public List<Long> list4Guardian(List<Long> childIds) {
        if (childIds == null || childIds.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(store.jdbc().queryForList("SELECT DISTINCT guardian_id FROM uc_guardian_child"
                + " WHERE child_id IN (:ids) ORDER BY guardian_id", Collections.singletonMap("ids", childIds), Long.class));
    }

    @Override
    public long getSelectedChild(long guardianId) {
        Long child = store.one("SELECT child_id FROM uc_guardian_child WHERE guardian_id = :id AND selected = 1 ORDER BY child_id",
                Collections.singletonMap("id", guardianId), (rs, i) -> rs.getLong(1));
        return child == null ? 0L : child;
    }
}
