/*
 * Serves the endpoints under work/identify for identify topics, capture results, subject filters,
 * usage statistics, and multi-image OCR with its task cache. Most handlers read the current user
 * from SessionLocal and write that id into the bound parameter object before delegating, which
 * overwrites any id the client sent. The topic list and the solving detail pass through overloaded
 * fillPathUrl helpers. These rewrite each stored image path in place, to a thumbnail for list
 * entries and to a download URL for the detail. Handlers marked @Pagination receive a Page that
 * they hand to the service along with the filters.
 */
package net.weltato.work.controller.identify;

import com.weltato.fileserver.service.ResourceFileService;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;
import com.we.sso.client.util.SessionLocal;

import java.util.ArrayList;
import java.util.List;

import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.dto.SolvingDetailDto;
import net.weltato.identify.dto.SubjectDto;
import net.weltato.identify.enums.SourceType;
import net.weltato.identify.param.CaptureSelectParam;
import net.weltato.identify.param.IdentifyTopicParam;
import net.weltato.identify.param.IdentifyTopicSelectParam;
import net.weltato.identify.param.UsageRankSelectParam;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IdentifyTopicService;
import net.weltato.identify.service.SolvingDetailService;
import net.weltato.work.form.identify.WorkOcrCacheParam;
import net.weltato.work.form.identify.WorkOcrParam;
import net.weltato.work.service.identify.IdentifyTopicBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("work/identify")
public class IdentifyController {

    @Autowired
    IdentifyTopicService identifyTopicServiceImpl;

    @Autowired
    SolvingDetailService solvingDetailServiceImpl;

    @Autowired
    ResourceFileService resourceFileService;

    @Autowired
    ICaptureResultBaseService captureResultBaseService;

    @Autowired
    IdentifyTopicBizService identifyTopicBizService;

    /**
     * <P>描述: 查询切题列表 </p>
     */
    @RequestMapping(value = "list", method = RequestMethod.GET)
    @ResponseBody
    @Pagination
    public Object queryIdentify(IdentifyTopicSelectParam param, Page page) {

        // getUser() is dereferenced without a null check here, so the handler assumes a logged-in
        // user. ocrImages is the handler in this class that tolerates a missing user.
        Long currentUserId = SessionLocal.getUser().getId();
        param.setUserId(currentUserId);

        // The page returned by queryList is passed to the Page overload of fillPathUrl, which
        // replaces each entry's imgPath with a thumbnail.
        return fillPathUrl(identifyTopicServiceImpl.queryList(page, param));
    }

    /**
     * <P>描述: 新增一条切题 </P>
     */
    @RequestMapping(value = "insert", method = RequestMethod.POST)
    @ResponseBody
    public Object insertIdentify(@RequestBody IdentifyTopicParam param) {

        Long currentUserId = SessionLocal.getUser().getId();
        param.setCreaterId(currentUserId);

        IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.addOne(param);
        // A null from addOne is reported as 0. Otherwise the response is the new topic's id, so
        // clients treat 0 as a failed insert.
        if (identifyTopicDto == null) {
            return 0;
        }
        return identifyTopicDto.getId();
    }


    /**
     * <P>描述: 删除切题列表(批量) </P>
     */
    @RequestMapping(value = "batch-delete", method = RequestMethod.POST)
    @ResponseBody
    public Object deleteIdentify(@RequestBody List<Long> identifyIds) {
        // A null or empty list returns false without calling the service.
        if (identifyIds == null || identifyIds.isEmpty()) {
            return false;
        }
        return identifyTopicServiceImpl.deleteBatchIdentify(identifyIds);
    }

    /**
     * <P>描述: 删除切题列表 </P>
     */
    @RequestMapping(value = "delete", method = RequestMethod.GET)
    @ResponseBody
    public Object deleteIdentify(Long identifyId) {
        if (identifyId == null) {
            return false;
        }
        // The single id is wrapped in a one-element list so the same batch delete path is reused.
        List<Long> list = new ArrayList<>();
        list.add(identifyId);
        return identifyTopicServiceImpl.deleteBatchIdentify(list);
    }

    /**
     * <P>描述: 查询切题解题详情 </p>
     */
    @RequestMapping("detail")
    @ResponseBody
    public Object queryDetail(Long identifyId) {
        // The SolvingDetailDto overload of fillPathUrl is chosen here. It swaps imgPath for a
        // download URL rather than a thumbnail.
        return fillPathUrl(solvingDetailServiceImpl.queryDetail(identifyId));
    }

    /**
     * <P>描述: 获取筛选科目列表 </P>
     */
    @RequestMapping(value = "subject", method = RequestMethod.GET)
    @ResponseBody
    public Object querySubject(int type) {

        Long userId = SessionLocal.getUser().getId();

        List<SubjectDto> subjectDtos = identifyTopicServiceImpl.querySubject(userId, type);
        // A null subject list is replaced with an empty one, so the client always receives []
        // rather than null.
        if (subjectDtos == null) {
            subjectDtos = new ArrayList<>();
        }
        return subjectDtos;
    }


