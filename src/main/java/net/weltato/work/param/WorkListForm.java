/*
 * Serializable holder for the single user id whose works are listed.
 */
package net.weltato.work.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户的作业列表
 */
@Data
public class WorkListForm implements Serializable {

    private long userId;
}
