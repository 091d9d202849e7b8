/*
 * Lombok data holder pairing a navigation code with a float degree.
 */
package net.weltato.business.exercise.entity;

import lombok.Data;

@Data
public class DegreeDto {
	String navigationCode;
	float degree;
}
