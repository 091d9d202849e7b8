/*
 * Request form whose packId and workId must be non-null under bean validation.
 */
package net.weltato.work.form;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class QuestionImageForm implements Serializable {
	private Long pageId;
	@NotNull
	private Long packId;
	@NotNull
	private Long workId;
	/**
	 * Primitive, so it defaults to 0 when unset.
	 */
	private int onlyShowQuestion = 0;
	private Integer maxIndex;
}
