package net.weltato.work.config;

import com.xxl.job.core.executor.impl.XxlJobSpringExecutor;
import com.xxl.rpc.util.NetUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The xxl-job executor: registers the @JobHandler beans (e.g. timingWorkReleaseJobHandler) and
 * serves the admin's triggers on its port. The admin is not run here; a failed registration is
 * only logged. When the port is taken (another instance on the machine), the next free one is
 * served and registered instead, so the start does not fail.
 */
@Configuration
public class XxlJobConfig {

    @Value("${xxl.job.admin.addresses}")
    private String adminAddresses;

    @Value("${xxl.job.executor.appname}")
    private String appName;

    @Value("${xxl.job.executor.port}")
    private int port;

    @Value("${xxl.job.executor.logpath}")
    private String logPath;

    @Bean
    public XxlJobSpringExecutor xxlJobExecutor() {
        XxlJobSpringExecutor executor = new XxlJobSpringExecutor();
        executor.setAdminAddresses(adminAddresses);
        executor.setAppName(appName);
        executor.setPort(NetUtil.isPortUsed(port) ? NetUtil.findAvailablePort(port) : port);
        executor.setLogPath(logPath);
        return executor;
    }
}
