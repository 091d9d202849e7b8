/*
 * Holds a paper-assembly count for either a teacher or a class, with the key field that is not
 * used left at its default.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 组卷数量：按老师或按班级
 */
@Data
@NoArgsConstructor
public class ExamPaperNumberDto implements Serializable {

    private long teacherId;

    /**
     * Boxed, so it stays null when the count is per teacher.
     */
    private Long classId;

    private int count;

    /**
     * For per-class counts; teacherId stays 0.
     */
    public ExamPaperNumberDto(int count, long classId) {
        this.count = count;
        this.classId = classId;
    }
}
