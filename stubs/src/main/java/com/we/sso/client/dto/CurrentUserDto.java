// Stand-in for the user centre (outside service): sign-in, the signed-in user of the current request.
package com.we.sso.client.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class CurrentUserDto implements Serializable {
    private long id;
}
