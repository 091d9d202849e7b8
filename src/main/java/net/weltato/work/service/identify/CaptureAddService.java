/*
 * Starts a homework capture from uploaded images. addCapture first stores an identify-topic
 * record, and its generated id then ties together the callback URL, the image attachments, the
 * capture-result record and the homework id sent to Youdao. The class-level @Transactional wraps
 * each public call in one transaction, so an unchecked exception, such as a user missing a school
 * or class, rolls back the records already written. The Youdao push is the final step. The private
 * builders only assemble parameter objects from the request and the current user's cached school,
 * class and profile.
 */
package net.weltato.work.service.identify;

import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.WorkReleaseMarkEnum;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.enclosure.param.EnclosureAdd;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.utils.grade.GradeCalculateUtil;
import com.we.biz.user.dto.SchoolInfoDto;
import com.we.biz.user.dto.UserInfoDto;
import com.we.core.common.DTO.FileUploadSourceParam;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.service.UserCacheService;
import com.we.thirdparty.youdao.params.SyncWorkParam;
import com.we.thirdparty.youdao.service.IWorkSyncYoudaoSerivce;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.enums.CaptureStatus;
import net.weltato.identify.enums.SourceType;
import net.weltato.identify.param.CaptureResultParam;
import net.weltato.identify.param.IdentifyTopicParam;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IdentifyTopicService;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.identify.CaptureAddParam;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.service.IWorkService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CaptureAddService implements ICaptureAddService {

    @Autowired
    private IWorkService workBaseService;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private IEnclosureBaseService enclosureBaseService;
    @Autowired
    private IWorkSyncYoudaoSerivce workSyncYoudaoSerivce;
    @Autowired
    private IdentifyTopicService identifyTopicServiceImpl;
    @Autowired
    private ICaptureResultBaseService captureResultBaseService;
    /**
     * Appended to every callback URL so that Youdao's notification carries this configured token
     * back.
     */
    @Value("${thirdparty.youdao.callback-token}")
    private String callBackToken;

    @Override
    public Object addCapture(CaptureAddParam param, String callBackUrl) {
        // Requires a non-null param with at least one image; otherwise a parameter exception is
        // thrown and nothing is written.
        if(!Util.isEmpty(param) && !Util.isEmpty(param.getImages()) && param.getImages().size() != 0){
            // The timestamp has second precision, so two captures started in the same second get
            // the same name.
            String name = "作业采集".concat(DateUtil.Date2String(DateUtil.nowDate(), new SimpleDateFormat("yyyyMMddHHmmss")));
            // 保存拍题实体
            IdentifyTopicDto identifyDto = identifyTopicServiceImpl.addOne(builderIdentifyTopicAddParam(param));
            // Assumes the incoming URL has no query string of its own. With base URL B, id 42 and
            // token T, the result is B?identifyId=42&token=T.
            callBackUrl = callBackUrl.concat("?identifyId=" + identifyDto.getId()).concat("&token=" + callBackToken);
            //  添加附件
            enclosureBaseService.batchAdd(builderEnclosureAddParams(identifyDto.getId(), param));
            // 组装同步到有道的参数
            SyncWorkParam youdaoParam = builderYoudaoSyncWorkParam(param,identifyDto,callBackUrl,name);
            // 保存同步的结果
                    captureResultBaseService.addBaseEntity(builderCaptureAddParam( identifyDto.getId(),name, param,
                            Long.parseLong(youdaoParam.getClassId())));
            // 同步到有道开始拍题
            workSyncYoudaoSerivce.pushImageList(youdaoParam);
            return identifyDto;
        }else{
            throw ExceptionUtil.pEx("请输入需要采集的图片信息");
        }
    }

    /**
     * 创建同步到有道需要的参数
     * @param param
     * @param identifyDto
     * @param callBackUrl
     * @return
     * @param name
     */
    private SyncWorkParam builderYoudaoSyncWorkParam(CaptureAddParam param, IdentifyTopicDto identifyDto, String callBackUrl, String name){
        SchoolInfoDto schoolInfo = userCacheService.getSchoolInfo(param.getCurrentUserId());
        ClassDto classDto = userCacheService.getUserOfficialClass(param.getCurrentUserId());
        UserInfoDto userInfoDto = userCacheService.getUserInfo(param.getCurrentUserId());

        if(Util.isEmpty(schoolInfo)){
            throw ExceptionUtil.bEx("用户缺少学校信息");
        }
        if(Util.isEmpty(classDto)){
            throw ExceptionUtil.bEx("用户缺少行政班级信息");
        }
        // The grade number comes from the class's term and grades, and gradeName reuses it: grade
        // 3 becomes "3年级".
        int gradeId = GradeCalculateUtil.getYearClass(classDto.getTermId(), classDto.getGrades());
        SyncWorkParam syncWorkParam = new SyncWorkParam();
        syncWorkParam.setSchoolId(String.valueOf(schoolInfo.getId()));
        syncWorkParam.setSchoolName(schoolInfo.getName());
        syncWorkParam.setClassId(String.valueOf(classDto.getId()));
        syncWorkParam.setClassName(classDto.getName());
        syncWorkParam.setUserName(userInfoDto.getFullName());
        syncWorkParam.setUserNumber(String.valueOf(userInfoDto.getId()));   // 使用用户id作为学号
        syncWorkParam.setGradeId(String.valueOf(gradeId));
        syncWorkParam.setGradeName(syncWorkParam.getGradeId().concat("年级"));
        // Youdao's homework id is the identify-topic id, the same id carried in the callback URL.
        syncWorkParam.setHomeworkId(String.valueOf(identifyDto.getId()));
        syncWorkParam.setHomeworkName(name);
        // Youdao receives the images' friendly URLs in the order they were uploaded.
        syncWorkParam.setImages(param.getImages().stream().map(p -> p.getFriendly_url()).collect(Collectors.toList()));
        syncWorkParam.setNotifyUrl(callBackUrl);
        // The subject is fixed for every capture and does not come from the request.
        syncWorkParam.setSubjectId("4");
        syncWorkParam.setSubjectName("物理");
        return syncWorkParam;
    }

    /**
     * 生成有道采集结果记录dto
     * @param identifyId
     * @param param
     * @param classId
     * @return
     * @param name
     */
    private CaptureResultParam builderCaptureAddParam(long identifyId, String name, CaptureAddParam param, long classId) {
        CaptureResultParam addDto = new CaptureResultParam();
        addDto.setCreaterId(param.getCurrentUserId());
        addDto.setAppId(param.getCurrentAppId());
        addDto.setIdentifyId(identifyId);
        addDto.setClassId(classId);
        addDto.setTitle(name);
        // Every capture-result record starts in the IDENTIFYING status.
        addDto.setStatus(CaptureStatus.IDENTIFYING.getKey());
        return addDto;
    }

    /**
     * 构建作业类型的实体并保存
     * @param param
     * @return
     */
    private WorkDto builderEmptyWork(CaptureAddParam param,String name){
        WorkAddForm workAddForm = new WorkAddForm();
        workAddForm.setCurrentAppId(param.getCurrentAppId());
        workAddForm.setCurrentUserId(param.getCurrentUserId());
        workAddForm.setCreaterId(param.getCurrentUserId());
        workAddForm.setReleaseMark(WorkReleaseMarkEnum.UNRELEASE.intKey());
        workAddForm.setModuleType(ModuleTypeEnum.AI_WORK.intKey());
        workAddForm.setType(ObjectTypeEnum.CAPTURE_WORK.intKey());
        workAddForm.setName(name);
        return workBaseService.addOne(workAddForm);
    }

    /**
     * 构建当作为查询拍题的实体写入
     * @param param
     * @return
     */
    private IdentifyTopicParam builderIdentifyTopicAddParam(CaptureAddParam param){
        IdentifyTopicParam topicParam = new IdentifyTopicParam();
        topicParam.setCreaterId(param.getCurrentUserId());
        topicParam.setAppId(param.getCurrentAppId());
        topicParam.setCoordinate(null);
        // The full image list is stored as JSON on the topic, so the record keeps every image it
        // was created from.
        topicParam.setSolvingDetail(JsonUtil.toJson(param.getImages()));
        // 类型为 CaptureTopic
        topicParam.setType(SourceType.CAPTURETOPIC.key());
        topicParam.setSubjectId(0L);
        return topicParam;
    }

    /**
     * 根据提交的参数构造附件实体类
     * @param identifyId
     * @param param
     * @return
     */
    private List<EnclosureAdd> builderEnclosureAddParams(long identifyId,CaptureAddParam param){
        List<EnclosureAdd> addParams = new ArrayList<>();
        EnclosureAdd paramDto = null;
        // Order numbers start at 1 and follow the order of the uploaded images.
        int i = 1;
        for(FileUploadSourceParam image : param.getImages()){
            paramDto = new EnclosureAdd();
            paramDto.setCreaterId(param.getCurrentUserId());
            paramDto.setAppId(param.getCurrentAppId());
            paramDto.setFileType(FileTypeEnum.PICTURE.intKey());
            paramDto.setFileUuid(image.getUuid());
            // Takes the text from the last dot onward: "a.b.jpg" gives ".jpg", and a name without
            // a dot gives an empty suffix.
            paramDto.setSuffix(image.getSave_file().contains(".") ? image.getSave_file().substring(image.getSave_file().lastIndexOf(".")) : "");
            // Joins the save path and file name with the platform separator, so "/data/img" and
            // "a.jpg" become "/data/img/a.jpg" on Unix.
            paramDto.setPath(image.getSave_path().concat(File.separator).concat(image.getSave_file()));
            paramDto.setOrderNumber(i++);
            paramDto.setName(image.getSave_file());
            // Links each attachment back to the identify topic, so the images can be found by
            // topic id and capture source.
            paramDto.setFromId(identifyId);
            paramDto.setFromType(FromTypeEnum.CAPTURE_IDENTIFY.intKey());
            addParams.add(paramDto);
        }
        return addParams;
    }
}
