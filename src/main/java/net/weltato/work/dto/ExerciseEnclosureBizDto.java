/*
 * An offline-work exercise together with its attachments, its question tree, the paper file path
 * for classroom tests, and a spread-number range. Lombok's equality includes the inherited
 * ExerciseDto fields.
 */
package net.weltato.work.dto;

import com.we.base.enclosure.dto.EnclosureDto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import net.weltato.business.matching.dto.ExerciseDto;

/**
 * 离线作业的习题：习题及其附件、题目树、试卷文件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExerciseEnclosureBizDto extends ExerciseDto {

    /**
     * Attachments of the exercise itself.
     */
    private List<EnclosureDto> enclosureList;

    /**
     * 题目详情（复合题带子题）
     */
    private List<QuestionCommonDetailDto> questionDetailList;

    /**
     * 课堂测试的试卷文件相对路径
     */
    private String relativePath;

    /**
     * 扩散号段
     */
    private Integer spreadNumber;

    /**
     * End of the spread range; both bounds are boxed, so either can be null.
     */
    private Integer spreadNumberEnd;
}
