/*
 * One subject: id, display name and code.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学科
 */
@Data
public class SubjectDto implements Serializable {
    private long id;
    private String name;
    private String code;
}
