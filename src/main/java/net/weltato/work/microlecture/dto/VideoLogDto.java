/*
 * Serializable video log record whose accessors, equals, hashCode and toString are generated by
 * Lombok's @Data.
 */
package net.weltato.work.microlecture.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class VideoLogDto implements Serializable{

    /**
     * All fields are primitives, so unset values read as 0 or false, never null.
     */
    private long id;
    private long releaseId;
    private long taskId;
    private long workId;
    private int resourceType;
    private long resourceId;
    private int beginSchedule;
    private int  endSchedule;
    private boolean deleteMark;
    private long appId;
}
