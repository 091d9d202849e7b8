/*
 * Holds a score band label and its head count. The all-arguments constructor takes them in the
 * order gradeScope, then number.
 */
package net.weltato.work.dto.examination;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 成绩分布：分数段及其人数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExaminationGradeDistribution implements Serializable {

    /**
     * 分数段，如 "0-20"
     */
    private String gradeScope;

    private long number;
}
