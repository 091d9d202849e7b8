/*
 * Drives the word-split and picture-split HTTP endpoints end to end through MockMvc, inside a full
 * Spring Boot context with embedded Kafka, and checks both the JSON they return and the rows they
 * leave in the database. Before each test, seed() derives fresh ids from a clock-based base b and
 * inserts organization, term, subject, class and users with JdbcTemplate. It then creates a work
 * through the save endpoint and writes the release, tasks, answers and result row by hand, which
 * the tests read and change. Every request goes through postAs or getAs, which carry the acting
 * user in an X-User-Id header, and effects of Kafka consumers are polled with await.
 */
package net.weltato.work.split;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Area split: WordSplitController, WordSplitMarkingController, WordSplitQuestionController,
 * WordSplitStatisticController and PictureSplitController, on data inserted here: a class with a
 * teacher and students s1, s2; a released word-split work, saved through /save, of a radio question
 * q1 (A right) and a subjective question q2, submitted by s1 (q1 "A" right, q2 not yet marked), not by s2; a topic
 * pack with one page image.
 */
@SpringBootTest(properties = "spring.kafka.consumer.auto-offset-reset=earliest")
@AutoConfigureMockMvc
@EmbeddedKafka(partitions = 1, bootstrapServersProperty = "spring.kafka.bootstrap-servers",
        topics = {"work-data-robot", "work-student-submit", "work-teacher-marking", "capture-report-down"})
class SplitJobsTest {

    // Used only to read ids out of response bodies; it holds no per-test state, so one static
    // instance serves every test.
    private static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    // Reassigned in seed() before every test, either as offsets from b or as ids read back after
    // /save, so no two tests share rows.
    private long b, school, term, subject, teacher, s1, s2, cls, work, exercise, q1, q2, release, task1, task2, a1, a2, pack, page;

