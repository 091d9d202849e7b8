/*
 * Integration tests that call the statistics, autonomous-study, academic, help-me-learn,
 * answer-handling, anonymous, feedback and third-app HTTP endpoints through MockMvc and check the
 * JSON they return, against rows written straight into the database with JdbcTemplate. Before each
 * test, seed builds the school, users and class from a base id b taken from the nanosecond clock,
 * so each run has its own id range. Most tests then call seedWork for releases, tasks, answers,
 * wrong-book rows and results. The small helpers release, task, answer, wrong and enclosure insert
 * further rows tied to those ids. Requests go through call, which sets the X-User-Id header and
 * JSON body; third-app requests carry a query built and md5-signed by signed.
 */
package net.weltato.work.statistic;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.weltato.work.dto.WorkTaskDetailDto;
import net.weltato.work.form.StudentStudyPannelParam;
import net.weltato.work.service.IWorkAnalysisBizService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.DigestUtils;

/**
 * Statistics, feedback, third-party app and small entry points: WorkStatisticsController,
 * StudyAutonomouslyStatisticController, AcademicStatisticsController, HelpMelearnController,
 * StudentAnswerHandleController, AnonymousController, ApiTestController, FeedbackController and
 * WorkThirdAppController with WorkThirdAppAop, on data inserted here: a school with a teacher, two
 * students in one class and the first student's guardian.
 */
@SpringBootTest
@AutoConfigureMockMvc
class StatisticJobsTest {

    /**
     * MockMvc sends requests into the full application context without a running server.
     */
    @Autowired
    private MockMvc mvc;
    /**
     * Used both to insert fixture rows and to read back rows that the endpoints changed.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Every id here is b plus a fixed offset set in seed, so the tables can be queried by these
     * fields without knowing the generated base.
     */
    private long b, school, teacher, s1, s2, guardian, cls, subject;
    /**
     * work is the seeded work object, rel its release to the class, flick the flicker release to
     * s1, and q1 to q3 the question ids that answers and wrong-book rows point at.
     */
    private long work, rel, flick, q1, q2, q3;
    /**
     * Query fragment for a window from three days ago to tomorrow, built when the test instance is
     * created; for example on the 10th it covers the 7th to the 11th, which takes in yesterday's
     * release and today's submissions.
     */
    private final String range = "beginTime=" + LocalDate.now().minusDays(3) + "&endTime=" + LocalDate.now().plusDays(1);

    /**
     * Runs before every test, so each test sees a fresh set of ids and never shares rows with
     * another test.
     */
    @BeforeEach
    void seed() {
        // Base id: 8_106_000_000_000_000 plus the low nine digits of nanoTime times 1000, at most
        // 8_106_999_999_999_000, still below Long.MAX_VALUE. The factor 1000 leaves offsets 0 to
        // 999 free under each base; the largest offset used is 199.
        b = 8_106_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        // Fixed offsets from b for the school, the people, the class and the subject.
        school = b + 1; teacher = b + 2; s1 = b + 3; s2 = b + 4; guardian = b + 5; cls = b + 6; subject = b + 7;
        // rel (b+10) sits below work (b+11); questions start at b+101, clear of the row ids the
        // tests use up to b+70.
        work = b + 11; rel = b + 10; flick = b + 13; q1 = b + 101; q2 = b + 102; q3 = b + 103;
        // Two single-name organization rows are not enough to tell runs apart, so every other row
        // is tied to this run by the id.
        sql("insert into uc_organization(id,name) values (?,'学校')", school);
        // The subject code includes b so the code is distinct in each run.
        sql("insert into uc_subject(id,name,code,is_default) values (?,'数学',?,1)", subject, "M" + b);
        // Each row holds id, role value and full name; the insert below reads them as u[0], u[2]
        // and u[1].
        Object[][] users = {{teacher, 2, "老师"}, {s1, 1, "学生甲"}, {s2, 1, "学生乙"}, {guardian, 3, "家长"}};
        for (Object[] u : users) {
            // Passwords are hashed in SQL with SHA2 of 'pw'; helpMeLearnSignsInWithThePassword
            // signs in with the user name "u" plus the id and that plain password. term_id 2
            // matches the class term.
            sql("insert into uc_user(id,user_name,password_hash,full_name,role,organization_id,term_id) values (?,?,SHA2('pw',256),?,?,?,2)",
                    u[0], "u" + u[0], u[2], u[1], school);
        }
        // The class row has the same term 2 as the users and grade 2024.
        sql("insert into uc_class(id,name,organization_id,term_id,grades) values (?,'一班',?,2,'2024')", cls, school);
        // No column list, so the values fill the table's columns in order: class id then user id,
        // three times, putting the teacher and both students in the class.
        sql("insert into uc_class_user values (?,?),(?,?),(?,?)", cls, teacher, cls, s1, cls, s2);
        // Links the guardian to s1 only; academicStatisticsFollowTheSelectedChild later sets the
        // selected column of this row to 0.
        sql("insert into uc_guardian_child values (?,?,1)", guardian, s1);
    }

