/*
 * Describes one point in time with how many wrong questions were newly added and how many were
 * mastered then, the time kept as an unparsed string. All three fields are independent and
 * nullable; equals, hashCode and toString each walk them in the order newerrornum,
 * masteredErrorCount, time.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

/**
 * 查询每天新增错题和掌握错题的dto类
 */
@Data
public class NewAndMasteredErrorRecordDto  implements Serializable {
	/**
	每天新增错题的数量
	*/
	private Long newerrornum;
	/**
	每天掌握错题的数量
	*/
	private Long masteredErrorCount;
	/**
	对应的时间 使用string 类型
	*/
	private String time;

	public Long getNewerrornum() {
		return newerrornum;
	}

	public Long getMasteredErrorCount() {
		return masteredErrorCount;
	}

	public String getTime() {
		return time;
	}

	public void setNewerrornum(Long newerrornum) {
		this.newerrornum = newerrornum;
	}

	public void setMasteredErrorCount(Long masteredErrorCount) {
		this.masteredErrorCount = masteredErrorCount;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof NewAndMasteredErrorRecordDto)) return false;
		NewAndMasteredErrorRecordDto other = (NewAndMasteredErrorRecordDto) o;
		if (!other.canEqual((Object) this)) return false;
		Object this$newerrornum = this.getNewerrornum();
		Object other$newerrornum = other.getNewerrornum();
		if (this$newerrornum == null ? other$newerrornum != null : !this$newerrornum.equals(other$newerrornum))
			return false;
		Object this$masteredErrorCount = this.getMasteredErrorCount();
		Object other$masteredErrorCount = other.getMasteredErrorCount();
		if (this$masteredErrorCount == null ? other$masteredErrorCount != null : !this$masteredErrorCount.equals(other$masteredErrorCount))
			return false;
		Object this$time = this.getTime();
		Object other$time = other.getTime();
		// Time strings are compared exactly, so two textual forms of the same moment written in
		// different formats are not equal.
		if (this$time == null ? other$time != null : !this$time.equals(other$time)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof NewAndMasteredErrorRecordDto;
	}

	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $newerrornum = this.getNewerrornum();
		result = result * PRIME + ($newerrornum == null ? 0 : $newerrornum.hashCode());
		Object $masteredErrorCount = this.getMasteredErrorCount();
		result = result * PRIME + ($masteredErrorCount == null ? 0 : $masteredErrorCount.hashCode());
		Object $time = this.getTime();
		// Worked through: newerrornum 2, masteredErrorCount 1 and a null time give
		// ((1*59+2)*59+1)*59+0 = 212400; with larger values the int arithmetic wraps silently
		// rather than failing.
		result = result * PRIME + ($time == null ? 0 : $time.hashCode());
		return result;
	}

	public String toString() {
		// Null fields print as the text null, which is how an unset count can be told apart from
		// zero in logs.
		return "NewAndMasteredErrorRecordDto(newerrornum=" + this.getNewerrornum() + ", masteredErrorCount=" + this.getMasteredErrorCount() + ", time=" + this.getTime() + ")";
	}
}
