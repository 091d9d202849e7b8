package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 试题被组入作业的次数
 */
@Entity
@Table(name = "be_question_statis")
@Data
@EqualsAndHashCode(callSuper = true)
public class QuestionStatisEntity extends BaseEntity {
    /** 试题id */
    @Column
    private long questionId;
    /** 试题来源 */
    @Column
    private int thirdpartyType;
    /** 使用次数 */
    @Column
    private int useNumber;
}
