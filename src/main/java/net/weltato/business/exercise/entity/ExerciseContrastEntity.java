/*
 * JPA-annotated row of cqi_exercise_contrast that links a local exercise id to an identifier in a
 * third-party system of a given type.
 */
package net.weltato.business.exercise.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "cqi_exercise_contrast")
public class ExerciseContrastEntity extends BaseEntity {
    @Column
    private int thirdpartyType;

    @Column
    private long exerciseId;

    /**
     * Stored as text, unlike the numeric local exerciseId it is paired with.
     */
    @Column
    private String thirdpartyId;
}
