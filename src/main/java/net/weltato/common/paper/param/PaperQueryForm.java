/*
 * Holds optional paper filters. queryAll skips any text that is null or empty and any id that is
 * null or 0.
 */
package net.weltato.common.paper.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 试卷查询条件
 */
@Data
public class PaperQueryForm implements Serializable {

    private String name;

    private String navigationCode;

    private Long termId;

    private Long subjectId;

    private Long createrId;
}
