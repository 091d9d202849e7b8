/*
 * Maps table bd_down_question, where each row links a user, role, class, school, term, subject,
 * area and resource. The creation time is kept as separate year, month, day and hour string
 * columns rather than one timestamp. Lombok equality includes the inherited BaseEntity fields.
 */
package net.weltato.identify.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(name = "bd_down_question")
@Data
@EqualsAndHashCode(callSuper = true)
public class DownQuestionEntity extends BaseEntity {
    @Column
    private long classId;
    @Column
    private long schoolId;
    @Column
    private long userId;
    @Column
    private long roleId;
    @Column
    private long termId;
    @Column
    private long subjectId;
    @Column
    private String areaCode;
    @Column
    private String createYear;
    @Column
    private String createDay;
    @Column
    private String createMonth;
    @Column
    private String createHour;
    /**
     * Grades are held in one string column, not a numeric id like the other links.
     */
    @Column
    private String grades;
    @Column
    private long resId;
}
