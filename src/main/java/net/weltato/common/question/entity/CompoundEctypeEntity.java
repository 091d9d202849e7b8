/*
 * JPA entity for table cq_compound_ectype, linking a source question (identified by questionId and
 * questionType) to its ectypeId and its creator. Lombok equality also covers BaseEntity's fields.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 复合题的副本：ectypeId 为副本题目
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_compound_ectype")
public class CompoundEctypeEntity extends BaseEntity {

    @Column
    private long questionId;

    /**
     * 源题目的来源，见 ThirdpartTypeEnum
     */
    @Column
    private int questionType;

    @Column
    private long ectypeId;

    @Column
    private long createrId;
}
