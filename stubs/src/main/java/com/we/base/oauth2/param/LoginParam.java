// Stand-in for the user centre (outside service): sign-in name and password.
package com.we.base.oauth2.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class LoginParam implements Serializable {
    private String name;
    private String password;
}
