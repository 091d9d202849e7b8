/*
 * Maps a row of pq_student_report, one student's report under a transcript. The id and shared
 * columns come from BaseEntity, and equals/hashCode include them.
 */
package net.weltato.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 学生成绩报告
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "pq_student_report")
public class StudentReportEntity extends BaseEntity {

    @Column
    private long transcriptId;

    @Column
    private long examId;

    @Column
    private long classId;

    @Column
    private long studentId;

    @Column
    private String studentName;

    @Column
    private String docPath;

    @Column
    private String filePath;
}
