/*
 * Lombok data holder that links one micro-lecture asset, with its file, thumbnail and download
 * paths and its creating teacher, to one question of a question bank type.
 */
package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 题目的错题微课
 */
@Data
public class MicroLectureDto implements Serializable {
    private long id;
    /** 微课资源id */
    private long assetId;
    /** 微课名称 */
    private String assetName;
    /** 微课文件路径 */
    private String assetPath;
    /** 缩略图 */
    private String dumpPath;
    /** 下载地址 */
    private String downloadPath;
    /** 制作老师 */
    private long createrId;
    /** 题目id */
    private long questionId;
    /** 题库类型 */
    private int questionType;
    private Date createTime;
}
