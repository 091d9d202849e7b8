/*
 * Checks the SQL statements of WorkDao and of the micro-lecture resource DAOs against the real
 * database, using rows each test inserts itself. Each test gets a fresh InsertedRows bound to the
 * JdbcTemplate in startRows, inserts through row() or work(), and has those rows removed again in
 * removeRows. Every work carries the per-instance user id as creator, and that same id seeds the
 * resource ids, so filters on it see only this run's rows. The assertions then trace paging, key
 * filters, deleted-row exclusion and aggregate counts back to the inserted data.
 */
package net.weltato.work.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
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

import net.weltato.work.InsertedRows;
import net.weltato.work.WorkApplication;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.microlecture.dao.ResouceInfoBaseDao;
import net.weltato.work.microlecture.dao.ResouceRelateBaseDao;
import net.weltato.work.microlecture.dao.ResourceLogBaseDao;
import net.weltato.work.microlecture.dao.ResourceStudyBaseDao;
import net.weltato.work.microlecture.dto.ResouceInfoDto;
import net.weltato.work.microlecture.dto.ResouceRelateStatisticsDto;
import net.weltato.work.microlecture.dto.ResourceLogDto;
import net.weltato.work.microlecture.dto.ResourceStudyDto;
import net.weltato.work.microlecture.dto.StudyNumberDto;
import net.weltato.work.param.WorkFindForm;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.work.param.base.WorkArbitrarilyParam;

/**
 * The mapper statements of WorkDao and of the micro-lecture resource DAOs on the real database.
 * Every row belongs to a teacher id (and resource ids) unique to the run.
 */
@SpringBootTest(classes = WorkApplication.class)
class WorkDaoStatementsTest {

    @Autowired
    private WorkDao workDao;
    @Autowired
    private ResouceRelateBaseDao relateDao;
    @Autowired
    private ResouceInfoBaseDao infoDao;
    @Autowired
    private ResourceLogBaseDao logDao;
    @Autowired
    private ResourceStudyBaseDao studyDao;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit Jupiter creates a new instance for each test method by default, so each test gets its
     * own nanoTime id; it is used as creater_id, inside extend1 and as a base for resource and
     * release ids.
     */
    private final long user = System.nanoTime();
    private InsertedRows rows;

    @BeforeEach
    void startRows() {
        // A new tracker per test means one test's cleanup never touches another test's rows;
        // insertions that bypass it are not removed.
        rows = new InsertedRows(jdbc);
    }

    @AfterEach
    void removeRows() {
        // Runs after every test, also a failing one, so a failed assertion does not leave rows
        // behind for the next run.
        rows.removeAll();
    }

    /** Inserts a row of the given columns and values; removed after the test. */
    private long row(String table, Object... columnsAndValues) {
        // The returned long is what the tests use as the new row's id, for example as the work id
        // in relation rows.
        return rows.insert(table, columnsAndValues);
    }

    /**
     * Type is fixed at 1; a deleted value of 1 makes a work that the queries are expected to leave
     * out.
     */
    private long work(String name, int moduleType, int releaseMark, String created, int deleted) {
        return row("bw_work", "name", name, "creater_id", user, "module_type", moduleType, "release_mark", releaseMark,
                "type", 1, "extend1", "x" + user, "create_time", created, "delete_mark", deleted);
    }

    @Test
    void worksByCreatorKeysMarksAndAnyCondition() {
        long w1 = work("Week 1", 3, 0, "2024-03-01 08:00:00", 0);
        long w2 = work("Week 2", 3, 1, "2024-03-02 08:00:00", 0);
        long w3 = work("Week 1", 4, 0, "2024-03-03 08:00:00", 0);
        // Same name and module as w1 but deleted, so it must not show up in any count below: the
        // live works stay at three.
        work("Week 1", 3, 0, "2024-03-04 08:00:00", 1);

        // the teacher's works newest first, one page of two
        Page<WorkDto> page = new Page<>();
        // With a page size of 2 the total still counts all three live works, while the list holds
        // the two newest by create time: w3 (03-03) and w2 (03-02).
        page.setPageSize(2);
        List<WorkDto> first = workDao.list4Work(user, page);
        assertEquals(3, page.getTotalCount());
        assertEquals(Arrays.asList(w3, w2), first.stream().map(WorkDto::getId).collect(Collectors.toList()));

        // keys as the service gives them (column names), also property names
        Map<String, Object> keys = new HashMap<>();
        keys.put("creater_id", user);
        keys.put("name", "Week 1");
        // "Week 1" matches w1 and w3; the deleted fourth work is not counted, giving 2.
        assertEquals(2, workDao.listByKeys(keys, null).size());
        // A property-style key next to column-style keys; adding module 4 narrows the result to
        // w3.
        keys.put("moduleType", 4);
        assertEquals(w3, workDao.listByKeys(keys, null).get(0).getId());

        WorkUnreleaseParam unrelease = new WorkUnreleaseParam();
        unrelease.setCurrentUserId(user);
        unrelease.setReleaseMark(0);
        unrelease.setModuleType(3);
        // Unreleased (mark 0) in module 3 leaves only w1: w2 is released and w3 is module 4.
        assertEquals(Collections.singletonList(w1), workDao.listUnrelease(unrelease, null).stream().map(WorkDto::getId).collect(Collectors.toList()));

        WorkFindForm find = new WorkFindForm();
        find.setCreaterId(user);
        find.setModuleType(3);
        find.setReleaseMark(1);
        assertEquals(w2, workDao.listFindWorkDto(find).getId());
        find.setName("Week 3");
        // No work is named "Week 3", so the single-result query gives null rather than an empty
        // object.
        assertNull(workDao.listFindWorkDto(find));

        // an empty id list does not filter; null conditions do not filter
        WorkArbitrarilyParam any = new WorkArbitrarilyParam();
        any.setCreaterId(user);
        any.setIdList(new ArrayList<>());
        // An empty id list must not filter, so all three live works of the teacher come back.
        assertEquals(3, workDao.listByArbitrarilyParameters(any, null).size());
        any.setIdList(Arrays.asList(w1, w3));
        any.setModuleType(3);
        assertEquals(w1, workDao.listByArbitrarilyParameters(any, null).get(0).getId());
        // The unknown id -1 simply matches nothing, leaving w1 and w2.
        assertEquals(2, workDao.listByIds(Arrays.asList(w1, w2, -1L), null).size());
    }

