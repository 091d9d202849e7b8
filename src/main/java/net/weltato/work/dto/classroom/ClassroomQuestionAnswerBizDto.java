package net.weltato.work.dto.classroom;

import com.we.base.enclosure.dto.EnclosureDto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionAnswerDto;

/**
 * 课堂记录上传的学生作答（xml 元素 classroomQuestionAnswer）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassroomQuestionAnswerBizDto extends ClassroomQuestionAnswerDto {

    /**
     * 作答附件
     */
    private List<EnclosureDto> enclosureList;

    /**
     * 多次作答
     */
    private List<ClassroomQuestionRepeatedlyAnswerBizDto> classroomQuestionRepeatedlyAnswerList;
}
