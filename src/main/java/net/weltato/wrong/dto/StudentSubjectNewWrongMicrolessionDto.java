package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 学生某科目未读的新微课
 */
@Data
public class StudentSubjectNewWrongMicrolessionDto implements Serializable {
    /** 学科 */
    private long subjectId;
    /** 微课资源id */
    private List<Long> assetIds;
    /** 数量 */
    private int assetSize;
}
