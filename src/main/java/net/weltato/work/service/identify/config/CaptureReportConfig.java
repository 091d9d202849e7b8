/*
 * Holds the data-overview and knowledge-analysis paths, each taken from the same-named property
 * or, when unset, from the configProperties bean's entry.
 */
package net.weltato.work.service.identify.config;

import lombok.Data;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Data
public class CaptureReportConfig {

    @Value("${dataOverviewPath:#{configProperties['dataOverviewPath']}}")
    private String dataOverviewPath ;

    @Value("${knowledgeAnalysisPath:#{configProperties['knowledgeAnalysisPath']}}")
    private String knowledgeAnalysisPath ;
}
