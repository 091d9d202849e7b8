/*
 * Request form carrying question relation updates for one work and pack; validation requires both
 * identifiers.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;

@Data
public class QuestionListForm implements Serializable {
	/**
	 * Unannotated, so this list may be null.
	 */
	List<QuestionRelateUpdateForm>questionList;
	@NotNull
	private Long workId;
	@NotNull
	private Long packId;
}
