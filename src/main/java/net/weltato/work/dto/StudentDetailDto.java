/*
 * Holds one student's id, display name and avatar, with accessors generated by Lombok.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生的姓名、头像
 */
@Data
public class StudentDetailDto implements Serializable {

    private long studentId;

    private String studentName;

    private String studentAvatar;
}