    @RequestMapping(value = "capture-results", method = RequestMethod.GET)
    @ResponseBody
    @Pagination
    public Object queryCaptureResults(Page page, CaptureSelectParam param) {

        Long userId = SessionLocal.getUser().getId();
        param.setCreaterId(userId);

        return captureResultBaseService.queryCaptureResult(param, page);
    }


    @RequestMapping(value = "/capture-delete", method = RequestMethod.POST)
    @ResponseBody
    public Object deleteCaptureResult(@RequestBody List<Long> ids) {
        int i = captureResultBaseService.deleteCaptureResult(ids);
        // The service's int count becomes a boolean: for example, 2 gives true and 0 gives false.
        if (i > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据id查询 capture 详情列表
     */
    @RequestMapping(value = "capture-detail", method = RequestMethod.GET)
    @ResponseBody
    public Object queryCaptureDetail(Long id) {
        return captureResultBaseService.queryCaptureDetail(id);
    }

    /**
     * <P>描述: 获取筛选 capture 科目列表 </P>
     */
    @RequestMapping(value = "capture/subject", method = RequestMethod.GET)
    @ResponseBody
    public Object queryCaptureSubject() {

        Long userId = SessionLocal.getUser().getId();

        // Same query as querySubject, but the source type is fixed to CAPTURETOPIC instead of
        // coming from the request.
        List<SubjectDto> subjectDtos = identifyTopicServiceImpl.querySubject(userId, SourceType.CAPTURETOPIC.key());
        if (subjectDtos == null) {
            subjectDtos = new ArrayList<>();
        }
        return subjectDtos;
    }

    /**
     * <P>描述: 使用情况统计 </P>
     */
    @RequestMapping(value = "using-ranking", method = RequestMethod.GET)
    @Pagination
    @ResponseBody
    public Object usingRanking(UsageRankSelectParam param, Page page) {
        // The caller's id is set as the teacher id, so the ranking is computed for the logged-in
        // teacher.
        Long teacherId = SessionLocal.getUser().getId();
        param.setTeacherId(teacherId);
        return identifyTopicServiceImpl.countStudentUsing(param, page);
    }


    /**
     * <P>描述: 活跃度情况 </P>
     */
    @RequestMapping(value = "active-situation", method = RequestMethod.GET)
    @ResponseBody
    public Object activeSituation(UsageRankSelectParam param) {
        Long teacherId = SessionLocal.getUser().getId();
        param.setTeacherId(teacherId);
        return identifyTopicBizService.activeSituation(param);
    }

    /**
     * 描述: 多图ocr
     */
    @RequestMapping(value = "ocr-images", method = RequestMethod.POST)
    @ResponseBody
    public Object ocrImages(@RequestBody WorkOcrParam param) {
        // A missing session user is mapped to 0L instead of failing; getUser() is called twice,
        // once for the check and once for the id.
        param.setCurrentUserId(SessionLocal.getUser() == null ? 0L : SessionLocal.getUser().getId());
        return identifyTopicBizService.ocrImages(param);
    }

    @RequestMapping(value = "ocr-images/cache/save", method = RequestMethod.POST)
    @ResponseBody
    public Object ocrImagesCacheSave(@RequestBody WorkOcrCacheParam param) {
        // The cache endpoints are keyed by the task id or parameter object alone, and no session
        // user is set on them here.
        return identifyTopicBizService.ocrImagesCacheSave(param);
    }

    @RequestMapping(value = "ocr-images/cache/delete", method = RequestMethod.GET)
    @ResponseBody
    public Object ocrImagesCacheDelete(Long taskId) {
        return identifyTopicBizService.ocrImagesCacheDelete(taskId);
    }

    @RequestMapping(value = "ocr-images/cache", method = RequestMethod.GET)
    @ResponseBody
    public Object ocrImagesCacheQuery(Long taskId) {
        return identifyTopicBizService.queryOcrImageCache(taskId);
    }

    /**
     * 描述：填充请求返回的图片路径
     */
    private Page<IdentifyTopicDto> fillPathUrl(Page<IdentifyTopicDto> page) {
        // A null page or one with an empty list is returned unchanged.
        if (Util.isEmpty(page) || Util.isEmpty(page.getList())) {
            return page;
        }

        for (IdentifyTopicDto dto : page.getList()) {
            // Null entries and entries without an image path are skipped. The rest are mutated in
            // place, so the same page object is returned with thumbnail paths.
            if (Util.isEmpty(dto) || Util.isEmpty(dto.getImgPath())) {
                continue;
            }

            String thumbnail = resourceFileService.getThumbnail(dto.getImgPath());
            dto.setImgPath(thumbnail);
        }
        return page;
    }


    private SolvingDetailDto fillPathUrl(SolvingDetailDto dto) {
        // With no dto or no image path, the dto is returned as is. Otherwise its imgPath is
        // overwritten with the download URL from ResourceFileService.
        if (Util.isEmpty(dto) || Util.isEmpty(dto.getImgPath())) {
            return dto;
        }
        dto.setImgPath(resourceFileService.getFreeDownloadURL(dto.getImgPath()));
        return dto;
    }
}
