/*
 * Exercises the identify and capture endpoints, the capture status task and the identify-topic
 * service bean end to end, in a full Spring Boot context with MockMvc, embedded Kafka, the
 * database and Redis. Before each test, seed() inserts a school, term, subject, class and four
 * users under ids offset from one base b. Tests then act through postAs and getAs, which name the
 * caller in an X-User-Id header, and check both the JSON answers and the rows left in the
 * database. Capture tests add a capture, then call the call-back URL themselves with the token the
 * push carried, because the configured callback server points at port 0. The helpers topic and
 * capture return the new identify id that later steps query by.
 */
package net.weltato.work.identify;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.we.thirdparty.youdao.dto.question.OneQuestionResult;
import com.weltato.fileserver.config.FileStore;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.weltato.identify.param.WorkOcrOneParam;
import net.weltato.identify.service.IIdentifyTopicDubboService;
import net.weltato.work.controller.identify.task.IdentifyCaptureStatusTask;

import org.hamcrest.Matcher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.support.ScheduledMethodRunnable;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Area identify: IdentifyController, CaptureController, IdentifyCaptureStatusTask and
 * IdentifyTopicBizService as IIdentifyTopicDubboService, on data inserted here: a class with a
 * teacher and students s1, s2, and a student without class. The recognition service is the
 * stand-in: it answers each image of a capture as one question whose stem is that image; its call
 * back over HTTP is pointed at no server here (MockMvc), so tests call back as it does.
 */
@SpringBootTest(properties = {"spring.kafka.consumer.auto-offset-reset=earliest", "thirdparty.youdao.callback-server=http://127.0.0.1:0"})
@AutoConfigureMockMvc
@EmbeddedKafka(partitions = 1, bootstrapServersProperty = "spring.kafka.bootstrap-servers",
        topics = {"work-data-robot", "work-student-submit", "work-teacher-marking", "capture-report-down"})
class IdentifyJobsTest {

    // Only ever used for readTree, to pull ids and question lists out of response bodies that the
    // JSON path matchers cannot hand back.
    private static final ObjectMapper JSON = new ObjectMapper();

    // Sends requests through the whole MVC stack, filters and exception handlers included, without
    // a running server.
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    // Used only to read the list the status task drains, so a test can check a called-back capture
    // has left it.
    @Autowired
    private StringRedisTemplate redis;
    // Gives access to the registered scheduled tasks and to the identify-topic service bean.
    @Autowired
    private ApplicationContext context;
    // Called directly so one round of the task runs at once instead of waiting for its cron
    // trigger.
    @Autowired
    private IdentifyCaptureStatusTask statusTask;

    // Ids of the seeded rows, each b plus 1 to 8; tests add their own rows at offsets from 10 to
    // 99, so they never clash with these.
    private long b, school, term, subject, teacher, s1, s2, loner, cls;
    // Carries b so that list and subject checks that expect exactly one name match only this run's
    // subject.
    private String subjectName;

