/*
 * Serializable transfer shape of one answer's multi-point marking, with the marks still held as a
 * raw JSON string. AnswerCorrectMoreJsonDto carries the parsed form.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 一次作答的多处批改
 */
@Data
public class AnswerCorrectMoreDto implements Serializable {
    private long id;
    /** 作答id */
    private long answerId;
    /** 多处批改结果(JSON) */
    private String correctJson;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
