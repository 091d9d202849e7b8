// Stand-in for the question bank service (net.thedu.question.dubbo): topic packs are rows of table
// stub_topic_pack (work_id: the work of the pack; class_ids: json array), their page images rows of
// stub_pack_page.
package net.thedu.question.dubbo.service;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.thedu.question.dubbo.dto.TopicPackUpdateDubboForm;
import net.thedu.question.dubbo.dto.TranscriptDubboForm;
import net.thedu.question.dubbo.dto.UpdatePageDetailForm;
import net.thedu.question.dubbo.param.ExamByLatestParamDubbo;
import net.thedu.question.dubbo.param.ExamSessionParamDubbo;
import net.weltato.common.question.dto.PackPagePicDetailDto;
import net.weltato.common.question.dto.TopicPackInfoDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class TopicPackBizDubboService implements ITopicPackBizDubboService {

    /** cutting_order_state of a pack whose question order was adjusted */
    private static final int ORDER_ADJUSTED = 1;

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public TopicPackInfoDto getWorkIdByPackId(Long packId) {
        if (packId == null) {
            return null;
        }
        List<TopicPackInfoDto> list = jdbcTemplate.query("SELECT * FROM stub_topic_pack WHERE id = :id",
                new MapSqlParameterSource("id", packId), BeanPropertyRowMapper.newInstance(TopicPackInfoDto.class));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<TranscriptDubboForm> examByLatest(ExamByLatestParamDubbo param) {
        MapSqlParameterSource args = new MapSqlParameterSource();
        StringBuilder where = new StringBuilder(" WHERE release_time IS NOT NULL AND work_id > 0");
        filter(where, args, param.getSchoolId(), param.getTermId(), param.getStartDate(), param.getEndDate());
        if (param.getSubjectId() > 0) {
            where.append(" AND subject_id = :subjectId");
            args.addValue("subjectId", param.getSubjectId());
        }
        if (param.getGrade() > 0) {
            where.append(" AND grade = :grade");
            args.addValue("grade", param.getGrade());
        }
        List<TranscriptDubboForm> list = jdbcTemplate.query("SELECT work_id, id AS pack_id, name AS pack_name, class_ids"
                        + " FROM stub_topic_pack" + where + " ORDER BY release_time DESC, id DESC", args,
                BeanPropertyRowMapper.newInstance(TranscriptDubboForm.class));
        if (param.getLastType() == 1 || list.isEmpty()) {
            return list;
        }
        Long latest = list.get(0).getWorkId();
        return list.stream().filter(p -> latest.equals(p.getWorkId())).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    public int examSession(ExamSessionParamDubbo param) {
        MapSqlParameterSource args = new MapSqlParameterSource();
        StringBuilder where = new StringBuilder(" WHERE release_time IS NOT NULL AND work_id > 0");
        filter(where, args, param.getSchoolId(), param.getTermId(), param.getStartDate(), param.getEndDate());
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(DISTINCT work_id) FROM stub_topic_pack" + where, args,
                Integer.class);
        return count == null ? 0 : count;
    }

    @Override
    public int updatePageScalingRatio(UpdatePageDetailForm form) {
        return jdbcTemplate.update("UPDATE stub_pack_page SET scaling_ratio = :ratio WHERE id = :id",
                new MapSqlParameterSource().addValue("ratio", form.getScalingRatio()).addValue("id", form.getId()));
    }

    @Override
    public Integer updateTopicPack(TopicPackUpdateDubboForm form) {
        MapSqlParameterSource args = new MapSqlParameterSource("id", form.getId());
        List<String> sets = new ArrayList<>();
        if (form.getSourceId() != null) {
            sets.add("work_id = :workId");
            args.addValue("workId", form.getSourceId());
        }
        if (form.getCuttingState() != null) {
            sets.add("cutting_state = :cuttingState");
            args.addValue("cuttingState", form.getCuttingState());
        }
        if (sets.isEmpty()) {
            return 0;
        }
        return jdbcTemplate.update("UPDATE stub_topic_pack SET " + String.join(", ", sets) + " WHERE id = :id", args);
    }

    @Override
    public int updateTopicPackCuttingOrderStatus(Long packId) {
        return jdbcTemplate.update("UPDATE stub_topic_pack SET cutting_order_state = :state WHERE id = :id",
                new MapSqlParameterSource().addValue("state", ORDER_ADJUSTED).addValue("id", packId));
    }

    @Override
    public List<PackPagePicDetailDto> queryByPackId(Long packId) {
        return jdbcTemplate.query("SELECT id, pack_id, page_path, page_number FROM stub_pack_page WHERE pack_id = :packId"
                        + " ORDER BY page_number, id", new MapSqlParameterSource("packId", packId),
                BeanPropertyRowMapper.newInstance(PackPagePicDetailDto.class));
    }

    private static void filter(StringBuilder where, MapSqlParameterSource args, long schoolId, int termId,
                               String startDate, String endDate) {
        if (schoolId > 0) {
            where.append(" AND school_id = :schoolId");
            args.addValue("schoolId", schoolId);
        }
        if (termId > 0) {
            where.append(" AND term_id = :termId");
            args.addValue("termId", termId);
        }
        if (startDate != null && !startDate.trim().isEmpty()) {
            where.append(" AND release_time >= :startDate");
            args.addValue("startDate", startDate.trim());
        }
        if (endDate != null && !endDate.trim().isEmpty()) {
            where.append(" AND release_time <= :endDate");
            args.addValue("endDate", endDate.trim());
        }
    }
}
