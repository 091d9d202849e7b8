/*
 * Extends an uploaded classroom question with the teacher id and its student answers; each answer
 * carries attachments and repeated attempts. Equality includes the inherited fields.
 */
package net.weltato.work.dto.classroom;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionDto;

/**
 * 课堂记录上传的课堂题目（xml 元素 classroomQuestion）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassroomQuestionOffLineDto extends ClassroomQuestionDto {

    /**
     * 出题老师
     */
    private long teacherId;

    private List<ClassroomQuestionAnswerBizDto> classroomQuestionAnswerList;
}
