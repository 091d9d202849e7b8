/*
 * Declares the knowledge-record operations for student exams over the generic DTO service. Records
 * can be read by work and class, by class-student-subject, or by class-subject. A batch add is
 * also declared.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.ExaminationStudentKnowledgeDto;
import net.weltato.business.matching.param.ClassStudentSubjectParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.ExaminationStudentKnowledgeAddParam;

public interface IExaminationStudentKnowledgeBaseService extends IDtoBaseService<ExaminationStudentKnowledgeDto> {

    List<ExaminationStudentKnowledgeDto> queryRecord(long workId, long classId);
    /**
     * This batch add returns void, unlike the ability and method variants, so callers get no
     * records back from it.
     */
    void addBatchSync(List<ExaminationStudentKnowledgeAddParam> params);
    /**
     * Returns plain strings rather than DTOs, taking the same param type as
     * queryRecordByUserSubject.
     */
    List<String> queryAllKnowledge4ClassSubject(ClassStudentSubjectParam param);
    List<ExaminationStudentKnowledgeDto> queryRecordByUserSubject(ClassStudentSubjectParam param);
    List<ExaminationStudentKnowledgeDto> queryRecordByClassSubject(ClassSubjectParam param);
}

