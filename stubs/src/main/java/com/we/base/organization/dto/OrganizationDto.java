// Stand-in for the user centre (outside service): a school (uc_organization).
package com.we.base.organization.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class OrganizationDto implements Serializable {
    private long id;
    private String name;
    private int schoolType;
}
