/*
 * Runs the exam report, analysis, import and download endpoints of a Spring Boot application end
 * to end, through MockMvc, against rows written straight into the database with JdbcTemplate. The
 * per-class lifecycle lets the non-static seed method run once and fill the instance's id fields,
 * which every test then reads. All tests share the seeded rows, and several add rows of their own
 * (exams, transcripts, student reports, step sizes, imported scores). Each request goes out with
 * the teacher's id in the X-User-Id header. Each test checks JSON paths, rows read back with SQL,
 * or cells of a returned workbook parsed with Apache POI.
 */
package net.weltato.work.report;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Exam reports, score analysis and their downloads, on data inserted here. High school: schools A
 * (classes 1 and 2) and B (class 3) in one district; this exam and the last one, each with wen
 * students s1 (class 1: 120+110+80 = 310, last 270) and s4 (school B: 105+95+60 = 260, last 230)
 * and li students s2 (class 2: 100+130+90 = 320, last 310) and s3 (class 1: 90+70+50 = 210, last
 * 180); lines 一本 300/250, 二本 250/200, 专科 200/150 (wen/li). Middle school: school C, classes 4
 * (甲 270, 乙 195) and 5 (丙 240, 丁 145), full score 300, grade lines by percentage.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ExamReportJobsTest {

    /**
     * Every HTTP call in the tests goes through this mock servlet layer, so no server port is
     * opened.
     */
    @Autowired
    private MockMvc mvc;
    /**
     * Writes the fixture rows in seed and reads rows back where a response alone cannot prove what
     * was stored.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The per-run base of every id. The nanoTime part is scaled by 1000, so each run gets its own
     * block of a thousand ids (b+1 to b+999), and runs with different clock readings do not reuse
     * each other's rows.
     */
    private final long b = 8_108_000_000_000_000L + (System.nanoTime() % 1_000_000_000L) * 1000;
    /**
     * Ids are fixed offsets from b. Exam subjects take b+100 to b+115, score lines b+200 onward,
     * scores b+300 onward, knowledge rows b+71 to b+73 and transcripts b+90 and b+91. The middle
     * school students b+61 to b+64 exist only in score rows. b+999 is never inserted, so it serves
     * as an unknown id.
     */
    private final long schoolA = b + 1, schoolB = b + 2, schoolC = b + 3;
    private final long c1 = b + 11, c2 = b + 12, c3 = b + 13, c4 = b + 14, c5 = b + 15;
    private final long teacher = b + 20, s1 = b + 21, s2 = b + 22, s3 = b + 23, s4 = b + 24;
    private final long cur = b + 31, last = b + 32, mid = b + 33, up = b + 34;
    private final long pack = b + 41, work = b + 42, q1 = b + 51, q2 = b + 52, q3 = b + 53;
    /**
     * Suffixing names and the area code with b lets lookups by name or area find only this run's
     * rows.
     */
    private final String area = "A" + b, nameA = "一中" + b, curName = "本次" + b, lastName = "上次" + b;

    @BeforeAll
    void seed() {
        // Each pair is {id, index}. The index picks the school name from the array below: 1 gives
        // nameA, 2 the 二中 name and 3 the 三中 name. Slot 0 is never picked.
        for (long[] o : new long[][] {{schoolA, 1}, {schoolB, 2}, {schoolC, 3}}) {
            jdbc.update("insert into uc_organization(id,name,province_name,city_name,area_code,area_name) values (?,?,?,?,?,?)",
                    o[0], new String[] {"", nameA, "二中" + b, "三中" + b}[(int) o[1]], "省" + b, "市" + b, area, "区" + b);
        }
        // High school classes get term 3 and middle school classes term 2, matching the term_id of
        // the exams inserted below.
        jdbc.update("insert into uc_class(id,name,organization_id,term_id) values (?,'高三1班',?,3),(?,'高三2班',?,3),(?,'高三1班',?,3),"
                + "(?,'初三1班',?,2),(?,'初三2班',?,2)", c1, schoolA, c2, schoolA, c3, schoolB, c4, schoolC, c5, schoolC);
        // Each row is {id, full name, role, school, class}. A class of 0L means no class
        // membership, which is what the teacher gets.
        Object[][] users = {{teacher, "王老师", 2, schoolA, 0L}, {s1, "张三", 1, schoolA, c1}, {s2, "李四", 1, schoolA, c2},
                {s3, "王五", 1, schoolA, c1}, {s4, "赵六", 1, schoolB, c3}};
        for (Object[] u : users) {
            // The login name is "u" plus the id, so it stays unique across runs.
            jdbc.update("insert into uc_user(id,user_name,full_name,role,organization_id,term_id) values (?,?,?,?,?,3)",
                    u[0], "u" + u[0], u[1], u[2], u[3]);
            // Only students get a uc_class_user link. The teacher's 0L class is skipped here.
            if ((long) u[4] > 0) {
                // Positional insert: the class id comes first, then the user id.
                jdbc.update("insert into uc_class_user values (?,?)", u[4], u[0]);
            }
        }
        // Subject ids are the array positions plus one, so 1 is 语文, 2 is 数学, 4 is 物理 and 7 is 政治,
        // as the exam subject rows use them.
        String[] subjects = {"语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理"};
        for (int i = 0; i < subjects.length; i++) {
            // Subject ids are not offset by b. MySQL's insert ignore makes a later run skip rows
            // that already exist instead of failing on the duplicate key.
            jdbc.update("insert ignore into uc_subject(id,name,code) values (?,?,?)", i + 1, subjects[i], "S" + (i + 1));
        }
        // The create times put cur after last, and the list tests depend on that order. mid is the
        // only term 2 exam and carries semester '上学期'. up is created at now() and is the target of
        // the score sheet import tests.
        jdbc.update("insert into pq_exam(id,create_time,exam_name,term_id,exam_type,subject_category_type,term_year,semester,creater_id) values "
                + "(?,'2024-03-01',?,3,1,1,'2024','1',?),(?,'2024-01-01',?,3,1,1,'2024','1',?),(?,'2024-04-01',?,2,1,2,'2024','上学期',?),"
                + "(?,now(),?,3,1,2,'2024','1',?)", cur, curName, teacher, last, lastName, teacher, mid, "初三" + b, teacher, up, "上传" + b, teacher);
        // exam subjects: this exam's wen Chinese (lowest id) carries the topic pack
        long[][] examSubjects = {{cur, 1, 1, 150}, {cur, 1, 2, 150}, {cur, 1, 7, 100}, {cur, 2, 1, 150}, {cur, 2, 2, 150}, {cur, 2, 4, 100},
                {last, 1, 1, 150}, {last, 1, 2, 150}, {last, 1, 7, 100}, {last, 2, 1, 150}, {last, 2, 2, 150}, {last, 2, 4, 100},
                {mid, 3, 1, 100}, {mid, 3, 2, 100}, {mid, 3, 3, 100}, {up, 1, 1, 100}};
        // Each row is {exam, category, subject, full score} and gets id b+100+i. Row 0 (cur, wen
        // Chinese) is the one given the topic pack, and row 15, id b+115, is up's only subject.
        for (int i = 0; i < examSubjects.length; i++) {
            long[] s = examSubjects[i];
            // The pass score is 60% of the full score: 150 gives 90 and 100 gives 60. Only mid's
            // subjects are term 2.
            jdbc.update("insert into pq_exam_subject(id,create_time,exam_id,subject_category,subject_id,term_id,topic_pack_id,score,pass_score) "
                    + "values (?,now(),?,?,?,?,?,?,?)", b + 100 + i, s[0], s[1], s[2], s[0] == mid ? 2 : 3, i == 0 ? pack : 0, s[3], s[3] * 0.6);
        }
        // One statement serves all three kinds of score line. Type 1 lines carry a fixed score,
        // and type 2 lines carry a percentage, sometimes with a score as well.
        String line = "insert into pq_exam_score_line(id,create_time,score_line_name,exam_id,type,subject_category,score,percentage,sort) "
                + "values (?,now(),?,?,?,?,?,?,?)";
        // Running id counter, starting at b+200. It advances once per inserted line, so cur's and
        // last's twelve lines take b+200 to b+211 and mid's seven take b+212 to b+218.
        int n = 200;
        for (long e : new long[] {cur, last}) {
            // Each row is {name, category, score, sort}. Category 1 is wen and 2 is li, and both
            // exams get the same six lines.
            Object[][] lines = {{"一本", 1, 300, 1}, {"二本", 1, 250, 2}, {"专科", 1, 200, 3}, {"一本", 2, 250, 1}, {"二本", 2, 200, 2}, {"专科", 2, 150, 3}};
            for (Object[] l : lines) {
                // Type 1 with percentage 0: these lines are judged only by their score.
                jdbc.update(line, b + n++, l[0], e, 1, l[1], l[2], 0, l[3]);
            }
        }
        // Each row is {name, percentage, score}. The first four are pure percentage lines (25, 50,
        // 75, 100). The last three also carry a score, for example 高分率 at 80% with 240 of the full
        // 300.
        Object[][] grades = {{"A+", 25, 0}, {"A及以上", 50, 0}, {"B+", 75, 0}, {"B", 100, 0}, {"高分率", 80, 240}, {"及格率", 60, 180}, {"低分率", 40, 150}};
        for (int i = 0; i < grades.length; i++) {
            // The argument order swaps the array order: grades[i][2] goes to the score column and
            // grades[i][1] to the percentage column.
            jdbc.update(line, b + n++, grades[i][0], mid, 2, 3, grades[i][2], grades[i][1], i + 1);
        }
        // Uses the counter's final value, b+219. up gets a single 50% line with score 0, and the
        // import test expects the import to set that score to 48.
        jdbc.update(line, b + n, "一本", up, 2, 1, 0, 50, 1);
        // scores: {exam, student, class, school, category, subject, score}
        long[][] scores = {
                {cur, s1, c1, schoolA, 1, 1, 120}, {cur, s1, c1, schoolA, 1, 2, 110}, {cur, s1, c1, schoolA, 1, 7, 80},
                {cur, s2, c2, schoolA, 2, 1, 100}, {cur, s2, c2, schoolA, 2, 2, 130}, {cur, s2, c2, schoolA, 2, 4, 90},
                {cur, s3, c1, schoolA, 2, 1, 90}, {cur, s3, c1, schoolA, 2, 2, 70}, {cur, s3, c1, schoolA, 2, 4, 50},
                {cur, s4, c3, schoolB, 1, 1, 105}, {cur, s4, c3, schoolB, 1, 2, 95}, {cur, s4, c3, schoolB, 1, 7, 60},
                {last, s1, c1, schoolA, 1, 1, 100}, {last, s1, c1, schoolA, 1, 2, 100}, {last, s1, c1, schoolA, 1, 7, 70},
                {last, s2, c2, schoolA, 2, 1, 110}, {last, s2, c2, schoolA, 2, 2, 120}, {last, s2, c2, schoolA, 2, 4, 80},
                {last, s3, c1, schoolA, 2, 1, 80}, {last, s3, c1, schoolA, 2, 2, 60}, {last, s3, c1, schoolA, 2, 4, 40},
                {last, s4, c3, schoolB, 1, 1, 90}, {last, s4, c3, schoolB, 1, 2, 90}, {last, s4, c3, schoolB, 1, 7, 50},
                {mid, b + 61, c4, schoolC, 3, 1, 90}, {mid, b + 61, c4, schoolC, 3, 2, 95}, {mid, b + 61, c4, schoolC, 3, 3, 85},
                {mid, b + 62, c4, schoolC, 3, 1, 70}, {mid, b + 62, c4, schoolC, 3, 2, 60}, {mid, b + 62, c4, schoolC, 3, 3, 65},
                {mid, b + 63, c5, schoolC, 3, 1, 80}, {mid, b + 63, c5, schoolC, 3, 2, 85}, {mid, b + 63, c5, schoolC, 3, 3, 75},
                {mid, b + 64, c5, schoolC, 3, 1, 50}, {mid, b + 64, c5, schoolC, 3, 2, 40}, {mid, b + 64, c5, schoolC, 3, 3, 55}};
        // Row i gets id b+300+i. So b+300 is s1's Chinese score in cur, and b+309 is s4's, which
        // are the two rows the question details attach to.
        for (int i = 0; i < scores.length; i++) {
            long[] s = scores[i];
            // Only cur's wen Chinese rows (s1 and s4) carry the topic pack. The class name is
            // derived from the class id, with 高三1班 as the fallback for c1 and c3. The student
            // number is the student's id as text, which later lookups by studentNumber rely on.
            jdbc.update("insert into pq_exam_score(id,create_time,exam_id,subject_id,topic_pack_id,school_id,school_name,class_id,class_name,"
                    + "student_name,student_number,total_score,area_code,subject_category,province_name,city_name,district_name) "
                    + "values (?,now(),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", b + 300 + i, s[0], s[5], s[0] == cur && s[5] == 1 && s[4] == 1 ? pack : 0,
                    s[3], s[3] == schoolA ? nameA : s[3] == schoolB ? "二中" + b : "三中" + b, s[2],
                    s[2] == c2 ? "高三2班" : s[2] == c4 ? "初三1班" : s[2] == c5 ? "初三2班" : "高三1班", "生" + s[1], String.valueOf(s[1]),
                    s[6], area, s[4], "省" + b, "市" + b, "区" + b);
        }
        // the topic pack of this exam's wen Chinese: three questions worth 10, 20 and 30, knowledge
        // K (top) with chapters KA (q1, q2) and KB (q3); per-question scores of s1 (8, 15, 25) and s4 (5, 10, 12)
        jdbc.update("insert into pq_topic_pack(id,create_time,pack_name,source_id,term_id,subject_id,school_id,release_time) "
                + "values (?,now(),'一模卷',?,3,1,?,'2024-03-01')", pack, work, schoolA);
        // Each row is {question id, full score, order}. The question total of 60 is what the pass
        // score and knowledge totals are computed from.
        long[][] questions = {{q1, 10, 1}, {q2, 20, 2}, {q3, 30, 3}};
        for (long[] q : questions) {
            // Arguments reorder the array: order number q[2] comes before score q[1].
            jdbc.update("insert into be_question_relate(create_time,work_id,question_id,order_number,score) values (now(),?,?,?,?)",
                    work, q[0], q[2], q[1]);
        }
        // Tree of three knowledge rows. K has parent '0', and KA and KB point to K by its
        // thirdparty id string.
        jdbc.update("insert into cqi_thirdparty_knowledge(id,create_time,thirdparty_id,thirdparty_type,name,parent_id,term_id,subject_id) values "
                + "(?,now(),?,5,'函数','0',3,1),(?,now(),?,5,'一次函数',?,3,1),(?,now(),?,5,'二次函数',?,3,1)",
                b + 71, "K" + b, b + 72, "KA" + b, "K" + b, b + 73, "KB" + b, "K" + b);
        // Questions are linked by the knowledge rows' numeric ids as strings: q1 and q2 to b+72
        // (KA) and q3 to b+73 (KB).
        jdbc.update("insert into cqi_knowledge_relate(create_time,question_id,thirdparty_id,thirdparty_type) values "
                + "(now(),?,?,5),(now(),?,?,5),(now(),?,?,5)", q1, String.valueOf(b + 72), q2, String.valueOf(b + 72), q3, String.valueOf(b + 73));
        // Each row is {exam score id, question, gained score}. The two score ids are s1's (b+300)
        // and s4's (b+309) Chinese rows in cur.
        long[][] details = {{b + 300, q1, 8}, {b + 300, q2, 15}, {b + 300, q3, 25}, {b + 309, q1, 5}, {b + 309, q2, 10}, {b + 309, q3, 12}};
        for (long[] d : details) {
            // The detail's full score is taken from the question: 10, 20 or 30.
            jdbc.update("insert into pq_exam_score_detail(create_time,exam_score_id,question_id,topic_pack_id,score,gain_score) values (now(),?,?,?,?,?)",
                    d[0], d[1], String.valueOf(pack), d[1] == q1 ? 10 : d[1] == q2 ? 20 : 30, d[2]);
        }
    }

    // ------------------------------------------------------------------ ExamReportController

    @Test
    void examIsSavedReadListedAndDeleted() throws Exception {
        // A fresh exam with one wen and one li subject and one line. Its name carries b, so the
        // list queries below count only this exam.
        String body = "{\"examName\":\"月考" + b + "\",\"termId\":3,\"examType\":1,\"subjectCategoryType\":1,"
                + "\"examSubjectAddParams\":[{\"subjectCategory\":1,\"subjectId\":1,\"score\":150,\"passScore\":90},"
                + "{\"subjectCategory\":2,\"subjectId\":4,\"score\":100,\"passScore\":60}],"
                + "\"examScoreLineAddParams\":[{\"scoreLineName\":\"一本\",\"type\":1,\"subjectCategory\":1,\"score\":300,\"sort\":1}]}";
        // createrId must equal the teacher id, which the server can only take from the X-User-Id
        // header.
        String json = postJson("/exam/report", body).andExpect(jsonPath("$.createrId").value(teacher))
                .andReturn().getResponse().getContentAsString();
        // Pulls the digits that follow an "id": key out of the raw JSON text. If no such key is
        // present, replaceAll returns the text unchanged and parseLong throws, failing the test.
        long id = Long.parseLong(json.replaceAll(".*\"id\":(\\d+).*", "$1"));
        // Subjects are expected in the order they were posted, and the creator's full name comes
        // from uc_user.
        getAs("/exam/report/" + id).andExpect(jsonPath("$.createrName").value("王老师"))
                .andExpect(jsonPath("$.examSubjectDtos[*].subjectName").value(contains("语文(文)", "物理")))
                .andExpect(jsonPath("$.examScoreLineDtos[0].score").value(300.0));
        // Picks the exam's subject with the smallest id to change its pass score.
        long subjectId = jdbc.queryForObject("select min(id) from pq_exam_subject where exam_id = ?", Long.class, id);
        postAs("/exam/report/updatePassScore?passScore=100&examSubjectId=" + subjectId).andExpect(content().string("1"));
        // Checks the stored row, not only the "1" the endpoint returned.
        assertEquals(100.0, jdbc.queryForObject("select pass_score from pq_exam_subject where id = ?", Double.class, subjectId));
        getAs("/exam/report/list?currentPage=1&pageSize=10&examName=月考" + b).andExpect(jsonPath("$.totalCount").value(1));
        // After delete, the same name filter must count 0, so deleted exams must drop out of the
        // list.
        postAs("/exam/report/delete?examId=" + id).andExpect(content().string("1"));
        getAs("/exam/report/list?currentPage=1&pageSize=10&examName=月考" + b).andExpect(jsonPath("$.totalCount").value(0));
    }

    /**
     * Saves a system line for a year, updates its score by id, then finds it in the year-keyed
     * map.
     */
    @Test
    void systemLinesAreGroupedByYear() throws Exception {
        // A year between 3000 and 3999 that depends on b. For example, b/1000 % 1000 = 123 gives
        // 3123, so the year's group holds no real data.
        int year = 3000 + (int) (b / 1000 % 1000);
        // The starting score b % 997 lies in 0..996, so it always differs from 612.5 and the
        // update is visible.
        String json = postJson("/exam/report/systemLine", "[{\"scoreLineName\":\"一本\",\"subjectCategory\":1,\"year\":" + year
                + ",\"score\":" + (b % 997) + ",\"sort\":1}]").andReturn().getResponse().getContentAsString();
        long id = Long.parseLong(json.replaceAll(".*\"id\":(\\d+).*", "$1"));
        postJson("/exam/report/updateSystemLine", "[{\"id\":" + id + ",\"score\":612.5}]").andExpect(content().string("1"));
        // The map key is the year as a string, and the filter selects the saved line by its id.
        getAs("/exam/report/systemLine").andExpect(jsonPath("$['" + year + "'][?(@.id == " + id + ")].score").value(612.5));
    }

    /**
     * Chinese (subject 1) across both categories. School A this time: 120, 100, 90, average
     * 103.33; last time: 100, 110, 80, average 96.67; difference 6.66. School B: 105 against 90
     * last time, so it ranks first.
     */
    @Test
    void schoolAndClassAveragesOfASubjectAreRankedAndComparedWithTheLastExam() throws Exception {
        postJson("/exam/report/qry-School-AvgScore-Of-Subject", "{\"examId\":" + cur + ",\"lastExamId\":" + last
                + ",\"subjectId\":1,\"schoolIdList\":[" + schoolA + "," + schoolB + "]}")
                .andExpect(jsonPath("$[0].schoolId").value(String.valueOf(schoolA))).andExpect(jsonPath("$[0].avgScore").value(103.33))
                .andExpect(jsonPath("$[0].ranking").value(2)).andExpect(jsonPath("$[0].score").value("6.66"))
                .andExpect(jsonPath("$[1].ranking").value(1)).andExpect(jsonPath("$[1].lastAvgScore").value("90.0"));
        // Class 1: (120 + 90) / 2 = 105. Class 2: 100 now against 110 last time gives -10.0.
        postJson("/exam/report/qry-Class-AvgScore-Of-Subject", "{\"examId\":" + cur + ",\"lastExamId\":" + last
                + ",\"subjectId\":1,\"classIdList\":[" + c1 + "," + c2 + "]}")
                .andExpect(jsonPath("$[0].avgScore").value(105.0)).andExpect(jsonPath("$[1].score").value("-10.0"));
        // cur has six exam subjects, three per category.
        getAs("/exam/report/get-subjects-by-examId?examId=" + cur).andExpect(jsonPath("$", hasSize(6)))
                .andExpect(jsonPath("$[0].subjectName").value("语文(文)"));
    }

    /**
     * Middle school totals are 270, 195, 240 and 145 of 300.
     */
    @Test
    void middleSchoolGradesCountStudentsAtEachPercentageLine() throws Exception {
        // Rates are sent as strings, in percent.
        String rates = ",\"highScoreRate\":\"80\",\"rateAPlus\":\"25\",\"rateA\":\"50\",\"rateBPlus\":\"75\",\"rateB\":\"100\"}";
        // High score counts totals of at least 80% of 300, i.e. 240: 270 and 240 give 2. The A+,
        // A, B+ and B counts 1, 2, 3 and 4 equal the top 25%, 50%, 75% and 100% of the 4 ranked
        // students.
        postJson("/exam/report/qryExamWholeAnalyse", "{\"examId\":" + mid + ",\"schoolId\":" + schoolC + rates)
                .andExpect(jsonPath("$.peopleNum").value(4)).andExpect(jsonPath("$.highScoreNum").value(2))
                .andExpect(jsonPath("$.numAPlus").value(1)).andExpect(jsonPath("$.numA").value(2))
                .andExpect(jsonPath("$.numBPlus").value(3)).andExpect(jsonPath("$.numB").value(4));
        // Class 4 holds the first-ranked (270) and third-ranked (195) students, so A+ is 1 of 2 =
        // 50.00%. Class 5's 240 is second, within the top 75%, so its B+ count is 1.
        postJson("/exam/report/qryExamClassAnalyse", "{\"examId\":" + mid + ",\"schoolId\":" + schoolC + rates)
                .andExpect(jsonPath("$[0].className").value("初三1班")).andExpect(jsonPath("$[0].rateNumAPlus").value("50.00%"))
                .andExpect(jsonPath("$[1].numBPlus").value(1));
        // Chinese average (90 + 70 + 80 + 50) / 4 = 72.5. The 总分 row adds up the full scores (300)
        // and averages the totals: 850 / 4 = 212.5.
        getAs("/exam/report/qryExamAverageScoreAnalyse?examId=" + mid + "&schoolId=" + schoolC)
                .andExpect(jsonPath("$[0].avgScore").value(72.5)).andExpect(jsonPath("$[3].subjectName").value("总分"))
                .andExpect(jsonPath("$[3].score").value(300.0)).andExpect(jsonPath("$[3].avgScore").value(212.5));
    }

    /**
     * Full marks of q1 to q3 are 60. s1 loses 2+5+5 = 12 and s4 loses 5+10+18 = 33, so the average
     * loss is 22.5, or 37.50% of 60.
     */
    @Test
    void knowledgeLossIsSummedFromChapterUpToTopKnowledge() throws Exception {
        // KA covers q1 and q2, worth 30. The losses there are 7 (s1) and 15 (s4), averaging 11,
        // which is 36.67% of 30.
        postJson("/exam/report/get-knowledge-analyse", "{\"examId\":" + cur + ",\"subjectId\":1}")
                .andExpect(jsonPath("$[0].knowledgeCode").value("K" + b)).andExpect(jsonPath("$[0].totalScore").value(60.0))
                .andExpect(jsonPath("$[0].loseScore").value("22.5")).andExpect(jsonPath("$[0].loseScoreRate").value("37.50%"))
                .andExpect(jsonPath("$[0].endKnowledgeDtoS[?(@.knowledgeCode == 'KA" + b + "')].loseScoreRate").value("36.67%"));
        // only class 3 (s4): 5, 10, 12 of 10, 20, 30
        postJson("/exam/report/get-knowledge-analyse", "{\"examId\":" + cur + ",\"subjectId\":1,\"classIdList\":[" + c3 + "]}")
                .andExpect(jsonPath("$[0].loseScore").value("33.0"));
        // Over school A, term 3 and the 2024 range, the tree's first child is K, with KA and KB
        // under it.
        postJson("/exam/report/getKnowledgeAnalyseQd", "{\"schoolId\":\"" + schoolA + "\",\"termId\":3,\"subjectId\":1,\"subjectName\":\"语文\","
                + "\"beginTime\":\"2024-01-01\",\"endTime\":\"2024-12-31\"}")
                .andExpect(jsonPath("$.children[0].thirdpartyId").value("K" + b))
                .andExpect(jsonPath("$.children[0].children", hasSize(2)));
    }

    /**
     * The request fails with the message until a transcript for the pack and school exists.
     */
    @Test
    void schoolReportParamNeedsAGeneratedTranscript() throws Exception {
        String body = "{\"examId\":" + cur + ",\"subjectId\":1,\"classId\":\"" + c1 + "\"}";
        postJson("/exam/report/get-School-Report-Param", body).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("报告还未生成"));
        // Status 1, with a class_ids JSON array of two classes, which comes back as gradeClassIds.
        jdbc.update("insert into pq_transcript(id,create_time,work_id,topic_pack_id,school_id,class_ids,status) values (?,now(),?,?,?,?,1)",
                b + 90, work, pack, schoolA, "[" + c1 + "," + c2 + "]");
        postJson("/exam/report/get-School-Report-Param", body).andExpect(jsonPath("$.transcriptId").value(b + 90))
                .andExpect(jsonPath("$.workId").value(work)).andExpect(jsonPath("$.gradeClassIds", hasSize(2)));
    }

    /**
     * Inserts platform activity, reports and exam records for class 1 and class 2 in March, then
     * reads the counts over that range.
     */
    @Test
    void useOfTheSchoolIsCountedFromPlatformDataAndExamRecords() throws Exception {
        // Per-class counts come from the JSON array in class_active_json: 3 for class 1 and 6 for
        // class 2.
        jdbc.update("insert into pq_cloud_platform(create_time,school_id,term_id,class_active_json,data_handle_time) values "
                + "(now(),?,3,?,'2024-03-05 10:00:00')", schoolA, "[{\"classId\":" + c1 + ",\"count\":3},{\"classId\":" + c2 + ",\"count\":6}]");
        // Three report rows: one for a student, one for a class (student 0) and one for the school
        // (class 0 and student 0), with report types 1, 2 and 3.
        jdbc.update("insert into stub_exam_report(school_id,term_id,subject_id,class_id,student_id,report_type,create_time) values "
                + "(?,3,1,?,?,1,'2024-03-05'),(?,3,1,?,0,2,'2024-03-05'),(?,3,1,0,0,3,'2024-03-05')", schoolA, c1, s1, schoolA, c1, schoolA);
        jdbc.update("insert into stub_exam_record(school_id,term_id,subject_id,class_id,student_id,exam_time) values (?,3,1,?,?,'2024-03-05')",
                schoolA, c1, s1);
        // Shared JSON fields. Each request closes the object itself, adding its own fields first
        // where it needs them.
        String range = "\"schoolId\":\"" + schoolA + "\",\"termId\":3,\"beginTime\":\"2024-03-01\",\"endTime\":\"2024-03-31\"";
        // class 1: 3 from the platform + 1 exam record + 1 student report; class 2: 6 from the platform
        postJson("/exam/report/qryActiveClass", "{" + range + "}")
                .andExpect(jsonPath("$[0].classId").value(c2)).andExpect(jsonPath("$[0].count").value(6))
                .andExpect(jsonPath("$[1].className").value("高三1班")).andExpect(jsonPath("$[1].count").value(5));
        // Four counts, in the order the endpoint returns them.
        postJson("/exam/report/qryExamReportNumber", "{" + range + ",\"subjectId\":1}")
                .andExpect(jsonPath("$[*].reportCount").value(contains(1, 1, 1, 0)));
        postJson("/exam/report/qrySubjectUseNum", "{" + range + "}")
                .andExpect(jsonPath("$[0].subjectName").value("语文")).andExpect(jsonPath("$[0].useNums[0].useCount").value(2));
    }

    // ------------------------------------------------------------------ score sheet import (ExamScoreListener)

    @Test
    void scoreSheetIsCheckedThenImportedAndTheScoreLineFollows() throws Exception {
        // b+115 is up's only exam subject, with full score 100.
        long examSubject = b + 115;
        // Attaching the pack resets the pass score to 60% of the pack's question total: 0.6 × 60 =
        // 36.
        postAs("/exam/report/addTopicPack?topicPackId=" + pack + "&examSubjectId=" + examSubject).andExpect(content().string("1"));
        assertEquals(36.0, jdbc.queryForObject("select pass_score from pq_exam_subject where id = ?", Double.class, examSubject));
        // The header row keeps the question numbers as text, while the score cells below become
        // numbers. The student number column is left empty, and the students are matched from the
        // other columns.
        byte[] sheet = xlsx(new String[] {"学校", "班级", "学生号", "考号", "姓名", "1", "2", "3"},
                new String[] {nameA, "高三1班", "", "1001", "张三", "8", "15", "25"},
                new String[] {nameA, "高三1班", "", "1002", "王五", "6", "12", "12"},
                new String[] {nameA, "高三2班", "", "1003", "李四", "5", "10", "12"});
        // Type 1 only checks the sheet, and type 2 then imports it. The import test uploads the
        // same bytes twice.
        upload(sheet, examSubject, 1).andExpect(jsonPath("$.status").value("success"));
        upload(sheet, examSubject, 2).andExpect(jsonPath("$.status").value("success"));
        // Ordered by exam number, so rows 0, 1 and 2 are 1001 (张三), 1002 (王五) and 1003 (李四).
        List<Map<String, Object>> rows = jdbc.queryForList("select student_number, class_id, exam_number, total_score, area_code "
                + "from pq_exam_score where exam_id = ? and delete_mark = 0 order by exam_number", up);
        assertEquals(3, rows.size());
        // The empty student number column is filled with s1's id, which is how the seed stores
        // student numbers.
        assertEquals(String.valueOf(s1), rows.get(0).get("student_number"));
        // 8 + 15 + 25 = 48.
        assertEquals(48.0, rows.get(0).get("total_score"));
        assertEquals(c1, rows.get(1).get("class_id"));
        // 5 + 10 + 12 = 27.
        assertEquals(27.0, rows.get(2).get("total_score"));
        // The area code is copied from the school's organization row.
        assertEquals(area, rows.get(2).get("area_code"));
        // Three students times three question columns gives nine detail rows.
        assertEquals(9, jdbc.queryForObject("select count(*) from pq_exam_score_detail d join pq_exam_score s on s.id = d.exam_score_id "
                + "where s.exam_id = ?", Integer.class, up));
        // The uploaded file name is kept on the exam subject.
        assertEquals("成绩.xlsx", jdbc.queryForObject("select excel_name from pq_exam_subject where id = ?", String.class, examSubject));
        // the 50% line of 3 students is the first-ranked total
        assertEquals(48.0, jdbc.queryForObject("select score from pq_exam_score_line where exam_id = ?", Double.class, up));
    }

    /**
     * The sheet has three faults, one per data row plus a column mismatch. The error file holds
     * one message per row, and importing depends on an earlier successful check.
     */
    @Test
    void badScoreSheetIsReportedRowByRowAndImportNeedsACheckFirst() throws Exception {
        long examSubject = b + 115;
        // Only two question columns against the pack's three questions. Row 1 has a name that
        // matches no student, and row 2 names a school that does not exist.
        byte[] sheet = xlsx(new String[] {"学校", "班级", "学生号", "考号", "姓名", "1", "2"},
                new String[] {nameA, "高三1班", "", "1001", "无名", "8", "15"},
                new String[] {"四中" + b, "高三1班", "", "1002", "王五", "6", "12"});
        // Three errors are counted, one for each message read back below.
        upload(sheet, examSubject, 1).andExpect(jsonPath("$.status").value("fail")).andExpect(jsonPath("$.errorNumber").value(3));
        // The error workbook for the failed check, fetched for exam up and subject 1.
        byte[] errors = mvc.perform(get("/exam/report/downError?examId=" + up + "&subjectId=1").header("X-User-Id", teacher))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(errors))) {
            Sheet s = wb.getSheetAt(0);
            // Column 5 of each error row holds the message, with rows 1 to 3 matching the three
            // faults.
            assertEquals("试题分数个数与试题数量不符,试题：3,分数列：2", text(s, 1, 5));
            assertEquals("学生名称不匹配", text(s, 2, 5));
            assertEquals("没有查到该学校", text(s, 3, 5));
        }
        // No check has been stored for subject 2, so there is no error file to download.
        getAs("/exam/report/downError?examId=" + up + "&subjectId=2").andExpect(status().isBadRequest());
        // An import for an exam subject with no successful check is refused with this text.
        upload(sheet, b + 999, 2).andExpect(content().string("小分表还未校验成功"));
    }

    // ------------------------------------------------------------------ ExamDataAnalysisController

    @Test
    void onlineCountsAndComparisonWithTheLastExam() throws Exception {
        // Exactly cur then last: mid and up have subject category type 2, and the newer exam comes
        // first.
        getAs("/exam/DataAnalysis/get-exam-list?type=1&code=" + schoolA + "&subjectCategoryType=1")
                .andExpect(jsonPath("$[*].examId").value(contains(cur, last)));
        // School A has one wen student (s1) and two li students (s2 and s3). Against li 一本 250, s2
        // (320) passes and s3 (210) does not, giving 50%. Overall s1 (310 ≥ 300) and s2 pass, 2 of
        // 3 = 66.67%.
        postJson("/exam/DataAnalysis/getScoreLineByExamDataParam", "{\"thisTimeExamId\":" + cur + ",\"arrangeType\":0,\"searchType\":1,"
                + "\"code\":\"" + schoolA + "\",\"subjectCategoryType\":1}")
                .andExpect(jsonPath("$.wallCount").value(1)).andExpect(jsonPath("$.lallCount").value(2))
                .andExpect(jsonPath("$.examDataDetailDtoList[0].llineOnRate").value(50.0))
                .andExpect(jsonPath("$.examDataDetailDtoList[0].allRate").value(66.67));
        // All three schools share the area code, but only A and B have scores in cur.
        postJson("/exam/DataAnalysis/getSchoolAndStudentCount", "{\"thisTimeExamId\":" + cur + ",\"searchType\":0,\"code\":\"" + area + "\"}")
                .andExpect(jsonPath("$.studentCount").value(4)).andExpect(jsonPath("$.schoolCount").value(2));
        // Across the area, s1 (310 ≥ 300) and s2 (320 ≥ 250) reach 一本, and s3 and s4 do not: 2 of
        // 4 = 50%. School A holds both of them.
        postJson("/exam/DataAnalysis/getOnlineCondition", "{\"examId\":" + cur + ",\"statisticalType\":0,\"scopeCode\":1,"
                + "\"subjectCategoryType\":1,\"areaCode\":\"" + area + "\"}")
                .andExpect(jsonPath("$[0].examNumber").value(4)).andExpect(jsonPath("$[0].keyUniversityEnrollmentRate").value("50%"))
                .andExpect(jsonPath("$[?(@.schoolName == '" + nameA + "')].keyUniversityNumber").value(contains(2)));
        // Last time only s2 (310 ≥ 250) was on the line, while s1 had 270 and s3 had 180. 2/3 =
        // 66.67% minus 1/3 = 33.33% gives 33.34%.
        postJson("/exam/DataAnalysis/getComparisonOfLastOnline", "{\"examId\":" + cur + ",\"lastExamId\":" + last + ",\"statisticalType\":1,"
                + "\"schoolId\":" + schoolA + ",\"subjectCategoryType\":1,\"scoreLineCode\":1}")
                .andExpect(jsonPath("$[0].numberOnline").value(2)).andExpect(jsonPath("$[0].lastNumberOnline").value(1))
                .andExpect(jsonPath("$[0].enrollmentRateNumberDifference").value("33.34%"));
        postJson("/exam/DataAnalysis/getCriticalStudent", "{\"examId\":" + cur + ",\"statisticalType\":1,\"schoolId\":" + schoolA
                + ",\"subjectCategoryType\":1}")
                .andExpect(jsonPath("$[0].liberalArtsKeyUniversityCritical").value(1)).andExpect(jsonPath("$[0].scienceUniversityCritical").value(1));
        // Returns the stored lines of cur. The type 1 rows come back as arrangeType 1, and the li
        // 二本 line is 200.
        getAs("/exam/DataAnalysis/getSetScoreLine?thisTimeExamId=" + cur)
                .andExpect(jsonPath("$.arrangeType").value(1)).andExpect(jsonPath("$.universityScorceLi").value(200.0));
    }

    /**
     * Rows come sorted by rate, ascending, with the school's own row placed among its classes.
     */
    @Test
    void areaScoreLineIsSortedByTheKeyUniversityRate() throws Exception {
        // class 1: 1 of 2 on the line, the whole school 2 of 3, class 2: 1 of 1
        postJson("/exam/DataAnalysis/getAreaScoreLine", "{\"examId\":" + cur + ",\"statisticalType\":1,\"schoolId\":" + schoolA
                + ",\"subjectCategoryType\":1}")
                .andExpect(jsonPath("$[*].keyUniversityEnrollmentRate").value(contains("50%", "66.67%", "100%")))
                .andExpect(jsonPath("$[*].className").value(contains("高三1班", nameA, "高三2班")));
    }

    /**
     * Percentage mode, arrangeType 2. A 50% wen line over s1 (310) and s4 (260) takes the
     * first-ranked total. A 100% li line over s2 (320) and s3 (210) takes the last, 210.
     */
    @Test
    void percentageLinesAreTakenFromTheRanking() throws Exception {
        // 50% of the 2 wen students: the first-ranked total, 310
        postJson("/exam/DataAnalysis/getScoreLineByExamDataParam", "{\"thisTimeExamId\":" + cur + ",\"arrangeType\":2,\"searchType\":0,"
                + "\"subjectCategoryType\":1,\"keyUniversityScorceWen\":50,\"keyUniversityScorceLi\":50,\"universityScorceWen\":100,"
                + "\"universityScorceLi\":100,\"collegeScorceWen\":100,\"collegeScorceLi\":100}")
                .andExpect(jsonPath("$.examDataDetailDtoList[0].wscore").value(310.0))
                .andExpect(jsonPath("$.examDataDetailDtoList[1].lscore").value(210.0));
    }

    @Test
    void middleSchoolRatesAveragesAndSubjectAnalysis() throws Exception {
        // Lines are 80%, 60% and 50% of 300, i.e. 240, 180 and 150. At least 240: 270 and 240,
        // 50%. At least 180: 270, 240 and 195, 75%. Below 150: only 145, 25%.
        postJson("/exam/DataAnalysis/getGradeAnalysis", "{\"examId\":" + mid + ",\"schoolId\":" + schoolC
                + ",\"highScoreRate\":\"80\",\"passScoreRate\":\"60\",\"lowScoreRate\":\"50\"}")
                .andExpect(jsonPath("$.highRate").value(50.0)).andExpect(jsonPath("$.passRate").value(75.0))
                .andExpect(jsonPath("$.lowRate").value(25.0));
        // Class 4 averages (270 + 195) / 2 = 232.5, ahead of class 5's (240 + 145) / 2 = 192.5.
        // The 合计 row follows the two classes.
        postJson("/exam/DataAnalysis/getAverageScoreRunk", "{\"examId\":" + mid + ",\"schoolId\":" + schoolC + "}")
                .andExpect(jsonPath("$[0].className").value("初三1班")).andExpect(jsonPath("$[0].total").value(232.5))
                .andExpect(jsonPath("$[0].totalOrder").value("1")).andExpect(jsonPath("$[2].className").value("合计"));
        // Class 5's Chinese scores are 80 and 50 against a pass score of 60, so one passes.
        postJson("/exam/DataAnalysis/getTotalScoreAnalysis", "{\"examId\":" + mid + ",\"subjectId\":1}")
                .andExpect(jsonPath("$[1].className").value("初三2班")).andExpect(jsonPath("$[1].passNumber").value(1))
                .andExpect(jsonPath("$[2].className").value("合计")).andExpect(jsonPath("$[2].anumber").value(2));
        getAs("/exam/DataAnalysis/getRateStatistics?examId=" + mid + "&schoolId=" + schoolC + "&rate=50")
                .andExpect(jsonPath("$[0].analysisDatas[1].name").value("总分")).andExpect(jsonPath("$[0].analysisDatas[1].sum").value(1))
                .andExpect(jsonPath("$[0].analysisDatas", hasSize(5)));
        // The rates come from the percentages of mid's seeded grade lines, returned as strings.
        getAs("/exam/DataAnalysis/getSetScoreRate?examId=" + mid).andExpect(jsonPath("$.rateBPlus").value("75"))
                .andExpect(jsonPath("$.lowScoreRate").value("40"));
        // The request passes Semester=1, while mid's row stores '上学期'. mid is still expected
        // first.
        getAs("/exam/DataAnalysis/getExamListBySemester?schoolId=" + schoolC + "&teamYear=2024&Semester=1")
                .andExpect(jsonPath("$[0].examId").value(mid));
    }

    // ------------------------------------------------------------------ HistoryAnalysis

    @Test
    void historyOfPassRatesAndAverages() throws Exception {
        // Shared tail of the request body, naming cur as the latest exam and asking for two exams.
        String exams = ",\"termId\":3,\"examNum\":2,\"examId\":" + cur + ",\"examData\":{\"thisTimeExamId\":" + cur + ",\"arrangeType\":0}}";
        // Wen pass rate per school and exam. School A's only wen student s1 had 310 (≥ 300) now
        // and 270 last time. School B's s4 had 260 now.
        postJson("/exam/history-analysis/area-pass", "{\"schoolIds\":\"" + schoolA + "," + schoolB + "\",\"subjectCategory\":1,\"sort\":1" + exams)
                .andExpect(jsonPath("$['" + schoolA + "']['" + curName + "']").value(100.0))
                .andExpect(jsonPath("$['" + schoolA + "']['" + lastName + "']").value(0.0))
                .andExpect(jsonPath("$['" + schoolB + "']['" + curName + "']").value(0.0));
        // the same schools from the last exam on: that exam alone
        String fromLast = ",\"termId\":3,\"examNum\":2,\"examId\":" + last + ",\"examData\":{\"thisTimeExamId\":" + last + ",\"arrangeType\":0}}";
        // Starting from last, the newer cur is outside the range and its key is absent.
        postJson("/exam/history-analysis/area-pass", "{\"schoolIds\":\"" + schoolA + "," + schoolB + "\",\"subjectCategory\":1,\"sort\":1" + fromLast)
                .andExpect(jsonPath("$['" + schoolA + "']['" + curName + "']").doesNotExist())
                .andExpect(jsonPath("$['" + schoolA + "']['" + lastName + "']").value(0.0));
        // Li averages per class. Class 1's only li student s3 has 210 now, and class 2's s2 had
        // 310 last time.
        getAs("/exam/history-analysis/school-avg?classIds=" + c1 + "," + c2 + "&subjectCategory=2&termId=3&examNum=2&examId=" + cur)
                .andExpect(jsonPath("$['" + c1 + "']['" + curName + "']").value(210.0))
                .andExpect(jsonPath("$['" + c2 + "']['" + lastName + "']").value(310.0));
        // Class 4: 270 reaches 240 and 195 does not, so 50%.
        postJson("/exam/history-analysis/school-highScoreRate", "{\"classIds\":\"" + c4 + "," + c5 + "\",\"termId\":2,\"examNum\":3,\"examId\":" + mid + "}")
                .andExpect(jsonPath("$['" + c4 + "']['初三" + b + "']").value(50.0));
        // With the low line at 150, class 4 (270, 195) has no one below it, and class 5 (240, 145)
        // has one of two.
        postJson("/exam/history-analysis/school-lowScoreRate", "{\"classIds\":\"" + c4 + "," + c5 + "\",\"termId\":2,\"examNum\":3,\"examId\":" + mid + "}")
                .andExpect(jsonPath("$['" + c4 + "']['初三" + b + "']").value(0.0)).andExpect(jsonPath("$['" + c5 + "']['初三" + b + "']").value(50.0));
        getAs("/exam/history-analysis/class-list?examId=" + cur + "&schoolId=" + schoolA).andExpect(jsonPath("$[*].className")
                .value(contains("高三1班", "高三2班")));
        // b+999 is no school, so no exam is found for it.
        postJson("/exam/history-analysis/area-pass", "{\"schoolIds\":\"" + (b + 999) + "\",\"subjectCategory\":1,\"sort\":1" + exams)
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("该学段没有对应考试id"));
    }

    // ------------------------------------------------------------------ SubjectAnalyzeController

    @Test
    void subjectAveragesMaximaAndBands() throws Exception {
        // Wen students s1 and s4: Chinese (120 + 105) / 2 = 112.5, total (310 + 260) / 2 = 285,
        // and last time (270 + 230) / 2 = 250.
        getAs("/exam/subject/avg-subjects?examId=" + cur + "&preExamId=" + last + "&subjectCategory=1")
                .andExpect(jsonPath("$[0].personNumber").value(2)).andExpect(jsonPath("$[0].languageWen").value(112.5))
                .andExpect(jsonPath("$[0].wenZongFen").value(285.0)).andExpect(jsonPath("$[1].wenZongFen").value(250.0));
        getAs("/exam/subject/max-subjects?examId=" + cur + "&subjectCategoryType=1&subjectCategory=0")
                .andExpect(jsonPath("$[?(@.subjectId == 12)].totalScore").value(contains(310.0)))
                .andExpect(jsonPath("$[?(@.subjectId == 13)].classNames").value(contains("高三2班")))
                .andExpect(jsonPath("$[0].schoolNames").value(nameA));
        // Chinese takers in school A: class 1 has s1 and s3, and class 2 has s2.
        getAs("/exam/subject/class-subject-analyze?examId=" + cur + "&schoolId=" + schoolA + "&subjectId=1")
                .andExpect(jsonPath("$[0].className").value("高三1班")).andExpect(jsonPath("$[0].analysis[0].studentNum").value(2))
                .andExpect(jsonPath("$[1].analysis[0].studentNum").value(1));
        getAs("/exam/subject/prediction-score?examId=" + cur + "&preExamId=" + last + "&subjectCategoryType=1")
                .andExpect(jsonPath("$[0].examScoreLineName").value("一本")).andExpect(jsonPath("$[0].liZongFen").value(320.0))
                .andExpect(jsonPath("$[2].liZongFen").value(210.0));
        // mid's first subject, Chinese, ranks 90, 80, 70, 50. 25% of 4 is the first score, 90, and
        // 50% is the second, 80.
        getAs("/exam/subject/subject-grade-score?examId=" + mid + "&rateAPlus=25&rateBPlus=50")
                .andExpect(jsonPath("$[0].aplusScore").value(90.0)).andExpect(jsonPath("$[0].bplusScore").value(80.0));
        // s4's wen subjects, in subject id order and without any category suffix.
        getAs("/exam/subject/get-subjects?examId=" + cur + "&schoolId=" + schoolB)
                .andExpect(jsonPath("$[*].subjectName").value(contains("语文", "数学", "政治")));
    }

    @Test
    void lineScoreTakesTheYiBenLineOfTheRequestedCategory() throws Exception {
        // the wen line 300 is reached by s1 alone (Chinese 120); the li line 250 would reach s4 (105) too
        getAs("/exam/subject/line-score?examId=" + cur + "&preExamId=" + last + "&subjectCategory=1&arrangeType=0")
                .andExpect(jsonPath("$[0].totalScore").value(120.0));
    }

    /**
     * Saving a step size on last must leave cur's bands as they were.
     */
    @Test
    void bandsTakeTheStepSizeOfTheirOwnExam() throws Exception {
        // The save's response is not checked here.
        postJson("/exam/set/step-size-save", "{\"params\":[{\"examId\":" + last + ",\"type\":1,\"score\":20}]}");
        getAs("/exam/subject/class-subject-analyze?examId=" + cur + "&schoolId=" + schoolA + "&subjectId=1")
                .andExpect(jsonPath("$[0].analysis[2].stepSizeName").value("[0,30)"));
    }

    // ------------------------------------------------------------------ TestCenterController

    @Test
    void studentSeesHisExamsRanksAndReport() throws Exception {
        // s4 sat cur and last. cur comes first, with 105 + 95 + 60 = 260 over three subjects.
        getAs("/exam/test-center/exam?currentPage=1&pageSize=10&studentNumber=" + s4)
                .andExpect(jsonPath("$", hasSize(2))).andExpect(jsonPath("$[0].examId").value(cur))
                .andExpect(jsonPath("$[0].studentTotalScore").value(260.0)).andExpect(jsonPath("$[0].subjectNumber").value(3));
        // s3 totals 90 + 70 + 50 = 210, second in class 1 behind s1's 310. Third listed is subject
        // 4, which no one else in class 1 took, so s3 ranks first in it.
        getAs("/exam/test-center/exam-detail?studentNumber=" + s3 + "&examId=" + cur)
                .andExpect(jsonPath("$.studentTotalScore").value(210.0)).andExpect(jsonPath("$.examClassRanking").value(2))
                .andExpect(jsonPath("$.examScoreDtos[0].subjectName").value("语文")).andExpect(jsonPath("$.examScoreDtos[2].classRanking").value(1));
        // b+999 has no score rows in cur.
        getAs("/exam/test-center/exam-detail?studentNumber=" + (b + 999) + "&examId=" + cur).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("该学生没有参与本次考试"));
        String report = "{\"examId\":" + cur + ",\"subjectId\":1,\"schoolId\":\"" + schoolB + "\",\"studentId\":" + s4 + "}";
        // No student report exists yet, so the endpoint answers with this message instead of a
        // report.
        postJson("/exam/test-center/get-report", report).andExpect(jsonPath("$.message").value("还没有生成报告请耐心等待"));
        // A transcript for school B, to which the student report below points.
        jdbc.update("insert into pq_transcript(id,create_time,work_id,topic_pack_id,school_id,status) values (?,now(),?,?,?,1)",
                b + 91, work, pack, schoolB);
        jdbc.update("insert into pq_student_report(create_time,transcript_id,class_id,student_id,student_name,doc_path) values "
                + "(now(),?,?,?,'赵六',?)", b + 91, c3, s4, "report/" + b + ".docx");
        // The stored relative doc_path comes back with something in front of it, so only its end
        // is checked.
        postJson("/exam/test-center/get-report", report).andExpect(jsonPath("$.studentId").value(s4))
                .andExpect(jsonPath("$.docPath").value(endsWith("/report/" + b + ".docx")));
    }

    // ------------------------------------------------------------------ ExamSetController

    @Test
    void stepSizesAreAddedAndUpdated() throws Exception {
        // Type 2 step of 50 for up. The save answers with this text.
        postJson("/exam/set/step-size-save", "{\"params\":[{\"examId\":" + up + ",\"type\":2,\"score\":50}]}").andExpect(content().string("更新成功"));
        String json = getAs("/exam/set/step-size-list-back?examId=" + up).andExpect(jsonPath("$[0].score").value(50.0))
                .andReturn().getResponse().getContentAsString();
        // Same id extraction as in the exam test. The id is needed so the next save updates this
        // row.
        long id = Long.parseLong(json.replaceAll(".*\"id\":(\\d+).*", "$1"));
        postJson("/exam/set/step-size-save", "{\"params\":[{\"id\":" + id + ",\"examId\":" + up + ",\"type\":2,\"score\":40}]}");
        // Still one type 2 row, now 40, so a save that carries an id updates the row instead of
        // adding one.
        getAs("/exam/set/step-size-list-back?examId=" + up + "&type=2").andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].score").value(40.0));
    }

    // ------------------------------------------------------------------ downloads

    @Test
    void schoolDownloadFillsTheSummaryWorkbook() throws Exception {
        // School query (queryType 1) for school A, compared with last.
        try (Workbook wb = download("/exam/downLoad/excel?examId=" + cur + "&lastExamId=" + last + "&queryType=1&schoolId=" + schoolA)) {
            assertEquals(14, wb.getNumberOfSheets());
            // Row 4 of the first sheet holds the wen 一本 line of 300, its one student (s1) and
            // 100%.
            assertEquals("300.0|1|100.0%", text(wb.getSheetAt(0), 4, 1) + "|" + text(wb.getSheetAt(0), 4, 2) + "|" + text(wb.getSheetAt(0), 4, 3));
            // Row 9 of sheet 3 holds s1's total and class.
            assertEquals("310.0|高三1班", text(wb.getSheetAt(3), 9, 1) + "|" + text(wb.getSheetAt(3), 9, 2));
            // first row of the comparison: the whole school, 2 on the line against 1 last time
            assertEquals(nameA + "|2|1|33.34%", text(wb.getSheetAt(9), 2, 1) + "|" + text(wb.getSheetAt(9), 2, 5) + "|"
                    + text(wb.getSheetAt(9), 2, 6) + "|" + text(wb.getSheetAt(9), 2, 10));
        }
        // Area query (queryType 0).
        try (Workbook wb = download("/exam/downLoad/excel?examId=" + cur + "&lastExamId=" + last + "&queryType=0&areaCode=" + area)) {
            Sheet online = wb.getSheetAt(6);
            // Row 3 is the district: 4 students, 2 of them on 一本.
            assertEquals("区" + b + "|4|2", text(online, 3, 2) + "|" + text(online, 3, 3) + "|" + text(online, 3, 4));
            // then one row per school, in either order
            int r = text(online, 4, 2).equals(nameA) ? 4 : 5;
            // School A has 3 students, 2 of them on the line (s1 and s2).
            assertEquals(nameA + "|3|2", text(online, r, 2) + "|" + text(online, r, 3) + "|" + text(online, r, 4));
        }
        // Without lastExamId the download is rejected.
        mvc.perform(get("/exam/downLoad/excel?examId=" + cur + "&queryType=1&schoolId=" + schoolA).header("X-User-Id", teacher))
                .andExpect(status().isBadRequest());
    }

    @Test
    void noBranchAndMiddleSchoolDownloadsFillTheirWorkbooks() throws Exception {
        // mid is passed as both this and the last exam.
        try (Workbook wb = download("/exam/noBranch/downLoad/excel?examId=" + mid + "&lastExamId=" + mid + "&schoolId=" + schoolC)) {
            assertEquals(10, wb.getNumberOfSheets());
            // Row 2 of sheet 1 holds 4 students, the Chinese average 72.5 and the total average
            // 212.5.
            assertEquals("4|72.5|212.5", text(wb.getSheetAt(1), 2, 1) + "|" + text(wb.getSheetAt(1), 2, 2) + "|" + text(wb.getSheetAt(1), 2, 11));
            // Row 11 of sheet 2 holds the top total, 270, in class 4.
            assertEquals("270.0|初三1班", text(wb.getSheetAt(2), 11, 1) + "|" + text(wb.getSheetAt(2), 11, 2));
            // the school's row, then one row per class
            assertEquals("三中" + b + "|4|初三", text(wb.getSheetAt(5), 2, 1) + "|" + text(wb.getSheetAt(5), 2, 2) + "|"
                    + text(wb.getSheetAt(5), 3, 1).substring(0, 2));
        }
        // No rates are passed, yet row 2 below shows the same counts as the rates of mid's seeded
        // grade lines: 4 students, 2 high, then 1, 2, 3 and 4.
        try (Workbook wb = download("/exam/middleSchool/noBranch/downLoad/excel?examId=" + mid + "&schoolId=" + schoolC)) {
            Sheet whole = wb.getSheetAt(0);
            assertEquals("4|2|1|2|3|4", String.join("|", text(whole, 2, 0), text(whole, 2, 1), text(whole, 2, 2), text(whole, 2, 3),
                    text(whole, 2, 4), text(whole, 2, 5)));
            // Row 4 of sheet 1 is the A+ total row: 4 students, 1 of them A+.
            assertEquals("A+|合计|4|1", text(wb.getSheetAt(1), 4, 0) + "|" + text(wb.getSheetAt(1), 4, 1) + "|"
                    + text(wb.getSheetAt(1), 4, 2) + "|" + text(wb.getSheetAt(1), 4, 3));
            assertEquals("学科|班级|实考人数", text(wb.getSheetAt(3), 1, 0) + "|" + text(wb.getSheetAt(3), 1, 1) + "|" + text(wb.getSheetAt(3), 1, 2));
            // Class 4's Chinese row: 2 students, one of whom meets the value in column 10.
            assertEquals("初三1班|语文|2|1", text(wb.getSheetAt(4), 2, 1) + "|" + text(wb.getSheetAt(4), 2, 2) + "|"
                    + text(wb.getSheetAt(4), 2, 6) + "|" + text(wb.getSheetAt(4), 2, 10));
        }
    }

    // ------------------------------------------------------------------ helpers

    private ResultActions getAs(String url) throws Exception {
        // Every request carries the teacher's id in X-User-Id, which is where the server takes the
        // current user from.
        return mvc.perform(get(url).header("X-User-Id", teacher));
    }

    private ResultActions postAs(String url) throws Exception {
        return mvc.perform(post(url).header("X-User-Id", teacher));
    }

    /**
     * JSON request as the teacher. The body is sent as written, so callers must supply well-formed
     * JSON.
     */
    private ResultActions postJson(String url, String body) throws Exception {
        return mvc.perform(post(url).header("X-User-Id", teacher).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * Uploads the sheet as part "file" named 成绩.xlsx, a name the import keeps. It always targets
     * exam up, subject 1, the seeded pack and category 1. The tests use type 1 to check and type 2
     * to import.
     */
    private ResultActions upload(byte[] sheet, long examSubject, int type) throws Exception {
        return mvc.perform(multipart("/exam/report/upload").file(new MockMultipartFile("file", "成绩.xlsx", null, sheet))
                .param("examSubjectId", String.valueOf(examSubject)).param("examId", String.valueOf(up)).param("subjectId", "1")
                .param("topicPackId", String.valueOf(pack)).param("subjectCategory", "1").param("type", String.valueOf(type))
                .header("X-User-Id", teacher));
    }

    private Workbook download(String url) throws Exception {
        // Asserts status 200 before parsing, so an error response fails here instead of in POI.
        byte[] bytes = mvc.perform(get(url).header("X-User-Id", teacher)).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
        // The caller owns the workbook and closes it in its try-with-resources block.
        return WorkbookFactory.create(new ByteArrayInputStream(bytes));
    }

    /**
     * Builds an in-memory xlsx with one sheet, one row per argument array. Both the workbook and
     * the stream are closed when the block exits.
     */
    private static byte[] xlsx(String[]... rows) throws Exception {
        try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet s = wb.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = s.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    // numbers go in as number cells, as typed in Excel
                    if (r > 0 && rows[r][c].matches("\\d+")) {
                        row.createCell(c).setCellValue(Double.parseDouble(rows[r][c]));
                    } else {
                        row.createCell(c).setCellValue(rows[r][c]);
                    }
                }
            }
            // The workbook must be written before the bytes are taken, or the array would be
            // empty.
            wb.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Reads a cell as displayed text. A missing row or cell gives "", so an absent cell fails an
     * equality check instead of throwing.
     */
    private static String text(Sheet s, int row, int col) {
        Row r = s.getRow(row);
        // DataFormatter renders the cell the way Excel would display it, whatever its type.
        return r == null || r.getCell(col) == null ? "" : new DataFormatter().formatCellValue(r.getCell(col));
    }
}
