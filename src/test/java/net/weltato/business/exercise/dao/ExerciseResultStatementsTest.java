/*
 * Integration tests that run DAO mapper statements against the real database inside a Spring Boot
 * context. Each test inserts its own rows through InsertedRows, and the @AfterEach removes them.
 * Rows are keyed on a user id taken from System.nanoTime(), so one run does not see another's
 * data. The exercise and result helpers build be_exercise and be_result rows, and each expected
 * value follows from the numbers inserted.
 */
package net.weltato.business.exercise.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import com.we.base.common.param.DateRangeParam;
import com.we.core.db.page.Page;

import net.weltato.business.exercise.dto.ExerciseStatisDto;
import net.weltato.business.exercise.dto.HistoryMonthDto;
import net.weltato.business.exercise.dto.HistoryStatisDto;
import net.weltato.business.exercise.dto.QuestionRelateDto;
import net.weltato.business.exercise.dto.SubjectStatisResult;
import net.weltato.business.exercise.entity.AnswerEntity;
import net.weltato.business.exercise.entity.DegreeDto;
import net.weltato.business.exercise.entity.StatisEntity;
import net.weltato.business.exercise.entity.YearMonth;
import net.weltato.business.exercise.param.ExerciseQueryForm;
import net.weltato.business.exercise.param.ExerciseResultForm;
import net.weltato.business.exercise.param.UserTermForm;
import net.weltato.work.InsertedRows;
import net.weltato.work.WorkApplication;

/**
 * The mapper statements of the exercise result, small answer, small question relation and
 * statistics DAOs on the real database. A student (and a classmate) unique to the run did small
 * exercises (type 6) in subjects 5 and 7 and one knowledge suggestion (type 17).
 */
@SpringBootTest(classes = WorkApplication.class)
class ExerciseResultStatementsTest {

    @Autowired
    private ResultBaseDao resultDao;
    @Autowired
    private SmallAnswerBaseDao answerDao;
    @Autowired
    private SmallQuestionRelateBaseDao relateDao;
    @Autowired
    private StatisBaseDao statisDao;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The classmate's id is the next number, so both ids stay specific to this run.
     */
    private final long user = System.nanoTime();
    private final long mate = user + 1;
    private InsertedRows rows;

    @BeforeEach
    void startRows() {
        // A new tracker for each test, so removeRows deletes only that test's inserts.
        rows = new InsertedRows(jdbc);
    }

    @AfterEach
    void removeRows() {
        rows.removeAll();
    }

    /** Inserts a row of the given columns and values; removed after the test. */
    private long row(String table, Object... columnsAndValues) {
        return rows.insert(table, columnsAndValues);
    }

    /**
     * Every exercise belongs to the student and to term 2; the average difficulty is stored as
     * text.
     */
    private long exercise(int workType, long subjectId, String navigationCode, String avgDifficulty) {
        return row("be_exercise", "creater_id", user, "work_type", workType, "term_id", 2, "subject_id", subjectId,
                "navigation_code", navigationCode, "avg_difficulty", avgDifficulty);
    }

    private long result(long userId, long exerciseId, long subjectId, int questions, int correct, double usedTime, String created) {
        // Accuracy is computed in double, so 3 of 4 gives 0.75 instead of the 0 of integer
        // division. Year and month are cut from the timestamp: "2024-02-10 08:00:00" gives 2024
        // and 2.
        return row("be_result", "creater_id", userId, "exercise_id", exerciseId, "term_id", 2, "subject_id", subjectId,
                "question_number", questions, "correct_number", correct, "accuracy", (double) correct / questions,
                "used_time", usedTime, "year", Integer.parseInt(created.substring(0, 4)),
                "month", Integer.parseInt(created.substring(5, 7)), "create_time", created);
    }

