/*
 * Serializable input for adding an ectype link; questionId is a nullable Long, while the other ids
 * are primitives.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增复合题副本
 */
@Data
public class CompoundEctypeAddParam implements Serializable {

    private Long questionId;

    private int questionType;

    private long ectypeId;

    private long createrId;

    private long appId;
}
