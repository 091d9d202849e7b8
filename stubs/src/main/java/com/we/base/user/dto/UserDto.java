// Stand-in for the user centre (outside service): a user account (uc_user).
package com.we.base.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserDto implements Serializable {
    private long id;
    private String name;
}
