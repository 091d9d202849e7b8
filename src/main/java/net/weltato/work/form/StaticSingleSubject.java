/*
 * Serializable per-subject entry of StaticAssignmentFinsh.staticList; subItems starts empty and
 * holds one StaticSubjectItem per assignment, while finshDate here is text.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 一个学科的布置统计：题量及各次作业
 */
@Data
public class StaticSingleSubject implements Serializable {

    private long subjectId;

    private String subjectName;

    private int assignCount;

    private String finshDate;

    private List<StaticSubjectItem> subItems = new ArrayList<>();
}
