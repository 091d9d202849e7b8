/*
 * Maps a row of pq_topic_pack, a named set of questions for a term, subject and school. BaseEntity
 * supplies the id and common columns, and equality includes them.
 */
package net.weltato.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题目包（组卷）；sourceId 为对应的作业
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "pq_topic_pack")
public class TopicPackEntity extends BaseEntity {

    @Column
    private String packName;

    @Column
    private long sourceId;

    @Column
    private long termId;

    @Column
    private long subjectId;

    @Column
    private long schoolId;

    /**
     * Class ids are stored together in one string column.
     */
    @Column
    private String classIds;

    @Column
    private Date releaseTime;

    @Column
    private long createrId;
}
