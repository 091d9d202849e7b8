/*
 * Declares offline and classroom work handling. It covers counting review and finish items as
 * string-keyed maps, reading works and their releases, and assembling works from offline params.
 * It also covers importing works and classroom questions from XML strings and deleting the works
 * of a classroom record.
 */
package net.weltato.work.service;

import com.we.base.release.dto.ReleaseDto;
import java.util.List;
import java.util.Map;
import net.weltato.business.matching.dto.classroom.ClassroomTestDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.classroom.ClassroomInfoDelete;
import net.weltato.work.form.WorkOfflineParam;
import net.weltato.work.param.WorkFindForm;

/**
 * Implemented by {@link WorkOfflineBizService}.
 */
public interface IWorkOfflineBizService {

    Map<String, Integer> countTeacherReviewNumber(long userId, int state4Review);

    Map<String, Integer> countStudentDataItem4Space(long userId, int state4Finish);

    WorkDto get(Long id);

    WorkDto listFindWorkDto(WorkFindForm param);

    Map<String, Object> assembly(List<WorkOfflineParam> params);

    List<WorkDto> uploadWork(String workXml);

    List<ReleaseDto> findByWorkId(Long id);

    /**
     * The two deleteAll forms take either an id list with a classroom record id or a
     * ClassroomInfoDelete, and both report the outcome as a boolean.
     */
    boolean deleteAll(List<Long> workIdList, long classroomRecordId);

    boolean deleteAll(ClassroomInfoDelete classroomInfoDelete);

    List<ClassroomTestDto> uploadClassroomQuestion(String classroomQuestionXml, long classroomRecordId);

    ReleaseDto getReleaseAndTask(WorkDto workDto);
}
