/*
 * One answer to a single small question in a quick exercise, with its correctness, timing, score,
 * grader fields and attached files.
 */
package net.weltato.business.exercise.dto;

import com.we.base.enclosure.param.EnclosureMarkingAddParam;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 快速练习的一道小题作答
 */
@Data
public class AnswerDto implements Serializable {
    private long id;
    private long exerciseId;
    /** 小题id */
    private long questionId;
    /** 答案 */
    private String answer;
    /** 是否正确 */
    private int correct;
    /** 效率 */
    private float efficiency;
    /** 所用时间 */
    private float usedTime;
    private long workId;
    private long releaseId;
    /** 作答人 */
    private long createrId;
    /** 难度 */
    private int diff;
    /** 得分 */
    private float gainScore;
    private long classId;
    private Date createTime;
    /** 作答附件 */
    private List<EnclosureMarkingAddParam> answerEnclosures;

    /** be_answer 中的列名为 use_time：按此名读写同一个用时，使与实体之间的属性复制不丢失用时 */
    public float getUseTime() {
        // Lombok also generates getUsedTime, so bean tools see two properties, useTime and
        // usedTime, both backed by this one field.
        return usedTime;
    }

    public void setUseTime(float useTime) {
        // Writing either name changes what both getters return, and a later set through one
        // overwrites a value set through the other.
        this.usedTime = useTime;
    }
}
