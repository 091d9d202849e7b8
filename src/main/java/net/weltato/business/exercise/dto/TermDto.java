/*
 * One study stage: id, display name and code.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学段
 */
@Data
public class TermDto implements Serializable {
    private long id;
    private String name;
    private String code;
}
