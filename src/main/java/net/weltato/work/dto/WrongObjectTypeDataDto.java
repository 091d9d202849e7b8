/*
 * Groups WrongSubjectDataDto entries under one object type name; Lombok generates accessors,
 * equals and toString.
 */
package net.weltato.work.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class WrongObjectTypeDataDto implements Serializable {
    private String objectTypeName;
    private List<WrongSubjectDataDto> wrongSubjectDataDtos;
}
