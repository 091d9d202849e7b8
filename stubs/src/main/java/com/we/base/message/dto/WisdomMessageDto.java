// Stand-in for the platform message library (com.we.base.message): a notice to one user, handed to
// the message centre (com.we.biz.message.service.IMessageSendService).
package com.we.base.message.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * A notice: who sends it (master), who receives it (slave), what it is about (source) and its text.
 */
@Data
@NoArgsConstructor
public class WisdomMessageDto implements Serializable {

    private long sourceId;

    private long masterId;

    private Long slaveId;

    private String fullName;

    private String messageType;

    private String messageTemplate;

    private String describe;

    private String endTime;

    private long sendRoleId;

    private int moduleType;

    private int subModuleType;

    public WisdomMessageDto(long sourceId, long masterId, Long slaveId, String fullName, String messageType,
                            String messageTemplate, String describe, String endTime, long sendRoleId,
                            int moduleType, int subModuleType) {
        this.sourceId = sourceId;
        this.masterId = masterId;
        this.slaveId = slaveId;
        this.fullName = fullName;
        this.messageType = messageType;
        this.messageTemplate = messageTemplate;
        this.describe = describe;
        this.endTime = endTime;
        this.sendRoleId = sendRoleId;
        this.moduleType = moduleType;
        this.subModuleType = subModuleType;
    }
}
