package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 按学科的练习统计
 */
@Data
public class SubjectStatisDto implements Serializable {
    /** 今日练习次数 */
    private int todayExecriseNumber;
    /** 各学科统计 */
    private List<SubjectStatisResult> list;
}
