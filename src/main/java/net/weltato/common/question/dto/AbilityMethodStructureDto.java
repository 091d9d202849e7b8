/*
 * Carries one node of an ability or method hierarchy, linked to its parent by id and ordered by a
 * number.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 能力、方法的层级结构
 */
@Data
public class AbilityMethodStructureDto implements Serializable {

    private long id;

    private long parentId;

    private String name;

    private int type;

    private int orderNumber;
}
