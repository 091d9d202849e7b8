/*
 * Carries a new paper's fields. It has no id, use count or timestamps, so those are not set from
 * this param.
 */
package net.weltato.common.paper.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增试卷
 */
@Data
public class PaperAddParams implements Serializable {

    private String name;

    private String navigationCode;

    private long termId;

    private long subjectId;

    private int thirdpartyType;

    private int suggestTime;

    private long createrId;

    private String createrName;
}
