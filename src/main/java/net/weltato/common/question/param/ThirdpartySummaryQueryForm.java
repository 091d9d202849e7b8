/*
 * Serializable query input whose three fields are all boxed types, so any of them may be null.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 练习的作答汇总查询
 */
@Data
public class ThirdpartySummaryQueryForm implements Serializable {

    private Long exerciseId;

    private Long studentId;

    private Integer thirdpartyType;
}
