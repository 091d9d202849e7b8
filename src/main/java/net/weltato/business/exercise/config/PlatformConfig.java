/*
 * Spring bean holding the platform application id as text.
 */
package net.weltato.business.exercise.config;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 平台配置：练习记录所属的应用
 */
@Data
@Component
public class PlatformConfig {

    /**
     * Takes property platformAppId, else the configProperties bean's platformAppId entry.
     */
    @Value("${platformAppId:#{configProperties['platformAppId']}}")
    private String appId;

}