    /**
     * A work released to the class yesterday (s1 submitted and was reviewed today with answers right,
     * wrong and unchecked; s2 has not submitted), a flicker evaluation released to s1 an hour ago,
     * the wrong book (s1: q2 mastered, q3; s2: q2), a small exercise of s1 today, a micro lecture of
     * the teacher that s1 watched today and s1's result of the work.
     */
    private void seedWork() {
        // The work release: object type 1, module 1, sent yesterday to the class.
        release(rel, work, 1, 1, 1);
        // The flicker release, object type 7 and module 7; daysAgo 0 sets its create and release
        // time to one hour ago.
        release(flick, b + 14, 7, 7, 0);
        // s1's task on the work: state 6, with a submit time.
        task(b + 15, rel, s1, 6, true);
        // s2's task on the same release: state 2, sub_time NULL.
        task(b + 16, rel, s2, 2, false);
        // s1's flicker task, state 1; workTaskDetailKeepsTheTestSubmitRateApartFromItsAccuracy
        // raises it to state 3.
        task(b + 17, flick, s1, 1, false);
        // is_correct values 1, 2 and 0 with texts A, B and empty, all on exercise b+12.
        answer(b + 20, q1, "A", 1, s1);
        answer(b + 21, q2, "B", 2, s1);
        answer(b + 22, q3, "", 0, s1);
        // The last argument, the mastered flag, is stored in delete_tag: s1 has q2 at 1 and q3 at
        // 0, s2 has q2 at 0.
        wrong(b + 30, s1, q2, 1);
        wrong(b + 31, s1, q3, 0);
        wrong(b + 32, s2, q2, 0);
        // A small exercise of s1 today with 5 questions; work_id b+24 has no bw_work row.
        sql("insert into be_exercise(id,create_time,creater_id,work_id,work_type,subject_id,question_number) values (?,NOW(),?,?,1,?,5)",
                b + 25, s1, b + 24, subject);
        // Result of that exercise: 3 of 5 correct, accuracy 0.6, stamped with this week and year.
        sql("insert into be_result(id,create_time,creater_id,exercise_id,accuracy,correct_number,week,year,subject_id,question_number)"
                + " values (?,NOW(),?,?,0.6,3,WEEK(NOW()),YEAR(NOW()),?,5)", b + 26, s1, b + 25, subject);
        // A teacher asset with an mp4 extension, not deleted, counted as one micro lecture.
        sql("insert into stub_zhl_asset(id,user_id,subject_id,resource_type,f_name,file_ext,delete_mark,create_time) values (?,?,?,1,'微课','.mp4',0,NOW())",
                b + 27, teacher, subject);
        // s1's viewing log of that asset with a duration of 120, created today.
        sql("insert into stub_zhl_user_log(id,user_id,asset_id,subject_id,file_ext,duration,create_time) values (?,?,?,?,'.mp4','120',NOW())",
                b + 28, s1, b + 27, subject);
        // The exercise row of the work: created yesterday, open until tomorrow, 3 questions;
        // answer() always points at this id.
        sql("insert into be_exercise(id,create_time,creater_id,work_id,work_type,subject_id,question_number,end_time) values (?,NOW()-INTERVAL 1 DAY,?,?,1,?,3,NOW()+INTERVAL 1 DAY)",
                b + 12, teacher, work, subject);
        // s1's work result: 1 of 3 correct, accuracy '33', objective_accuracy '80', used_time
        // '100'. The 80.0 that student-analysis expects is the objective accuracy value.
        sql("insert into be_matchinge_result(id,create_time,work_id,exercise_id,release_id,class_id,subject_id,creater_id,question_number,"
                + "correct_number,accuracy,objective_accuracy,used_time,week,year,month) values (?,NOW(),?,?,?,?,?,?,3,1,'33','80','100',"
                + "WEEK(NOW()),YEAR(NOW()),MONTH(NOW()))", b + 29, work, b + 12, rel, cls, subject, s1);
    }

    @Test
    void studentStatisticsCountTodaysTasksAndTheReport() throws Exception {
        seedWork();
        // The daily counts for s1: one work task, submitted; one flicker task; 5 small-exercise
        // questions; one micro-lecture log; and two wrong-book rows of s1.
        call(get("/work/statistic/student-daily-info?studentId=" + s1), teacher)
                .andExpect(jsonPath("$.workTotalNumber").value(1)).andExpect(jsonPath("$.workFinishedNumber").value(1))
                .andExpect(jsonPath("$.filkerEvaluationTotalNumber").value(1))
                .andExpect(jsonPath("$.smallExerciseQuestionNumber").value(5))
                .andExpect(jsonPath("$.microLectureNumber").value(1)).andExpect(jsonPath("$.wrongNumber").value(2));
        // The report counts s1's two tasks with one submitted, giving 50.0%; three answers of
        // which two are non-empty and marked; and two wrong-book rows of which one has the
        // mastered flag.
        call(get("/work/statistic/student/summer-report?userId=" + s1 + "&" + range), teacher)
                .andExpect(jsonPath("$.reportMark").value(true)).andExpect(jsonPath("$.fullName").value("学生甲"))
                .andExpect(jsonPath("$.workCompleteStaticDto.total").value(2))
                .andExpect(jsonPath("$.workCompleteStaticDto.completeRateStr").value("50.0%"))
                .andExpect(jsonPath("$.workSelfCheckStaticDto.total").value(3))
                .andExpect(jsonPath("$.workSelfCheckStaticDto.completeNumber").value(2))
                .andExpect(jsonPath("$.wrongStudyStatisticDto.total").value(2))
                .andExpect(jsonPath("$.wrongStudyStatisticDto.completeNumber").value(1));
        // finishedRate 100 comes from s1's single submitted work task, and questionNumber 5 from
        // the small exercise.
        call(get("/work/statistic/student-analysis?studentId=" + s1 + "&" + range), teacher)
                .andExpect(jsonPath("$.workTotalNumber").value(1)).andExpect(jsonPath("$.workFinishedNumber").value(1))
                .andExpect(jsonPath("$.allWorkAnalysisList[0].finishedRate").value(100))
                .andExpect(jsonPath("$.allWorkAnalysisList[0].accuracy").value(80.0))
                .andExpect(jsonPath("$.allExerciseAnalysisList[0].questionNumber").value(5));
        // no task in the period: no report; no student: no answer
        call(get("/work/statistic/student/summer-report?userId=" + s1 + "&beginTime=2001-01-01&endTime=2001-01-02"), teacher)
                .andExpect(jsonPath("$.reportMark").value(false)).andExpect(jsonPath("$.workCompleteStaticDto").doesNotExist());
        // studentId 0 matches no user, and the response body is empty rather than a JSON object.
        call(get("/work/statistic/student-daily-info?studentId=0"), teacher).andExpect(content().string(""));
    }

