/*
 * Serializable message payload naming a work and the user it is generated for.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 生成作业试卷的消息内容
 */
@Data
public class WorkRobotData implements Serializable {

    private long workId;

    private long userId;

    /**
     * 是否带解析
     */
    private boolean parsingMark;
}
