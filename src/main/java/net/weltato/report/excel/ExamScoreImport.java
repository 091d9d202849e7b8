/*
 * Row model for spreadsheet score imports. Each field is bound to the column whose header text
 * matches its annotation, and Lombok generates accessors.
 */
package net.weltato.report.excel;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.metadata.BaseRowModel;

import groovy.transform.EqualsAndHashCode;
import lombok.Data;

@Data
@EqualsAndHashCode(callSuper = true)
public class ExamScoreImport extends BaseRowModel {
    //excel表中的导入的属性

    @ExcelProperty("学校")
    private String schoolName; // 学校
    @ExcelProperty("班级")
    private String className; // 班级名称
    @ExcelProperty("学生号")
    private String studentNumber; // 学生号
    @ExcelProperty("考号")
    private String examNumber; // 考号
    @ExcelProperty("姓名")
    private String studentName; // 学生姓名
    /**
     * Holds the reason a row failed; as a mapped property, it is also a column in any sheet
     * written from this model.
     */
    @ExcelProperty("失败原因")
    private String remark;
    /**
     * Excluded from column binding, so this count is set by code rather than read from the sheet.
     */
    @ExcelIgnore
    private int columnNum; //记录列数
}
