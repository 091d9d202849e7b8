/*
 * Each field is a boxed type or a list, so any of them can be left null when building a query.
 */
package net.weltato.work.param.base;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 作业的任意条件查询：为空的条件不参与查询
 */
@Data
public class WorkArbitrarilyParam implements Serializable {

    /**
     * A list of work ids to match.
     */
    private List<Long> idList;

    private Integer type;

    private Integer moduleType;

    private Long createrId;

    private Integer releaseMark;
}
