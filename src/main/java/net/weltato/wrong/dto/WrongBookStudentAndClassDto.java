package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 班级中做错某题的学生及年级对比
 */
@Data
public class WrongBookStudentAndClassDto implements Serializable {
    /** 班级 */
    private Long classId;
    /** 班级作答人数 */
    private int answerCount;
    /** 班级做错人数 */
    private int classErrorNumber;
    /** 年级错题数 */
    private Integer gradesCountSum;
    /** 年级作答人数 */
    private int gradesCountAnswer;
    /** 做错的学生 */
    private List<WrongBookStudentDetailDto> wrongBookStudentDetailDtos;
}
