// Stand-in for the user centre (outside service): the school of a user with its region codes (uc_organization).
package com.we.biz.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class SchoolInfoDto implements Serializable {
    private long id;
    private String name;
    private String provinceCode;
    private String cityCode;
    private String areaCode;
}
