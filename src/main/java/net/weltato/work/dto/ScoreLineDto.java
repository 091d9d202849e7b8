/*
 * Score-band distribution: the number of students and the ScoreScopeDto bands.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 分数段分布：人数及各分数段
 */
@Data
public class ScoreLineDto implements Serializable {

    private int count;

    private List<ScoreScopeDto> data;
}
