/*
 * Extends an uploaded classroom test with its offline questions, giving the nesting test,
 * question, answer, repeated answer. Equality includes the inherited fields.
 */
package net.weltato.work.dto.classroom;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import net.weltato.business.matching.dto.classroom.ClassroomTestDto;

/**
 * 课堂记录上传的一次课堂测试（xml 元素 classroomTest），题目为离线题目（带学生作答）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassroomTestBizDto extends ClassroomTestDto {

    private List<ClassroomQuestionOffLineDto> classroomQuestionList;
}
