package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.common.question.dao.CqLabelBaseDao;
import net.weltato.common.question.dto.CqLabelDto;
import net.weltato.common.question.entity.CqLabelEntity;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Labels of the question bank (cq_label): difficulties, special topics and the like.
 */
@Service
public class CqLabelBaseService extends DtoBaseService<CqLabelBaseDao, CqLabelEntity, CqLabelDto>
        implements ICqLabelBaseService {

    /**
     * Label type of the special topics.
     */
    public static final String SPECIAL_TOPIC = "special_topic";

    /**
     * The labels of a type, ordered by their number extension (e.g. difficulty levels 1 to 5).
     */
    public List<CqLabelDto> getByTypeAndExtend(String type) {
        Example example = new Example(CqLabelEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("type", type);
        example.orderBy("intExtend").orderBy("id");
        return toDtos(mapper.selectByExample(example));
    }

    @Override
    public List<CqLabelDto> queryAllQuestionSpecialTopic() {
        return getByTypeAndExtend(SPECIAL_TOPIC);
    }

    private List<CqLabelDto> toDtos(List<CqLabelEntity> rows) {
        List<CqLabelDto> list = new java.util.ArrayList<>(rows.size());
        for (CqLabelEntity row : rows) {
            list.add(toDto(row));
        }
        return list;
    }
}
