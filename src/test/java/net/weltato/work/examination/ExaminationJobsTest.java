/*
 * Drives the examination paper, statistics and export controllers through MockMvc on data that
 * seed() writes with plain SQL before every test. All ids derive from one base computed from
 * nanoTime, so each test has its own school, class, users, exam, questions and release. Requests
 * go through get() or post() into perform(), which adds the teacher's X-User-Id header and builds
 * the request on a servlet context whose real path lies under the temp directory, so exports have
 * somewhere to write. Export endpoints answer with a file url that sheet() reads back through
 * FileStore and EasyExcel. Several tests add rows on top of the seed to reach further branches.
 */
package net.weltato.work.examination;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.excel.EasyExcel;
import com.weltato.fileserver.config.FileStore;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Examination papers and statistics: ExaminationPaperController, ExaminationStatisController and
 * ExaminationExportController on data inserted here: one class with a teacher and three students,
 * an exam of three questions (5, 10 and 3 points) released to the class; s1 scores 5, 6, 3 (14), s2
 * 0, 10, 1 (11), s3 is absent. Questions 1 and 2 test knowledge A and ability 1, question 3
 * knowledge B and method 1.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ExaminationJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Filled by seed() as fixed offsets from one base, so the tests can build expected values and
     * extra rows from them.
     */
    private long school, term, subject, cls, teacher, s1, s2, s3, work, exercise, q1, q2, q3, release, ability, method;
    private String kA, kB;

    /**
     * Runs before each test, and each test has its own instance and base, so no test sees
     * another's rows.
     */
    @BeforeEach
    void seed() {
        // The offsets in use stay below 1000, and bases differ in steps of 1000, so the ranges of
        // two runs do not overlap. Example: a remainder of 42 gives b = 9_107_000_000_042_000,
        // school = b + 1 and teacher = b + 10.
        long b = 9_107_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        school = b + 1; term = b + 2; subject = b + 3; cls = b + 4; teacher = b + 10; s1 = b + 11; s2 = b + 12;
        s3 = b + 13; work = b + 20; exercise = b + 21; q1 = b + 31; q2 = b + 32; q3 = b + 33; release = b + 40;
        ability = b + 51; method = b + 52;
        // Knowledge codes are strings, so they also carry the base to stay unique.
        kA = "K" + b + "A"; kB = "K" + b + "B";
        jdbc.update("insert into uc_organization(id,name) values (?,?)", school, "实验中学");
        jdbc.update("insert into uc_term(id,name,code) values (?,?,?)", term, "初中", "T" + b);
        jdbc.update("insert into uc_subject(id,name,code) values (?,?,?)", subject, "数学", "M" + b);
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,?,?,?)", cls, "一班", school, term);
        // Each entry is id, role, full name and exam number; role 2 is the teacher without an exam
        // number, role 1 the students.
        Object[][] users = {{teacher, 2, "老师", ""}, {s1, 1, "张三", "K01"}, {s2, 1, "李四", "K02"}, {s3, 1, "王五", "K03"}};
        for (Object[] u : users) {
            jdbc.update("insert into uc_user(id,user_name,full_name,test_number,role,organization_id,term_id) values (?,?,?,?,?,?,?)",
                    u[0], "u" + u[0], u[2], u[3], u[1], school, term);
            // The teacher joins the class too, so anything expected per student must skip role 2.
            jdbc.update("insert into uc_class_user values (?,?)", cls, u[0]);
        }
        jdbc.update("insert into bw_work(id,create_time,name,type,creater_id,module_type) values (?,'2026-12-10 09:00:00','期中考试',3,?,9)",
                work, teacher);
        jdbc.update("insert into be_exercise(id,create_time,creater_id,work_id,work_type,term_id,subject_id,question_number)"
                + " values (?,'2026-12-10 09:00:00',?,?,3,?,?,3)", exercise, teacher, work, term, subject);
        // Each entry is id, number, score, group id and group title; the number fills both order
        // columns, and the scores 5, 10 and 3 add up to the 18 that the charts report as total
        // score.
        Object[][] questions = {{q1, 1, 5, 1, "一、选择题"}, {q2, 2, 10, 1, "一、选择题"}, {q3, 3, 3, 2, "二、解答题"}};
        for (Object[] q : questions) {
            jdbc.update("insert into be_question_relate(create_time,work_id,exercise_id,question_id,order_number,order_question_no,score,"
                    + "question_type,grandfather_id,grandfather_name) values (now(),?,?,?,?,?,?,3,?,?)",
                    work, exercise, q[0], q[1], q[1], q[2], q[3], q[4]);
            jdbc.update("insert into pq_question(id,create_time,creater_id,term_id,subject_id,base_type) values (?,now(),?,?,?,'1')",
                    q[0], teacher, term, subject);
        }
        // The release time set here is the takeTime the class-info chart reports; receiver type 2
        // sends the exam to the class.
        jdbc.update("insert into br_release(id,create_time,object_id,object_type,module_type,sender_id,receiver_id,receiver_type,term_id,"
                + "subject_id,release_time,creater_id) values (?,'2026-12-10 09:00:00',?,3,9,?,?,2,?,?,'2026-12-10 09:00:00',?)",
                release, work, teacher, cls, term, subject, teacher);
        for (long s : new long[] {s1, s2, s3}) {
            // State 1 marks the absent s3, state 3 the two who sat the exam, which gives the 2
            // participants and 1 non-participant.
            jdbc.update("insert into br_release_task(create_time,release_id,user_id,state,object_type,module_type,term_id,subject_id,creater_id)"
                    + " values (now(),?,?,?,3,9,?,?,?)", release, s, s == s3 ? 1 : 3, term, subject, teacher);
        }
        // Each entry is student, question, correctness and gained score; correctness 1 is shown as
        // √ and 2 as × in the type 2 transcript.
        Object[][] answers = {{s1, q1, 1, 5}, {s1, q2, 2, 6}, {s1, q3, 1, 3}, {s2, q1, 2, 0}, {s2, q2, 1, 10}, {s2, q3, 2, 1}};
        for (Object[] a : answers) {
            jdbc.update("insert into be_answer(create_time,exercise_id,question_id,is_correct,work_id,release_id,creater_id,gain_score,class_id)"
                    + " values (now(),?,?,?,?,?,?,?,?)", exercise, a[1], a[2], work, release, a[0], a[3], cls);
        }
        // Per student: correct count, total score and used time; these totals, 14 and 11, give the
        // class maximum, minimum and ranking.
        for (Object[] r : new Object[][] {{s1, 2, 14, "600"}, {s2, 1, 11, "500"}}) {
            jdbc.update("insert into be_matchinge_result(create_time,work_id,exercise_id,release_id,class_id,term_id,subject_id,creater_id,"
                    + "question_number,correct_number,gain_score,used_time) values ('2026-12-10 10:00:00',?,?,?,?,?,?,?,3,?,?,?)",
                    work, exercise, release, cls, term, subject, r[0], r[1], r[2], r[3]);
        }
        // Questions 1 and 2 share knowledge A and question 3 has B, which the knowledge charts
        // group by.
        for (Object[] k : new Object[][] {{q1, kA}, {q2, kA}, {q3, kB}}) {
            jdbc.update("insert into pq_knowledge_relate(create_time,question_id,knowledge_code,source) values (now(),?,?,3)", k[0], k[1]);
        }
        // Gives the two knowledge codes the names the charts print.
        jdbc.update("insert into stub_zhl_node(tfcode,name,node_type,term_id,subject_id) values (?,'一次函数',5,?,?),(?,'勾股定理',5,?,?)",
                kA, term, subject, kB, term, subject);
        // Type 1 marks an ability and type 2 a method; questions 1 and 2 link to the ability,
        // question 3 to the method.
        jdbc.update("insert into cq_ability_method_structure(id,name,type) values (?,'运算能力',1),(?,'数形结合',2)", ability, method);
        jdbc.update("insert into cq_question_ability_relate(question_id,ability_id) values (?,?),(?,?)", q1, ability, q2, ability);
        jdbc.update("insert into cq_question_method_relate(question_id,method_id) values (?,?)", q3, method);
        // One difficulty label per question, with int_extend 1, 3 and 5 from easiest to hardest.
        jdbc.update("insert into pq_label_relate(question_id,code,name,type_code,int_extend) values (?,'diff01','容易','diff',1),"
                + "(?,'diff03','一般','diff',3),(?,'diff05','困难','diff',5)", q1, q2, q3);
    }

    /** The web root the exports write under first, as Tomcat's docBase is when the program runs. */
    private final MockServletContext webRoot = new MockServletContext() {
        @Override
        public String getRealPath(String path) {
            // Puts every path the controllers resolve under the system temp directory, so the
            // export files land on disk without a deployed web root.
            return System.getProperty("java.io.tmpdir") + "/exam-webroot" + path;
        }
    };

    private ResultActions perform(MockHttpServletRequestBuilder request) throws Exception {
        // Every request is made as the teacher; endpoints that list "my" papers rely on this
        // header.
        MockHttpServletRequestBuilder signedIn = request.header("X-User-Id", teacher);
        // Builds the request on webRoot instead of the default servlet context, then applies the
        // builder's post-processors, so controllers calling getRealPath get the temp path.
        return mvc.perform(context -> signedIn.postProcessRequest(signedIn.buildRequest(webRoot)));
    }

    private ResultActions get(String path, Object... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(path);
        // Parameters come in name, value pairs; an odd count would fail on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            request.param(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        return perform(request);
    }

    private ResultActions post(String path, String json) throws Exception {
        return perform(MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private String classWork() {
        // Left without a closing brace so callers can append more fields or just "}".
        return "{\"workId\":" + work + ",\"classId\":" + cls;
    }

    /** The rows of the first sheet of the xls the url names. */
    private List<List<String>> sheet(String url) {
        // headRowNumber(0) hands back the header rows as data too, so row 0 of a sheet is its
        // first written line.
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(FileStore.read(url))).sheet(0)
                .headRowNumber(0).doReadSync();
        List<List<String>> result = new ArrayList<>();
        // Each row keeps only the cell values in the map's iteration order; the column indexes are
        // dropped.
        rows.forEach(r -> result.add(new ArrayList<>(r.values())));
        return result;
    }

    // ---- one job per controller ----

    @Test
    void chartComputesClassStatisticsFromAnswersAndTranscripts() throws Exception {
        get("/work/examination/chart/class-info", "classId", cls, "workId", work).andExpect(status().isOk())
                .andExpect(jsonPath("$.className").value("一班")).andExpect(jsonPath("$.workName").value("期中考试"))
                .andExpect(jsonPath("$.classSize").value(3)).andExpect(jsonPath("$.totalScore").value(18.0))
                .andExpect(jsonPath("$.maxScore").value(14.0)).andExpect(jsonPath("$.minScore").value(11.0))
                .andExpect(jsonPath("$.takeTime").value("2026-12-10 09:00:00"))
                .andExpect(jsonPath("$.participantNumber").value(2)).andExpect(jsonPath("$.nonParticipantNumber").value(1));
        get("/work/examination/chart/grade-list", "classId", cls, "workId", work).andExpect(jsonPath("$[*].takeMark", contains(true, true, false)));
        get("/work/examination/chart/question-scoring-rate", "classId", cls, "workId", work)
                .andExpect(jsonPath("$[*].questionNo", contains(1, 2, 3)))
                .andExpect(jsonPath("$[*].scoringRate", contains(50.0, 80.0, 66.67)));
        get("/work/examination/chart/grade-discribution", "classId", cls, "workId", work)
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].gradeScope").value("0-20"))
                .andExpect(jsonPath("$[0].number").value(2));
        get("/work/examination/chart/student-grade", "classId", cls, "workId", work, "studentId", s2)
                .andExpect(jsonPath("$.fullName").value("李四")).andExpect(jsonPath("$.studentGainScore").value(11.0))
                .andExpect(jsonPath("$.minScore").value(11.0)).andExpect(jsonPath("$.avgScore").value(12.5))
                .andExpect(jsonPath("$.overRate").value(0.0));
        get("/work/examination/chart/teacher-readover-statis", "workId", work, "releaseId", release)
                .andExpect(jsonPath("$[*].questionNumber", contains(1, 2, 3)))
                .andExpect(jsonPath("$[*].avgGainScore", contains(2.5, 8.0, 2.0)));
    }

    /**
     * Lists the teacher's papers of type 3: one paper, all score 5 + 10 + 3 = 18, three questions
     * and no exam held yet.
     */
    @Test
    void paperListSumsScoresAndCountsQuestions() throws Exception {
        get("/work/examination/paper/list-teacher-examination-paper", "type", 3, "currentPage", 1, "pageSize", 10)
                .andExpect(status().isOk()).andExpect(jsonPath("$.totalCount").value(1))
                .andExpect(jsonPath("$.list[0].workId").value(work)).andExpect(jsonPath("$.list[0].name").value("期中考试"))
                .andExpect(jsonPath("$.list[0].allScore").value(18.0)).andExpect(jsonPath("$.list[0].questionNumber").value(3))
                .andExpect(jsonPath("$.list[0].subjectName").value("数学")).andExpect(jsonPath("$.list[0].examNumber").value(0));
        // an exam held with the paper
        jdbc.update("insert into bw_work(id,create_time,name,type,creater_id,module_type) values (?,now(),'考试',3,?,9)", work + 99, teacher);
        // An exam center row with the paper as its source makes examNumber 1; filtering by another
        // subject then finds no paper at all.
        jdbc.update("insert into be_examination_center(create_time,work_id,source_id,creater_id) values (now(),?,?,?)", work + 99, work, teacher);
        get("/work/examination/paper/list-teacher-examination-paper", "type", 3, "subjectId", subject, "termId", term)
                .andExpect(jsonPath("$.list[0].examNumber").value(1));
        get("/work/examination/paper/list-teacher-examination-paper", "type", 3, "subjectId", subject + 99)
                .andExpect(jsonPath("$.totalCount").value(0));
    }

    @Test
    void exportWritesStudentListAndTranscriptsAsExcel() throws Exception {
        // The response body is the url of the written file, not the file itself.
        String list = post("/work/examination/student-list-down", classWork() + "}").andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        List<List<String>> rows = sheet(list);
        assertEquals(List.of("序号", "学校", "班级", "姓名", "考号"), rows.get(0));
        // Row 0 is the header, so row 3 is the third student, the absent one, numbered 3.
        assertEquals(List.of("3", "实验中学", "一班", "王五", "K03"), rows.get(3));

        // without a release: the class's release of the work is found; scores per question (type 1)
        rows = sheet(post("/work/examination/transcript-down", classWork() + ",\"type\":1}").andReturn().getResponse().getContentAsString());
        // Row 0 carries a title of school, class and exam joined with dashes, and row 1 the
        // headers with one column per question number.
        assertEquals("实验中学-一班-期中考试", rows.get(0).get(0));
        assertEquals(List.of("序号", "姓名", "考号", "总分", "排名", "1", "2", "3"), rows.get(1));
        // Ranked by total: s1 with 14 first, s2 with 11 second, then per-question gained scores.
        assertEquals(List.of("1", "张三", "K01", "14", "1", "5", "6", "3"), rows.get(2));
        assertEquals(List.of("2", "李四", "K02", "11", "2", "0", "10", "1"), rows.get(3));
        // The absent student gets a marker in the total column instead of a score, so only the
        // first four cells are checked.
        assertEquals(List.of("3", "王五", "K03", "缺考"), rows.get(4).subList(0, 4));

        // of the given release: right and wrong per question (type 2)
        rows = sheet(post("/work/examination/transcript-down", classWork() + ",\"releaseId\":" + release + ",\"type\":2}")
                .andReturn().getResponse().getContentAsString());
        // Type 2 turns correctness into marks: s1 has 1, 2, 1 and gets √, ×, √.
        assertEquals(List.of("1", "张三", "K01", "14", "1", "√", "×", "√"), rows.get(2));
        assertEquals(List.of("2", "李四", "K02", "11", "2", "×", "√", "×"), rows.get(3));
    }

    // ---- rules, branches and error paths ----

    @Test
    void onceStatisticsStoresStudentRatesThatTheHistoriesRead() throws Exception {
        // The endpoint answers before the rows exist, so the loop below polls for them.
        post("/work/examination/chart/once-statistics", classWork() + "}").andExpect(status().isOk());
        // the rows are stored asynchronously, one by one: 6 knowledge (3 students x 2), 3 method and 3 ability rows
        for (int i = 0; i < 50 && jdbc.queryForObject("select (select count(*) from be_examination_student_knowledge where work_id=?)"
                + " + (select count(*) from be_examination_student_method where work_id=?)"
                + " + (select count(*) from be_examination_student_ability where work_id=?)", Integer.class, work, work, work) < 12; i++) {
            // Polls at most 50 times every 100 ms, about five seconds, until the expected 12 rows
            // exist; if they never appear, the assertions below fail instead.
            Thread.sleep(100);
        }
        // 0.8 is the mean of s1's rates on the two ability questions: 5 of 5 is 1.0 and 6 of 10 is
        // 0.6, so (1.0 + 0.6) / 2.
        assertEquals(0.8, jdbc.queryForObject("select scoring_rate from be_examination_student_ability where work_id=? and creater_id=?",
                Double.class, work, s1));
        // One method row per class student, the absent s3 included.
        assertEquals(3, jdbc.queryForObject("select count(*) from be_examination_student_method where work_id=?", Integer.class, work));
        get("/work/examination/chart/student-ability-history", "studentId", s1, "subjectId", subject)
                .andExpect(jsonPath("$[0].name").value("运算能力")).andExpect(jsonPath("$[0].scoringRate").value(0.8))
                .andExpect(jsonPath("$[0].scoringRateLevel").value("GOOD"));
        get("/work/examination/chart/student-method-history", "studentId", s2, "subjectId", subject)
                .andExpect(jsonPath("$[0].scoringRateLevel").value("FAIL"));
        // knowledge A: s1 and s2 got one of their two questions right, the absent s3 none
        get("/work/examination/chart/knowledge-correct-discribution", "classId", cls, "workId", work, "code", kA)
                .andExpect(jsonPath("$[1].name").value("40%-60%")).andExpect(jsonPath("$[1].number").value(2));
        get("/work/examination/chart/student-knowledge-history", "classId", cls, "studentId", s1, "subjectId", subject)
                .andExpect(jsonPath("$[*].scoringRateLevel", contains("EXCELLENT", "GOOD", "NON")))
                .andExpect(jsonPath("$[1].knowledgeList[0].name").value("一次函数"));
        get("/work/examination/chart/class-subject-exam-number", "classId", cls, "subjectId", subject)
                .andExpect(jsonPath("$").value(1));
    }

    /**
     * The class charts average per-question rates over all three students: question 1 gives 5 of
     * 15 (33.33) and question 2 gives 16 of 30 (53.33), hence 43.33; for s1 knowledge A is 11 of
     * 15, 73.33, and knowledge B 3 of 3, 100.
     */
    @Test
    void rateChartsAverageTheLinkedQuestions() throws Exception {
        // ability 1 = questions 1 and 2 over all three students: (33.33 + 53.33) / 2
        get("/work/examination/chart/ability-scoring-rate", "classId", cls, "workId", work)
                .andExpect(jsonPath("$[0].name").value("运算能力")).andExpect(jsonPath("$[0].scoringRate").value(43.33));
        get("/work/examination/chart/method-correct-discribution", "classId", cls, "workId", work, "methodId", method)
                .andExpect(jsonPath("$[*].index", contains(1, 5)));
        // knowledge A over the two answering students: 21 of 2 x 15 points; lowest rate first
        get("/work/examination/chart/knowledge-analyze", "classId", cls, "workId", work)
                .andExpect(jsonPath("$[*].code", contains(kB, kA))).andExpect(jsonPath("$[1].scroingRate").value(70.0))
                .andExpect(jsonPath("$[1].relateQuestionNos").value("1、2"))
                .andExpect(jsonPath("$[1].maxScoringRateStudent").value("张三"));
        get("/work/examination/chart/explain-knowledge-list", "classId", cls, "workId", work)
                .andExpect(jsonPath("$[*].diff", contains("困难", "较易")));
        get("/work/examination/chart/explain-question-list", "classId", cls, "workId", work)
                .andExpect(jsonPath("$[*].questionId", contains(q1, q3, q2)))
                .andExpect(jsonPath("$[0].knowledges").value("一次函数"));
        get("/work/examination/chart/exam-knowledge-analyze", "workId", work)
                .andExpect(jsonPath("$[?(@.knowldgeCode == '" + kA + "')].rate", contains(66.67)))
                .andExpect(jsonPath("$[?(@.knowldgeCode == '" + kB + "')].number", contains(1)));
        get("/work/examination/chart/student-achievement-knowldge", "classId", cls, "workId", work, "studentId", s1)
                .andExpect(jsonPath("$[?(@.knowldgeCode == '" + kA + "')].rate", contains(73.33)))
                .andExpect(jsonPath("$[?(@.knowldgeCode == '" + kB + "')].rate", contains(100.0)));
        // a question nobody in the class answered: rate 0, listed first
        long q4 = q3 + 1;
        // A fourth question of 2 points with no answers and no group columns; the chart must still
        // list it, first, with rate 0.
        jdbc.update("insert into be_question_relate(create_time,work_id,exercise_id,question_id,order_number,order_question_no,score,question_type)"
                + " values (now(),?,?,?,4,4,2,3)", work, exercise, q4);
        get("/work/examination/chart/explain-question-list", "classId", cls, "workId", work).andExpect(status().isOk())
                .andExpect(jsonPath("$[*].questionId", contains(q4, q1, q3, q2))).andExpect(jsonPath("$[0].avgScroingRate").value(0.0));
    }

    /**
     * Covers the zero cases: an unanswered question and a class without answers must give zeros
     * rather than an error.
     */
    @Test
    void chartsAnswerForAQuestionOrAClassWithoutAnswers() throws Exception {
        // a question nobody in the class answered rates 0
        jdbc.update("insert into be_question_relate(create_time,work_id,exercise_id,question_id,order_number,order_question_no,score,question_type)"
                + " values (now(),?,?,?,4,4,2,3)", work, exercise, q3 + 1);
        get("/work/examination/chart/question-scoring-rate", "classId", cls, "workId", work).andExpect(status().isOk())
                .andExpect(jsonPath("$[*].scoringRate", contains(50.0, 80.0, 66.67, 0.0)));
        // a class with no answers yet: no scores, nothing over
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'二班',?,?)", cls + 1, school, term);
        get("/work/examination/chart/student-grade", "classId", cls + 1, "workId", work, "studentId", s3).andExpect(status().isOk())
                .andExpect(jsonPath("$.fullName").value("王五")).andExpect(jsonPath("$.maxScore").value(0.0))
                .andExpect(jsonPath("$.avgScore").value(0.0)).andExpect(jsonPath("$.studentGainScore").isEmpty());
    }

    @Test
    void aGroupQuestionIsRatedByItsSubQuestions() throws Exception {
        // Offsets 10 to 12 past q3 stay clear of every seeded id; the group has parent 0 and
        // number 0, its two sub-questions of 5 points carry numbers 4 and 5.
        long group = q3 + 10, c1 = q3 + 11, c2 = q3 + 12;
        // question 4 of 10 points: sub-questions 4 and 5 of 5 points; s1 scores 5 and 0, s2 5 and 5
        jdbc.update("insert into be_question_relate(create_time,work_id,exercise_id,question_id,parent_question_id,order_number,order_question_no,"
                + "score,question_type) values (now(),?,?,?,0,4,0,10,3),(now(),?,?,?,?,1,4,5,3),(now(),?,?,?,?,2,5,5,3)",
                work, exercise, group, work, exercise, c1, group, work, exercise, c2, group);
        // Answers go to the sub-questions only: s1 scores 5 and 0, s2 scores 5 and 5.
        Object[][] answers = {{s1, c1, 1, 5}, {s1, c2, 2, 0}, {s2, c1, 1, 5}, {s2, c2, 1, 5}};
        for (Object[] a : answers) {
            jdbc.update("insert into be_answer(create_time,exercise_id,question_id,is_correct,work_id,release_id,creater_id,gain_score,class_id)"
                    + " values (now(),?,?,?,?,?,?,?,?)", exercise, a[1], a[2], work, release, a[0], a[3], cls);
        }
        // Links the group to the method's id as an ability, so the ability chart reports it under
        // that entry's name.
        jdbc.update("insert into cq_question_ability_relate(question_id,ability_id) values (?,?)", group, method);
        // over all three students: sub-question 4 at 66.67, 5 at 33.33
        get("/work/examination/chart/ability-scoring-rate", "classId", cls, "workId", work)
                .andExpect(jsonPath("$[?(@.name == '数形结合')].scoringRate", contains(50.0)));
        get("/work/examination/chart/question-scoring-rate", "classId", cls, "workId", work)
                .andExpect(jsonPath("$[*].questionId", hasSize(5)));
    }

    @Test
    void daySectionDefaultsToTheLastTwoMonthsAndFiltersTranscripts() throws Exception {
        // Both days are formatted in the test's default time zone and must match what the endpoint
        // computes from the same clock.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        // Two months back from today is the expected default start.
        c.add(Calendar.MONTH, -2);
        get("/work/examination/chart/day-section").andExpect(jsonPath("$.endDay").value(today))
                .andExpect(jsonPath("$.startDay").value(day.format(c.getTime())));

        // Two transcripts of s1: 14 of 20 (70%) in December and 9 of 18 (50%) in September; the
        // October to December filter keeps only the first, while the overall analysis counts both
        // exams and takes 70 as the maximum.
        jdbc.update("insert into be_examination_transcript(create_time,work_id,class_id,term_id,subject_id,creater_id,gain_score,total_score)"
                + " values ('2026-12-10 10:00:00',?,?,?,?,?,14,20),('2026-09-01 10:00:00',?,?,?,?,?,9,18)",
                work, cls, term, subject, s1, work, cls, term, subject, s1);
        get("/work/examination/chart/student-subject-day-analyze", "studentId", s1, "subjectId", subject,
                "startDay", "2026-10-01", "endDay", "2026-12-31")
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].scoringRate").value(70.0));
        get("/work/examination/chart/student-subject-analyze", "studentId", s1, "subjectId", subject)
                .andExpect(jsonPath("$.examNumber").value(2)).andExpect(jsonPath("$.maxScoringRate").value(70.0))
                .andExpect(jsonPath("$.subjectName").value("数学")).andExpect(jsonPath("$.studentFullName").value("张三"));
    }

    @Test
    void suggestedQuestionsShareKnowledgeWithWrongAnswers() throws Exception {
        // A question outside the paper that shares knowledge A with question 2, which s1 got
        // wrong; it is expected to be the only suggestion.
        long other = q3 + 100;
        jdbc.update("insert into pq_question(id,create_time,creater_id,term_id,subject_id,base_type) values (?,now(),?,?,?,'1')",
                other, teacher, term, subject);
        jdbc.update("insert into pq_knowledge_relate(create_time,question_id,knowledge_code,source) values (now(),?,?,3)", other, kA);
        get("/work/examination/chart/suggest-question", "workId", work, "releaseId", release, "studentId", s1)
                .andExpect(jsonPath("$[*].id", contains(other)));
    }

    @Test
    void examCenterCopiesThePaperAndReleasesIt() throws Exception {
        // Creates an exam from the paper for the seeded class, with one empty answer card entry.
        String body = "{\"workId\":" + work + ",\"name\":\"期末考试\",\"sceneType\":1,\"termId\":" + term + ",\"subjectId\":" + subject
                + ",\"classIds\":[" + cls + "],\"answerCardList\":[{}]}";
        String center = post("/work/examination/paper/add-examination-center", body).andExpect(status().isOk())
                .andExpect(jsonPath("$.sourceId").value(work)).andExpect(jsonPath("$.examName").value("期末考试"))
                .andReturn().getResponse().getContentAsString();
        // The greedy leading .* makes the regex take the last "workId" value in the body, which
        // here is the new work's id.
        long newWork = Long.parseLong(center.replaceAll(".*\"workId\":(\\d+).*", "$1"));
        // The copy must keep the questions in the paper's order.
        assertEquals(List.of(q1, q2, q3), jdbc.queryForList(
                "select question_id from be_question_relate where work_id=? and delete_mark=0 order by order_number", Long.class, newWork));
        // Three tasks: one per student, while the teacher, also a class member, is not expected to
        // get one.
        assertEquals(3, jdbc.queryForObject("select count(*) from br_release_task t join br_release r on r.id=t.release_id"
                + " where r.object_id=? and r.receiver_id=? and r.object_type=3 and r.module_type=9", Integer.class, newWork, cls));

        // Copying the exercise returns its questions in order, each with question type 3.
        post("/work/examination/paper/copy-examination-paper", "{\"exerciseId\":" + exercise + "}").andExpect(status().isOk())
                .andExpect(jsonPath("$[*].questionId", contains(q1, q2, q3)))
                .andExpect(jsonPath("$[*].questionType", contains(3, 3, 3)));
    }

    @Test
    void paperDownloadNeedsWorkAndTypeAndNamesTheFile() throws Exception {
        get("/work/examination/paper/down-examination-paper", "paperTypeId", 1).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("请指定试卷id"));
        get("/work/examination/paper/down-examination-paper", "workId", work).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("请指定试卷的下载类型"));
        // The body is a url whose file name ends in .docx, followed by a title parameter.
        String url = get("/work/examination/paper/down-examination-paper", "workId", work, "paperTypeId", 2)
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        assertThat(url, containsString(".docx?title="));
        // A docx file is a ZIP archive, which starts with the byte 'P' of its "PK" signature.
        assertEquals('P', (char) FileStore.read(url)[0]);
    }

    @Test
    void classesWithoutTheExamOrIdsAreRefused() throws Exception {
        // A class id past the seeded range has no release of the exam, so the endpoint answers 400
        // with its message.
        post("/work/examination/chart/once-statistics", "{\"workId\":" + work + ",\"classId\":" + (cls + 99) + "}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("班级没有进行该考试"));
        // Without a workId the transcript export is refused before any class lookup.
        post("/work/examination/transcript-down", "{\"classId\":" + cls + ",\"type\":1}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("请指定考试"));
    }
}
