/*
 * Business-level entry point for cloud-platform data, which adds records and answers searches.
 * Search turns a parameter object into a key-value map in buildParam, passes it to the base
 * service's search, and returns the result, logging both the input and the result. Three private
 * helpers forward a teaching query to the teaching and learn-grow services.
 */
package net.weltato.appoverview.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.appoverview.dto.CloudPlatformDto;
import net.weltato.appoverview.param.CloudPlatformAddParam;
import net.weltato.appoverview.param.CloudPlatformSearchParam;
import net.weltato.appoverview.param.QueryTeachingParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CloudPlatformBizService implements ICloudPlatformBizService {

    private static final Logger log = LoggerFactory.getLogger(CloudPlatformBizService.class);

    @Autowired
    private ICloudPlatformBaseService cloudPlatformBaseService;
    @Autowired
    private ITeachingBizService teachingBizService;
    @Autowired
    private ILearnGrowBizService learnGrowBizService;

    public CloudPlatformDto add(CloudPlatformAddParam objectAdd) {
        // A null argument returns null instead of reaching the base service or throwing.
        if (null != objectAdd) {
            return cloudPlatformBaseService.addOne(objectAdd);
        }
        return null;
    }

    @Override
    public List<CloudPlatformDto> search(CloudPlatformSearchParam cloudPlatformSearchParam) {
        log.info("CloudPlatformBizService search cloudPlatformSearchParam:{}",cloudPlatformSearchParam);
        // The parameter object must be non-null, because buildParam reads its getters directly.
        Map<String,Object> map = buildParam(cloudPlatformSearchParam);

        List<CloudPlatformDto> cloudPlatformDtos =cloudPlatformBaseService.search(map);
        // Logs the entire result list at info level, so large results produce large log lines.
        log.info("CloudPlatformBizService search cloudPlatformDtos:{}",cloudPlatformDtos);
        return cloudPlatformDtos;
    }

    private Map<String, Object> buildParam(CloudPlatformSearchParam cloudPlatformSearchParam) {
        // A getter that returns null leaves a null entry under its key. These four keys are what
        // the DAO query receives under paramMap.
        Map<String, Object> map = new HashMap<>();
        map.put("schoolId",cloudPlatformSearchParam.getSchoolId());
        map.put("termId",cloudPlatformSearchParam.getTermId());
        map.put("startTime",cloudPlatformSearchParam.getStartTime());
        map.put("endTime",cloudPlatformSearchParam.getEndTime());

        return map;
    }

    /**
     * Returns the teaching service's Integer result unchanged; the next two helpers do the same
     * with the learn-grow service.
     */
    private Integer examSession(QueryTeachingParam queryTeachingParam) {
        return teachingBizService.examSession(queryTeachingParam);
    }

    private Integer studentExamReportNumber(QueryTeachingParam queryTeachingParam) {
        return learnGrowBizService.studentExamReportNumber(queryTeachingParam);
    }

    private Integer examPersonTime(QueryTeachingParam queryTeachingParam) {
        return learnGrowBizService.examPersonTime(queryTeachingParam);
    }
}
