// Stand-in for the Kafka cluster that MessageSender publishes to and WorkDataConsumer reads from:
// spring-kafka-test's EmbeddedKafkaBroker on the port of spring.kafka.bootstrap-servers, started with
// the program unless kafka-broker.embedded is false (a real broker runs at that address).
package com.we.base.message.broker;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

@Configuration
@ConditionalOnProperty(name = "kafka-broker.embedded", havingValue = "true")
public class KafkaBrokerConfig {

    /**
     * Started when the beans are made, so before the listener containers start and the first send;
     * topics are made as they are first asked for.
     */
    @Bean
    public EmbeddedKafkaBroker kafkaBroker(KafkaProperties kafkaProperties) {
        String address = kafkaProperties.getBootstrapServers().get(0);
        return new EmbeddedKafkaBroker(1).kafkaPorts(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
    }
}
