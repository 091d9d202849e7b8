package net.weltato.work.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * Exposes the current proxy to the services: MatchingExercisesBizService.addAndRelease calls its
 * own add through AopContext.currentProxy(), which fails unless the proxy is exposed.
 */
@Configuration
@EnableAspectJAutoProxy(proxyTargetClass = true, exposeProxy = true)
public class AopProxyConfig {
}
