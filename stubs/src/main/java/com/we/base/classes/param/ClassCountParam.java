// Stand-in for the user centre (outside service): filter for counting the classes of a school.
package com.we.base.classes.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class ClassCountParam implements Serializable {
    private long schoolId;
    private int termId;
    private String startDate;
    private String endDate;
}
