package net.weltato.appoverview.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

import net.weltato.work.dto.ScoreAnalysisInfoDto;

/**
 * 最近一次考试分析
 */
@Data
public class ExamLatestDto implements Serializable {
    /** 统计信息 */
    private ScoreAnalysisInfoDto scoreAnalysisInfoDto;
    /** 班级名称 -> 平均得分率 */
    private List<Map<String, String>> classMaps;
    /** 组卷包名称 */
    private String packName;
    /** 年级分析（优秀/良好/中等/不及格率） */
    private Map<String, Object> studentAnalyseMap;
}
