/*
 * Runs ExamScoreBaseDao against the database using the score rows of three exams, which are
 * written before each test and removed after it. Every id is an offset from base, and the area
 * codes and student numbers carry base as well, so area-wide queries see only this run's rows. The
 * tests check totals, ranks, averages and lists worked out by hand from those rows; for example,
 * s1's exam 1 total is 100 + 90 = 190. An extra deleted subject row for s1, worth 999, checks that
 * deleted rows are left out.
 */
package net.weltato.report.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import com.we.core.db.page.Page;

import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ExamDto;
import net.weltato.report.dto.ExamScoreBizDto;
import net.weltato.report.dto.ExamScoreDto;
import net.weltato.report.dto.ExamSubjectAvgScoreDto;
import net.weltato.report.dto.MaxSubjectScoreDto;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreAddParam;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.work.WorkApplication;

/**
 * The mapper statements of ExamScoreBaseDao on the real database. One row per student and subject;
 * a student's total is the sum of the subject rows. Exam 1: school A (class 1: wen students s1 190,
 * s2 150; class 2: li student s3 260) and school B (li student s4 240) in another district; exam 2
 * is older and has s1 only; exam 3 is deleted.
 */
@SpringBootTest(classes = WorkApplication.class)
class ExamScoreBaseDaoStatementsTest {

    @Autowired
    private ExamScoreBaseDao dao;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Milliseconds times 100 give each run its own block; the rows the cleanup deletes by range
     * use offsets below 100.
     */
    private final long base = System.currentTimeMillis() * 100;
    private final long exam1 = base + 1, exam2 = base + 2, exam3 = base + 3;
    private final long schoolA = base + 10, schoolB = base + 20;
    private final long class1 = base + 101, class2 = base + 102, classB = base + 201;
    /**
     * The shared prefix of both district codes, area + "01" and area + "02".
     */
    private final String area = "T" + base;

    @BeforeEach
    void insertScores() {
        exam(exam1, "2024-03-01", 0);
        exam(exam2, "2023-11-01", 0);
        exam(exam3, "2024-04-01", 1);
        // The arguments are the score id offset, exam, subject, school, class, student, score,
        // subject category (1 wen, 2 li) and district.
        score(1, exam1, 1, schoolA, class1, "s1", 100, 1, "01");
        score(2, exam1, 2, schoolA, class1, "s1", 90, 1, "01");
        score(3, exam1, 1, schoolA, class1, "s2", 80, 1, "01");
        score(4, exam1, 2, schoolA, class1, "s2", 70, 1, "01");
        score(5, exam1, 1, schoolA, class2, "s3", 120, 2, "01");
        score(6, exam1, 2, schoolA, class2, "s3", 140, 2, "01");
        score(7, exam1, 1, schoolB, classB, "s4", 110, 2, "02");
        score(8, exam1, 2, schoolB, classB, "s4", 130, 2, "02");
        score(9, exam2, 1, schoolA, class1, "s1", 60, 1, "01");
        score(10, exam3, 1, schoolA, class1, "s1", 50, 1, "01");
        // s1's subject 3 row is flagged deleted on the next line; if it were counted, s1 would
        // total 1189 instead of 190.
        score(11, exam1, 3, schoolA, class1, "s1", 999, 1, "01");
        jdbc.update("update pq_exam_score set delete_mark = 1 where id = ?", base + 11);
    }

    @AfterEach
    void removeScores() {
        // Detail rows go first, selected by the id range of their score rows, then the scores,
        // then the exams.
        jdbc.update("delete from pq_exam_score_detail where exam_score_id between ? and ?", base, base + 99);
        jdbc.update("delete from pq_exam_score where exam_id between ? and ?", exam1, exam3);
        jdbc.update("delete from pq_exam where id between ? and ?", exam1, exam3);
    }

