// Stand-in for the user centre (outside service): a class in detail with its school (uc_class, uc_organization).
package com.we.biz.basedata.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class ClassDetailBizDto implements Serializable {
    private String name;
}
