/*
 * Serializable pair of a full score and a count, held as primitives so unset values read as 0
 * rather than null.
 */
package net.weltato.business.matching.dto;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

@EqualsAndHashCode
@ToString
public class QuestionScoreInfoDto implements Serializable {
    /**
     * Lombok compares doubles with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
     */
    private double fullScore;
    private int number;

    public double getFullScore() {
        return fullScore;
    }

    public int getNumber() {
        return number;
    }

    public void setFullScore(double fullScore) {
        this.fullScore = fullScore;
    }

    public void setNumber(int number) {
        this.number = number;
    }

}
