/*
 * Gathers six independent nullable Integer counts for a wrong-question summary, each with a plain
 * getter and setter and no rule relating one count to another. Equals, hashCode and toString read
 * all six through the getters in declaration order, so a field added later must be added to all
 * three to keep them in step.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

@Data
public class WrongOverviewDto implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances still be read after compatible changes to
	 * the class, as long as the value itself is left as it is.
	 */
	private static final long serialVersionUID = 6483246385558691943L;
	/**
	 新增错题数量
	 */
	private Integer newErrorNum;
	/**
	 错题知识点数量
	 */
	private Integer wrongKnowledgeNum;
	/**
	 错题卷子数量
	 */
	private Integer wrongPrintNum;
	/**
	 错题巩固卷子数量
	 */
	private Integer ErrorSelfExerciseNum;
	/**
	 推荐题数量
	 */
	private Integer recommendQuestionNum;
	/**
	 掌握的错题数量
	 */
	private Integer masteredErrorNum;

	public Integer getNewErrorNum() {
		return newErrorNum;
	}

	public Integer getWrongKnowledgeNum() {
		return wrongKnowledgeNum;
	}

	public Integer getWrongPrintNum() {
		return wrongPrintNum;
	}

	/**
	 * The field name starts with a capital letter, yet the accessor is getErrorSelfExerciseNum, so
	 * bean tools that derive property names from accessors see errorSelfExerciseNum.
	 */
	public Integer getErrorSelfExerciseNum() {
		return ErrorSelfExerciseNum;
	}

	public Integer getRecommendQuestionNum() {
		return recommendQuestionNum;
	}

	public Integer getMasteredErrorNum() {
		return masteredErrorNum;
	}

	public void setNewErrorNum(Integer newErrorNum) {
		this.newErrorNum = newErrorNum;
	}

	public void setWrongKnowledgeNum(Integer wrongKnowledgeNum) {
		this.wrongKnowledgeNum = wrongKnowledgeNum;
	}

	public void setWrongPrintNum(Integer wrongPrintNum) {
		this.wrongPrintNum = wrongPrintNum;
	}

	/**
	 * The parameter shares the field's name, so the this. prefix is what makes the assignment
	 * reach the field instead of the parameter.
	 */
	public void setErrorSelfExerciseNum(Integer ErrorSelfExerciseNum) {
		this.ErrorSelfExerciseNum = ErrorSelfExerciseNum;
	}

	public void setRecommendQuestionNum(Integer recommendQuestionNum) {
		this.recommendQuestionNum = recommendQuestionNum;
	}

	public void setMasteredErrorNum(Integer masteredErrorNum) {
		this.masteredErrorNum = masteredErrorNum;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof WrongOverviewDto)) return false;
		WrongOverviewDto other = (WrongOverviewDto) o;
		// Fields are compared one at a time and the method returns at the first mismatch, so their
		// order affects only speed, not the result.
		if (!other.canEqual((Object) this)) return false;
		Object this$newErrorNum = this.getNewErrorNum();
		Object other$newErrorNum = other.getNewErrorNum();
		if (this$newErrorNum == null ? other$newErrorNum != null : !this$newErrorNum.equals(other$newErrorNum))
			return false;
		Object this$wrongKnowledgeNum = this.getWrongKnowledgeNum();
		Object other$wrongKnowledgeNum = other.getWrongKnowledgeNum();
		if (this$wrongKnowledgeNum == null ? other$wrongKnowledgeNum != null : !this$wrongKnowledgeNum.equals(other$wrongKnowledgeNum))
			return false;
		Object this$wrongPrintNum = this.getWrongPrintNum();
		Object other$wrongPrintNum = other.getWrongPrintNum();
		if (this$wrongPrintNum == null ? other$wrongPrintNum != null : !this$wrongPrintNum.equals(other$wrongPrintNum))
			return false;
		Object this$ErrorSelfExerciseNum = this.getErrorSelfExerciseNum();
		Object other$ErrorSelfExerciseNum = other.getErrorSelfExerciseNum();
		// Integer.equals compares numeric values, so two separately boxed counts of 200 are equal
		// here.
		if (this$ErrorSelfExerciseNum == null ? other$ErrorSelfExerciseNum != null : !this$ErrorSelfExerciseNum.equals(other$ErrorSelfExerciseNum))
			return false;
		Object this$recommendQuestionNum = this.getRecommendQuestionNum();
		Object other$recommendQuestionNum = other.getRecommendQuestionNum();
		if (this$recommendQuestionNum == null ? other$recommendQuestionNum != null : !this$recommendQuestionNum.equals(other$recommendQuestionNum))
			return false;
		Object this$masteredErrorNum = this.getMasteredErrorNum();
		Object other$masteredErrorNum = other.getMasteredErrorNum();
		if (this$masteredErrorNum == null ? other$masteredErrorNum != null : !this$masteredErrorNum.equals(other$masteredErrorNum))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof WrongOverviewDto;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $newErrorNum = this.getNewErrorNum();
		result = result * PRIME + ($newErrorNum == null ? 0 : $newErrorNum.hashCode());
		Object $wrongKnowledgeNum = this.getWrongKnowledgeNum();
		result = result * PRIME + ($wrongKnowledgeNum == null ? 0 : $wrongKnowledgeNum.hashCode());
		Object $wrongPrintNum = this.getWrongPrintNum();
		result = result * PRIME + ($wrongPrintNum == null ? 0 : $wrongPrintNum.hashCode());
		Object $ErrorSelfExerciseNum = this.getErrorSelfExerciseNum();
		result = result * PRIME + ($ErrorSelfExerciseNum == null ? 0 : $ErrorSelfExerciseNum.hashCode());
		Object $recommendQuestionNum = this.getRecommendQuestionNum();
		result = result * PRIME + ($recommendQuestionNum == null ? 0 : $recommendQuestionNum.hashCode());
		Object $masteredErrorNum = this.getMasteredErrorNum();
		// With all six counts null the result is 59 to the sixth power, 42180533641, which wraps
		// in int arithmetic to -769139319; negative hashes are normal and need no special
		// handling.
		result = result * PRIME + ($masteredErrorNum == null ? 0 : $masteredErrorNum.hashCode());
		return result;
	}

	public String toString() {
		// The label keeps the capitalised ErrorSelfExerciseNum spelling, so log searches for that
		// count must use it.
		return "WrongOverviewDto(newErrorNum=" + this.getNewErrorNum() + ", wrongKnowledgeNum=" + this.getWrongKnowledgeNum() + ", wrongPrintNum=" + this.getWrongPrintNum() + ", ErrorSelfExerciseNum=" + this.getErrorSelfExerciseNum() + ", recommendQuestionNum=" + this.getRecommendQuestionNum() + ", masteredErrorNum=" + this.getMasteredErrorNum() + ")";
	}
}
