/*
 * Carries a work id and the fields that may be changed: name, intro, type, two extension strings,
 * module and release flag.
 */
package net.weltato.work.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改作业：只修改不为空的字段
 */
@Data
public class WorkUpdateForm implements Serializable {

    /**
     * type, moduleType and releaseMark below are primitives, so they are never null and read 0
     * when unset.
     */
    private long id;
    //作业名称
    private String name;
    //作业简介
    private String intro;
    //作业类型
    private int type;
    /**
     * extend1 and extend2 are free strings with no documented format.
     */
    private String extend1;
    private String extend2;
    //所属模块
    private int moduleType;
    //是否已经布置
    private int releaseMark;
}
