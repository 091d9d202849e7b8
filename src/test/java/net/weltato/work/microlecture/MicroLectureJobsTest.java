/*
 * Drives the micro-lecture HTTP endpoints through MockMvc, and calls the statistics service
 * directly. Before every test, seed inserts a fresh school, a teacher, students and classes. Tests
 * build JSON request bodies with addWork, resource, submitLog and lecture, and send them through
 * call with the acting user in the X-User-Id header. Answers are checked by JSON path or against
 * the rows and Redis keys the endpoints leave. Every id comes from one base per run, and await
 * polls for effects that are checked after the call has returned.
 */
package net.weltato.work.microlecture;

import static org.hamcrest.Matchers.contains;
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
import com.we.base.common.constant.WrongCacheConstant;

import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.weltato.work.microlecture.constant.MicroLectueWorkConstant;
import net.weltato.zhl.cloud.resource.dto.ResourceBaseDto;
import net.weltato.zhl.cloud.resource.dto.ResourceStatisticsDto;
import net.weltato.zhl.cloud.resource.service.IMicroLectureDubboService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Micro-lectures: MicroLectureController (basket, micro-lecture works, study logs and their
 * statistics, resource urls), WrongMicrolectureController (micro-lectures for wrong questions, the
 * students' unread new ones, shares) and MicroLectureStatisticsService as IMicroLectureDubboService,
 * on data inserted here: a school with a teacher and two students in one class and a third student
 * in another class.
 */
@SpringBootTest
@AutoConfigureMockMvc
class MicroLectureJobsTest {

    /**
     * Path prefixes of the two controllers under test; each request appends its own path to one of
     * them.
     */
    private static final String ML = "/work/micro-lecture/";
    private static final String WRONG = "/work-wrong/wrong-microlecture/";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private StringRedisTemplate redis;
    @Autowired
    private IMicroLectureDubboService microLectureDubboService;

    private final ObjectMapper json = new ObjectMapper();
    /**
     * Ids of the seeded rows, set again before each test by seed. video and doc are the resource
     * ids put into works, and subject is used only as an id, since this test inserts no subject
     * row.
     */
    private long school, teacher, s1, s2, s3, cls, cls2, video, doc, subject;

    @BeforeEach
    void seed() {
        // Adds the run's nanoTime modulo one billion, times 1000, to a fixed high prefix, so each
        // run gets a thousand ids of its own. For a remainder of 42 the base ends in 042000 and
        // school ends in 042001. The offsets used below, up to video + 200, stay inside that
        // block.
        long b = 8_102_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        school = b + 1; teacher = b + 2; s1 = b + 3; s2 = b + 4; s3 = b + 5; cls = b + 6; cls2 = b + 7;
        video = b + 11; doc = b + 12; subject = b + 13;
        // The area code is also made from the base, so it differs on each run.
        jdbc.update("insert into uc_organization(id,name,area_code) values (?,'学校',?)", school, "A" + b);
        // Each row is {user id, role, class}: role 2 for the teacher and role 1 for the students,
        // with s3 alone in cls2.
        for (long[] u : new long[][] {{teacher, 2, cls}, {s1, 1, cls}, {s2, 1, cls}, {s3, 1, cls2}}) {
            jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,1)",
                    u[0], "u" + u[0], u[0] == teacher ? "老师" : "学生" + (u[0] - s1 + 1), u[1], school);
            jdbc.update("insert into uc_class_user values (?,?)", u[2], u[0]);
        }
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'一班',?,1),(?,'二班',?,1)", cls, school, cls2, school);
    }

    @Test
    void releasedWorkIsStudiedAndCounted() throws Exception {
        // releaseMark 1 saves and releases the work in one call. Of the comma list "A1,B2", only
        // A1 is expected on the exercise row.
        long work = addWork(1, "A1,B2");
        assertEquals("A1", jdbc.queryForObject("select navigation_code from be_exercise where work_id = ?", String.class, work));
        // The release to cls must exist as a single row; the tasks of s1 and s2 are then looked up
        // under it.
        long release = jdbc.queryForObject("select id from br_release where object_id = ? and receiver_id = ?", Long.class, work, cls);
        long t1 = task(release, s1), t2 = task(release, s2);

        // s1 sends two overlapping segments, 0–500 and 400–900, and then a log with no segments.
        // Use times 50 and 30 add up to 80, which is the use time the task is expected to show,
        // with state 3.
        submitLog(s1, work, release, t1, 50, "[{\"beginSchedule\":0,\"endSchedule\":500},{\"beginSchedule\":400,\"endSchedule\":900}]");
        submitLog(s1, work, release, t1, 30, "[]");
        submitLog(s2, work, release, t2, 10, "[{\"beginSchedule\":0,\"endSchedule\":100}]");
        assertEquals("3/80", jdbc.queryForObject("select concat(state, '/', use_time) from br_release_task where id = ?", String.class, t1));

        String stat = "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"classId\":" + cls + "}";
        // The expected numbers come from the logs above. s1's 80 is the longest study time and
        // s2's 10 the shortest. The document at index 1 got no logs, so both students appear in
        // its unstudied list.
        call(post(ML + "total-resource-static"), teacher, stat)
                .andExpect(jsonPath("$[0].microLectureMark").value(1))
                .andExpect(jsonPath("$[0].maxDuration").value(80))
                .andExpect(jsonPath("$[0].maxDurationUser.userId").value(s1))
                .andExpect(jsonPath("$[0].minDuration").value(10))
                .andExpect(jsonPath("$[0].totalTime").value(3))
                .andExpect(jsonPath("$[1].unStudyList", hasSize(2)));
        // Resources are listed video first: both students studied the video, and neither studied
        // the document.
        call(post(ML + "work-static"), teacher, stat)
                .andExpect(jsonPath("$.resourceList[*].studyNumer", contains(2, 0)))
                .andExpect(jsonPath("$.resourceList[*].unStudyNumer", contains(0, 2)));
        call(post(ML + "work-static-simple"), teacher, stat)
                .andExpect(jsonPath("$.studyNumer").value(2)).andExpect(jsonPath("$.className").value("一班"));
        // The ranking follows study duration, s1 with 80 before s2 with 10.
        call(post(ML + "student-ranking"), teacher, stat)
                .andExpect(jsonPath("$.ranking[*].userId", contains(s1, s2)))
                .andExpect(jsonPath("$.ranking[0].resourceStudyDuration").value(80));
        call(post(ML + "specify-resource-static"), teacher, "{\"workId\":" + work + ",\"releaseId\":" + release
                + ",\"resourceId\":" + video + ",\"resourceType\":2}").andExpect(jsonPath("$.maxTimeUser.userId").value(s1));

        String mine = "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"taskId\":" + t1 + "}";
        call(post(ML + "study-detail"), s1, mine)
                .andExpect(jsonPath("$.studyMark").value(true))
                .andExpect(jsonPath("$.studyList[0].studySchedule").value(0.9));
        // s1 sent logs twice for the video, and the expected study number is 2.
        call(post(ML + "specify-student-static"), teacher, mine).andExpect(jsonPath("$.studyList[0].studyNumber").value(2));
        // The last viewed position is the end of the last segment s1 sent, 900. The later log with
        // an empty segment list does not change it.
        call(post(ML + "view-last-log"), s1, "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"taskId\":" + t1
                + ",\"resourceId\":" + video + ",\"resourceType\":2}").andExpect(content().string("900"));

        // The student's task list shows the same state 3 read from br_release_task above.
        call(get(ML + "list-student-work-task?currentPage=1&pageSize=10&userId=" + s1), s1, null)
                .andExpect(jsonPath("$.list[0].objectId").value(work)).andExpect(jsonPath("$.list[0].state").value(3));
        // type=8 matches the work type that addWork sends.
        call(get(ML + "list-teacher-work?currentPage=1&pageSize=10&type=8&userId=" + teacher), teacher, null)
                .andExpect(jsonPath("$.list[0].objectId").value(work)).andExpect(jsonPath("$.list[0].releaseCount").value(2));
    }

    @Test
    void draftKeepsItsClassesUntilReleasedAndCanBeDeleted() throws Exception {
        // releaseMark 0 keeps the work as a draft with its chosen class. The Redis key from
        // getKey4WorkUnreaseClassInfo is expected to be gone once the draft is released.
        long work = addWork(0, "N1");
        call(get(ML + "list-unrelease?releaseMark=0&moduleType=1&currentPage=1&pageSize=10"), teacher, null)
                .andExpect(jsonPath("$.list[*].id", contains(work)));
        // The draft returns its class cls and both resources in the order they were sent, the
        // video first with microLectureMark 1.
        call(get(ML + "one?id=" + work), teacher, null)
                .andExpect(jsonPath("$.classId", contains(cls)))
                .andExpect(jsonPath("$.resourceList[*].resourceId", contains(video, doc)))
                .andExpect(jsonPath("$.resourceList[0].microLectureMark").value(1));

        // update-simple changes only the name and navigation code, answers 1, and the new code N2
        // is found on the exercise row.
        call(post(ML + "update-simple"), teacher, "{\"id\":" + work + ",\"name\":\"改名\",\"navigationCode\":\"N2\"}")
                .andExpect(content().string("1"));
        assertEquals("N2", jdbc.queryForObject("select navigation_code from be_exercise where work_id = ?", String.class, work));

        // Releasing with only the document as resource replaces the draft's resource list.
        // Afterwards doc is the only live relation, and two tasks exist under the live release.
        call(post(ML + "update-release"), teacher, "{\"id\":" + work + ",\"name\":\"发布\",\"type\":8,\"moduleType\":1,"
                + "\"releaseMark\":1,\"userId\":" + teacher + ",\"termId\":1,\"subjectId\":" + subject + ",\"classId\":[" + cls + "],"
                + "\"resourceList\":[" + resource(doc, 1, 30, null, ".pdf") + "]}").andExpect(content().string("1"));
        assertEquals(Arrays.asList(doc), jdbc.queryForList("select resource_id from mw_resouce_relate where work_id = ? and delete_mark = 0",
                Long.class, work));
        assertEquals(2, (int) jdbc.queryForObject("select count(*) from br_release r join br_release_task t on t.release_id = r.id"
                + " where r.object_id = ? and r.delete_mark = 0", Integer.class, work));
        assertFalse(redis.hasKey(MicroLectueWorkConstant.getKey4WorkUnreaseClassInfo(work)));

        // Deleting sets delete_mark to 1 on both the work and its release; it does not remove the
        // rows.
        call(post(ML + "del"), teacher, "{\"id\":" + work + "}").andExpect(content().string("更新成功"));
        assertEquals("1/1", jdbc.queryForObject("select concat(w.delete_mark, '/', r.delete_mark) from bw_work w"
                + " join br_release r on r.object_id = w.id where w.id = ?", String.class, work));
        // The document's id names no work, so the request fails with 400 and the work-missing
        // message.
        call(get(ML + "one?id=" + doc), teacher, null)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("当前作业不存在"));
    }

    @Test
    void basketHoldsFiveDistinctResources() throws Exception {
        // Clears first so the sizes returned below start from 1, whatever the teacher's basket
        // held before.
        call(post(ML + "clear-basket"), teacher, null);
        for (int i = 1; i <= 5; i++) {
            // Each add answers with the basket size, 1 to 5 in turn.
            call(post(ML + "add-basket"), teacher, resource(video + i, 2, 10, null, null)).andExpect(content().string("" + i));
        }
        // Adding video + 1 a second time leaves the size at 5, because the same resource is not
        // counted twice.
        call(post(ML + "add-basket"), teacher, resource(video + 1, 2, 10, null, null)).andExpect(content().string("5"));
        // A sixth distinct resource is refused with 400 once the basket holds five.
        call(post(ML + "add-basket"), teacher, resource(video + 6, 2, 10, null, null))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("这次布置的学习内容已经足够啦！更多好资源下次再布置吧！"));
        call(post(ML + "leave-basket"), teacher, "{\"resourceId\":" + (video + 2) + ",\"resourceType\":2}").andExpect(content().string("4"));
        // The list keeps the order of adding, with the removed video + 2 left out.
        call(get(ML + "list-basket"), teacher, null).andExpect(jsonPath("$[*].resourceId", contains(video + 1, video + 3, video + 4, video + 5)));
        call(post(ML + "clear-basket"), teacher, null);
        // An emptied basket answers with an empty body.
        call(get(ML + "list-basket"), teacher, null).andExpect(content().string(""));
    }

    @Test
    void resourceUrlsFollowTheFileKind() throws Exception {
        // The asset helper gives is_local 0 to the files under the file base and 1 to the external
        // link.
        long avi = asset("video/" + video + ".avi", ".avi", 0), docx = asset("doc/" + video + ".docx", ".docx", 0);
        long net = asset("http://ext.example/" + video + ".mp4", ".mp4", 1);
        String base = "http://127.0.0.1:8080/files/";
        // The .avi asset is answered with its path under the file base, with the suffix changed to
        // .mp4.
        call(post(ML + "video-down"), teacher, "{\"resourceId\":" + avi + ",\"resourceType\":2}")
                .andExpect(content().string(base + "video/" + video + ".mp4"));
        // The external link is returned exactly as stored.
        call(post(ML + "video-down"), teacher, "{\"resourceId\":" + net + ",\"resourceType\":2}")
                .andExpect(content().string("http://ext.example/" + video + ".mp4"));
        // clientType 2 gets the .docx as a .pdf path and suffix, while clientType 1 keeps .docx.
        call(post(ML + "other-web-url"), teacher, "{\"resourceId\":" + docx + ",\"resourceType\":2,\"clientType\":2}")
                .andExpect(jsonPath("$.path").value(base + "doc/" + video + ".pdf")).andExpect(jsonPath("$.final_suffix").value(".pdf"));
        call(post(ML + "other-web-url"), teacher, "{\"resourceId\":" + docx + ",\"resourceType\":2,\"clientType\":1}")
                .andExpect(jsonPath("$.final_suffix").value(".docx"));
        // docx + 1000 has no asset row, and the answer is an empty body.
        call(post(ML + "video-down"), teacher, "{\"resourceId\":" + (docx + 1000) + ",\"resourceType\":2}").andExpect(content().string(""));
    }

    @Test
    void joinedWorkNumberCountsLiveWorksPerResource() throws Exception {
        // Both drafts use the video and the document, so each resource counts 2. Sorted by type,
        // the document (type 1) comes first.
        addWork(0, "N1");
        long second = addWork(0, "N1");
        List<ResourceStatisticsDto> counts = microLectureDubboService.statisticsMicroLectureJoinedWorkNumber(
                Arrays.asList(base(video, 2), base(doc, 1)));
        assertEquals("1:" + doc + ":2,2:" + video + ":2", text(counts));

        // Deleting the second work leaves one live work using the video, so its count drops to 1.
        call(post(ML + "del"), teacher, "{\"id\":" + second + "}");
        assertEquals("2:" + video + ":1", text(microLectureDubboService.statisticsMicroLectureJoinedWorkNumber(
                Arrays.asList(base(video, 2)))));
        // A null resource list gives an empty result.
        assertTrue(microLectureDubboService.statisticsMicroLectureJoinedWorkNumber(null).isEmpty());
    }

    @Test
    void wrongMicroLectureReachesTheStudentsWhoGotTheQuestionWrong() throws Exception {
        // The question id stays inside the run's id block, so it cannot meet another run's
        // wrong-book rows.
        long question = video + 100;
        // Only s1 has the question in the wrong book; s2 is in the same class but has no such row.
        wrong(s1, cls, question);
        // An empty list of forms is answered false.
        call(post(WRONG + "batchAdd"), teacher, "{\"wrongMicrolectureAddForms\":[]}").andExpect(content().string("false"));
        call(post(WRONG + "batchAdd"), teacher, lecture(question)).andExpect(content().string("true"));
        String key = WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(s1, subject);
        // await polls for the unread key, which is expected for s1 only, the one student who got
        // the question wrong.
        await(() -> redis.hasKey(key));
        assertFalse(redis.hasKey(WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(s2, subject)));

        // downloadPath is the file base followed by the assetPath that lecture sends.
        call(get(WRONG + "queryMicroLecture?questionType=1&questionId=" + question), teacher, null)
                .andExpect(jsonPath("$[*].assetId", contains(video)))
                .andExpect(jsonPath("$[0].downloadPath").value("http://127.0.0.1:8080/files/ml/" + video + ".mp4"));
        // The sequence checks the unread count. It is 1 at first, the no-clear detail leaves it at
        // 1, the plain detail reads the lectures and brings it to 0, and clear answers true.
        call(get(WRONG + "new-lecture"), s1, null).andExpect(jsonPath("$[0].assetSize").value(1));
        call(get(WRONG + "new-lecture/detail/no-clear?subjectId=" + subject), s1, null).andExpect(jsonPath("$[*].assetId", contains(video)));
        call(get(WRONG + "new-lecture?subjectId=" + subject), s1, null).andExpect(content().string("1"));
        call(get(WRONG + "new-lecture/detail?subjectId=" + subject), s1, null).andExpect(jsonPath("$[*].assetId", contains(video)));
        call(get(WRONG + "new-lecture?subjectId=" + subject), s1, null).andExpect(content().string("0"));
        call(get(WRONG + "new-lecture/clear?subjectId=" + subject), s1, null).andExpect(content().string("true"));

        // batch-del takes a JSON array of asset ids; afterwards the question has no lectures.
        call(post(WRONG + "batch-del"), teacher, "[" + video + "]").andExpect(content().string("true"));
        call(get(WRONG + "queryMicroLecture?questionType=1&questionId=" + question), teacher, null).andExpect(content().string("[]"));
    }

    @Test
    void wrongMicroLecturesAreListedAndDeletedPerTeacher() throws Exception {
        long question = video + 100, other = video + 200;
        // Adds a second teacher in the same school, so that each teacher's lectures can be kept
        // apart.
        jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,'老师2',2,?,1)", other, "u" + other, school);
        call(post(WRONG + "batchAdd"), teacher, lecture(question)).andExpect(content().string("true"));
        // The first teacher's lecture is not listed for the other teacher.
        call(get(WRONG + "queryMicroLecture?questionType=1&questionId=" + question), other, null).andExpect(content().string("[]"));
        call(post(WRONG + "batchAdd"), other, lecture(question)).andExpect(content().string("true"));
        // The other teacher deletes only their own copy of the asset, so the first teacher still
        // lists it.
        call(post(WRONG + "batch-del"), other, "[" + video + "]").andExpect(content().string("true"));
        call(get(WRONG + "queryMicroLecture?questionType=1&questionId=" + question), teacher, null)
                .andExpect(jsonPath("$[*].assetId", contains(video)));
    }

    @Test
    void sharedMicroLectureReachesWrongStudentsOfOtherClassesInTheSchool() throws Exception {
        long question = video + 100;
        // s1 in cls and s3 in cls2 both got the question wrong, but the lecture itself is posted
        // for cls only.
        wrong(s1, cls, question);
        wrong(s3, cls2, question);
        call(post(WRONG + "batchAdd"), teacher, lecture(question));
        // scopeTypes [1] shares the lecture with the school. The answer body is the share id, and
        // the share row stores the school id as a string in scope_id.
        String share = call(post(WRONG + "share"), teacher, "{\"assetId\":" + video + ",\"subjectId\":" + subject + ",\"scopeTypes\":[1]}")
                .andReturn().getResponse().getContentAsString();
        await(() -> jdbc.queryForObject("select count(*) from bw_microlecture_share where asset_id = ? and share_id = ?"
                + " and scope_id = ?", Integer.class, video, Long.parseLong(share), String.valueOf(school)) == 1);
        // Through the share, s3 in the other class also gets the unread key.
        await(() -> redis.hasKey(WrongCacheConstant.getUserSubjectUnreadStudentNewMicroLessionKey(s3, subject)));

        // updateClick=true raises the share's click_number from 0 to 1.
        call(get(WRONG + "school-microlecture/detail?updateClick=true&shareId=" + share), s3, null)
                .andExpect(jsonPath("$.relPath").value("http://127.0.0.1:8080/files/ml/" + video + ".mp4"));
        assertEquals(1, (int) jdbc.queryForObject("select click_number from bw_microlecture_share where share_id = ?", Integer.class,
                Long.parseLong(share)));
        // The recommendation by question id finds the shared lecture's path. The recommendation by
        // knowledge code finds it too, through the K + video code that lecture sends.
        call(get(WRONG + "school-microlecture/recommend?microLectureType=1&questionType=1&questionId=" + question), s3, null)
                .andExpect(jsonPath("$[*].assetPath", contains("ml/" + video + ".mp4")));
        call(get(WRONG + "school-microlecture/recommend?microLectureType=2&knowledgeCodes=K" + video), s3, null)
                .andExpect(jsonPath("$", hasSize(1)));
    }

    /**
     * Builds a work of type 8 and module type 1 for cls. It holds the video (type 2, time 100,
     * innerType 1, .mp4) and the document (type 1, time 30, .pdf). The work is posted to
     * addOrRelease, and the new id is read from the answer's id field.
     */
    private long addWork(int releaseMark, String navigationCode) throws Exception {
        String body = "{\"name\":\"微课作业\",\"type\":8,\"moduleType\":1,\"releaseMark\":" + releaseMark + ",\"userId\":" + teacher
                + ",\"termId\":1,\"subjectId\":" + subject + ",\"navigationCode\":\"" + navigationCode + "\",\"classId\":[" + cls + "],"
                + "\"resourceList\":[" + resource(video, 2, 100, 1, ".mp4") + "," + resource(doc, 1, 30, null, ".pdf") + "]}";
        String answer = call(post(ML + "addOrRelease"), teacher, body).andReturn().getResponse().getContentAsString();
        return json.readTree(answer).get("id").asLong();
    }

    /**
     * A null innerType becomes the JSON literal null through string concatenation. fileExt is
     * quoted only when present, so a null one is also written as a bare null.
     */
    private static String resource(long id, int type, int time, Object innerType, String fileExt) {
        return "{\"resourceId\":" + id + ",\"resourceType\":" + type + ",\"resourceName\":\"r" + id + "\",\"resourceTime\":" + time
                + ",\"resourceImg\":\"img/" + id + ".png\",\"innerType\":" + innerType + ",\"fileExt\":"
                + (fileExt == null ? null : "\"" + fileExt + "\"") + "}";
    }

    /**
     * Sends one study log of the video for a student's task and expects the answer 1.
     */
    private void submitLog(long student, long work, long release, long task, int useTime, String videoLogs) throws Exception {
        call(post(ML + "submit-log"), student, "{\"resourceId\":" + video + ",\"resourceType\":2,\"releaseId\":" + release
                + ",\"taskId\":" + task + ",\"workId\":" + work + ",\"useTime\":" + useTime + ",\"videoLogList\":" + videoLogs + "}")
                .andExpect(content().string("1"));
    }

    private long task(long release, long student) {
        // queryForObject throws unless exactly one task row exists for that release and student.
        return jdbc.queryForObject("select id from br_release_task where release_id = ? and user_id = ?", Long.class, release, student);
    }

    private long asset(String path, String ext, int local) {
        KeyHolder key = new GeneratedKeyHolder();
        // Passing the column name "id" makes the driver return the generated id into the key
        // holder. The file name is the part of the path after the last slash.
        jdbc.update(c -> {
            PreparedStatement ps = c.prepareStatement("insert into stub_zhl_asset(user_id,resource_type,f_name,f_path,file_ext,"
                    + "is_local,create_time) values (?,2,?,?,?,?,now())", new String[] {"id"});
            ps.setLong(1, teacher);
            ps.setString(2, path.substring(path.lastIndexOf('/') + 1));
            ps.setString(3, path);
            ps.setString(4, ext);
            ps.setInt(5, local);
            return ps;
        }, key);
        return key.getKey().longValue();
    }

    private void wrong(long student, long classId, long question) {
        // The wrong-book row id is student + 50, one per student. For s1 this is the wrongId that
        // lecture sends.
        jdbc.update("insert into bw_wrong_book(id,create_time,creater_id,class_id,school_id,term_id,subject_id,object_type,question_id,"
                + "question_type,delete_tag) values (?,now(),?,?,?,1,?,1,?,1,0)", student + 50, student, classId, school, subject, question);
    }

    private String lecture(long question) {
        // Posts one lecture for cls on the given question, with an asset path under ml/ and a
        // knowledge code of K plus video.
        return "{\"wrongMicrolectureAddForms\":[{\"assetId\":" + video + ",\"assetName\":\"微课\",\"assetPath\":\"ml/" + video + ".mp4\","
                + "\"classId\":" + cls + ",\"subjectId\":" + subject + ",\"termId\":1,\"questionId\":" + question + ",\"questionType\":1,"
                + "\"wrongId\":" + (s1 + 50) + ",\"knowledgeCode\":\"K" + video + "\"}]}";
    }

    private static ResourceBaseDto base(long id, int type) {
        ResourceBaseDto dto = new ResourceBaseDto();
        dto.setResourceId(id);
        dto.setResourceType(type);
        return dto;
    }

    private static String text(List<ResourceStatisticsDto> counts) {
        // Sorting by resource type makes the text stable, for example "1:doc:2,2:video:2". The
        // comparator's subtraction is safe because the types are small.
        return counts.stream().sorted((a, b) -> a.getResourceType() - b.getResourceType())
                .map(p -> p.getResourceType() + ":" + p.getResourceId() + ":" + p.getCount()).collect(Collectors.joining(","));
    }

    private ResultActions call(MockHttpServletRequestBuilder request, long user, String body) throws Exception {
        // The acting user goes in X-User-Id. JSON content is set only when a body is given, so GET
        // calls pass null.
        request.header("X-User-Id", user);
        if (body != null) {
            request.contentType(MediaType.APPLICATION_JSON).content(body);
        }
        return mvc.perform(request);
    }

    private static void await(Supplier<Boolean> done) throws InterruptedException {
        // Polls up to 50 times with 100 ms sleeps, about five seconds, and stops as soon as the
        // condition holds. The final assert tests the condition once more, so a success on the
        // last check still passes.
        for (int i = 0; i < 50 && !done.get(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.get());
    }
}
