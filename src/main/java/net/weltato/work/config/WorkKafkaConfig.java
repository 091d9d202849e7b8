package net.weltato.work.config;

import com.we.base.common.enums.TopicTypeEnum;

import java.util.Arrays;
import java.util.Map;

import net.weltato.work.service.kafka.WorkDataConsumer;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.IntegerDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.ContainerProperties;

/**
 * Joins WorkDataConsumer to the topics of TopicTypeEnum (robot pdf, student submit, marking,
 * capture report). The container starts with the program and keeps trying the broker
 * (spring.kafka.bootstrap-servers) when none runs, so the program starts without one.
 */
@Configuration
public class WorkKafkaConfig {

    @Bean
    public ConcurrentMessageListenerContainer<Integer, String> workDataListenerContainer(KafkaProperties kafkaProperties,
            WorkDataConsumer workDataConsumer, @Value("${spring.application.name}") String groupId) {
        Map<String, Object> props = kafkaProperties.buildConsumerProperties();
        // without a broker the consumer retries quietly instead of every second
        props.putIfAbsent(ConsumerConfig.RECONNECT_BACKOFF_MAX_MS_CONFIG, 30000);
        DefaultKafkaConsumerFactory<Integer, String> consumerFactory = new DefaultKafkaConsumerFactory<>(props,
                new IntegerDeserializer(), new StringDeserializer());
        String[] topics = Arrays.stream(TopicTypeEnum.values()).map(TopicTypeEnum::value).toArray(String[]::new);
        ContainerProperties containerProperties = new ContainerProperties(topics);
        containerProperties.setGroupId(groupId);
        containerProperties.setMessageListener(workDataConsumer);
        ConcurrentMessageListenerContainer<Integer, String> container = new ConcurrentMessageListenerContainer<>(
                consumerFactory, containerProperties);
        container.setAutoStartup(true);
        return container;
    }
}
