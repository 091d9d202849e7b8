/*
 * Integration tests for the wrong-question book: they call the HTTP endpoints through MockMvc,
 * with the caller given in the X-User-Id header, and call the export service and the wrong-entry
 * builder directly. One test publishes to the embedded Kafka topic and waits for the report file
 * the consumer writes. Before each test, seed() takes a fresh block of ids from the clock and
 * inserts the class, users, wrong entries, questions, answers and one stem file through
 * JdbcTemplate. Every test works on its own block, so the tests do not depend on each other's
 * order. The getAs and postAs helpers also assert HTTP 200, so tests that expect a 400 call mvc
 * directly.
 */
package net.weltato.work.wrong;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.gson.Gson;
import com.we.base.message.dto.MessageDto;
import com.weltato.fileserver.config.FileStore;
import com.weltato.fileserver.dt.StandardWrongBookDto;
import com.weltato.fileserver.dt.StandardWrongDto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.MatchingeResultAddForm;
import net.weltato.common.question.dto.FileDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.form.wrong.WrongIdentifyedAddForm;
import net.weltato.work.service.IWrongWorkService;
import net.weltato.work.service.Wrong4StudentExportService;
import net.weltato.work.service.WrongBookAddFormsService;
import net.weltato.work.service.util.ErrorTypeDocx4jUtil;
import net.weltato.wrong.param.WrongBookAddForm;

import org.docx4j.XmlUtils;
import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The wrong-question books: WrongController, WrongWorkController, WrongBookAnalyzeController,
 * WrongBookTeacherController, WrongPrintController, the wrong-book export, the capture report (Kafka,
 * embedded broker) and the wrong entries of a marked exercise, on data inserted here (one class, a
 * teacher, two students; s1 has two wrongs, one of them eight days old; s2 one).
 */
