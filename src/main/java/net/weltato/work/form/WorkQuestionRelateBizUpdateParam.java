/*
 * Serializable edit for one question; every field is a boxed type, so null can mean leave
 * unchanged, which a primitive could not express.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 作业中一道题的修改：题型及题号、分数，为空的不修改
 */
@Data
public class WorkQuestionRelateBizUpdateParam implements Serializable {

    private Long questionId;

    private String typeCode;

    private String baseType;

    private Integer orderNumber;

    private Integer orderQuestionNo;

    private Double score;
}
