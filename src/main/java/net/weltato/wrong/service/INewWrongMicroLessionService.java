/*
 * Declares operations keyed by subject and question or share range for adding, and by student and
 * subject for clearing and listing ids; listAll spans every subject of one student.
 */
package net.weltato.wrong.service;

import java.util.List;

import net.weltato.wrong.dto.StudentSubjectNewWrongMicrolessionDto;

public interface INewWrongMicroLessionService {

    void addMicroLessionByWrongQuestion(long subjectId, long assetId, long questionId, int questionType, List<Long> classIds);

    void addMicroLessionByShareRangeAndWrong(long subjectId, long assetId, long teacherId, int scopeType, String scopeId, long shareId);

    void clear(long studentId, long subjectId);

    List<Long> list(long studentId, long subjectId);

    List<StudentSubjectNewWrongMicrolessionDto> listAll(long studentId);

}
