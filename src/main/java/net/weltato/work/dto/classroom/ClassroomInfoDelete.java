/*
 * Identifies a classroom record, its class and creator, and the work ids under it that are to be
 * deleted.
 */
package net.weltato.work.dto.classroom;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 删除课堂记录的数据：记录下的作业，及发给班级的布置
 */
@Data
public class ClassroomInfoDelete implements Serializable {

    private long classroomRecordId;

    private long classId;

    private long createrId;

    private List<Long> workIdList;
}
