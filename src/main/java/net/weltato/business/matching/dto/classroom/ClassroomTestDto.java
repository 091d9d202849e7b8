/*
 * Describes one classroom test of a class, linked to a release and a creator, with the relative
 * path of its file.
 */
package net.weltato.business.matching.dto.classroom;

import java.io.Serializable;

import lombok.Data;

/**
 * 一次课堂测试
 */
@Data
public class ClassroomTestDto implements Serializable {
    private long id;
    private long releaseId;
    private long classId;
    private long createrId;
    /** 作业类型 */
    private int subType;
    /** 文件路径 */
    private String relativePath;
}
