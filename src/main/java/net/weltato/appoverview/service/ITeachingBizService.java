/*
 * Teaching figures and exam session count for a dashboard query, plus lesson-preparation counts
 * keyed by a Long id.
 */
package net.weltato.appoverview.service;

import java.util.Map;

import net.weltato.appoverview.dto.TeachingDto;
import net.weltato.appoverview.param.QueryLessonPrepareByKnowledgeParam;
import net.weltato.appoverview.param.QueryTeachingParam;

public interface ITeachingBizService {

    TeachingDto queryTeaching(QueryTeachingParam queryTeachingParam);

    int examSession(QueryTeachingParam queryTeachingParam);

    /**
     * The param's type field selects the statistic kind: grade, subject or class.
     */
    Map<Long, Integer> queryLessonPrepareCountByKnowledge(QueryLessonPrepareByKnowledgeParam queryLessonPrepareByKnowledgeParam);

}
