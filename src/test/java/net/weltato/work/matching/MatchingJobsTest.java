/*
 * Drives the matching-work, question-basket, error-basket and label/type endpoints end to end
 * through MockMvc, checking responses and the rows they leave. Before every test, seed inserts a
 * fresh block of rows whose ids and codes all derive from one clock-based base, so a test's rows
 * never clash with rows left by earlier runs. Helpers release a work over HTTP, then look up its
 * release and task rows directly with JdbcTemplate and submit answers as a chosen user through the
 * X-User-Id header. Summaries written asynchronously by the Kafka consumer are polled with waitFor
 * rather than read once.
 */
package net.weltato.work.matching;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.service.IMatchingExercisesBizService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.TestSocketUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Area matching: MatchingExercisesController, QuestionBasketController, ErrorBasketController and
 * LabelTypeController, on data inserted here: a teacher, students s1 and s2 of a class, s1's
 * guardian; bank questions q1 (radio, A right) and q2 (subjective), a personal question p1; their
 * types, difficulty and knowledge. Submissions are summed up by the Kafka consumer, through the
 * program's own broker stand-in (on a free port).
 */
@SpringBootTest(properties = {"kafka-broker.embedded=true", "spring.kafka.consumer.auto-offset-reset=earliest"})
@AutoConfigureMockMvc
class MatchingJobsTest {

    // Base path of the matching-exercises controller; the basket, label, type and marking calls
    // build their own paths instead.
    private static final String M = "/work/matchingexercises";

    // Runs before the Spring context starts, so the broker address chosen here is the one the
    // context's producers and the consumer connect to; with auto-offset-reset earliest the
    // consumer also reads messages sent before its partitions were assigned.
    @DynamicPropertySource
    static void broker(DynamicPropertyRegistry registry) {
        // The port is only known to be free at the moment it is picked; nothing holds it until the
        // broker binds it.
        String address = "127.0.0.1:" + TestSocketUtils.findAvailableTcpPort();
        // The supplier returns the one address computed above, so every read of the property gets
        // the same port.
        registry.add("spring.kafka.bootstrap-servers", () -> address);
    }

    // Requests go through the full servlet stack without a network socket; call adds the acting
    // user's header to each.
    @Autowired
    private MockMvc mvc;
    // Used both to seed rows and to read back state that the endpoints do not return.
    @Autowired
    private JdbcTemplate jdbc;
    // Injected so one test can hand a classroom submission straight to the service, skipping the
    // HTTP layer.
    @Autowired
    private IMatchingExercisesBizService<?> matchingExercisesBizService;

    // Ids of the seeded rows, all fixed offsets from b and reassigned in every seed call.
    private long b, school, term, subject, teacher, s1, s2, guardian, cls, q1, q2, p1;
    // Navigation and type codes carry b so each run's codes are unique too.
    private String nav, radio, subjective;

