// Stand-in for the user centre (outside service): a user in short (uc_user).
package com.we.base.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class SimpleUserDetailDto implements Serializable {
    private long userId;
    private String fullName;
    private String avatar;
}
