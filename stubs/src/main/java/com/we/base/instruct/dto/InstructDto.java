// Stand-in for the platform instruct service (com.we.base.instruct / com.we.biz.instruct): notes
// (instructs) a teacher attaches to a released work.
package com.we.base.instruct.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * One instruct on a work (source) of a release.
 */
@Data
public class InstructDto implements Serializable {

    private long id;

    private long sourceId;

    private long releaseId;

    private long createrId;

    private int type;

    private String content;

    private Date createTime;
}
