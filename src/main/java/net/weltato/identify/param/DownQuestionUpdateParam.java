package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改试题下载记录
 */
@Data
public class DownQuestionUpdateParam implements Serializable {
    private long id;
    /** 班级 */
    private Long classId;
    /** 学校 */
    private Long schoolId;
    /** 下载人 */
    private Long userId;
    /** 角色 */
    private Long roleId;
    /** 学段 */
    private Long termId;
    /** 学科 */
    private Long subjectId;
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
    private Long resId;
}
