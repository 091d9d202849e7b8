package net.weltato.question.service;

import java.util.List;

import net.weltato.common.question.dto.TopicPackInfoDto;
import net.weltato.question.form.TopicPackAddForm;
import net.weltato.question.param.DataBoardBaseParam;

/**
 * Topic packs (papers assembled for exams). Implemented by {@link TopicPackBizService}.
 */
public interface ITopicPackBizService {

    /**
     * The pack; null when there is none.
     */
    TopicPackAddForm topicPackDetail(long topicPackId);

    /**
     * The packs of the school, term and subject released within the period (0, empty and null
     * conditions do not filter), newest release first.
     */
    List<TopicPackInfoDto> selectDtoByParam(DataBoardBaseParam param);
}
