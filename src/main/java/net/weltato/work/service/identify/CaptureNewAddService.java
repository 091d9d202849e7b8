/*
 * Starts an image-capture job and records it in the database. It checks the request, saves an
 * identify topic record, and pushes the images to the Youdao sync service with a callback URL that
 * carries that record's id. It then saves a capture result marked as identifying. The record must
 * be saved before the push because its id becomes both the homework id and the callback's
 * identifyId parameter. Under the class-level @Transactional, the two database writes in
 * addCapture share one transaction.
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

import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.enums.CaptureStatus;
import net.weltato.identify.enums.SourceType;
import net.weltato.identify.param.CaptureResultParam;
import net.weltato.identify.param.IdentifyTopicParam;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IdentifyTopicService;
import net.weltato.work.form.identify.CaptureAddParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CaptureNewAddService implements ICaptureAddService {

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IWorkSyncYoudaoNewSerivce workSyncYoudaoNewSerivce;

    @Autowired
    private IdentifyTopicService identifyTopicServiceImpl;

    @Autowired
    private ICaptureResultBaseService captureResultBaseService;

    /**
     * Appended to every callback URL as the token query parameter.
     */
    @Value("${thirdparty.youdao.callback-token}")
    private String callBackToken;

    /**
     * A null request, or one without images, is rejected before anything is stored. The callback
     * URL is expected to have no query string yet, since ?identifyId=…&token=… is appended:
     * "/notify" with id 42 becomes "/notify?identifyId=42&token=" followed by the configured
     * token. Returns the saved identify record, not the capture result.
     */
    public Object addCapture(CaptureAddParam param, String callBackUrl) {
        if (Util.isEmpty(param)
                || Util.isEmpty(param.getImages())
                || param.getImages().size() == 0) {
            throw ExceptionUtil.pEx("请输入需要采集的图片信息");
        }

        // The title is 作业采集 followed by the current time as a 14-digit yyyyMMddHHmmss string; it
        // serves as both the homework name and the capture title.
        String name = "作业采集".concat(DateUtil.Date2String(DateUtil.nowDate(), new SimpleDateFormat("yyyyMMddHHmmss")));

        // 保存识别信息
        IdentifyTopicDto identifyDto = this.identifyTopicServiceImpl.addOne(builderIdentifyTopicAddParam(param));
        // 组成最后回调地址
        callBackUrl = callBackUrl.concat("?identifyId=" + identifyDto.getId()).concat("&token=" + callBackToken);
        // 组装参数
        SyncWork2Param youdaoParam = builderYoudaoSyncWorkParam(param, identifyDto, callBackUrl, name);
        // 推送到有道
        String flowNumber = this.workSyncYoudaoNewSerivce.pushImageList(youdaoParam);
        // 保存采集信息
        CaptureResultParam captureResultParam = builderCaptureAddParam(identifyDto.getId(), name, param, Long.parseLong(youdaoParam.getClassId()), flowNumber);
        // The class id is parsed back from the Youdao parameters, which hold it as String.valueOf
        // of the official class id.
        this.captureResultBaseService.addBaseEntity(captureResultParam);

        return identifyDto;
    }

    /***
     * 组装推送到有道的参数
     * @param param
     * @return
     */
    private SyncWork2Param builderYoudaoSyncWorkParam(CaptureAddParam param, IdentifyTopicDto identifyDto, String callBackUrl, String name) {
        // All lookups use the current user. A missing school or official class throws a business
        // exception before the push.
        UserInfoDto userInfoDto = userCacheService.getUserInfo(param.getCurrentUserId());
        SchoolInfoDto schoolInfo = userCacheService.getSchoolInfo(param.getCurrentUserId());
        ClassDto classDto = userCacheService.getUserOfficialClass(param.getCurrentUserId());

        // 检查用户的学校及班级信息
        if (Util.isEmpty(schoolInfo)) {
            throw ExceptionUtil.bEx("用户缺少学校信息");
        }
        if (Util.isEmpty(classDto)) {
            throw ExceptionUtil.bEx("用户缺少行政班级信息");
        }

        // The grade number comes from the class's term and grades. The grade name is that number
        // followed by 年级, so 3 gives 3年级.
        int gradeId = GradeCalculateUtil.getYearClass(classDto.getTermId(), classDto.getGrades());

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
        // The identify record id doubles as the homework id, linking the Youdao job to the record
        // named in the callback.
        syncWorkParam.setHomeworkId(String.valueOf(identifyDto.getId()));
        syncWorkParam.setHomeworkName(name);
        // Images are sent as their friendly URLs joined by commas, so two images give "u1,u2".
        syncWorkParam.setImages(param.getImages().stream().map(p -> p.getFriendly_url()).collect(Collectors.joining(",")));
        syncWorkParam.setNotifyUrl(callBackUrl);

        return syncWorkParam;
    }


    /***
     * 组装采集结果参数
     * @param identifyId
     * @param param
     * @return
     */
    private CaptureResultParam builderCaptureAddParam(long identifyId, String name, CaptureAddParam param, long classId, String flowNumber) {
        CaptureResultParam addDto = new CaptureResultParam();
        addDto.setCreaterId(param.getCurrentUserId());
        addDto.setAppId(param.getCurrentAppId());
        addDto.setIdentifyId(identifyId);
        addDto.setClassId(classId);
        addDto.setTitle(name);
        addDto.setFlowNumber(flowNumber);
        // IDENTIFYING marks the capture as still waiting for recognition results.
        addDto.setStatus(CaptureStatus.IDENTIFYING.getKey());
        return addDto;
    }

    /***
     * 组装识别参数
     * @param param
     * @return
     */
    private IdentifyTopicParam builderIdentifyTopicAddParam(CaptureAddParam param) {
        IdentifyTopicParam topicParam = new IdentifyTopicParam();
        topicParam.setCreaterId(param.getCurrentUserId());
        topicParam.setAppId(param.getCurrentAppId());
        topicParam.setCoordinate(JsonUtil.toJson(param.getImages()));
        // Coordinate and solving detail both start as the same JSON of the submitted image list.
        topicParam.setSolvingDetail(JsonUtil.toJson(param.getImages()));
        topicParam.setType(SourceType.CAPTURETOPIC.key());
        topicParam.setSubjectId(param.getSubjectId());
        return topicParam;
    }

}
