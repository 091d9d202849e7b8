/*
 * Drives the assignment sheet HTTP endpoints through MockMvc on a freshly seeded school with a
 * teacher, two students in one class and a guardian of the first student. Each test releases or
 * drafts a sheet as the teacher and finds the resulting work, release and task ids with SQL
 * helpers. It then acts as student, guardian or teacher through call, which sets the acting user
 * header, and checks responses, table rows and Redis counters. Asynchronous messages are checked
 * by polling a message table until a row appears or a time limit passes.
 */
package net.weltato.work.assignmentsheet;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.Collections;

import net.weltato.work.microlecture.constant.MicroLectueWorkConstant;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Assignment sheets (AssignmentSheetController): a teacher releases a sheet to a class of two
 * students, a student submits photos of his answer, the teacher reviews, likes and comments it, a
 * guardian confirms; on data inserted here.
 */
// the recognition stand-in calls back no server (the test calls back as it does)
@SpringBootTest(properties = "thirdparty.youdao.callback-server=http://127.0.0.1:0")
@AutoConfigureMockMvc
class AssignmentSheetJobsTest {

    /**
     * Path prefix of the assignment sheet endpoints.
     */
    private static final String AS = "/work/assignmentsheet/";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StringRedisTemplate redis;

    /**
     * subject also serves as the base for the answer id that answer inserts, subject + 1.
     */
    private long school, teacher, s1, s2, guardian, cls, subject;
    private String name;

