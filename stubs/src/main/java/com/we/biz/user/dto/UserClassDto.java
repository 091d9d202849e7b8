// Stand-in for the user centre (outside service): a user in a class (uc_class_user).
package com.we.biz.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserClassDto implements Serializable {
    private long userId;
    private long classId;
}
