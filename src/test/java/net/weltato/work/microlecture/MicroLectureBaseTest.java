/*
 * Runs the video-log base service against the database. It adds three logs under a fresh work id,
 * reads one back, pages the logs by work id, updates one log and then deletes it. The steps must
 * run in this order, because later checks reuse the first log's id and rely on the total of three
 * rows.
 */
package net.weltato.work.microlecture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import com.we.core.db.page.Page;

import net.weltato.work.microlecture.dto.VideoLogDto;
import net.weltato.work.microlecture.service.VideoLogBaseService;

/** The micro-lecture video log through its base service on the real database. */
@SpringBootTest
class MicroLectureBaseTest {

    @Autowired
    private VideoLogBaseService videoLogBaseService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void videoLogAddGetListAndDelete() {
        // System.nanoTime yields a work id that no other run shares. The delete clears any rows
        // left under that id, so the counts below start from zero.
        long workId = System.nanoTime();
        jdbcTemplate.update("delete from mw_video_log where work_id = ?", workId);
        VideoLogDto first = null;
        for (int i = 0; i < 3; i++) {
            VideoLogDto log = new VideoLogDto();
            log.setWorkId(workId);
            log.setReleaseId(7);
            log.setResourceType(1);
            log.setBeginSchedule(i * 10);
            log.setEndSchedule(i * 10 + 5);
            VideoLogDto added = videoLogBaseService.add(log);
            // Keeps only the first log returned, the one with i = 0 and beginSchedule 0, which is
            // why the get check below expects 0.
            first = first == null ? added : first;
        }
        assertEquals(0, videoLogBaseService.get(first.getId()).getBeginSchedule());

        Map<String, Object> byWork = new HashMap<>();
        byWork.put("workId", workId);
        Page<VideoLogDto> page = new Page<>();
        page.setPageSize(2);
        // Three rows at a page size of 2 make two pages, and page 2 holds only the third row. So
        // the list has 1 entry, while the page object is filled with a total of 3 and a page count
        // of 2.
        page.setCurrentPage(2);
        List<VideoLogDto> second = videoLogBaseService.list(byWork, page);
        assertEquals(1, second.size());
        assertEquals(3, page.getTotalCount());
        assertEquals(2, page.getPageCount());

        VideoLogDto change = new VideoLogDto();
        change.setId(first.getId());
        change.setEndSchedule(100);
        change.setWorkId(workId);
        videoLogBaseService.update(change);
        assertEquals(100, videoLogBaseService.get(first.getId()).getEndSchedule());

        videoLogBaseService.delete(first.getId());
        assertNull(videoLogBaseService.get(first.getId()));
        // After one of the three rows is deleted, two remain under the work id.
        assertEquals(2, videoLogBaseService.listAll(byWork).size());
    }
}
