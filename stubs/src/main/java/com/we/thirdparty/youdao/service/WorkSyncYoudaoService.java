// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): pushed
// works are kept in table stub_youdao_work and their notify url is called back once the push is
// committed. No text is read: the report of a work pushed the second way holds each pushed image as
// one recognised question whose stem is that image; the first way's report holds no question.
package com.we.thirdparty.youdao.service;

import com.we.thirdparty.youdao.dto.QuestionImageAnswerDto;
import com.we.thirdparty.youdao.dto.WorkReportDto;
import com.we.thirdparty.youdao.dto.WorkReportNewDto;
import com.we.thirdparty.youdao.params.ReportWork2Param;
import com.we.thirdparty.youdao.params.ReportWorkParam;
import com.we.thirdparty.youdao.params.SyncWork2Param;
import com.we.thirdparty.youdao.params.SyncWorkParam;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class WorkSyncYoudaoService implements IWorkSyncYoudaoSerivce, IWorkSyncYoudaoNewSerivce {

    private static final Logger log = LoggerFactory.getLogger(WorkSyncYoudaoService.class);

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
        List<QuestionImageAnswerDto> questions = new ArrayList<>();
        for (String image : ((String) work.get("images")).split(",")) {
            QuestionImageAnswerDto question = new QuestionImageAnswerDto();
            question.setIndex(questions.size() + 1);
            question.setQuestionId(work.get("flow_number") + "_" + question.getIndex());
            question.setQuestion("@@@");
            question.setQuestionImageList(Collections.singletonList(image));
            question.setAnswer("");
            question.setImage(image);
            questions.add(question);
        }
        WorkReportNewDto report = new WorkReportNewDto();
        report.setWorkName((String) work.get("homework_name"));
        report.setQuestionNum(questions.size());
        report.setRightQuestionNum(questions.size());
        report.setWrongQuestionNum(0);
        report.setRightQuestionList(questions);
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
        Runnable recognised = () -> CompletableFuture.runAsync(() -> callBack(notifyUrl));
        if (TransactionSynchronizationManager.isSynchronizationActive()) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    recognised.run();
                }
            });
        } else {
            recognised.run();
        }
        return flowNumber;
    }

    /** calls the notify url back as the recognition service does when a work is recognised */
    private static void callBack(String notifyUrl) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(notifyUrl).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(120000);
            log.info("called back {}: {}", notifyUrl, con.getResponseCode());
        } catch (Exception e) {
            log.warn("call back {} failed: {}", notifyUrl, e.getMessage());
        }
    }

    /** the latest push matching the column value */
    private Map<String, Object> find(String column, String value) {
        if (value == null) {
            return null;
        }
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("SELECT flow_number, homework_id, homework_name, images"
                + " FROM stub_youdao_work WHERE " + column + " = :value ORDER BY create_time DESC LIMIT 1",
                new MapSqlParameterSource("value", value));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
