// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): pushed
// works are kept in table stub_youdao_work; no recognition is rebuilt, so the report of a pushed
// work names the work and holds no recognised question.
package com.we.thirdparty.youdao.service;

import com.we.thirdparty.youdao.dto.WorkReportDto;
import com.we.thirdparty.youdao.dto.WorkReportNewDto;
import com.we.thirdparty.youdao.params.ReportWork2Param;
import com.we.thirdparty.youdao.params.ReportWorkParam;
import com.we.thirdparty.youdao.params.SyncWork2Param;
import com.we.thirdparty.youdao.params.SyncWorkParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class WorkSyncYoudaoService implements IWorkSyncYoudaoSerivce, IWorkSyncYoudaoNewSerivce {

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Override
    public String pushImageList(SyncWorkParam param) {
        return push(param.getHomeworkId(), param.getHomeworkName(), param.getClassId(), param.getUserNumber(),
                param.getImages() == null ? "" : String.join(",", param.getImages()), param.getNotifyUrl());
    }

    @Override
    public String pushImageList(SyncWork2Param param) {
        return push(param.getHomeworkId(), param.getHomeworkName(), param.getClassId(), param.getStudentId(),
                param.getImages(), param.getNotifyUrl());
    }

    @Override
    public WorkReportDto queryWorkReport(ReportWorkParam param) {
        Map<String, Object> work = find("homework_id", param.getHomeworkId());
        if (work == null) {
            return null;
        }
        WorkReportDto report = new WorkReportDto();
        report.setWorkName((String) work.get("homework_name"));
        report.setQuestionNum(0);
        report.setWrongQuestionNum(0);
        report.setList(new ArrayList<>());
        return report;
    }

    @Override
    public WorkReportNewDto queryWorkReport(ReportWork2Param param) {
        Map<String, Object> work = find("flow_number", param.getFlownumber());
        if (work == null) {
            return null;
        }
        WorkReportNewDto report = new WorkReportNewDto();
        report.setWorkName((String) work.get("homework_name"));
        report.setQuestionNum(0);
        report.setRightQuestionNum(0);
        report.setWrongQuestionNum(0);
        report.setRightQuestionList(new ArrayList<>());
        report.setWrongQuestionList(new ArrayList<>());
        return report;
    }

    private String push(String homeworkId, String homeworkName, String classId, String studentId, String images,
                        String notifyUrl) {
        String flowNumber = UUID.randomUUID().toString().replace("-", "");
        jdbcTemplate.update("INSERT INTO stub_youdao_work (flow_number, homework_id, homework_name, class_id, student_id,"
                        + " images, notify_url, create_time) VALUES (:flowNumber, :homeworkId, :homeworkName, :classId,"
                        + " :studentId, :images, :notifyUrl, :createTime)",
                new MapSqlParameterSource()
                        .addValue("flowNumber", flowNumber)
                        .addValue("homeworkId", homeworkId)
                        .addValue("homeworkName", homeworkName)
                        .addValue("classId", classId)
                        .addValue("studentId", studentId)
                        .addValue("images", images)
                        .addValue("notifyUrl", notifyUrl)
                        .addValue("createTime", new Date()));
        return flowNumber;
    }

    /** the latest push matching the column value */
    private Map<String, Object> find(String column, String value) {
        if (value == null) {
            return null;
        }
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT flow_number, homework_id, homework_name"
                + " FROM stub_youdao_work WHERE " + column + " = :value ORDER BY create_time DESC LIMIT 1",
                new MapSqlParameterSource("value", value));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
