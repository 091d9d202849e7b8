package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增试题下载记录
 */
@Data
public class DownQuestionAddParam implements Serializable {
    /** 班级 */
    private long classId;
    /** 学校 */
    private long schoolId;
    /** 下载人 */
    private long userId;
    /** 角色 */
    private long roleId;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
    /** 地区编码 */
    private String areaCode;
    /** 年 */
    private String createYear;
    /** 月 */
    private String createMonth;
    /** 日 */
    private String createDay;
    /** 时 */
    private String createHour;
    /** 学级 */
    private String grades;
    /** 资源id */
    private long resId;
    private long appId;
}
