// Stand-in for the user centre (outside service): the school whose classes are listed.
package com.we.base.classes.param;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class ClassOrganizationIdParam implements Serializable {
    private long organizationId;

    public ClassOrganizationIdParam(long organizationId) {
        this.organizationId = organizationId;
    }
}
