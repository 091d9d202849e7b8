/*
 * One student's task inside a ReleaseBizAddForm. It repeats the release's type, module, product,
 * term, subject and creator fields and holds extend4 as an int.
 */
package com.we.biz.release.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 发布的学生任务
 */
@Data
public class ReleaseTaskBizAddForm implements Serializable {
    private long releaseId;
    /** 学生 */
    private long userId;
    private int state;
    private int stateType;
    private int objectType;
    private int moduleType;
    private int productType;
    private long termId;
    private long subjectId;
    private long createrId;
    /** 答题模式 */
    private int extend4;
}
