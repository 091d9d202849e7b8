/*
 * Filters topic packs; schoolId is text parsed as a long, and the two dates bound release time
 * inclusively.
 */
package net.weltato.question.param;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 数据看板查询条件
 */
@Data
public class DataBoardBaseParam implements Serializable {

    private String schoolId;

    private int termId;

    private long subjectId;

    private Date startDate;

    private Date endDate;
}