    @BeforeEach
    void seed() throws Exception {
        // The fixed prefix plus nanoTime modulo one billion, times 1000, leaves room for offsets
        // up to 999 per run. For example, a clock remainder of 123 gives b =
        // 8_104_000_000_123_000. The largest addition, about 1e12, keeps b well below
        // Long.MAX_VALUE.
        b = 8_104_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        // exercise, q1 and q2 get no offsets because /save assigns them; every other seeded row
        // can be found from b alone.
        school = b + 1; term = b + 2; subject = b + 3; teacher = b + 4; s1 = b + 5; s2 = b + 6; cls = b + 7;
        release = b + 20; task1 = b + 21; task2 = b + 22;
        a1 = b + 23; a2 = b + 24; pack = b + 30; page = b + 31;
        jdbc.update("insert into uc_organization(id,name) values (?,'学校')", school);
        // Term and subject codes carry b so each run writes distinct codes.
        jdbc.update("insert into uc_term(id,name,code) values (?,'初中',?)", term, "T" + b);
        jdbc.update("insert into uc_subject(id,name,code) values (?,?,?)", subject, "数学" + b, "M" + b);
        // No column list is given, so the values fill the table's columns in declared order: term,
        // subject, code.
        jdbc.update("insert into uc_term_subject values (?,?,?)", term, subject, "M" + b);
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'一班',?,?)", cls, school, term);
        // Each row is id, full name and role, with role 2 for the teacher and 1 for the students.
        // All three join the class, and the release test later expects tasks for exactly s1 and
        // s2.
        Object[][] users = {{teacher, "老师", 2}, {s1, "学生甲", 1}, {s2, "学生乙", 1}};
        for (Object[] u : users) {
            // user_name is "u" plus the id, so it differs on every run.
            jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,?)",
                    u[0], "u" + u[0], u[1], u[2], school, term);
            jdbc.update("insert into uc_class_user values (?,?)", cls, u[0]);
        }
        // the word-split work (type 13) as /save writes it, released below
        work = JSON.readTree(postAs(teacher, "/work/worldsplit/save", "{\"name\":\"拆题作业\",\"termId\":" + term + ",\"subjectId\":" + subject
                + ",\"questionList\":[{\"typeCode\":\"danxuan\",\"baseType\":\"radio\",\"number\":1,\"optionList\":[{\"optionVal\":\"A\","
                + "\"correctFlag\":1},{\"optionVal\":\"B\"}]},{\"typeCode\":\"jianda\",\"baseType\":\"subjective\",\"number\":2}]}")
                .andReturn().getResponse().getContentAsString()).get("id").asLong();
        // The exercise row that /save wrote is found by work id; queryForObject throws unless
        // exactly one such row exists.
        exercise = jdbc.queryForObject("select id from be_exercise where work_id=?", Long.class, work);
        // Ordering by order_number makes q1 the radio question numbered 1 and q2 the subjective
        // question numbered 2.
        List<Long> questions = jdbc.queryForList("select question_id from be_question_relate where work_id=? order by order_number", Long.class, work);
        q1 = questions.get(0); q2 = questions.get(1);
        // MySQL if() gives q1 5 points and q2 10. The 10 is what question-answer-detail later
        // reports as the score of q2.
        jdbc.update("update be_question_relate set score=if(question_id=?,5,10) where work_id=?", q1, work);
        // A use time of 600 and an end time one day ahead let the work pass the release check;
        // saveRulesBasketAndReleaseCheck clears end_time to make that check fail.
        jdbc.update("update be_exercise set use_time=600,end_time=date_add(now(),interval 1 day) where id=?", exercise);
        // object_type 13 matches the word-split work type asserted after /save. The receiver is
        // the class (receiver_type 2) and the sender is the teacher.
        jdbc.update("insert into br_release(id,create_time,object_id,object_type,module_type,product_type,sender_id,sender_type,receiver_id,"
                + "receiver_type,term_id,subject_id,release_time,end_time,creater_id,extend1) values (?,now(),?,13,1,1,?,1,?,2,?,?,now(),"
                + "date_add(now(),interval 1 day),?,'拆题作业')", release, work, teacher, cls, term, subject, teacher);
        // update_time is set the given number of minutes in the past. use_time 120 is the value
        // student-answer-list returns as studentUseTime.
        String task = "insert into br_release_task(id,create_time,update_time,release_id,user_id,state,object_type,module_type,product_type,"
                + "term_id,subject_id,creater_id,use_time) values (?,now(),date_sub(now(),interval ? minute),?,?,?,13,1,1,?,?,?,120)";
        // s1's task gets state 3 and s2's gets state 1. The tests read these back, and marking
        // s1's last subjective answer moves task1 to 6.
        jdbc.update(task, task1, 5, release, s1, 3, term, subject, teacher);
        jdbc.update(task, task2, 10, release, s2, 1, term, subject, teacher);
        String answer = "insert into be_answer(id,create_time,exercise_id,question_id,answer,is_correct,use_time,work_id,release_id,creater_id,"
                + "gain_score,class_id) values (?,now(),?,?,?,?,60,?,?,?,?,?)";
        // a1 is s1's answer "A" to q1, flagged correct and worth the full 5 points. a2 is the
        // answer to q2 with is_correct 0 and no score, the unmarked state that the marking tests
        // change.
        jdbc.update(answer, a1, exercise, q1, "A", 1, work, release, s1, 5, cls);
        jdbc.update(answer, a2, exercise, q2, "解答", 0, work, release, s1, 0, cls);
        // s1's result counts 2 questions, 1 correct and 5 points gained. After finish-correct, the
        // recount is expected to give accuracy "50", that is 1 of 2.
        jdbc.update("insert into be_matchinge_result(id,create_time,work_id,exercise_id,release_id,class_id,term_id,subject_id,creater_id,"
                + "question_number,correct_number,gain_score) values (?,now(),?,?,?,?,?,?,?,2,1,5)", b + 25, work, exercise, release, cls, term,
                subject, s1);
        // a topic pack with one page image (question bank stand-in)
        jdbc.update("insert into stub_topic_pack(id,name,school_id,term_id,subject_id,create_time) values (?,'题包',?,?,?,now())",
                pack, school, term, subject);
        // One page, number 1, whose image path contains b so it differs per run.
        jdbc.update("insert into stub_pack_page(id,pack_id,page_path,page_number) values (?,?,?,1)", page, pack, "pack/" + b + "/p1.png");
    }

    // ------------------------------------------------------------------ WordSplitController

    @Test
    void savedQuestionsBecomeAWorkThatIsEditedAndReleased() throws Exception {
        // The response echoes the work with the given name and with createrId taken from the
        // X-User-Id header, not from the body.
        String saved = postAs(teacher, "/work/worldsplit/save", "{\"name\":\"新拆题\",\"termId\":" + term + ",\"subjectId\":" + subject
                + ",\"questionList\":[{\"typeCode\":\"danxuan\",\"baseType\":\"radio\",\"steamPath\":\"q/1.html\",\"number\":1,"
                + "\"optionList\":[{\"optionVal\":\"A\",\"correctFlag\":1},{\"optionVal\":\"B\"}]},"
                + "{\"typeCode\":\"jianda\",\"baseType\":\"subjective\",\"steamPath\":\"q/2.html\",\"number\":2}]}")
                .andExpect(jsonPath("$.name").value("新拆题")).andExpect(jsonPath("$.createrId").value(teacher))
                .andReturn().getResponse().getContentAsString();
        long newWork = JSON.readTree(saved).get("id").asLong();
        // Work type 13 is the same value the seeded release uses as object_type.
        assertEquals(13, jdbc.queryForObject("select work_type from be_exercise where work_id=?", Integer.class, newWork));
        // Both saved questions are expected with question_type 3, in their numbered order.
        List<Long> questions = jdbc.queryForList("select question_id from be_question_relate where work_id=? and question_type=3 order by order_number",
                Long.class, newWork);
        assertEquals(2, questions.size());

        // Rescoring the two questions to 4 and 6 is what makes the score sum checked below 10.0.
        postAs(teacher, "/work/worldsplit/update-batch", "{\"workId\":" + newWork + ",\"name\":\"改名\",\"useTime\":300,\"questionInfo\":[{\"questionId\":"
                + questions.get(0) + ",\"score\":4},{\"questionId\":" + questions.get(1) + ",\"score\":6}]}")
                .andExpect(content().string("更新成功"));
        assertEquals("改名", jdbc.queryForObject("select name from bw_work where id=?", String.class, newWork));
        assertEquals(300, jdbc.queryForObject("select use_time from be_exercise where work_id=?", Integer.class, newWork));
        assertEquals(10.0, jdbc.queryForObject("select sum(score) from be_question_relate where work_id=?", Double.class, newWork));

        // The 1.1 release path takes a classId array and returns one release per class. Each
        // release lists a task per student, in the order s1, s2, and the work's release_mark is
        // set to 1.
        postAs(teacher, "/work/worldsplit/release/1.1", "{\"workId\":" + newWork + ",\"classId\":[" + cls + "]}")
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].receiverId").value(cls))
                .andExpect(jsonPath("$[0].releaseTaskDtoList[*].userId").value(contains(s1, s2)));
        assertEquals(1, jdbc.queryForObject("select release_mark from bw_work where id=?", Integer.class, newWork));
    }

    @Test
    void saveRulesBasketAndReleaseCheck() throws Exception {
        // An empty questionList is refused with status 400 and a message field.
        postAs(teacher, "/work/worldsplit/save", "{\"name\":\"空\",\"questionList\":[]}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("请传递正确的拆题信息"));
        // saved into the teacher's question basket instead of a work
        postAs(teacher, "/work/worldsplit/save/1.1", "{\"termId\":" + term + ",\"subjectId\":" + subject
                + ",\"questionList\":[{\"typeCode\":\"jianda\",\"baseType\":\"subjective\",\"number\":1}]}").andExpect(content().string("更新成功"));
        // The 1.1 save path puts the question into the teacher's basket with question_type 3.
        // Because the teacher id is new each run, exactly one undeleted basket row exists for it.
        assertEquals(3, jdbc.queryForObject("select question_type from be_question_basket where creater_id=? and delete_mark=0", Integer.class, teacher));
        // releasing with the check: an exercise without end time is refused
        jdbc.update("update be_exercise set end_time=null where id=?", exercise);
        // The plain release path checks the exercise's end time. Since seed's end_time was just
        // cleared, the request gets 400 and the work keeps release_mark 0.
        postAs(teacher, "/work/worldsplit/release", "{\"workId\":" + work + ",\"useTime\":600,\"classId\":[" + cls + "]}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("您还没有设置截止时间"));
        assertEquals(0, jdbc.queryForObject("select release_mark from bw_work where id=?", Integer.class, work));
        // For this teacher, get-no-complete answers 200 with an empty body.
        getAs(teacher, "/work/worldsplit/get-no-complete").andExpect(status().isOk()).andExpect(content().string(""));
    }

    // ------------------------------------------------------------------ WordSplitMarkingController

    @Test
    void markingTheLastSubjectiveAnswerReviewsTheTask() throws Exception {
        // The same body serves complete-list, question-answer-detail and question-complete-list.
        String form = "{\"workId\":" + work + ",\"releaseId\":" + release + ",\"questionId\":" + q2 + ",\"userId\":" + s1 + "}";
        // Before any marking, s1 is listed with 0 subjective answers marked.
        postAs(teacher, "/work/worldsplit/marking/complete-list", form).andExpect(jsonPath("$[*].userId").value(contains(s1)))
                .andExpect(jsonPath("$[0].studentName").value("学生甲")).andExpect(jsonPath("$[0].subjectiveMarkingNum").value(0));

        // The first mark of a2 returns "1". The identical second request is refused, so a repeat
        // is rejected rather than applied twice.
        postAs(teacher, "/work/worldsplit/marking/correct", "{\"answerId\":" + a2 + ",\"releaseId\":" + release + ",\"questionId\":" + q2
                + ",\"correct\":3,\"gainScore\":6}").andExpect(content().string("1"));
        postAs(teacher, "/work/worldsplit/marking/correct", "{\"answerId\":" + a2 + ",\"releaseId\":" + release + ",\"questionId\":" + q2
                + ",\"correct\":3,\"gainScore\":6}").andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("请勿重复提交"));
        Map<String, Object> answer = jdbc.queryForMap("select is_correct, gain_score from be_answer where id=?", a2);
        assertEquals(3, ((Number) answer.get("is_correct")).intValue());
        assertEquals(6.0, ((Number) answer.get("gain_score")).doubleValue());
        // a2 was s1's only unmarked subjective answer, so marking it moves task1 from state 3 to
        // 6.
        assertEquals(6, jdbc.queryForObject("select state from br_release_task where id=?", Integer.class, task1));

        // 10.0 is q2's score set in seed, and the answer carries the mark value 3 just sent.
        postAs(teacher, "/work/worldsplit/marking/question-answer-detail", form).andExpect(jsonPath("$.score").value(10.0))
                .andExpect(jsonPath("$.answerList[0].correct").value(3));
        postAs(teacher, "/work/worldsplit/marking/question-complete-list", form).andExpect(jsonPath("$[*].createrId").value(contains(s1)))
                .andExpect(jsonPath("$[0].gainScore").value(6.0));
        // The list now shows the task's new state and one subjective answer marked.
        postAs(teacher, "/work/worldsplit/marking/complete-list", form).andExpect(jsonPath("$[0].state").value(6))
                .andExpect(jsonPath("$[0].subjectiveMarkingNum").value(1));
    }

    @Test
    void finishingMarksTheUnmarkedAnswersWrong() throws Exception {
        // Finishing marks every answer still unmarked, here a2, with is_correct 2 and sets the
        // exercise's review_status to 1.
        postAs(teacher, "/work/worldsplit/marking/finish-correct", "{\"workId\":" + work + ",\"releaseId\":" + release + "}")
                .andExpect(content().string("成功"));
        assertEquals(2, jdbc.queryForObject("select is_correct from be_answer where id=?", Integer.class, a2));
        assertEquals(1, jdbc.queryForObject("select review_status from be_exercise where id=?", Integer.class, exercise));
        // the marking event, consumed from Kafka, recounts the result and books the wrong question
        await(() -> jdbc.queryForObject("select count(*) from bw_wrong_book where release_id=? and creater_id=? and question_id=? and delete_mark=0",
                Integer.class, release, s1, q2) == 1);
        // accuracy is read as a string. "50" matches 1 correct out of the 2 questions in the
        // seeded result row.
        assertEquals("50", jdbc.queryForObject("select accuracy from be_matchinge_result where release_id=? and creater_id=?", String.class, release, s1));
    }

    @Test
    void aNewMarkingOnAnAttachmentReplacesTheOld() throws Exception {
        // The %d placeholder is filled with 1 and then 2, so the two markings of a2 differ only in
        // path.
        String marking = "{\"fromId\":" + a2 + ",\"fromType\":1,\"fileType\":1,\"name\":\"m.png\",\"path\":\"m/" + b + "/%d.png\"}";
        postAs(teacher, "/work/worldsplit/marking/enclosure-marking/add", String.format(marking, 1)).andExpect(jsonPath("$.fromId").value(a2));
        postAs(teacher, "/work/worldsplit/marking/enclosure-marking/add", String.format(marking, 2));
        // After the second add, only the second path is left undeleted for a2.
        assertEquals(List.of("m/" + b + "/2.png"), jdbc.queryForList("select path from bd_enclosure_marking where from_id=? and delete_mark=0",
                String.class, a2));
    }

    // ------------------------------------------------------------------ WordSplitQuestionController

    @Test
    void questionsAndAStudentsAnswers() throws Exception {
        // Questions come back in relate order, and the radio question carries its two options.
        postAs(teacher, "/work/worldsplit/question/list", "{\"workId\":" + work + "}").andExpect(jsonPath("$.name").value("拆题作业"))
                .andExpect(jsonPath("$.questionList[*].id").value(contains(q1, q2)))
                .andExpect(jsonPath("$.questionList[0].optionList", hasSize(2)));
        // These values come straight from seed: task1's state 3, the task template's use time 120
        // and s1's two answers.
        postAs(teacher, "/work/worldsplit/question/student-answer-list", "{\"workId\":" + work + ",\"taskId\":" + task1 + "}")
                .andExpect(jsonPath("$.state").value(3)).andExpect(jsonPath("$.studentUseTime").value(120))
                .andExpect(jsonPath("$.answerList[*].id").value(contains(a1, a2)));
        // s2 has a task but no answers, so the detail shows state 1 and an empty answer list.
        postAs(teacher, "/work/worldsplit/question/detail-student-answer", "{\"workId\":" + work + ",\"releaseId\":" + release
                + ",\"userId\":" + s2 + "}").andExpect(jsonPath("$.state").value(1)).andExpect(jsonPath("$.answerList", hasSize(0)));
        // The teacher has no task in this release, so the lookup fails with 400.
        postAs(teacher, "/work/worldsplit/question/detail-student-answer", "{\"workId\":" + work + ",\"releaseId\":" + release
                + ",\"userId\":" + teacher + "}").andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("任务信息为空"));
    }

    // ------------------------------------------------------------------ WordSplitStatisticController

    @Test
    void answerDistributionOfAQuestion() throws Exception {
        // For q1, the first entry holds s1's answer A with one student and the second holds B with
        // none. The fourth holds s2, who has no answers; the third entry is not checked.
        postAs(teacher, "/work/worldsplit/statistic/detail-overall-answer", "{\"workId\":" + work + ",\"releaseId\":" + release
                + ",\"questionId\":" + q1 + "}").andExpect(jsonPath("$.orderNumber").value(1))
                .andExpect(jsonPath("$.answerList[0].answer").value("正确A")).andExpect(jsonPath("$.answerList[0].studentNum").value(1))
                .andExpect(jsonPath("$.answerList[1].answer").value("错误B")).andExpect(jsonPath("$.answerList[1].studentNum").value(0))
                .andExpect(jsonPath("$.answerList[3].answer").value("未提交")).andExpect(jsonPath("$.answerList[3].userList").value(contains(s2)));
        // Type 5 lists s1, who answered q2, and type 4 lists s2, who did not.
        String detail = "{\"releaseId\":" + release + ",\"questionId\":" + q2 + ",\"statisticType\":%d}";
        postAs(teacher, "/work/worldsplit/statistic/subjective-question-answer-statistic-detail", String.format(detail, 5))
                .andExpect(jsonPath("$[*].studentId").value(contains(s1))).andExpect(jsonPath("$[0].studentName").value("学生甲"));
        postAs(teacher, "/work/worldsplit/statistic/subjective-question-answer-statistic-detail", String.format(detail, 4))
                .andExpect(jsonPath("$[*].studentId").value(contains(s2)));
    }

    // ------------------------------------------------------------------ PictureSplitController

    @Test
    void questionsCutFromAPageBecomeAWork() throws Exception {
        // Two cut images with positions on one page. maxIndex and scalingRatio are sent as given,
        // and the ratio is a string.
        String save = "{\"packageId\":" + pack + ",\"pageId\":" + page + ",\"maxIndex\":2,\"scalingRatio\":\"0.5\",\"navigationCode\":\"NAV" + b
                + "\",\"questionList\":[{\"imagePath\":\"cut/" + b + "/a.png\",\"orderNumber\":1,\"position\":\"0,0,9,9\"},"
                + "{\"imagePath\":\"cut/" + b + "/b.png\",\"orderNumber\":2,\"position\":\"0,9,9,9\"}]}";
        String saved = postAs(teacher, "/work/pictureSplit/saveQuestion", save).andExpect(jsonPath("$.maxIndex").value(2))
                .andReturn().getResponse().getContentAsString();
        long newWork = JSON.readTree(saved).get("workId").asLong();
        // A picture-split work is stored with type 12, unlike the 13 used for word-split.
        assertEquals(12, jdbc.queryForObject("select type from bw_work where id=?", Integer.class, newWork));
        // Saving links the pack to the new work and sets its cutting_state to 1; the page keeps
        // the scaling ratio as sent.
        Map<String, Object> packRow = jdbc.queryForMap("select work_id, cutting_state from stub_topic_pack where id=?", pack);
        assertEquals(newWork, ((Number) packRow.get("work_id")).longValue());
        assertEquals(1, ((Number) packRow.get("cutting_state")).intValue());
        assertEquals("0.5", jdbc.queryForObject("select scaling_ratio from stub_pack_page where id=?", String.class, page));
        List<Long> cut = jdbc.queryForList("select question_id from be_question_relate where work_id=? and delete_mark=0 order by order_number",
                Long.class, newWork);
        assertEquals(2, cut.size());
        // Cut questions are stored with base type subjective.
        assertEquals("subjective", jdbc.queryForObject("select base_type from pq_question where id=?", String.class, cut.get(0)));
        // The pack's question links for the page hold the same questions, in the same order, as
        // the work's relate rows.
        assertEquals(cut, jdbc.queryForList("select question_id from stub_pack_question where page_id=? order by order_number", Long.class, page));

        // small pictures with their images, numbered on from maxIndex under their page
        getAs(teacher, "/work/pictureSplit/getCuttingImages?packId=" + pack + "&workId=" + newWork + "&maxIndex=3")
                .andExpect(jsonPath("$[0].id").value(page)).andExpect(jsonPath("$[0].packPicQuestionDtoList[*].orderNumber").value(contains(4, 5)))
                .andExpect(jsonPath("$[0].packPicQuestionDtoList[1].imageUrl").value(endsWith("cut/" + b + "/b.png")));

        // updateImage answers "1" and replaces the stored image path of that question.
        postAs(teacher, "/work/pictureSplit/updateImage", "{\"questionId\":" + cut.get(1) + ",\"imagePath\":\"cut/" + b + "/c.png\"}")
                .andExpect(content().string("1"));
        assertEquals("cut/" + b + "/c.png", jdbc.queryForObject("select image_path from pq_question where id=?", String.class, cut.get(1)));

        // the new order keeps only the listed question; the other goes with its data
        postAs(teacher, "/work/pictureSplit/changeOrder", "{\"workId\":" + newWork + ",\"packId\":" + pack + ",\"questionList\":[{\"questionId\":"
                + cut.get(1) + ",\"orderNumber\":1,\"orderQuestionNo\":1}]}").andExpect(content().string("1"));
        // Only cut.get(1) was listed, at order 1. cut.get(0) is marked deleted in pq_question, and
        // the pack's cutting_order_state becomes 1.
        assertEquals(List.of(cut.get(1)), jdbc.queryForList("select question_id from be_question_relate where work_id=? and delete_mark=0 and order_number=1",
                Long.class, newWork));
        assertEquals(1, jdbc.queryForObject("select delete_mark from pq_question where id=?", Integer.class, cut.get(0)));
        assertEquals(1, jdbc.queryForObject("select cutting_order_state from stub_topic_pack where id=?", Integer.class, pack));

        // Deleting through a GET also removes the page's link to the last remaining question,
        // leaving the page with none.
        getAs(teacher, "/work/pictureSplit/deleteQuestion?questionId=" + cut.get(1)).andExpect(content().string("1"));
        assertEquals(0, jdbc.queryForObject("select count(*) from stub_pack_question where page_id=?", Integer.class, page));
    }

    @Test
    void pictureSplitRefusesAnUnknownPackAndAQuestionWithoutImage() throws Exception {
        // b + 99 is never inserted, so the pack id is refused before anything is saved.
        postAs(teacher, "/work/pictureSplit/saveQuestion", "{\"packageId\":" + (b + 99) + ",\"pageId\":" + page + "}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("题包id无效"));
        // A question with no imagePath is refused with 400.
        postAs(teacher, "/work/pictureSplit/saveQuestion", "{\"packageId\":" + pack + ",\"pageId\":" + page + ",\"questionList\":[{\"orderNumber\":1}]}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("图片路径不能为空"));
        // work_id is still 0 after both refusals, so neither attempt linked a work to the pack.
        assertEquals(0, jdbc.queryForObject("select work_id from stub_topic_pack where id=?", Integer.class, pack));
    }

    // Used for results that Kafka consumers write after the request has returned.
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 150 times at 200 ms, about 30 seconds in all.
        for (int i = 0; i < 150 && !done.call(); i++) {
            Thread.sleep(200);
        }
        // A final check runs after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.call());
    }

    // Sends a JSON POST as the given user. The returned ResultActions lets callers chain
    // expectations or read the response body.
    private ResultActions postAs(long user, String url, String body) throws Exception {
        return mvc.perform(post(url).header("X-User-Id", user).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    // Sends a GET with only the user header, with no body and no content type.
    private ResultActions getAs(long user, String url) throws Exception {
        return mvc.perform(get(url).header("X-User-Id", user));
    }
}
