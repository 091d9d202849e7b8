package net.weltato.identify.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户识别过的学科
 */
@Data
public class SubjectDto implements Serializable {
    /** 学科id */
    private Long subjectId;
    /** 学科名称 */
    private String subjectName;
}
