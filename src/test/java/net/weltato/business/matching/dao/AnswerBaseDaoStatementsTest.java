/*
 * Checks the answer DAO's statements against the database, using rows that JdbcTemplate inserts
 * before each test: one exercise, a compound question with two children plus a standalone
 * question, four release tasks and ten answers. Each test then calls the DAO and compares the
 * result with sums worked out by hand from that data. Ids are derived from the clock, so each run
 * writes its own rows and no test sees another run's data. There is no cleanup step, so the rows
 * stay in the database after the run.
 */
package net.weltato.business.matching.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.KnowledgeAnswerDto;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.work.WorkApplication;
import net.weltato.work.dto.ClassScoreDto;
import net.weltato.work.dto.GradeScoreAnalysisDto;
import net.weltato.work.dto.QuestionScoreRateDto;

/**
 * The be_answer statements on the real database. One work: question q0 is the parent of q1 (4 points) and q2
 * (6 points), q3 (10 points) stands alone; students s1, s2 in class c1 (release r1), s3 and s4 in class c2
 * (release r2), whose task s4 has not handed in (state 2).
 */
@SpringBootTest(classes = WorkApplication.class)
class AnswerBaseDaoStatementsTest {

    @Autowired
    private AnswerBaseDao answerBaseDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Base of every id in the run; all the other id fields are fixed offsets from it.
     */
    private long b;
    private long work, r1, r2, c1, c2, s1, s2, s3, s4, q1, q2, q3;

    @BeforeEach
    void insertWork() {
        // Dividing by 1000 and multiplying by 100 gives a multiple of 100, so the offsets 0 to 30
        // used below stay inside a block that differs between runs taken in different
        // microseconds.
        b = System.nanoTime() / 1000 * 100;
        work = b; r1 = b + 1; r2 = b + 2; c1 = b + 7; c2 = b + 8;
        s1 = b + 11; s2 = b + 12; s3 = b + 13; s4 = b + 14; q1 = b + 21; q2 = b + 22; q3 = b + 23;
        // The exercise and the parent question are only needed while inserting, so they are
        // locals.
        long exercise = b + 30, q0 = b + 20;
        jdbcTemplate.update("insert into be_exercise(id, work_id, term_id, subject_id) values (?, ?, 3, 5)", exercise, work);
        // q0 has score 0 and parent 0, q1 and q2 name q0 as parent, and q3 has question type 1
        // while the others have 3, which the knowledge test relies on.
        jdbcTemplate.update("insert into be_question_relate(work_id, exercise_id, question_id, parent_question_id, order_number,"
                + " score, question_type, base_type) values (?, ?, ?, 0, 1, 0, 3, 'compound'), (?, ?, ?, ?, 1, 4, 3, 'radio'),"
                + " (?, ?, ?, ?, 2, 6, 3, 'subjective'), (?, ?, ?, 0, 3, 10, 1, 'radio')",
                work, exercise, q0, work, exercise, q1, q0, work, exercise, q2, q0, work, exercise, q3);
        // s4's task has state 2, which the assertions treat as not handed in; the states 6, 3 and
        // 3 of the others count as submitted.
        jdbcTemplate.update("insert into br_release_task(release_id, user_id, state) values (?, ?, 6), (?, ?, 3), (?, ?, 3), (?, ?, 2)",
                r1, s1, r1, s2, r2, s3, r2, s4);
        // The sixth column is is_correct, where 1 is right and 2 or 3 are not; s4 answered only
        // q1.
        Object[][] answers = { // student, class, release, question, answer, correct, score
            {s1, c1, r1, q1, "A", 1, 4}, {s1, c1, r1, q2, "x", 3, 3}, {s1, c1, r1, q3, "B", 1, 10},
            {s2, c1, r1, q1, "C", 2, 0}, {s2, c1, r1, q2, "y", 1, 6}, {s2, c1, r1, q3, "D", 2, 0},
            {s3, c2, r2, q1, "A", 1, 4}, {s3, c2, r2, q2, "z", 2, 0}, {s3, c2, r2, q3, "D", 1, 10},
            {s4, c2, r2, q1, "A", 1, 4}};
        // All rows share one create_time, which the knowledge test's date range has to cover.
        for (Object[] a : answers) {
            jdbcTemplate.update("insert into be_answer(exercise_id, work_id, creater_id, class_id, release_id, question_id, answer,"
                    + " is_correct, gain_score, create_time) values (?, ?, ?, ?, ?, ?, ?, ?, ?, '2024-03-01 10:00:00')",
                    exercise, work, a[0], a[1], a[2], a[3], a[4], a[5], a[6]);
        }
    }

