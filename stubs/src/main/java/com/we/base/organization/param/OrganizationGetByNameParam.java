// Stand-in for the user centre (outside service): the name of the schools looked up.
package com.we.base.organization.param;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class OrganizationGetByNameParam implements Serializable {
    private String name;

    public OrganizationGetByNameParam(String name) {
        this.name = name;
    }
}
