/*
 * Runs the exercise, question relation, question basket and paper download DAOs against the
 * database. Each test inserts its rows through InsertedRows, which the row helper wraps, and
 * removeAll in the AfterEach step takes them out again, so a row is only cleaned up if it is
 * inserted through row. The teacher or student id is System.nanoTime of the test instance, and
 * JUnit builds a new instance per test method by default, so each test reads only its own rows.
 * Expected values are counted by hand from the rows each test inserts.
 */
package net.weltato.business.matching.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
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

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.QuestionDifficultyDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.StudentExerciseQuestionNumber;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.dto.WorkPaperDownDto;
import net.weltato.business.matching.dto.WorkUnreleaseDto;
import net.weltato.business.matching.param.ExerciseUnreleaseParam;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.business.matching.param.StudentExerciseForm;
import net.weltato.business.matching.param.WorkPaperDownListParam;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;
import net.weltato.work.InsertedRows;
import net.weltato.work.WorkApplication;
import net.weltato.work.dto.SuggestQuestion;

/**
 * The mapper statements of the exercise, question relation, question basket and paper download
 * DAOs on the real database. Every row belongs to a teacher/student id unique to the run.
 */
@SpringBootTest(classes = WorkApplication.class)
class ExerciseStatementsTest {

    @Autowired
    private ExerciseBaseDao exerciseDao;
    @Autowired
    private QuestionRelateBaseDao relateDao;
    @Autowired
    private QuestionBasketBaseDao basketDao;
    @Autowired
    private WorkPaperDownBaseDao paperDownDao;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The same value also serves as the base for question, school and work ids in later tests,
     * with small offsets added.
     */
    private final long user = System.nanoTime();
    private InsertedRows rows;

    /**
     * A fresh tracker for each test, so removeRows only sees that test's inserts.
     */
    @BeforeEach
    void startRows() {
        rows = new InsertedRows(jdbc);
    }

    @AfterEach
    void removeRows() {
        rows.removeAll();
    }

    /** Inserts a row of the given columns and values; removed after the test. */
    private long row(String table, Object... columnsAndValues) {
        // Returns the id of the inserted row, which the tests keep and compare with the ids the
        // DAO returns.
        return rows.insert(table, columnsAndValues);
    }

    /**
     * Works belong to the current user; deleted becomes delete_mark, and a releaseMark of 1 keeps
     * the work out of the unreleased list.
     */
    private long work(String name, int moduleType, int releaseMark, String created, int deleted) {
        return row("bw_work", "name", name, "module_type", moduleType, "release_mark", releaseMark, "creater_id", user,
                "create_time", created, "delete_mark", deleted);
    }

    /**
     * Every exercise has term 2, subject 5 and three questions; the tests vary only the work,
     * type, creator and time.
     */
    private long exercise(long workId, int workType, long createrId, String created) {
        return row("be_exercise", "work_id", workId, "work_type", workType, "creater_id", createrId, "term_id", 2,
                "subject_id", 5, "question_number", 3, "create_time", created);
    }

