// Stand-in for the user centre (outside service): filter for counting active (signed-in) users of a school.
package com.we.base.user.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class UserActiveParam implements Serializable {
    private long schoolId;
    private int termId;
    private List<Integer> roles;
    private String startDate;
    private String endDate;
}
