/*
 * Processes the recognition-report callback for one capture record identified by identifyId.
 * callBack loads the capture result and returns early when a work is already linked. Records
 * without a flow number are handed to CaptureCallbackService. Otherwise it claims the id in a
 * Redis set, fetches the report by flow number, deduplicates it in prepareForSave, and creates a
 * work through CaptureQuestionService when the report has questions. It then saves the capture
 * status and counts, the report JSON in the solving detail, and the subject on the identify topic,
 * and releases the Redis claim in the finally block.
 */
package net.weltato.work.service.identify;

import com.we.base.common.enums.ObjectTypeEnum;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;
import com.we.thirdparty.youdao.dto.QuestionImageAnswerDto;
import com.we.thirdparty.youdao.dto.WorkReportNewDto;
import com.we.thirdparty.youdao.params.ReportWork2Param;
import com.we.thirdparty.youdao.service.IWorkSyncYoudaoNewSerivce;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.enums.CaptureStatus;
import net.weltato.identify.param.IdentifyTopicUpdateForm;
import net.weltato.identify.param.SolvingDetailUpdateForm;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IdentifyTopicService;
import net.weltato.identify.service.SolvingDetailService;
import net.weltato.work.dto.WorkDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CaptureCallbackNewService implements ICaptureCallbackService {

    private static final Logger log = LoggerFactory.getLogger(CaptureCallbackNewService.class);


    @Autowired
    private IdentifyTopicService identifyTopicServiceImpl;

    @Autowired
    private SolvingDetailService solvingDetailServiceImpl;

    @Autowired
    private ICaptureResultBaseService captureResultBaseService;

    @Autowired
    private IWorkSyncYoudaoNewSerivce workSyncYoudaoNewSerivce;

    @Autowired
    private CaptureQuestionService captureQuestionService;

    @Autowired
    private CaptureCallbackService captureCallbackService;

    @Autowired
    private IRedisDao redisDao;

    @Override
    public Object callBack(long identifyId) {
        // Returns null rather than false when no capture record exists, so callers see null, true,
        // or a retry message string, or an exception.
        CaptureResultDto captureResultDto = getCaptureResult(identifyId);

        log.info("当前callback的identifyId是"+identifyId);
        if(Util.isEmpty(captureResultDto)){
            log.error("找不到对应的采集记录:{}",identifyId);
            return null;
        }
        // A positive workId means an earlier callback already built the work, so the report is not
        // fetched again; a null or zero workId falls through.
        if(!Util.isEmpty(captureResultDto.getWorkId())&&captureResultDto.getWorkId()>0){
            return true;
        }
        // Records without a flow number go to the homework-id based flow, whose result is returned
        // unchanged.
        if (!Util.isEmpty(captureResultDto) && Util.isEmpty(captureResultDto.getFlowNumber())){
            return captureCallbackService.callBack(identifyId);
        }
        // The "captureCallBackSet" redis set marks callbacks in progress. Adding the id is the check
        // itself, so of two calls for the same id only the one that added it processes the report;
        // the other gets a retry message.
        if(redisDao.sadd("captureCallBackSet",String.valueOf(identifyId)) == 0){
            log.info("当前callback的redis中的identifyId是"+identifyId);
            return "当前采集"+identifyId+"回调正在进行，请稍后重试";
        }
        log.info("当前callback的不在redis中的identifyId是"+identifyId);
        try{
            long addStartTime = System.currentTimeMillis();
            log.info("返回结果处理开始================================="+"startTime={}"+addStartTime);

            ReportWork2Param param = new ReportWork2Param();
            param.setFlownumber(captureResultDto.getFlowNumber());
            // The flow number stored on the capture record is the only key sent to the report
            // query.
            WorkReportNewDto workReportDto = workSyncYoudaoNewSerivce.queryWorkReport(param);
            log.info("workReportdto的数据是"+ JsonUtil.toJson(workReportDto));
            // Deduplication runs before the empty check, and prepareForSave passes null through
            // unchanged, so a missing report still reaches the exception below, after which the
            // finally block releases the Redis claim.
            workReportDto = prepareForSave(workReportDto);
            if (Util.isEmpty(workReportDto)) {
                throw ExceptionUtil.bEx("有道采集结果异常，返回试题为空");
            }
            WorkDto workDto = null;

            IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(identifyId);

            // A subject id of 0 on the identify topic is treated as unset and the report's own
            // subject is kept; otherwise the topic's subject overrides the report and every wrong
            // and right question.
            if (identifyTopicDto.getSubjectId() != 0L) {
                workReportDto.setSubjectId(identifyTopicDto.getSubjectId());
                workReportDto.getWrongQuestionList().forEach(p -> p.setSubjectId(identifyTopicDto.getSubjectId()));
                workReportDto.getRightQuestionList().forEach(p -> p.setSubjectId(identifyTopicDto.getSubjectId()));
            }

            // A report with no questions skips work creation but still marks the capture
            // successful with zero totals.
            if (workReportDto.getQuestionNum() > 0) {
                // This early return sits inside the try, so the finally block still releases the
                // Redis claim.
                if (captureResultDto.getStatus() == CaptureStatus.SUCCESS.getKey()) {
                    return true;
                }
                workReportDto.setClassId(captureResultDto.getClassId());
                workReportDto.setStudentId(identifyTopicDto.getCreaterId());
                workReportDto.setWorkName(captureResultDto.getTitle());
                workReportDto.setWorkType(ObjectTypeEnum.CAPTURE_WORK.intKey());
                long startTime = System.currentTimeMillis();
                log.info("写入自建试题题库开始================================="+"startTime={}",param,startTime);
                workDto = captureQuestionService.addWorkWithNewResult(workReportDto, identifyTopicDto);
                log.info("写入自建试题题库开结束================================="+"startTime={}",param,startTime);
                // When addWorkWithNewResult returns nothing, the workId is stored as 0, which the
                // positive-workId check at the top does not count as already processed.
                captureResultDto.setWorkId(Util.isEmpty(workDto) ? 0 : workDto.getId());
            }
            long addEndTime = System.currentTimeMillis();
            log.info("返回结果处理结束================================="+"addEndTime={}"+addEndTime);

            captureResultDto.setStatus(CaptureStatus.SUCCESS.getKey());
            captureResultDto.setTotalNumber(workReportDto.getQuestionNum());
            captureResultDto.setWrongNumber(workReportDto.getWrongQuestionNum());
            if(captureResultDto.getPdfPath() != null){
                redisDao.srem("captureDown",new String[]{identifyId + ""});
            }
            captureResultBaseService.update(captureResultDto);

            //更新扩展表
            SolvingDetailUpdateForm updateForm = new SolvingDetailUpdateForm();
            updateForm.setIdentifyId(identifyId);
            // The stored detail is the deduplicated report, with any overridden subject and
            // renumbered indexes.
            updateForm.setDetail(JsonUtil.toJson(workReportDto));
            solvingDetailServiceImpl.updateDetailByIdentifyId(updateForm);

            //更新识别记录的学科
            IdentifyTopicUpdateForm identifyTopicUpdateForm = new IdentifyTopicUpdateForm();
            // Writes back the report's subject, which equals the topic's own subject unless the
            // topic's subject was 0.
            identifyTopicUpdateForm.setSubjectId(workReportDto.getSubjectId());
            identifyTopicUpdateForm.setId(identifyId);
            identifyTopicServiceImpl.updateOne(identifyTopicUpdateForm);
        }catch (RuntimeException ex){
            throw ex;
        }finally {
            // Releasing the claim on every exit from the try, normal or thrown, keeps a failed
            // attempt from blocking later callbacks for the same id.
            redisDao.srem("captureCallBackSet",new String[]{String.valueOf(identifyId)});
        }

        return true;
    }

    /**
     * 批次内重复处理保存
     *
     * @param workReportDto
     */
    private WorkReportNewDto prepareForSave(WorkReportNewDto workReportDto) {
        if (!Util.isEmpty(workReportDto) && !Util.isEmpty(workReportDto.getRightQuestionList())) {
            //如批次内重复  仅保留一个
            Map<String, List<QuestionImageAnswerDto>> list = workReportDto.getRightQuestionList().stream().collect(Collectors.groupingBy(p -> p.getQuestionId(), LinkedHashMap::new, Collectors.toList()));
            // Fewer groups than entries means at least one id repeats, and only then is the list
            // rebuilt.
            if (list.size() < workReportDto.getRightQuestionList().size()) {
                int i = 0;
                List<QuestionImageAnswerDto> newList = new ArrayList<>();
                QuestionImageAnswerDto dto = null;
                for (Map.Entry<String, List<QuestionImageAnswerDto>> stringListEntry : list.entrySet()) {
                    dto = stringListEntry.getValue().get(0);
                    i++;
                    dto.setIndex(i);
                    newList.add(dto);
                }
                workReportDto.setRightQuestionList(newList);
                workReportDto.setRightQuestionNum(workReportDto.getRightQuestionList().size());
            }
        }

        if (!Util.isEmpty(workReportDto) && !Util.isEmpty(workReportDto.getWrongQuestionList())) {
            //如批次内重复  仅保留一个
            Map<String, List<QuestionImageAnswerDto>> list = workReportDto.getWrongQuestionList().stream().collect(Collectors.groupingBy(p -> p.getQuestionId(), LinkedHashMap::new, Collectors.toList()));
            // Same rule as for the right list; an id present in both lists stays in both, because
            // each list is grouped on its own.
            if (list.size() < workReportDto.getWrongQuestionList().size()) {
                int i = 0;
                List<QuestionImageAnswerDto> newList = new ArrayList<>();
                QuestionImageAnswerDto dto = null;
                for (Map.Entry<String, List<QuestionImageAnswerDto>> stringListEntry : list.entrySet()) {
                    dto = stringListEntry.getValue().get(0);
                    i++;
                    dto.setIndex(i);
                    newList.add(dto);
                }
                workReportDto.setWrongQuestionList(newList);
                workReportDto.setWrongQuestionNum(workReportDto.getWrongQuestionList().size());
            }
        }
        if (!Util.isEmpty(workReportDto)) {
            workReportDto.setQuestionNum(workReportDto.getRightQuestionNum() + workReportDto.getWrongQuestionNum());
        }
        return workReportDto;
    }

    /**
     * Looks up the capture record by identifyId alone through the base service and casts the
     * result.
     */
    private CaptureResultDto getCaptureResult(long identifyId) {
        CaptureResultDto param = new CaptureResultDto();
        param.setIdentifyId(identifyId);
        return (CaptureResultDto) captureResultBaseService.get(param);
    }
}
