/*
 * Exposes the micro-lecture homework endpoints under work/micro-lecture: a resource basket,
 * saving, updating and releasing works, study-log submission, statistics, and resource URL lookup.
 * Most handlers pass the bound request straight to IMicroLectureWorkBizService or to the list and
 * common work services, and return that result as the response body. The save and update paths
 * first copy both file server URLs from the injected Config into the form, so the service receives
 * them on every call. The two URL endpoints load a resource's base info from IResourceService and
 * turn its stored path into a usable link. Paths that already start with "http" are returned
 * unchanged.
 */
package net.weltato.work.controller;

import com.weltato.fileserver.config.Config;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.ResourceFileService;
import com.weltato.fileserver.util.CustomResourceUtil;
import com.we.base.common.constant.ResourceFileExtConstant;
import com.we.base.common.enums.ResourceFormatTypeEnum;
import com.we.base.common.param.BaseParam;
import com.we.base.common.param.IdParam;
import com.we.base.user.dto.UserDto;
import com.we.base.user.service.IUserBaseService;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;
import com.we.sso.client.util.SessionLocal;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.work.form.WorkBizListForm;
import net.weltato.work.form.WorkSimpleUpdateForm;
import net.weltato.work.form.WorkTaskParam;
import net.weltato.work.form.microlecture.MicroLectureCommonBizForm;
import net.weltato.work.form.microlecture.MicroLectureUpdateBizForm;
import net.weltato.work.microlecture.param.ResourceBaseParam;
import net.weltato.work.form.microlecture.ResourceBasketParam;
import net.weltato.work.form.microlecture.ResourceCompostiveLogParam;
import net.weltato.work.form.microlecture.ResourceRequestParam;
import net.weltato.work.form.microlecture.SpecifyResourceStaticParam;
import net.weltato.work.form.microlecture.VideoLogQueryParam;
import net.weltato.work.form.microlecture.WorkStaticParam;
import net.weltato.work.param.WorkUnreleaseParam;
import net.weltato.work.service.IMicroLectureWorkBizService;
import net.weltato.work.service.IMicroLectureWorkListService;
import net.weltato.work.service.IWorkBizService;
import net.weltato.work.service.IWorkCommonService;
import net.weltato.work.service.IWorkService;
import net.weltato.work.service.util.WorkCommonUtil;
import net.weltato.zhl.cloud.resource.dto.ResourceInfoDto;
import net.weltato.zhl.cloud.resource.service.IResourceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("work/micro-lecture")
public class MicroLectureController {

    @Autowired
    IWorkBizService workBizService;

    @Autowired
    IWorkService workBaseService;

    @Autowired
    IResourceService resourceService;

    @Autowired
    FilePathService filePathService;

    @Autowired
    ResourceFileService resourceFileService;

    @Autowired
    IUserBaseService userBaseService;

    @Autowired
    IMicroLectureWorkListService microLectureWorkListService;

    @Autowired
    IWorkCommonService workCommonService;

    /**
     * Supplies the file server URL and local URL that saveOrRelease and updateOrRelease write into
     * their forms before they delegate.
     */
    @Autowired
    Config config;

    @Autowired
    IMicroLectureWorkBizService microLectureWorkBizService;

