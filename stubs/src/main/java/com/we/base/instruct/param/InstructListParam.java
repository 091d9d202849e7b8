// Stand-in for the platform instruct service (com.we.base.instruct / com.we.biz.instruct): notes
// (instructs) a teacher attaches to a released work.
package com.we.base.instruct.param;

import lombok.Data;

import java.io.Serializable;

/**
 * Instructs of a work (source), of one release when releaseId is above 0.
 */
@Data
public class InstructListParam implements Serializable {

    private long sourceId;

    private long releaseId;
}