    // Runs before every test with a new b, so each test sees only rows it or this method inserted.
    @BeforeEach
    void seed() {
        // The nanoTime remainder times 1000 always ends in three zeros, which leaves room for
        // offsets up to 999 below the next possible base. Example: a remainder of 123456789 gives
        // b = 8_104_223_456_789_000. Every id here is far above the int range, so JSON returns
        // these ids as longs.
        b = 8_104_100_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        school = b + 1; term = b + 2; subject = b + 3; teacher = b + 4; s1 = b + 5; s2 = b + 6; loner = b + 7; cls = b + 8;
        subjectName = "数学" + b;
        // School, term and subject come first, because the term-subject link and the class below
        // refer to them; the codes carry b so repeated runs do not repeat a code.
        jdbc.update("insert into uc_organization(id,name) values (?,'学校')", school);
        jdbc.update("insert into uc_term(id,name,code) values (?,'初中',?)", term, "T" + b);
        jdbc.update("insert into uc_subject(id,name,code) values (?,?,?)", subject, subjectName, "M" + b);
        jdbc.update("insert into uc_term_subject values (?,?,?)", term, subject, "M" + b);
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'一班',?,?)", cls, school, term);
        // Each row holds id, full name and role value; the teacher is the only row with role 2.
        Object[][] users = {{teacher, "老师", 2}, {s1, "学生甲", 1}, {s2, "学生乙", 1}, {loner, "插班生", 1}};
        for (Object[] u : users) {
            jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,?)",
                    u[0], "u" + u[0], u[1], u[2], school, term);
            // The loner gets no uc_class_user row, which the capture rules test depends on for its
            // missing-class error; the teacher and both students join cls.
            if (!u[0].equals(loner)) {
                jdbc.update("insert into uc_class_user values (?,?)", cls, u[0]);
            }
        }
    }

    /** an id as JSON gives it back: an int when it fits, else a long */
    private static Matcher<Object> num(long id) {
        // The int cast keeps the value only when the id fits in an int. The branch is needed
        // because is() compares with equals, and Integer 5 never equals Long 5L. Every id seeded
        // here takes the Long branch.
        return id == (int) id ? is((Object) (int) id) : is((Object) id);
    }

    // ------------------------------------------------------------------ IdentifyController

    @Test
    void identifiedTopicsAreListedDetailedAndDeleted() throws Exception {
        // This topic carries a subject, an image path, a solving detail and a coordinate, which
        // the list and detail checks below read back.
        long first = topic(s1, "{\"type\":1,\"subjectName\":\"" + subjectName + "\",\"imgPath\":\"t/" + b + ".png\",\"solvingDetail\":\"x=1\",\"coordinate\":\"1,2\"}");
        // A topic with only a type; the query below shows it is stored with identify_empty set to
        // 1.
        long empty = topic(s1, "{\"type\":1}");
        assertEquals(1, jdbc.queryForObject("select identify_empty from bi_identify_topic where id=?", Integer.class, empty));
        // contains checks order too, so the list is expected newest first: the empty topic,
        // inserted second, comes before the first. The image path comes back extended to a URL, so
        // only its /files/ suffix is matched.
        getAs(s1, "/work/identify/list?type=1").andExpect(jsonPath("$.totalCount").value(2))
                .andExpect(jsonPath("$.list[*].id").value(contains(num(empty), num(first))))
                .andExpect(jsonPath("$.list[1].subjectName").value(subjectName))
                .andExpect(jsonPath("$.list[1].imgPath", endsWith("/files/t/" + b + ".png")));
        // The detail call returns the solvingDetail sent at insert under the key detail.
        getAs(s1, "/work/identify/detail?identifyId=" + first).andExpect(jsonPath("$.detail").value("x=1"))
                .andExpect(jsonPath("$.coordinate").value("1,2"));
        // contains with a single value fails on any extra entry, so the empty topic adds no
        // subject of its own.
        getAs(s1, "/work/identify/subject?type=1").andExpect(jsonPath("$[*].subjectName").value(contains(subjectName)));

        // The delete is soft: the solving-detail row stays but gets delete_mark 1, and the topic
        // then drops out of the list.
        getAs(s1, "/work/identify/delete?identifyId=" + first).andExpect(content().string("true"));
        assertEquals(1, jdbc.queryForObject("select delete_mark from bi_solving_detail where identify_id=?", Integer.class, first));
        getAs(s1, "/work/identify/list?type=1").andExpect(jsonPath("$.list[*].id").value(contains(num(empty))));
        // An empty id list deletes nothing and is answered false rather than with an error.
        postAs(s1, "/work/identify/batch-delete", "[]").andExpect(content().string("false"));
    }

    @Test
    void usageOfTheTeachersStudents() throws Exception {
        // Two topics for s1 and none for s2 set up the ranking and the no-identify lists.
        topic(s1, "{\"type\":1}");
        topic(s1, "{\"type\":1}");
        // Only students with topics are ranked, so s2 is left out; the name and class name come
        // from the seeded user and class rows.
        getAs(teacher, "/work/identify/using-ranking").andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].userId").value(s1)).andExpect(jsonPath("$[0].count").value(2))
                .andExpect(jsonPath("$[0].userName").value("学生甲")).andExpect(jsonPath("$[0].className").value("一班"));
        // With a class id, s1 is the only entry in the top list and s2 the only one without
        // topics, and identifyIncr is expected to be 0.
        getAs(teacher, "/work/identify/active-situation?classId=" + cls).andExpect(jsonPath("$.identifyTop[*].userId").value(contains(s1)))
                .andExpect(jsonPath("$.noIdentify[*].id").value(contains(s2))).andExpect(jsonPath("$.countNoIdentify").value(1))
                .andExpect(jsonPath("$.countNoError").value(2)).andExpect(jsonPath("$.identifyIncr").value(0));
        // without a class: all the teacher's classes
        getAs(teacher, "/work/identify/active-situation").andExpect(jsonPath("$.noIdentify[*].id").value(contains(s2)));
    }

    @Test
    void captureResultsOfAStudent() throws Exception {
        // capture returns the identify id; the capture-result row that belongs to it has an id of
        // its own.
        long identify = capture(s1);
        // Before any call back the capture has status 1, and its class id is taken from s1's class
        // membership.
        getAs(s1, "/work/identify/capture-results?subjectId=" + subject).andExpect(jsonPath("$[0].identifyId").value(identify))
                .andExpect(jsonPath("$[0].status").value(1)).andExpect(jsonPath("$[0].classId").value(cls))
                .andExpect(jsonPath("$[0].subjectName").value(subjectName));
        // Capture detail and capture delete take the capture-result id, not the identify id, so it
        // is read from the table.
        long id = jdbc.queryForObject("select id from bi_capture_result where identify_id=?", Long.class, identify);
        getAs(s1, "/work/identify/capture-detail?id=" + id).andExpect(jsonPath("$.identifyId").value(identify));
        getAs(s1, "/work/identify/capture/subject").andExpect(jsonPath("$[*].subjectName").value(contains(subjectName)));

        // Deleting a capture result also soft-deletes its identify topic.
        postAs(s1, "/work/identify/capture-delete", "[" + id + "]").andExpect(content().string("true"));
        assertEquals(1, jdbc.queryForObject("select delete_mark from bi_identify_topic where id=?", Integer.class, identify));
        // Without a subject filter the list covers every subject, so an empty list shows the
        // deleted capture is gone entirely.
        getAs(s1, "/work/identify/capture-results").andExpect(jsonPath("$", hasSize(0)));
        postAs(s1, "/work/identify/capture-delete", "[]").andExpect(content().string("false"));
    }

    @Test
    void pageImagesAreRecognisedInOrderAndCached() throws Exception {
        // Each image gets one result, in request order, with its relative path echoed and the
        // image expanded to a URL ending in /files/ plus that path; no question is expected for
        // the first image.
        postAs(s1, "/work/identify/ocr-images", "{\"taskId\":" + b + ",\"images\":[\"o/" + b + "/1.png\",\"o/" + b + "/2.png\"]}")
                .andExpect(jsonPath("$[*].relativePath").value(contains("o/" + b + "/1.png", "o/" + b + "/2.png")))
                .andExpect(jsonPath("$[0].questions", hasSize(0))).andExpect(jsonPath("$[1].image", endsWith("/files/o/" + b + "/2.png")));
        // An empty image list is rejected with 400 and a message, not with an empty result.
        postAs(s1, "/work/identify/ocr-images", "{\"taskId\":" + b + ",\"images\":[]}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("图片不能为空"));

        // The cache is stored and read under the task id; a second delete answers false because
        // nothing is left, and a read after that returns an empty array.
        postAs(s1, "/work/identify/ocr-images/cache/save", "{\"taskId\":" + b + ",\"questionResults\":[{\"relativePath\":\"o/1.png\",\"questions\":[]}]}")
                .andExpect(content().string("true"));
        getAs(s1, "/work/identify/ocr-images/cache?taskId=" + b).andExpect(jsonPath("$[0].relativePath").value("o/1.png"));
        getAs(s1, "/work/identify/ocr-images/cache/delete?taskId=" + b).andExpect(content().string("true"));
        getAs(s1, "/work/identify/ocr-images/cache/delete?taskId=" + b).andExpect(content().string("false"));
        getAs(s1, "/work/identify/ocr-images/cache?taskId=" + b).andExpect(content().string("[]"));
    }

    // ------------------------------------------------------------------ CaptureController

    @Test
    void aCaptureIsPushedCalledBackAndPrinted() throws Exception {
        // Adding the capture pushes it out at once; the push is recorded in a table keyed by the
        // identify id as a string.
        long identify = capture(s1);
        Map<String, Object> pushed = jdbc.queryForMap("select notify_url, student_id, images from stub_youdao_work where homework_id=?",
                String.valueOf(identify));
        // The notify URL carries the identify id and the token testToken, which every later call
        // back in this class sends.
        assertTrue(((String) pushed.get("notify_url")).endsWith("/work/capture/call-back?identifyId=" + identify + "&token=testToken"));
        assertEquals(String.valueOf(s1), pushed.get("student_id"));
        // The single image's friendly_url is pushed unchanged.
        assertEquals("http://127.0.0.1/p/" + b + ".png", pushed.get("images"));
        // Status stays 1 until a call back succeeds.
        getAs(s1, "/work/capture/detail?identifyId=" + identify).andExpect(jsonPath("$.status").value(1));

        // a call back without the token of the notify url is refused and changes nothing
        mvc.perform(get("/work/capture/call-back").param("identifyId", String.valueOf(identify)).param("token", "x")).andExpect(status().isBadRequest());
        // The refused call back has left the status at 1.
        getAs(s1, "/work/capture/detail?identifyId=" + identify).andExpect(jsonPath("$.status").value(1));
        // the recognition service calls back without a signed-in user; the report holds the image as one question
        mvc.perform(get("/work/capture/call-back").param("identifyId", String.valueOf(identify)).param("token", "testToken")).andExpect(jsonPath("$.success").value(true));
        // After the call back the status is 2, and the one image has become one question.
        getAs(s1, "/work/capture/detail?identifyId=" + identify).andExpect(jsonPath("$.status").value(2))
                .andExpect(jsonPath("$.totalNumber").value(1)).andExpect(jsonPath("$.subjectName").value(subjectName));
        // The solving detail stored for the capture records the question count as well.
        assertTrue(jdbc.queryForObject("select detail from bi_solving_detail where identify_id=?", String.class, identify).contains("\"questionNum\":1"));
        // A call back for an id with no rows at all (b + 99) is answered with code 200, not an
        // error.
        mvc.perform(get("/work/capture/call-back").param("identifyId", "" + (b + 99)).param("token", "testToken")).andExpect(jsonPath("$.code").value("200"));

        // One update call leaves print_number at 1.
        postAs(s1, "/work/capture/print-number/update", "{\"identifyId\":" + identify + "}").andExpect(content().string("true"));
        assertEquals(1, jdbc.queryForObject("select print_number from bi_capture_result where identify_id=?", Integer.class, identify));
        // Detail for an unknown identify id is a 400 carrying a message.
        getAs(s1, "/work/capture/detail?identifyId=" + (b + 99)).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("找不到指定的采集记录"));
    }

    @Test
    void captureRules() throws Exception {
        // A capture without images is refused before anything is stored.
        postAs(s1, "/work/capture/add", "{\"subjectId\":" + subject + ",\"images\":[]}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("请输入需要采集的图片信息"));
        // The loner has no class row, so the capture is refused with the missing-class message.
        postAs(loner, "/work/capture/add", "{\"subjectId\":" + subject + ",\"images\":[{\"friendly_url\":\"http://127.0.0.1/p.png\"}]}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("用户缺少行政班级信息"));
        // a capture pushed the old way (no flow number) whose report cannot be found
        jdbc.update("insert into bi_identify_topic(id,create_time,creater_id,type,subject_id) values (?,now(),?,2,?)", b + 30, s1, subject);
        // The row is written directly with status 1 and no work id, so nothing for it was ever
        // pushed through /work/capture/add.
        jdbc.update("insert into bi_capture_result(id,create_time,creater_id,identify_id,class_id,title,status) values (?,now(),?,?,?,'旧',1)",
                b + 31, s1, b + 30, cls);
        // The call back for this capture fails with 400 and a message instead of completing it.
        mvc.perform(get("/work/capture/call-back").param("identifyId", String.valueOf(b + 30)).param("token", "testToken")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("有道采集结果异常，返回试题为空"));
    }

    @Test
    void anAnswerOfACaptureIsMarkedWrongAndBackAndReported() throws Exception {
        // Ids for a complete capture work chain, at offsets 10 to 21 from b.
        long work = b + 10, exercise = b + 11, q = b + 12, release = b + 16, answer = b + 18, identify = b + 20;
        // A released work of type 9 owned by s1, with one exercise for the seeded term and
        // subject.
        jdbc.update("insert into bw_work(id,create_time,name,type,creater_id,module_type,release_mark) values (?,now(),'采集作业',9,?,1,1)", work, s1);
        jdbc.update("insert into be_exercise(id,create_time,creater_id,work_id,work_type,term_id,subject_id) values (?,now(),?,?,9,?,?)",
                exercise, s1, work, term, subject);
        // A single choice question with two options, of which only A is correct.
        jdbc.update("insert into pq_question(id,creater_id,term_id,subject_id,type_code,base_type,option_number) values (?,?,?,?,'danxuan','radio',2)",
                q, s1, term, subject);
        jdbc.update("insert into pq_option(id,question_id,option_val,correct_flag) values (?,?,'A',1),(?,?,'B',0)", b + 13, q, b + 14, q);
        // The question is the first item of the exercise, worth 5 points.
        jdbc.update("insert into be_question_relate(id,create_time,work_id,exercise_id,question_id,order_number,score,question_type,base_type,"
                + "order_question_no) values (?,now(),?,?,?,1,5,3,'radio',1)", b + 15, work, exercise, q);
        // s1 releases the work to itself; the release task row has state 3.
        jdbc.update("insert into br_release(id,create_time,object_id,object_type,module_type,product_type,sender_id,sender_type,receiver_id,"
                + "receiver_type,term_id,subject_id,release_time,creater_id) values (?,now(),?,9,1,1,?,1,?,1,?,?,now(),?)",
                release, work, s1, s1, term, subject, s1);
        jdbc.update("insert into br_release_task(id,create_time,update_time,release_id,user_id,state,object_type,module_type,product_type,term_id,"
                + "subject_id,creater_id) values (?,now(),now(),?,?,3,9,1,1,?,?,?)", b + 17, release, s1, term, subject, s1);
        // s1 answered A, marked correct and given the full 5 points.
        jdbc.update("insert into be_answer(id,create_time,exercise_id,question_id,answer,is_correct,work_id,release_id,creater_id,gain_score,class_id)"
                + " values (?,now(),?,?,'A',1,?,?,?,5,?)", answer, exercise, q, work, release, s1, cls);
        // The marking result counts one question, one correct.
        jdbc.update("insert into be_matchinge_result(id,create_time,work_id,exercise_id,release_id,class_id,term_id,subject_id,creater_id,"
                + "question_number,correct_number,gain_score) values (?,now(),?,?,?,?,?,?,?,1,1,5)", b + 19, work, exercise, release, cls, term, subject, s1);
        // The identify topic of type 2 and the capture result with status 2, a work id and
        // total_number 1 match what a capture reaches after a successful call back.
        jdbc.update("insert into bi_identify_topic(id,create_time,creater_id,type,subject_id) values (?,now(),?,2,?)", identify, s1, subject);
        jdbc.update("insert into bi_capture_result(id,create_time,creater_id,identify_id,class_id,title,status,work_id,total_number) "
                + "values (?,now(),?,?,?,'采集作业',2,?,1)", b + 21, s1, identify, cls, work);
        // The body is left without its closing brace so the delete-wrong call can append wrongId
        // before closing it.
        String mark = "{\"identifyId\":" + identify + ",\"answerId\":" + answer + ",\"releaseId\":" + release + ",\"questionId\":" + q
                + ",\"studentId\":" + s1;

        // set-wrong answers with the new wrong-book entry, whose id the later checks and the
        // delete use.
        String wrong = postAs(s1, "/work/capture/answer/set-wrong", mark + "}").andExpect(jsonPath("$.questionId").value(q))
                .andExpect(jsonPath("$.answer").value("A")).andReturn().getResponse().getContentAsString();
        long wrongId = JSON.readTree(wrong).get("id").asLong();
        // Marking wrong sets is_correct from 1 to 2 and raises the capture's wrong_number from 0
        // to 1.
        assertEquals(2, jdbc.queryForObject("select is_correct from be_answer where id=?", Integer.class, answer));
        assertEquals(1, jdbc.queryForObject("select wrong_number from bi_capture_result where identify_id=?", Integer.class, identify));
        // The detail list shows the question with its wrong mark, the wrong-book id and the
        // student's answer.
        getAs(s1, "/work/capture/detail/v2?identifyId=" + identify).andExpect(jsonPath("$.questionList[*].id").value(contains(q)))
                .andExpect(jsonPath("$.questionList[0].wrongMark").value(true)).andExpect(jsonPath("$.questionList[0].wrongId").value(wrongId))
                .andExpect(jsonPath("$.questionList[0].studentAnswer").value("A"));
        // The report overview counts the one question and the one wrong one.
        getAs(s1, "/work/capture/capture-report/prepare?identifyId=" + identify)
                .andExpect(jsonPath("$.captureDataOverviewDto.questionNumber").value(1))
                .andExpect(jsonPath("$.captureDataOverviewDto.wrongQuestionNumber").value(1));

        // Removing the mark with the full body undoes each change: is_correct is back to 1, the
        // wrong-book row is soft-deleted and wrong_number is back to 0.
        postAs(s1, "/work/capture/delete-wrong", mark + ",\"wrongId\":" + wrongId + "}").andExpect(content().string("true"));
        assertEquals(1, jdbc.queryForObject("select is_correct from be_answer where id=?", Integer.class, answer));
        assertEquals(1, jdbc.queryForObject("select delete_mark from bw_wrong_book where id=?", Integer.class, wrongId));
        assertEquals(0, jdbc.queryForObject("select wrong_number from bi_capture_result where identify_id=?", Integer.class, identify));

        // the mark taken off by its wrong id alone
        long again = JSON.readTree(postAs(s1, "/work/capture/answer/set-wrong", mark + "}").andReturn().getResponse().getContentAsString()).get("id").asLong();
        // The GET form takes only the wrong id and the identify id and has the same effect.
        getAs(s1, "/work/capture/delete-wrong?wrongId=" + again + "&identifyId=" + identify).andExpect(content().string("true"));
        assertEquals(1, jdbc.queryForObject("select delete_mark from bw_wrong_book where id=?", Integer.class, again));
        assertEquals(0, jdbc.queryForObject("select wrong_number from bi_capture_result where identify_id=?", Integer.class, identify));
    }

    @Test
    void aCaptureOfTwoImagesBecomesACaptureWorkOfTwoQuestions() throws Exception {
        // Two images, a and b, so the call back is expected to build a work of two questions.
        String added = postAs(s1, "/work/capture/add", "{\"subjectId\":" + subject + ",\"images\":[{\"friendly_url\":\"http://127.0.0.1/p/"
                + b + "a.png\"},{\"friendly_url\":\"http://127.0.0.1/p/" + b + "b.png\"}]}").andReturn().getResponse().getContentAsString();
        long identify = JSON.readTree(added).get("id").asLong();
        // The call back creates the capture work.
        mvc.perform(get("/work/capture/call-back").param("identifyId", String.valueOf(identify)).param("token", "testToken")).andExpect(jsonPath("$.success").value(true));
        // the capture work's answers are submitted in the background and marked from the submit message
        long work = jdbc.queryForObject("select work_id from bi_capture_result where identify_id=?", Long.class, identify);
        // Submission and marking run from Kafka messages, so this polls up to 100 times at 200 ms,
        // about 20 seconds, until a marking result exists for the work. If none appears the loop
        // just ends and the checks below fail.
        for (int i = 0; i < 100 && jdbc.queryForObject("select count(*) from be_matchinge_result where work_id=?", Integer.class, work) == 0; i++) {
            Thread.sleep(200);
        }
        // One question per image, in image order.
        JsonNode questions = JSON.readTree(getAs(s1, "/work/capture/detail/v2?identifyId=" + identify)
                .andExpect(jsonPath("$.questionList", hasSize(2))).andReturn().getResponse().getContentAsString()).get("questionList");
        // The stem is stored as a file, so it is read through FileStore by its path; the second
        // stem naming the b image shows the order was kept.
        String stem = new String(FileStore.read(questions.get(1).get("stem").get("path").asText()), StandardCharsets.UTF_8);
        assertTrue(stem.contains("/p/" + b + "b.png"), stem);
        JsonNode q = questions.get(0);
        // q.get returns JSON nodes, and concatenating a numeric node writes its plain number into
        // the body.
        postAs(s1, "/work/capture/answer/set-wrong", "{\"identifyId\":" + identify + ",\"answerId\":" + q.get("answerId") + ",\"releaseId\":"
                + q.get("releaseId") + ",\"questionId\":" + q.get("id") + ",\"studentId\":" + s1 + "}")
                .andExpect(jsonPath("$.questionId").value(q.get("id").asLong()));
        // Marking one of the two questions wrong gives two questions, one wrong.
        getAs(s1, "/work/capture/capture-report/prepare?identifyId=" + identify)
                .andExpect(jsonPath("$.captureDataOverviewDto.questionNumber").value(2))
                .andExpect(jsonPath("$.captureDataOverviewDto.wrongQuestionNumber").value(1));
    }

    @Test
    void personQuestionsFromCapturesAndTheirRepair() throws Exception {
        // The question carries an id from the other bank, which comes back as originId; the owner
        // is the caller, and the base type is subjective.
        postAs(s1, "/work/capture/person-question/add", "{\"questionId\":\"yd" + b + "\",\"termId\":" + term + ",\"subjectId\":" + subject
                + ",\"questionContent\":\"<p>1+1=?</p>\",\"questionAnswer\":\"<p>两个</p>\",\"questionAnalysis\":\"加法\"}")
                .andExpect(jsonPath("$.originId").value("yd" + b)).andExpect(jsonPath("$.createrId").value(s1))
                .andExpect(jsonPath("$.baseType").value("subjective"));
        // The exist check answers with the asked origin ids the caller owns, so s2 gets an empty
        // array.
        getAs(s1, "/work/capture/person-question/exist?questionOriginId=yd" + b).andExpect(jsonPath("$").value(contains("yd" + b)));
        getAs(s2, "/work/capture/person-question/exist?questionOriginId=yd" + b).andExpect(content().string("[]"));
        // a question without an id of the other bank is saved as well
        postAs(s1, "/work/capture/person-question/add", "{\"termId\":" + term + ",\"subjectId\":" + subject
                + ",\"questionContent\":\"<p>2+2=?</p>\",\"questionAnswer\":\"<p>四个</p>\"}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.createrId").value(s1));

        // a recommended question whose answer file names an option becomes a radio question
        long q = b + 40;
        // The stem lists the options A to D in its text, and the answer file holds only B.
        FileStore.write("r/" + b + "/stem.html", "<p>哪个是偶数？A.1 B.2 C.3 D.5</p>".getBytes(StandardCharsets.UTF_8));
        FileStore.write("r/" + b + "/answer.html", "<p>B</p>".getBytes(StandardCharsets.UTF_8));
        // The question starts as a subjective jianda question with no options.
        jdbc.update("insert into pq_question(id,creater_id,term_id,subject_id,type_code,base_type) values (?,?,?,?,'jianda','subjective')",
                q, teacher, term, subject);
        // The two files are linked to the question as stem and answer.
        jdbc.update("insert into pq_file(id,name,suffix,path,creater_id) values (?,'stem.html','.html',?,?),(?,'answer.html','.html',?,?)",
                b + 41, "r/" + b + "/stem.html", teacher, b + 42, "r/" + b + "/answer.html", teacher);
        jdbc.update("insert into pq_file_relate(id,question_id,file_id,type_code) values (?,?,?,'stem'),(?,?,?,'answer')", b + 43, q, b + 41, b + 44, q, b + 42);
        // A recommendation of type 3 points at the question, which the repair endpoint goes
        // through.
        jdbc.update("insert into pti_question_recommend(id,question_id,recommend_question_id,recommend_question_type) values (?,?,?,3)", b + 45, b + 46, q);
        // After the repair the question is a radio danxuan question with four options, of which B
        // alone is correct.
        mvc.perform(get("/work/capture/youdao-question/repair")).andExpect(content().string("success"));
        Map<String, Object> repaired = jdbc.queryForMap("select type_code, base_type, option_number from pq_question where id=?", q);
        assertEquals("danxuan", repaired.get("type_code"));
        assertEquals("radio", repaired.get("base_type"));
        assertEquals(4, ((Number) repaired.get("option_number")).intValue());
        assertEquals(List.of("B"), jdbc.queryForList("select option_val from pq_option where question_id=? and correct_flag=1", String.class, q));
    }

    // ------------------------------------------------------------------ IdentifyCaptureStatusTask

    @Test
    void stuckCapturesAreQueuedAndCalledBackEveryFiveMinutes() throws Exception {
        // Two fresh captures; only the first is backdated ten minutes.
        long stuck = capture(s1);
        long fresh = capture(s2);
        jdbc.update("update bi_capture_result set create_time=date_sub(now(),interval 10 minute) where identify_id=?", stuck);
        // one round queues the stuck capture and calls it back
        statusTask.listenStatus();
        assertEquals(2, jdbc.queryForObject("select status from bi_capture_result where identify_id=?", Integer.class, stuck));
        assertEquals(1, jdbc.queryForObject("select status from bi_capture_result where identify_id=?", Integer.class, fresh));
        assertFalse(redis.opsForList().range("wisdom-identifying-list", 0, -1).contains(String.valueOf(stuck)));

        // Counts the cron tasks with the every-five-minutes expression whose method is declared on
        // IdentifyCaptureStatusTask; exactly one is expected.
        long scheduled = context.getBean(ScheduledTaskHolder.class).getScheduledTasks().stream()
                .filter(t -> t.getTask() instanceof CronTask && ((CronTask) t.getTask()).getExpression().equals("0 0/5 * * * ?"))
                .map(t -> t.getTask().getRunnable()).filter(r -> r instanceof ScheduledMethodRunnable)
                .filter(r -> ((ScheduledMethodRunnable) r).getMethod().getDeclaringClass() == IdentifyCaptureStatusTask.class).count();
        assertEquals(1, scheduled);
    }

    // ------------------------------------------------------------------ IdentifyTopicBizService as IIdentifyTopicDubboService

    @Test
    void theDubboServiceAnswersFromTheContext() {
        // The bean is fetched by the interface type, so this checks whatever implementation the
        // context registers for it.
        IIdentifyTopicDubboService service = context.getBean(IIdentifyTopicDubboService.class);
        // The first question has an image path and the second has none, which the state calls
        // answer with 1 and 0.
        jdbc.update("insert into pq_question(id,creater_id,image_path) values (?,?,?),(?,?,null)", b + 50, teacher, "i/" + b + ".png", b + 51, teacher);
        assertEquals(1, service.getPqQuestionImageState(b + 50));
        assertEquals(0, service.getPqQuestionImageState(b + 51));

        // Two relation rows link question b + 50 to b + 60 and b + 61; the array is expected in
        // that order, and a question with no relations gets null rather than an empty array.
        jdbc.update("insert into pti_question_relation(id,create_time,master_id,master_question_id,slave_question_id,slave_thirdparty_type) "
                + "values (?,now(),1,?,?,4),(?,now(),1,?,?,4)", b + 52, b + 50, b + 60, b + 53, b + 50, b + 61);
        assertArrayEquals(new long[] {b + 60, b + 61}, service.getCqQuestionsByPqQuestionId(b + 50));
        assertNull(service.getCqQuestionsByPqQuestionId(b + 51));

        // Results come back one per image in request order, and no question is expected for the
        // first image.
        WorkOcrOneParam param = new WorkOcrOneParam();
        param.setImages(Arrays.asList("x/" + b + "/1.png", "x/" + b + "/2.png"));
        param.setType(0);
        param.setPtQuestionId(b + 50);
        param.setQuestionId(b + 50);
        List<OneQuestionResult> results = service.ocrNewImages(param);
        assertEquals(Arrays.asList("x/" + b + "/1.png", "x/" + b + "/2.png"), Arrays.asList(results.get(0).getRelativePath(), results.get(1).getRelativePath()));
        assertTrue(results.get(0).getQuestions().isEmpty());
    }

    // The insert call answers with the new topic id as a plain number, which is parsed and
    // returned.
    private long topic(long user, String body) throws Exception {
        return Long.parseLong(postAs(user, "/work/identify/insert", body).andReturn().getResponse().getContentAsString());
    }

    // Adds a capture of one image under /p/ plus b, checks the new topic is of type 2 and returns
    // its id.
    private long capture(long user) throws Exception {
        String added = postAs(user, "/work/capture/add", "{\"subjectId\":" + subject + ",\"images\":[{\"friendly_url\":\"http://127.0.0.1/p/" + b + ".png\"}]}")
                .andExpect(jsonPath("$.type").value(2)).andReturn().getResponse().getContentAsString();
        return JSON.readTree(added).get("id").asLong();
    }

    // The X-User-Id header names the calling user; the body is sent as JSON.
    private ResultActions postAs(long user, String url, String body) throws Exception {
        return mvc.perform(post(url).header("X-User-Id", user).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    // Same as postAs, for GET requests without a body.
    private ResultActions getAs(long user, String url) throws Exception {
        return mvc.perform(get(url).header("X-User-Id", user));
    }
}
