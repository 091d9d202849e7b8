// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.service;

import java.util.List;

import net.thedu.question.dubbo.dto.DataBoardCountDto;
import net.thedu.question.dubbo.param.DataBoardDubboParam;
import net.weltato.common.question.dto.TopicPackInfoDto;

public interface IDataBoardDubboService {

    /** exam packs released in the span */
    List<TopicPackInfoDto> selectDtoByParam(DataBoardDubboParam param);

    /** number of student exam reports, grouped by the param type */
    List<DataBoardCountDto> studentExamReportNumber(DataBoardDubboParam param);

    Integer classExamReportNumber(DataBoardDubboParam param);

    Integer gradeExamReportNumber(DataBoardDubboParam param);

    /** number of back-test papers */
    Integer backTestPaperNumber(DataBoardDubboParam param);

    /** number of student exam attendances, grouped by the param type */
    List<DataBoardCountDto> examPersonTime(DataBoardDubboParam param);
}
