/*
 * Locates a homework for redoing wrong questions by term id, subject id and chapter navigation
 * code.
 */
package net.weltato.work.dto.matching;

import java.io.Serializable;

import lombok.Data;

/**
 * 错题重做：作业的学段、学科、章节
 */
@Data
public class RepeatedlyExercisesBizDto implements Serializable {

    private long termId;

    private long subjectId;

    private String navigationCode;
}
