/*
 * Holds the total number of newly added wrong questions and the per-subject list of
 * NewErrorSubjectRecordDto entries behind it. The total is an Integer while each subject count is
 * a Long, and nothing here ties the total to the sum of the list. Equality and hashing compare the
 * total first, then the list, through the getters.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 新增错题的各科记录dto类
 *
 */
@Data
public class NewErrorRecordDto implements Serializable {
	/**
	所有新增错题的数量
	*/
	private Integer allErrorNumber;
	/**
	NewErrorSubjectRecordDto是各科新增错题的dto类。
	*/
	private List<NewErrorSubjectRecordDto> newErrorSubjectRecordDtos;

	public Integer getAllErrorNumber() {
		return allErrorNumber;
	}

	public List<NewErrorSubjectRecordDto> getNewErrorSubjectRecordDtos() {
		return newErrorSubjectRecordDtos;
	}

	public void setAllErrorNumber(Integer allErrorNumber) {
		this.allErrorNumber = allErrorNumber;
	}

	/**
	 * The list reference is stored as given, so the caller and this object share it afterwards and
	 * changes on either side appear in equals, hashCode and toString.
	 */
	public void setNewErrorSubjectRecordDtos(List<NewErrorSubjectRecordDto> newErrorSubjectRecordDtos) {
		this.newErrorSubjectRecordDtos = newErrorSubjectRecordDtos;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof NewErrorRecordDto)) return false;
		NewErrorRecordDto other = (NewErrorRecordDto) o;
		if (!other.canEqual((Object) this)) return false;
		Object this$allErrorNumber = this.getAllErrorNumber();
		Object other$allErrorNumber = other.getAllErrorNumber();
		if (this$allErrorNumber == null ? other$allErrorNumber != null : !this$allErrorNumber.equals(other$allErrorNumber))
			return false;
		Object this$newErrorSubjectRecordDtos = this.getNewErrorSubjectRecordDtos();
		Object other$newErrorSubjectRecordDtos = other.getNewErrorSubjectRecordDtos();
		// Two lists match only with equal elements in the same order, each pair checked by
		// NewErrorSubjectRecordDto.equals.
		if (this$newErrorSubjectRecordDtos == null ? other$newErrorSubjectRecordDtos != null : !this$newErrorSubjectRecordDtos.equals(other$newErrorSubjectRecordDtos))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof NewErrorRecordDto;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $allErrorNumber = this.getAllErrorNumber();
		result = result * PRIME + ($allErrorNumber == null ? 0 : $allErrorNumber.hashCode());
		Object $newErrorSubjectRecordDtos = this.getNewErrorSubjectRecordDtos();
		// Element hashes come from NewErrorSubjectRecordDto.hashCode, so editing an element after
		// this object is placed in a hash set changes its hash.
		result = result * PRIME + ($newErrorSubjectRecordDtos == null ? 0 : $newErrorSubjectRecordDtos.hashCode());
		return result;
	}

	public String toString() {
		return "NewErrorRecordDto(allErrorNumber=" + this.getAllErrorNumber() + ", newErrorSubjectRecordDtos=" + this.getNewErrorSubjectRecordDtos() + ")";
	}
}
