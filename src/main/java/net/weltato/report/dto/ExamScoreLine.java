/*
 * Holds the key-university, university and college line scores three times over: unsplit, liberal
 * arts, and science. Each one defaults to 0.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 一次考试的上线分数（一本、二本、专科；不分科与文科、理科）
 */
@Data
public class ExamScoreLine implements Serializable {

    private double keyUniversity;

    private double university;

    private double college;

    private double liberalArtsKeyUniversity;

    private double liberalArtsUniversity;

    private double liberalArtsCollege;

    private double scienceKeyUniversity;

    private double scienceUniversity;

    private double scienceCollege;
}
