package net.weltato.work;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

import com.we.core.db.base.BaseMapper;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * Starts the work service: every controller, service, job handler and listener under the
 * project's packages, with the DAOs of every dao package.
 */
@SpringBootApplication(scanBasePackages = {"net.weltato", "net.thedu", "com.we", "com.weltato", "com.quaranor"})
@MapperScan(basePackages = {"net.weltato.**.dao", "com.we.**.dao"}, markerInterface = BaseMapper.class)
@EnableAsync
@EnableCaching
@EnableScheduling
public class WorkApplication {

    public static void main(String[] args) {
        SpringApplication.run(WorkApplication.class, args);
    }
}