    @BeforeEach
    void seed() {
        // Base id per run from the nanosecond clock: a remainder of 123456789 gives b =
        // 8102623456789000, and offsets up to 8 stay within the run's 1000-wide block.
        long b = 8_102_500_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        school = b + 1; teacher = b + 2; s1 = b + 3; s2 = b + 4; guardian = b + 5; cls = b + 6; subject = b + 7;
        // The sheet name carries b, so its text is unique to the run.
        name = "作业单" + b;
        jdbc.update("insert into uc_organization(id,name) values (?,'学校')", school);
        for (long[] u : new long[][] {{teacher, 2}, {s1, 1}, {s2, 1}, {guardian, 3}}) {
            // Full names follow the id; the lists and the comment author checks later read them
            // back.
            jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,1)",
                    u[0], "u" + u[0], u[0] == teacher ? "老师" : u[0] == s1 ? "学生甲" : u[0] == s2 ? "学生乙" : "家长", u[1], school);
        }
        // The class belongs to the school in term 1, matching the sheet's termId.
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'一班',?,1)", cls, school);
        jdbc.update("insert into uc_class_user values (?,?),(?,?),(?,?)", cls, teacher, cls, s1, cls, s2);
        // The guardian is linked to s1 only, so the guardian's list shows s1's task alone.
        jdbc.update("insert into uc_guardian_child values (?,?,1)", guardian, s1);
    }

    @Test
    void releasedSheetIsListedForTeacherStudentAndGuardian() throws Exception {
        // Releasing with confirmState 1 answers with a plain text message.
        call(post(AS + "release"), teacher, sheet(name, 1, "")).andExpect(content().string("发布成功"));
        long work = work();
        // The released sheet row is the one with confirm_state 1.
        long sheet = jdbc.queryForObject("select id from bw_assignment_sheet where work_id = ? and confirm_state = 1", Long.class, work);
        // The two pictures are stored as enclosures of the sheet with from_type 4, in the order
        // sent.
        assertEquals(Arrays.asList("p/1.png", "p/2.png"), jdbc.queryForList("select path from bd_enclosure where from_id = ? and from_type = 4"
                + " order by order_number", String.class, sheet));
        long release = release(work);
        // The Redis counter under "1-" plus the release id holds 2, matching the class's two
        // students.
        assertEquals("2", redis.opsForValue().get("1-" + release));

        // The teacher's list holds only this release, sent to both students.
        call(get(AS + "list-teacher-work?currentPage=1&pageSize=10&userId=" + teacher), teacher, null)
                .andExpect(jsonPath("$.list[*].id", contains(release))).andExpect(jsonPath("$.list[0].releaseCount").value(2));
        // s2 sees a task under the sheet's name that carries s2's id.
        call(get(AS + "list-student-work-task?currentPage=1&pageSize=10&userId=" + s2), s2, null)
                .andExpect(jsonPath("$.list[0].name").value(name)).andExpect(jsonPath("$.list[0].userId").value(s2));
        call(get(AS + "list-guardian-assignment?currentPage=1&pageSize=10&userId=" + guardian), guardian, null)
                .andExpect(jsonPath("$.list[*].userId", contains(s1)));
    }

    @Test
    void answerIsSubmittedReviewedAndRemoved() throws Exception {
        call(post(AS + "release"), teacher, sheet(name, 1, ""));
        long work = work(), release = release(work), task = task(release, s1);
        // The first file's path lacks a file name and the second's ends in it; query-answer later
        // returns both as full paths ending in a.png and b.jpg.
        String submit = "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"taskId\":" + task + ",\"classId\":" + cls
                + ",\"fromType\":1,\"fileType\":1,\"fileList\":[{\"path\":\"ans/" + work + "\",\"name\":\"a.png\",\"uuid\":\"u1\"},"
                + "{\"path\":\"ans/" + work + "/b.jpg\",\"name\":\"b.jpg\",\"uuid\":\"u2\"}]}";
        call(post(AS + "submit-answer"), s1, submit).andExpect(content().string("true"));
        // State and state type of the task after a submit.
        assertEquals("3/4", taskState(task));
        // submitting again replaces the answer and counts the student once
        call(post(AS + "submit-answer"), s1, submit).andExpect(content().string("true"));
        // The Redis counter under "4-" plus the release id stays at 1 after two submits.
        assertEquals("1", redis.opsForValue().get("4-" + release));
        String byRelease = "{\"releaseId\":" + release + "}";
        // Two students in total, one of whom has submitted.
        call(post(AS + "class-state-static"), teacher, byRelease)
                .andExpect(jsonPath("$.totalNumber").value(2)).andExpect(jsonPath("$.targetNumber").value(1));
        // Grouped lists: s1 in the first group, s2 in the second.
        call(post(AS + "class-state-list"), teacher, byRelease)
                .andExpect(jsonPath("$[0].students", contains("学生甲"))).andExpect(jsonPath("$[1].students", contains("学生乙")));
        // One row per student in name order, finished only for s1.
        call(post(AS + "student-state-list"), teacher, byRelease)
                .andExpect(jsonPath("$[*].fullName", contains("学生甲", "学生乙"))).andExpect(jsonPath("$[*].finished", contains(true, false)));

        // Only one live answer remains after the second submit, so a single id comes back.
        long answer = jdbc.queryForObject("select id from be_answer where release_id = ? and creater_id = ? and delete_mark = 0",
                Long.class, release, s1);
        call(post(AS + "like"), teacher, "{\"answerId\":" + answer + ",\"studentId\":" + s1 + "}").andExpect(content().string("true"));
        // The comment's id is read from the JSON the add call returns, for the delete further
        // down.
        long comment = new ObjectMapper().readTree(call(post(AS + "comment/add"), teacher, "{\"objectId\":" + answer
                + ",\"content\":\"很好\"}").andReturn().getResponse().getContentAsString()).get("id").asLong();
        // One answer with its two files, marked as liked.
        call(post(AS + "list-answer"), teacher, "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"currentPage\":1,\"pageSize\":10}")
                .andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.list[0].files", hasSize(2)))
                .andExpect(jsonPath("$.list[0].like").value(true));
        // approved marks the task as reviewed, which query-answer reports as review true.
        call(get(AS + "approved?taskId=" + task), teacher, null).andExpect(content().string("true"));
        String query = "{\"workId\":" + work + ",\"studentId\":" + s1 + ",\"taskId\":" + task + "}";
        call(post(AS + "query-answer"), teacher, query)
                .andExpect(jsonPath("$.answerId").value(answer))
                .andExpect(jsonPath("$.files[*].relativePath", contains("ans/" + work + "/a.png", "ans/" + work + "/b.jpg")))
                .andExpect(jsonPath("$.review").value(true)).andExpect(jsonPath("$.like").value(true))
                .andExpect(jsonPath("$.commentDtos[0].content").value("很好"))
                .andExpect(jsonPath("$.commentDtos[0].createrName").value("老师"));
        // Two marking entries for the answer, one per file.
        call(get(AS + "enclosure-marking/get?fromType=1&fromId=" + answer), teacher, null).andExpect(jsonPath("$", hasSize(2)));
        call(post(AS + "view-answer"), teacher, "{\"answerId\":" + answer + "}").andExpect(content().string("true"));

        call(post(AS + "unlike"), teacher, "{\"answerId\":" + answer + "}").andExpect(content().string("true"));
        call(get(AS + "comment/delete?commentId=" + comment), teacher, null).andExpect(content().string("true"));
        // Without taskId, query-answer still finds s1's answer and shows the like and the comment
        // undone.
        call(post(AS + "query-answer"), teacher, "{\"workId\":" + work + ",\"studentId\":" + s1 + "}")
                .andExpect(jsonPath("$.like").value(false)).andExpect(jsonPath("$.commentDtos", hasSize(0)));

        // Deleting the answer moves the task back from 3/4 to 2/4.
        call(post(AS + "del-answer"), s1, "{\"answerId\":" + answer + "}").andExpect(content().string("true"));
        assertEquals("2/4", taskState(task));
        // With the answer gone, query-answer returns answerId 0 and no files.
        call(post(AS + "query-answer"), teacher, "{\"workId\":" + work + ",\"studentId\":" + s1 + "}")
                .andExpect(jsonPath("$.answerId").value(0)).andExpect(jsonPath("$.files").doesNotExist());
    }

    @Test
    void taskStateIsSetByStudentOrGuardianOnly() throws Exception {
        call(post(AS + "release"), teacher, sheet(name, 1, ""));
        long release = release(work()), task = task(release, s1);
        // The student sets state 2 and gets a text confirmation.
        call(post(AS + "update-task-state"), s1, "{\"id\":" + task + ",\"state\":2,\"userId\":" + s1 + "}")
                .andExpect(content().string("更新成功"));
        call(post(AS + "update-task-state"), guardian, "{\"id\":" + task + ",\"state\":5,\"userId\":" + guardian + "}");
        // After both updates the task reads 2/5.
        assertEquals("2/5", taskState(task));
        // extend5 holds the guardian who made the last update.
        assertEquals(guardian, (long) jdbc.queryForObject("select extend5 from br_release_task where id = ?", Long.class, task));
        // The counter under "3-" plus the release id counts one task.
        assertEquals("1", redis.opsForValue().get("3-" + release));
        // A teacher is refused with 400 and a message.
        call(post(AS + "update-task-state"), teacher, "{\"id\":" + task + ",\"state\":5,\"userId\":" + teacher + "}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("只有学生或者家长才能操作！"));
    }

    @Test
    void draftIsReleasedOnUpdateAndDeletedWithItsLastRelease() throws Exception {
        // releaseMark 0 saves a draft. Its classes wait in Redis, as a one-element array, under
        // the key MicroLectueWorkConstant derives from the work id.
        call(post(AS + "add-or-release"), teacher, sheet(name, 0, ",\"releaseMark\":0")).andExpect(jsonPath("$.releaseMark").value(0));
        long work = work();
        String classes = MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(work);
        assertEquals("[" + cls + "]", redis.opsForValue().get(classes));

        // Updating with releaseMark 1 releases the draft: the waiting classes key is removed and
        // the sheet's confirm_state becomes 1.
        call(post(AS + "update-or-release"), teacher, sheet(name + "改", 1, ",\"releaseMark\":1,\"id\":" + work))
                .andExpect(jsonPath("$.name").value(name + "改"));
        assertFalse(redis.hasKey(classes));
        assertEquals(1, (int) jdbc.queryForObject("select confirm_state from bw_assignment_sheet where work_id = ?", Integer.class, work));
        long release = release(work);

        // Deleting the only release also marks the work, the sheet and the release's tasks as
        // deleted.
        call(post(AS + "delete-assignment-sheet"), teacher, "{\"id\":" + work + ",\"releaseId\":" + release + "}");
        assertEquals("1/1/1", jdbc.queryForObject("select concat(w.delete_mark, '/', s.delete_mark, '/', r.delete_mark) from bw_work w"
                + " join bw_assignment_sheet s on s.work_id = w.id join br_release r on r.object_id = w.id where w.id = ?", String.class, work));
        assertTrue(jdbc.queryForList("select delete_mark from br_release_task where release_id = ?", Boolean.class, release)
                .stream().allMatch(p -> p));
    }

    @Test
    void reviewedAnswerStaysListed() throws Exception {
        call(post(AS + "release"), teacher, sheet(name, 1, ""));
        long work = work(), release = release(work);
        // A file-less answer for s1, inserted straight into be_answer.
        answer(work, release);
        call(get(AS + "approved?taskId=" + task(release, s1)), teacher, null);
        // The reviewed answer is still listed, with review true.
        call(post(AS + "list-answer"), teacher, "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"currentPage\":1,\"pageSize\":10}")
                .andExpect(jsonPath("$.totalCount").value(1)).andExpect(jsonPath("$.list[0].review").value(true));
    }

    @Test
    void reviewedStudentIsDone() throws Exception {
        call(post(AS + "release"), teacher, sheet(name, 1, ""));
        long release = release(work());
        // Approving s1's task without any answer is enough to put s1 in the first group.
        call(get(AS + "approved?taskId=" + task(release, s1)), teacher, null);
        call(post(AS + "class-state-list"), teacher, "{\"releaseId\":" + release + "}")
                .andExpect(jsonPath("$[0].students", contains("学生甲"))).andExpect(jsonPath("$[1].students", contains("学生乙")));
    }

    @Test
    void updateReplacesTheSheetPictures() throws Exception {
        call(post(AS + "add-or-release"), teacher, sheet(name, 0, ",\"releaseMark\":0"));
        long work = work();
        // Removing "p/1.png", from the JSON leaves only p/2.png in the path list.
        call(post(AS + "update-or-release"), teacher, sheet(name, 0, ",\"releaseMark\":0,\"id\":" + work).replace("\"p/1.png\",", ""));
        // The work's paths now hold one entry, ending in p/2.png.
        call(post("/work/composite/list-path-work"), teacher, "{\"workId\":" + work + "}")
                .andExpect(jsonPath("$.path", hasSize(1))).andExpect(jsonPath("$.path[0]", endsWith("p/2.png")));
        // the update carried no module: the sheet's stays
        assertEquals(1, jdbc.queryForObject("select module_type from bw_work where id = ?", Integer.class, work));
    }

    @Test
    void praiseIsToldToTheGuardian() throws Exception {
        call(post(AS + "release"), teacher, sheet(name, 1, ""));
        long work = work(), answer = answer(work, release(work));
        call(post(AS + "like"), teacher, "{\"answerId\":" + answer + ",\"studentId\":" + s1 + "}").andExpect(content().string("true"));
        // Praise for s1's answer produces a message to s1's guardian, keyed by the work id.
        String told = "select slave_id from stub_wisdom_message where source_id = ? and message_type = 'teacher_praise_assingnment_answer_4_guardian'";
        // Polls at most 100 times at 100 ms, about 10 seconds, stopping as soon as a row appears.
        for (int i = 0; i < 100 && jdbc.queryForList(told, Long.class, work).isEmpty(); i++) {
            Thread.sleep(100); // the message is sent asynchronously
        }
        assertEquals(Collections.singletonList(guardian), jdbc.queryForList(told, Long.class, work));
    }

    @Test
    void handInIsToldToTheTeacherWhileCapturesWaitForTheirReports() throws Exception {
        // nine photo captures called back: each waits 30 minutes on the asynchronous pool before its report
        for (int i = 0; i < 9; i++) {
            // Each capture returns its recognition id as JSON, which the callback then uses with
            // the token testToken.
            long identify = new ObjectMapper().readTree(call(post("/work/capture/add"), s1, "{\"subjectId\":" + subject
                    + ",\"images\":[{\"friendly_url\":\"http://127.0.0.1/p.png\"}]}").andReturn().getResponse().getContentAsString()).get("id").asLong();
            call(get("/work/capture/call-back?identifyId=" + identify + "&token=testToken"), s1, null).andExpect(jsonPath("$.success").value(true));
        }
        call(post(AS + "release"), teacher, sheet(name, 1, ""));
        long work = work(), release = release(work), task = task(release, s1);
        // One submitted photo hands in s1's task.
        call(post(AS + "submit-answer"), s1, "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"taskId\":" + task + ",\"classId\":" + cls
                + ",\"fromType\":1,\"fileType\":1,\"fileList\":[{\"path\":\"ans/" + work + "/a.png\",\"name\":\"a.png\",\"uuid\":\"u1\"}]}")
                .andExpect(content().string("true"));
        String told = "select count(*) from stub_wisdom_message where slave_id = ?";
        // Up to 50 polls of 100 ms allow about 5 seconds, far less than the captures' wait, so the
        // test passes only if the notice is not held behind them.
        for (int i = 0; i < 50 && jdbc.queryForObject(told, Integer.class, teacher) == 0; i++) {
            Thread.sleep(100); // the notice is sent asynchronously
        }
        // Exactly one message reaches the teacher.
        assertEquals(1, jdbc.queryForObject(told, Integer.class, teacher));
    }

    @Test
    void titleOfMoreThanFortyCharactersIsRefused() throws Exception {
        // 41 characters is one over the 40 the message allows; both release paths refuse it.
        String longName = String.join("", Collections.nCopies(41, "字"));
        for (String path : new String[] {"release", "add-or-release"}) {
            call(post(AS + path), teacher, sheet(longName, 1, ""))
                    .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("作业单标题字数最多40字"));
        }
        // An empty title is refused too, and afterwards no work row exists for the teacher.
        call(post(AS + "release"), teacher, sheet("", 1, "")).andExpect(status().isBadRequest());
        assertEquals(0, (int) jdbc.queryForObject("select count(*) from bw_work where creater_id = ?", Integer.class, teacher));
    }

    /**
     * JSON for a sheet with the pictures p/1.png and p/2.png, for the seeded class and term 1. The
     * title goes in unescaped, so it must not hold quotes or backslashes, and more must begin with
     * a comma.
     */
    private String sheet(String title, int confirmState, String more) {
        return "{\"name\":\"" + title + "\",\"intro\":\"读第5页\",\"subjectId\":" + subject + ",\"termId\":1,\"userId\":" + teacher
                + ",\"confirmState\":" + confirmState + ",\"classId\":[" + cls + "],\"path\":[\"p/1.png\",\"p/2.png\"]" + more + "}";
    }

    private long work() {
        // The teacher's newest live work, by highest id; with none, the null result cannot be
        // unboxed to long.
        return jdbc.queryForObject("select max(id) from bw_work where creater_id = ? and delete_mark = 0", Long.class, teacher);
    }

    private long release(long work) {
        // The release of the work to the seeded class.
        return jdbc.queryForObject("select id from br_release where object_id = ? and receiver_id = ?", Long.class, work, cls);
    }

    private long task(long release, long student) {
        // The task of the given student under the release.
        return jdbc.queryForObject("select id from br_release_task where release_id = ? and user_id = ?", Long.class, release, student);
    }

    /** s1's answer without files */
    private long answer(long work, long release) {
        // The id is subject + 1, that is b + 8, the first offset the seeding leaves free.
        jdbc.update("insert into be_answer(id,create_time,answer,work_id,release_id,creater_id) values (?,NOW(),'',?,?,?)", subject + 1, work, release, s1);
        return subject + 1;
    }

    private String taskState(long task) {
        // Reads the task as "state/state_type", for example 3/4 after a submit.
        return jdbc.queryForObject("select concat(state, '/', state_type) from br_release_task where id = ?", String.class, task);
    }

    private ResultActions call(MockHttpServletRequestBuilder request, long user, String body) throws Exception {
        // X-User-Id names the acting user; a null body sends no JSON, as for the GET calls.
        request.header("X-User-Id", user);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(request);
    }
}