    @RequestMapping(
            value = "add-basket",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object addResourceToBasket(@RequestBody ResourceBasketParam resourceBasketParam) {
        return microLectureWorkBizService.addResourceToBasket(resourceBasketParam);
    }

    @RequestMapping(
            value = "leave-basket",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object removeResourceFromBasket(@RequestBody ResourceBaseParam resourceBaseParam) {
        return microLectureWorkBizService.removeResourceFromBasket(resourceBaseParam);
    }

    @RequestMapping(
            value = "list-basket",
            method = RequestMethod.GET
    )
    @ResponseBody
    public Object listBakst(BaseParam baseParam) {
        return microLectureWorkBizService.listBakst(baseParam);
    }

    /**
     * Unlike add-basket, this POST handler takes no JSON body. BaseParam is bound from request
     * parameters, as it is in list-basket.
     */
    @RequestMapping(
            value = "clear-basket",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object clearBakst(BaseParam baseParam) {
        return microLectureWorkBizService.clearBakst(baseParam);
    }

    @RequestMapping(
            value = "addOrRelease",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object saveOrRelease(@RequestBody MicroLectureCommonBizForm form) {

        // The file server URLs come from server configuration and overwrite any values the client
        // sent in these two fields.
        form.setFileServerUrl(config.getFileServerUrl());
        form.setFileServerUrlLocal(config.getFileServerUrlLocal());
        // Only the first code of a comma-separated navigation code is kept, so "a1,b2,c3" becomes
        // "a1". A value with no comma, or an empty one, passes through unchanged.
        if(!Util.isEmpty(form.getNavigationCode()) && form.getNavigationCode().contains(",")){
            form.setNavigationCode(form.getNavigationCode().split(",")[0]);
        }

        return microLectureWorkBizService.saveOrRelease(form);
    }

    @RequestMapping(
            value = "del",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object del(@RequestBody IdParam param) {
        return microLectureWorkListService.deleteWorkWithReleaseInfo(param.getId());
    }

    @RequestMapping(
            value = "list-unrelease",
            method = RequestMethod.GET
    )
    @ResponseBody
    public Object listUnrelease(WorkUnreleaseParam baseParam, Page page) {
        return workBizService.listUnrelease(baseParam, page);
    }

    @RequestMapping(
            value = "update-simple",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object updateSimple(@RequestBody WorkSimpleUpdateForm param) {

        return workBizService.updateSimple(param);

    }

    @RequestMapping(
            value = "update-release",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object updateOrRelease(@RequestBody MicroLectureUpdateBizForm param) {
        // As in saveOrRelease, the configured URLs replace any client values. Unlike
        // saveOrRelease, this handler does not trim the navigation code.
        param.setFileServerUrl(config.getFileServerUrl());
        param.setFileServerUrlLocal(config.getFileServerUrlLocal());
        return microLectureWorkBizService.updateOrRelease(param);
    }

    @RequestMapping(
            value = "one",
            method = RequestMethod.GET
    )
    @ResponseBody
    public Object getOne(IdParam param) {
        return microLectureWorkBizService.getOne(param);
    }

    @RequestMapping(
            value = "submit-log",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object submitStudyLog(@RequestBody ResourceCompostiveLogParam param) {
        return microLectureWorkBizService.submitStudyLog(param);
    }


    @RequestMapping(
            value = "study-detail",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object queryStudentStudyDetail(@RequestBody WorkTaskParam param) {
        return microLectureWorkBizService.queryStudentStudyDetail(param);
    }

    @RequestMapping(
            value = "work-static",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object staticWork(@RequestBody WorkStaticParam param) {
        return microLectureWorkBizService.staticWork(param);
    }

    @RequestMapping(
            value = "work-static-simple",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object staticWorkSimple(@RequestBody WorkStaticParam param) {
        return microLectureWorkBizService.staticWorkSimple(param);
    }

    @RequestMapping(
            value = "/student-ranking",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object queryStudentRanking(@RequestBody WorkStaticParam param) {
        return microLectureWorkBizService.queryStudentRanking(param);
    }

    @RequestMapping(
            value = "specify-student-static",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object querySpecifyStudentStatic(@RequestBody WorkTaskParam param) {
        // This route calls the same service method as study-detail, so both return the same result
        // for the same WorkTaskParam.
        return microLectureWorkBizService.queryStudentStudyDetail(param);
    }

    @RequestMapping(
            value = "specify-resource-static",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object querySpecifyResourceStatic(@RequestBody SpecifyResourceStaticParam param) {
        return microLectureWorkBizService.querySpecifyResourceStatic(param);
    }

    @RequestMapping(
            value = "total-resource-static",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object queryTotalResourceStatic(@RequestBody WorkStaticParam param) {
        return microLectureWorkBizService.queryTotalResourceStatic(param);
    }

    @RequestMapping(
            value = "view-last-log",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object queryLastViewSchdule(@RequestBody VideoLogQueryParam param) {
        return microLectureWorkBizService.queryLastViewSchdule(param);
    }

    @RequestMapping(
            value = "video-down",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object getVideoDownURL(@RequestBody ResourceBaseParam param){
        // Base info is looked up by resource id and resource type, the same way other-web-url does
        // it.
        ResourceInfoDto resourceInfoDto = resourceService.getResourceOriginalBaseInfo(param.getResourceId(),
                param.getResourceType());
        // A path starting with "http" is returned as it is. Any other non-empty path falls through
        // to the format check below. A null dto or an empty path returns null to the client.
        if(!Util.isEmpty(resourceInfoDto) && !Util.isEmpty(resourceInfoDto.getFPath())){
            if(resourceInfoDto.getFPath().startsWith("http")){
                return resourceInfoDto.getFPath();
            }
        }else{
            return null;
        }
        List<String> videoFileExts = Arrays.asList(ResourceFileExtConstant.VIDEOS);

        List<String> radioFileExts = Arrays.asList(ResourceFileExtConstant.RADIOS);

        // The format is chosen from the file extension: VIDEO if it is in VIDEOS, otherwise RADIO
        // if it is in RADIOS, otherwise DEFAULT. List.contains compares with equals, so the
        // extension must match an entry exactly, including case.
        ResourceFormatTypeEnum resourceFormatTypeEnum = videoFileExts.contains(resourceInfoDto.getFileExt()) ?
                ResourceFormatTypeEnum.VIDEO :
                radioFileExts.contains(resourceInfoDto.getFileExt()) ? ResourceFormatTypeEnum.RADIO : ResourceFormatTypeEnum.DEFAULT;

        // VIDEO paths are rewritten by convertSuffix with 2 and RADIO paths with 3. DEFAULT paths
        // keep their stored suffix. The enum values are compared by their intKey.
        if(ResourceFormatTypeEnum.VIDEO.intKey() == resourceFormatTypeEnum.intKey()){
            resourceInfoDto.setFPath(WorkCommonUtil.convertSuffix(2, resourceInfoDto.getFPath()));
        }else if(ResourceFormatTypeEnum.RADIO.intKey() == resourceFormatTypeEnum.intKey()){
            resourceInfoDto.setFPath(WorkCommonUtil.convertSuffix(3, resourceInfoDto.getFPath()));
        }
        // The final path and the DWJ flag go to the file path service, and the string it builds
        // becomes the response.
        return filePathService.GetVideoEncryptDownloadURLString(resourceInfoDto.getFPath(),resourceInfoDto.isDWJ());
    }

    @RequestMapping(
            value = "other-web-url",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Object getOtherWebURL(@RequestBody ResourceRequestParam param){
        ResourceInfoDto resourceInfoDto = resourceService.getResourceOriginalBaseInfo(param.getResourceId(),
                param.getResourceType());
        // As in video-down, both the dto and its path are checked here before getFPath() is used.
        if(Util.isEmpty(resourceInfoDto) || Util.isEmpty(resourceInfoDto.getFPath())){
            return null;
        }
        if(resourceInfoDto.getFPath().startsWith("http")){
            return resourceInfoDto.getFPath();
        }
        // isNet is true only when getIsLocal() equals 1. Such paths are returned directly in the
        // last branch instead of going through getWebPlayUrl.
        boolean isNet = resourceInfoDto.getIsLocal() == 1;
        // isEbook needs a non-empty type id equal to 40 and a file name ending in ".html" in any
        // letter case. It only affects the getWebPlayUrl call.
        boolean isEbook = !Util.isEmpty(resourceInfoDto.getTypeId()) && resourceInfoDto.getTypeId() == 40 &&
                resourceInfoDto.getFName().toLowerCase().endsWith(".html");
        // The session user's id and name are passed to getWebPlayUrl. The user is loaded even when
        // another branch ends up being taken.
        UserDto userDto = userBaseService.get(SessionLocal.getUser().getId());
        Map<String,Object> result = new HashMap<>();
        // final_suffix starts as the stored extension and is replaced by ".pdf" only in the
        // conversion branch.
        String final_suffix = resourceInfoDto.getFileExt();
        String path = "";
        // The branch order matters. A client type above 1 (for example 2) together with a path
        // that convertToPDFMark accepts is converted and served as a PDF friendly URL. Failing
        // that, a stored ".pdf" extension in any case gets a friendly URL of its original path.
        // Everything else becomes the raw path when isNet is true, or a web play URL otherwise. A
        // null client type, or a client type of 1, always skips conversion.
        if(!Util.isEmpty(param.getClientType()) && param.getClientType() > 1 &&
                CustomResourceUtil.convertToPDFMark(resourceInfoDto.getFPath())) {
            path = CustomResourceUtil.convertType(resourceInfoDto.getFPath());
            final_suffix = ".pdf";
            path = filePathService.GetFriendlyURLString(path);
        }else if(".pdf".equalsIgnoreCase(resourceInfoDto.getFileExt())){
            path = filePathService.GetFriendlyURLString(resourceInfoDto.getFPath());
        }else{
            path = isNet ? resourceInfoDto.getFPath() :
                    resourceFileService.getWebPlayUrl(resourceInfoDto.getFromFlag(), isNet, isEbook,
                            resourceInfoDto.isDWJ(), resourceInfoDto.getFPath(),
                            userDto.getId(), userDto.getName());
        }
        // The response is a two-key map. After conversion it looks like {final_suffix: ".pdf",
        // path: <friendly URL>}.
        result.put("final_suffix",final_suffix);
        result.put("path",path);
        return result;
    }


    /**
     * 教师端：查询作业列表
     * @param form
     * @param page
     * @return
     */
    @ResponseBody
    @Pagination
    @RequestMapping(
            value = "/list-teacher-work",
            method = RequestMethod.GET)
    public Object list4TeacherWork(WorkBizListForm form, Page page){
        // Page is bound from the request and used together with the Pagination annotation. Both
        // the filtering and the paging are done by the common work service.
        return workCommonService.list4TeacherWork(form, page);
    }

    /**
     * 学生端：查询作业学生任务列表
     * @param form
     * @param page
     * @return
     */
    @ResponseBody
    @Pagination
    @RequestMapping(
            value = "/list-student-work-task",
            method = RequestMethod.GET)
    public Object list4StudentWorkTask(WorkBizListForm form, Page page){
        // The student task list comes from the micro-lecture list service, not from the common
        // service that builds the teacher list.
        return microLectureWorkListService.list4StudentMicroLectureWorkTask(form, page);
    }

}
