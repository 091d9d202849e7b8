/*
 * Carries no data: any instance equals any other WrongKnowledgeRecordDto whose canEqual accepts
 * it, each hashes to 1, and the text form is constant.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

@Data
public class WrongKnowledgeRecordDto implements Serializable{

	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof WrongKnowledgeRecordDto)) return false;
		WrongKnowledgeRecordDto other = (WrongKnowledgeRecordDto) o;
		if (!other.canEqual((Object) this)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof WrongKnowledgeRecordDto;
	}

	/**
	 * A constant 1 keeps hashCode consistent with equals, since instances with no fields compare
	 * equal.
	 */
	public int hashCode() {
		int result = 1;
		return result;
	}

	public String toString() {
		return "WrongKnowledgeRecordDto()";
	}
}
