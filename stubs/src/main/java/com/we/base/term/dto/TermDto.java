// Stand-in for the user centre (outside service): a term (school stage, uc_term).
package com.we.base.term.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class TermDto implements Serializable {
    private long id;
    private String name;
    private String code;
}
