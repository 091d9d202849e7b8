// Stand-in for the user centre (outside service): a student with class, school and region (uc_user, uc_class, uc_organization).
package com.we.biz.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserSimpleDto implements Serializable {
    private long id;
    private String fullName;
    private long classId;
    private String className;
    private long schoolId;
    private String schoolName;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String districtCode;
}
