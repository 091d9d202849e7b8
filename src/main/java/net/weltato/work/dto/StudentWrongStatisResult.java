/*
 * Tallies one user's wrong and mastered questions.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 学生错题统计：错题数、已掌握数
 */
@Data
@NoArgsConstructor
public class StudentWrongStatisResult implements Serializable {

    private Long userId;

    private int totalNumber;

    private int masterNumber;

    /**
     * Sets only userId and leaves both counts at zero for the caller to fill in later.
     */
    public StudentWrongStatisResult(Long userId) {
        this.userId = userId;
    }
}
