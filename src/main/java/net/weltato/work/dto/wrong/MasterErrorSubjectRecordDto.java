/*
 * Pairs a subject name with the count of wrong questions mastered in it, and serves as the element
 * type of the per-subject list in MasterErrorRecordDto. Equals, hashCode and toString read both
 * fields through their getters, so two entries with the same name and count are interchangeable in
 * sets, maps and list comparisons.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

/**
 * 各科目掌握的错题的dto类
 */
@Data
public class MasterErrorSubjectRecordDto implements Serializable {
	/**
	各科目的名字 使用string 类型
	*/
	private String masteredErrorSubjectName;
	/**
	对应各科目掌握的错题的数量
	*/
	private Long masteredErrorSubjectNum;

	public String getMasteredErrorSubjectName() {
		return masteredErrorSubjectName;
	}

	public Long getMasteredErrorSubjectNum() {
		return masteredErrorSubjectNum;
	}

	public void setMasteredErrorSubjectName(String masteredErrorSubjectName) {
		this.masteredErrorSubjectName = masteredErrorSubjectName;
	}

	public void setMasteredErrorSubjectNum(Long masteredErrorSubjectNum) {
		this.masteredErrorSubjectNum = masteredErrorSubjectNum;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof MasterErrorSubjectRecordDto)) return false;
		MasterErrorSubjectRecordDto other = (MasterErrorSubjectRecordDto) o;
		if (!other.canEqual((Object) this)) return false;
		Object this$masteredErrorSubjectName = this.getMasteredErrorSubjectName();
		Object other$masteredErrorSubjectName = other.getMasteredErrorSubjectName();
		// Null matches only null; otherwise String.equals decides, which is case-sensitive, so
		// "Math" and "math" count as different subjects.
		if (this$masteredErrorSubjectName == null ? other$masteredErrorSubjectName != null : !this$masteredErrorSubjectName.equals(other$masteredErrorSubjectName))
			return false;
		Object this$masteredErrorSubjectNum = this.getMasteredErrorSubjectNum();
		Object other$masteredErrorSubjectNum = other.getMasteredErrorSubjectNum();
		// Long.equals compares values rather than identity, so two separately boxed counts of the
		// same number match.
		if (this$masteredErrorSubjectNum == null ? other$masteredErrorSubjectNum != null : !this$masteredErrorSubjectNum.equals(other$masteredErrorSubjectNum))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof MasterErrorSubjectRecordDto;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $masteredErrorSubjectName = this.getMasteredErrorSubjectName();
		result = result * PRIME + ($masteredErrorSubjectName == null ? 0 : $masteredErrorSubjectName.hashCode());
		Object $masteredErrorSubjectNum = this.getMasteredErrorSubjectNum();
		// Long.hashCode folds the high and low 32 bits together, so a count of 7 contributes 7;
		// with a null name the result is (1*59+0)*59+7 = 3488.
		result = result * PRIME + ($masteredErrorSubjectNum == null ? 0 : $masteredErrorSubjectNum.hashCode());
		return result;
	}

	public String toString() {
		return "MasterErrorSubjectRecordDto(masteredErrorSubjectName=" + this.getMasteredErrorSubjectName() + ", masteredErrorSubjectNum=" + this.getMasteredErrorSubjectNum() + ")";
	}
}
