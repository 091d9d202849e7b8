/*
 * Holds the filter for redo answers: work, release, classroom record and student. All are
 * primitives that default to 0.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 抛题重做答案查询条件
 */
@Data
public class RepeatedlyAnswerArbitrarilyParam implements Serializable {
    private long workId;
    private long releaseId;
    private long classroomRecordId;
    /** 学生 */
    private long createrId;
}
