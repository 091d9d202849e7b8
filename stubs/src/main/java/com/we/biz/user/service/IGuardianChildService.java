// Stand-in for the user centre (outside service): guardians and their children (uc_guardian_child).
package com.we.biz.user.service;

import com.we.biz.user.dto.ChildDto;

import java.util.List;

public interface IGuardianChildService {

    /** The children of the guardian, by child id. */
    List<ChildDto> list4Child(long guardianId);

    /** The guardians of the children, each once. */
    List<Long> list4Guardian(List<Long> childIds);

    /** The child the guardian has selected, or 0. */
    long getSelectedChild(long guardianId);
}
