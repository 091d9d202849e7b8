// Stand-in for the user centre (outside service): a region of a manager scope: code, parent code and, for a school, the school id (appId).
package com.we.biz.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class AreaDto implements Serializable {
    private String code;
    private String parentCode;
    private long appId;
}
