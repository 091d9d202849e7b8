// Stand-in for the user centre (outside service): the app looked up.
package com.we.base.app.param;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class AppGetByIdParam implements Serializable {
    private long appId;

    public AppGetByIdParam(long appId) {
        this.appId = appId;
    }
}