    @Test
    void examAnalysisSumsSubmittedStudentsPerClassAndQuestion() {
        long[] classes = {c1, c2};
        List<Long> releases = Arrays.asList(r1, r2);
        // student totals 17, 6 (c1) and 14 (c2); s4 has not handed in
        assertEquals(Arrays.asList(6.0, 14.0, 17.0), answerBaseDao.getUserScore(work, classes, releases));
        // The average 37 / 3 = 12.333 comes back rounded to two places, and the student count of 3
        // again leaves s4 out.
        GradeScoreAnalysisDto grade = answerBaseDao.getGradeBasicAnalysisInfo(work, classes, releases);
        assertEquals(6.0, grade.getGradeMin());
        assertEquals(17.0, grade.getGradeMax());
        assertEquals(12.33, grade.getGradeAvg());
        assertEquals(3, grade.getGradeStudentCount());
        assertEquals(2, grade.getClassCount());
        assertEquals(20.0, grade.getFullScore()); // the parent question has no score of its own
        // Only the three scored questions q1 to q3 are counted; the compound parent is not.
        assertEquals(3, grade.getQuestionCount());

        // c2 averages 14 (s3 alone) and c1 averages (17 + 6) / 2 = 11.5, and c2 comes first.
        List<ClassScoreDto> classScores = answerBaseDao.getClassScoreInfo(work, classes, releases);
        assertEquals(Arrays.asList(c2, c1), classScores.stream().map(ClassScoreDto::getClassId).collect(Collectors.toList()));
        assertEquals(11.5, classScores.get(1).getAvg());
        assertEquals(Collections.singletonList(14.0), answerBaseDao.getUserScoreByClassId(work, c2, releases));
        // An empty class array yields an empty list rather than the results for every class.
        assertEquals(0, answerBaseDao.getUserScore(work, new long[0], releases).size());

        // The third argument picks the class for the class rates: on q1, c1 has 4 + 0 = 4 of 8
        // possible points, which is 50 percent.
        List<QuestionScoreRateDto> rates = answerBaseDao.getQuestionScoringRateList(work, classes, c1, releases);
        assertEquals(Arrays.asList(q1, q2, q3), rates.stream().map(QuestionScoreRateDto::getQuestionId).collect(Collectors.toList()));
        assertEquals(66.67, rates.get(0).getGradeScoringRate()); // (4 + 0 + 4) / 3 of 4 points
        assertEquals(50.0, rates.get(0).getClassScoringRate());
        // q2 in c1 is (3 + 6) / 2 = 4.5.
        assertEquals(4.5, rates.get(1).getClassAvgScore());

        // The sums come in the order s1, s2, s3; s4's 4 points are absent because that task is not
        // handed in.
        assertEquals(Arrays.asList(17.0, 6.0, 14.0), answerBaseDao.getStudentAnswerSumByReleaseIds(releases).stream()
                .map(p -> p.getScore()).collect(Collectors.toList()));
    }

    @Test
    void knowledgeAveragesCountSubmittedAnswersOfTheStudentsAndErrors() {
        // q2 carries two codes, so its answers count under both K1 and K2; q3's own code K9 never
        // shows in the results.
        jdbcTemplate.update("insert into pq_knowledge_relate(question_id, knowledge_code) values (?, 'K1'), (?, 'K1'), (?, 'K2'), (?, 'K9')",
                q1, q2, q2, q3);
        jdbcTemplate.update("insert into cq_question(id, navigation_code) values (?, 'N3')", q3);
        // Only q2 gets a difficulty label.
        jdbcTemplate.update("insert into pq_label_relate(question_id, code, name, type_code) values (?, 'diff04', '较难', 'diff')", q2);

        AnswerParam param = new AnswerParam();
        param.setStudents(Arrays.asList(s1, s2, s3, s4));
        param.setSubjectId(5);
        // Begin and end fall on the same day and still include the 10:00 answers, so the end day
        // is inclusive.
        param.setBeginTime("2024-03-01");
        param.setEndTime("2024-03-01");
        // q3 comes from the cloud bank (question type 1): its knowledge is the question's navigation code
        assertEquals("K1:6 K2:3 N3:3", counts(answerBaseDao.findStudentScopeAverage(param)));
        // Without an error type, errorNumber counts submitted answers: K1 = q1 (3) + q2 (3) = 6.
        // With type 1, only answers whose is_correct is not 1 count: s2 on q1, and s1 and s3 on
        // q2, so K1 = 3, K2 = 2 and N3 = 1 (s2 on q3).
        param.setErrorType(1);
        assertEquals("K1:3 K2:2 N3:1", counts(answerBaseDao.findStudentScopeAverage(param)));
        // With error type 1 still set, this statement keeps the counts of all submitted answers.
        assertEquals("K1:6 K2:3 N3:3", counts(answerBaseDao.findStudentScopeAverageAllSubmit(param)));
        // The label's two errors are q2's answers from s1 and s3.
        List<KnowledgeAnswerDto> diff = answerBaseDao.findStudentDiffAverage(param);
        assertEquals(1, diff.size());
        assertEquals("较难", diff.get(0).getDiffName());
        assertEquals(2, diff.get(0).getErrorNumber());

        // An empty student list returns nothing rather than the results for all students.
        param.setStudents(Collections.emptyList());
        assertTrue(answerBaseDao.findStudentScopeAverage(param).isEmpty());
        param.setStudents(Arrays.asList(s1, s2, s3, s4));
        // The exercise is subject 5, so subject 6 matches no answer.
        param.setSubjectId(6);
        assertTrue(answerBaseDao.findStudentScopeAverage(param).isEmpty());
    }

