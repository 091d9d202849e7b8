/*
 * Serializable bean describing a user by id and full name, with term and subject ids and a subject
 * code.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 自动组卷的用户
 */
@Data
public class UserInfoForm implements Serializable {

    private long userId;

    private String fullName;

    private long termId;

    private long subjectId;

    private String subjectCode;
}
