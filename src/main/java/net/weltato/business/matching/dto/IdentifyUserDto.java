/*
 * Pairs a user id with that user's count.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户的识别数量
 */
@Data
public class IdentifyUserDto implements Serializable {
    private long userId;
    /** 数量 */
    private long count;
}