    @Test
    void exercisesOfWorksByCreatorTypeKeysAndOrder() {
        // w1 and w2 are live units, w3 is deleted, and w4 is a paper with two type-2 exercises.
        long w1 = work("Unit one", 1, 0, "2024-03-01 08:00:00", 0);
        long w2 = work("Unit two", 1, 1, "2024-03-02 08:00:00", 0);
        long w3 = work("Unit gone", 1, 0, "2024-03-03 08:00:00", 1);
        long w4 = work("Paper", 2, 0, "2024-03-04 08:00:00", 0);
        long e1 = exercise(w1, 1, user, "2024-03-01 08:00:00");
        long e2 = exercise(w2, 1, user, "2024-03-02 08:00:00");
        exercise(w3, 1, user, "2024-03-03 08:00:00");
        long e4 = exercise(w4, 2, user, "2024-03-04 08:00:00");
        exercise(w4, 2, user, "2024-03-05 08:00:00");

        // the teacher's type-1 exercises of works not deleted, newest first, one page of one
        ExerciseArbitrarilyParam param = new ExerciseArbitrarilyParam();
        param.setCurrentUserId(user);
        param.setWorkType(1);
        param.setOrderBy("be.create_time desc");
        Page<WorkExerciseDto> page = new Page<>();
        page.setPageSize(1);
        // Of e1, e2 and w3's exercise only the first two count because w3 is deleted. e2 is newer,
        // so it fills the single-row page while totalCount reports 2.
        List<WorkExerciseDto> first = exerciseDao.listByArbitrarilyParameters(param, page);
        assertEquals(2, page.getTotalCount());
        assertEquals(e2, first.get(0).getId());
        assertEquals("Unit two", first.get(0).getName());
        // workType 0 together with w4 still finds w4's type-2 exercises, so 0 applies no type
        // filter; with no orderBy, e4 comes first.
        param.setWorkType(0);
        param.setWorkId(w4);
        param.setOrderBy(null);
        assertEquals(e4, exerciseDao.listByArbitrarilyParameters(param, null).get(0).getId());

        // one exercise per work, in the order of the work ids; keys as columns or properties
        List<ExerciseDto> byWorks = exerciseDao.selectExerciseList(Arrays.asList(w4, w1));
        assertEquals(Arrays.asList(e4, e1), byWorks.stream().map(ExerciseDto::getId).collect(Collectors.toList()));
        assertEquals(e4, exerciseDao.getByWordId(w4).getId());
        Map<String, Object> keys = new HashMap<>();
        keys.put("creater_id", user);
        keys.put("workType", 2);
        // creater_id is a column name and workType a property name in the same map; both type-2
        // exercises of w4 match.
        assertEquals(2, exerciseDao.listByKeys(keys, null).size());

        // unreleased works of the teacher, by name, paged
        ExerciseUnreleaseParam unrelease = new ExerciseUnreleaseParam();
        unrelease.setUserId(user);
        Page<WorkUnreleaseDto> unreleased = new Page<>();
        unreleased.setPageSize(10);
        // w2 is released and w3 is deleted, which leaves w4 ("Paper") ahead of w1 ("Unit one").
        List<WorkUnreleaseDto> list = exerciseDao.queryUnreleaseExercise(unrelease, unreleased);
        assertEquals(Arrays.asList(w4, w1), list.stream().map(WorkUnreleaseDto::getId).collect(Collectors.toList()));
        // The name filter leaves only w1, since the other "Unit" works are already excluded as
        // released or deleted.
        unrelease.setName("Unit");
        assertEquals(w1, exerciseDao.queryUnreleaseExercise(unrelease, null).get(0).getId());
        // The subject comes from the work's exercise, which exercise() sets to 5.
        assertEquals(5, list.get(1).getSubjectId());

        // the given whole statement runs as the service builds it (trailing semicolon included)
        exerciseDao.deleteAll("update be_exercise SET delete_mark=true where work_id in (" + w1 + ");", String.valueOf(w1));
        // The statement sets delete_mark, after which getByWordId returns null for w1.
        assertNull(exerciseDao.getByWordId(w1));
    }

    @Test
    void studentExerciseQuestionsByTypeWithinDays() {
        // Student exercises have work id 0; types 6 and 17 are requested and 16 is not.
        long student = user;
        long small = exercise(0, 6, student, "2024-05-01 09:00:00");
        long suggest = exercise(0, 17, student, "2024-05-01 10:00:00");
        long other = exercise(0, 16, student, "2024-05-01 10:00:00");
        row("be_result", "creater_id", student, "exercise_id", small, "question_number", 4, "create_time", "2024-05-01 09:30:00");
        // The results at 09:30 and 23:59 fall inside the day, while the midnight result of the
        // next day is outside, so type 6 sums 4 + 6 = 10 and not 19.
        row("be_result", "creater_id", student, "exercise_id", small, "question_number", 6, "create_time", "2024-05-01 23:59:00");
        row("be_result", "creater_id", student, "exercise_id", small, "question_number", 9, "create_time", "2024-05-02 00:00:00");
        row("be_result", "creater_id", student, "exercise_id", suggest, "question_number", 3, "create_time", "2024-05-01 11:00:00");
        // Type 16's 8 questions must not show up.
        row("be_result", "creater_id", student, "exercise_id", other, "question_number", 8, "create_time", "2024-05-01 11:00:00");

        StudentExerciseForm form = new StudentExerciseForm();
        form.setStudentId(student);
        form.setTypes(new Integer[]{6, 17});
        form.setBeginTime("2024-05-01");
        form.setEndTime("2024-05-01");
        // There is one entry per requested type, type 6 first, each holding the summed
        // question_number; type 17 has its single result of 3.
        List<StudentExerciseQuestionNumber> numbers = exerciseDao.queryStudentExerciseQuestionInfo(form);
        assertEquals(2, numbers.size());
        assertEquals(6, numbers.get(0).getType());
        assertEquals(10, numbers.get(0).getQuestionNumber());
        assertEquals(3, numbers.get(1).getQuestionNumber());

        // With no types and an end time of 09:30 on the same day, only one record still qualifies.
        form.setTypes(null);
        form.setEndTime("2024-05-01 09:30:00");
        assertEquals(1, exerciseDao.getExerciseByUserIdAndTime(form).size());
    }

