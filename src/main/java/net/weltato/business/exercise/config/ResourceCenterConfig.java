/*
 * Spring component that holds the resource center app id, app key and host, each injected from a
 * property placeholder. Lombok generates the accessors, and the class is marked deprecated.
 */
package net.weltato.business.exercise.config;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Data
@Component("resourceCenterConfig")
@Deprecated
public class ResourceCenterConfig {
	
	/**
	 * Each field first resolves the plain property of the same name; if it is undefined, the SpEL
	 * default reads that key from the configProperties bean instead.
	 */
	@Value("${resourceCenterAppId:#{configProperties['resourceCenterAppId']}}")
    private String resourceCenterAppId;
	
	@Value("${resourceCenterAppKey:#{configProperties['resourceCenterAppKey']}}")
    private String resourceCenterAppKey;
	
	@Value("${resourceCenterHost:#{configProperties['resourceCenterHost']}}")
	private String resourceCenterHost;

}
