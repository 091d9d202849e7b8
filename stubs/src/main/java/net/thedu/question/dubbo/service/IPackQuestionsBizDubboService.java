// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.service;

import java.util.List;

import net.weltato.common.question.dto.PackPicQuestionDto;
import net.weltato.common.question.dto.QuestionInfoDto;

public interface IPackQuestionsBizDubboService {

    /** replaces the questions cut from a page (questionId, position of each); returns the count */
    Integer deleteAndInsert(Long pageId, List<QuestionInfoDto> questions);

    List<Long> getQuestionIdsByPageId(Long pageId);

    /** questions cut from the pages (comma separated ids) of the work's pack (any when null) */
    List<PackPicQuestionDto> queryByPageIds(String pageIds, Long workId);

    Integer deleteByQuestionId(Long questionId);
}
