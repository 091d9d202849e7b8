/*
 * Serializable wrapper around one list of QuestionBaseTypeFormExt entries, under the same
 * quesKnowledgeList name that QuestionAnalyseForm uses.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QuestionAnalyseFormExt implements Serializable{

	private static final long serialVersionUID = -9055635355088675965L;

	public List<QuestionBaseTypeFormExt> quesKnowledgeList;

}
