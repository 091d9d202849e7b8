/*
 * Carries previous and current academic forms, an academic report and a map of statistic ids, and
 * checks whether the report's subject id is already a key in that map.
 */
package net.weltato.work.service.entity;

import java.util.Map;

import lombok.Data;

import net.weltato.assignmentsheet.dto.AcademicReportDto;
import net.weltato.work.form.AcademicCorrectForm;

/**
 * 元数据需要用到的统计实体
 *
 */
@Data
public class StaticTransferEntry {

    /**学业水平试卷*/
    private AcademicCorrectForm PreAcademicForm;
    private AcademicCorrectForm CurAcademicForm;

    /**学业量表*/
    private AcademicReportDto biz;
    /**统计结果的Id集合*/
    private Map SubMap;
    /**是否需要进行成绩计算*/
    private boolean NeedCaculator;

    /** 学业量表的学科Id是否已在统计结果集合中 */
    public boolean SubIdIsEmpty(){
        // If either the report or the map is null, the check returns false.
        if(biz != null && SubMap !=null){
            // For example, it returns true when the map has key 7 and the report's subject id is
            // 7.
            if(SubMap.containsKey(biz.getSubjectId())){
                return true;
            }
            return false;
        }
        return false;
    }

}
