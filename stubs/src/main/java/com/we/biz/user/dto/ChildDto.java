// Stand-in for the user centre (outside service): a guardian's child (uc_guardian_child); selected is "1" for the chosen child.
package com.we.biz.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class ChildDto implements Serializable {
    private long userId;
    private String selected;
}
