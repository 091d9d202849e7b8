/*
 * Request form pairing a work id with per-question subject type forms; neither field is validated.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QuestionUpdateSubjectTypeForm implements Serializable {
    private Long workId;
    private List<QuestionSubjectTypesForm> questionSubjectTypesForms;
}