    @Test
    void questionRelationsInPaperOrderScoresUpdatesAndSuggestions() {
        long workId = work("Relations", 1, 0, "2024-03-01 08:00:00", 0);
        long exerciseId = exercise(workId, 1, user, "2024-03-01 08:00:00");
        // The question ids reuse the nanoTime value, which keeps them apart from other runs.
        long big = user, child1 = user + 1, child2 = user + 2, single = user + 3;
        // question 1 with two small questions (the big one's 10 points are split), question 2 alone
        row("be_question_relate", "work_id", workId, "exercise_id", exerciseId, "question_id", single, "order_number", 2, "order_question_no", 3, "score", 5);
        row("be_question_relate", "work_id", workId, "exercise_id", exerciseId, "question_id", child2, "parent_question_id", big, "order_number", 2, "order_question_no", 2, "score", 6);
        // The parent has neither a parent_question_id nor an order_question_no.
        row("be_question_relate", "work_id", workId, "exercise_id", exerciseId, "question_id", big, "order_number", 1, "score", 10);
        row("be_question_relate", "work_id", workId, "exercise_id", exerciseId, "question_id", child1, "parent_question_id", big, "order_number", 1, "order_question_no", 1, "score", 4);

        List<QuestionRelateDto> all = relateDao.getAllQuestionRelateDtosByWorkId(workId);
        assertEquals(Arrays.asList(big, child1, child2, single), all.stream().map(QuestionRelateDto::getQuestionId).collect(Collectors.toList()));
        // 15 = 4 + 6 + 5: the parent's 10 points are left out because its children carry them, and
        // the number counts the same three questions.
        assertEquals(15.0, relateDao.getAllQuestionScoreInfoByWorkId(workId).getFullScore());
        assertEquals(3, relateDao.getAllQuestionScoreInfoByWorkId(workId).getNumber());
        // Page 2 of size 3 holds only the fourth row, single, while the total covers all four rows
        // including the parent.
        Page<QuestionRelateDto> page = new Page<>();
        page.setPageSize(3);
        page.setCurrentPage(2);
        assertEquals(single, relateDao.getAllQuestionRelateDtosByWorkIdV2(workId, page).get(0).getQuestionId());
        assertEquals(4, page.getTotalCount());
        // Property and column keys are mixed, as in the exercise test.
        Map<String, Object> keys = new HashMap<>();
        keys.put("exerciseId", exerciseId);
        keys.put("question_id", child2);
        assertEquals(1, relateDao.listByKeys(keys, null).size());

        // moving question 2 in front of question 1 and dropping a small question
        QuestionRelateUpdateForm move = new QuestionRelateUpdateForm();
        move.setWorkId(workId);
        move.setQuestionId(single);
        move.setOrderNumber(0);
        // Order number 0 puts single ahead of the parent's 1.
        assertEquals(1, relateDao.updateByQuestionId(move));
        assertEquals(single, relateDao.getAllQuestionRelateDtosByWorkId(workId).get(0).getQuestionId());
        assertEquals(1, relateDao.deleteByQuestionIds(Collections.singletonList(child2)));
        // The unknown id -1 adds nothing, and child2 is gone, which leaves three of the four rows.
        assertEquals(3, relateDao.getAllQuestionRelateDtosByWorkIdList(Arrays.asList(workId, -1L)).size());

        // the recommended questions of the work's questions, at most useRange per question
        row("pti_question_recommend", "question_id", child1, "recommend_question_id", user + 11, "recommend_question_type", 3);
        row("pti_question_recommend", "question_id", child1, "recommend_question_id", user + 12, "recommend_question_type", 3);
        row("pti_question_recommend", "question_id", single, "recommend_question_id", user + 13, "recommend_question_type", 1);
        // With useRange 1 only one recommendation per question comes back, user + 11 for child1;
        // null returns all three.
        List<SuggestQuestion> suggested = relateDao.selectQuestionRelateByWorkId(workId, 1);
        assertEquals(Arrays.asList(user + 11, user + 13), suggested.stream().map(SuggestQuestion::getQuestionId).collect(Collectors.toList()));
        assertEquals(3, relateDao.selectQuestionRelateByWorkId(workId, null).size());
        assertEquals(1, relateDao.getQuestionUseNumber(single));
    }

