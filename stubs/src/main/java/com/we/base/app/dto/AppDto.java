// Stand-in for the user centre (outside service): a third-party app and its key (uc_app).
package com.we.base.app.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class AppDto implements Serializable {
    private long appId;
    private String appKey;
}
