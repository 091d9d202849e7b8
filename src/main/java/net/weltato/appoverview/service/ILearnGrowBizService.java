/*
 * Learning-growth counts for a dashboard query, plus the student exam report count and exam
 * person-time.
 */
package net.weltato.appoverview.service;

import net.weltato.appoverview.dto.LearnGrowDto;
import net.weltato.appoverview.param.QueryTeachingParam;

public interface ILearnGrowBizService {

    LearnGrowDto queryLearnGrow(QueryTeachingParam queryTeachingParam);

    Integer studentExamReportNumber(QueryTeachingParam queryTeachingParam);

    Integer examPersonTime(QueryTeachingParam queryTeachingParam);

}
