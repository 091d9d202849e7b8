/*
 * JPA entity for table cq_file_relate, tying a fileId to a questionId and an optionId, with
 * typeCode naming the content kind. Lombok equality also covers BaseEntity's fields.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题目（或选项）与内容文件的关系；typeCode 为 stem、answer、analysis、parsing、discuss、option
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_file_relate")
public class CqFileRelateEntity extends BaseEntity {

    @Column
    private long questionId;

    @Column
    private long fileId;

    @Column
    private long optionId;

    @Column
    private String typeCode;
}
