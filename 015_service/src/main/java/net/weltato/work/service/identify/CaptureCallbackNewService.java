/*
 * Handles the callback for a capture, identified by identifyId. It loads the capture record and
 * fetches the third-party work report by the record's flow number. When the report has questions,
 * it turns the report into a work, then writes the outcome to the capture record, the solving
 * detail and the identify topic. Records without a flow number go to CaptureCallbackService
 * instead. A Redis set entry per identifyId keeps two callbacks for one capture from running at
 * once. prepareForSave removes repeated questions before anything is saved.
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

    /**
     * Returns null when no capture record exists and true when the callback finishes or was
     * already done. Returns a retry message string when another callback holds the same
     * identifyId, and throws a business exception when the report is empty.
     */
    @Override
    public Object callBack(long identifyId) {
        //获取采集结果
        CaptureResultDto captureResultDto = getCaptureResult(identifyId);

        if(Util.isEmpty(captureResultDto)){
            log.error("找不到对应的采集记录:{}", identifyId);
            return null;
        }

        // A positive workId means a work already exists for this capture, so the method returns
        // before taking the lock or querying the report.
        if (!Util.isEmpty(captureResultDto.getWorkId()) && captureResultDto.getWorkId() > 0) {
            return true;
        }

        if(!Util.isEmpty(captureResultDto) && Util.isEmpty(captureResultDto.getFlowNumber())){
            // Without a flow number the report cannot be looked up here, so the older service
            // queries it by identifyId.
            return captureCallbackService.callBack(identifyId);
        }

        // A set entry marks a callback for this identifyId as in progress. Adding it is the check
        // itself: when it is already present, a second call returns a retry message instead of
        // querying the report again.
        // The entry is added before the try so the finally block removes it on every exit path.
        // That includes the early return for an already successful record and any thrown
        // exception.
        if(redisDao.sadd("captureCallBackSet", String.valueOf(identifyId)) == 0){
            return "当前采集"+identifyId+"回调正在进行，请稍后重试";
        }
        try {

        ReportWork2Param param = new ReportWork2Param();
        param.setFlownumber(captureResultDto.getFlowNumber());
        WorkReportNewDto workReportDto = workSyncYoudaoNewSerivce.queryWorkReport(param);

        // Duplicates are removed and questionNum is recomputed before the emptiness check, so the
        // check and every later step see the cleaned report.
        workReportDto = prepareForSave(workReportDto);

        //调用返回失败
        if(Util.isEmpty(workReportDto)){
            throw ExceptionUtil.bEx("有道采集结果异常，返回试题为空");
        }

        WorkDto workDto = null;
        //采集记录,采集到的科目则是作业的科目
        IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(identifyId);
        // With a topic subject of 0 the report's own subject is kept. Otherwise the topic's
        // subject replaces it on the report and on each question in both lists.
        if(identifyTopicDto.getSubjectId()!=0){
            workReportDto.setSubjectId(identifyTopicDto.getSubjectId());
            workReportDto.getWrongQuestionList().forEach(p-> p.setSubjectId( identifyTopicDto.getSubjectId()));
            workReportDto.getRightQuestionList().forEach(p -> p.setSubjectId(identifyTopicDto.getSubjectId()));
        }

        // A report with no questions creates no work, yet the record is still marked SUCCESS below
        // with a total of 0.
        if(workReportDto.getQuestionNum() > 0 ){
            // A record already at SUCCESS returns true without creating a second work or rewriting
            // the record.
            if( captureResultDto.getStatus() == CaptureStatus.SUCCESS.getKey() ){
                return true;
            }

            workReportDto.setClassId(captureResultDto.getClassId());
            workReportDto.setStudentId(identifyTopicDto.getCreaterId());
            workReportDto.setWorkName(captureResultDto.getTitle());
            workReportDto.setWorkType(ObjectTypeEnum.CAPTURE_WORK.intKey());

            workDto = captureQuestionService.addWorkWithNewResult(workReportDto, identifyTopicDto);
            // A null work stores workId 0. A later callback then passes the workId check at the
            // top but stops at the SUCCESS check above.
            captureResultDto.setWorkId(Util.isEmpty(workDto)? 0 : workDto.getId());
        }

        //修正采集结果状态
        captureResultDto.setStatus(CaptureStatus.SUCCESS.getKey());
        // This is the deduplicated count: 3 right plus 2 wrong after prepareForSave gives 5.
        captureResultDto.setTotalNumber(workReportDto.getQuestionNum());
        captureResultDto.setWrongNumber(workReportDto.getWrongQuestionNum());
        captureResultBaseService.update(captureResultDto);

        //添加到solving_detail中去
        SolvingDetailUpdateForm updateForm = new SolvingDetailUpdateForm();
        updateForm.setIdentifyId(identifyId);
        // The cleaned report is stored as JSON, including the deduplicated lists and any
        // overridden subject.
        updateForm.setDetail(JsonUtil.toJson(workReportDto));
        solvingDetailServiceImpl.updateDetailByIdentifyId(updateForm);

        //修正识别主题的科目
        IdentifyTopicUpdateForm identifyTopicUpdateForm = new IdentifyTopicUpdateForm();
        // This is the report's subject after the override above, so a topic subject of 0 is
        // replaced by the report's subject.
        identifyTopicUpdateForm.setSubjectId(workReportDto.getSubjectId());
        identifyTopicUpdateForm.setId(identifyId);
        identifyTopicServiceImpl.updateOne(identifyTopicUpdateForm);
        } catch (RuntimeException ex) {
            throw ex;
        } finally {
            redisDao.srem("captureCallBackSet", String.valueOf(identifyId));
        }
        return true;
    }

    /**
     * Mutates and returns the same report object. Each question list keeps its first entry per
     * questionId, in first-seen order, renumbered from 1. For example, right ids [a, b, a] become
     * [a index 1, b index 2] with rightQuestionNum 2. A list without repeats keeps the count the
     * report sent.
     */
    private WorkReportNewDto prepareForSave(WorkReportNewDto workReportDto) {
        if(Util.isEmpty(workReportDto) || Util.isEmpty(workReportDto.getRightQuestionList())){
        }else{
            // LinkedHashMap keeps the keys in first-seen order, which the renumbering relies on.
            // Collectors.groupingBy throws NullPointerException on a null questionId.
            Map<String,List<QuestionImageAnswerDto>> list =workReportDto.getRightQuestionList().stream().collect(Collectors.groupingBy(p -> p.getQuestionId(), LinkedHashMap::new, Collectors.toList()));
            // The list is rebuilt only when a questionId repeats. The new indices start at 1 and
            // follow the original list order.
            if(list.size() < workReportDto.getRightQuestionList().size()){
                int i = 0;
                List<QuestionImageAnswerDto> newList = new ArrayList<>();
                QuestionImageAnswerDto dto = null;
                for (Map.Entry<String,List<QuestionImageAnswerDto>> stringListEntry:list.entrySet()) {
                    dto  = stringListEntry.getValue().get(0);
                    i++;
                    dto.setIndex(i);
                    newList.add(dto);
                }
                workReportDto.setRightQuestionList(newList);
                workReportDto.setRightQuestionNum(workReportDto.getRightQuestionList().size());
            }
        }
        if(Util.isEmpty(workReportDto) || Util.isEmpty(workReportDto.getWrongQuestionList())){
        }else{
            Map<String,List<QuestionImageAnswerDto>> list =workReportDto.getWrongQuestionList().stream().collect(Collectors.groupingBy(p -> p.getQuestionId(), LinkedHashMap::new, Collectors.toList()));
            // The wrong list follows the same rule as the right list.
            if(list.size() < workReportDto.getWrongQuestionList().size()){
                int i = 0;
                List<QuestionImageAnswerDto> newList = new ArrayList<>();
                QuestionImageAnswerDto dto = null;
                for (Map.Entry<String,List<QuestionImageAnswerDto>> stringListEntry:list.entrySet()) {
                    dto  = stringListEntry.getValue().get(0);
                    i++;
                    dto.setIndex(i);
                    newList.add(dto);
                }
                workReportDto.setWrongQuestionList(newList);
                workReportDto.setWrongQuestionNum(workReportDto.getWrongQuestionList().size());
            }
        }

        // An empty report is returned unchanged so that callBack's emptiness check throws.
        if(Util.isEmpty(workReportDto)){
            return workReportDto;
        }
        // This is recomputed even when nothing was removed, so for a non-empty report questionNum
        // equals the right count plus the wrong count.
        workReportDto.setQuestionNum(workReportDto.getRightQuestionNum() + workReportDto.getWrongQuestionNum());
        return workReportDto;
    }

    /**
     * Looks up the capture record by identifyId alone; callBack treats an empty result as a
     * missing record.
     */
    private CaptureResultDto getCaptureResult(long identifyId) {
        CaptureResultDto param = new CaptureResultDto();
        param.setIdentifyId(identifyId);
        return captureResultBaseService.get(param);
    }
}