    @Test
    void teacherStatisticsRankTheClassStudents() throws Exception {
        seedWork();
        // objectType=1 keeps only the work release and drops the flicker release of type 7.
        String p = "?userId=" + teacher + "&objectType=1&" + range;
        // studentNumber is 2 although the teacher is also a class member. total, completeNumber
        // and reviewWorkNumber are 1 from the single work release that s1 submitted. The
        // micro-lecture figures are 1 from the seeded asset and its single viewing log.
        call(get("/work/statistic/teacher/base-situation" + p), teacher)
                .andExpect(jsonPath("$.reportMark").value(true)).andExpect(jsonPath("$.studentNumber").value(2))
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.completeNumber").value(1))
                .andExpect(jsonPath("$.reviewWorkNumber").value(1)).andExpect(jsonPath("$.microLectureRecordNumber").value(1))
                .andExpect(jsonPath("$.microLectureStudyNumber").value(1)).andExpect(jsonPath("$.classWrongNumber").value(2));
        // Students come back in id order, s1 then s2; only s1 submitted (1 against 0), and s1's
        // selfCheckNumber 2 matches the two marked answers.
        call(get("/work/statistic/teacher/student-work" + p), teacher)
                .andExpect(jsonPath("$[0].workCount").value(1))
                .andExpect(jsonPath("$[0].studentList[*].userId", contains(s1, s2)))
                .andExpect(jsonPath("$[0].studentList[*].countNumber", contains(1, 0)))
                .andExpect(jsonPath("$[0].studentList[0].selfCheckNumber").value(2));
        // The ranking puts s1 first with 2 marked of 3 answers and carries the class name from
        // uc_class.
        call(get("/work/statistic/teacher/check-self/ranking" + p), teacher)
                .andExpect(jsonPath("$", hasSize(2))).andExpect(jsonPath("$[0].userId").value(s1))
                .andExpect(jsonPath("$[0].countNumber").value(2)).andExpect(jsonPath("$[0].totalCount").value(3))
                .andExpect(jsonPath("$[0].className").value("一班"));
        // Matches the mastered flags: s1 has 1 of 2 wrong-book rows mastered, s2 0 of 1.
        call(get("/work/statistic/teacher/master-wrong/ranking" + p), teacher)
                .andExpect(jsonPath("$[*].userId", contains(s1, s2)))
                .andExpect(jsonPath("$[*].countNumber", contains(1, 0))).andExpect(jsonPath("$[*].totalCount", contains(2, 1)));
        // an object type the teacher never released: only the class part
        call(get("/work/statistic/teacher/base-situation?userId=" + teacher + "&objectType=9"), teacher)
                .andExpect(jsonPath("$.reportMark").value(false)).andExpect(jsonPath("$.studentNumber").value(2));
    }

    @Test
    void workTaskDetailKeepsTheTestSubmitRateApartFromItsAccuracy(@Autowired IWorkAnalysisBizService analysis) {
        seedWork();
        // Sets s1's flicker task (b+17) to state 3 before the service call.
        sql("update br_release_task set state = 3 where id = ?", b + 17);
        // The service is called directly with the same three-days-back-to-tomorrow window the HTTP
        // tests use.
        StudentStudyPannelParam param = new StudentStudyPannelParam();
        param.setCurrentUserId(s1);
        param.setBeginTime(LocalDate.now().minusDays(3).toString());
        param.setEndTime(LocalDate.now().plusDays(1).toString());
        WorkTaskDetailDto detail = analysis.getWorkTaskDetail(param);
        // One test task submitted out of one gives the rate "100.0", while its accuracy stays "0",
        // so the two figures are computed separately.
        assertEquals(1, detail.getTestTaskSubmitNumber());
        assertEquals("100.0", detail.getTestTaskSubmitRate());
        assertEquals("0", detail.getTestTaskAccuracy());
    }

    @Test
    void teacherStatisticsWithoutObjectTypeCountEveryType() throws Exception {
        seedWork();
        // Without objectType both of the teacher's releases count, the work and the flicker
        // evaluation, so total and workCount become 2.
        String p = "?userId=" + teacher + "&" + range;
        call(get("/work/statistic/teacher/base-situation" + p), teacher).andExpect(jsonPath("$.total").value(2));
        call(get("/work/statistic/teacher/student-work" + p), teacher).andExpect(jsonPath("$[0].workCount").value(2));
        call(get("/work/statistic/teacher/check-self/ranking" + p), teacher).andExpect(jsonPath("$[0].userId").value(s1));
    }

