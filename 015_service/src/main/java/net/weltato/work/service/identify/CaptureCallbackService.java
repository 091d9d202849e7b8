/*
 * Completes a capture callback by fetching the third-party work report keyed by the identify id.
 * When the report has wrong questions it creates a work, then writes the result to the capture
 * record, the solving detail and the identify topic. CaptureCallbackNewService delegates here when
 * a capture record has no flow number. Unlike that service, this one takes no Redis lock and does
 * not remove repeated questions.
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CaptureCallbackService implements ICaptureCallbackService {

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

    /**
     * Returns true when done or when the record is already at SUCCESS, and throws a business
     * exception when the report is empty.
     */
    @Override
    public Object callBack(long identifyId) {
        ReportWorkParam param = new ReportWorkParam();
        // The identify id serves as the homework id of the report query.
        param.setHomeworkId(String.valueOf(identifyId));
        WorkReportDto workReportDto = workSyncYoudaoSerivce.queryWorkReport(param);

        //调用返回失败
        if(Util.isEmpty(workReportDto)){
            throw ExceptionUtil.bEx("有道采集结果异常，返回试题为空");
        }

        WorkDto workDto = null;
        //采集记录,采集到的科目则是作业的科目
        IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(identifyId);

        CaptureResultDto captureResultDto = getCaptureResult(identifyId);
        // With a topic subject of 0 the report's subject is kept. Otherwise the topic's subject
        // replaces it on the report and on each question in its single list.
        if(identifyTopicDto.getSubjectId()!=0){
            workReportDto.setSubjectId(identifyTopicDto.getSubjectId());
            workReportDto.getList().forEach(p->p.setSubjectId(identifyTopicDto.getSubjectId()));
        }

        // Here a work is created only when there are wrong questions. A report with only right
        // answers still marks the record SUCCESS, with wrongNumber 0.
        if(workReportDto.getWrongQuestionNum() > 0 ){
            // An already successful record returns true without creating a second work or updating
            // anything.
            if( captureResultDto.getStatus() == CaptureStatus.SUCCESS.getKey() ){
                return true;
            }

            workReportDto.setClassId(captureResultDto.getClassId());
            workReportDto.setStudentId(identifyTopicDto.getCreaterId());
            workReportDto.setWorkName(captureResultDto.getTitle());
            workReportDto.setWorkType(ObjectTypeEnum.CAPTURE_WORK.intKey());

            workDto = captureQuestionService.addWork(workReportDto, identifyTopicDto);
            // A null work stores workId 0.
            captureResultDto.setWorkId(Util.isEmpty(workDto)? 0 : workDto.getId());
        }

        //修正采集结果状态
        captureResultDto.setStatus(CaptureStatus.SUCCESS.getKey());
        // This flow does not recompute questionNum, so totalNumber takes the count as the report
        // sent it.
        captureResultDto.setTotalNumber(workReportDto.getQuestionNum());
        captureResultDto.setWrongNumber(workReportDto.getWrongQuestionNum());
        captureResultBaseService.update(captureResultDto);

        //添加到solving_detail中去
        SolvingDetailUpdateForm updateForm = new SolvingDetailUpdateForm();
        updateForm.setIdentifyId(identifyId);
        updateForm.setDetail(JsonUtil.toJson(workReportDto));
        solvingDetailServiceImpl.updateDetailByIdentifyId(updateForm);

        //修正识别主题的科目
        IdentifyTopicUpdateForm identifyTopicUpdateForm = new IdentifyTopicUpdateForm();
        identifyTopicUpdateForm.setSubjectId(workReportDto.getSubjectId());
        identifyTopicUpdateForm.setId(identifyId);
        identifyTopicServiceImpl.updateOne(identifyTopicUpdateForm);

        return true;
    }

    /**
     * Looks up the capture record by identifyId alone.
     */
    private CaptureResultDto getCaptureResult(long identifyId) {
        CaptureResultDto param = new CaptureResultDto();
        param.setIdentifyId(identifyId);
        return captureResultBaseService.get(param);
    }
}