    @BeforeEach
    void seed() {
        // The clock remainder times 1000 gives each run its own block of 1000 ids; this file uses
        // offsets up to 99, so blocks never overlap. Example: a remainder of 123_456_789 gives b =
        // 9_105_623_456_789_000. The product stays within ±999_999_999_000, so the sum cannot
        // overflow a long.
        b = 9_105_500_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        school = b + 1; term = b + 2; subject = b + 3; teacher = b + 4; s1 = b + 5; s2 = b + 6; guardian = b + 7; cls = b + 8;
        q1 = b + 10; q2 = b + 11; p1 = b + 12;
        // Prefixed codes keep the navigation, radio and subjective codes distinct from each other
        // as well as per run.
        nav = "N" + b; radio = "R" + b; subjective = "S" + b;
        // School, term, subject and class come first because the user and class rows below refer
        // to their ids.
        jdbc.update("insert into uc_organization(id,name) values (?,'学校')", school);
        jdbc.update("insert into uc_term(id,name,code) values (?,'初中',?)", term, "T" + b);
        jdbc.update("insert into uc_subject(id,name,code) values (?,'数学',?)", subject, "M" + b);
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'一班',?,?)", cls, school, term);
        // Each entry is id, full name and role value; the full names are what the listings later
        // report, for example the teacher's name in the task and share lists.
        Object[][] users = {{teacher, "老师", 2}, {s1, "学生甲", 1}, {s2, "学生乙", 1}, {guardian, "家长", 3}};
        for (Object[] u : users) {
            jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,?)",
                    u[0], "u" + u[0], u[1], u[2], school, term);
            // The guardian is kept out of the class; the teacher and both students join it, and
            // the tests expect one release task per student, two in all.
            if (!u[0].equals(guardian)) {
                jdbc.update("insert into uc_class_user values (?,?)", cls, u[0]);
            }
        }
        // Only s1 is linked to the guardian, which is why the guardian later reads s1's result.
        jdbc.update("insert into uc_guardian_child values (?,?,1)", guardian, s1);

        // One radio and one subjective type for this term and subject; the type and basket tests
        // look them up by these codes.
        jdbc.update("insert into cq_type(id,code,name,base_type,term_id,subject_id) values (?,?,'单选题','radio',?,?),(?,?,'解答题','subjective',?,?)",
                b + 20, radio, term, subject, b + 21, subjective, term, subject);
        // Both bank questions share score 5 and the run's navigation code; the release form still
        // sends scores 60 and 40, yet the tests expect 50 on each.
        String question = "insert into cq_question(id,term_id,subject_id,title,type_code,base_type,score,navigation_code,thirdparty_type)"
                + " values (?,?,?,?,?,?,5,?,1)";
        jdbc.update(question, q1, term, subject, "1+1", radio, "radio", nav);
        jdbc.update(question, q2, term, subject, "证明", subjective, "subjective", nav);
        // Option A is the only correct option of q1, so an answer of A is right and B is wrong.
        jdbc.update("insert into cq_option(id,question_id,option_val,correct_flag) values (?,?,'A',1),(?,?,'B',0)", b + 22, q1, b + 23, q1);
        // A single difficulty label is attached to both questions below.
        jdbc.update("insert into cq_label(id,code,name,type,int_extend) values (?,?,'中等','diff',3)", b + 24, "D" + b);
        jdbc.update("insert into cq_label_relate(id,question_id,label_code,type_code) values (?,?,?,'diff'),(?,?,?,'diff')",
                b + 25, q1, "D" + b, b + 26, q2, "D" + b);
        // A personal question created by the teacher; the baskets accept it only with question
        // type 3.
        jdbc.update("insert into pq_question(id,creater_id,term_id,subject_id,type_code,base_type) values (?,?,?,?,?,'subjective')",
                p1, teacher, term, subject, subjective);
        // q1 and p1 share knowledge KA while q2 has KB, so the knowledge query over all three must
        // yield each code once, KA before KB.
        jdbc.update("insert into pq_knowledge_relate(id,question_id,knowledge_code) values (?,?,?),(?,?,?),(?,?,?)",
                b + 27, q1, "KA" + b, b + 28, p1, "KA" + b, b + 29, q2, "KB" + b);
    }

    @Test
    void matchingWorkIsReleasedToTheClassAndListed() throws Exception {
        // Releases q1 and q2 to the class; the returned id is the work, and its release row is
        // found by object_id.
        long work = release("作业", nav);
        long release = releaseOf(work);
        // releaseCount 2 matches the two students of the class.
        call(get(M + "/list-teacher-work").param("userId", "" + teacher).param("pageSize", "10"), teacher)
                .andExpect(jsonPath("$.list[0].objectId").value(work))
                .andExpect(jsonPath("$.list[0].className").value("一班"))
                .andExpect(jsonPath("$.list[0].releaseCount").value(2));
        call(get(M + "/list-student-work-task").param("userId", "" + s1).param("pageSize", "10"), s1)
                .andExpect(jsonPath("$.list[0].releaseId").value(release))
                .andExpect(jsonPath("$.list[0].teacherName").value("老师"));
        // the scores are spread over the questions to a total of 100
        call(post(M + "/detail-teacher-matchingexercises").contentType(MediaType.APPLICATION_JSON)
                .content("{\"workId\":" + work + ",\"releaseId\":" + release + "}"), teacher)
                .andExpect(jsonPath("$.questionList[*].id", contains(q1, q2)))
                .andExpect(jsonPath("$.questionList[*].score", contains(50.0, 50.0)));
        // After a release the teacher's cached selection reads back as the navigation code and
        // subject id joined by an underscore.
        call(get(M + "/list-cache").param("userId", "" + teacher), teacher).andExpect(content().string(nav + "_" + subject));

        // A navigation code of two characters fails validation, so the release is refused with 400
        // and the validation message.
        call(post(M + "/release").contentType(MediaType.APPLICATION_JSON).content(addForm("短", "N1", "")), teacher)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("navigationCode不能为null，最小长度8"));
    }

    @Test
    void studentSubmissionIsMarkedAndSummedUp() throws Exception {
        long work = release("作业", nav);
        long release = releaseOf(work);
        long task1 = taskOf(release, s1);
        // s1 answers A to q1, which is right, and free text to the subjective q2, which stays
        // unmarked.
        submit(s1, task1, work, release);

        Map<String, Object> a1 = jdbc.queryForMap("select is_correct, gain_score from be_answer where release_id = ? and question_id = ? and delete_mark = 0",
                release, q1);
        // The auto-marked q1 gains 50, its share of the 100 total, not the 60 sent in the form.
        assertEquals(1, ((Number) a1.get("is_correct")).intValue());
        assertEquals(50.0, ((Number) a1.get("gain_score")).doubleValue());
        // Task state 3 is the state the submission form sends.
        assertEquals(3, jdbc.queryForObject("select state from br_release_task where id = ?", Integer.class, task1));
        // The result row is written asynchronously, so it is polled for up to about 30 seconds.
        assertNotNull(waitFor(() -> jdbc.queryForList("select id from be_matchinge_result where release_id = ? and creater_id = ? and delete_mark = 0",
                release, s1).stream().findFirst().orElse(null)));

        String commit = "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"taskId\":" + task1 + ",\"studentId\":" + s1 + "}";
        // s1 has 50 of 100 and, as the only submitter, ranks first.
        call(post(M + "/result-student-work").contentType(MediaType.APPLICATION_JSON).content(commit), s1)
                .andExpect(jsonPath("$.gainScore").value(50.0))
                .andExpect(jsonPath("$.totalScore").value(100.0))
                .andExpect(jsonPath("$.rankingNum").value(1));
        // The guardian reads the same commit form for the linked child s1.
        call(post(M + "/detail-guardian-work").contentType(MediaType.APPLICATION_JSON).content(commit), guardian)
                .andExpect(jsonPath("$.gainScore").value(50.0))
                .andExpect(jsonPath("$.wongNum").value(1));
        String listForm = "{\"workId\":" + work + ",\"releaseId\":" + release + "}";
        // One student of two has answered, so one counts as learned and one as not.
        call(post(M + "/student-respond-situation").contentType(MediaType.APPLICATION_JSON).content(listForm), teacher)
                .andExpect(jsonPath("$.learnedCount").value(1))
                .andExpect(jsonPath("$.unlearnedCount").value(1));
        // The filter picks q1's entry; its correct rate is the integer 100 from s1's right answer.
        call(post(M + "/list-overall-answer").contentType(MediaType.APPLICATION_JSON).content(listForm), teacher)
                .andExpect(jsonPath("$[?(@.questionId == " + q1 + ")].correctRate", contains(100)));
        // One submitter, one missing, and the average is s1's 50.
        call(post(M + "/work-statistic").contentType(MediaType.APPLICATION_JSON).content(listForm), teacher)
                .andExpect(jsonPath("$.submitNumber").value(1))
                .andExpect(jsonPath("$.noSubmitNumber").value(1))
                .andExpect(jsonPath("$.averageScore").value(50.0));

        // the same submission again is refused
        call(post(M + "/add-student-work").contentType(MediaType.APPLICATION_JSON).content(submission(task1, work, release, s1)), s1)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("请勿重复提交"));
        // After the refused resubmission s1 still has exactly two answers, one per question.
        assertEquals(2, jdbc.queryForObject("select count(*) from be_answer where release_id = ? and creater_id = ?", Integer.class, release, s1));
        // a task already answered is refused
        long task2 = taskOf(release, s2);
        // Setting state 3 directly makes s2's task look answered without any answers stored, and
        // that alone gets the submission refused.
        jdbc.update("update br_release_task set state = 3 where id = ?", task2);
        call(post(M + "/add-student-work").contentType(MediaType.APPLICATION_JSON).content(submission(task2, work, release, s2)), s2)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("此作业已作答，请尝试其它作业！"));

        // Resetting returns s1's task to state 1 and soft-deletes the release's result rows.
        call(post(M + "/reset-student-task").contentType(MediaType.APPLICATION_JSON)
                .content("{\"releaseId\":" + release + ",\"studentId\":" + s1 + "}"), teacher).andExpect(content().string("true"));
        assertEquals(1, jdbc.queryForObject("select state from br_release_task where id = ?", Integer.class, task1));
        assertEquals(0, jdbc.queryForObject("select count(*) from be_matchinge_result where release_id = ? and delete_mark = 0", Integer.class, release));
    }

    @Test
    void theBrokerStandInCarriesTheSubmissionAndTheMarking() throws Exception {
        long work = release("作业", nav);
        long release = releaseOf(work);
        // Swapping the quoted "A" for "B" makes q1 wrong; only the answer value is exactly "A" in
        // the submission JSON.
        call(post(M + "/add-student-work").contentType(MediaType.APPLICATION_JSON)
                .content(submission(taskOf(release, s1), work, release, s1).replace("\"A\"", "\"B\"")), s1).andExpect(content().string("更新成功"));
        // A wrong q1 answer produces a wrong-book row through the consumer, so it is polled.
        assertNotNull(waitFor(() -> jdbc.queryForList("select id from bw_wrong_book where release_id = ? and question_id = ? and delete_mark = 0",
                release, q1).stream().findFirst().orElse(null)));
        // The answer to the subjective q2 is the one the teacher marks next.
        long answer = jdbc.queryForObject("select id from be_answer where release_id = ? and question_id = ?", Long.class, release, q2);
        // Marking q2 right with 50 answers 1; the result is then summed again asynchronously.
        call(post("/work/worldsplit/marking/correct").contentType(MediaType.APPLICATION_JSON).content("{\"answerId\":" + answer + ",\"releaseId\":"
                + release + ",\"questionId\":" + q2 + ",\"correct\":1,\"gainScore\":50}"), teacher).andExpect(content().string("1"));
        // The new gain of 50 is q2's mark alone, since q1 was answered wrong.
        assertNotNull(waitFor(() -> jdbc.queryForList("select id from be_matchinge_result where release_id = ? and gain_score = 50", release)
                .stream().findFirst().orElse(null)));
    }

    @Test
    void correctRateIsTakenOverTheCountedSubmissions() throws Exception {
        // s1 answers q1 right and s2 wrong, so one of two counted submissions is right.
        long work = release("作业", nav);
        long release = releaseOf(work);
        submit(s1, taskOf(release, s1), work, release);
        call(post(M + "/add-student-work").contentType(MediaType.APPLICATION_JSON)
                .content(submission(taskOf(release, s2), work, release, s2).replace("\"A\"", "\"B\"")), s2).andExpect(content().string("更新成功"));
        // Two submissions, one right, give a correct rate of 50.0.
        call(post(M + "/detail-overall-answer").contentType(MediaType.APPLICATION_JSON)
                .content("{\"workId\":" + work + ",\"releaseId\":" + release + ",\"questionId\":" + q1 + "}"), teacher)
                .andExpect(jsonPath("$.correctRate").value(50.0));
    }

    @Test
    void objectiveAccuracyOfAClassroomSubmissionCountsTheObjectiveQuestionsOnly() throws Exception {
        // Unlike the other tests, the submission below skips HTTP and goes to the service's
        // classroom method.
        long work = release("作业", nav);
        long release = releaseOf(work);
        // the subjective q2 comes already marked right
        String marked = submission(taskOf(release, s1), work, release, s1).replace("\"x\"", "\"x\",\"extPro\":{\"correct\":1,\"gainScore\":40}");
        // The mapper ignores JSON keys the form class does not declare, so extra fields cannot
        // fail parsing.
        matchingExercisesBizService.addStudentWorkClassroom(new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(marked, MatchingExercisesBizCommitForm.class));
        // Only q1 is objective and it is right, so accuracy is 100 whatever mark q2 carries.
        assertEquals("100", jdbc.queryForObject("select objective_accuracy from be_matchinge_result where release_id = ? and creater_id = ? and delete_mark = 0",
                String.class, release, s1));
    }

    @Test
    void teacherFollowsUpTheReleasedWork() throws Exception {
        long work = release("作业", nav);
        long release = releaseOf(work);
        // Urging a release messages every class member and the linked guardian.
        call(post(M + "/urge").contentType(MediaType.APPLICATION_JSON).content("{\"releaseId\":" + release + "}"), teacher)
                .andExpect(content().string("发送成功"));
        // Ordered by slave_id, the recipients are s1, s2, guardian, since their ids are b+5, b+6
        // and b+7.
        assertEquals(List.of(s1, s2, guardian), jdbc.queryForList("select slave_id from stub_wisdom_message where message_type = 'teacher_urge_work'"
                + " and master_id = ? order by slave_id", Long.class, teacher));

        // The response is not checked; the stored end time below is.
        call(post(M + "/adjustment-endtime").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + release + ",\"endTime\":\"2031-01-02T00:00:00.000+00:00\"}"), teacher);
        // The stored day must match the day sent in the request.
        assertEquals("2031-01-02", jdbc.queryForObject("select date(end_time) from br_release where id = ?", String.class, release));

        // Deleting soft-marks the work and both release tasks rather than removing the rows.
        call(post(M + "/delete-teacher-matchingexercises").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":" + work + ",\"releaseId\":" + release + "}"), teacher).andExpect(content().string("成功"));
        assertEquals(List.of(true), jdbc.queryForList("select delete_mark from bw_work where id = ?", Boolean.class, work));
        assertEquals(List.of(true, true), jdbc.queryForList("select delete_mark from br_release_task where release_id = ?", Boolean.class, release));
    }

    @Test
    void sharedWorkIsQuotedAndLiked() throws Exception {
        // shareRange is appended through addForm's extra field; the work is added, not released,
        // and the share list then shows it.
        long work = ((Number) JsonPath.read(call(post(M + "/add").contentType(MediaType.APPLICATION_JSON).content(addForm("共享", nav, ",\"shareRange\":[1]")), teacher)
                .andReturn().getResponse().getContentAsString(), "$.id")).longValue();
        String shares = call(get(M + "/list-teacher-work-share").param("subjectId", "" + subject).param("pageSize", "10"), teacher)
                .andExpect(jsonPath("$.list[0].contentId").value(work))
                .andExpect(jsonPath("$.list[0].fullName").value("老师"))
                .andReturn().getResponse().getContentAsString();
        // The share id, not the work id, is what the quote form needs.
        long share = ((Number) JsonPath.read(shares, "$.list[0].id")).longValue();

        String quote = "{\"workId\":" + work + ",\"shareId\":" + share + ",\"userId\":" + teacher + ",\"name\":\"引用\",\"type\":1,\"moduleType\":1,"
                + "\"classId\":[" + cls + "],\"endTime\":\"2031-01-01T00:00:00.000+00:00\"}";
        // Quoting creates a new work whose id the response returns.
        long quoted = ((Number) JsonPath.read(call(post(M + "/quote-release").contentType(MediaType.APPLICATION_JSON).content(quote), teacher)
                .andReturn().getResponse().getContentAsString(), "$.id")).longValue();
        // The quoted work carries q1 and q2 in their original order.
        assertEquals(List.of(q1, q2), jdbc.queryForList("select question_id from be_question_relate where work_id = ? and delete_mark = 0 order by order_number",
                Long.class, quoted));
        // The quoted work is released to the class, giving one task per student.
        assertEquals(2, jdbc.queryForObject("select count(*) from br_release_task t join br_release r on r.id = t.release_id where r.object_id = ?",
                Integer.class, quoted));
        // The share now reports one quote.
        call(get(M + "/list-teacher-work-share").param("subjectId", "" + subject).param("pageSize", "10"), teacher).andExpect(jsonPath("$.list[0].quoteCount").value(1));

        String like = "{\"objectId\":" + work + ",\"objectType\":1,\"userId\":" + s1 + "}";
        // Each like call adds one, so two calls give 2 from the same user.
        call(post(M + "/like").contentType(MediaType.APPLICATION_JSON).content(like), s1).andExpect(jsonPath("$.number").value(1));
        call(post(M + "/like").contentType(MediaType.APPLICATION_JSON).content(like), s1).andExpect(jsonPath("$.number").value(2));
        // Unliking leaves exactly one like row for the work, marked deleted.
        call(post(M + "/unlike").contentType(MediaType.APPLICATION_JSON).content(like), s1).andExpect(content().string("true"));
        assertEquals(List.of(true), jdbc.queryForList("select delete_mark from bd_like where object_id = ?", Boolean.class, work));
    }

    @Test
    void questionBasketKeepsTheTeachersQuestions() throws Exception {
        String basket = "/work/basket";
        // The body is the count of questions added.
        call(post(basket + "/add-batch").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[" + q1 + "," + q2 + "],\"questionType\":1}"), teacher)
                .andExpect(content().string("2"));
        // Adding q1 again is refused with its id in front of the message.
        call(post(basket + "/add-batch").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[" + q1 + "],\"questionType\":1}"), teacher)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value(q1 + "此题已经存在试题篮中"));
        // Two question types for one question id do not match, so the call is refused.
        call(post(basket + "/add-batch-specific").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[" + p1 + "],\"questionTypes\":[3,1]}"), teacher)
                .andExpect(status().isBadRequest());
        // Type 3 is the personal question type; the basket now holds three questions.
        call(post(basket + "/add-batch-specific").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[" + p1 + "],\"questionTypes\":[3]}"), teacher)
                .andExpect(content().string("3"));
        // Order numbers run 1 to 3 in the order the questions were added.
        String list = call(get(basket + "/list").param("contentFinalFlag", "false"), teacher)
                .andExpect(jsonPath("$[*].questionDetail.id", contains(q1, q2, p1)))
                .andExpect(jsonPath("$[*].orderNumber", contains(1, 2, 3)))
                .andReturn().getResponse().getContentAsString();
        // first and second are basket row ids, not question ids.
        long first = ((Number) JsonPath.read(list, "$[0].id")).longValue();
        long second = ((Number) JsonPath.read(list, "$[1].id")).longValue();
        // Ordering with the first row as prev and the second as next swaps them, so q2 then leads.
        call(post(basket + "/order-update").contentType(MediaType.APPLICATION_JSON).content("{\"prevId\":" + first + ",\"nextId\":" + second + "}"), teacher);
        call(get(basket + "/list").param("contentFinalFlag", "false"), teacher).andExpect(jsonPath("$[*].questionId", contains(q2, q1, p1)));
        // Without contentFinalFlag the list is refused with 400.
        call(get(basket + "/list"), teacher).andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("返回内容标识不能为空"));
        // Two of the three questions use the subjective type code, q2 and p1.
        call(get(basket + "/question-info").param("userId", "" + teacher), teacher)
                .andExpect(jsonPath("$.questionNumber").value(3))
                .andExpect(jsonPath("$.typeNumberMap." + subjective).value(2));
        // KA comes from q1 and p1 but is listed once.
        call(post(basket + "/question-knowledge").contentType(MediaType.APPLICATION_JSON)
                .content("{\"questionIds\":[" + q1 + "," + q2 + "," + p1 + "],\"questionTypes\":[1,1,3]}"), teacher)
                .andExpect(jsonPath("$", contains("KA" + b, "KB" + b)));
        // The expected bodies track the rows left: two after q2 goes, one after q1's row is
        // deleted by its basket id.
        call(post(basket + "/delete-specify").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[" + q2 + "]}"), teacher)
                .andExpect(content().string("2"));
        call(get(basket + "/delete").param("id", "" + first), teacher).andExpect(content().string("1"));
        // Clearing empties the basket, so the count reads 0.
        call(post(basket + "/clear"), teacher).andExpect(content().string("true"));
        call(get(basket + "/count"), teacher).andExpect(content().string("0"));
    }

    @Test
    void errorBasketKeepsTheTeachersQuestions() throws Exception {
        String basket = "/work/errorBasket";
        call(post(basket + "/add-batch").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[" + q1 + "," + q2 + "],\"questionType\":1}"), teacher)
                .andExpect(content().string("2"));
        // A question id of 0 is rejected before anything is stored.
        call(post(basket + "/add-batch").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[0],\"questionType\":1}"), teacher)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("参数错误：试题的id不能为空或0"));
        call(post(basket + "/add-batch-specific").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[" + p1 + "],\"questionTypes\":[3]}"), teacher)
                .andExpect(content().string("3"));
        // Each entry's result map counts basket questions per type code: one radio (q1) and two
        // subjective (q2, p1).
        call(get(basket + "/list").param("contentFinalFlag", "false"), teacher)
                .andExpect(jsonPath("$[*].questionId", contains(q1, q2, p1)))
                .andExpect(jsonPath("$[0].result." + radio).value(1))
                .andExpect(jsonPath("$[0].result." + subjective).value(2));
        // b+99 names no basket row, so the reorder is refused.
        call(post(basket + "/order-update").contentType(MediaType.APPLICATION_JSON).content("{\"prevId\":" + (b + 99) + ",\"nextId\":0}"), teacher)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("您传入的id不正确！"));
        // Removing q1 and p1 leaves q2, and the body is 1.
        call(post(basket + "/delete-specify").contentType(MediaType.APPLICATION_JSON).content("{\"questionIds\":[" + q1 + "," + p1 + "]}"), teacher)
                .andExpect(content().string("1"));
        call(post(basket + "/clear"), teacher).andExpect(content().string("true"));
        call(get(basket + "/count"), teacher).andExpect(content().string("0"));
    }

    @Test
    void labelsAndTypesOfTheBank() throws Exception {
        // Two labels of the run's own type, inserted out of order with int_extend 2 and 1, and one
        // base-type label.
        jdbc.update("insert into cq_label(id,code,name,type,int_extend) values (?,?,'专题二','T" + b + "',2),(?,?,'专题一','T" + b + "',1),(?,?,'单选','basetype',0)",
                b + 30, "L2" + b, b + 31, "L1" + b, b + 32, "B" + b);
        // Links the base-type label to the radio type as its default.
        jdbc.update("insert into cq_type_label_relate(id,type_code,base_type,default_mark) values (?,?,?,1)", b + 33, radio, "B" + b);
        // The labels come back as L1 then L2, the reverse of insertion, following int_extend.
        call(get("/work/question/label/list").param("type", "T" + b), teacher).andExpect(jsonPath("$[*].code", contains("L1" + b, "L2" + b)));
        call(post("/work/question/type/list").contentType(MediaType.APPLICATION_JSON)
                .content("{\"termId\":" + term + ",\"subjectId\":" + subject + ",\"baseType\":\"radio\"}"), teacher)
                .andExpect(jsonPath("$[*].code", contains(radio))).andExpect(jsonPath("$[0].name").value("单选题"));
        // Only the base-type label linked above belongs to the radio type code.
        call(get("/work/question/label/list-with-typecode").param("typeCode", radio), teacher)
                .andExpect(jsonPath("$[*].code", containsInAnyOrder("B" + b)));
    }

    // Posts a release and returns the id from the response, which is the work id that releaseOf
    // then resolves.
    private long release(String name, String navigationCode) throws Exception {
        String body = call(post(M + "/release").contentType(MediaType.APPLICATION_JSON).content(addForm(name, navigationCode, "")), teacher)
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        return ((Number) JsonPath.read(body, "$.id")).longValue();
    }

    // more is pasted before the closing brace, so it must be empty or start with a comma; the
    // empty string gives the plain form.
    private String addForm(String name, String navigationCode, String more) {
        return "{\"name\":\"" + name + "\",\"type\":1,\"moduleType\":1,\"userId\":" + teacher + ",\"termId\":" + term + ",\"subjectId\":" + subject
                + ",\"navigationCode\":\"" + navigationCode + "\",\"questionId\":[" + q1 + "," + q2 + "],\"questionType\":[1,1],\"score\":[60,40],"
                + "\"classId\":[" + cls + "],\"endTime\":\"2031-01-01T00:00:00.000+00:00\"" + more + "}";
    }

    // queryForObject throws unless exactly one row matches, so a missing or doubled release fails
    // the test here.
    private long releaseOf(long work) {
        return jdbc.queryForObject("select id from br_release where object_id = ?", Long.class, work);
    }

    // One task row per student per release is expected; none or several makes queryForObject
    // throw.
    private long taskOf(long release, long student) {
        return jdbc.queryForObject("select id from br_release_task where release_id = ? and user_id = ?", Long.class, release, student);
    }

    // Fails the test unless the submission answers with the success body.
    private void submit(long student, long task, long work, long release) throws Exception {
        call(post(M + "/add-student-work").contentType(MediaType.APPLICATION_JSON).content(submission(task, work, release, student)), student)
                .andExpect(content().string("更新成功"));
    }

    // q1 is answered A and q2 "x"; callers replace these quoted values to vary the answers, and
    // the per-question times are sent as strings.
    private String submission(long task, long work, long release, long student) {
        return "{\"taskId\":" + task + ",\"workId\":" + work
                + ",\"releaseId\":" + release + ",\"studentId\":" + student + ",\"classId\":" + cls + ",\"state\":3,\"useTime\":60,"
                + "\"questionBizCommitFormList\":[{\"questionId\":" + q1 + ",\"answer\":\"A\",\"useTime\":\"20\"},{\"questionId\":" + q2
                + ",\"answer\":\"x\",\"useTime\":\"40\"}]}";
    }

    // Every request carries the acting user's id in the X-User-Id header; the user passed need not
    // match the userId in the body.
    private ResultActions call(MockHttpServletRequestBuilder request, long user) throws Exception {
        return mvc.perform(request.header("X-User-Id", user));
    }

    // Polls up to 150 times with 200 ms between tries, about 30 seconds, returning the first
    // non-null value; on timeout it returns null, which the callers' assertNotNull then reports,
    // and exceptions thrown by the callable propagate at once.
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 150; i++) {
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(200);
        }
        return null;
    }
}
