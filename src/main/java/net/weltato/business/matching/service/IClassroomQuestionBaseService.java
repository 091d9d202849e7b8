/*
 * Declares the classroom-question service on top of the generic DTO service. It adds single create
 * and update operations, and a list query that filters by classroom record and an optional id
 * list.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.classroom.ClassroomQuestionDto;
import net.weltato.business.matching.param.classroom.ClassroomQuestionAddParam;
import net.weltato.business.matching.param.classroom.ClassroomQuestionArbitrarilyParam;
import net.weltato.business.matching.param.classroom.ClassroomQuestionUpdateParam;

public interface IClassroomQuestionBaseService extends IDtoBaseService<ClassroomQuestionDto> {

    ClassroomQuestionDto addOne(ClassroomQuestionAddParam objectAdd);
    int updateOne(ClassroomQuestionUpdateParam objectUpdate);
    /**
     * The param carries classroomRecordId and idList. Both are used as filters by the
     * implementation.
     */
    List<ClassroomQuestionDto> listAllByArbitrarilyParameters(ClassroomQuestionArbitrarilyParam param);
}