    @Test
    void autonomousStudyRatesSubjectsAndKnowledgePoints() throws Exception {
        // An exercise of work type 6 by s1 with 2 questions and no release, the source of the
        // autonomous-study figures.
        sql("insert into be_exercise(id,create_time,creater_id,work_id,work_type,subject_id,question_number) values (?,NOW(),?,?,6,?,2)",
                b + 40, s1, b + 39, subject);
        // One answer today with is_correct 1 and one yesterday with 2. They give dateNum 2 for two
        // days, allNum 2, and allRate 50 for 1 correct of 2.
        sql("insert into be_answer(id,create_time,exercise_id,question_id,answer,is_correct,creater_id) values"
                + " (?,NOW(),?,?,'A',1,?),(?,NOW()-INTERVAL 1 DAY,?,?,'C',2,?)", b + 41, b + 40, q1, s1, b + 42, b + 40, q2, s1);
        // Knowledge ids from b fall between 100000 and 899999, so each run uses its own pair of
        // ids, k1 and k1 + 1.
        int k1 = 100000 + (int) (b / 1000 % 800000), k2 = k1 + 1;
        // The summary's JSON gives k1 a student accuracy of 85 and k2 one of 30; these two values
        // decide the situation labels checked below.
        sql("insert into cqi_accuracy_summary(id,create_time,exercise_id,student_id,accuracy,result_json) values (?,NOW(),?,?,50,?)",
                b + 43, b + 40, s1, "{\"knowledgePointAnalysis\":[{\"itemId\":" + k1 + ",\"displayName\":\"方程\",\"studentAccuracy\":85},"
                        + "{\"itemId\":" + k2 + ",\"displayName\":\"函数\",\"studentAccuracy\":30}]}");
        String p = "?userId=" + s1 + "&subjectId=" + subject + "&" + range;
        call(get("/work/autonomously/statistic/list-study-situation" + p), s1)
                .andExpect(jsonPath("$.dateNum").value(2)).andExpect(jsonPath("$.allNum").value(2)).andExpect(jsonPath("$.allRate").value(50))
                .andExpect(jsonPath("$.studyAutonomouslyList[0].subjectName").value("数学"))
                .andExpect(jsonPath("$.studyAutonomouslyList[0].subjectCorrectNum").value(1))
                .andExpect(jsonPath("$.studyAutonomouslyList[0].subjectRate").value(50));
        // a record of 30 days ago lies outside the period, which ends today
        sql("insert into cqi_accuracy_summary(id,create_time,exercise_id,student_id,accuracy,result_json) values (?,NOW()-INTERVAL 30 DAY,?,?,10,?)",
                b + 44, b + 40, s1, "{\"knowledgePointAnalysis\":[{\"itemId\":" + k1 + ",\"displayName\":\"方程\",\"studentAccuracy\":10}]}");
        // The end date is today, so the 30-day-old record with accuracy 10 for k1 falls outside.
        // k1 keeps the label for 85, and k2 gets the label for 30 with its display name from the
        // JSON.
        call(get("/work/autonomously/statistic/list-knowledge-situation?userId=" + s1 + "&subjectId=" + subject + "&beginTime="
                + LocalDate.now().minusDays(3) + "&endTime=" + LocalDate.now()), s1)
                .andExpect(jsonPath("$[?(@.knowledgeId == " + k1 + ")].situation", contains("优秀")))
                .andExpect(jsonPath("$[?(@.knowledgeId == " + k2 + ")].knowledgeName", contains("函数")))
                .andExpect(jsonPath("$[?(@.knowledgeId == " + k2 + ")].situation", contains("薄弱")));
        // s2 has no autonomous exercise: the count is 0 and the list field is left out of the
        // JSON.
        call(get("/work/autonomously/statistic/list-study-situation?userId=" + s2 + "&" + range), s2)
                .andExpect(jsonPath("$.allNum").value(0)).andExpect(jsonPath("$.studyAutonomouslyList").doesNotExist());
    }

    @Test
    void academicStatisticsFollowTheSelectedChild() throws Exception {
        seedWork();
        // Academic endpoints take the year as fyear and times with a 00:00:00 part instead of
        // plain dates.
        String p = "&fyear=" + LocalDate.now().getYear() + "&beginTime=" + LocalDate.now().minusDays(3) + " 00:00:00&endTime="
                + LocalDate.now().plusDays(1) + " 00:00:00";
        // Asked as the guardian, the figures are those of the linked child s1: two tasks with one
        // finished gives 50. The per-subject list carries the seeded subject.
        call(get("/work/academic-statistics/list-academic-releasetaskparent?userId=" + guardian + p), guardian)
                .andExpect(jsonPath("$.assignCount").value(2)).andExpect(jsonPath("$.assignProvideRace").value(50))
                .andExpect(jsonPath("$.finshCount").value(1)).andExpect(jsonPath("$.assignAverage").value(1))
                .andExpect(jsonPath("$.staticList[0].subjectId").value(subject))
                .andExpect(jsonPath("$.staticList[0].assignCount").value(3));
        // The single entry is s1's small exercise with 5 questions.
        call(get("/work/academic-statistics/list-academic-assignfinshparent?userId=" + guardian + p), guardian)
                .andExpect(jsonPath("$[*].questionNumber", contains(5)));
        // Here userId names the child directly while the header still carries the guardian.
        call(get("/work/academic-statistics/list-academic-childid?userId=" + s1 + p), guardian)
                .andExpect(jsonPath("$.corrFormList[0].subName").value("数学"))
                .andExpect(jsonPath("$.goodSubject.subjectId").value(subject));
        call(get("/work/academic-statistics/list-academic-createrparent?userId=" + guardian + p), guardian)
                .andExpect(jsonPath("$.corrFormList[0].subjectId").value(subject));
        // a guardian whose child is not selected gets nothing
        sql("update uc_guardian_child set selected = 0 where guardian_id = ?", guardian);
        // After the update the guardian has no selected child, and the endpoint answers with an
        // empty body.
        call(get("/work/academic-statistics/list-academic-releasetaskparent?userId=" + guardian + p), guardian)
                .andExpect(content().string(""));
    }

