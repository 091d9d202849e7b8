// Stand-in for the platform message library (com.we.base.message): puts an event on the message
// bus (Kafka topic).
package com.we.base.message.service;

import com.we.base.message.dto.MessageDto;

/**
 * Sends an event envelope to a topic.
 */
public interface IMessageSender {

    void send(String topic, MessageDto<?> messageDto);
}
