/*
 * Holds one student's completion record. Lombok adds a no-argument constructor and an
 * all-arguments constructor that takes id, fullName, finished and updateTime in field order.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 学生完成情况：是否完成及最后更新时间
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StudentStateSimple implements Serializable {

    private long id;

    private String fullName;

    private boolean finished;

    private Date updateTime;
}
