/*
 * JPA entity for the Be_Result table, one row per exercise result. A row holds the correct and
 * question counts, accuracy and used time, and the week, month, year, term and subject it belongs
 * to.
 */
package net.weltato.assignmentsheet.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "Be_Result")
@Data
public class AcademicSheetEntity extends BaseEntity{

    @Column
    private long appId;
    @Column
    private boolean deleteMark;
    @Column
    private long exerciseId;
    /**
     * Accuracy and usedTime are stored as strings, so any arithmetic on them needs parsing first.
     */
    @Column
    private String accuracy;
    @Column
    private int correctNumber;
    @Column
    private String usedTime;
    @Column
    private int week;
    @Column
    private int year;
    @Column
    private int month;
    @Column
    private long termId;
    @Column
    private long subjectId;
    @Column
    private int questionNumber;


}
