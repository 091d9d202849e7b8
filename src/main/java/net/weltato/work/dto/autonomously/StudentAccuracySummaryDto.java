/*
 * Holds one knowledge point, identified by itemId and display name, with a student's accuracy as a
 * double.
 */
package net.weltato.work.dto.autonomously;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生在一个知识点上的正确率
 */
@Data
public class StudentAccuracySummaryDto implements Serializable {

    /**
     * 知识点
     */
    private int itemId;

    private String displayName;

    private double studentAccuracy;
}
