// Stand-in for the user centre (outside service): filter for third-party user bindings.
package com.we.base.thirduser.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class ThirdUserBindSearchParam implements Serializable {
    private long thirdAppId;
    private String thirdUserId;
}
