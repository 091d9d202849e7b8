// Stand-in for the user centre (outside service): a class in detail (uc_class).
package com.we.base.classes.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class ClassDetailDto implements Serializable {
    private String name;
}
