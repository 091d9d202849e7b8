/*
 * Carries the outcome of a score-sheet upload back to the client: a message, a status and the
 * number of faulty rows.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 上传成绩表的结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ExamUploadResultDto implements Serializable {

    private String message;

    /**
     * success 或 fail
     */
    private String status;

    /**
     * 有误的数据条数
     */
    private int errorNumber;

    /**
     * For results without a row count; errorNumber stays 0.
     */
    public ExamUploadResultDto(String message, String status) {
        this.message = message;
        this.status = status;
    }
}
