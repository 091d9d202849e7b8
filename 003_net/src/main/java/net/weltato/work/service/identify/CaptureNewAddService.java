/*
 * Starts a homework image capture and later records the report link for it. addCapture first
 * creates an identify-topic record, because its id is needed for both the callback URL and the
 * homework id sent to Youdao. It then pushes the image list to Youdao and saves a capture-result
 * row that links the topic, the class and the returned flow number. updateCaptureResultPdfUrl is
 * the later step: it is called with the topic id carried in the callback URL and stores the report
 * path once.
 */
package net.weltato.work.service.identify;

import com.we.base.classes.dto.ClassDto;
import com.we.base.utils.grade.GradeCalculateUtil;
import com.we.biz.user.dto.SchoolInfoDto;
import com.we.biz.user.dto.UserInfoDto;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.service.UserCacheService;
import com.we.thirdparty.youdao.params.SyncWork2Param;
import com.we.thirdparty.youdao.service.IWorkSyncYoudaoNewSerivce;

import java.text.SimpleDateFormat;
import java.util.stream.Collectors;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.enums.CaptureStatus;
import net.weltato.identify.enums.SourceType;
import net.weltato.identify.param.CaptureResultParam;
import net.weltato.identify.param.IdentifyTopicParam;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IdentifyTopicService;
import net.weltato.work.form.identify.CaptureAddParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CaptureNewAddService implements ICaptureAddService {

    private static final Logger log = LoggerFactory.getLogger(CaptureNewAddService.class);

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IWorkSyncYoudaoNewSerivce workSyncYoudaoNewSerivce;
    @Autowired
    private IdentifyTopicService identifyTopicServiceImpl;
    @Autowired
    private ICaptureResultBaseService captureResultBaseService;
    /**
     * Appended to every callback URL as the token query parameter, so the callback request carries
     * it back.
     */
    @Value("${thirdparty.youdao.callback-token}")
    private String callBackToken;


    /**
     * The order of steps matters: topic creation, then the callback URL, then the Youdao push,
     * then the capture-result row. Each step uses a value produced by the one before it, such as
     * the topic id or the flow number. Returns the created IdentifyTopicDto.
     */
    public Object addCapture(CaptureAddParam param, String callBackUrl) {
        // Rejects a missing param or an empty image list with a parameter exception before
        // anything is written.
        if (Util.isEmpty(param) || Util.isEmpty(param.getImages())||param.getImages().size() == 0) {
            throw ExceptionUtil.pEx("请输入需要采集的图片信息");
        }
        //采集名称
        String name = "作业采集" + DateUtil.Date2String(DateUtil.nowDate(), new SimpleDateFormat("yyyyMMddHHmmss"));
        // The topic is saved first so that its generated id exists for the callback URL and the
        // Youdao homework id.
        IdentifyTopicDto identifyDto = identifyTopicServiceImpl.addOne(builderIdentifyTopicAddParam(param));
        // The URL gets a '?' here, so identifyId and token become its query string. For example,
        // topic id 42 turns ".../cb" into ".../cb?identifyId=42&token=<configured token>".
        callBackUrl = callBackUrl.concat("?identifyId=" + identifyDto.getId()).concat("&token=" + callBackToken);
        //同步有道 参数
        SyncWork2Param youdaoParam = builderYoudaoSyncWorkParam(param, identifyDto, callBackUrl, name);
        //向有道推送图片
        String flowNumber = workSyncYoudaoNewSerivce.pushImageList(youdaoParam);

        // The class id is read back from the Youdao parameter, where it was stored as a string
        // from the user's official class, and parsed into a long. The row starts in the
        // IDENTIFYING status.
        captureResultBaseService.addBaseEntity(builderCaptureAddParam(identifyDto.getId(), name, param, Long.parseLong(youdaoParam.getClassId()), flowNumber));
        return identifyDto;
    }

    /**
     * Handles the report-ready callback; identifyId is the value addCapture put in the callback
     * URL. Long.parseLong throws on a non-numeric id.
     */
    public Object updateCaptureResultPdfUrl(String identifyId, String pdfUrl) {
        log.info("采集报告生成完成identifyId是" + identifyId + "路径是=====" + pdfUrl);
        CaptureResultDto captureResultDto = captureResultBaseService.getByIdentifyId(Long.parseLong(identifyId));
        // The path is written only while it is still null or empty, so the first callback sets it
        // and later callbacks leave it unchanged.
        if (captureResultDto != null && (captureResultDto.getPdfPath() == null || "".equals(captureResultDto.getPdfPath()))) {
            //修改采集报告地址
            captureResultDto.setPdfPath(pdfUrl);
            captureResultBaseService.update(captureResultDto);
        }
        // "success" is returned even when no capture result matches the id.
        return "success";
    }

    /**
     * 设置同步有道参数
     * @param param
     * @param identifyDto
     * @param callBackUrl
     * @param name
     * @return
     */
    private SyncWork2Param builderYoudaoSyncWorkParam(CaptureAddParam param, IdentifyTopicDto identifyDto, String callBackUrl, String name) {
        // The user, school and official class all come from the user cache for the current user. A
        // missing school or class aborts the capture with a business exception.
        UserInfoDto userInfoDto = userCacheService.getUserInfo(param.getCurrentUserId());
        SchoolInfoDto schoolInfo = userCacheService.getSchoolInfo(param.getCurrentUserId());
        ClassDto classDto = userCacheService.getUserOfficialClass(param.getCurrentUserId());
        if (Util.isEmpty(schoolInfo)) throw ExceptionUtil.bEx("用户缺少学校信息");
        if (Util.isEmpty(classDto)) throw ExceptionUtil.bEx("用户缺少行政班级信息");
        // The grade number is computed from the class's term and grades value. The grade name is
        // that number followed by a fixed suffix.
        int gradeId = GradeCalculateUtil.getYearClass(classDto.getTermId(), classDto.getGrades());
        // 组建同步有道参数
        SyncWork2Param syncWorkParam = new SyncWork2Param();
        syncWorkParam.setSchoolId(String.valueOf(schoolInfo.getId()));
        syncWorkParam.setSchoolName(schoolInfo.getName());
        syncWorkParam.setGradeId(String.valueOf(gradeId));
        syncWorkParam.setGradeName(syncWorkParam.getGradeId().concat("年级"));
        syncWorkParam.setClassId(String.valueOf(classDto.getId()));
        syncWorkParam.setClassName(classDto.getName());
        syncWorkParam.setSubjectName(param.getSubjectName());
        syncWorkParam.setStudentName(userInfoDto.getFullName());
        syncWorkParam.setStudentId(String.valueOf(userInfoDto.getId()));
        syncWorkParam.setHomeworkId(String.valueOf(identifyDto.getId()));
        syncWorkParam.setHomeworkName(name);
        // Joins the friendly URLs of all images with commas. For example, images a.jpg and b.jpg
        // become "a.jpg,b.jpg".
        syncWorkParam.setImages(param.getImages().stream().map(p -> p.getFriendly_url()).collect(Collectors.joining(",")));
        syncWorkParam.setNotifyUrl(callBackUrl);
        return syncWorkParam;
    }


    private CaptureResultParam builderCaptureAddParam(long identifyId, String name, CaptureAddParam param, long classId, String flowNumber) {
        CaptureResultParam addDto = new CaptureResultParam();
        addDto.setCreaterId(param.getCurrentUserId());
        addDto.setAppId(param.getCurrentAppId());
        addDto.setIdentifyId(identifyId);
        addDto.setClassId(classId);
        addDto.setTitle(name);
        addDto.setFlowNumber(flowNumber);
        addDto.setStatus(CaptureStatus.IDENTIFYING.getKey());
        return addDto;
    }

    private IdentifyTopicParam builderIdentifyTopicAddParam(CaptureAddParam param) {
        IdentifyTopicParam topicParam=new IdentifyTopicParam();
        topicParam.setCreaterId(param.getCurrentUserId());
        topicParam.setAppId(param.getCurrentAppId());
        // The coordinate and solving-detail fields both receive the same JSON serialization of the
        // submitted image list.
        topicParam.setCoordinate(JsonUtil.toJson(param.getImages()));
        topicParam.setSolvingDetail(JsonUtil.toJson(param.getImages()));
        topicParam.setType(SourceType.CAPTURETOPIC.key());
        topicParam.setSubjectId(param.getSubjectId());
        return topicParam;
    }

}
