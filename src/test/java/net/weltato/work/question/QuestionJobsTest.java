/*
 * Checks the navigation, question, question content, paper and quick-exercise endpoints through
 * MockMvc, and the navigation service called directly. Before each test, seed inserts rows under a
 * fresh id base: school, term, subject, class, users, a node tree whose codes nest by prefix, and
 * two questions with types, options and difficulty labels. Tests send requests with call, which
 * sets X-User-Id, and check the JSON answers or the rows written. The exercise tests depend on the
 * order create, answer, then read. One test switches the bank type on the shared config bean and
 * restores it in finally.
 */
package net.weltato.work.question;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;
import com.weltato.fileserver.config.FileStore;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.business.exercise.service.NavigationServiceDubboImpl;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;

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

/**
 * Area questions and exercise: QuestionController, QuestionContentController, PaperController,
 * QuickExerciseController, NavigationController and NavigationServiceDubboImpl, on data inserted
 * here: a teacher and a student of a class; a navigation tree (editions RJ and BS, two books of
 * RJ, a chapter with a section of the first book, a knowledge point) in the resource centre
 * stand-in; two bank questions under the chapter and the section (radio q1 of difficulty 2 with
 * option A right, subjective q2 of difficulty 4).
 */
@SpringBootTest
@AutoConfigureMockMvc
class QuestionJobsTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private NavigationServiceDubboImpl navigationServiceDubbo;
    @Autowired
    private QuestionThirdpartyConfig questionThirdpartyConfig;

    /**
     * Ids and codes of the seeded rows, set again for each test by seed. The per-test ids b + 32
     * and b + 80 onward are free because seed leaves them unused.
     */
    private long b, school, term, subject, teacher, student, cls, rj, bs, book1, book2, chapter, q1, q2;
    private String rjCode, bsCode, book1Code, chapterCode, sectionCode, radio, subjective, diff2, diff4;

    @BeforeEach
    void seed() {
        // Same scheme as the micro-lecture tests: a fixed prefix plus the run's nanoTime remainder
        // times 1000, so each run has a block of a thousand ids.
        b = 9_105_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
        school = b + 1; term = b + 2; subject = b + 3; teacher = b + 4; student = b + 5; cls = b + 6;
        rj = b + 10; bs = b + 11; book1 = b + 12; book2 = b + 13; chapter = b + 14; q1 = b + 20; q2 = b + 21;
        // 1_679_616 is 36 to the fourth power, so the value has at most four base-36 digits. It is
        // padded with zeros to four and uppercased: 42 becomes "16", then "0016". The first two
        // characters serve as the term code and the last two as the subject code.
        String p = String.format("%4s", Long.toString((b / 1000) % 1_679_616L, 36)).replace(' ', '0').toUpperCase();
        // Each child code is its parent's code plus two digits, so a prefix search on rjCode or
        // book1Code reaches everything below it.
        rjCode = p + "RJ01"; bsCode = p + "BS01"; book1Code = rjCode + "01"; chapterCode = book1Code + "01"; sectionCode = chapterCode + "01";
        // Type and label codes carry the base, so they differ on each run.
        radio = "R" + b; subjective = "S" + b; diff2 = "D2_" + b; diff4 = "D4_" + b;

        jdbc.update("insert into uc_organization(id,name) values (?,'学校')", school);
        jdbc.update("insert into uc_term(id,name,code) values (?,'初中',?)", term, p.substring(0, 2));
        jdbc.update("insert into uc_subject(id,name,code) values (?,'数学',?)", subject, p.substring(2));
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'一班',?,?)", cls, school, term);
        jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,'老师',2,?,?),(?,?,'学生',1,?,?)",
                teacher, "u" + teacher, school, term, student, "u" + student, school, term);
        // Both the teacher and the student are members of cls.
        jdbc.update("insert into uc_class_user values (?,?),(?,?)", cls, teacher, cls, student);

        // The resource-centre term and subject rows reuse the same ids and codes as the
        // user-centre rows.
        jdbc.update("insert into stub_zhl_term(id,code,name) values (?,?,'初中')", term, p.substring(0, 2));
        jdbc.update("insert into stub_zhl_subject(id,term_id,code,name) values (?,?,?,'数学')", subject, term, p.substring(2));
        String node = "insert into stub_zhl_node(id,parent_id,tfcode,name,node_type,term_id,subject_id,order_number) values (?,?,?,?,?,?,?,?)";
        // Arguments are id, parent, code, name, node_type, term, subject and order. The two
        // editions have node_type 1 and order 1 and 2.
        jdbc.update(node, rj, 0, rjCode, "人教版", 1, term, subject, 1);
        jdbc.update(node, bs, 0, bsCode, "北师版", 1, term, subject, 2);
        jdbc.update(node, book1, rj, book1Code, "七年级上", 2, term, subject, 1);
        // book2 and the BS edition get no questions, which the navigation test relies on to leave
        // them out.
        jdbc.update(node, book2, rj, rjCode + "02", "七年级下", 2, term, subject, 2);
        jdbc.update(node, chapter, book1, chapterCode, "第一章", 3, term, subject, 1);
        jdbc.update(node, b + 15, chapter, sectionCode, "第一节", 3, term, subject, 1);
        // A separate tree rooted at parent 0 holds the knowledge node K + b, which queryByCodes
        // looks up.
        jdbc.update(node, b + 16, 0, "KR" + b, "知识", 4, term, subject, 1);
        jdbc.update(node, b + 17, b + 16, "K" + b, "有理数", 5, term, subject, 1);

        jdbc.update("insert into cq_type(id,code,name,base_type,term_id,subject_id) values (?,?,'单选题','radio',?,?),(?,?,'解答题','subjective',?,?)",
                b + 30, radio, term, subject, b + 31, subjective, term, subject);
        String question = "insert into cq_question(id,term_id,subject_id,title,type_code,base_type,score,navigation_code,thirdparty_type,create_time)"
                + " values (?,?,?,?,?,?,?,?,1,now())";
        // q1 sits under the chapter with score 5, and q2 under the section with score 3, so the
        // total score is 8.
        jdbc.update(question, q1, term, subject, "1+1", radio, "radio", 5, chapterCode);
        jdbc.update(question, q2, term, subject, "证明", subjective, "subjective", 3, sectionCode);
        // Option A is q1's only correct option.
        jdbc.update("insert into cq_option(id,question_id,option_val,correct_flag) values (?,?,'A',1),(?,?,'B',0)", b + 22, q1, b + 23, q1);
        // int_extend carries the difficulty numbers 2 and 4 of the two labels.
        jdbc.update("insert into cq_label(id,code,name,type,int_extend) values (?,?,'较易','diff',2),(?,?,'较难','diff',4)", b + 40, diff2, b + 41, diff4);
        jdbc.update("insert into cq_label_relate(id,question_id,label_code,type_code) values (?,?,?,'diff'),(?,?,?,'diff')",
                b + 42, q1, diff2, b + 43, q2, diff4);
    }

    @Test
    void navigationTreeShowsEditionsAndBooksThatHaveQuestions() throws Exception {
        // Only RJ is listed, with only book1, the book whose codes have questions below them.
        call(get("/navigation/editionAndBook").param("termId", "" + term).param("subjectId", "" + subject), teacher)
                .andExpect(jsonPath("$[*].tfcode", contains(rjCode)))
                .andExpect(jsonPath("$[0].books[*].tfcode", contains(book1Code)));
        // The chapter is listed with the section as its child.
        call(get("/navigation/bookContents").param("bookId", "" + book1), teacher)
                .andExpect(jsonPath("$[0].tfcode").value(chapterCode))
                .andExpect(jsonPath("$[0].children[0].tfcode").value(sectionCode));

        // The history is kept per user. The teacher reads back the code just saved, while the
        // student, who saved nothing, gets an empty body.
        call(post("/navigation/user-history-navigation").contentType(MediaType.APPLICATION_JSON)
                .content("{\"navigationCode\":\"" + sectionCode + "\"}"), teacher).andExpect(content().string("success"));
        call(get("/navigation/user-history-navigation"), teacher)
                .andExpect(jsonPath("$.navigationCode").value(sectionCode))
                .andExpect(jsonPath("$.currentUserId").value(teacher));
        call(get("/navigation/user-history-navigation"), student).andExpect(content().string(""));

        // Without an edition id the request fails with 400 and the matching message.
        call(get("/navigation/books"), teacher).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("版本id不能为空"));
    }

    @Test
    void navigationServiceOfferedToOtherSystems() {
        assertEquals("七年级上", navigationServiceDubbo.getBookInfo(book1Code).getName());
        // another bank: only the editions contrasted with it
        jdbc.update("insert into cqi_navigation_contrast(id,navigation_code,thirdparty_code,thirdparty_type) values (?,?,'m1',?)",
                b + 50, bsCode + "0101", ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
        // For the MOTK bank, only editions with a contrast row below their code are listed. The
        // row maps bsCode + "0101", so BS is the only result.
        List<String> editions = navigationServiceDubbo.getEdition(term, subject, ThirdpartTypeEnum.MOTK_QUESTION.getIntKey())
                .stream().map(NodeBaseDto::getTfcode).collect(Collectors.toList());
        assertEquals(List.of(bsCode), editions);
        // queryByCodes returns an untyped list, hence the cast to NodeBaseDto.
        assertEquals("有理数", ((NodeBaseDto) navigationServiceDubbo.queryByCodes(new String[] {"K" + b}).get(0)).getName());
    }

    @Test
    void questionsOfANavigationNodeFromTheBank() throws Exception {
        // book1Code as a prefix takes in both the chapter's q1 and the section's q2, so totalLine
        // is 2. q1's right answer is its correct option, A.
        call(get("/question/query-page").param("navigationCode", book1Code).param("pageSize", "5"), teacher)
                .andExpect(jsonPath("$.totalLine").value(2))
                .andExpect(jsonPath("$.questions[*].id", contains(q1, q2)))
                .andExpect(jsonPath("$.questions[0].rightAnswer").value("A"))
                .andExpect(jsonPath("$.questions[0].typeName").value("单选题"));
        // Filtering by diff4 keeps only q2, the question labelled with it.
        call(get("/question/query-page").param("navigationCode", book1Code).param("diffCode", diff4), teacher)
                .andExpect(jsonPath("$.questions[*].id", contains(q2)));
        // info keeps the order of the ids asked for, q2 before q1, so q1's label diff2 is read at
        // index 1.
        call(get("/question/info").param("questionIds", q2 + "," + q1), teacher)
                .andExpect(jsonPath("$[*].id", contains(q2, q1)))
                .andExpect(jsonPath("$[1].labelList[0].code").value(diff2));

        // the own bank's type of a personal question is added to the bank's types
        jdbc.update("insert into cq_type(id,code,name,base_type) values (?,?,'作文','subjective')", b + 32, "Z" + b);
        // The personal question uses the new type Z, which is then expected after the bank's two
        // types.
        jdbc.update("insert into pq_question(id,creater_id,term_id,subject_id,type_code,base_type) values (?,?,?,?,?,'subjective')",
                b + 33, teacher, term, subject, "Z" + b);
        call(get("/question/person-merge-type").param("termId", "" + term).param("subjectId", "" + subject), teacher)
                .andExpect(jsonPath("$[*].code", contains(radio, subjective, "Z" + b)));
    }

    @Test
    void questionContentFilesAreWrappedAsHtmlDocuments() throws Exception {
        String path = "question/" + b + "/stem.html";
        // FileStore.resolve gives the file behind the relative path that cq_file stores. The
        // fragment is written there before the endpoint runs.
        Path file = FileStore.resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, "<p>1+1=?</p>".getBytes(StandardCharsets.UTF_8));
        jdbc.update("insert into cq_file(id,name,suffix,path) values (?,'stem','html',?)", b + 60, path);
        jdbc.update("insert into cq_file_relate(id,question_id,file_id,type_code) values (?,?,?,'stem')", b + 61, q1, b + 60);

        // html-update-all rewrites the stem file in place. The assert passes the html as its
        // message, so a failure shows what was written.
        call(get("/question-content/html-update-all"), teacher).andExpect(content().string("success"));
        String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(html.startsWith("<html>") && html.contains("<body><p>1+1=?</p></body>"), html);
    }

    @Test
    void papersByNavigationAndTheirUseNumber() throws Exception {
        String paper = "insert into cp_paper(id,name,navigation_code,term_id,subject_id,use_number,creater_id) values (?,?,?,?,?,?,?)";
        jdbc.update(paper, b + 70, "卷一", chapterCode, term, subject, 3, teacher);
        jdbc.update(paper, b + 71, "卷二", rjCode + "0201", term, subject, 5, teacher);
        jdbc.update(paper, b + 72, "卷三", bsCode + "0101", term, subject, 9, teacher);
        // The query by rjCode finds the papers under book1's chapter and book2, but not the BS
        // paper. They are expected in the order b + 71 (use number 5), then b + 70 (use number 3).
        call(get("/paper/query").param("navigationCode", rjCode), teacher)
                .andExpect(jsonPath("$[*].id", contains(b + 71, b + 70)));
        // use-number raises the paper's count by one, from 3 to 4, both in the answer and in the
        // row.
        call(post("/paper/use-number").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + (b + 70) + "}"), teacher)
                .andExpect(content().string("4"));
        assertEquals(4, jdbc.queryForObject("select use_number from cp_paper where id = ?", Integer.class, b + 70));
    }

    @Test
    void quickExerciseIsCreatedAnsweredAndCounted() throws Exception {
        // The exercise is created from the chapter with diff 3 and takes q1 and q2. avgDifficulty
        // "3.0" is the mean of their label difficulties, (2 + 4) / 2.
        String created = call(post("/exercise/createNextExericse").contentType(MediaType.APPLICATION_JSON)
                .content("{\"userId\":" + student + ",\"termId\":" + term + ",\"subjectId\":" + subject + ",\"navigationCode\":\""
                        + chapterCode + "\",\"diff\":3,\"name\":\"练习\"}"), student)
                .andExpect(jsonPath("$.questionList[*].id", contains(q1, q2)))
                .andExpect(jsonPath("$.avgDifficulty").value("3.0"))
                .andReturn().getResponse().getContentAsString();
        // JsonPath.read may return an Integer or a Long depending on the value, so the result goes
        // through Number.
        long exercise = ((Number) JsonPath.read(created, "$.id")).longValue();

        // answers marks A for q1, its correct option, and "x" for q2.
        call(post("/exercise/sub-answer").contentType(MediaType.APPLICATION_JSON).content(answers(exercise)), student)
                .andExpect(content().string("true"));

        // q1 earns its full score of 5, and the subjective q2 has correct 0.
        call(get("/exercise/answers").param("exerciseId", "" + exercise).param("userId", "" + student), student)
                .andExpect(jsonPath("$[?(@.questionId == " + q1 + ")].gainScore", contains(5.0)))
                .andExpect(jsonPath("$[?(@.questionId == " + q2 + ")].correct", contains(0)));
        // the objective rate leaves the unmarked subjective answer out
        call(get("/exercise/answers-info").param("exerciseId", "" + exercise).param("userId", "" + student), student)
                .andExpect(jsonPath("$.objectCorrectRate").value(100));
        // the wrong answer goes to the wrong book with the question's difficulty
        assertEquals(List.of(diff4), jdbc.queryForList("select diff_code from bw_wrong_book where object_id = ? and creater_id = ? and delete_mark = 0",
                String.class, exercise, student));
        // One exercise of two questions with one right answer gives an accuracy of 0.5. With no
        // other student, the ranking is 1.
        call(get("/exercise/userStatis").param("userId", "" + student).param("classId", "" + cls), student)
                .andExpect(jsonPath("$.exerciseNumber").value(1))
                .andExpect(jsonPath("$.currentQuestionNumber").value(2))
                .andExpect(jsonPath("$.accuracy").value(0.5))
                .andExpect(jsonPath("$.ranking").value(1));
        // book1 contains both questions, so its mastery matches the 1-of-2 accuracy.
        call(get("/exercise/bookContents").param("userId", "" + student).param("bookId", "" + book1), student)
                .andExpect(jsonPath("$[0].masteryDegree").value(0.5));
        // quick exercises are works of type 1, which the subject statistics count
        call(get("/exercise/statisticsSubject").param("userId", "" + student).param("termId", "" + term), student)
                .andExpect(jsonPath("$.list[0].questionTotalNumber").value(2))
                .andExpect(jsonPath("$.list[0].accuracy").value(0.5));
    }

    @Test
    void multiSelectAnsweredWithExactlyTheRightOptionsEarnsTheFullScore() throws Exception {
        long exercise = multiSelectExercise();
        // Replacing "A" turns only q1's answer into AB, because q2's answer is "x". Both of q1's
        // right options are given, so q1 is correct (1) with the full 5 points.
        call(post("/exercise/sub-answer").contentType(MediaType.APPLICATION_JSON).content(answers(exercise).replace("\"A\"", "\"AB\"")), student)
                .andExpect(content().string("true"));
        call(get("/exercise/answers").param("exerciseId", "" + exercise).param("userId", "" + student), student)
                .andExpect(jsonPath("$[?(@.questionId == " + q1 + ")].correct", contains(1)))
                .andExpect(jsonPath("$[?(@.questionId == " + q1 + ")].gainScore", contains(5.0)));
    }

    @Test
    void multiSelectAnsweredWithSomeOfTheRightOptionsIsHalfRightAndNotCounted() throws Exception {
        long exercise = multiSelectExercise();
        // The answer A is one of the two right options, so q1 is expected with correct 3. The
        // result row counts 0 correct answers.
        call(post("/exercise/sub-answer").contentType(MediaType.APPLICATION_JSON).content(answers(exercise)), student)
                .andExpect(content().string("true"));
        call(get("/exercise/answers").param("exerciseId", "" + exercise).param("userId", "" + student), student)
                .andExpect(jsonPath("$[?(@.questionId == " + q1 + ")].correct", contains(3)));
        assertEquals(0, jdbc.queryForObject("select correct_number from be_result where exercise_id = ?", Integer.class, exercise));
    }

    /** q1 made a multi-select whose options A and B are both right, in a new exercise of q1 and q2 */
    private long multiSelectExercise() throws Exception {
        // Adds a multiple type under b + 32, switches q1 to it, and sets every q1 option to
        // correct. The exercise is then created the same way as in the quick-exercise test.
        jdbc.update("insert into cq_type(id,code,name,base_type,term_id,subject_id) values (?,?,'多选题','multiple',?,?)", b + 32, "M" + b, term, subject);
        jdbc.update("update cq_question set type_code = ?, base_type = 'multiple' where id = ?", "M" + b, q1);
        jdbc.update("update cq_option set correct_flag = 1 where question_id = ?", q1);
        String created = call(post("/exercise/createNextExericse").contentType(MediaType.APPLICATION_JSON)
                .content("{\"userId\":" + student + ",\"termId\":" + term + ",\"subjectId\":" + subject + ",\"navigationCode\":\""
                        + chapterCode + "\",\"diff\":3,\"name\":\"练习\"}"), student)
                .andExpect(jsonPath("$.questionList[*].id", contains(q1, q2)))
                .andReturn().getResponse().getContentAsString();
        return ((Number) JsonPath.read(created, "$.id")).longValue();
    }

    @Test
    void anExerciseOfAQuestionWithSubQuestionsListsTheSubQuestionsUnderItOnly() throws Exception {
        // Makes q1 a child of a new compound question. The relate rows give the parent a
        // parent_question_id of 0 and q1 the parent's id, so the answer info nests q1 under the
        // parent.
        long work = b + 80, exercise = b + 81, parent = b + 84;
        jdbc.update("insert into cq_question(id,term_id,subject_id,title,base_type,score,thirdparty_type) values (?,?,?,'阅读','compound',5,1)",
                parent, term, subject);
        jdbc.update("update cq_question set parent_id = ? where id = ?", parent, q1);
        jdbc.update("insert into bw_work(id,name,type,creater_id) values (?,'练习',1,?)", work, student);
        jdbc.update("insert into be_exercise(id,work_id,work_type,creater_id,term_id,subject_id,thirdparty_type) values (?,?,1,?,?,?,1)",
                exercise, work, student, term, subject);
        jdbc.update("insert into be_question_relate(id,exercise_id,work_id,question_id,parent_question_id,question_type,order_number) values (?,?,?,?,0,1,1),(?,?,?,?,?,1,1)",
                b + 82, exercise, work, parent, b + 83, exercise, work, q1, parent);
        call(get("/exercise/student-answers-info").param("exerciseId", "" + exercise).param("userId", "" + student), student)
                .andExpect(jsonPath("$.questionList[*].id", contains(parent)))
                .andExpect(jsonPath("$.questionList[0].children[*].id", contains(q1)));
    }

    @Test
    void evaluationOfAThirdpartyExerciseTakesTheQuestionsFullScores() throws Exception {
        // The exercise row has thirdparty_type 2, and its contrast row maps it to the id E + b.
        long work = b + 80, exercise = b + 81;
        jdbc.update("insert into bw_work(id,name,type,creater_id) values (?,'练习',1,?)", work, student);
        jdbc.update("insert into be_exercise(id,work_id,work_type,creater_id,term_id,subject_id,thirdparty_type) values (?,?,1,?,?,?,2)",
                exercise, work, student, term, subject);
        // Both questions are related to the exercise with question_type 2, in order q1 then q2.
        jdbc.update("insert into be_question_relate(id,exercise_id,work_id,question_id,question_type,order_number) values (?,?,?,?,2,1),(?,?,?,?,2,2)",
                b + 82, exercise, work, q1, b + 83, exercise, work, q2);
        jdbc.update("insert into cqi_exercise_contrast(exercise_id,thirdparty_type,thirdparty_id) values (?,2,?)", exercise, "E" + b);
        call(post("/exercise/sub-answer").contentType(MediaType.APPLICATION_JSON).content(answers(exercise)), student)
                .andExpect(content().string("true"));
        // 5 of 8 points: q1 (5) right, q2 (3) not yet marked
        call(get("/exercise/evaluate").param("exerciseId", "" + exercise).param("studentId", "" + student), student)
                .andExpect(jsonPath("$.accuracy").value(62.5));
    }

    @Test
    void quickExerciseFromAThirdpartyBankIsCreatedAnsweredAndEvaluated() throws Exception {
        // Maps the chapter code to the other bank's code M + b, and adds that bank's copies of the
        // questions: m1 (difficulty 2, score 5) and m2 (difficulty 4, score 3). q1 and q2 are then
        // contrasted with them.
        jdbc.update("insert into cqi_navigation_contrast(navigation_code,thirdparty_code,thirdparty_type) values (?,?,2)", chapterCode, "M" + b);
        jdbc.update("insert into stub_thirdparty_question(bank_type,id,code,diff,score) values (2,?,?,2,5),(2,?,?,4,3)",
                "m1" + b, "M" + b + "01", "m2" + b, "M" + b);
        jdbc.update("insert into cqi_question_contrast(question_id,thirdparty_id,thirdparty_type) values (?,?,2),(?,?,2)", q1, "m1" + b, q2, "m2" + b);
        // The config bean is shared by every test in the context, so it is switched to bank 2 only
        // inside try and set back to 1 in finally.
        questionThirdpartyConfig.questionThirdpartyType = 2;
        try {
            String created = call(post("/exercise/createNextExericse").contentType(MediaType.APPLICATION_JSON).content("{\"userId\":"
                    + student + ",\"navigationCode\":\"" + chapterCode + "\",\"diff\":3,\"number\":2,\"name\":\"练习\"}"), student)
                    .andExpect(jsonPath("$.questionList[*].id", contains(q1, q2)))
                    .andReturn().getResponse().getContentAsString();
            long exercise = ((Number) JsonPath.read(created, "$.id")).longValue();
            // The exercise's contrast id must equal the exam id recorded for m1, which ties the
            // new exercise to the exam that holds m1.
            assertEquals(jdbc.queryForObject("select exam_id from stub_thirdparty_exam_question where question_id = ?", String.class, "m1" + b),
                    jdbc.queryForObject("select thirdparty_id from cqi_exercise_contrast where exercise_id = ?", String.class, exercise));
            call(post("/exercise/sub-answer").contentType(MediaType.APPLICATION_JSON).content(answers(exercise)), student)
                    .andExpect(content().string("true"));
            // As with the hand-built exercise, q1's 5 of the 8 points give 62.5.
            call(get("/exercise/evaluate").param("exerciseId", "" + exercise).param("studentId", "" + student), student)
                    .andExpect(jsonPath("$.accuracy").value(62.5));
        } finally {
            questionThirdpartyConfig.questionThirdpartyType = 1;
        }
    }

    @Test
    void quickExerciseRefusesWrongParameters() throws Exception {
        // Each bad parameter is refused with 400 and its own message. They are a term id of 0, an
        // exercise id with no row, a missing classId, an unknown navigation code and a missing
        // studentId.
        call(get("/exercise/termSubjects").param("termId", "0"), student).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("学段id不能小于1"));
        call(get("/exercise/exerciseById").param("exerciseId", "" + (b + 99)), student).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("不存在对应的练习"));
        call(get("/exercise/userStatis").param("userId", "" + student), student).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("classId不能小于1"));
        call(get("/exercise/navigation-diff").param("navigationCode", "none" + b), student).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("找不到对应的导航"));
        call(get("/exercise/evaluate").param("exerciseId", "" + (b + 99)), student).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("学生id不能为空"));
    }

    private String answers(long exercise) {
        // q1 is answered A and q2 "x", with used times 10 and 20 that add up to the total of 30.
        return "{\"exerciseId\":" + exercise + ",\"classId\":" + cls + ",\"totalUsedTime\":30,\"answerList\":[{\"exerciseId\":" + exercise
                + ",\"questionId\":" + q1 + ",\"answer\":\"A\",\"createrId\":" + student + ",\"usedTime\":10},{\"exerciseId\":" + exercise
                + ",\"questionId\":" + q2 + ",\"answer\":\"x\",\"createrId\":" + student + ",\"usedTime\":20}]}";
    }

    private ResultActions call(MockHttpServletRequestBuilder request, long user) throws Exception {
        // Every request carries the acting user in the X-User-Id header; content type and body are
        // set by the caller.
        return mvc.perform(request.header("X-User-Id", user));
    }
}
