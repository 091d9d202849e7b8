// Stand-in for the user centre (outside service): a user with his details (uc_user).
package com.we.base.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserDetailDto implements Serializable {
    private long id;
    private long userId;
    private String name;
    private String fullName;
    private String avatar;
    private String testNumber;
}
