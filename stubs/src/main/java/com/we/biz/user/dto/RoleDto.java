// Stand-in for the user centre (outside service): a role of a user (uc_role).
package com.we.biz.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class RoleDto implements Serializable {
    private int id;
    private String name;
}
