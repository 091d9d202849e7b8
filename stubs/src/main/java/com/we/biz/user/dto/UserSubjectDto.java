// Stand-in for the user centre (outside service): a subject a teacher teaches (uc_user_subject).
package com.we.biz.user.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class UserSubjectDto implements Serializable {
    private long userId;
    private long subjectId;
}