    @Test
    void resultStatisticsBySubjectTypeMonthAndUser() {
        long e1 = exercise(6, 5, "N1", "3.0");
        long e2 = exercise(6, 5, "N1", "3.4");
        long e3 = exercise(6, 7, "N2", "2.0");
        long e4 = exercise(17, 5, "N3", "1.0");
        result(user, e1, 5, 4, 3, 60, "2024-01-10 08:00:00");
        result(user, e2, 5, 6, 3, 90, "2024-02-10 08:00:00");
        result(user, e3, 7, 5, 5, 30, "2024-02-11 08:00:00");
        result(user, e4, 5, 2, 1, 20, "2024-02-12 08:00:00");
        result(mate, e1, 5, 10, 10, 100, "2024-02-10 09:00:00");

        // per subject and type: subject 5 small exercises 6 of 10 right
        UserTermForm term = new UserTermForm();
        term.setUserId(user);
        term.setTermId(2);
        List<SubjectStatisResult> subjects = resultDao.getSubjectStatisResult(term);
        // The student's results fall into three subject/type groups: subject 5 type 6 (e1, e2),
        // subject 7 type 6 (e3) and subject 5 type 17 (e4). The classmate is left out.
        assertEquals(3, subjects.size());
        // The first group is subject 5 small exercises: 4 + 6 = 10 questions with 3 + 3 = 6 right,
        // so 0.6.
        assertEquals(10, subjects.get(0).getQuestionTotalNumber());
        assertEquals(0.6f, subjects.get(0).getAccuracy(), 1e-6);

        // the last exercise on a navigation: its difficulty and accuracy as Float values
        Map<String, Float> last = resultDao.getLastDiffForNavigation(user, "N1");
        // The latest N1 result is e2 in February, with difficulty 3.4 and 3 of 6 right (0.5). A
        // navigation with no results yields null.
        assertEquals(3.4f, last.get("diff").floatValue(), 1e-6);
        assertEquals(0.5f, last.get("accuracy").floatValue(), 1e-6);
        assertNull(resultDao.getLastDiffForNavigation(user, "none"));

        // newest results first, paged, id being the exercise; month totals
        ExerciseQueryForm form = new ExerciseQueryForm();
        form.setUserId(user);
        form.setSubjectId(5);
        Page<ExerciseStatisDto> page = new Page<>();
        page.setPageSize(2);
        List<ExerciseStatisDto> lastResults = resultDao.getUserLastResult(form, page);
        // The student has three subject 5 results (e1, e2, e4). A page of two, newest first, holds
        // e4 (Feb 12) and e2 (Feb 10).
        assertEquals(3, page.getTotalCount());
        assertEquals(Arrays.asList(e4, e2), lastResults.stream().map(ExerciseStatisDto::getId).collect(Collectors.toList()));
        YearMonth february = new YearMonth();
        february.setYear(2024);
        february.setMonth(2);
        HistoryMonthDto month = resultDao.getUserStatisForYearAndMonth(form, february);
        // February in subject 5 covers e2 (6 questions, 3 right, 90) and e4 (2 questions, 1 right,
        // 20): 2 exercises, 8 questions, 4/8 = 0.5, time 110.
        assertEquals(2, month.getExerciseNumber());
        assertEquals(8, month.getQuestionNumber());
        assertEquals(0.5f, month.getAccuracy(), 1e-6);
        assertEquals(110f, month.getUsedTime(), 1e-6);

        // classmates ranked by questions done
        List<HistoryStatisDto> ranking = resultDao.getClassHistoryStatis(form, Arrays.asList(user, mate));
        // The student did 4 + 6 + 2 = 12 subject 5 questions and the classmate 10, so the student
        // ranks first.
        assertEquals(Arrays.asList(user, mate), ranking.stream().map(HistoryStatisDto::getUserId).collect(Collectors.toList()));
        assertEquals(12, ranking.get(0).getCurrentQuestionNumber());
        // Time on e1 is 60 for the student plus 100 for the classmate. The classmate has no e3
        // result, so that call yields null.
        assertEquals(160f, resultDao.getTotalUsedTime(e1, user) + resultDao.getTotalUsedTime(e1, mate), 1e-6);
        assertNull(resultDao.getTotalUsedTime(e3, mate));

        // results of a type within days (end day included)
        ExerciseResultForm byUser = new ExerciseResultForm();
        byUser.setUserId(user);
        byUser.setWorkType(6);
        byUser.setBeginTime("2024-02-01");
        byUser.setEndTime("2024-02-12");
        // February 1 to 12 holds e2 and e3 of type 6; e1 falls in January. Type 0 also counts e4
        // (type 17, Feb 12 08:00), which shows that 0 means all types and that the end day is
        // included.
        assertEquals(2, resultDao.getByUserResult(byUser).size());
        byUser.setWorkType(0);
        assertEquals(3, resultDao.getByUserResult(byUser).size());

        // statistics of a term and subject recomputed from results; none for an unused subject
        form.setTermId(2);
        StatisEntity statis = statisDao.getUserTermSubjectStatisFromResult(form);
        // Term 2, subject 5 takes e1, e2 and e4: 3 + 3 + 1 = 7 right and 60 + 90 + 20 = 170 time,
        // with the time returned as text.
        assertEquals(3, statis.getExerciseNumber());
        assertEquals(7, statis.getCorrectNumber());
        assertEquals(170.0, Double.parseDouble(statis.getUsedTime()), 1e-6);
        form.setSubjectId(9);
        assertNull(statisDao.getUserTermSubjectStatisFromResult(form));
    }