    @Test
    void microLectureResourcesOfWorksAndTheirStudy() {
        // Both resource ids derive from the run's id, so the info and relate rows cannot clash
        // with other runs.
        long video = user, doc = user + 1;
        long w1 = work("Lecture 1", 5, 1, "2024-03-01 08:00:00", 0);
        long w2 = work("Lecture 2", 5, 1, "2024-03-02 08:00:00", 0);
        // A deleted work whose relation row must be ignored by the joined-works statistics.
        long gone = work("Lecture 3", 5, 1, "2024-03-03 08:00:00", 1);
        row("mw_resouce_info", "resource_id", video, "resource_type", 1, "resource_name", "Video");
        row("mw_resouce_info", "resource_id", doc, "resource_type", 2, "resource_name", "Doc");
        // Same resource id as the video but type 2: info rows are keyed by id and type together,
        // which getByUnionKey(video, 2) shows.
        row("mw_resouce_info", "resource_id", video, "resource_type", 2, "resource_name", "Other type");
        // w1's resources are inserted out of order: doc has order 1, video order 2, so the
        // expected name list is Doc then Video.
        row("mw_resouce_relate", "work_id", w1, "resource_id", doc, "resource_type", 2, "order_number", 1);
        row("mw_resouce_relate", "work_id", w1, "resource_id", video, "resource_type", 1, "order_number", 2);
        row("mw_resouce_relate", "work_id", w2, "resource_id", video, "resource_type", 1, "order_number", 1);
        row("mw_resouce_relate", "work_id", gone, "resource_id", video, "resource_type", 1, "order_number", 1);

        // the work's resources by their order, matched on id and type
        assertEquals(Arrays.asList("Doc", "Video"), relateDao.getResourceInfoByWorkId(w1).stream()
                .map(ResouceInfoDto::getResourceName).collect(Collectors.toList()));
        assertEquals("Other type", infoDao.getByUnionKey(video, 2).getResourceName());

        // how many works (not deleted) each resource of a type joined
        List<ResouceRelateStatisticsDto> joined = relateDao.statisticsJoinedNumber(1, Arrays.asList(video, doc));
        // Only type 1 is asked for, so only the video appears; it is joined by w1 and w2, the
        // deleted work's relation not counting, giving 2.
        assertEquals(1, joined.size());
        assertEquals(2, joined.get(0).getCount());
        relateDao.deleteByWorkId(w2);
        // After w2's relations are deleted the video is left with w1 only; a null type must not
        // filter.
        assertEquals(1, relateDao.statisticsJoinedNumber(null, Arrays.asList(video)).get(0).getCount());

        // study: number of students (tasks) per resource of a release; logs of a student's releases
        long release = user + 7;
        row("mw_resource_study", "release_id", release, "work_id", w1, "task_id", 1, "resource_id", video, "resource_type", 1);
        row("mw_resource_study", "release_id", release, "work_id", w1, "task_id", 2, "resource_id", video, "resource_type", 1);
        row("mw_resource_study", "release_id", release, "work_id", w1, "task_id", 2, "resource_id", doc, "resource_type", 2);
        // Belongs to release + 1, so the filter on release leaves it out: the video has tasks 1
        // and 2 (2 students), the doc only task 2 (1), giving [2, 1].
        row("mw_resource_study", "release_id", release + 1, "work_id", w1, "task_id", 3, "resource_id", doc, "resource_type", 2);
        ResourceStudyDto filter = new ResourceStudyDto();
        filter.setReleaseId(release);
        List<StudyNumberDto> studied = studyDao.staticRelease(filter);
        assertEquals(Arrays.asList(2, 1), studied.stream().map(StudyNumberDto::getStudyNumber).collect(Collectors.toList()));

        row("mw_resource_log", "release_id", release, "creater_id", user, "resource_id", video, "use_time", 30);
        row("mw_resource_log", "release_id", release + 1, "creater_id", user, "resource_id", doc, "use_time", 20);
        row("mw_resource_log", "release_id", release, "creater_id", user + 1, "resource_id", video, "use_time", 10);
        // Only the first log matches both the release list and the user: the second is of release
        // + 1, the third of another user, so one log with use time 30 remains.
        List<ResourceLogDto> logs = logDao.getResourceLogsByReleaseListAndUserId(Collections.singletonList(release), user);
        assertEquals(1, logs.size());
        assertEquals(30, logs.get(0).getUseTime());
    }
}
