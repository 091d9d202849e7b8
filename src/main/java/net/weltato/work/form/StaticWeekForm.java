/*
 * Serializable weekly summary: corrFormList holds per-subject AcademicCorrectForm entries, and the
 * other three fields each hold one such entry picked out.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一周的学业统计：各学科及进步最大、最好、最差的学科
 */
@Data
public class StaticWeekForm implements Serializable {

    private List<AcademicCorrectForm> corrFormList;

    private AcademicCorrectForm improveSubj;

    private AcademicCorrectForm goodSubject;

    private AcademicCorrectForm worseSubj;
}
