/*
 * Holds one student's wrong-question figures and profile fields, extending CountNumberDto; Lombok
 * @Data generates the accessors.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.wrong.dto.CountNumberDto;

/**
 * Description : WrongQuestionStudentDto
 */
@Data
public class WrongQuestionStudentDto extends CountNumberDto implements Serializable {
    //学生id
    private long studentId;

    //姓名
    private String studentName;

    //头像
    private String studentAvatar;

    //班级名称
    private String className;

    //错题个数
    private Integer answerCount;

    /**
     * Boxed Integer, so it stays null until set.
     */
    private Integer repairedErrorsNumber;

    List<WrongQuestionStudentDto> userList;


}