    @Test
    void academicSubjectFiguresAreCopiedFromTheResults() throws Exception {
        // Worked numbers: questions (5 + 3) / 2 = 4, correct (3 + 1) / 2 = 2, accuracy (0.6 + 33)
        // / 2 = 16.8. Only fyear is passed, with no date range.
        seedWork();
        // the exercise result (5 questions, 3 right, 0.6) averaged with the work result (3, 1, '33')
        call(get("/work/academic-statistics/list-academic-childid?userId=" + s1 + "&fyear=" + LocalDate.now().getYear()), guardian)
                .andExpect(jsonPath("$.corrFormList[0].questionNum").value(4)).andExpect(jsonPath("$.corrFormList[0].correctNum").value(2))
                .andExpect(jsonPath("$.corrFormList[0].accuracy").value(16.8));
    }

    @Test
    void helpMeLearnSignsInWithThePassword() throws Exception {
        // The plain password pw is checked against the SHA2 hash stored by seed; the reply carries
        // s1's school id and class name.
        call(get("/work/learn/load-user-info?userName=u" + s1 + "&userPwd=pw"), s1)
                .andExpect(jsonPath("$.userId").value(s1)).andExpect(jsonPath("$.fullName").value("学生甲"))
                .andExpect(jsonPath("$.schoolId").value(school)).andExpect(jsonPath("$.className").value("一班"));
        // A wrong password yields an empty body rather than an error status.
        call(get("/work/learn/load-user-info?userName=u" + s1 + "&userPwd=bad"), s1).andExpect(content().string(""));
    }

    @Test
    void handledAnswerRecountsTheResult() throws Exception {
        seedWork();
        // Marks s1's answer to q2 (b+21), stored with is_correct 2, as correct with a score of 5
        // on the work's release.
        call(get("/work/student/update-student-answer-handle?answerId=" + (b + 21) + "&questionId=" + q2 + "&answer=B&correct=1"
                + "&gainScore=5&workId=" + work + "&releaseId=" + rel), teacher).andExpect(content().string("成功"));
        // is_correct and gain_score of the answer are read back as one string, "1/5".
        assertEquals("1/5", jdbc.queryForObject("select concat(is_correct,'/',gain_score) from be_answer where id = ?", String.class, b + 21));
        // The result is recounted: correct goes from 1 to 2 of 3 questions, and 2/3 = 66.7 % is
        // stored as 67 in place of the earlier '33'.
        assertEquals("2/67", jdbc.queryForObject("select concat(correct_number,'/',accuracy) from be_matchinge_result where id = ?",
                String.class, b + 29));
    }

    @Test
    void anonymousEntriesFillRelationsAndShowAssignmentAnswers() throws Exception {
        // A day from 1990-01-01 plus b/1000 mod 7000 days, so the fill window holds this run's
        // contrast row.
        LocalDate day = LocalDate.of(1990, 1, 1).plusDays(b / 1000 % 7000);
        long question = b + 53, child = b + 54;
        // Contrast row mapping the local question to third-party id b+51, type 2, created at noon
        // on that day.
        sql("insert into cqi_question_contrast(id,create_time,question_id,thirdparty_id,thirdparty_type) values (?,?,?,?,2)",
                b + 50, day + " 12:00:00", question, String.valueOf(b + 51));
        // The third-party backup content holds the ability id b+55, the method id b+56 and the
        // knowledge point code K plus b.
        sql("insert into cqi_question_backup(id,create_time,thirdparty_id,thirdparty_type,content) values (?,NOW(),?,2,?)", b + 52, b + 51,
                "{\"Question\":{\"AbilityStructure\":" + (b + 55) + ",\"AnalyticMethod\":" + (b + 56) + ",\"KnowledgePointId\":\"K" + b + "\"}}");
        // Maps local navigation code N plus b to the third-party code K plus b, which links the
        // backup's knowledge point to a local code.
        sql("insert into cqi_navigation_contrast(id,create_time,navigation_code,thirdparty_code,thirdparty_type) values (?,NOW(),?,?,2)",
                b + 57, "N" + b, "K" + b);
        // A parent question and a child whose parent_id is the parent, so the fill covers both.
        sql("insert into cq_question(id,create_time,parent_id,title,order_number) values (?,NOW(),0,'大题',0),(?,NOW(),?,'小题',1)",
                question, child, question);
        // Filling the same day twice still leaves two rows per relation below, so a second run
        // adds no duplicates.
        for (int i = 0; i < 2; i++) {
            call(get("/work/anon/question/fill-KAM?startDay=" + day + "&endDay=" + day), teacher).andExpect(content().string("success"));
        }
        // One ability row each for the parent and the child.
        assertEquals(2, count("cq_question_ability_relate where ability_id = " + (b + 55) + " and question_id in (" + question + "," + child + ")"));
        assertEquals(2, count("cq_question_method_relate where method_id = " + (b + 56)));
        assertEquals(2, count("pq_knowledge_relate where knowledge_code = 'N" + b + "' and source = 2"));
        // Without endDay the request fails with status 400 and a message asking for both dates.
        call(get("/work/anon/question/fill-KAM?startDay=" + day), teacher)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("请指定开始startDay、结束日期endDay"));

