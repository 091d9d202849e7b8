// Stand-in for the platform message library (com.we.base.message): the event sender. Each event is
// written as JSON (Gson, as the consumers read it) to table stub_message_sent and, when a Kafka
// template is configured, published to its topic.
package com.we.base.message.service;

import com.google.gson.Gson;
import com.we.base.message.dto.MessageDto;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;

@Service
public class MessageSender implements IMessageSender {

    private static final Logger log = LoggerFactory.getLogger(MessageSender.class);

    private final Gson gson = new Gson();

    @Autowired
    private NamedParameterJdbcTemplate jdbcTemplate;

    @Autowired
    private ObjectProvider<KafkaTemplate<Object, Object>> kafkaTemplate;

    @Override
    public void send(String topic, MessageDto<?> messageDto) {
        String body = gson.toJson(messageDto);
        jdbcTemplate.update("INSERT INTO stub_message_sent (message_id, topic, origin, body, create_time)"
                        + " VALUES (:messageId, :topic, :origin, :body, :createTime)",
                new MapSqlParameterSource()
                        .addValue("messageId", messageDto == null ? 0L : messageDto.getId())
                        .addValue("topic", topic)
                        .addValue("origin", messageDto == null ? null : messageDto.getOrigin())
                        .addValue("body", body)
                        .addValue("createTime", new Date()));
        KafkaTemplate<Object, Object> template = kafkaTemplate.getIfAvailable();
        if (template == null) {
            return;
        }
        try {
            template.send(topic, body);
        } catch (RuntimeException e) {
            // the event stays in stub_message_sent; the caller's work goes on
            log.warn("message to topic {} not published: {}", topic, e.getMessage());
        }
    }
}
