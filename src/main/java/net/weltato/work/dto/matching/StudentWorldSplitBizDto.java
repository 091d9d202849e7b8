/*
 * Extends WorldSplitBizDto with one student's view of it: task state, time used and the list of
 * answers.
 */
package net.weltato.work.dto.matching;

import java.util.List;

import lombok.Data;
import net.weltato.work.dto.AnswerDetailBizDto;

/**
 * 学生的拆字作业：作业及学生的任务状态、用时、作答
 */
@Data
public class StudentWorldSplitBizDto extends WorldSplitBizDto {

    private int state;

    private int studentUseTime;

    private List<AnswerDetailBizDto> answerList;
}