    @Test
    void studentTotalsRankingAndScoreLines() {
        ExamScoreBizParam biz = new ExamScoreBizParam();
        biz.setExamId(exam1);
        biz.setAreaCode(area);
        // The area code matches both districts, so all four students of exam 1 appear.
        Map<String, Double> totals = dao.selectStudentTotalScore(biz).stream()
                .collect(Collectors.toMap(ExamScoreDto::getStudentNumber, ExamScoreDto::getStudentScore));
        assertEquals(4, totals.size());
        assertEquals(190.0, totals.get(sn("s1")));
        // Only s4 is in district 02.
        biz.setAreaCode(area + "02");
        assertEquals(1, dao.selectStudentTotalScore(biz).size());
        biz.setAreaCode(null);
        biz.setSchoolId(schoolA);
        // School A with category 1 leaves s1 and s2.
        biz.setSubjectCategory(1);
        assertEquals(2, dao.selectStudentTotalScore(biz).size());

        // students whose total reaches the line (>=), within the exam and scope
        ExamScoreSearchParam p = search(exam1);
        // The totals are 190, 150, 260 and 240, and 190 counts because the line is inclusive,
        // giving three. School A then leaves s1 and s3, and category 2 leaves s3.
        p.setScoreLine(190);
        assertEquals(3, dao.rankingTotalByParam(p));
        p.setSchoolId(schoolA);
        assertEquals(2, dao.rankingTotalByParam(p));
        p.setSubjectCategory(2);
        assertEquals(1, dao.rankingTotalByParam(p));
        // An exam with no rows counts zero.
        assertEquals(0, dao.rankingTotalByParam(search(base + 9)));

        // score at a zero-based rank: totals without subject, the subject's scores with one
        ExamScoreSearchParam rank = search(exam1);
        // Totals sorted high to low are 260, 240, 190, 150, so rank 1 is 240; subject 1 scores
        // sorted are 120, 110, 100, 80, so rank 1 is 110.
        rank.setRanking(1);
        assertEquals(240.0, dao.predictionScore(rank));
        rank.setSubjectId(1);
        assertEquals(110.0, dao.predictionScore(rank));
        // A rank past the last row gives null.
        rank.setRanking(9);
        assertNull(dao.predictionScore(rank));

        // highest total of a category and the students holding it
        ExamScoreSearchParam wen = search(exam1);
        wen.setSubjectCategory(1);
        // The wen maximum is s1's 190. With that total only s1 matches, while a total of 0 applies
        // no filter and returns both wen totals from high to low.
        assertEquals(190.0, dao.maxTotalScore(wen));
        wen.setTotalScore(190);
        List<ExamScoreDto> top = dao.totalScoreByParam(wen);
        assertEquals(1, top.size());
        assertEquals("school" + schoolA, top.get(0).getSchoolName());
        wen.setTotalScore(0);
        assertEquals(Arrays.asList(190.0, 150.0), dao.totalScoreByParam(wen).stream().map(ExamScoreDto::getScore).collect(Collectors.toList()));

        // students at or above a line, with their totals
        ExamScoreSearchParam ext = search(exam1);
        ext.setSchoolId(schoolA);
        // School A students at 160 or above are s3 with 260 in class 2, then s1 with 190; s2's 150
        // falls below the line.
        ext.setScoreLine(160);
        List<ExamScoreDto> above = dao.getStudentCountScoreExt(ext);
        assertEquals(Arrays.asList(260.0, 190.0), above.stream().map(ExamScoreDto::getStudentCountScore).collect(Collectors.toList()));
        assertEquals(class2, above.get(0).getClassId());
    }

