/*
 * One textbook edition: id, display name and navigation code, the same shape as BookDto.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 教材版本
 */
@Data
public class EditionDto implements Serializable {
    private long id;
    private String name;
    /** 导航编码 */
    private String tfcode;
}