    @Test
    void answersMasteryDistinctQuestionsAndTodayCount() {
        long e1 = exercise(16, 5, "P01", "3");
        long e2 = exercise(16, 5, "P0101", "3");
        long e3 = exercise(17, 5, "Q01", "3");
        // An is_correct value of 1 or 2 distinguishes the answers; a mastery degree of 0.5 over
        // P01's two answers shows that only one of them counts as mastered.
        row("be_answer", "creater_id", user, "exercise_id", e1, "question_id", 1, "is_correct", 1, "create_time", "2024-03-01 10:00:00");
        row("be_answer", "creater_id", user, "exercise_id", e1, "question_id", 2, "is_correct", 2, "create_time", "2024-03-01 10:00:00");
        row("be_answer", "creater_id", user, "exercise_id", e2, "question_id", 1, "is_correct", 1, "create_time", "2024-03-02 10:00:00");
        row("be_answer", "creater_id", user, "exercise_id", e3, "question_id", 3, "is_correct", 1, "create_time", "2024-03-02 10:00:00");
        // The classmate's answer on e1 must not count toward the student's figures.
        row("be_answer", "creater_id", mate, "exercise_id", e1, "question_id", 9, "is_correct", 1, "create_time", "2024-03-02 10:00:00");

        List<DegreeDto> degrees = answerDao.getMastryDegree(user, "P01");
        // The P01 query also returns the longer code P0101, listed after P01.
        assertEquals(Arrays.asList("P01", "P0101"), degrees.stream().map(DegreeDto::getNavigationCode).collect(Collectors.toList()));
        assertEquals(0.5f, degrees.get(0).getDegree(), 1e-6);
        List<AnswerEntity> answers = answerDao.getUserAnswers(e1, user);
        assertEquals(Arrays.asList(1, 2), answers.stream().map(AnswerEntity::getCorrect).collect(Collectors.toList()));

        DateRangeParam range = new DateRangeParam();
        range.setBeginTime("2024-03-01");
        range.setEndTime("2024-03-02");
        // Question 1, answered in both e1 and e2, counts once, so the type 16 questions on March 1
        // and 2 are 1 and 2.
        assertEquals(2, resultDao.queryDistinctQuestionNumber(range, user, 16));
        range.setEndTime("2024-03-01 23:59:59");
        // With the end at March 1 23:59:59, only e1's answers to questions 1 and 2 remain. The
        // type 17 answer was given on March 2, so its count is 0.
        assertEquals(2, resultDao.queryDistinctQuestionNumber(range, user, 16));
        assertEquals(0, resultDao.queryDistinctQuestionNumber(range, user, 17));

        row("be_result", "creater_id", user, "exercise_id", e1, "create_time", new java.util.Date());
        row("be_result", "creater_id", user, "exercise_id", e1, "create_time", "2024-03-01 10:00:00");
        // Of the student's two results, only the one stamped now falls on today.
        assertEquals(1, resultDao.getTodayExecriseNumber(user));
    }

    @Test
    void questionsOfExercisesAndOfWorksOfAModule() {
        // The module number is derived from the run's user id, so it falls between 1000 and 100999
        // and other runs' works do not match it.
        long module = 1000 + user % 100000;
        long workId = row("bw_work", "name", "AI", "module_type", module);
        long deletedWork = row("bw_work", "name", "AI old", "module_type", module, "delete_mark", 1);
        long exerciseId = exercise(1, 5, "", "3");
        row("be_question_relate", "work_id", workId, "exercise_id", exerciseId, "question_id", user, "question_type", 1);
        row("be_question_relate", "work_id", workId, "exercise_id", exerciseId, "question_id", user, "question_type", 3);
        row("be_question_relate", "work_id", workId, "exercise_id", exerciseId + 1, "question_id", user, "question_type", 1);
        row("be_question_relate", "work_id", deletedWork, "exercise_id", 0, "question_id", user + 1, "question_type", 1);

        List<QuestionRelateDto> questions = relateDao.queryAllQuestionForTargetWork((int) module);
        assertEquals(2, questions.size());
        // Three relation rows of the live work yield two results, all for the student's question;
        // the deleted work's question, user + 1, is not among them.
        assertTrue(questions.stream().allMatch(p -> p.getQuestionId() == user));
        assertEquals(2, relateDao.queryForRelate(exerciseId).size());
        // The question appears in three relation rows of one live work, and its use number is 1.
        assertEquals(1, relateDao.getQuestionUseNumber(user));
    }
}
