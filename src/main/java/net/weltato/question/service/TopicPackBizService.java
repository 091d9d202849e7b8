/*
 * Reads topic packs through the inherited DtoBaseService. topicPackDetail delegates to the
 * inherited get. selectDtoByParam builds an Example from the data-board filters, adding one
 * criterion per set condition, and copies each matching entity into a TopicPackInfoDto.
 */
package net.weltato.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.common.question.dto.TopicPackInfoDto;
import net.weltato.question.dao.TopicPackBaseDao;
import net.weltato.question.entity.TopicPackEntity;
import net.weltato.question.form.TopicPackAddForm;
import net.weltato.question.param.DataBoardBaseParam;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Topic packs (pq_topic_pack).
 */
@Service
public class TopicPackBizService extends DtoBaseService<TopicPackBaseDao, TopicPackEntity, TopicPackAddForm>
        implements ITopicPackBizService {

    @Override
    public TopicPackAddForm topicPackDetail(long topicPackId) {
        // Delegates entirely to the inherited get, typed to TopicPackAddForm by the class's
        // generic parameters.
        return get(topicPackId);
    }

    @Override
    public List<TopicPackInfoDto> selectDtoByParam(DataBoardBaseParam param) {
        Example example = new Example(TopicPackEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        // A null or blank school id skips the filter; otherwise the trimmed text must parse as a
        // long. For example, " 12 " filters on schoolId = 12, while "abc" throws
        // NumberFormatException.
        if (param.getSchoolId() != null && !param.getSchoolId().trim().isEmpty()) {
            criteria.andEqualTo("schoolId", Long.parseLong(param.getSchoolId().trim()));
        }
        if (param.getTermId() != 0) {
            criteria.andEqualTo("termId", param.getTermId());
        }
        if (param.getSubjectId() != 0) {
            criteria.andEqualTo("subjectId", param.getSubjectId());
        }
        // Both bounds are inclusive, so a pack released exactly at startDate or endDate is kept;
        // either bound may be set alone.
        if (param.getStartDate() != null) {
            criteria.andGreaterThanOrEqualTo("releaseTime", param.getStartDate());
        }
        if (param.getEndDate() != null) {
            criteria.andLessThanOrEqualTo("releaseTime", param.getEndDate());
        }
        // Newest release comes first; descending id breaks ties between packs released at the same
        // moment.
        example.orderBy("releaseTime").desc().orderBy("id").desc();
        List<TopicPackInfoDto> result = new ArrayList<>();
        for (TopicPackEntity row : mapper.selectByExample(example)) {
            TopicPackInfoDto dto = new TopicPackInfoDto();
            // copyProperties fills same-named properties; name and workId are then set explicitly
            // from packName and sourceId.
            BeanUtils.copyProperties(row, dto);
            dto.setName(row.getPackName());
            dto.setWorkId(row.getSourceId());
            result.add(dto);
        }
        return result;
    }
}
