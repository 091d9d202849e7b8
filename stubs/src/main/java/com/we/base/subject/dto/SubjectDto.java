// Stand-in for the user centre (outside service): a subject (uc_subject).
package com.we.base.subject.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class SubjectDto implements Serializable {
    private long id;
    private String name;
    private String code;
}
