/*
 * Holds the module type ids for which no work messages are sent. Each ModuleTypeEnum key is cast
 * to long, because a List<Long> never finds an Integer. The list cannot be modified.
 */
package com.we.base.common.constant;

import com.we.base.common.enums.ModuleTypeEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 消息相关常量。
 */
public class MessageConstant {

    /**
     * 不发送消息的作业模块：学生自己生成的练习和考试分析。
     */
    public static final List<Long> WORK_MODULETYPES_NO_MESSAGE = Collections.unmodifiableList(Arrays.asList(
            (long) ModuleTypeEnum.AI_WORK.intKey(),
            (long) ModuleTypeEnum.WRONG_BOOK.intKey(),
            (long) ModuleTypeEnum.SMALL_EXERCISES.intKey(),
            (long) ModuleTypeEnum.EXAMINATION_REPORT.intKey()));

    /**
     * Private constructor, because the class is used only for its static list.
     */
    private MessageConstant() {
    }
}
