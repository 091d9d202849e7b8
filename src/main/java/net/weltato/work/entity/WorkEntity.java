/*
 * Maps a homework row of table bw_work through JPA, on top of the common columns in BaseEntity. It
 * stores the name, intro, type, module type, release mark, creator and two extension strings. It
 * also holds the exam paper layout texts: title, info, examinee info, attention, the two paper
 * sections with their explanations, the encryption text and the paper type.
 */
package net.weltato.work.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 模块任务（作业），columns as WorkDto.
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "bw_work")
public class WorkEntity extends BaseEntity {

    @Column
    private String name;

    @Column
    private String intro;

    @Column
    private int type;

    @Column
    private String extend1;

    @Column
    private String extend2;

    @Column
    private long createrId;

    @Column
    private int moduleType;

    @Column
    private int releaseMark;

    @Column
    private String examTitle;

    @Column
    private String examInfo;

    @Column
    private String examineeInfo;

    @Column
    private String attention;

    @Column
    private String firstPaperTitle;

    @Column
    private String firstPaperExplain;

    @Column
    private String secondPaperTitle;

    @Column
    private String secondPaperExplain;

    @Column
    private String encryption;

    /**
     * A boxed Integer, so the column can hold null, unlike the primitive int fields, which read
     * null-free defaults.
     */
    @Column
    private Integer examPaperType;
}
