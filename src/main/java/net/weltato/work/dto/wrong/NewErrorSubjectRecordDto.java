/*
 * Pairs a subject name with the number of wrong questions newly added in it, as the element of the
 * list held by NewErrorRecordDto. Both fields are nullable, and equality, hashing and the string
 * form are computed from them through the getters.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增错题的各科记录dto类
 *
 */
@Data
public class NewErrorSubjectRecordDto  implements Serializable {
	/**
	各科的名字 使用string 类型
	*/
	private String newerrorSubjectName;
	/**
	对应科目新增错题的数量
	*/
	private Long newerrorSubjectNum;

	public String getNewerrorSubjectName() {
		return newerrorSubjectName;
	}

	public Long getNewerrorSubjectNum() {
		return newerrorSubjectNum;
	}

	public void setNewerrorSubjectName(String newerrorSubjectName) {
		this.newerrorSubjectName = newerrorSubjectName;
	}

	public void setNewerrorSubjectNum(Long newerrorSubjectNum) {
		this.newerrorSubjectNum = newerrorSubjectNum;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof NewErrorSubjectRecordDto)) return false;
		NewErrorSubjectRecordDto other = (NewErrorSubjectRecordDto) o;
		// Checking canEqual on the other side means a subclass that narrows canEqual cannot
		// compare equal to a plain instance from either direction.
		if (!other.canEqual((Object) this)) return false;
		Object this$newerrorSubjectName = this.getNewerrorSubjectName();
		Object other$newerrorSubjectName = other.getNewerrorSubjectName();
		if (this$newerrorSubjectName == null ? other$newerrorSubjectName != null : !this$newerrorSubjectName.equals(other$newerrorSubjectName))
			return false;
		Object this$newerrorSubjectNum = this.getNewerrorSubjectNum();
		Object other$newerrorSubjectNum = other.getNewerrorSubjectNum();
		if (this$newerrorSubjectNum == null ? other$newerrorSubjectNum != null : !this$newerrorSubjectNum.equals(other$newerrorSubjectNum))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof NewErrorSubjectRecordDto;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $newerrorSubjectName = this.getNewerrorSubjectName();
		result = result * PRIME + ($newerrorSubjectName == null ? 0 : $newerrorSubjectName.hashCode());
		Object $newerrorSubjectNum = this.getNewerrorSubjectNum();
		// With name "a" (String hash 97) and count 3 the result is (1*59+97)*59+3 = 9207.
		result = result * PRIME + ($newerrorSubjectNum == null ? 0 : $newerrorSubjectNum.hashCode());
		return result;
	}

	public String toString() {
		// A null name or count prints as null, and the labels follow the lower-case newerror
		// spelling of the fields.
		return "NewErrorSubjectRecordDto(newerrorSubjectName=" + this.getNewerrorSubjectName() + ", newerrorSubjectNum=" + this.getNewerrorSubjectNum() + ")";
	}
}
