/*
 * Filters classroom questions by record and optionally by a list of question ids.
 */
package net.weltato.business.matching.param.classroom;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 课堂题查询条件
 */
@Data
public class ClassroomQuestionArbitrarilyParam implements Serializable {
    private long classroomRecordId;
    /** 课堂题id */
    private List<Long> idList;
}
