/*
 * Maps a row of pq_transcript, linking a work and a topic pack for a school. Its classes are kept
 * as one JSON string alongside a status code, and equality includes the BaseEntity columns.
 */
package net.weltato.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 成绩单
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "pq_transcript")
public class TranscriptEntity extends BaseEntity {

    @Column
    private long workId;

    @Column
    private long topicPackId;

    @Column
    private long schoolId;

    /**
     * 参加的班级，JSON 数组
     */
    @Column
    private String classIds;

    /**
     * 5 为生成中
     */
    @Column
    private int status;
}
