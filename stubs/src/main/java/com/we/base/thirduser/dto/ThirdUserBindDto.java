// Stand-in for the user centre (outside service): a third-party user bound to a platform user (uc_third_user_bind).
package com.we.base.thirduser.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class ThirdUserBindDto implements Serializable {
    private long zhlUserId;
}
