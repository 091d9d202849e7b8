// Stand-in for the user centre (outside service): the schools whose classes are listed.
package com.we.base.classes.param;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@NoArgsConstructor
public class ClassOrganizationIdListParam implements Serializable {
    private List<Long> organizationIdList;

    public ClassOrganizationIdListParam(List<Long> organizationIdList) {
        this.organizationIdList = organizationIdList;
    }
}
