// Stand-in for the question bank service (net.thedu.question.dubbo): exam data of the data board,
// from tables stub_topic_pack (packs), stub_exam_report (reports: type 1 student, 2 class, 3 grade,
// 4 back-test paper) and stub_exam_record (student exam attendances).
package net.thedu.question.dubbo.service;

import java.util.List;

import net.thedu.question.dubbo.dto.DataBoardCountDto;
import net.thedu.question.dubbo.param.DataBoardDubboParam;
import net.weltato.common.question.dto.TopicPackInfoDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class DataBoardDubboService implements IDataBoardDubboService {

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public List<TopicPackInfoDto> selectDtoByParam(DataBoardDubboParam param) {
        MapSqlParameterSource args = new MapSqlParameterSource();
        String where = where(param, "release_time", args) + " AND release_time IS NOT NULL";
        return jdbcTemplate.query("SELECT * FROM stub_topic_pack" + where + " ORDER BY release_time DESC, id DESC", args,
                BeanPropertyRowMapper.newInstance(TopicPackInfoDto.class));
    }

    @Override
    public List<DataBoardCountDto> studentExamReportNumber(DataBoardDubboParam param) {
        return grouped("stub_exam_report", "create_time", " AND report_type = 1", param);
    }

    @Override
    public Integer classExamReportNumber(DataBoardDubboParam param) {
        return reportCount(param, 2);
    }

    @Override
    public Integer gradeExamReportNumber(DataBoardDubboParam param) {
        return reportCount(param, 3);
    }

    @Override
    public Integer backTestPaperNumber(DataBoardDubboParam param) {
        return reportCount(param, 4);
    }

    @Override
    public List<DataBoardCountDto> examPersonTime(DataBoardDubboParam param) {
        return grouped("stub_exam_record", "exam_time", "", param);
    }

    private Integer reportCount(DataBoardDubboParam param, int reportType) {
        MapSqlParameterSource args = new MapSqlParameterSource("reportType", reportType);
        Integer count = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM stub_exam_report"
                + where(param, "create_time", args) + " AND report_type = :reportType", args, Integer.class);
        return count == null ? 0 : count;
    }

    /** type 2 per subject, type 3 per class, else one total row */
    private List<DataBoardCountDto> grouped(String table, String timeColumn, String extra, DataBoardDubboParam param) {
        MapSqlParameterSource args = new MapSqlParameterSource();
        String where = where(param, timeColumn, args) + extra;
        String sql;
        if (param.getType() == 2) {
            sql = "SELECT subject_id, COUNT(*) AS count FROM " + table + where + " GROUP BY subject_id";
        } else if (param.getType() == 3) {
            sql = "SELECT class_id, COUNT(*) AS count FROM " + table + where + " GROUP BY class_id";
        } else {
            sql = "SELECT COUNT(*) AS count FROM " + table + where;
        }
        return jdbcTemplate.query(sql, args, BeanPropertyRowMapper.newInstance(DataBoardCountDto.class));
    }

    private static String where(DataBoardDubboParam param, String timeColumn, MapSqlParameterSource args) {
        StringBuilder where = new StringBuilder(" WHERE 1 = 1");
        if (param.getSchoolId() > 0) {
            where.append(" AND school_id = :schoolId");
            args.addValue("schoolId", param.getSchoolId());
        }
        if (param.getTermId() > 0) {
            where.append(" AND term_id = :termId");
            args.addValue("termId", param.getTermId());
        }
        if (param.getSubjectId() > 0) {
            where.append(" AND subject_id = :subjectId");
            args.addValue("subjectId", param.getSubjectId());
        }
        if (param.getStartDate() != null) {
            where.append(" AND ").append(timeColumn).append(" >= :startDate");
            args.addValue("startDate", param.getStartDate());
        }
        if (param.getEndDate() != null) {
            where.append(" AND ").append(timeColumn).append(" <= :endDate");
            args.addValue("endDate", param.getEndDate());
        }
        return where.toString();
    }
}
