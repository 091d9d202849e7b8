// Stand-in for the user centre (outside service): a class (uc_class); productType 0 is the official class.
package com.we.base.classes.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class ClassDto implements Serializable {
    private long id;
    private String name;
    private long organizationId;
    private long termId;
    private String grades;
    private int productType;
}
