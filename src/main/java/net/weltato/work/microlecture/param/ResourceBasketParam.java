/*
 * Serializable record of one basket resource: its id, type, name and a user id.
 */
package net.weltato.work.microlecture.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 提交区中的资源
 */
@Data
public class ResourceBasketParam implements Serializable {

    private long resourceId;

    private int resourceType;

    private String resourceName;

    private long userId;
}
