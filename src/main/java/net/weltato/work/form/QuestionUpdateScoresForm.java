/*
 * Serializable wrapper for a list of question score update parameters; nothing is validated, so
 * the list may be null.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.business.matching.param.QuestionScoreUpdateParam;

@Data
public class QuestionUpdateScoresForm implements Serializable {
    private List<QuestionScoreUpdateParam> questionScoreUpdateParams;

}
