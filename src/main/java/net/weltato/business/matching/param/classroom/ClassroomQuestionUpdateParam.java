/*
 * Changes a classroom question. Only id is a primitive, and the other fields may be null.
 */
package net.weltato.business.matching.param.classroom;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改课堂题
 */
@Data
public class ClassroomQuestionUpdateParam implements Serializable {
    private long id;
    private Long classroomRecordId;
    private String path;
    private String baseType;
    private Integer optionNum;
    private String answer;
    private Double score;
}
