/*
 * Serializable summary of assigned and finished counts, with one StaticSingleSubject per subject
 * in staticList and the id and name of two singled-out subjects.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 布置任务的综合统计：布置量、完成量、完成率、各学科，及进步、退步的学科
 */
@Data
public class StaticAssignmentFinsh implements Serializable {

    private int assignCount;

    private int finshCount;

    /**
     * 完成率（百分数）
     */
    private int assignProvideRace;

    private int assignAverage;

    private long improveSubId;

    private String improveName;

    private long worseSubId;

    private String worseSubName;

    /**
     * Starts as an empty ArrayList, so entries can be added without a null check unless a setter
     * replaces it.
     */
    private List<StaticSingleSubject> staticList = new ArrayList<>();
}
