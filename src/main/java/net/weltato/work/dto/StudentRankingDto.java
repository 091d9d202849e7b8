/*
 * Carries a ranking list together with the count of students who have not studied.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 微课学习排名：已学学生在前，未学学生在后
 */
@Data
public class StudentRankingDto implements Serializable {

    private int unStudyNumber;

    private List<RankingDto> ranking;
}