        long sheetWork = b + 60, sheet = b + 61, sheetRel = b + 62, sheetTask = b + 63, ans = b + 64;
        // An assignment-sheet work (type 4) with release_mark 1, created by the teacher.
        sql("insert into bw_work(id,create_time,name,type,creater_id,module_type,release_mark) values (?,NOW(),'作业册',4,?,1,1)", sheetWork, teacher);
        sql("insert into bw_assignment_sheet(id,create_time,work_id,subject_id,end_time,confirm_state,creater_id) values (?,NOW(),?,?,NOW()+INTERVAL 1 DAY,1,?)",
                sheet, sheetWork, subject, teacher);
        // Released to the class an hour ago as object type 4.
        release(sheetRel, sheetWork, 4, 1, 0);
        task(sheetTask, sheetRel, s1, 6, true);
        // s1's answer to the whole sheet: no question id and empty text, tied to the work, release
        // and class.
        sql("insert into be_answer(id,create_time,answer,work_id,release_id,creater_id,class_id) values (?,NOW(),'',?,?,?,?)", ans, sheetWork, sheetRel, s1, cls);
        // from_type 1 attaches the picture to the answer; the two PDFs below use from_type 4 for
        // the sheet itself.
        enclosure(b + 65, ans, 1, "http://127.0.0.1/a.jpg", 1);
        enclosure(b + 66, sheet, 4, "http://127.0.0.1/b.pdf", 2);
        enclosure(b + 67, sheet, 4, "http://127.0.0.1/c.pdf", 1);
        // Object type 1 ties the comment to the answer, which query-answer returns in commentDtos.
        sql("insert into bw_comment(id,create_time,object_id,object_type,content,creater_id) values (?,NOW(),?,1,'很好',?)", b + 68, ans, teacher);
        // Looks up s1's answer by work, student and task, returning the answer's file, the comment
        // and review true.
        call(post("/work/anon/assignmentsheet/query-answer"), teacher, "{\"workId\":" + sheetWork + ",\"studentId\":" + s1 + ",\"taskId\":" + sheetTask + "}")
                .andExpect(jsonPath("$.answerId").value(ans)).andExpect(jsonPath("$.review").value(true))
                .andExpect(jsonPath("$.studentFullName").value("学生甲"))
                .andExpect(jsonPath("$.files[0].path").value("http://127.0.0.1/a.jpg"))
                .andExpect(jsonPath("$.commentDtos[0].content").value("很好"));
        // userName in the reply is the full name of the teacher who created the sheet, and
        // confirmState comes from the sheet row.
        call(post("/work/anon/assignmentsheet/detai-student-work-task"), teacher, "{\"workId\":" + sheetWork + ",\"releaseId\":" + sheetRel
                + ",\"userId\":" + s1 + ",\"productType\":4,\"receiverId\":" + cls + "}")
                .andExpect(jsonPath("$.taskId").value(sheetTask)).andExpect(jsonPath("$.state").value(6))
                .andExpect(jsonPath("$.userName").value("老师")).andExpect(jsonPath("$.confirmState").value(1));
        // Paths come back by order_number: c (order 1) before b (order 2).
        call(post("/work/anon/assignmentsheet/list-path-work"), teacher, "{\"workId\":" + sheetWork + "}")
                .andExpect(jsonPath("$.path", contains("http://127.0.0.1/c.pdf", "http://127.0.0.1/b.pdf")));

