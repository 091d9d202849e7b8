/*
 * Score-band distribution for a class: the number of students and the ScoreClassDto bands.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 班级的分数段分布：人数及各分数段
 */
@Data
public class ScoreClassLineDto implements Serializable {

    private int count;

    private List<ScoreClassDto> data;
}
