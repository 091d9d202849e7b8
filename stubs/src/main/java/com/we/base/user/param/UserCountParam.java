// Stand-in for the user centre (outside service): filter for counting users of a school.
package com.we.base.user.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserCountParam implements Serializable {
    private long schoolId;
    private int termId;
    private int role;
    private String startDate;
    private String endDate;
}
