/*
 * Maps cp_paper. The id, delete mark and update time that PaperPortalService reads come from
 * BaseEntity.
 */
package net.weltato.common.paper.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 试卷
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cp_paper")
public class PaperEntity extends BaseEntity {

    @Column
    private String name;

    @Column
    private String navigationCode;

    @Column
    private long termId;

    @Column
    private long subjectId;

    @Column
    private int thirdpartyType;

    /**
     * Changed only by incrementPaperUseNumber's locked read-modify-write, and sorted descending in
     * queryAll.
     */
    @Column
    private int useNumber;

    /**
     * updateZeroSuggestTime treats exactly 0 as missing and only values above 0 as inputs to the
     * average.
     */
    @Column
    private int suggestTime;

    @Column
    private long createrId;

    @Column
    private String createrName;
}
