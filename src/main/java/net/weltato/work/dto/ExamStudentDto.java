/*
 * Pairs a subject category code with a count; the fields are package-private and reached through
 * Lombok's generated accessors.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExamStudentDto implements Serializable {
    int subjectCategory;
    int count;

}
