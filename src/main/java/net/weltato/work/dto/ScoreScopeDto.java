/*
 * Counter of students in one grade score range; add raises it by one.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ScoreScopeDto implements Serializable{

	private String gradeScope;
	private int number;

	public void add() {
		number++;
	}
}