@SpringBootTest(properties = "spring.kafka.consumer.auto-offset-reset=earliest")
@AutoConfigureMockMvc
@EmbeddedKafka(partitions = 1, bootstrapServersProperty = "spring.kafka.bootstrap-servers", topics = "capture-report-down")
class WrongBookJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private Wrong4StudentExportService exportService;
    @Autowired
    private WrongBookAddFormsService addFormsService;
    /**
     * Used only by the capture-report test, to publish one JSON message to the embedded broker's
     * capture-report-down topic.
     */
    @Autowired
    private KafkaTemplate<Object, Object> kafka;

    /**
     * All ids are set by seed() as offsets from one base value, so every test sees a new set of
     * rows.
     */
    private long school, term, subject, teacher, s1, s2, cls, et1, w1, w2, w3, q1, q2, q3, work, release, exercise;
    /**
     * Knowledge codes that embed the base value, so lookups by code match only this run's
     * knowledge nodes and questions.
     */
    private String kA, kB;

    @BeforeEach
    void seed() throws Exception {
        // Base of a 1000-wide id block. For example, nanoTime % 1e9 = 123456789 gives b =
        // 8103000000000000 + 123456789000. The ids b+1 to b+33 then stay inside that block and
        // away from rows left by earlier runs.
        long b = 8_103_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        // Each test reuses these fixed offsets; some tests also borrow q3 as the id of an
        // unrelated row (a label or a self-built wrong).
        school = b + 1; term = b + 2; subject = b + 3; teacher = b + 4; s1 = b + 5; s2 = b + 6; cls = b + 7;
        et1 = b + 8; w1 = b + 11; w2 = b + 12; w3 = b + 13; q1 = b + 21; q2 = b + 22; q3 = b + 23;
        work = b + 31; release = b + 32; exercise = b + 33;
        kA = "K" + b + "A"; kB = "K" + b + "B";
        jdbc.update("insert into uc_organization(id,name) values (?,?)", school, "学校");
        jdbc.update("insert into uc_term(id,name,code) values (?,?,?)", term, "初中", "T" + b);
        jdbc.update("insert into uc_subject(id,name,code) values (?,?,?)", subject, "数学", "M" + b);
        jdbc.update("insert into uc_term_subject values (?,?,?)", term, subject, "M" + b);
        // Each pair is a user id and the role value stored for it (2 for the teacher, 1 for the
        // students); all three users are put into the one class.
        for (long[] u : new long[][] {{teacher, 2}, {s1, 1}, {s2, 1}}) {
            jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,?)",
                    u[0], "u" + u[0], u[0] == s1 ? "学生甲" : u[0] == s2 ? "学生乙" : "老师", u[1], school, term);
            jdbc.update("insert into uc_class_user values (?,?)", cls, u[0]);
        }
        jdbc.update("insert into uc_class(id,name,organization_id,term_id,grades) values (?,?,?,?,?)", cls, "一班", school, term, "7");
        jdbc.update("insert into bw_error_type(id,create_time,name,from_type,term_id,subject_id,sort) values (?,now(),'计算错误',0,?,?,1)",
                et1, term, subject);
        // Parameter order: id, days back from now for create_time, creator, class, school, term,
        // subject, exercise (object_id), work, release, question, navigation code, answer,
        // scope_rate, error type, delete_tag. Subtracting days lets a row fall outside today and
        // this week.
        String wrong = "insert into bw_wrong_book(id,create_time,creater_id,class_id,school_id,grades,term_id,subject_id,object_type,"
                + "object_id,work_id,release_id,name,question_id,question_type,base_type,type_code,diff_code,navigation_code,answer,"
                + "scope_rate,submit_time,error_type_id,delete_tag) values (?,date_sub(now(),interval ? day),?,?,?,'7',?,?,1,?,?,?,'作业一',?,1,"
                + "'radio','T1','diff01',?,?,?,now(),?,?)";
        // w1 belongs to s1: q1 under kA, created today, scope 50, error type 0 (no type chosen),
        // delete_tag false.
        jdbc.update(wrong, w1, 0, s1, cls, school, term, subject, exercise, work, release, q1, kA, "A", "50", 0, false);
        // w2 belongs to s1: q2 under kB, eight days old, scope 90, error type et1, delete_tag
        // true. The counts and lists below still include it.
        jdbc.update(wrong, w2, 8, s1, cls, school, term, subject, exercise, work, release, q2, kB, "B", "90", et1, true);
        // w3 belongs to s2: q1 under kA, created today, scope 30, error type et1. q1 is therefore
        // wrong for both students.
        jdbc.update(wrong, w3, 0, s2, cls, school, term, subject, exercise, work, release, q1, kA, "C", "30", et1, false);
        // Links each wrong to its knowledge code; the Object[] row is passed as the varargs of
        // update.
        for (Object[] k : new Object[][] {{w1, q1, kA}, {w2, q2, kB}, {w3, q1, kA}}) {
            jdbc.update("insert into bw_wrong_knowledge(create_time,wrong_id,question_id,knowledge_code) values (now(),?,?,?)", k);
        }
        // Knowledge nodes that give kA and kB the names 知识点A and 知识点B that the responses are
        // checked against.
        jdbc.update("insert into stub_zhl_node(parent_id,tfcode,name,node_type,term_id,subject_id) values (0,?,'知识点A',5,?,?),(0,?,'知识点B',5,?,?)",
                kA, term, subject, kB, term, subject);
        // q1 and q3 are filed under kA and q2 under kB; each question is worth 5 points in the one
        // exercise of the work.
        for (long q : new long[] {q1, q2, q3}) {
            jdbc.update("insert into cq_question(id,create_time,term_id,subject_id,title,type_code,base_type,option_number,suggest_time,"
                    + "score,thirdparty_type,navigation_code) values (?,now(),?,?,'题','T1','radio',4,60,5,1,?)", q, term, subject, q == q2 ? kB : kA);
            jdbc.update("insert into pq_knowledge_relate(create_time,question_id,knowledge_code,source) values (now(),?,?,1)", q, q == q2 ? kB : kA);
            jdbc.update("insert into be_question_relate(create_time,work_id,exercise_id,question_id,score,question_type,base_type) "
                    + "values (now(),?,?,?,5,1,'radio')", work, exercise, q);
        }
        // Only q1 gets a stem file, so the export checks for its text alone.
        String stem = "wrong/" + b + "/stem.html";
        FileStore.write(stem, "<p>已知 x+1=3，求 x。</p>".getBytes("UTF-8"));
        jdbc.update("insert into cq_file(id,create_time,name,suffix,path) values (?,now(),'stem','html',?)", q1, stem);
        jdbc.update("insert into cq_file_relate(create_time,question_id,file_id,type_code) values (now(),?,?,'stem')", q1, q1);
        jdbc.update("insert into be_exercise(id,create_time,work_id,term_id,subject_id) values (?,now(),?,?,?)", exercise, work, term, subject);
        // Both students get a release task for the release, with state 3.
        jdbc.update("insert into br_release_task(create_time,release_id,user_id,state) values (now(),?,?,3),(now(),?,?,3)", release, s1, release, s2);
        // Answers, by question and student: s1 gains 1 on q1, 0 on q2 and 5 on q3; s2 gains 2 on
        // q1 and 5 on q2. The loss statistics below are computed from these gains out of 5.
        String answer = "insert into be_answer(create_time,exercise_id,question_id,is_correct,work_id,release_id,creater_id,gain_score,class_id) "
                + "values (now(),?,?,?,?,?,?,?,?)";
        jdbc.update(answer, exercise, q1, 2, work, release, s1, 1, cls);
        jdbc.update(answer, exercise, q2, 2, work, release, s1, 0, cls);
        jdbc.update(answer, exercise, q3, 1, work, release, s1, 5, cls);
        jdbc.update(answer, exercise, q1, 2, work, release, s2, 2, cls);
        jdbc.update(answer, exercise, q2, 1, work, release, s2, 5, cls);
    }

    // ------------------------------------------------------------------ WrongController

    @Test
    void studentCountsAndPagedListOfHisWrongs() throws Exception {
        // s1's two wrongs are counted under mathematics even though w2 carries delete_tag true.
        postAs(s1, "/work-wrong/student-subject-wrongcount", "{\"userId\":" + s1 + "}")
                .andExpect(jsonPath("$[0].subjectId").value(subject)).andExpect(jsonPath("$[0].subjectName").value("数学"))
                .andExpect(jsonPath("$[0].count").value(2));
        // Error type id 0 has no bw_error_type row and is reported under the name 尚未分类; w2's et1
        // is reported by its own name.
        postAs(s1, "/work-wrong/student-error-type-wrongcount", "{\"userId\":" + s1 + "}")
                .andExpect(jsonPath("$[?(@.errorTypeId == 0)].errorTypeName").value(contains("尚未分类")))
                .andExpect(jsonPath("$[?(@.errorTypeId == " + et1 + ")].errorTypeName").value(contains("计算错误")));
        // Both knowledge names are expected, in the order A, then B.
        postAs(s1, "/work-wrong/student-navigation-wrongcount", "{\"userId\":" + s1 + "}")
                .andExpect(jsonPath("$[*].name").value(contains("知识点A", "知识点B")));
        // With a page size of 1, the totals still report both wrongs and the only item on page one
        // is w1, the one created today.
        getAs(s1, "/work-wrong/list-student-wrongs?currentPage=1&pageSize=1&userId=" + s1)
                .andExpect(jsonPath("$.totalCount").value(2)).andExpect(jsonPath("$.count").value(2))
                .andExpect(jsonPath("$.list", hasSize(1))).andExpect(jsonPath("$.list[0].id").value(w1))
                .andExpect(jsonPath("$.list[0].knowledgeCodeList[0].knowledgeCodeName").value("知识点A"));
    }

    @Test
    void listAndDailyCountNeedNoErrorTypeOrWeek() throws Exception {
        // This list is called with no error type filter and still returns both wrongs.
        getAs(s1, "/work-wrong/list-student-wrong?currentPage=1&pageSize=10&userId=" + s1).andExpect(jsonPath("$.totalCount").value(2));
        // The daily count is expected to return seven entries even though no week is given in the
        // request.
        postAs(s1, "/work-wrong/analyze/error-question-number", "{\"userId\":" + s1 + "}").andExpect(jsonPath("$", hasSize(7)));
    }

    @Test
    void classStudentsCountedTodayThisWeekAndInAll() throws Exception {
        // With sort=3, s1 comes first. Its todayNum and weekNum are 1 because w2, at eight days
        // old, falls outside both today and this week, while allNum counts it.
        getAs(teacher, "/work-wrong/list-student?sort=3&classId=" + cls)
                .andExpect(jsonPath("$[0].userId").value(s1)).andExpect(jsonPath("$[0].allNum").value(2))
                .andExpect(jsonPath("$[0].todayNum").value(1)).andExpect(jsonPath("$[0].weekNum").value(1))
                .andExpect(jsonPath("$[1].userId").value(s2)).andExpect(jsonPath("$[1].allNum").value(1));
        // gain 1 + 2 of 2 x 5 points: 70 % lost
        getAs(teacher, "/work-wrong/find-statistics?classId=" + cls + "&questionId=" + q1)
                .andExpect(jsonPath("$.occurrencNumber").value(2)).andExpect(jsonPath("$.scopeRate").value(70.0));
    }

    @Test
    void selfBuiltWrongIsAddedChangedAndDeleted() throws Exception {
        // objectType 15 marks a self-built wrong. The comma-joined navigation code becomes one
        // knowledge row per code, which is why two rows are expected.
        String added = postAs(s1, "/work-wrong/add-update-self-wrong", "{\"name\":\"自建\",\"objectType\":15,\"termId\":" + term
                + ",\"subjectId\":" + subject + ",\"classId\":" + cls + ",\"navigationCode\":\"" + kA + "," + kB + "\",\"filePath\":\"self/a.png\"}")
                .andExpect(jsonPath("$.message").value("增加成功")).andExpect(jsonPath("$.createrId").value(s1))
                .andReturn().getResponse().getContentAsString();
        // Reads the new id from the raw JSON, which only works while "id" is the first field of
        // the response.
        long id = Long.parseLong(added.replaceAll("^\\{\"id\":(\\d+),.*$", "$1"));
        assertEquals("self/a.png", jdbc.queryForObject("select file_path from bw_self_wrong where wrong_id = ?", String.class, id));
        assertEquals(2, count("select count(*) from bw_wrong_knowledge where delete_mark = 0 and wrong_id = ?", id));

        // A request with wrongId updates that row. The knowledge links are replaced, so afterwards
        // kB is the only live code (delete_mark 0).
        postAs(s1, "/work-wrong/add-update-self-wrong", "{\"wrongId\":" + id + ",\"name\":\"自建二\",\"objectType\":15,\"termId\":" + term
                + ",\"subjectId\":" + subject + ",\"classId\":" + cls + ",\"navigationCode\":\"" + kB + "\",\"filePath\":\"self/b.png\"}")
                .andExpect(jsonPath("$.message").value("修改成功"));
        assertEquals("自建二", jdbc.queryForObject("select name from bw_wrong_book where id = ?", String.class, id));
        assertEquals("self/b.png", jdbc.queryForObject("select file_path from bw_self_wrong where wrong_id = ?", String.class, id));
        assertEquals(Arrays.asList(kB), jdbc.queryForList("select knowledge_code from bw_wrong_knowledge where delete_mark = 0 and wrong_id = ?",
                String.class, id));

        // marked mastered: what the request leaves out stays as stored
        postAs(s1, "/work-wrong/add-update-self-wrong", "{\"wrongId\":" + id + ",\"objectType\":15,\"deleteTag\":true,\"navigationCode\":\"" + kB + "\"}")
                .andExpect(jsonPath("$.message").value("修改成功"));
        // Term, subject and class keep their stored values, and deleteTag true is stored as 1.
        assertEquals(term + "/" + subject + "/" + cls + "/1", jdbc.queryForObject("select concat(term_id,'/',subject_id,'/',class_id,'/',delete_tag)"
                + " from bw_wrong_book where id = ?", String.class, id));

        // Deletion sets delete_mark to 1 on both the wrong-book row and the self-wrong row instead
        // of removing them.
        postAs(s1, "/work-wrong/delete-self-wrong", "{\"wrongId\":" + id + "}");
        assertEquals(1, count("select delete_mark from bw_wrong_book where id = ?", id));
        assertEquals(1, count("select delete_mark from bw_self_wrong where wrong_id = ?", id));
    }

    @Test
    void identifiedWrongIsAddedWithAShortOrWithoutAKnowledgeCode(@Autowired IWrongWorkService wrongWork) {
        // The form id embeds the code, giving "...K1" and "...null", so the two loop passes create
        // distinct rows.
        for (String code : new String[] {"K1", null}) {
            WrongIdentifyedAddForm form = new WrongIdentifyedAddForm();
            form.setCurrentUserId(s1);
            form.setId("Y" + s1 + code);
            form.setContent("<p>1+1=?</p>");
            form.setKnowledgeCode(code);
            form.setTermId(term);
            form.setSubjectId(subject);
            form.setWrongName("识别" + code);
            assertEquals("success", wrongWork.addIdentifyedWrong(form));
        }
        // The null knowledge code is expected to be stored as an empty string; ordering by w.id
        // puts the K1 row first.
        assertEquals(Arrays.asList("K1", ""), jdbc.queryForList("select k.knowledge_code from bw_wrong_book w join bw_wrong_knowledge k"
                + " on k.wrong_id = w.id where w.creater_id = ? and w.object_type = 15 order by w.id", String.class, s1));
    }

    @Test
    void ownErrorTypesAreListedWithTheSystemOnesAndCounted() throws Exception {
        // A type added by the student is expected back with fromType 1 and the student as creator;
        // the seeded system type has fromType 0.
        postAs(s1, "/work-wrong/add-update-error-type", "{\"name\":\"粗心\",\"termId\":" + term + ",\"subjectId\":" + subject + "}");
        getAs(s1, "/work-wrong/list-error-type?userId=" + s1 + "&termId=" + term + "&subjectId=" + subject)
                .andExpect(jsonPath("$[?(@.fromType == 0)].name").value(hasItem("计算错误")))
                .andExpect(jsonPath("$[?(@.fromType == 1)].name").value(contains("粗心")))
                .andExpect(jsonPath("$[?(@.fromType == 1)].createrId").value(contains(s1)));
        // without a subject: every subject, the signed-in student's wrongs
        postAs(s1, "/work-wrong/analyze/error-type-distribution", "{}")
                .andExpect(jsonPath("$[?(@.errorType == '尚未分类')].errorNum").value(contains(1)))
                .andExpect(jsonPath("$[?(@.errorType == '计算错误')].errorNum").value(contains(1)));
    }

    @Test
    void filingTwiceAndNamingWithoutAQuestionAreRefused() throws Exception {
        // The first filing of q1 succeeds; the identical second request must be refused with 400
        // and the duplicate message.
        getAs(s1, "/work-wrong/add-filing?questionIds=" + q1 + "&userId=" + s1).andExpect(jsonPath("$[0].questionId").value(q1));
        mvc.perform(get("/work-wrong/add-filing?questionIds=" + q1 + "&userId=" + s1).header("X-User-Id", s1))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("该题已经归档，请勿重复提交"));
        // q1 resolves to its kA node name; without questionId the same endpoint answers 400 with
        // the required-id message.
        getAs(s1, "/work-wrong/get-navigationCodeName?questionId=" + q1).andExpect(jsonPath("$[0]").value("知识点A"));
        mvc.perform(get("/work-wrong/get-navigationCodeName").header("X-User-Id", s1))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("题id不能为空"));
    }

    // ------------------------------------------------------------------ WrongBookAnalyzeController

    @Test
    void classKnowledgeLossAndAbilityLossNeedsAClassOrStudent() throws Exception {
        // kA: 2 of 3 submitted answers lost points, kB: 1 of 2
        postAs(teacher, "/work-wrong/analyze/knowledge-losing", "{\"classId\":" + cls + ",\"subjectId\":" + subject + "}")
                .andExpect(jsonPath("$[?(@.knowledgeCode == '" + kA + "')].scopeAverage").value(contains("66.67")))
                .andExpect(jsonPath("$[?(@.knowledgeCode == '" + kB + "')].scopeAverage").value(contains("50.00")));
        // The request has a subject but neither a class nor a student, so it is answered with 400
        // and 没有相关信息.
        mvc.perform(post("/work-wrong/analyze/ability-losing").header("X-User-Id", teacher).contentType(MediaType.APPLICATION_JSON)
                .content("{\"subjectId\":" + subject + "}"))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("没有相关信息"));
    }

    @Test
    void methodLossIsNotAnsweredForDifficultyLoss() throws Exception {
        // q3's id is reused as the id of a 'diff' label with int_extend 3. The label is related
        // only to q1, so the difficulty breakdown has a 中等 entry.
        jdbc.update("insert into cq_label(id,code,name,type,int_extend) values (?,?,'中等','diff',3)", q3, "D" + q3);
        jdbc.update("insert into cq_label_relate(question_id,label_code,type_code) values (?,?,'diff')", q1, "D" + q3);
        String form = "{\"classId\":" + cls + ",\"schoolId\":" + school + ",\"subjectId\":" + subject + "}";
        // The same form gives an empty method-loss list while the difficulty loss is filled.
        postAs(teacher, "/work-wrong/analyze/method-losing", form).andExpect(jsonPath("$", hasSize(0)));
        postAs(teacher, "/work-wrong/analyze/diffCode-losing", form).andExpect(jsonPath("$[0].diffName").value("中等"));
    }

    // ------------------------------------------------------------------ WrongWorkController

    @Test
    void classKnowledgeLevelsAndStudentPracticeOfHisWrongs() throws Exception {
        // s1 loses 70 % on average (50, 90), s2 30 %
        postAs(teacher, "/work-wrong/class-knowledge-losing", "{\"classId\":" + cls + ",\"knowledgeCode\":\"" + kA + "," + kB + "\"}")
                .andExpect(jsonPath("$[0].levelKey").value("2")).andExpect(jsonPath("$[0].userIdList").value(contains(s2)))
                .andExpect(jsonPath("$[1].levelKey").value("3")).andExpect(jsonPath("$[1].userIdList").value(contains(s1)));
        // kA comes first with 2 wrongs (w1 and w3).
        postAs(teacher, "/work-wrong/class-knowledge-count", "{\"classId\":" + cls + "}")
                .andExpect(jsonPath("$[0].knowledgeCode").value(kA)).andExpect(jsonPath("$[0].count").value(2));

        // a self-built wrong has no question and is left out
        jdbc.update("insert into bw_wrong_book(id,create_time,creater_id,class_id,term_id,subject_id,object_type) values (?,now(),?,?,?,?,15)",
                q3, s1, cls, term, subject);
        // Built from s1's wrongs that have a question: w1 and w2, even though w2 has delete_tag
        // true. The self-built row just inserted has no question_id, so questionNumber is 2 and
        // the exercise links q1 and q2.
        String made = postAs(s1, "/work-wrong/student/error-self-exercise", "{\"name\":\"再练\",\"subjectId\":" + subject + ",\"termId\":" + term + "}")
                .andExpect(jsonPath("$.workType").value(16)).andExpect(jsonPath("$.questionNumber").value(2))
                .andExpect(jsonPath("$.createrId").value(s1)).andReturn().getResponse().getContentAsString();
        long exerciseId = Long.parseLong(made.replaceAll("^\\{\"id\":(\\d+),.*$", "$1"));
        assertEquals(Arrays.asList(q1, q2), jdbc.queryForList("select question_id from be_question_relate where exercise_id = ? order by question_id",
                Long.class, exerciseId));

        // The code kA plus "X" matches no knowledge node or question, so no similar questions can
        // be found and a 400 is expected.
        mvc.perform(post("/work-wrong/student/similar-exercise").header("X-User-Id", s1).contentType(MediaType.APPLICATION_JSON)
                .content("{\"userId\":" + s1 + ",\"knowledgeCode\":\"" + kA + "X\",\"liftOneType\":1,\"number\":3}"))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("没有符合要求的题目，请更换筛选条件吧"));
    }

    // ------------------------------------------------------------------ WrongBookTeacherController

    @Test
    void teacherSummaryGroupsByQuestionAndCountsPerKnowledge() throws Exception {
        // Grouped by question: q1 has two wrongs (w1 from s1, w3 from s2) and q2 has one, giving
        // two rows.
        getAs(teacher, "/work-wrong/teacher/errors-wrong-teacher?currentPage=1&pageSize=10&classId=" + cls)
                .andExpect(jsonPath("$.totalCount").value(2))
                .andExpect(jsonPath("$.list[?(@.questionId == " + q1 + ")].countSum").value(contains(2)))
                .andExpect(jsonPath("$.list[?(@.questionId == " + q2 + ")].countSum").value(contains(1)));
        // Both listed codes are expected to report a count of 1.
        getAs(teacher, "/work-wrong/teacher/knowledgeCodes-error-count?classId=" + cls + "&knowledgeCodes=" + kA + "," + kB)
                .andExpect(jsonPath("$[0].count").value(1)).andExpect(jsonPath("$[1].count").value(1));
    }

    // ------------------------------------------------------------------ WrongPrintController

    @Test
    void printingTheSameTwiceCountsTwoPrintsOfOneRecord() throws Exception {
        String body = "{\"studentId\":" + s1 + ",\"subjectId\":" + subject + ",\"type\":1,\"pdfPath\":\"print/" + s1 + ".pdf\",\"wrongIdList\":["
                + w1 + "," + w2 + "]}";
        // The first upsert creates a record with printCount 1; wrongCount is the size of
        // wrongIdList.
        String first = postAs(s1, "/work-wrong/print/upsert", body).andExpect(jsonPath("$.printCount").value(1))
                .andExpect(jsonPath("$.wrongCount").value(2)).andReturn().getResponse().getContentAsString();
        long id = Long.parseLong(first.replaceAll("^\\{\"id\":(\\d+),.*$", "$1"));
        // The same student, subject, type and path map to the same record, and printCount becomes
        // 2 instead of a second row being added.
        postAs(s1, "/work-wrong/print/upsert", body).andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.printCount").value(2));
        // The weekly stat counts one PDF record (not two prints) with its 2 wrongs, and names the
        // knowledge of both w1 and w2.
        getAs(s1, "/work-wrong/print/student-week-stat?studentId=" + s1)
                .andExpect(jsonPath("$.totalStat[0].pdfCount").value(1)).andExpect(jsonPath("$.totalStat[0].wrongCount").value(2))
                .andExpect(jsonPath("$.subjectStat[0].knowledgeNames").value(contains("知识点A", "知识点B")));
        getAs(s1, "/work-wrong/print/list?studentId=" + s1).andExpect(jsonPath("$[0].subjectName").value("数学"));
    }

    // ------------------------------------------------------------------ export, entry for the marking of exercises

    @Test
    @SuppressWarnings("unchecked")
    void wrongBookExportIsAWordFileWithTheQuestions() throws Exception {
        WrongBizListForm form = new WrongBizListForm();
        form.setUserId(s1);
        form.setSubjectId(subject);
        // The second argument is passed as null; the result is a map holding the exported wrong
        // ids and the file-store path of the .docx.
        Map<String, Object> data = (Map<String, Object>) exportService.downloadStudentWrongs(form, null);
        // Both of s1's wrongs in the subject are exported, w1 before w2.
        assertEquals(Arrays.asList(w1, w2), data.get("wrongIds"));
        WordprocessingMLPackage doc = WordprocessingMLPackage.load(new ByteArrayInputStream(FileStore.read((String) data.get("urlDocx"))));
        String xml = XmlUtils.marshaltoString(doc.getMainDocumentPart().getJaxbElement());
        // The Word XML must hold the title and q1's stem, numbered with "1、" and without its <p>
        // markup; the XML is shown if the assertion fails.
        assertTrue(xml.contains("错题本") && xml.contains("1、已知 x+1=3，求 x。"), xml);
    }

    @Test
    void captureReportListsTheWrongQuestionsItReceives() throws Exception {
        StandardWrongDto wrong = new StandardWrongDto();
        wrong.setQuestion(new QuestionCommonDetailDto());
        wrong.getQuestion().setStem(new FileDto());
        wrong.getQuestion().getStem().setContent("<p>题" + q1 + "</p>");
        StandardWrongBookDto book = new StandardWrongBookDto();
        book.setWrongList(Arrays.asList(wrong));
        // The time of sending; hasReport ignores reports last modified more than a second before
        // it.
        long sent = System.currentTimeMillis();
        // The book is wrapped in a MessageDto and sent to the topic as Gson JSON. The consumer
        // reads from the earliest offset, as set in @SpringBootTest, so a message sent before it
        // is assigned is still read.
        kafka.send("capture-report-down", new Gson().toJson(new MessageDto<>(q1, "capture-report-down", 0L, "work", book)));
        File reports = FileStore.root().resolve("wrongbook/capture").toFile();
        // Polls every 200 ms, up to 150 times (about 30 s), until a report holding the numbered
        // stem text appears.
        for (int i = 0; i < 150 && !hasReport(reports, sent, "1、题" + q1); i++) {
            Thread.sleep(200);
        }
        assertTrue(hasReport(reports, sent, "1、题" + q1));
    }

    @Test
    void errorTypesAreWrittenIntoAWordParagraphWithTheCurrentOneTicked() throws Exception {
        WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
        ObjectFactory factory = Context.getWmlObjectFactory();
        P p = factory.createP();
        pkg.getMainDocumentPart().getContent().add(p);
        // The current type is passed with surrounding spaces and must still match 审题错误, so exactly
        // one of the three is ticked.
        ErrorTypeDocx4jUtil.addAllErrorType(new String[] {"计算错误", "审题错误", "粗心"}, p, pkg, factory, " 审题错误 ");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Saving and loading again checks the package as written, not the objects in memory.
        pkg.save(out);
        String xml = XmlUtils.marshaltoString(WordprocessingMLPackage.load(new ByteArrayInputStream(out.toByteArray()))
                .getMainDocumentPart().getJaxbElement());
        // split with limit -1 keeps trailing empty parts, so parts minus 1 is the number of
        // occurrences: two plain boxes for the two types that are not current.
        assertEquals(2, xml.split("□", -1).length - 1);
        // One symbol run with w:char F052 appears, for the current type only.
        assertEquals(1, xml.split("w:char=\"F052\"", -1).length - 1);
        assertTrue(xml.indexOf("计算错误") < xml.indexOf("审题错误") && xml.indexOf("审题错误") < xml.indexOf("粗心"));
    }

    @Test
    void markedExerciseGivesWrongEntriesForWrongAndHalfRightAnswersOnly() {
        // The work's name, 作业二, is expected to become the name of every wrong entry built below.
        jdbc.update("insert into bw_work(id,create_time,name,type,module_type) values (?,now(),'作业二',1,2)", work);
        MatchingExercisesBizCommitForm form = new MatchingExercisesBizCommitForm();
        form.setWorkId(work);
        ExerciseDto exerciseDto = new ExerciseDto();
        exerciseDto.setId(exercise);
        exerciseDto.setNavigationCode(kA);
        MatchingeResultAddForm result = new MatchingeResultAddForm();
        result.setClassId(cls);
        result.setTermId(term);
        result.setSubjectId(subject);
        // Answers (question, correct flag, gain): q1 (2, 1), q2 (1, 5), q3 (3, 4); each question
        // is worth 5.
        List<AnswerAddForm> answers = Arrays.asList(answer(q1, 2, 1), answer(q2, 1, 5), answer(q3, 3, 4));
        List<QuestionRelateDto> relates = Arrays.asList(relate(q1), relate(q2), relate(q3));

        // Only the q1 and q3 answers give entries, in answer order. scopeRate is the share of
        // points lost: (5 − 1) / 5 = 80.0 for q1 and (5 − 4) / 5 = 20.0 for q3.
        List<WrongBookAddForm> wrongs = addFormsService.getWrongBookAddForms(form, exerciseDto, answers, result, relates);
        assertEquals(2, wrongs.size());
        assertEquals(q1, wrongs.get(0).getQuestionId());
        assertEquals("80.0", wrongs.get(0).getScopeRate());
        assertEquals("作业二", wrongs.get(0).getName());
        assertEquals("radio", wrongs.get(0).getBaseType());
        assertEquals(q3, wrongs.get(1).getQuestionId());
        assertEquals("20.0", wrongs.get(1).getScopeRate());
    }

    /**
     * Every answer built here is by s1 in the seeded work and release; only the question, correct
     * flag and gain vary.
     */
    private AnswerAddForm answer(long questionId, int correct, double gain) {
        AnswerAddForm a = new AnswerAddForm();
        a.setCreaterId(s1);
        a.setWorkId(work);
        a.setReleaseId(release);
        a.setQuestionId(questionId);
        a.setCorrect(correct);
        a.setGainScore(gain);
        return a;
    }

    /**
     * The score of 5 is the full mark the scope rates above are measured against.
     */
    private QuestionRelateDto relate(long questionId) {
        QuestionRelateDto r = new QuestionRelateDto();
        r.setQuestionId(questionId);
        r.setQuestionType(1);
        r.setScore(5);
        return r;
    }

    private static boolean hasReport(File dir, long since, String text) {
        // listFiles returns null when the directory does not exist yet; that case is treated as no
        // files.
        File[] files = dir.listFiles((d, n) -> n.startsWith("report_") && new File(d, n).lastModified() >= since - 1000);
        for (File file : files == null ? new File[0] : files) {
            try {
                if (XmlUtils.marshaltoString(WordprocessingMLPackage.load(file).getMainDocumentPart().getJaxbElement()).contains(text)) {
                    return true;
                }
            } catch (Exception e) {
                // still being written
            }
        }
        return false;
    }

    /**
     * X-User-Id names the signed-in user. The 200 check is built in, so refused requests cannot go
     * through this helper.
     */
    private ResultActions getAs(long user, String url) throws Exception {
        return mvc.perform(get(url).header("X-User-Id", user)).andExpect(status().isOk());
    }

    /**
     * Sends the JSON body as the signed-in user and asserts 200, like getAs.
     */
    private ResultActions postAs(long user, String url, String json) throws Exception {
        return mvc.perform(post(url).header("X-User-Id", user).contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isOk());
    }

    /**
     * Reads a single integer from the query, whether a count(*) or a flag column such as
     * delete_mark.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
