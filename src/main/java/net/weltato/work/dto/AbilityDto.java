/*
 * Holds one ability's id, name and grade-average value as text, with a helper that reads that text
 * as a number.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class AbilityDto implements Serializable {
    private Long abilityId;
    private String abilityName;
    private String gradeAverageAbility;

    /**
     * 去掉末尾一个字符后解析为小数
     */
    public double gradeAverageParseDouble() {
        // Drops the last character before parsing, so "85.5%" gives 85.5; a null string throws
        // NullPointerException and an empty one throws StringIndexOutOfBoundsException.
        return Double.valueOf(gradeAverageAbility.substring(0, gradeAverageAbility.length() - 1));
    }
}