        // Expected week start: today minus (weekday value mod 7) plus one day. On a Wednesday (3)
        // that is two days back, the Monday; on a Sunday (7 mod 7 = 0) it is the next day.
        LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() % 7).plusDays(1);
        call(get("/work/anon/week-time-range"), teacher)
                .andExpect(jsonPath("$.thisWeek.beginDate").value(monday.toString()))
                .andExpect(jsonPath("$.thisWeek.endDate").value(monday.plusDays(6).toString()))
                .andExpect(jsonPath("$.prevWeek.beginDate").value(monday.minusDays(7).toString()));
    }

    @Test
    void handwrittenAnswersListStudentsWithFilesByName() throws Exception {
        seedWork();
        // The work lists only q1 and q2 for exercise b+12, each worth 2 points.
        sql("insert into be_question_relate(id,create_time,work_id,exercise_id,question_id,order_number,score,question_type,base_type) values"
                + " (?,NOW(),?,?,?,1,2,1,'1'),(?,NOW(),?,?,?,2,2,1,'1')", b + 35, work, b + 12, q1, b + 36, work, b + 12, q2);
        // s2 answers q1, and also question b+199, which the work does not list.
        answer(b + 23, q1, "C", 2, s2);
        answer(b + 24, b + 199, "D", 2, s2);
        // Handwriting files are attached to s2's answer on q1 and to s1's answer b+20 on q1; s1's
        // answer on q2 gets none.
        enclosure(b + 37, b + 23, 1, "hw/" + b + "-2.jpg", 1);
        enclosure(b + 38, b + 20, 1, "hw/" + b + "-1.jpg", 1);
        // Students come back in id order, s1 first with its own file path.
        call(get("/apiTest/classroom/list-question-handwrting-answer?releaseId=" + rel + "&workId=" + work + "&questionId=" + q1), teacher)
                .andExpect(jsonPath("$[*].userId", contains(s1, s2)))
                .andExpect(jsonPath("$[0].enclosureMarkingList[0].relativePath").value("hw/" + b + "-1.jpg"));
        // every question of the release, also one the work does not list
        call(get("/apiTest/classroom/list-question-handwrting-answer?releaseId=" + rel + "&workId=" + work + "&questionId=0"), teacher)
                .andExpect(jsonPath("$[*].questionId", contains(q1, q1)));
        // q2 has an answer from s1 but no file attached, so the list is empty.
        call(get("/apiTest/classroom/list-question-handwrting-answer?releaseId=" + rel + "&workId=" + work + "&questionId=" + q2), teacher)
                .andExpect(jsonPath("$", hasSize(0)));
    }

    @Test
    void feedbackTypesAndRecordsAreCountedPerParentType() throws Exception {
        // A module type from b gives each run its own set of feedback types.
        int module = 100000 + (int) (b / 1000 % 800000);
        call(post("/work/feedback/add-feedback-type"), teacher, "{\"name\":\"题目问题\",\"parentId\":0,\"moduleType\":" + module + ",\"orderNumber\":1}")
                .andExpect(content().string("成功"));
        // The new type's id is read back from the database, since the endpoint replies only with a
        // success text.
        long parent = jdbc.queryForObject("select id from bf_feedback_type where module_type = ? and parent_id = 0", Long.class, module);
        call(post("/work/feedback/add-feedback-type"), teacher, "{\"name\":\"答案错误\",\"parentId\":" + parent + ",\"moduleType\":" + module + ",\"orderNumber\":2}");
        long type = jdbc.queryForObject("select id from bf_feedback_type where module_type = ? and parent_id = ?", Long.class, module, parent);
        // Both types of the module are listed, parent then child, by order number.
        call(get("/work/feedback/list-feedback-type?moduleType=" + module), teacher).andExpect(jsonPath("$[*].name", contains("题目问题", "答案错误")));
        // Only the type with parent 0 is returned for parentId=0.
        call(get("/work/feedback/list-feedback-parent-type?parentId=0&moduleType=" + module), teacher)
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].id").value(parent));
        // Each student files one record of the child type on q1, with the school and class ids.
        for (long user : new long[] {s1, s2}) {
            call(post("/work/feedback/add-feedback-record"), user, "{\"typeId\":" + type + ",\"parentTypeId\":" + parent + ",\"objectId\":" + q1
                    + ",\"moduleType\":" + module + ",\"userId\":" + user + ",\"schoolId\":" + school + ",\"classId\":" + cls + "}");
        }
        // pageSize 1 returns one record while totalCount stays 2; new records have state 1, and
        // the type, school and class names are joined in.
        call(get("/work/feedback/list-feedback-record?currentPage=1&pageSize=1&moduleType=" + module), teacher)
                .andExpect(jsonPath("$.totalCount").value(2)).andExpect(jsonPath("$.list", hasSize(1)))
                .andExpect(jsonPath("$.list[0].state").value(1)).andExpect(jsonPath("$.list[0].typeName").value("答案错误"))
                .andExpect(jsonPath("$.list[0].parentTypeName").value("题目问题")).andExpect(jsonPath("$.list[0].schoolName").value("学校"))
                .andExpect(jsonPath("$.list[0].className").value("一班"));
        // Counts are grouped under the parent type, with a breakdown by child type.
        call(get("/work/feedback/list-feedback-count?moduleType=" + module), teacher)
                .andExpect(jsonPath("$[0].name").value("题目问题")).andExpect(jsonPath("$[0].count").value(2))
                .andExpect(jsonPath("$[0].countDtoList[0].typeName").value("答案错误"));

        // The lowest record id of this module is s1's record.
        long first = jdbc.queryForObject("select min(id) from bf_feedback_record where module_type = ?", Long.class, module);
        call(get("/work/feedback/preview-feedback-record?id=" + first), teacher).andExpect(content().string("成功"));
        // The second record is expected to have id first + 1.
        call(get("/work/feedback/del-feedback-record?id=" + (first + 1)), teacher).andExpect(content().string("成功"));
        // After preview, s1's record has state 2, so filtering by state 2 finds it alone.
        call(get("/work/feedback/list-feedback-record?state=2&moduleType=" + module), teacher)
                .andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.list[0].userId").value(s1))
                .andExpect(jsonPath("$.list[0].fullName").value("学生甲"));
        // The deleted record no longer counts under its parent type.
        call(get("/work/feedback/list-feedback-count?moduleType=" + module), teacher).andExpect(jsonPath("$[0].count").value(1));
    }

    @Test
    void thirdAppRequestsAreSignedAndBoundToAStudent() throws Exception {
        seedWork();
        long app = b + 70;
        String key = "k" + b, third = "st" + b;
        // The app row holds the key that signed() mixes into the digest.
        sql("insert into uc_app(app_id,app_key,name) values (?,?,'应用')", app, key);
        // Binds third-party user st plus b to s1, so studentId in signed queries stands for s1.
        sql("insert into uc_third_user_bind(third_app_id,third_user_id,zhl_user_id) values (?,?,?)", app, third, s1);
        long now = System.currentTimeMillis();
        String begin = LocalDate.now().minusDays(3).toString(), end = LocalDate.now().plusDays(1).toString();
        // User 0 sends no X-User-Id header; the student comes from the binding, and the figures
        // match s1's daily ones.
        call(get("/work/third-app/student-analysis?" + signed(app, key, now, "studentId", third, "beginTime", begin, "endTime", end)), 0)
                .andExpect(jsonPath("$.workTotalNumber").value(1)).andExpect(jsonPath("$.workFinishedNumber").value(1))
                .andExpect(jsonPath("$.filkerEvaluationTotalNumber").value(1));
        // Per subject, s1 has q2 with the mastered flag set and q3 without.
        call(get("/work/third-app/error-question-situation?" + signed(app, key, now, "studentId", third, "beginTime", begin, "endTime", end)), 0)
                .andExpect(jsonPath("$[0].subjectId").value(subject))
                .andExpect(jsonPath("$[0].masteredErrorCount").value(1)).andExpect(jsonPath("$[0].newErrorCount").value(1));

        // Signing with a key other than the stored one gives 400 and the message for a wrong
        // signature.
        call(get("/work/third-app/student-analysis?" + signed(app, "other", now, "studentId", third)), 0)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("签名错误"));
        // A timestamp one hour old gives 400 and the message for an expired signature.
        call(get("/work/third-app/student-analysis?" + signed(app, key, now - 3_600_000L, "studentId", third)), 0)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("签名已过期"));
        // A third-party user id with no binding gives 400 and the message for an invalid user key.
        call(get("/work/third-app/student-analysis?" + signed(app, key, now, "studentId", "x" + third)), 0)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("无效的用户主键"));
        // An app id with no uc_app row gives 400 and the message for an invalid appId.
        call(get("/work/third-app/student-analysis?" + signed(app + 1, key, now, "studentId", third)), 0)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("第三方平台的appId无效"));
    }

    /** the query of a request signed as ThirdAppSignUtil checks: md5 of the sorted set parameters and the key */
    private String signed(long app, String key, long timestamp, String... pairs) {
        // TreeMap sorts keys, so the signed text reads appId, beginTime, endTime, studentId,
        // timestamp in that order.
        Map<String, String> params = new TreeMap<>();
        params.put("appId", String.valueOf(app));
        params.put("timestamp", String.valueOf(timestamp));
        // The varargs hold key, value in turn; an odd count would index past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // Values are joined as they are, without URL encoding.
        String text = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        // Example: app 7, key k, timestamp 100, studentId x gives
        // "appId=7&studentId=x&timestamp=100&sign=" plus the md5 hex of that text followed by
        // "&key=k". The key itself is not sent.
        return text + "&sign=" + DigestUtils.md5DigestAsHex((text + "&key=" + key).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * Writes a release from the teacher to the class (receiver type 2) in the seeded subject.
     */
    private void release(long id, long object, int objectType, int moduleType, int daysAgo) {
        // daysAgo 0 means an hour ago, not now; the same time is used for create_time and
        // release_time.
        String time = daysAgo == 0 ? "NOW()-INTERVAL 1 HOUR" : "NOW()-INTERVAL " + daysAgo + " DAY";
        // The time is spliced into the SQL text as an expression, while every id is bound as a
        // parameter.
        sql("insert into br_release(id,create_time,object_id,object_type,module_type,sender_id,receiver_id,receiver_type,subject_id,release_time,creater_id)"
                + " values (?," + time + ",?,?,?,?,?,2,?," + time + ",?)", id, object, objectType, moduleType, teacher, cls, subject, teacher);
    }

    /**
     * The task row copies create time, object type, module and subject from the release, with the
     * sender as creator. If no release has that id, no row is inserted.
     */
    private void task(long id, long release, long user, int state, boolean submitted) {
        // sub_time is NOW() for a submitted task and NULL otherwise; state_type is always 1.
        sql("insert into br_release_task(id,create_time,release_id,user_id,state,state_type,object_type,module_type,subject_id,creater_id,sub_time)"
                + " select ?,create_time,id,?,?,1,object_type,module_type,subject_id,sender_id," + (submitted ? "NOW()" : "NULL")
                + " from br_release where id = ?", id, user, state, release);
    }

    /**
     * Every answer belongs to exercise b+12, the seeded work, its release rel and class cls; only
     * the question, text, mark and student vary.
     */
    private void answer(long id, long question, String text, int correct, long user) {
        sql("insert into be_answer(id,create_time,exercise_id,question_id,answer,is_correct,work_id,release_id,creater_id,class_id)"
                + " values (?,NOW(),?,?,?,?,?,?,?,?)", id, b + 12, question, text, correct, work, rel, user, cls);
    }

    /**
     * The mastered flag goes into delete_tag; object type and module are 1, and submit_time is
     * now.
     */
    private void wrong(long id, long user, long question, int mastered) {
        sql("insert into bw_wrong_book(id,create_time,creater_id,class_id,school_id,subject_id,object_type,work_id,release_id,module_type,"
                + "question_id,question_type,delete_tag,submit_time) values (?,NOW(),?,?,?,?,1,?,?,1,?,1,?,NOW())",
                id, user, cls, school, subject, work, rel, question, mastered);
    }

    /**
     * from_id and from_type say what the file belongs to (answer or sheet in these tests); file
     * type is 1 and the creator is the teacher.
     */
    private void enclosure(long id, long from, int fromType, String path, int order) {
        sql("insert into bd_enclosure(id,create_time,from_id,from_type,file_type,name,path,order_number,creater_id) values (?,NOW(),?,?,1,'f',?,?,?)",
                id, from, fromType, path, order, teacher);
    }

    /**
     * The table and condition are concatenated into the SQL text, so the caller writes the full
     * FROM and WHERE part.
     */
    private int count(String fromWhere) {
        return jdbc.queryForObject("select count(*) from " + fromWhere, Integer.class);
    }

    /**
     * Arguments bind to the ? marks in order.
     */
    private void sql(String sql, Object... args) {
        jdbc.update(sql, args);
    }

    /**
     * Request without a body.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, long user) throws Exception {
        return call(request, user, null);
    }

    /**
     * User 0 or less sends no X-User-Id header, as the third-app tests need; a non-null body is
     * sent as JSON.
     */
    private ResultActions call(MockHttpServletRequestBuilder request, long user, String body) throws Exception {
        if (user > 0) {
            request.header("X-User-Id", user);
        }
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(request);
    }
}
