/*
 * Pairs a subject name with a count, with Lombok-generated accessors.
 */
package net.weltato.work.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class WrongSubjectDataDto implements Serializable {
    private String subjectName;

    /**
     * Primitive int, so an unset count reads as zero rather than null.
     */
    private int count;

}
