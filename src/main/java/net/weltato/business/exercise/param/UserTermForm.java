/*
 * Pairs a user id with a term id.
 */
package net.weltato.business.exercise.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户学段
 */
@Data
public class UserTermForm implements Serializable {
    private long userId;
    private long termId;
}
