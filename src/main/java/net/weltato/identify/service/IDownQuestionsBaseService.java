/*
 * Declares adding and updating download records, plus counts over a set of classes within a time
 * window: one total as a long, and one list of ClassUseNumDto.
 */
package net.weltato.identify.service;

import java.util.List;

import net.weltato.identify.param.DownQuestionAddParam;
import net.weltato.identify.param.DownQuestionUpdateParam;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.dto.DownQuestionDto;

public interface IDownQuestionsBaseService {

    DownQuestionDto addOne(DownQuestionAddParam objectAdd);

    int updateOne(DownQuestionUpdateParam objectUpdate);

    long getDownQuestionsCountByClasses(List<Long> classIds, String startTime, String endTime);

    List<ClassUseNumDto> getDownQuestionsCountByClassesOfClass(List<Long> classIds, String startTime, String endTime);

}