    @Test
    void averagesAndCountsGroupedByClassSchoolAndSubject() {
        ExamScoreSearchParam p = search(exam1);
        List<AvgSubjectScoreDto> avgs = dao.avgSubjectsByParam(p);
        assertEquals(4, avgs.size()); // subjects 1, 2 in wen and li
        // li subject 1 is (120 + 110) / 2 = 115, held in totalScore.
        AvgSubjectScoreDto liChinese = avgs.stream().filter(a -> a.getSubjectId() == 1 && a.getSubjectCategory() == 2).findFirst().get();
        assertEquals(115.0, liChinese.getTotalScore());
        List<MaxSubjectScoreDto> max = dao.maxSubjectByParam(p);
        // The li subject 2 maximum is the larger of 140 and 130.
        assertEquals(140.0, max.stream().filter(m -> m.getSubjectId() == 2 && m.getSubjectCategory() == 2).findFirst().get().getTotalScore());
        // Exam 1 has four students, three of them in school A.
        assertEquals(4, dao.personNumber(p));
        p.setSchoolId(schoolA);
        assertEquals(3, dao.personNumber(p));

        // per school (queryType 1) and over the whole scope (queryType 10)
        ExamScoreBizParam biz = new ExamScoreBizParam();
        biz.setExamId(exam1);
        biz.setAreaCode(area);
        // Per school and subject gives 2 × 2 rows; school A's subject 1 average is (100 + 80 +
        // 120) / 3 = 100.
        biz.setQueryType(1);
        List<ExamSubjectAvgScoreDto> bySchool = dao.querySubjectAvgScores(biz);
        assertEquals(4, bySchool.size());
        assertEquals(100.0, bySchool.stream().filter(a -> a.getSchoolId() == schoolA && a.getSubjectId() == 1).findFirst().get().getAvgScore());
        biz.setQueryType(10);
        List<ExamSubjectAvgScoreDto> whole = dao.querySubjectAvgScores(biz);
        // Over the whole area, subject 1 averages 410 / 4 = 102.5 and subject 2 averages 430 / 4 =
        // 107.5, in subject order.
        assertEquals(Arrays.asList(102.5, 107.5), whole.stream().map(ExamSubjectAvgScoreDto::getAvgScore).collect(Collectors.toList()));

        // per class and subject, then the school's subject averages
        ExamMiddleSchoolParam middle = new ExamMiddleSchoolParam();
        middle.setExamId(exam1);
        middle.setSchoolId(schoolA);
        // Two classes times two subjects gives four rows; class 1 subject 2 is (90 + 70) / 2 = 80.
        List<ExamSubjectAvgScoreDto> byClass = dao.selectSubjectAvgScores(middle);
        assertEquals(4, byClass.size());
        assertEquals(80.0, byClass.stream().filter(a -> a.getClassId() == class1 && a.getSubjectId() == 2).findFirst().get().getAvgScore());
        // queryType 10 folds the classes into one row per subject.
        middle.setQueryType(10);
        assertEquals(2, dao.selectSubjectAvgScores(middle).size());

        // The last argument is the subject category, and 0 keeps both: for subject 2, class 1
        // gives 80 and the li class B gives 130.
        List<AvgSubjectScoreDto> classAvg = dao.qryClassAvgScoreOfSubject(exam1, 2, Arrays.asList(class1, classB), 0);
        assertEquals(Arrays.asList(80.0, 130.0), classAvg.stream().map(AvgSubjectScoreDto::getAvgScore).collect(Collectors.toList()));
        // Category 1 keeps only school A's wen students, so subject 1 averages (100 + 80) / 2 = 90
        // rather than 100; the school id comes back as a string.
        List<AvgSubjectScoreDto> schoolAvg = dao.qrySchoolAvgScoreOfSubject(exam1, 1, Collections.singletonList(schoolA), 1);
        assertEquals(90.0, schoolAvg.get(0).getAvgScore());
        assertEquals(String.valueOf(schoolA), schoolAvg.get(0).getSchoolId());

        ExamScoreSearchParam cls = search(exam1);
        cls.setSchoolId(schoolA);
        // Class 1 has two students and class 2 has one.
        assertEquals(Arrays.asList(2, 1), dao.getStudentCountOfClass(cls).stream().map(d -> d.getPeopleNum()).collect(Collectors.toList()));
        List<Map<String, Object>> classes = dao.getClassIdsByExamId(exam1, schoolA);
        // Class names come from the class_name column that score() writes.
        assertEquals("class" + class1, classes.get(0).get("className"));
        assertEquals(2, dao.countByExamId(exam1)); // schools taking part
    }

