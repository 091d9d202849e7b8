// Stand-in for the lesson preparation service (com.we.base.prepare): lesson preparations and
// classroom teaching records of teachers, counted for the data board.
package com.we.base.prepare.service;

import com.we.base.prepare.dto.LessonPrepareCountDto;
import com.we.base.prepare.param.ClassroomRecordCountDto;
import com.we.base.prepare.param.QueryLessonPrepareParam;
import com.we.base.prepare.param.TeachNumberParam;

import java.util.List;

public interface ILessonPrepareBaseService {

    /** number of classroom teachings held in the classes */
    List<ClassroomRecordCountDto> countTeachNumberByTeacher(TeachNumberParam param);

    /** number of student attendances of the classroom teachings held in the classes */
    List<ClassroomRecordCountDto> countTeachNumberByStudent(TeachNumberParam param);

    /** number of lesson preparations of the teachers (param classIds) */
    List<LessonPrepareCountDto> queryLessonPrepareCount(QueryLessonPrepareParam param);
}
