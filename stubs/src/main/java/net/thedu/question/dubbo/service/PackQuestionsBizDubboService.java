// Stand-in for the question bank service (net.thedu.question.dubbo): questions cut from pack pages
// are rows of table stub_pack_question (position: where on the page, as text); the cut picture of
// each is its question's image (pq_question.image_path).
package net.thedu.question.dubbo.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.common.question.dto.PackPicQuestionDto;
import net.weltato.common.question.dto.QuestionInfoDto;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PackQuestionsBizDubboService implements IPackQuestionsBizDubboService {

    private static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    @Transactional
    public Integer deleteAndInsert(Long pageId, List<QuestionInfoDto> questions) {
        jdbcTemplate.update("DELETE FROM stub_pack_question WHERE page_id = :pageId", new MapSqlParameterSource("pageId", pageId));
        if (questions == null) {
            return 0;
        }
        int order = 0;
        for (QuestionInfoDto question : questions) {
            BeanWrapperImpl bean = new BeanWrapperImpl(question);
            jdbcTemplate.update("INSERT INTO stub_pack_question (page_id, question_id, position, order_number)"
                            + " VALUES (:pageId, :questionId, :position, :orderNumber)",
                    new MapSqlParameterSource()
                            .addValue("pageId", pageId)
                            .addValue("questionId", bean.getPropertyValue("questionId"))
                            .addValue("position", text(bean.getPropertyValue("position")))
                            .addValue("orderNumber", ++order));
        }
        return order;
    }

    @Override
    public List<Long> getQuestionIdsByPageId(Long pageId) {
        return jdbcTemplate.queryForList("SELECT question_id FROM stub_pack_question WHERE page_id = :pageId ORDER BY order_number, id",
                new MapSqlParameterSource("pageId", pageId), Long.class);
    }

    @Override
    public List<PackPicQuestionDto> queryByPageIds(String pageIds, Long workId) {
        List<Long> ids = pageIds == null ? Collections.emptyList() : Arrays.stream(pageIds.split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).map(Long::valueOf).collect(Collectors.toList());
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        MapSqlParameterSource args = new MapSqlParameterSource("ids", ids);
        String sql = "SELECT q.id, q.page_id, q.order_number, pq.image_path FROM stub_pack_question q"
                + " JOIN stub_pack_page p ON p.id = q.page_id JOIN stub_topic_pack t ON t.id = p.pack_id"
                + " LEFT JOIN pq_question pq ON pq.id = q.question_id"
                + " WHERE q.page_id IN (:ids)";
        if (workId != null) {
            sql += " AND t.work_id = :workId";
            args.addValue("workId", workId);
        }
        return jdbcTemplate.query(sql + " ORDER BY p.page_number, q.order_number, q.id", args,
                BeanPropertyRowMapper.newInstance(PackPicQuestionDto.class));
    }

    @Override
    public Integer deleteByQuestionId(Long questionId) {
        return jdbcTemplate.update("DELETE FROM stub_pack_question WHERE question_id = :questionId",
                new MapSqlParameterSource("questionId", questionId));
    }

    private static String text(Object value) {
        if (value == null || value instanceof CharSequence || value instanceof Number) {
            return value == null ? null : value.toString();
        }
        try {
            return JSON.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            return value.toString();
        }
    }
}
