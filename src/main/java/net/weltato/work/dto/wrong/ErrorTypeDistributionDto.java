/*
 * Carries one error type together with how many times it occurred, as two nullable values that the
 * setters overwrite directly. Equality, hashing and the text form all read the same two getters,
 * so two instances with the same type string and the same count compare equal and hash alike.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

@Data
public class ErrorTypeDistributionDto  implements Serializable {
	/**
	 使用string 类型
	 */
	private String errorType;
	/**
	错误类型的次数
	*/
	private Long errorNum;

	public String getErrorType() {
		return errorType;
	}

	public Long getErrorNum() {
		return errorNum;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public void setErrorNum(Long errorNum) {
		this.errorNum = errorNum;
	}

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ErrorTypeDistributionDto)) return false;
		ErrorTypeDistributionDto other = (ErrorTypeDistributionDto) o;
		if (!other.canEqual((Object) this)) return false;
		Object this$errorType = this.getErrorType();
		Object other$errorType = other.getErrorType();
		if (this$errorType == null ? other$errorType != null : !this$errorType.equals(other$errorType)) return false;
		Object this$errorNum = this.getErrorNum();
		Object other$errorNum = other.getErrorNum();
		if (this$errorNum == null ? other$errorNum != null : !this$errorNum.equals(other$errorNum)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ErrorTypeDistributionDto;
	}

	/**
	 * Starts at 1 and folds each field in as result*59 plus its hash, with null adding 0; for
	 * errorType null and errorNum 5L that gives (1*59+0)*59+5 = 3486.
	 */
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		Object $errorType = this.getErrorType();
		result = result * PRIME + ($errorType == null ? 0 : $errorType.hashCode());
		Object $errorNum = this.getErrorNum();
		result = result * PRIME + ($errorNum == null ? 0 : $errorNum.hashCode());
		return result;
	}

	public String toString() {
		return "ErrorTypeDistributionDto(errorType=" + this.getErrorType() + ", errorNum=" + this.getErrorNum() + ")";
	}
}