    @Test
    void basketByUserAndTypeAndPaperDownloadsBySchool() {
        long q1 = user + 1, q2 = user + 2, q3 = user + 3;
        // Two questions go into basket type 0 and one into type 1; the listing follows
        // order_number, so q2 (1) precedes q1 (2).
        row("be_question_basket", "creater_id", user, "basket_type", 0, "question_id", q1, "question_type", 3, "order_number", 2);
        row("be_question_basket", "creater_id", user, "basket_type", 0, "question_id", q2, "question_type", 1, "order_number", 1);
        row("be_question_basket", "creater_id", user, "basket_type", 1, "question_id", q3, "question_type", 1, "order_number", 5);
        // difficulty labels: the personal question's own label, the bank question's through cq_label
        row("pq_label_relate", "question_id", q1, "type_code", "diff", "int_extend", 4);
        // The code is unique to the run because cq_label rows are joined by code.
        String code = "D" + user;
        row("cq_label", "code", code, "type", "diff", "int_extend", 2);
        row("cq_label_relate", "question_id", q2, "label_code", code, "type_code", "diff");

        assertEquals(Arrays.asList(q2, q1), basketDao.listByUserId(user, 0).stream().map(QuestionBasketDto::getQuestionId).collect(Collectors.toList()));
        // The maximum is taken across basket types, so q3's 5 in type 1 wins.
        assertEquals(5, basketDao.getMaxOrderNumber(user).getOrderNumber());
        // q2's difficulty 2 comes through cq_label_relate and cq_label, while q1's 4 comes
        // directly from pq_label_relate.
        List<QuestionDifficultyDto> diffs = basketDao.questionDifficultyCount(user, 0);
        assertEquals(Arrays.asList(2, 4), diffs.stream().map(QuestionDifficultyDto::getDiff).collect(Collectors.toList()));
        // Only q1 is removed, because q3 sits in basket type 1 and not 0.
        basketDao.deleteSpecify(user, new Long[]{q1, q3}, 0);
        assertEquals(1, basketDao.listByUserId(user, 0).size());
        assertEquals(q3, basketDao.getQuestion(user, q3, 1).getQuestionId());
        // clear empties basket type 1, which removes q3.
        basketDao.clear(user, 1);
        assertNull(basketDao.getQuestion(user, q3, 1));

        long school = user, workId = user + 1;
        // Two unparsed downloads (spread ends 40 and 44, counts 2 and 1) and one parsed download
        // (spread end 48, no count).
        row("be_work_paper_down", "school_id", school, "work_id", workId, "parsing_mark", 0, "spread_number_end", 40, "doc_down_count", 2);
        row("be_work_paper_down", "school_id", school, "work_id", workId, "parsing_mark", 0, "page_size", "A3", "edition", "2", "with_stem", 1, "spread_number_end", 44, "doc_down_count", 1);
        row("be_work_paper_down", "school_id", school, "work_id", workId, "parsing_mark", 1, "spread_number_end", 48);
        // The school's highest spread end is 48, and it includes the parsed row.
        assertEquals(48, paperDownDao.schoolSpreadNumberEnd(new WorkPaperDownListParam(school)).getSpreadNumberEnd());
        // School 0 filters on no school, and false leaves the two rows with parsing_mark 0.
        assertEquals(2, paperDownDao.list(new WorkPaperDownListParam(0, workId, false)).size());
        WorkPaperDownListParam exported = new WorkPaperDownListParam(school, workId, false);
        exported.setPageSize("A3");
        exported.setEdition("2");
        // The 44 row has with_stem 1, so page size and edition alone find nothing until withStem
        // is set.
        assertEquals(0, paperDownDao.list(exported).size());
        exported.setWithStem(true);
        List<WorkPaperDownDto> found = paperDownDao.list(exported);
        assertEquals(44, found.get(0).getSpreadNumberEnd());
        // The counts are 2 + 1 over the work's rows; the parsed row adds nothing.
        assertEquals(3, paperDownDao.getDocDownCount(workId));
    }
}
