/*
 * Filters answers by work, release and student. Any field left unset stays 0.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 作答查询条件
 */
@Data
public class AnswerListForm implements Serializable {
    private long workId;
    private long releaseId;
    private long createrId;
}
