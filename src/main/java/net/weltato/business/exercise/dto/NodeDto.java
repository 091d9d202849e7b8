/*
 * A navigation or knowledge-point node, told apart by the knowledge flag, with its term and
 * subject.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 导航/知识点节点
 */
@Data
public class NodeDto implements Serializable {
    private long id;
    private String name;
    /** 导航或知识点编码 */
    private String tfcode;
    private long termId;
    private long subjectId;
    /** 是否知识点 */
    private boolean knowledge;
}
