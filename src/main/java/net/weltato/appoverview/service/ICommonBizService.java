/*
 * Shared dashboard helpers: a school's term ids, and checking or date-formatting a
 * QueryTeachingParam.
 */
package net.weltato.appoverview.service;

import java.util.List;

import net.weltato.appoverview.param.QueryTeachingParam;

public interface ICommonBizService {

    List<Integer> queryTermBySchoolId(long schoolId);

    QueryTeachingParam validateQueryTeachingParam(QueryTeachingParam queryTeachingParam);

    void dateFormatParam(QueryTeachingParam param);

}