    @Test
    void examListsAndStudentHistory() {
        // exams with scores in the area, newest first; the deleted exam is left out
        ExamScoreSearchParam p = new ExamScoreSearchParam();
        // exam3 is deleted and left out, and exam1 is newer than exam2, so it comes first.
        p.setAreaCode(area);
        p.setSubjectCategoryType(1);
        assertEquals(Arrays.asList(exam1, exam2), dao.examListByParam(p).stream().map(ExamScoreDto::getExamId).collect(Collectors.toList()));
        // Every exam is inserted with subject_category_type 1, so type 2 finds none.
        p.setSubjectCategoryType(2);
        assertEquals(0, dao.examListByParam(p).size());

        // per exam and student totals for classes given as text or as a list
        ExamScoreBizSearchParam biz = new ExamScoreBizSearchParam();
        // The class ids are given as comma-separated text, with a space after the comma.
        biz.setClassIds(class1 + ", " + classB);
        assertEquals(5, dao.getExamListByList(biz).size()); // s1, s2, s4 in exam 1; s1 in exams 2 and 3
        // Unlike the exam list above, this statement still returns rows of the deleted exam 3.
        ExamDto only = new ExamDto();
        only.setId(exam1);
        // An exam list and a class id list narrow the result to exam 1 and class 1: s1 with 190
        // and s2 with 150.
        biz.setExamList(Collections.singletonList(only));
        biz.setClassIdList(Collections.singletonList(class1));
        List<ExamScoreDto> rows = dao.getExamListByList(biz);
        assertEquals(Arrays.asList(190.0, 150.0), rows.stream().map(ExamScoreDto::getScore).collect(Collectors.toList()));
        biz.setClassIdList(Arrays.asList(class1, classB));
        biz.setSubjectCategory(2); // li students only: s4
        assertEquals(Arrays.asList(240.0), dao.getExamListByList(biz).stream().map(ExamScoreDto::getScore).collect(Collectors.toList()));

        // a student's exams, newest first, paged
        Page<ExamScoreBizDto> page = new Page<>();
        page.setPageSize(1);
        // Exam 0 applies no exam filter. s1's exams 1 and 2 are counted but the deleted exam 3 is
        // not, and the newer exam 1 fills the one-row page.
        List<ExamScoreBizDto> history = dao.getExamListBySudentNumber(sn("s1"), 0L, page);
        assertEquals(2, page.getTotalCount());
        assertEquals(exam1, history.get(0).getExamId());
        assertEquals(190.0, history.get(0).getStudentTotalScore());
        // Passing exam 2 selects its single row of 60.
        assertEquals(60.0, dao.getExamListBySudentNumber(sn("s1"), exam2, null).get(0).getStudentTotalScore());
        assertEquals(190.0, dao.getCountScoreByStudentNumber(exam1, sn("s1")));
    }

    @Test
    void batchInsertThenDeleteBySubject() {
        long examSubjectId = base + 77;
        ExamScoreAddParam a = new ExamScoreAddParam();
        a.setId(base + 50);
        // The exam subject id ties this row to the deletes at the end of the test.
        a.setExamSubjectId(examSubjectId);
        a.setExamId(exam1);
        a.setSubjectId(4);
        a.setSchoolId(schoolA);
        a.setClassId(class1);
        a.setStudentNumber(sn("s1"));
        a.setTotalScore(40);
        a.setSubjectCategory(1);
        // The id set in the param becomes the row id, which the detail rows below refer to.
        assertEquals(1, dao.addBatchIncludeId(Collections.singletonList(a)));
        jdbc.update("insert into pq_exam_score_detail (id, exam_score_id, score, gain_score) values (?, ?, 50, 30), (?, ?, 50, 10)",
                base + 60, base + 50, base + 61, base + 50);
        // The new row yields 40, matching its details' gain scores 30 + 10, and s1's exam 1 total
        // rises from 190 to 230.
        assertEquals(40.0, dao.getCountScoreByscoreId(base + 50));
        assertEquals(230.0, dao.getCountScoreByStudentNumber(exam1, sn("s1")));

        // The details are removed before their score row.
        dao.deleteDetailByExamSubjectId(examSubjectId);
        assertEquals(1, dao.deleteByExamSubjectId(examSubjectId));
        // With the row gone, the score lookup returns null and s1's total falls back to 190.
        assertNull(dao.getCountScoreByscoreId(base + 50));
        assertEquals(190.0, dao.getCountScoreByStudentNumber(exam1, sn("s1")));
    }

    private ExamScoreSearchParam search(long examId) {
        ExamScoreSearchParam p = new ExamScoreSearchParam();
        p.setExamId(examId);
        return p;
    }

    /**
     * Adding base as a suffix keeps student numbers unique to the run.
     */
    private String sn(String student) {
        return student + "-" + base;
    }

    private void exam(long id, String created, int deleted) {
        jdbc.update("insert into pq_exam (id, create_time, exam_name, subject_category_type, delete_mark) values (?, ?, ?, 1, ?)",
                id, created, "exam" + id, deleted);
    }

    /**
     * Names are built from ids ("school" + id, "class" + id), which the name assertions rely on.
     */
    private void score(long n, long examId, int subjectId, long schoolId, long classId, String student, double score,
                       int category, String district) {
        jdbc.update("insert into pq_exam_score (id, exam_id, subject_id, school_id, school_name, class_id, class_name, student_name,"
                        + " student_number, total_score, subject_category, area_code) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                base + n, examId, subjectId, schoolId, "school" + schoolId, classId, "class" + classId, student, sn(student), score,
                category, area + district);
    }
}