    @Test
    void answerFiltersCountsRemarkingAndDeletes() {
        AnswerParam param = new AnswerParam();
        param.setWorkId(work);
        param.setClassId(c2);
        param.setQuestionId(q1);
        // s3 and s4 both answered q1 in c2; this lookup does not drop s4 for not handing in.
        assertEquals(2, answerBaseDao.getAnswerByParam(param).size());
        assertEquals(Arrays.asList(1, 1), answerBaseDao.countQuestionAndClassId(c2, q1)); // one row per student
        assertEquals(2, answerBaseDao.countQuestionAndClassIdById(c2, q1).intValue());

        // listByKeys accepts column names here and property names below. Rows come back in the
        // questions' order_number, with base_type taken from be_question_relate, since be_answer
        // was inserted without it.
        Map<String, Object> snake = new HashMap<>();
        snake.put("work_id", work);
        snake.put("creater_id", s2);
        List<AnswerDto> s2Answers = answerBaseDao.listByKeys(snake, null);
        assertEquals(Arrays.asList("radio", "subjective", "radio"), s2Answers.stream().map(AnswerDto::getBaseType).collect(Collectors.toList()));
        assertEquals(Arrays.asList(1, 2, 3), s2Answers.stream().map(AnswerDto::getOrderNumber).collect(Collectors.toList()));
        Map<String, Object> camel = new HashMap<>();
        // In r1, is_correct 2 holds only for s2's answers to q1 and q3.
        camel.put("releaseId", r1);
        camel.put("correct", 2);
        assertEquals(2, answerBaseDao.listByKeys(camel, null).size());

        // the key of q3 becomes "D" in release r1: s1 ("B") turns wrong with no score, s2 ("D") right with 10
        answerBaseDao.updateStudentAnswer(work, r1, q3, "D", 10);
        // The rows are ordered by creater_id, so s1 comes before s2.
        assertEquals(Arrays.asList("2:0", "1:10"), jdbcTemplate.queryForList(
                "select concat(is_correct, ':', gain_score) from be_answer where question_id = ? and release_id = ? order by creater_id",
                String.class, q3, r1));

        // All three of s3's rows lie in r2, and afterwards getAllAnswer no longer returns them.
        assertEquals(3, answerBaseDao.updateOldReleaseAnswer(work, s3, r1)); // s3's answers outside r1
        Map<String, Object> unknown = new HashMap<>();
        // An unknown key deletes nothing rather than every row.
        unknown.put("productType", 1);
        assertEquals(0, answerBaseDao.deleteByIds(unknown));
        // The snake map still holds the work and s2, so this removes s2's three answers.
        assertEquals(3, answerBaseDao.deleteByIds(snake));
        // What remains is s1's three answers and s4's one: s2's were deleted, and s3's were
        // changed by updateOldReleaseAnswer.
        assertEquals(4, answerBaseDao.getAllAnswer(null, work).size());
    }

    /**
     * Joins code:count pairs with spaces, so the assertions check the order as well as the counts.
     */
    private static String counts(List<KnowledgeAnswerDto> list) {
        return list.stream().map(p -> p.getKnowledgeCode() + ":" + p.getErrorNumber()).collect(Collectors.joining(" "));
    }
}
