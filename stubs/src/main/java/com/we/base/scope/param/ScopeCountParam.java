// Stand-in for the user centre (outside service): filter for counting the managers of a school.
package com.we.base.scope.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class ScopeCountParam implements Serializable {
    private long schoolId;
    private int termId;
    private int type;
    private String startDate;
    private String endDate;
}
