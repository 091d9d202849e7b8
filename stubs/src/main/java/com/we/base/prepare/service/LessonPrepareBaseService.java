// Stand-in for the lesson preparation service (com.we.base.prepare): preparations are rows of table
// stub_lesson_prepare, classroom teachings rows of stub_classroom_record.
package com.we.base.prepare.service;

import com.we.base.prepare.dto.LessonPrepareCountDto;
import com.we.base.prepare.param.ClassroomRecordCountDto;
import com.we.base.prepare.param.QueryLessonPrepareParam;
import com.we.base.prepare.param.TeachNumberParam;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class LessonPrepareBaseService implements ILessonPrepareBaseService {

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public List<ClassroomRecordCountDto> countTeachNumberByTeacher(TeachNumberParam param) {
        return count("COUNT(*)", "stub_classroom_record", "class_id", "record_time", param.getClassIds(),
                param.getStartDate(), param.getEndDate(), param.getType(), ClassroomRecordCountDto.class);
    }

    @Override
    public List<ClassroomRecordCountDto> countTeachNumberByStudent(TeachNumberParam param) {
        return count("COALESCE(SUM(student_count), 0)", "stub_classroom_record", "class_id", "record_time",
                param.getClassIds(), param.getStartDate(), param.getEndDate(), param.getType(), ClassroomRecordCountDto.class);
    }

    @Override
    public List<LessonPrepareCountDto> queryLessonPrepareCount(QueryLessonPrepareParam param) {
        return count("COUNT(*)", "stub_lesson_prepare", "teacher_id", "prepare_time", param.getClassIds(),
                param.getStartDate(), param.getEndDate(), param.getType(), LessonPrepareCountDto.class);
    }

    /** type 2 groups by subject, type 3 by class, any other gives one total row */
    private <T> List<T> count(String measure, String table, String idColumn, String timeColumn, List<Long> ids,
                              String startDate, String endDate, int type, Class<T> resultType) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        MapSqlParameterSource args = new MapSqlParameterSource("ids", ids);
        StringBuilder where = new StringBuilder(" WHERE ").append(idColumn).append(" IN (:ids)");
        if (startDate != null && !startDate.trim().isEmpty()) {
            where.append(" AND ").append(timeColumn).append(" >= :startDate");
            args.addValue("startDate", startDate.trim());
        }
        if (endDate != null && !endDate.trim().isEmpty()) {
            where.append(" AND ").append(timeColumn).append(" <= :endDate");
            args.addValue("endDate", endDate.trim());
        }
        String sql;
        if (type == 2) {
            sql = "SELECT subject_id, " + measure + " AS count FROM " + table + where + " GROUP BY subject_id";
        } else if (type == 3) {
            sql = "SELECT class_id, " + measure + " AS count FROM " + table + where + " GROUP BY class_id";
        } else {
            sql = "SELECT " + measure + " AS count FROM " + table + where;
        }
        return jdbcTemplate.query(sql, args, BeanPropertyRowMapper.newInstance(resultType));
    }
}
