/*
 * Counter of students in one class score range; add raises it by one.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ScoreClassDto implements Serializable{

	private String classScope;
	private int number;

	public void add() {
		number++;
	}
}
