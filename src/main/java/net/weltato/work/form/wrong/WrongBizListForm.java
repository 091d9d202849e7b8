/*
 * Extends the inherited wrong-book query with extra filters, paging and sorting choices, and
 * export options. Several boxed fields have defaults rather than null: errorTypeId is -1,
 * microLecture is false and isWeek is 0. The equals and hashCode that Lombok @Data generates here
 * compare only the fields declared in this class.
 */
package net.weltato.work.form.wrong;

import java.util.List;

import lombok.Data;
import net.weltato.wrong.param.WrongBookListForm;

/**
 * 错题查询条件：为空或 0 的条件不参与查询
 */
@Data
public class WrongBizListForm extends WrongBookListForm {

    private int moduleType;

    /**
     * 角色类型
     */
    private Integer roleType;

    /**
     * 是否包含自建错题
     */
    private Integer includingSelfBuilt;

    /**
     * Boxed, so it stays null when not sent.
     */
    private Integer errorTypes;

    /**
     * 错因，-1 或不传时不限
     */
    private Long errorTypeId = -1L;

    /**
     * 失分率区间
     */
    private Integer beginSection;

    /**
     * Upper end of the range that starts at beginSection; both ends are boxed, so either may be
     * null.
     */
    private Integer endSection;

    private List<Long> questionIdsNot;

    /**
     * 是否已掌握：-1 或为空时不限
     */
    private Integer deleteTagType;

    /**
     * 多个章节编码，逗号分隔
     */
    private String navigationCodes;

    private String difficulty;

    private String pattern;

    /**
     * 排除的错题来源
     */
    private Integer exceptObjectType;

    /**
     * Ids as a list, alongside the comma-separated wrongIds string.
     */
    private List<Long> wrongIdList;

    /**
     * 多个错题id，逗号分隔
     */
    private String wrongIds;

    /**
     * 归档：1 归档，0 取消归档
     */
    private Integer filing;

    /**
     * 只看有错题微课的学生
     */
    private Boolean microLecture = false;

    /**
     * 排序：1 今日，2 本周，3 全部
     */
    private int sort;

    /**
     * 是否按周统计
     */
    private Integer isWeek = 0;

    /**
     * 导出是否带封面、解析
     */
    private boolean coverMark;

    /**
     * Like coverMark, a primitive that defaults to false.
     */
    private boolean analyzeMark;
}
