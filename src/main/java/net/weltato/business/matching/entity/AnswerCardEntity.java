package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 考试中心的答题卡
 */
@Entity
@Table(name = "be_answer_card")
@Data
@EqualsAndHashCode(callSuper = true)
public class AnswerCardEntity extends BaseEntity {
    /** 考试中心id */
    @Column
    private long examinationCenterId;
}
