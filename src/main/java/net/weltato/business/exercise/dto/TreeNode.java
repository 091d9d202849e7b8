/*
 * Generic tree node with id, name and code; children nest this same type.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 树节点
 */
@Data
public class TreeNode implements Serializable {
    private long id;
    private String name;
    private String tfcode;
    /** 下级 */
    private List<TreeNode> children;
}
