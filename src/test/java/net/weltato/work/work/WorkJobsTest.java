/*
 * Drives the work module end to end through its HTTP endpoints, the timing release job handler,
 * the Kafka consumer, the release task remote service and the aspects woven into its services.
 * seed() writes a fresh set of school, class, user, work, question, release and answer rows before
 * each test, all keyed off one base id b, and the tests read the effects back with JdbcTemplate,
 * StringRedisTemplate and FileStore. HTTP calls go through getAs and postAs, which send the acting
 * user in the X-User-Id header and require status 200, or through expectError, which requires 400
 * and an exact message. Effects produced off the request thread, by the consumer and by the merge
 * aspect, are polled with waitFor until a row or file appears.
 */
package net.weltato.work.work;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doReturn;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.gson.Gson;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.we.base.message.dto.MessageDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskCountDto;
import com.we.base.release.service.IReleaseTaskDubboService;
import com.we.biz.submit.form.StudentAnswerDto;
import com.weltato.fileserver.config.FileStore;
import com.weltato.fileserver.dt.StandardWrongBookDto;
import com.weltato.fileserver.dt.StandardWrongDto;
import com.weltato.fileserver.service.FilePathService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.handler.IJobHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.service.QuestionRelateBaseService;
import net.weltato.business.exercise.service.SmallAnswerBaseService;
import net.weltato.work.form.WorkRobotData;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.service.AssignmentBizService;
import net.weltato.work.service.IWorkReleaseService;
import net.weltato.work.service.MatchingExercisesBizService;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.aop.Advisor;
import org.springframework.aop.aspectj.AspectJPrecedenceInformation;
import org.springframework.aop.framework.Advised;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Area work: WorkCompositeController, WorkCompositeAnalyzeController, WorkReleaseController,
 * WorkRepairController, CardWorkController, the timing release job handler, the Kafka consumer (on
 * an embedded broker), ReleaseTaskService as IReleaseTaskDubboService and the aspects, on data
 * inserted here: a class with a teacher, students s1, s2, s3 and s1's guardian; a released work of
 * two objective (cq) and one subjective (pq) question, submitted by s1 (wrong, right, 6 of 10); a
 * released task sheet; a work not yet released. The file server's document centre is its stand-in,
 * stubbed where a test sets its answer.
 */
@SpringBootTest(properties = "spring.kafka.consumer.auto-offset-reset=earliest")
@AutoConfigureMockMvc
@EmbeddedKafka(partitions = 1, bootstrapServersProperty = "spring.kafka.bootstrap-servers",
        topics = {"work-data-robot", "work-student-submit", "work-teacher-marking", "capture-report-down"})
class WorkJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StringRedisTemplate redis;
    // Sends the JSON text of MessageDto envelopes to the embedded broker; auto-offset-reset
    // earliest on the test context lets the consumer read records sent before its partition was
    // assigned.
    @Autowired
    private KafkaTemplate<Object, Object> kafka;
    // Called in-process, so its counting queries run directly on the rows seeded here.
    @Autowired
    private IReleaseTaskDubboService releaseTaskDubboService;
    // Wraps the real bean, so its methods run as usual unless a test stubs them; the stubs use
    // doReturn because when(spy.method()) would call the real method first.
    @SpyBean
    private FilePathService filePathService;

    // Reassigned by seed() before every test; release is the released work's release, and task1
    // and task2 are the tasks of s1 and s2 under it.
    private long b, school, term, subject, teacher, s1, s2, s3, guardian, cls, work, exercise, q1, q2, q3, release, task1, task2;
    // Ids of the task sheet's work, release and s1's sheet task, and of the work that seed()
    // leaves unreleased.
    private long sheetWork, sheetRelease, sheetTask1, unreleased;

    // Adds rows without deleting any from earlier tests, so every query in the tests filters on
    // this run's ids; lookups such as "select id from br_release where object_id = ?" depend on
    // unreleased being new each time.
    @BeforeEach
    void seed() throws Exception {
        // Base id: 8_101_000_000_000_000 plus the nanosecond clock modulo 10^9 scaled by 1000,
        // e.g. a remainder of 123_456_789 gives 8_101_123_456_789_000; at most about 8.102e18,
        // below Long.MAX_VALUE, and the scaling leaves 1000 ids after b, of which offsets up to
        // +61 are used.
        b = 8_101_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        // s3 is b+9, above s1 (b+5) and s2 (b+6), so the tests' "order by user_id" lists come out
        // s1, s2, s3.
        school = b + 1; term = b + 2; subject = b + 3; teacher = b + 4; s1 = b + 5; s2 = b + 6; s3 = b + 9; guardian = b + 7; cls = b + 8;
        work = b + 10; exercise = b + 11; q1 = b + 12; q2 = b + 13; q3 = b + 14; release = b + 22; task1 = b + 23; task2 = b + 24;
        sheetWork = b + 40; sheetRelease = b + 42; sheetTask1 = b + 43; unreleased = b + 50;
        // Its id is later used as school_id of the paper row and as the school argument of
        // getCountByWorkId.
        jdbc.update("insert into uc_organization(id,name) values (?,'学校')", school);
        // The term and subject codes carry b, so they differ from run to run.
        jdbc.update("insert into uc_term(id,name,code) values (?,'初中',?)", term, "T" + b);
        jdbc.update("insert into uc_subject(id,name,code) values (?,'数学',?)", subject, "M" + b);
        // No column list is given, so the three values follow the table's own column order.
        jdbc.update("insert into uc_term_subject values (?,?,?)", term, subject, "M" + b);
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'一班',?,?)", cls, school, term);
        // Each row is id, full name and role number; the loop puts every one of them in the same
        // school and term.
        Object[][] users = {{teacher, "老师", 2}, {s1, "学生甲", 1}, {s2, "学生乙", 1}, {s3, "学生丙", 1}, {guardian, "家长", 3}};
        for (Object[] u : users) {
            // user_name is "u" plus the id, unique per run.
            jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,?)",
                    u[0], "u" + u[0], u[1], u[2], school, term);
            // Every user but the guardian joins the class: the teacher and three students.
            if (!u[0].equals(guardian)) {
                jdbc.update("insert into uc_class_user values (?,?)", cls, u[0]);
            }
        }
        // The guardian is linked to s1 alone, which is why the guardian list shows one task of s1
        // and why a release yields four messages, three students plus this guardian.
        jdbc.update("insert into uc_guardian_child values (?,?,1)", guardian, s1);
        // the released work: q1, q2 (question bank, radio), q3 (own bank, subjective)
        jdbc.update("insert into bw_work(id,create_time,name,intro,type,creater_id,module_type,release_mark) values (?,now(),'作业A','简介',1,?,1,1)",
                work, teacher);
        // The exercise ends one day from now with use_time 30 and subjective_mark 1; the card test
        // expects 2 for a work with no subjective question.
        jdbc.update("insert into be_exercise(id,create_time,creater_id,work_id,work_type,term_id,subject_id,navigation_code,use_time,end_time,"
                + "subjective_mark,thirdparty_type) values (?,now(),?,?,1,?,?,'N1',30,date_add(now(),interval 1 day),1,5)", exercise, teacher, work, term, subject);
        // Two single choice bank questions worth 5 points each.
        jdbc.update("insert into cq_question(id,term_id,subject_id,title,type_code,base_type,score,thirdparty_type) values "
                + "(?,?,?,'1+1','danxuan','radio',5,5),(?,?,?,'2+2','danxuan','radio',5,5)", q1, term, subject, q2, term, subject);
        // q1's correct option is B and q2's is A, so s1's answer A is wrong on q1 and right on q2,
        // matching is_correct 2 and 1 on his answer rows.
        jdbc.update("insert into cq_option(id,question_id,option_val,correct_flag) values (?,?,'A',0),(?,?,'B',1),(?,?,'A',1),(?,?,'B',0)",
                b + 15, q1, b + 16, q1, b + 17, q2, b + 18, q2);
        jdbc.update("insert into pq_question(id,creater_id,term_id,subject_id,type_code,base_type) values (?,?,?,?,'jianda','subjective')",
                q3, teacher, term, subject);
        // Each relate ties a question to the work and exercise with order, score, question type,
        // base type and question number; the three below total 5 + 5 + 10 = 20 points.
        String relate = "insert into be_question_relate(id,create_time,work_id,exercise_id,question_id,order_number,score,question_type,base_type,"
                + "order_question_no) values (?,now(),?,?,?,?,?,?,?,?)";
        jdbc.update(relate, b + 19, work, exercise, q1, 1, 5, 5, "radio", 1);
        jdbc.update(relate, b + 20, work, exercise, q2, 2, 5, 5, "radio", 2);
        // q3 has question type 3 and a score of 10.
        jdbc.update(relate, b + 21, work, exercise, q3, 3, 10, 3, "subjective", 3);
        // The placeholder inside date_sub is how many hours ago the release took effect; every
        // release made from this template ends one day from now.
        String rel = "insert into br_release(id,create_time,object_id,object_type,module_type,product_type,sender_id,sender_type,receiver_id,"
                + "receiver_type,term_id,subject_id,release_time,end_time,creater_id) values (?,now(),?,?,1,1,?,1,?,2,?,?,"
                + "date_sub(now(),interval ? hour),date_add(now(),interval 1 day),?)";
        // Object type 1, the ordinary work, released 24 hours ago.
        jdbc.update(rel, release, work, 1, teacher, cls, term, subject, 24, teacher);
        // The two minute placeholders set create_time and update_time that many minutes back;
        // user_id is followed by state and object_type.
        String task = "insert into br_release_task(id,create_time,update_time,release_id,user_id,state,object_type,module_type,product_type,"
                + "term_id,subject_id,creater_id) values (?,date_sub(now(),interval ? minute),date_sub(now(),interval ? minute),?,?,?,?,1,1,?,?,?)";
        // task1 (s1) has state 3; the remote count test expects only this one of the two to be
        // counted as finished.
        jdbc.update(task, task1, 10, 10, release, s1, 3, 1, term, subject, teacher);
        // task2 (s2) has state 2; s3 gets no task here, which the repair and task info tests rely
        // on.
        jdbc.update(task, task2, 10, 10, release, s2, 2, 1, term, subject, teacher);
        String answer = "insert into be_answer(id,create_time,exercise_id,question_id,answer,is_correct,use_time,work_id,release_id,creater_id,"
                + "gain_score,class_id) values (?,now(),?,?,?,?,?,?,?,?,?,?)";
        // s1's answers: q1 wrong for 0, q2 right for 5, q3 with is_correct 3 for 6 of 10; their
        // use times 10, 20 and 30 add up to the 60 the scoring test expects.
        jdbc.update(answer, b + 25, exercise, q1, "A", 2, 10, work, release, s1, 0, cls);
        jdbc.update(answer, b + 26, exercise, q2, "A", 1, 20, work, release, s1, 5, cls);
        jdbc.update(answer, b + 27, exercise, q3, "x=2", 3, 30, work, release, s1, 6, cls);
        // difficulty labels, knowledge and a stem file of the questions
        jdbc.update("insert into cq_label(id,code,name,type,int_extend) values (?,?,'容易','diff',1),(?,?,'困难','diff',3)",
                b + 28, "E" + b, b + 29, "H" + b);
        // q1 gets label 容易 and q2 label 困难; q3 gets none, so the difficulty analysis has two
        // labels over three questions.
        jdbc.update("insert into cq_label_relate(id,question_id,label_code,type_code) values (?,?,?,'diff'),(?,?,?,'diff')",
                b + 30, q1, "E" + b, b + 31, q2, "H" + b);
        jdbc.update("insert into cqi_thirdparty_knowledge(id,thirdparty_id,thirdparty_type,name,term_id,subject_id) values (?,?,5,'加法',?,?)",
                b + 32, "K" + b, term, subject);
        // q1 and q2 both point at the knowledge row through its id b+32 as text, giving the
        // knowledge analysis 2 of 3 questions.
        jdbc.update("insert into cqi_knowledge_relate(id,question_id,thirdparty_id,thirdparty_type) values (?,?,?,5),(?,?,?,5)",
                b + 33, q1, String.valueOf(b + 32), b + 34, q2, String.valueOf(b + 32));
        // A png stem file for q1 under a path holding b.
        jdbc.update("insert into cq_file(id,name,suffix,path) values (?,'stem','png',?)", b + 35, "q/" + b + "/stem.png");
        jdbc.update("insert into cq_file_relate(id,question_id,file_id,type_code) values (?,?,?,'stem')", b + 36, q1, b + 35);
        // the task sheet: s1 reviewed (6), s2 not yet (2); two pages, the first already a url
        jdbc.update("insert into bw_work(id,create_time,name,type,creater_id,module_type,release_mark) values (?,now(),'任务单',4,?,1,1)",
                sheetWork, teacher);
        // Sheet row b+41 belongs to sheetWork with confirm_state 1, which the student list and the
        // guardian detail report.
        jdbc.update("insert into bw_assignment_sheet(id,create_time,work_id,term_id,subject_id,end_time,confirm_state,creater_id) "
                + "values (?,now(),?,?,?,date_add(now(),interval 2 day),1,?)", b + 41, sheetWork, term, subject, teacher);
        // Object type 4 for the sheet, released one hour ago, so it is newer than the work's
        // release of 24 hours ago.
        jdbc.update(rel, sheetRelease, sheetWork, 4, teacher, cls, term, subject, 1, teacher);
        // s1's sheet task has state 6 and was changed now; s2's (b+44) has state 2 and was changed
        // one minute ago.
        jdbc.update(task, sheetTask1, 0, 0, sheetRelease, s1, 6, 4, term, subject, teacher);
        jdbc.update(task, b + 44, 0, 1, sheetRelease, s2, 2, 4, term, subject, teacher);
        // Enclosures hang off sheet row b+41 through from_type 4, each with an order_number.
        String enclosure = "insert into bd_enclosure(id,create_time,from_id,from_type,file_type,name,path,order_number,creater_id) values (?,now(),?,4,1,?,?,?,?)";
        // Page 2 is inserted first with a relative path and page 1 after it with an absolute URL,
        // so the path test shows that order_number sorts them and that just the relative path is
        // prefixed.
        jdbc.update(enclosure, b + 45, b + 41, "p2", "sheet/" + b + "/p2.png", 2, teacher);
        jdbc.update(enclosure, b + 46, b + 41, "p1", "http://127.0.0.1/p1.png", 1, teacher);
        // not released yet
        jdbc.update("insert into bw_work(id,create_time,name,type,creater_id,module_type,release_mark) values (?,now(),'未发布',1,?,1,0)",
                unreleased, teacher);
        // The unreleased work's exercise b+51 has use_time 20, which the release test expects to
        // become 25.
        jdbc.update("insert into be_exercise(id,create_time,creater_id,work_id,work_type,term_id,subject_id,use_time) values (?,now(),?,?,1,?,?,20)",
                b + 51, teacher, unreleased, term, subject);
        // The unreleased work holds q1 alone.
        jdbc.update(relate, b + 52, unreleased, b + 51, q1, 1, 5, 5, "radio", 1);
    }

    // ------------------------------------------------------------------ WorkCompositeController

    @Test
    void teacherStudentAndGuardianListsCountTheTasks() throws Exception {
        // type=1 selects the ordinary work rather than the sheet; releaseCount 2 matches the two
        // tasks task1 and task2 under its release.
        getAs(teacher, "/work/composite/list-teacher-work?currentPage=1&pageSize=10&type=1&userId=" + teacher)
                .andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.list[0].name").value("作业A"))
                .andExpect(jsonPath("$.list[0].className").value("一班")).andExpect(jsonPath("$.list[0].releaseCount").value(2))
                .andExpect(jsonPath("$.list[0].submitCount").value(1)).andExpect(jsonPath("$.list[0].noMarkingCount").value(1));
        // s1's tasks come with the sheet release (one hour old) before the work release (24 hours
        // old); confirmState 1 belongs to the sheet.
        getAs(s1, "/work/composite/list-student-work-task?currentPage=1&pageSize=10&userId=" + s1)
                .andExpect(jsonPath("$.list[*].releaseId").value(contains(sheetRelease, release)))
                .andExpect(jsonPath("$.list[1].teacherName").value("老师")).andExpect(jsonPath("$.list[1].subjectName").value("数学"))
                .andExpect(jsonPath("$.list[0].confirmState").value(1));
        // the guardian sees his selected child's tasks
        getAs(guardian, "/work/composite/list-guardian-assignment?currentPage=1&pageSize=10&type=1&userId=" + guardian)
                .andExpect(jsonPath("$.list", hasSize(1))).andExpect(jsonPath("$.list[0].userId").value(s1));
    }

    @Test
    void taskSheetDetailsStudentsAndPages() throws Exception {
        // One form serves the teacher, student and guardian details and the page list, all aimed
        // at the sheet and s1's sheet task.
        String form = "{\"workId\":" + sheetWork + ",\"taskId\":" + sheetTask1 + ",\"productType\":4,\"receiverId\":" + cls + "}";
        // The teacher detail resolves the sheet's class, release and teacher name.
        postAs(teacher, "/work/composite/detail-teacher-work", form).andExpect(jsonPath("$.className").value("一班"))
                .andExpect(jsonPath("$.releaseId").value(sheetRelease)).andExpect(jsonPath("$.releaseStatus").value(true))
                .andExpect(jsonPath("$.userName").value("老师"));
        // The student detail returns s1's sheet task state, 6.
        postAs(s1, "/work/composite/detai-student-work-task", form).andExpect(jsonPath("$.state").value(6));
        postAs(guardian, "/work/composite/detai-guardian-assignment", form).andExpect(jsonPath("$.confirmState").value(1));
        // Pages come in order_number order; the absolute URL passes through as stored while the
        // relative path gets the file server prefix ending in /files/.
        postAs(teacher, "/work/composite/list-path-work", form).andExpect(jsonPath("$.path[0]").value("http://127.0.0.1/p1.png"))
                .andExpect(jsonPath("$.path[1]", endsWith("/files/sheet/" + b + "/p2.png")));
        // reviewed first, then by last change
        postAs(teacher, "/work/composite/list-teacher-student-work", "{\"releaseId\":" + sheetRelease + ",\"type\":4}")
                .andExpect(jsonPath("$.releaseTaskDtoList[*].studentName").value(contains("学生甲", "学生乙")));
    }

    @Test
    void taskAndReleaseInfoAndTheirErrors() throws Exception {
        // s2 asks for his own task2 and gets its release, the work as object and state 2.
        postAs(s2, "/work/composite/task-info", "{\"releaseTaskId\":" + task2 + "}")
                .andExpect(jsonPath("$.releaseId").value(release)).andExpect(jsonPath("$.objectId").value(work))
                .andExpect(jsonPath("$.state").value(2));
        // The work was released to the one class.
        getAs(teacher, "/work/composite/get-released-class?workId=" + work).andExpect(jsonPath("$[*].name").value(contains("一班")));
        // s2's task of the release is found by release and student.
        getAs(s2, "/work/composite/get-released-task-info?releaseId=" + release + "&studentId=" + s2)
                .andExpect(jsonPath("$.releaseTaskId").value(task2)).andExpect(jsonPath("$.receiverId").value(cls));
        // The release is found by work and class.
        getAs(teacher, "/work/composite/get-release-info?workId=" + work + "&classId=" + cls).andExpect(jsonPath("$.id").value(release));
        // workEnclosure is empty since no enclosure row points at this work.
        getAs(teacher, "/work/composite/detail?workId=" + work).andExpect(jsonPath("$.name").value("作业A"))
                .andExpect(jsonPath("$.workEnclosure", hasSize(0)));
        // Class id b has no release of the work.
        expectError(get("/work/composite/get-release-info?workId=" + work + "&classId=" + b), "发布信息不存在！");
        // s3 is in the class but holds no task of this release.
        expectError(get("/work/composite/get-released-task-info?releaseId=" + release + "&studentId=" + s3), "该任务已经被老师删除！");
        // Task id b exists in no table.
        expectError(post("/work/composite/task-info").contentType(MediaType.APPLICATION_JSON).content("{\"releaseTaskId\":" + b + "}"),
                "指定的发布任务不存在");
    }

    @Test
    void releasingAWorkGivesEveryStudentOfTheClassATaskAndAMessage() throws Exception {
        // Before release the teacher's unreleased list holds just this run's unreleased work.
        getAs(teacher, "/work/composite/list-unrelease?currentPage=1&pageSize=10&userId=" + teacher)
                .andExpect(jsonPath("$.list[*].id").value(contains(unreleased)));
        // endTime 1893456000000 ms is 2030-01-01T00:00:00Z; the body "1" is the answer to a
        // release that went through.
        postAs(teacher, "/work/composite/release-work", "{\"workId\":" + unreleased + ",\"classId\":[" + cls + "],\"useTime\":25,"
                + "\"endTime\":1893456000000}").andExpect(content().string("1"));
        // queryForObject demands exactly one release row for the work.
        long newRelease = jdbc.queryForObject("select id from br_release where object_id = ?", Long.class, unreleased);
        // Each of the three students gets a task; the teacher, also a class member, gets none.
        assertEquals(Arrays.asList(s1, s2, s3), jdbc.queryForList("select user_id from br_release_task where release_id = ? order by user_id",
                Long.class, newRelease));
        // release_mark goes from 0 to 1.
        assertEquals(1, count("select release_mark from bw_work where id = ?", unreleased));
        // useTime from the form replaces the exercise's 20.
        assertEquals(25, count("select use_time from be_exercise where id = ?", b + 51));
        // The value under "1-" plus the release id reads 3, the number of tasks just made.
        assertEquals("3", redis.opsForValue().get("1-" + newRelease));
        // MessageAspectAop: the students and the guardian are told
        assertEquals(4, count("select count(*) from stub_wisdom_message where source_id = ? and message_type = 'teacher_release_work'", newRelease));
        // Once released the work leaves the unreleased list.
        getAs(teacher, "/work/composite/list-unrelease?currentPage=1&pageSize=10&userId=" + teacher).andExpect(jsonPath("$.list", hasSize(0)));
        // released once to a class: a second release is refused
        postAs(teacher, "/work/composite/release-work", "{\"workId\":" + unreleased + ",\"classId\":[" + cls + "]}");
        // Still one undeleted release of the work after the second request.
        assertEquals(1, count("select count(*) from br_release where object_id = ? and delete_mark = 0", unreleased));
        // An unknown workId and a form with no workId at all get the same message.
        expectError(post("/work/composite/release-work").contentType(MediaType.APPLICATION_JSON).content("{\"workId\":" + b + ",\"classId\":[1]}"),
                "当前作业不存在");
        expectError(post("/work/composite/release-work").contentType(MediaType.APPLICATION_JSON).content("{\"classId\":[1]}"), "当前作业不存在");
    }

    @Test
    void theFirstAttachmentsOfAWorkAreServedAfterAnEmptyLookup() throws Exception {
        // Enclosures are looked up by the exercise id b+51 with fromType 1.
        String query = "/work/matchingexercises/query-enclosure?fromType=1&fromId=" + (b + 51);
        // Nothing is stored yet, so the body is empty.
        getAs(teacher, query).andExpect(content().string(""));
        // Releasing with workEnclosure stores the attachment; the same lookup then returns it, so
        // the empty answer before did not stick.
        postAs(teacher, "/work/composite/release-work", "{\"workId\":" + unreleased + ",\"classId\":[" + cls + "],"
                + "\"workEnclosure\":[{\"name\":\"听力\",\"path\":\"audio/" + b + ".mp3\",\"fileType\":3,\"orderNumber\":1}]}");
        // The lookup now returns the stored attachment by name.
        getAs(teacher, query).andExpect(jsonPath("$[*].name").value(contains("听力")));
    }

    @Test
    void papersAreServedFromTheSchoolsStoredDocuments() throws Exception {
        // A stored paper of the school and work without analysis (parsing_mark 0), with docx, pdf
        // and robot pdf paths.
        jdbc.update("insert into be_work_paper_down(id,create_time,work_id,work_type,school_id,spread_number,spread_number_end,page_number,"
                + "cycle_number,work_doc,work_pdf,work_robot_pdf,parsing_mark) values (?,now(),?,1,?,1,3,2,1,?,?,?,0)",
                b + 60, work, school, "paper/" + b + ".docx", "paper/" + b + ".pdf", "paper/" + b + "_robot.pdf");
        // parsingMark and docMark false serve the robot pdf path, with the work name and suffix in
        // an encoded title parameter.
        getAs(teacher, "/work/composite/paper-down?workId=" + work + "&userId=" + teacher + "&parsingMark=false&docMark=false")
                .andExpect(content().string(endsWith("/files/paper/" + b + "_robot.pdf?title=%E4%BD%9C%E4%B8%9AA.pdf")));
        // docMark true serves the docx path instead.
        getAs(teacher, "/work/composite/work-down?workId=" + work + "&userId=" + teacher + "&parsingMark=false&docMark=true")
                .andExpect(content().string(endsWith("/files/paper/" + b + ".docx?title=%E4%BD%9C%E4%B8%9AA.docx")));
        // doc_down_count reads 1 after the two downloads above.
        assertEquals(1, count("select doc_down_count from be_work_paper_down where id = ?", b + 60));
        // none with the analysis yet: its generation is asked for on the robot topic
        expectError(get("/work/composite/paper-down?workId=" + work + "&userId=" + teacher + "&parsingMark=true&docMark=false"),
                "文件正在生成中，请稍后再下载！");
        // Picks the robot topic message for this work from those recorded; the comma after the id
        // in the pattern keeps a longer id starting with the same digits from matching.
        String body = jdbc.queryForObject("select body from stub_message_sent where topic = 'work-data-robot' and body like ? limit 1",
                String.class, "%\"workId\":" + work + ",%");
        // The message asks for the analysed version.
        assertTrue(body.contains("\"parsingMark\":true"), body);
        // User b belongs to no school.
        expectError(get("/work/composite/work-down?workId=" + work + "&userId=" + b + "&parsingMark=false&docMark=true"), "不存在指定的学校");
    }

    @Test
    void aPaperNotYetMadeIsLaidOutFromTheWorksQuestions() throws Exception {
        // A second stem, html, for q2 with a known sentence.
        jdbc.update("insert into cq_file(id,name,suffix,path) values (?,'stem','html',?)", b + 61, "q/" + b + "/stem2.html");
        jdbc.update("insert into cq_file_relate(id,question_id,file_id,type_code) values (?,?,?,'stem')", b + 62, q2, b + 61);
        // Writes the stem's content at the path the row names.
        FileStore.write("q/" + b + "/stem2.html", "<p>Which is 2+2?</p>".getBytes("UTF-8"));
        // No paper row exists for this work, so each download lays out a new document from its
        // questions.
        String down = "/work/composite/work-down?workId=" + work + "&userId=" + teacher + "&parsingMark=false&docMark=";
        // The docx response is a file store path, read back below.
        String docx = getAs(teacher, down + "true").andReturn().getResponse().getContentAsString();
        String pdf = getAs(teacher, down + "false").andExpect(content().string(endsWith(".pdf?title=%E4%BD%9C%E4%B8%9AA.pdf")))
                .andReturn().getResponse().getContentAsString();
        // Loads the docx from the store and turns its main part into XML to search.
        String xml = XmlUtils.marshaltoString(WordprocessingMLPackage.load(new ByteArrayInputStream(FileStore.read(docx)))
                .getMainDocumentPart().getJaxbElement());
        assertTrue(xml.contains("Which is 2+2?"), xml);
        // The text of the first pdf page must hold both the work name and the stem sentence.
        String text = new PdfTextExtractor(new PdfReader(FileStore.read(pdf))).getTextFromPage(1);
        assertTrue(text.contains("作业A") && text.contains("Which is 2+2?"), text);
    }

    @Test
    void mergedQuestionFilesImagesAndQuestionRemoval() throws Exception {
        // The merge call answers with a success JSON naming merge/<b>.html.
        doReturn("{\"code\":\"200\",\"data\":{\"combinePath\":\"merge/" + b + ".html\"}}").when(filePathService).generateQuestionMerge(anyString());
        // regenerate-file returns the combinePath as filePath.
        getAs(teacher, "/work/composite/regenerate-file?workId=" + work).andExpect(jsonPath("$.filePath").value("merge/" + b + ".html"));
        // It is also stored as the work's live be_work_file row.
        assertEquals("merge/" + b + ".html", jdbc.queryForObject("select file_path from be_work_file where work_id = ? and delete_mark = 0",
                String.class, work));
        // Form parameters bind the questionList entries; q1 with question type 5 yields the same
        // combinePath.
        mvc.perform(post("/work/composite/questions-json").header("X-User-Id", teacher).param("questionList[0].questionId", String.valueOf(q1))
                .param("questionList[0].questionType", "5")).andExpect(jsonPath("$.combinePath").value("merge/" + b + ".html"));
        // a work without any question file is refused
        expectError(get("/work/composite/regenerate-file?workId=" + sheetWork), "作业" + sheetWork + "的试题文件信息异常");

        // A 4x2 png to rotate.
        FileStore.write("img/" + b + ".png", png());
        // Rotating by 90 writes a sibling file with _rotate_90 before the suffix and returns its
        // path.
        getAs(teacher, "/work/composite/image-ratation?path=img/" + b + ".png&rotate=90").andExpect(content().string("img/" + b + "_rotate_90.png"));
        assertTrue(FileStore.exists("img/" + b + "_rotate_90.png"));

        // Removing q1 answers 1.
        postAs(teacher, "/work/composite/remove-question", "{\"workId\":" + work + ",\"questionId\":" + q1 + "}").andExpect(content().string("1"));
        // q2 and q3 are renumbered 1 and 2.
        assertEquals(Arrays.asList(1, 2), jdbc.queryForList("select order_question_no from be_question_relate where work_id = ? and delete_mark = 0 "
                + "order by order_number", Integer.class, work));
        // The work is deleted with a text answer.
        getAs(teacher, "/work/composite/delete?workId=" + work).andExpect(content().string("更新成功"));
        // The delete marks the work and its task1 rather than removing the rows.
        assertEquals(1, count("select delete_mark from bw_work where id = ?", work));
        assertEquals(1, count("select delete_mark from br_release_task where id = ?", task1));
    }

    // ------------------------------------------------------------------ WorkCompositeAnalyzeController

    @Test
    void analysisCountsQuestionTypesDifficultiesAndKnowledge() throws Exception {
        // 3 questions, 2 objective and 1 subjective; the single choice count comes as the string
        // "2".
        getAs(teacher, "/work/composite/analyze/overall-analyze?workId=" + work).andExpect(jsonPath("$.allCount").value(3))
                .andExpect(jsonPath("$.objectiveNum").value(2)).andExpect(jsonPath("$.subjectiveNum").value(1))
                .andExpect(jsonPath("$.detail[?(@.name == '单选题')].num").value(contains("2")));
        // Labels in order 容易 then 困难; 困难 covers question number 2, i.e. q2, 1 of 3 questions =
        // 33.33%.
        getAs(teacher, "/work/composite/analyze/getQuestionDifficultyAnalyse?workId=" + work)
                .andExpect(jsonPath("$[*].typeName").value(contains("容易", "困难")))
                .andExpect(jsonPath("$[1].questionNoList[0]").value(2)).andExpect(jsonPath("$[1].questionTypeRate").value("33.33%"));
        // Knowledge 加法 spans q1 and q2, 2 of 3 questions = 66.67%.
        getAs(teacher, "/work/composite/analyze/getEndKnowledgeAnalyse?workId=" + work).andExpect(jsonPath("$[0].typeName").value("加法"))
                .andExpect(jsonPath("$[0].totalNum").value(2)).andExpect(jsonPath("$[0].questionTypeRate").value("66.67%"));
        // no work: an empty analysis
        getAs(teacher, "/work/composite/analyze/overall-analyze?workId=0").andExpect(jsonPath("$.allCount").value(0));
    }

    // ------------------------------------------------------------------ WorkReleaseController

    @Test
    void timingReleaseIsMovedAndMissingTasksAreRepaired() throws Exception {
        // Moves the sheet release to 1893456000000 ms, answered with a text.
        postAs(teacher, "/work/release/update-timing-release", "{\"id\":" + sheetRelease + ",\"releaseTime\":1893456000000}")
                .andExpect(content().string("成功"));
        // Read back as 2030-01-01 00:00:00, the same instant in UTC.
        assertEquals("2030-01-01 00:00:00", jdbc.queryForObject("select date_format(release_time,'%Y-%m-%d %H:%i:%s') from br_release where id = ?",
                String.class, sheetRelease));
        // The current year's timing hash keeps the new time as yyyyMMddHHmmss under the release
        // id.
        assertEquals("20300101000000", redis.opsForHash().get(timingKey(), String.valueOf(sheetRelease)));
        // Removes the entry so this run's sheet release is not left in the year's hash.
        redis.opsForHash().delete(timingKey(), String.valueOf(sheetRelease));
        // s3 has no task of the release yet
        postAs(teacher, "/work/release/repair-release", "{\"id\":" + release + "}")
                .andExpect(jsonPath("$.releaseTaskDtoList[*].userId").value(contains(s3)));
        // complete now: a second repair adds nothing
        postAs(teacher, "/work/release/repair-release", "{\"id\":" + release + "}");
        // After both repair calls the release has exactly one task per student.
        assertEquals(Arrays.asList(s1, s2, s3), jdbc.queryForList("select user_id from br_release_task where release_id = ? order by user_id",
                Long.class, release));
    }

    // ------------------------------------------------------------------ WorkRepairController

    @Test
    void repairRescoresFromTheStoredAnswers() throws Exception {
        // Rescores task1 from s1's stored answers.
        getAs(teacher, "/work/repair/check-result?taskIds=" + task1).andExpect(content().string("success"));
        // be_matchinge_result holds one row per release and student.
        Map<String, Object> result = jdbc.queryForMap("select question_number, correct_number, gain_score, objective_gain_score, used_time "
                + "from be_matchinge_result where release_id = ? and creater_id = ?", release, s1);
        // 3 questions; 1 correct (q2 alone); gain 0 + 5 + 6 = 11; objective gain 0 + 5 = 5; used
        // time 10 + 20 + 30 = 60, stored as text.
        assertEquals(3, ((Number) result.get("question_number")).intValue());
        assertEquals(1, ((Number) result.get("correct_number")).intValue());
        assertEquals(11.0, ((Number) result.get("gain_score")).doubleValue());
        assertEquals(5.0, ((Number) result.get("objective_gain_score")).doubleValue());
        assertEquals("60", result.get("used_time"));
        // the wrong and the half right answer go to the wrong book
        assertEquals(Arrays.asList(q1, q3), wrongs());

        // s1's answer to q1 set right: the wrong is taken out of his book
        getAs(teacher, "/work/repair/work-student-answer?answerId=" + (b + 25) + "&answer=B&correct=1&gainScore=5")
                .andExpect(content().string("success"));
        // Setting q1 right with 5 points drops it from s1's wrong book, leaving q3.
        assertEquals(Collections.singletonList(q3), wrongs());
        // the result is recounted over all three answers
        assertEquals(16, count("select gain_score from be_matchinge_result where release_id = ? and creater_id = ?", release, s1));
        // The result row records the current year.
        assertEquals(LocalDate.now().getYear(), count("select year from be_matchinge_result where release_id = ? and creater_id = ?", release, s1));
        // all of s1's answers wrong with no points: his result is repaired to 0 right and 0 points
        jdbc.update("update be_answer set is_correct = 2, gain_score = 0 where release_id = ?", release);
        // With all three answers wrong for 0, rescoring gives correct_number 0 and gain 0.
        getAs(teacher, "/work/repair/check-result?taskIds=" + task1);
        // concat and round turn that into "0|0".
        assertEquals("0|0", jdbc.queryForObject("select concat(correct_number,'|',round(gain_score)) from be_matchinge_result where release_id = ?",
                String.class, release));
    }

    @Test
    void repairChangesTheCorrectOptionOfAQuestionAndOfAWorksAnswers() throws Exception {
        // Makes B q2's single correct option.
        getAs(teacher, "/work/repair/specify-question?questionId=" + q2 + "&questionType=5&correctVals=B").andExpect(content().string("success"));
        // Ordered by option_val: A 0, B 1.
        assertEquals(Arrays.asList(0, 1), jdbc.queryForList("select correct_flag from cq_option where question_id = ? order by option_val",
                Integer.class, q2));
        // q1 (order 1) is A after all: s1's answer A becomes right and gets the question's score
        getAs(teacher, "/work/repair/work-question?workIds=" + work + "&releaseId=" + release + "&orderQuestionNo=1&correctVals=A");
        // q1 (question number 1) now has A correct and B not.
        assertEquals(Arrays.asList(1, 0), jdbc.queryForList("select correct_flag from cq_option where question_id = ? order by option_val",
                Integer.class, q1));
        // Reads is_correct and gain_score of s1's q1 answer in column order: 1 and 5, q1's relate
        // score.
        assertEquals(Arrays.asList(1.0, 5.0), jdbc.queryForList("select is_correct, gain_score from be_answer where id = ?", b + 25)
                .stream().flatMap(m -> m.values().stream()).map(v -> ((Number) v).doubleValue()).collect(Collectors.toList()));
        // The result is recounted to 5 + 5 + 6 = 16.
        assertEquals(16, count("select gain_score from be_matchinge_result where release_id = ? and creater_id = ?", release, s1));

        // q3 with type 3 is refused as not single choice.
        expectError(get("/work/repair/specify-question?questionId=" + q3 + "&questionType=3&correctVals=A"), "试题不是选择题单题");
        // An empty correctVals is refused.
        expectError(get("/work/repair/specify-question?questionId=" + q1 + "&questionType=5&correctVals="), "correctVals is null");
        // No question has number 9 in the work.
        expectError(get("/work/repair/work-question?workIds=" + work + "&releaseId=" + release + "&orderQuestionNo=9&correctVals=A"),
                "作业找不到对应的试题，workId=" + work + ",orderQuestionNo=9");

        // Two keys under this run's prefix; only the first is named to clear-cache, so only it
        // goes and the second is deleted here afterwards.
        redis.opsForValue().set("w8101:" + b + ":a", "1");
        redis.opsForValue().set("w8101:" + b + ":b", "1");
        getAs(teacher, "/work/repair/clear-cache?keys=w8101:" + b + ":a");
        assertEquals(Arrays.asList(false, true), Arrays.asList(redis.hasKey("w8101:" + b + ":a"), redis.hasKey("w8101:" + b + ":b")));
        redis.delete("w8101:" + b + ":b");
    }

    // ------------------------------------------------------------------ CardWorkController

    @Test
    void cardWorkIsAddedWithOwnQuestionsAndEditedByReplacingThem() throws Exception {
        // First large question: two radio questions of 3 points, the first with a stem image path,
        // each with one option flagged correct.
        String group1 = "{\"grandfatherId\":1,\"grandfatherName\":\"一、选择题\",\"typeCode\":\"danxuan\",\"baseType\":\"radio\",\"questionList\":["
                + "{\"score\":3,\"steamPath\":\"card/" + b + "/1.png\",\"optionList\":[{\"optionVal\":\"A\",\"correctFlag\":1},{\"optionVal\":\"B\"}]},"
                + "{\"score\":3,\"optionList\":[{\"optionVal\":\"A\"},{\"optionVal\":\"B\",\"correctFlag\":1}]}]}";
        // Second large question: one subjective question of 10 points with chooseDo 1.
        String group2 = "{\"grandfatherId\":2,\"grandfatherName\":\"二、解答题\",\"typeCode\":\"jianda\",\"baseType\":\"subjective\",\"chooseDo\":1,"
                + "\"questionList\":[{\"score\":10}]}";
        // Fields shared by the add and the edit requests.
        String form = "\"type\":2,\"moduleType\":1,\"userId\":" + teacher + ",\"termId\":" + term + ",\"subjectId\":" + subject
                + ",\"navigationCode\":\"N1\",\"useTime\":15";
        // No workId, so a new card work is made and returned.
        String added = postAs(teacher, "/work/card-work/add-update", "{\"name\":\"答题卡\"," + form + ",\"largeQuestionList\":[" + group1 + "," + group2 + "]}")
                .andExpect(jsonPath("$.name").value("答题卡")).andExpect(jsonPath("$.createrId").value(teacher))
                .andReturn().getResponse().getContentAsString();
        // Takes the id from a body starting {"id":<digits>,; if it starts otherwise the pattern
        // leaves the whole body and parseLong throws.
        long card = Long.parseLong(added.replaceAll("^\\{\"id\":(\\d+),.*$", "$1"));
        // Joins the relates to pq_question, the card's own questions, in question number order.
        List<Map<String, Object>> relates = jdbc.queryForList("select r.order_question_no, r.score, r.question_type, r.base_type, r.grandfather_name, "
                + "r.choose_do, q.source_type from be_question_relate r join pq_question q on q.id = r.question_id where r.work_id = ? "
                + "and r.delete_mark = 0 order by r.order_question_no", card);
        // Three relates: radio, radio, subjective; the large question name and chooseDo land on
        // the third, source_type 3 on the first.
        assertEquals(3, relates.size());
        assertEquals(Arrays.asList("radio", "radio", "subjective"), relates.stream().map(r -> r.get("base_type")).collect(Collectors.toList()));
        assertEquals("二、解答题", relates.get(2).get("grandfather_name"));
        assertEquals(1, ((Number) relates.get(2).get("choose_do")).intValue());
        assertEquals(3, ((Number) relates.get(0).get("source_type")).intValue());
        // The exercise takes useTime 15.
        assertEquals(15, count("select use_time from be_exercise where work_id = ?", card));
        // QuestionGenerateMargeAop: the merged file of the new questions is made in the background
        String merged = waitFor(() -> jdbc.queryForList("select file_path from be_work_file where work_id = ? and delete_mark = 0",
                String.class, card).stream().findFirst().orElse(null));
        // The merged file, once written, links the stem image through the /files/ prefix.
        assertTrue(new String(FileStore.read(merged), "UTF-8").contains("/files/card/" + b + "/1.png"), merged);

        // With workId present this is an edit: the card is renamed and keeps group1 alone.
        postAs(teacher, "/work/card-work/add-update", "{\"workId\":" + card + ",\"name\":\"答题卡二\"," + form + ",\"largeQuestionList\":[" + group1 + "]}");
        assertEquals("答题卡二", jdbc.queryForObject("select name from bw_work where id = ?", String.class, card));
        // Two live relates remain.
        assertEquals(2, count("select count(*) from be_question_relate where work_id = ? and delete_mark = 0", card));
        // all objective now
        assertEquals(2, count("select subjective_mark from be_exercise where work_id = ?", card));

        // A large question without a name is refused.
        expectError(post("/work/card-work/add-update").contentType(MediaType.APPLICATION_JSON)
                .content("{\"name\":\"x\"," + form + ",\"largeQuestionList\":[{\"grandfatherId\":1,\"questionList\":[]}]}"), "缺少大题序号或大题名称");
        // A form with no largeQuestionList is refused.
        expectError(post("/work/card-work/add-update").contentType(MediaType.APPLICATION_JSON).content("{" + form + "}"), "缺少大题试题信息");
    }

    // ------------------------------------------------------------------ other entry points

    @Test
    void timingWorkReleaseJobHandlerGivesTheTasksOfADueRelease() throws Exception {
        // One minute in the past.
        long past = System.currentTimeMillis() - 60_000;
        // With a releaseTime the release waits for the job: no tasks yet, and a hash entry under
        // its id.
        postAs(teacher, "/work/composite/release-work", "{\"workId\":" + unreleased + ",\"classId\":[" + cls + "],\"releaseTime\":" + past + "}");
        long timed = jdbc.queryForObject("select id from br_release where object_id = ?", Long.class, unreleased);
        assertEquals(0, count("select count(*) from br_release_task where release_id = ?", timed));
        assertNotNull(redis.opsForHash().get(timingKey(), String.valueOf(timed)));

        // Looks the registered handler up by name and runs it with an empty parameter.
        ReturnT<String> result = ((IJobHandler) XxlJobExecutor.loadJobHandler("timingWorkReleaseJobHandler")).execute("");
        assertEquals(ReturnT.SUCCESS_CODE, result.getCode());
        // The job gives each of the three students a task.
        assertEquals(Arrays.asList(s1, s2, s3), jdbc.queryForList("select user_id from br_release_task where release_id = ? order by user_id",
                Long.class, timed));
        // The job takes the entry out of the hash.
        assertEquals(false, redis.opsForHash().hasKey(timingKey(), String.valueOf(timed)));
    }

    @Test
    void aTimedReleaseToChosenStudentsLeftInLastYearsHashGivesThemTheirTasks(@Autowired IWorkReleaseService workReleaseService)
            throws Exception {
        // Released directly through the service with s2 as the single chosen student and a release
        // time a minute past.
        workReleaseService.release(new WorkRelaseBizForm(teacher, new long[]{cls}, unreleased, 1, term, subject, "未发布", 1,
                Collections.singletonList(s2), new Date(System.currentTimeMillis() - 60_000), null));
        // The id as a string, the hash field.
        String timed = String.valueOf(jdbc.queryForObject("select id from br_release where object_id = ?", Long.class, unreleased));
        // the year changed while it waited
        String lastYear = "workReleaseService_release_" + java.time.Year.now().minusYears(1);
        // Moves the entry from this year's hash to last year's.
        redis.opsForHash().put(lastYear, timed, redis.opsForHash().get(timingKey(), timed));
        redis.opsForHash().delete(timingKey(), timed);

        ((IJobHandler) XxlJobExecutor.loadJobHandler("timingWorkReleaseJobHandler")).execute("");
        // Only s2 gets a task.
        assertEquals(Collections.singletonList(s2), jdbc.queryForList("select user_id from br_release_task where release_id = ?", Long.class, timed));
        // Last year's entry is taken out as well.
        assertEquals(false, redis.opsForHash().hasKey(lastYear, timed));
    }

    @Test
    void workDataConsumerHandlesEachTopicKind() throws Exception {
        // Each envelope goes out as Gson JSON text.
        Gson gson = new Gson();
        // robot pdf: the document centre's answer is kept as the school's paper
        doReturn("{\"code\":\"200\",\"data\":{\"page_count\":4,\"work_doc\":\"robot/" + b + ".docx\",\"work_pdf\":\"robot/" + b + ".pdf\","
                + "\"work_robot_pdf\":\"robot/" + b + "_r.pdf\"}}").when(filePathService).GetWorkDocumentURL(anyString());
        // Asks for the analysed paper of the work.
        WorkRobotData robot = new WorkRobotData();
        robot.setWorkId(work);
        robot.setUserId(teacher);
        robot.setParsingMark(true);
        kafka.send("work-data-robot", gson.toJson(new MessageDto<>(b, "work-data-robot", 0L, "work", robot)));
        // student submit: scored from the answers
        StudentAnswerDto submit = new StudentAnswerDto();
        // The submit carries s1's three answers.
        submit.setAnswerDtos(answers());
        kafka.send("work-student-submit", gson.toJson(new MessageDto<>(b + 1, "work-student-submit", 0L, "work", submit)));
        // a standard wrong book report
        StandardWrongBookDto book = new StandardWrongBookDto();
        // Two empty wrong entries.
        book.setWrongList(Arrays.asList(new StandardWrongDto(), new StandardWrongDto()));
        // Taken before sending, to tell this run's report file from older ones.
        long sent = System.currentTimeMillis();
        kafka.send("capture-report-down", gson.toJson(new MessageDto<>(b + 2, "capture-report-down", 0L, "work", book)));

        // Waits for the analysed paper row of the school and work.
        Map<String, Object> paper = waitFor(() -> jdbc.queryForList("select spread_number, spread_number_end, cycle_number, work_robot_pdf "
                + "from be_work_paper_down where school_id = ? and work_id = ? and parsing_mark = 1", school, work).stream().findFirst().orElse(null));
        // With page_count 4 the row is expected with spread 1 to 5 and cycle 1.
        assertEquals(Arrays.asList(1, 5, 1), Arrays.asList(((Number) paper.get("spread_number")).intValue(),
                ((Number) paper.get("spread_number_end")).intValue(), ((Number) paper.get("cycle_number")).intValue()));
        // The robot pdf path comes from the document centre's answer.
        assertEquals("robot/" + b + "_r.pdf", paper.get("work_robot_pdf"));
        // Scoring the submit gives the same 1 correct and 11 points as the rescore test.
        Map<String, Object> result = waitFor(() -> jdbc.queryForList("select correct_number, gain_score from be_matchinge_result "
                + "where release_id = ? and creater_id = ?", release, s1).stream().findFirst().orElse(null));
        assertEquals(1, ((Number) result.get("correct_number")).intValue());
        assertEquals(11.0, ((Number) result.get("gain_score")).doubleValue());
        // Polls until exactly two wrongs exist: q1 and q3.
        assertEquals(Arrays.asList(q1, q3), waitFor(() -> wrongs().size() == 2 ? wrongs() : null));
        // Directory the report files are written to.
        File reports = FileStore.root().resolve("wrongbook/capture").toFile();
        // listFiles returns null while the directory is missing, treated like no file; a match
        // starts with report_ and is stamped no earlier than 1000 ms before sent.
        assertNotNull(waitFor(() -> { File[] files = reports.listFiles((d, n) -> n.startsWith("report_") && new File(d, n).lastModified() >= sent - 1000);
            return files == null || files.length == 0 ? null : files[0]; }));

        // teacher marking: q1 marked right after all takes it out of the wrong book
        List<AnswerDto> marked = answers();
        // q1 marked right with 5 points.
        marked.get(0).setCorrect(1);
        marked.get(0).setGainScore(5);
        StudentAnswerDto marking = new StudentAnswerDto();
        marking.setAnswerDtos(marked);
        // Names the question the marking changes.
        marking.setUpdateQuestionId(q1);
        kafka.send("work-teacher-marking", gson.toJson(new MessageDto<>(b + 3, "work-teacher-marking", 0L, "work", marking)));
        // q3 alone remains.
        assertEquals(Collections.singletonList(q3), waitFor(() -> wrongs().size() == 1 ? wrongs() : null));
    }

    @Test
    void releaseTaskServiceCountsFinishedTasksForOtherSystems() {
        // finished (state 3 and on) tasks of the work: one per class, one per student; the school's classes of term 2
        jdbc.update("update uc_class set term_id = 2 where id = ?", cls);
        // Type 1 groups by class: one class, count 1.
        List<ReleaseTaskCountDto> byClass = releaseTaskDubboService.getCountByWorkId(Collections.singletonList(work), 1, school, 2);
        assertEquals(1, byClass.size());
        assertEquals(cls, byClass.get(0).getClassId());
        assertEquals(1, byClass.get(0).getCount());
        // Type 2 lists per student over both works: s1 twice, for task1 (state 3) and sheetTask1
        // (state 6); s2's tasks have state 2.
        List<ReleaseTaskCountDto> byStudent = releaseTaskDubboService.getCountByWorkId(Arrays.asList(work, sheetWork), 2, school, 2);
        assertEquals(Arrays.asList(s1, s1), byStudent.stream().map(ReleaseTaskCountDto::getUserId).collect(Collectors.toList()));
        // a school without classes, or no works: nothing
        assertEquals(0, releaseTaskDubboService.getCountByWorkId(Collections.singletonList(work), 1, b, 2).size());
        // An empty work list.
        assertEquals(0, releaseTaskDubboService.getCountByWorkId(Collections.emptyList(), 2, school, 2).size());
        // s2's releases in subject order: the sheet release, then the work release.
        List<ReleaseDto> ofStudent = releaseTaskDubboService.getByUserId(s2, subject);
        assertEquals(Arrays.asList(sheetRelease, release), ofStudent.stream().map(ReleaseDto::getId).collect(Collectors.toList()));
    }

    @Test
    void aspectsAreJoinedToTheirJobs(@Autowired AssignmentBizService assignment, @Autowired MatchingExercisesBizService matching,
            @Autowired QuestionRelateBaseService questionRelate, @Autowired SmallAnswerBaseService smallAnswer,
            @Autowired com.we.biz.release.service.ReleaseBizService releaseBiz) {
        // Each service bean is a proxy; the sorted names of the aspects advising it are compared.
        assertEquals(Arrays.asList("DTOAspect", "MessageAspectAop"), aspectsOf(assignment));
        assertEquals(Arrays.asList("ExerciseAspectAop", "MessageAspectAop"), aspectsOf(matching));
        assertEquals(Collections.singletonList("QuestionGenerateMargeAop"), aspectsOf(questionRelate));
        assertEquals(Collections.singletonList("StudentAnswerAOP"), aspectsOf(smallAnswer));
        assertEquals(Collections.singletonList("MessageAspectAop"), aspectsOf(releaseBiz));
    }

    // ------------------------------------------------------------------ helpers

    private List<String> aspectsOf(Object bean) {
        // Keeps AspectJ advice, takes its aspect name with the first letter upper-cased, drops
        // repeats from several advisors of one aspect and sorts; a bean that isn't Advised throws
        // ClassCastException.
        return Arrays.stream(((Advised) bean).getAdvisors()).map(Advisor::getAdvice).filter(a -> a instanceof AspectJPrecedenceInformation)
                .map(a -> ((AspectJPrecedenceInformation) a).getAspectName()).map(n -> n.substring(0, 1).toUpperCase() + n.substring(1))
                .distinct().sorted().collect(Collectors.toList());
    }

    /** s1's three answers as the submit message carries them */
    private List<AnswerDto> answers() {
        // Ids, questions, correctness, scores and base types of s1's seeded answers; use time "10"
        // each.
        Object[][] rows = {{b + 25, q1, 2, 0.0, "radio"}, {b + 26, q2, 1, 5.0, "radio"}, {b + 27, q3, 3, 6.0, "subjective"}};
        return Arrays.stream(rows).map(r -> {
            AnswerDto a = new AnswerDto();
            a.setId((Long) r[0]);
            a.setQuestionId((Long) r[1]);
            a.setCorrect((Integer) r[2]);
            a.setGainScore((Double) r[3]);
            a.setBaseType((String) r[4]);
            a.setUseTime("10");
            a.setWorkId(work);
            a.setExerciseId(exercise);
            a.setReleaseId(release);
            a.setCreaterId(s1);
            a.setClassId(cls);
            return a;
        }).collect(Collectors.toList());
    }

    private List<Long> wrongs() {
        // s1's live wrong book entries for the release, by question id.
        return jdbc.queryForList("select question_id from bw_wrong_book where release_id = ? and creater_id = ? and delete_mark = 0 "
                + "order by question_id", Long.class, release, s1);
    }

    private String timingKey() {
        // One hash per year, so the key changes at New Year.
        return "workReleaseService_release_" + java.time.Year.now();
    }

    // Calls up to 150 times, 200 ms apart (about 30 s), and returns the first non-null value or
    // null; callers then fail on the null.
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

    private static byte[] png() throws Exception {
        // A 4x2 RGB image, every pixel black, encoded as png.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private int count(String sql, Object... args) {
        // Unboxes to int, so a null result throws.
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    private ResultActions getAs(long user, String url) throws Exception {
        // Acts as the given user and requires status 200.
        return mvc.perform(get(url).header("X-User-Id", user)).andExpect(status().isOk());
    }

    private ResultActions postAs(long user, String url, String json) throws Exception {
        // Sends the body as JSON as the given user and requires 200.
        return mvc.perform(post(url).header("X-User-Id", user).contentType(MediaType.APPLICATION_JSON).content(json)).andExpect(status().isOk());
    }

    private void expectError(org.springframework.test.web.servlet.RequestBuilder request, String message) throws Exception {
        // Requires 400 and the exact text in $.message.
        mvc.perform(request).andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value(message));
    }
}
