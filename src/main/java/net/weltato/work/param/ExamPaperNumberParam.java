/*
 * Holds a term, a Date range, a list of teacher ids and a query type for counting assembled
 * papers.
 */
package net.weltato.work.param;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 组卷数量查询参数
 */
@Data
public class ExamPaperNumberParam implements Serializable {

    /**
     * An int here, while the term ids in the other forms are long.
     */
    private int termId;

    /**
     * Start and end are java.util.Date objects rather than strings and are null until set.
     */
    private Date startDate;

    private Date endDate;

    /**
     * 老师id
     */
    private List<Long> teacherList;

    /**
     * 查询类型：1年级 2科目 3班级
     */
    private int type;
}
