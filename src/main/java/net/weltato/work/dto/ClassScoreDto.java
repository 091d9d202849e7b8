/*
 * Serializable row with one class's score summary: rank as text, name, id, student count, and
 * average, maximum and minimum scores.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ClassScoreDto implements Serializable {

    private String rank;
    private String className;
    private Long classId;
    private int studentCount;
    private double avg;
    private double max;
    private double min;
}
