/*
 * Every five minutes finds capture results still in the identifying state that were created over
 * five minutes ago, queues their identify ids on a Redis list, then drains that list. For each id
 * whose topic and capture result still exist and are still identifying, the capture callback is
 * run again. The Redis list is the queue between the two steps, so ids pushed under the same key
 * by other instances are also drained.
 */
package net.weltato.work.controller.identify.task;

import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.enums.CaptureStatus;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IIdentifyTopicService;
import net.weltato.work.service.identify.CaptureCallbackNewService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class IdentifyCaptureStatusTask {

    private static final Logger log = LoggerFactory.getLogger(IdentifyCaptureStatusTask.class);
    @Autowired
    private ICaptureResultBaseService captureResultBaseService;
    @Autowired
    private CaptureCallbackNewService captureCallbackNewService;
    @Autowired
    private IIdentifyTopicService identifyTopicService;
    @Autowired
    private IRedisDao redisDao;
    /**
     * Retry queue; ids are pushed onto and popped from the head of this list.
     */
    private static final String IDENTIFYING_LIST_KEY = "wisdom-identifying-list";

    // 五分钟
    @Scheduled(cron = "0 0/5 * * * ?")
    public void listenStatus() {
        CaptureResultDto condition = new CaptureResultDto();
        condition.setStatus(CaptureStatus.IDENTIFYING.getKey());
        List<CaptureResultDto> list = captureResultBaseService.listAll(condition);
        Calendar calendar = Calendar.getInstance();
        // Cutoff is now minus five minutes: a record created at minute 2 is skipped by the run at
        // minute 5 and queued by the run at minute 10.
        calendar.add(Calendar.MINUTE, -5);
        DateTimeUtil.nowDate();
        list = list.stream().filter(p -> p.getCreateTime().before(calendar.getTime())).collect(Collectors.toList());
        if (!Util.isEmpty(list)) {
            List<Long> idList = list.stream().map(p -> p.getIdentifyId()).collect(Collectors.toList());
            for (Long id : idList) {
                redisDao.lpush(IDENTIFYING_LIST_KEY, String.valueOf(id));
            }
        }
        callBack();
    }

    // 重试
    public void callBack() {
        Long length = redisDao.llen(IDENTIFYING_LIST_KEY);
        // Length is re-read after each pass, so the loop runs until the list is empty, including
        // ids pushed meanwhile.
        while (!Util.isEmpty(length) && length > 0) {
            // The pop already removes this entry, so an id failing the check below is dropped
            // without a callback.
            String value = redisDao.lpop(IDENTIFYING_LIST_KEY);
            long identifyId = Long.parseLong(value);
            IdentifyTopicDto dto = identifyTopicService.get(identifyId);
            CaptureResultDto captureResultDto = captureResultBaseService.getByIdentifyId(identifyId);
            if (!Util.isEmpty(dto) && !Util.isEmpty(captureResultDto) && captureResultDto.getStatus() == CaptureStatus.IDENTIFYING.getKey()) {
                try {
                    captureCallbackNewService.callBack(identifyId);
                } catch (Exception e) {
                    // Logged and swallowed so one failing id does not stop the drain.
                    log.error("----task--call---back---- {}",identifyId);
                }
                // Count 0 removes every remaining copy of the id, so an id queued twice gets one
                // callback per drain.
                redisDao.lrem(IDENTIFYING_LIST_KEY, 0, value);
            }
            length = redisDao.llen(IDENTIFYING_LIST_KEY);
        }
    }
}
