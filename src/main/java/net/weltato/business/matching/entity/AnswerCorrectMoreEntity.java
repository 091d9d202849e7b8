package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 一次作答的多处批改
 */
@Entity
@Table(name = "be_answer_correct_more")
@Data
@EqualsAndHashCode(callSuper = true)
public class AnswerCorrectMoreEntity extends BaseEntity {
    /** 作答id */
    @Column
    private long answerId;
    /** 多处批改结果(JSON) */
    @Column
    private String correctJson;
}
