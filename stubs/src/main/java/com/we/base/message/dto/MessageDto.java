// Stand-in for the platform message library (com.we.base.message): the envelope of an event sent
// through the message bus (Kafka) and read back by its consumers.
package com.we.base.message.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Event envelope: id, topic, send time, sending service and the payload.
 */
@Data
@NoArgsConstructor
public class MessageDto<T> implements Serializable {

    private long id;

    private String topic;

    private Long timestamp;

    /** name of the sending service */
    private String origin;

    /** payload; read directly by consumers */
    public T content;

    public MessageDto(long id, String topic, Long timestamp, String origin, T content) {
        this.id = id;
        this.topic = topic;
        this.timestamp = timestamp;
        this.origin = origin;
        this.content = content;
    }
}
