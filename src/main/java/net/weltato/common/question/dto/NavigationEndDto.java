/*
 * Serializable bean recording a navigationCode for a termSubject and a createrId, with Lombok
 * accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 自动组卷最后用到的导航
 */
@Data
public class NavigationEndDto implements Serializable {

    private long id;

    private String navigationCode;

    private String termSubject;

    private long createrId;
}
