/*
 * Holds a total count of mastered wrong questions together with a per-subject breakdown list of
 * MasterErrorSubjectRecordDto entries. Nothing here keeps the total equal to the sum of the
 * entries, so callers must set both consistently. Equality and hashing read both fields through
 * the getters and hand list comparison to the list's own equals and hashCode, which in turn use
 * each element's.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 掌握的错题
 */
@Data
public class MasterErrorRecordDto implements Serializable {
	/**
	所有掌握的错题的数量
	*/
	private Integer allMasteredErrorNumber;
	/**
	MasterErrorSubjectRecordDto是各科目掌握的错题的dto类。
	*/
	private List<MasterErrorSubjectRecordDto> masterErrorSubjectRecordDtoList;

	public Integer getAllMasteredErrorNumber() {
		return allMasteredErrorNumber;
	}

	public List<MasterErrorSubjectRecordDto> getMasterErrorSubjectRecordDtoList() {
		return masterErrorSubjectRecordDtoList;
	}

	public void setAllMasteredErrorNumber(Integer allMasteredErrorNumber) {
		this.allMasteredErrorNumber = allMasteredErrorNumber;
	}

	/**
	 * The list reference is stored as given, so later changes the caller makes to that list show
	 * through the getter, equals and hashCode.
	 */
	public void setMasterErrorSubjectRecordDtoList(List<MasterErrorSubjectRecordDto> masterErrorSubjectRecordDtoList) {
		this.masterErrorSubjectRecordDtoList = masterErrorSubjectRecordDtoList;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof MasterErrorRecordDto)) return false;
		MasterErrorRecordDto other = (MasterErrorRecordDto) o;
		// Asking the other object's canEqual keeps equals symmetric when a subclass overrides
		// canEqual to reject this base type.
		if (!other.canEqual((Object) this)) return false;
		Object this$allMasteredErrorNumber = this.getAllMasteredErrorNumber();
		Object other$allMasteredErrorNumber = other.getAllMasteredErrorNumber();
		if (this$allMasteredErrorNumber == null ? other$allMasteredErrorNumber != null : !this$allMasteredErrorNumber.equals(other$allMasteredErrorNumber))
			return false;
		Object this$masterErrorSubjectRecordDtoList = this.getMasterErrorSubjectRecordDtoList();
		Object other$masterErrorSubjectRecordDtoList = other.getMasterErrorSubjectRecordDtoList();
		// List equality is element by element in order, so the same subjects listed in a different
		// order make the records unequal.
		if (this$masterErrorSubjectRecordDtoList == null ? other$masterErrorSubjectRecordDtoList != null : !this$masterErrorSubjectRecordDtoList.equals(other$masterErrorSubjectRecordDtoList))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof MasterErrorRecordDto;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $allMasteredErrorNumber = this.getAllMasteredErrorNumber();
		result = result * PRIME + ($allMasteredErrorNumber == null ? 0 : $allMasteredErrorNumber.hashCode());
		Object $masterErrorSubjectRecordDtoList = this.getMasterErrorSubjectRecordDtoList();
		// A null list adds 0 while an empty list adds 1, so with a total of 3 the hash is
		// (1*59+3)*59+0 = 3658 for null and 3659 for an empty list.
		result = result * PRIME + ($masterErrorSubjectRecordDtoList == null ? 0 : $masterErrorSubjectRecordDtoList.hashCode());
		return result;
	}

	public String toString() {
		return "MasterErrorRecordDto(allMasteredErrorNumber=" + this.getAllMasteredErrorNumber() + ", masterErrorSubjectRecordDtoList=" + this.getMasterErrorSubjectRecordDtoList() + ")";
	}
}
