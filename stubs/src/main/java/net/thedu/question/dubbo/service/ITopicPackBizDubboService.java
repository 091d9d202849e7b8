// Stand-in for the question bank service (net.thedu.question.dubbo): exam paper packs (topic packs),
// their page images and cut questions, and exam data for the data board.
package net.thedu.question.dubbo.service;

import java.util.List;

import net.thedu.question.dubbo.dto.TopicPackUpdateDubboForm;
import net.thedu.question.dubbo.dto.TranscriptDubboForm;
import net.thedu.question.dubbo.dto.UpdatePageDetailForm;
import net.thedu.question.dubbo.param.ExamByLatestParamDubbo;
import net.thedu.question.dubbo.param.ExamSessionParamDubbo;
import net.weltato.common.question.dto.PackPagePicDetailDto;
import net.weltato.common.question.dto.TopicPackInfoDto;

public interface ITopicPackBizDubboService {

    /** the pack with its work, or null */
    TopicPackInfoDto getWorkIdByPackId(Long packId);

    /** released exams, latest first */
    List<TranscriptDubboForm> examByLatest(ExamByLatestParamDubbo param);

    /** number of exams (works) released */
    int examSession(ExamSessionParamDubbo param);

    int updatePageScalingRatio(UpdatePageDetailForm form);

    Integer updateTopicPack(TopicPackUpdateDubboForm form);

    /** marks the question order of the pack as adjusted */
    int updateTopicPackCuttingOrderStatus(Long packId);

    /** the page images of the pack, in page order */
    List<PackPagePicDetailDto> queryByPackId(Long packId);
}
