/*
 * Older path for the capture recognition callback, reached from CaptureCallbackNewService when a
 * record has no flow number. callBack fetches the report using the identifyId as the homework id
 * and applies the topic's subject. It creates a work through CaptureQuestionService.addWork only
 * when wrong questions exist. It then stores the capture status and counts, the report JSON and
 * the subject. Unlike the flow-number path, it takes no Redis claim and does not deduplicate
 * questions.
 */
package net.weltato.work.service.identify;

import com.we.base.common.enums.ObjectTypeEnum;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.thirdparty.youdao.dto.WorkReportDto;
import com.we.thirdparty.youdao.params.ReportWorkParam;
import com.we.thirdparty.youdao.service.IWorkSyncYoudaoSerivce;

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
public class CaptureCallbackService implements ICaptureCallbackService {

    private static final Logger log = LoggerFactory.getLogger(CaptureCallbackService.class);


    @Autowired
    private IdentifyTopicService identifyTopicServiceImpl;

    @Autowired
    private SolvingDetailService solvingDetailServiceImpl;

    @Autowired
    private ICaptureResultBaseService captureResultBaseService;

    @Autowired
    private IWorkSyncYoudaoSerivce workSyncYoudaoSerivce;

    @Autowired
    private CaptureQuestionService captureQuestionService;

    @Override
    public Object callBack(long identifyId) {

        ReportWorkParam param = new ReportWorkParam();
        // The identifyId, as a decimal string, serves as the homework id of the report query.
        param.setHomeworkId(String.valueOf(identifyId));
        WorkReportDto workReportDto = workSyncYoudaoSerivce.queryWorkReport(param);
        // An empty report raises a business exception before any record is read or written.
        if (Util.isEmpty(workReportDto)) {
            throw ExceptionUtil.bEx("有道采集结果异常，返回试题为空");
        }
        WorkDto workDto = null;


        IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(identifyId);
        CaptureResultDto captureResultDto = getCaptureResult(identifyId);

        // As in the flow-number path, a subject id of 0 means unset; otherwise the subject is
        // copied to the report and to every question in its single list.
        if (identifyTopicDto.getSubjectId() != 0L) {
            workReportDto.setSubjectId(identifyTopicDto.getSubjectId());
            workReportDto.getList().forEach(p -> p.setSubjectId(identifyTopicDto.getSubjectId()));
        }

        // Work creation depends on the wrong-question count, not the total, so a report whose
        // questions are all right is marked successful without a work and keeps its existing
        // workId.
        if (workReportDto.getWrongQuestionNum() > 0) {
            // An already successful capture returns before anything is written, so a repeated
            // callback adds no second work; this check is reached only when wrong questions exist.
            if (captureResultDto.getStatus() == CaptureStatus.SUCCESS.getKey()) {
                return true;
            }
            workReportDto.setClassId(captureResultDto.getClassId());
            workReportDto.setStudentId(identifyTopicDto.getCreaterId());
            workReportDto.setWorkName(captureResultDto.getTitle());
            workReportDto.setWorkType(ObjectTypeEnum.CAPTURE_WORK.intKey());
            log.info("写入自建题库开始identifyTopicDto======" );
            workDto = captureQuestionService.addWork(workReportDto, identifyTopicDto);
            // An empty result from addWork stores workId 0.
            captureResultDto.setWorkId(Util.isEmpty(workDto) ? 0 : workDto.getId());
        }

        captureResultDto.setStatus(CaptureStatus.SUCCESS.getKey());
        captureResultDto.setTotalNumber(workReportDto.getQuestionNum());
        captureResultDto.setWrongNumber(workReportDto.getWrongQuestionNum());
        captureResultBaseService.update(captureResultDto);

        //更新扩展表
        SolvingDetailUpdateForm updateForm = new SolvingDetailUpdateForm();
        updateForm.setIdentifyId(identifyId);
        // The detail is the report as fetched, apart from the subject override.
        updateForm.setDetail(JsonUtil.toJson(workReportDto));
        solvingDetailServiceImpl.updateDetailByIdentifyId(updateForm);

        //更新识别记录的学科
        IdentifyTopicUpdateForm identifyTopicUpdateForm = new IdentifyTopicUpdateForm();
        identifyTopicUpdateForm.setSubjectId(workReportDto.getSubjectId());
        identifyTopicUpdateForm.setId(identifyId);
        identifyTopicServiceImpl.updateOne(identifyTopicUpdateForm);

        return true;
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
