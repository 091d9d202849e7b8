/*
 * Seeds one school under fresh ids with users, a class, an exam with answers, report rows,
 * wrong-book entries and micro lecture assets, then checks the data board HTTP endpoints and the
 * xxl-job handler against them. Every endpoint call goes through board, which adds the school,
 * term 2 and the admin user header. The handler is fetched from the xxl-job registry by name. Some
 * home page sums depend on days the job has stored, so the home page test sees zero teaching sums
 * while the job test, after storing yesterday, sees them filled.
 */
package net.weltato.work.appoverview;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.handler.IJobHandler;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Data boards: DataBoardExamController, DataBoardHomePageController and the xxl-job handler
 * cloudPlatformJobHandler that stores one overview per school, term and day, on data inserted here:
 * a junior middle school (term 2) with a school manager, a teacher and two students in one first
 * grade class, an exam of subject 2 taken yesterday (10 and 5 of 10 points), wrong questions and
 * micro lectures.
 */
@SpringBootTest
@AutoConfigureMockMvc
class DataBoardJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Ids for this test's rows, all offsets from the per-run base b; the offsets used run from 1
     * to 41.
     */
    private long b, school, teacher, s1, s2, admin, cls, examWork;
    private final LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
    /**
     * A date-only range of seven days, six days back through today inclusive, for endpoints that
     * take plain dates.
     */
    private final String days = "&startDate=" + today.minusDays(6) + "&endDate=" + today;
    /**
     * The same seven days with times added, from the first day's midnight to today's last second;
     * the latest analysis rejects the date-only form, as the last call of the exam test shows.
     */
    private final String times = "&startDate=" + today.minusDays(6) + " 00:00:00&endDate=" + today + " 23:59:59";

    @BeforeEach
    void seed() {
        // The remainder of System.nanoTime() below 10^9, times 1000, picks a 1000-wide block per
        // run, and b sits 500 into it: a remainder of 123456789 gives b = 8106123456789500, and b
        // + 41 stays inside the block. The range never reaches the assignment sheet test's, whose
        // base lies 3.5·10^12 lower while each spreads less than 10^12 either way.
        b = 8_106_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000 + 500;
        school = b + 1; teacher = b + 2; s1 = b + 3; s2 = b + 4; admin = b + 5; cls = b + 6; examWork = b + 11;
        // insert ignore leaves subject ids 1 to 9 untouched when they already exist, so every test
        // and run can seed them; names are read back with subject rather than written into
        // assertions.
        sql("insert ignore into uc_subject(id,name,code,is_default) values (1,'语文','YW',0),(2,'数学','SX',0),(3,'英语','YY',0),"
                + "(4,'物理','WL',0),(5,'化学','HX',0),(6,'生物','SW',0),(7,'政治','ZZ',0),(8,'历史','LS',0),(9,'地理','DL',0)");
        sql("insert into uc_organization(id,name,school_type) values (?,'初中',3)", school);
        // Pairs of user id and the role value stored for that user.
        Object[][] users = {{teacher, 2}, {s1, 1}, {s2, 1}, {admin, 4}};
        for (Object[] u : users) {
            // All four users belong to the school and term 2; user_name is "u" plus the id, so it
            // differs per run.
            sql("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,2)", u[0], "u" + u[0], "用户", u[1], school);
        }
        // the class entered this school year, so it is in grade 1
        int entered = today.getMonthValue() >= 9 ? today.getYear() : today.getYear() - 1;
        // grades holds the entry year: a run in October stores the current year, a run in March
        // the year before.
        sql("insert into uc_class(id,name,organization_id,term_id,grades) values (?,'初一',?,2,?)", cls, school, String.valueOf(entered));
        // Without a column list the values go in table column order, class then user; the admin is
        // not in the class.
        sql("insert into uc_class_user values (?,?),(?,?),(?,?)", cls, teacher, cls, s1, cls, s2);
        sql("insert into uc_user_scope(user_id,type,organization_id) values (?,2,?)", admin, school);
        // Four logins now: teacher, s1 twice and admin, so s1 counts once and three distinct users
        // are active, the activeCount getDataCenter expects; s2 has none.
        sql("insert into uc_login_log(user_id,login_time) values (?,NOW()),(?,NOW()),(?,NOW()),(?,NOW())", teacher, s1, s1, admin);

        // The topic pack for grade 1 and subject 2 points at the exam work and lists the class as
        // a one-element array; it was released and created yesterday, inside every queried range.
        sql("insert into stub_topic_pack(id,name,school_id,term_id,subject_id,grade,work_id,class_ids,release_time,create_time)"
                + " values (?,'期中',?,2,2,1,?,?,NOW()-INTERVAL 1 DAY,NOW()-INTERVAL 1 DAY)", b + 10, school, examWork, "[" + cls + "]");
        sql("insert into bw_work(id,create_time,name,type,creater_id,module_type,release_mark) values (?,NOW()-INTERVAL 1 DAY,'期中',3,?,8,1)",
                examWork, teacher);
        // One release of the exam work to the class, sent by the teacher yesterday; both release
        // tasks below hang off it.
        sql("insert into br_release(id,create_time,object_id,object_type,module_type,sender_id,receiver_id,receiver_type,term_id,subject_id,"
                + "release_time,creater_id) values (?,NOW()-INTERVAL 1 DAY,?,3,8,?,?,2,2,2,NOW()-INTERVAL 1 DAY,?)", b + 12, examWork, teacher, cls, teacher);
        // Two tasks of that release, s1 with state 6 and s2 with state 3, both submitted
        // yesterday.
        sql("insert into br_release_task(id,create_time,release_id,user_id,state,object_type,module_type,term_id,subject_id,creater_id,sub_time)"
                + " values (?,NOW()-INTERVAL 1 DAY,?,?,6,3,8,2,2,?,NOW()-INTERVAL 1 DAY),(?,NOW()-INTERVAL 1 DAY,?,?,3,3,8,2,2,?,NOW()-INTERVAL 1 DAY)",
                b + 13, b + 12, s1, teacher, b + 14, b + 12, s2, teacher);
        // Two questions of 5 points each, b+20 and b+21, in exercise b+17, so the paper is worth
        // 10.
        sql("insert into be_question_relate(id,create_time,work_id,exercise_id,question_id,order_number,score,question_type,base_type)"
                + " values (?,NOW(),?,?,?,1,5,1,'1'),(?,NOW(),?,?,?,2,5,1,'1')", b + 15, examWork, b + 17, b + 20, b + 16, examWork, b + 17, b + 21);
        // Rows of student, question and gained score: s1 scores 5 + 5 = 10 and s2 scores 5 + 0 =
        // 5. The average is therefore 7.5 of 10, a 75% rate, with a maximum of 10.
        long[][] answers = {{s1, b + 20, 5}, {s1, b + 21, 5}, {s2, b + 20, 5}, {s2, b + 21, 0}};
        for (int i = 0; i < answers.length; i++) {
            // is_correct is 1 for a positive score and 2 for zero; answer ids run from b+22 to
            // b+25.
            sql("insert into be_answer(id,create_time,exercise_id,question_id,answer,is_correct,gain_score,work_id,release_id,creater_id,class_id)"
                    + " values (?,NOW()-INTERVAL 1 DAY,?,?,'A',?,?,?,?,?,?)", b + 22 + i, b + 17, answers[i][1], answers[i][2] > 0 ? 1 : 2,
                    answers[i][2], examWork, b + 12, answers[i][0], cls);
        }
        // One exam record and one report of type 1 per student. With the two reports inserted
        // next, this makes four report rows, the reportCount the home page test expects.
        for (long student : new long[] {s1, s2}) {
            sql("insert into stub_exam_record(school_id,term_id,subject_id,class_id,student_id,work_id,exam_time) values (?,2,2,?,?,?,NOW()-INTERVAL 1 DAY)",
                    school, cls, student, examWork);
            sql("insert into stub_exam_report(school_id,term_id,subject_id,class_id,student_id,work_id,report_type,create_time)"
                    + " values (?,2,2,?,?,?,1,NOW()-INTERVAL 1 DAY)", school, cls, student, examWork);
        }
        // One report of type 2 for the class and one of type 3 with class 0.
        sql("insert into stub_exam_report(school_id,term_id,subject_id,class_id,work_id,report_type,create_time) values"
                + " (?,2,2,?,?,2,NOW()-INTERVAL 1 DAY),(?,2,2,0,?,3,NOW()-INTERVAL 1 DAY)", school, cls, examWork, school, examWork);
        // Rows of creator, subject, object type and module type: two wrong questions of subject 2
        // and one of subject 3, with ids b+30 to b+32 and question ids b+20 to b+22.
        Object[][] wrongs = {{s1, 2, 2, 1}, {s2, 2, 34, 8}, {s2, 3, 2, 1}};
        for (int i = 0; i < wrongs.length; i++) {
            sql("insert into bw_wrong_book(id,create_time,creater_id,class_id,school_id,grades,term_id,subject_id,object_type,module_type,"
                    + "question_id,question_type,delete_tag) values (?,NOW()-INTERVAL 1 DAY,?,?,?,?,2,?,?,?,?,1,0)",
                    b + 30 + i, wrongs[i][0], cls, school, String.valueOf(entered), wrongs[i][1], wrongs[i][2], wrongs[i][3], b + 20 + i);
        }
        // Four micro lectures by the teacher, three of subject 2 and one of subject 3: 4 in total,
        // with shares of 3/4 = 75% and 1/4 = 25%.
        for (int i = 0; i < 4; i++) {
            sql("insert into stub_zhl_asset(id,user_id,subject_id,term_id,resource_type,f_name,file_ext,delete_mark,create_time)"
                    + " values (?,?,?,2,1,'微课','.mp4',0,NOW()-INTERVAL 1 DAY)", b + 35 + i, teacher, i < 3 ? 2 : 3);
        }
    }

    @Test
    void examBoardRatesTheLatestExamOfTheGrade() throws Exception {
        // Subject names come from the table, so the assertions do not depend on their text.
        String math = subject(2);
        // Only grade 1's one exam shows in the trend, at 75%: the two totals 10 and 5 average 7.5
        // of 10 points.
        board("exam/getDevelopmentTrend?grade=1" + times)
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].averageScoringRate").value("75%"))
                .andExpect(jsonPath("$[0].packName").value("期中")).andExpect(jsonPath("$[0].subjectName").value(math));
        // Half of the two students lands at each end: s1 with 10 of 10 and s2 with 5 of 10.
        board("exam/queryExamByLatestAnalysis?grade=1" + times)
                .andExpect(jsonPath("$.packName").value("期中"))
                .andExpect(jsonPath("$.scoreAnalysisInfoDto.studentCount").value(2))
                .andExpect(jsonPath("$.scoreAnalysisInfoDto.avg").value(7.5))
                .andExpect(jsonPath("$.scoreAnalysisInfoDto.scoreMax").value(10.0))
                .andExpect(jsonPath("$.classMaps[0]['初一']").value("75.00"))
                .andExpect(jsonPath("$.studentAnalyseMap.excellentAverage").value(50.0))
                .andExpect(jsonPath("$.studentAnalyseMap.failAverage").value(50.0));
        // One entry per seeded subject, nine in all; subject 3, with no exam, shows 0%.
        board("exam/querySubjectComparison?grade=1" + times)
                .andExpect(jsonPath("$.latestAverageScoreRateList", hasSize(9)))
                .andExpect(jsonPath("$.latestAverageScoreRateList[?(@.subjectName == '" + math + "')].averageScoringRate", contains("75%")))
                .andExpect(jsonPath("$.latestAverageScoreRateList[?(@.subjectName == '" + subject(3) + "')].averageScoringRate", contains("0%")));
        // One paper, one session and the two students who took it, counted over the date-only
        // range.
        board("exam/getExamOverview?grade=1" + days)
                .andExpect(jsonPath("$.generatePaperSum").value(1)).andExpect(jsonPath("$.sessionSum").value(1))
                .andExpect(jsonPath("$.examPersonSum").value(2));
        board("exam/getStudentGradeLay?grade=1" + times)
                .andExpect(jsonPath("$[0].gradeNum").value(1)).andExpect(jsonPath("$[0].excellentAverage").value(50.0))
                .andExpect(jsonPath("$[0].failAverage").value(50.0));
        // another grade took no exam; the latest analysis wants full date-times
        board("exam/getDevelopmentTrend?grade=2" + times).andExpect(jsonPath("$", hasSize(0)));
        // A date-only start yields 400 with a message naming startTime and the value passed.
        board("exam/queryExamByLatestAnalysis?grade=1" + days)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("参数有误:startTime:" + today.minusDays(6)));
    }

    @Test
    void homePageCountsUsersReportsWrongsAndMicroLectures() throws Exception {
        // no day stored by the job yet: no activity trend, and nothing to sum for the teaching
        board("homePage/getUserActivityTrend?type=1" + days)
                .andExpect(jsonPath("$.classCount").value(1)).andExpect(jsonPath("$.studentCount").value(2))
                .andExpect(jsonPath("$.teacherCount").value(1)).andExpect(jsonPath("$.activityList", hasSize(0)));
        // Before any job run both teaching sums are 0, although a release and an exam exist.
        board("homePage/queryTeaching?x=0" + days).andExpect(jsonPath("$.releaseCount").value(0)).andExpect(jsonPath("$.examSession").value(0));
        // userCount counts the four seeded users and activeCount the three distinct users who
        // signed in. wrongCount stays 0 until the job has stored a day, as the job test's count of
        // 3 shows.
        board("homePage/getDataCenter?x=0" + days)
                .andExpect(jsonPath("$.userCount").value(4)).andExpect(jsonPath("$.activeCount").value(3))
                .andExpect(jsonPath("$.reportCount").value(4)).andExpect(jsonPath("$.microLectureCount").value(4))
                .andExpect(jsonPath("$.wrongCount").value(0));
        // Four object type groups come in a fixed order. From the three wrong-book rows, the first
        // group holds only subject 2 and the second holds subjects 2 and 3, while the third holds
        // none.
        board("homePage/getWrongObjectTypeDatas?grade=1" + days)
                .andExpect(jsonPath("$[*].objectTypeName", contains("考试", "作业", "课堂", "其他")))
                .andExpect(jsonPath("$[0].wrongSubjectDataDtos[?(@.count > 0)].subjectName", contains(subject(2))))
                .andExpect(jsonPath("$[1].wrongSubjectDataDtos[?(@.count > 0)].subjectName", contains(subject(2), subject(3))))
                .andExpect(jsonPath("$[2].wrongSubjectDataDtos[?(@.count > 0)]", hasSize(0)))
                .andExpect(jsonPath("$[1].wrongSubjectDataDtos", hasSize(8)));
        // From the four micro lectures: three of subject 2 and one of subject 3 give 75 and 25.
        board("homePage/getMicroResourceAccumulate?x=0" + days)
                .andExpect(jsonPath("$.totalCount").value(4))
                .andExpect(jsonPath("$.subjectMicroResources[*].microResouceRate", contains(75.0, 25.0)));
    }

    @Test
    void cloudPlatformJobStoresTheDayThatTheBoardsSum() throws Exception {
        // a student's capture report of physics (4), the subject of its recognition
        sql("insert into bi_identify_topic(id,create_time,creater_id,type,subject_id) values (?,NOW()-INTERVAL 1 DAY,?,2,4)", b + 40, s1);
        // A capture result for s1's recognition b+40 in the class, created yesterday, so it falls
        // into the job's one-day run.
        sql("insert into bi_capture_result(id,create_time,creater_id,identify_id,class_id,title,status,pdf_path)"
                + " values (?,NOW()-INTERVAL 1 DAY,?,?,?,'采集',3,'r.pdf')", b + 41, s1, b + 40, cls);
        // The parameter is comma-separated key=value pairs; start and end both yesterday make a
        // one-day run for term 2.
        ReturnT<String> result = job().execute("schoolId=" + school + ",startDateTime=" + yesterday + ",endDateTime=" + yesterday + ",termId=2");
        assertEquals(ReturnT.SUCCESS_CODE, result.getCode());
        // Term, day and the two JSON columns are joined with | so one string carries all four
        // checks.
        List<String> stored = jdbc.queryForList("select concat(term_id,'|',date(data_handle_time),'|',teach_json,'|',class_active_json)"
                + " from pq_cloud_platform where school_id = ?", String.class, school);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).startsWith("2|" + yesterday + "|"), stored.get(0));
        // Whitespace is stripped so the JSON's formatting does not matter; one release, the
        // exam's, was made yesterday.
        assertTrue(stored.get(0).replaceAll("\\s", "").contains("\"releaseCount\":1"), stored.get(0));
        assertTrue(stored.get(0).replaceAll("\\s", "").contains("\"classId\":" + cls), stored.get(0));
        String subjects = jdbc.queryForObject("select subject_app_json from pq_cloud_platform where school_id = ?", String.class, school);
        // A JsonPath filter returns a list, hence the singleton list: the subject 4 entry, from
        // the capture, has a use count of 1 at index 2 of useNums.
        assertEquals(Collections.singletonList(1), JsonPath.read(subjects, "$[?(@.subjectName == '" + subject(4) + "')].useNums[2].useCount"));
        // With yesterday stored, the teaching sums show the one release and the one exam session.
        board("homePage/queryTeaching?x=0" + days).andExpect(jsonPath("$.releaseCount").value(1)).andExpect(jsonPath("$.examSession").value(1));
        // the two students' exam reports and the capture report
        board("homePage/queryLearnGrow?x=0" + days).andExpect(jsonPath("$.examPerson").value(2))
                .andExpect(jsonPath("$.studentExamReportNumber").value(3));
        // The three wrong-book rows of yesterday, now summed from the stored day.
        board("homePage/getDataCenter?x=0" + days).andExpect(jsonPath("$.wrongCount").value(3));
        if (today.getDayOfWeek() != DayOfWeek.SUNDAY) {
            // with a stored day the trend ends with this week's live rate: one of two students and the teacher signed in
            board("homePage/getUserActivityTrend?type=1" + days)
                    .andExpect(jsonPath("$.activityList[-1:].studentActivity", contains("50%")))
                    .andExpect(jsonPath("$.activityList[-1:].teacherActivity", contains("100%")));
        }

        // without a parameter: yesterday for every school that has a school manager
        assertEquals(ReturnT.SUCCESS_CODE, job().execute(null).getCode());
        // Two rows for yesterday: the parameterless run adds a second row for the day instead of
        // replacing the first.
        assertEquals(2, (int) jdbc.queryForObject("select count(*) from pq_cloud_platform where school_id = ? and date(data_handle_time) = ?",
                Integer.class, school, yesterday.toString()));
    }

    @Test
    void cloudPlatformJobChecksItsParameter() throws Exception {
        // An unparsable date fails with a message naming the key and the raw value.
        Exception bad = assertThrows(Exception.class, () -> job().execute("schoolId=" + school + ",startDateTime=2026-13-45,endDateTime=" + yesterday));
        assertEquals("参数有误:startDateTime:2026-13-45", bad.getMessage());
        // A missing endDateTime fails with a message naming the key and null.
        Exception missing = assertThrows(Exception.class, () -> job().execute("schoolId=" + school + ",startDateTime=" + yesterday));
        assertEquals("参数缺失:endDateTime null", missing.getMessage());
        // a term the junior middle school does not have is only logged
        assertEquals(ReturnT.SUCCESS_CODE, job().execute("schoolId=" + school + ",startDateTime=" + yesterday + ",endDateTime=" + yesterday
                + ",termId=3").getCode());
        // No day is stored for the school after the term 3 run.
        assertEquals(0, rows());
        // a range stores every day of it
        job().execute("schoolId=" + school + ",startDateTime=" + today.minusDays(3) + ",endDateTime=" + yesterday);
        // Three days, today minus 3 through yesterday inclusive, counted as distinct dates.
        assertEquals(3, rows());
    }

    /**
     * Counts distinct stored days for the school, so several rows for one day count once.
     */
    private int rows() {
        return jdbc.queryForObject("select count(distinct date(data_handle_time)) from pq_cloud_platform where school_id = ?", Integer.class, school);
    }

    /**
     * The handler comes from the xxl-job executor's registry by its name rather than from Spring
     * injection.
     */
    private IJobHandler job() {
        return (IJobHandler) XxlJobExecutor.loadJobHandler("cloudPlatformJobHandler");
    }

    /**
     * Looks up a seeded subject's name by id.
     */
    private String subject(long id) {
        return jdbc.queryForObject("select name from uc_subject where id = ?", String.class, id);
    }

    /**
     * Parameters are appended with & only, so every path must already carry a query string, hence
     * the dummy x=0. Each call is for the seeded school and term 2, made as the admin user.
     */
    private ResultActions board(String path) throws Exception {
        return mvc.perform(get("/dataBoard/" + path + "&schoolId=" + school + "&termId=2").header("X-User-Id", admin));
    }

    private void sql(String sql, Object... args) {
        jdbc.update(sql, args);
    }
}
