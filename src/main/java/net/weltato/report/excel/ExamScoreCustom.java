/*
 * Data holder, built on BaseParam, carrying one exam subject's ids, category, type and question
 * count; Lombok generates accessors.
 */
package net.weltato.report.excel;

import com.we.base.common.param.BaseParam;

import lombok.Data;

@Data
public class ExamScoreCustom extends BaseParam {
    private long  examSubjectId;// 考试科目id
    private long  examId;// 考试id
    private int subjectId;// 学科
    private long  topicPackId;// 组卷id
    private int type;// 类型
    private int subjectCategory;// 文理
    private int questionNum;// 题目数量
}
