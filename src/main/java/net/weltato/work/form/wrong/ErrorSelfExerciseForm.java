package net.weltato.work.form.wrong;

import lombok.Data;

/**
 * 错题补练：按错题条件生成一份练习
 */
@Data
public class ErrorSelfExerciseForm extends WrongBizListForm {

    /**
     * 练习名称
     */
    private String name;

    /**
     * 题数
     */
    private int questionNumber;
}
