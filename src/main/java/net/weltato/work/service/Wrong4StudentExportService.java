/*
 * Turns a student's wrong questions into exported documents and report data. Each public entry
 * point builds a WrongBookStandardParam, either from listed wrongs, from a capture-identify record
 * or from explicit wrong ids. setWrongQuestions then fills in its wrong list and the work is
 * handed to WrongBookStandardExportService. Capture reports coordinate through Redis: the topic id
 * in the set "identifyWrongPdfCreatingList" is treated as "generation in progress", and the key
 * "identifyWrongPdfCreatingList_<id>" holds the path of a report without a cover or analysis.
 * Printing raises printNumber on the capture result and upserts a print record of type 2.
 */
package net.weltato.work.service;

import com.weltato.fileserver.dt.StandardWrongBookDto;
import com.weltato.fileserver.dt.StandardWrongDto;
import com.weltato.fileserver.dt.UserCoverDto;
import com.weltato.fileserver.dt.WrongDocResult;
import com.weltato.fileserver.service.FilePathService;
import com.we.base.qrcode.enums.ObjectTypeEnum;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;
import com.we.core.web.annotation.NotValid;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.enums.CaptureStatus;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IdentifyTopicService;
import net.weltato.work.dto.wrong.WrongBookPrintDto;
import net.weltato.work.form.identify.IdentifyIdParam;
import net.weltato.work.form.identify.IdentifyParam;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.form.wrong.WrongBookStandardParam;
import net.weltato.work.form.wrong.WrongPrintAddBizForm;
import net.weltato.work.service.identify.config.CaptureReportConfig;
import net.weltato.work.service.wrong.WrongBookStandardExportService;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.service.IWrongBookBaseService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @InnerClassName: Wrong4StudentExportService
 * @Description: 错题本的一些导出的入口。
 */
@Service
public class Wrong4StudentExportService {
    private final static Logger log = LoggerFactory.getLogger(Wrong4StudentExportService.class);
    @Autowired
    IWrongBizService                wrongBizService;
    @Autowired
    UserCacheService                userCacheService;
    @Autowired
    private WrongBookStandardExportService wrongBookStandardExportService;
    @Autowired
    private IdentifyTopicService           identifyTopicServiceImpl;
    @Autowired
    private ICaptureResultBaseService      captureResultBaseService;
    @Autowired
    private TermSubjectCacheService        termSubjectCacheService;
    @Autowired
    private IWrongWorkService              wrongWorkService;
    @Autowired
    private IWrongBookBaseService          wrongBookBaseService;
    @Autowired
    FilePathService                 filePathService;

    @Autowired
    IWrongPrintBizService wrongPrintBizService;


    /**
     * Shared Redis access holding the in-progress set, the path keys for partial reports and the
     * "captureDown" set.
     */
    @Autowired
    IRedisDao redisDao;

    /**
     * Supplies the path prefixes that buildStandardExportParam joins with the topic id for the
     * data-overview and knowledge-analysis pages.
     */
    @Autowired
    private CaptureReportConfig captureReportConfig;

    /**
     * 错题本导出。
     * @param form
     * @param request
     * @return
     */
    public Object downloadStudentWrongs(WrongBizListForm form, @NotValid HttpServletRequest request) {
        /**
         * 1.获取错题。
         */
        List<WrongBookDto> wrongs = wrongBizService.listStudentWrongs(form);

        /**
         * 2.获取pdf路径
         */
        WrongDocResult pdfPath = this.exportStandard(buildStandardExportParam(wrongs, form), request);

        /**
         * 3.返回数据组装。
         */
        Map<String, Object> data = new HashMap<>(2);
        // The friendly URL of the generated PDF is returned as is.
        data.put("url", pdfPath.getWrongBookPdfFriendlyUrl());
        // The DOCX link is derived by text replacement, so "/x/book.pdf" becomes "/x/book.docx";
        // every ".pdf" occurrence in the URL is replaced, not just the extension.
        data.put("urlDocx", pdfPath.getWrongBookPdfFriendlyUrl().replace(".pdf", ".docx"));
        // Returns the ids of the listed wrongs in list order, so the caller knows which questions
        // the document contains.
        data.put("wrongIds", wrongs.stream().map(WrongBookDto::getId).collect(Collectors.toList()));
        return data;
    }

    /**
     * Counts one print of an already generated capture report without generating anything, for
     * example taking printNumber from 3 to 4.
     */
    public Object updatePrintSum(long identifyId) {
        IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(identifyId);
        CaptureResultDto captureResultDto = captureResultBaseService.getByIdentifyId(identifyId);

        // The update object carries only the id and the incremented count.
        CaptureResultDto updateCondition = new CaptureResultDto();
        updateCondition.setId(captureResultDto.getId());
        updateCondition.setPrintNumber(captureResultDto.getPrintNumber() + 1);
        captureResultBaseService.update(updateCondition);

        //将打印信息写入统计表中
        WrongPrintAddBizForm printAddBizForm = new WrongPrintAddBizForm();
        // Matching properties are copied from the capture result first; pdfName, subject and type
        // are then overwritten, as in the print branch of downloadStudentCaptureIdentifyWrongs.
        BeanUtil.copyProperties(captureResultDto, printAddBizForm);
        printAddBizForm.setPdfName(captureResultDto.getTitle());
        printAddBizForm.setSubjectId(identifyTopicDto.getSubjectId());
        printAddBizForm.setType(2);
        wrongPrintBizService.upsertBizWrongPrintRecord(printAddBizForm);
        return true;
    }

    /**
     * 采集识别的pdf导出
     *
     * @param form
     * @param request
     * @return
     */
    public Object downloadStudentCaptureIdentifyWrongs(IdentifyIdParam form, @NotValid HttpServletRequest request) {

        // Topic and capture result are both looked up by the same identify id.
        IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(form.getIdentifyId());
        CaptureResultDto captureResultDto = captureResultBaseService.getByIdentifyId(form.getIdentifyId());

        // The checks run in a fixed order: a missing record fails first, then unfinished
        // recognition; zero wrongs returns null before any generation or print counting.
        if (Util.isEmpty(identifyTopicDto) || Util.isEmpty(captureResultDto)) {
            throw ExceptionUtil.pEx("指定采集记录不存在");
        } else if (CaptureStatus.SUCCESS.getKey().intValue() != captureResultDto.getStatus()) {
            throw ExceptionUtil.pEx("指定采集记录尚未完成识别");
        } else if (0 == captureResultDto.getWrongNumber()) {
            return null;
        }
        // Starts with only the id set; printNumber is added only when this request counts as a
        // print.
        CaptureResultDto updateCondition = new CaptureResultDto();
        updateCondition.setId(captureResultDto.getId());
        String pdfPath = null;

        // The topic id as a string, used both as the Redis set member and as the suffix of the
        // path key.
        String member =  String.valueOf(identifyTopicDto.getId());
        // Branch for a full report (cover and analysis) that has no stored path yet: generate it,
        // wait, then take the path from the re-read record.
        if (Util.isEmpty(captureResultDto.getPdfPath()) && form.isCoverMark() && form.isAnalyzeMark()) {
            /**
             * 1.生成列表
             * 生成
             * identifyWrongPdfCreatingList=identifyId
             * identifyWrongPdfCreatingList_identifyId=pdfPath
             */
            log.info("生成报告之前的参数=======" + form);
            // A present member means a generation for this topic is already running, so this
            // request is refused instead of starting a second one.
            if(redisDao.sismember("identifyWrongPdfCreatingList",member)){
                throw ExceptionUtil.pEx("报告正在生成中请稍后");
            }
            // The re-read capture result replaces the local one, so pdfPath and printNumber below
            // come from the stored record after generation.
            captureResultDto = this.analysisReportCreate(form, identifyTopicDto, captureResultDto, member);
            pdfPath = captureResultDto.getPdfPath();
            if(form.isPrintMark()){
                updateCondition.setPrintNumber(captureResultDto.getPrintNumber() + 1);
            }
            // Runs even without printMark; in that case only the id is set on the update object.
            captureResultBaseService.update(updateCondition);

        } else if (!Util.isEmpty(captureResultDto.getPdfPath()) && form.isCoverMark() && form.isAnalyzeMark()) {
            /**
             * 2.有pdf并有封面，有解析
             *  删除redis标识
             */
            pdfPath = captureResultDto.getPdfPath();
            redisDao.srem("identifyWrongPdfCreatingList",member);
        }
        // A report missing its cover or its analysis is regenerated on every call, and its path is
        // read from the Redis key rather than from the capture record.
        if(!form.isCoverMark() || !form.isAnalyzeMark()){
            /***
             * 3.无封面或无解析
             * 1.生成
             * 2.放入 redisKey = identifyWrongPdfCreatingList_identifyId
             */
            this.analysisReportCreate(form, identifyTopicDto, captureResultDto, member);
            log.info("从redis中pdf中获取到的identifyId是" + identifyTopicDto.getId());
            pdfPath = redisDao.get("identifyWrongPdfCreatingList_" + identifyTopicDto.getId());
            log.info("downloadStudentCaptureIdentifyWrongs-没有封面或解析的pdf-key={},pdfPath={}","identifyWrongPdfCreatingList_" + identifyTopicDto.getId(),pdfPath);
            // An empty or missing Redis value means no path was published, which is reported as a
            // generation failure.
            if(StringUtils.isEmpty(pdfPath)){
                throw ExceptionUtil.bEx("生成PDF失败,请稍后重试");
            }
        }

        // For the first branch this writes the same count as the earlier update, because
        // captureResultDto is not changed in between.
        if(form.isPrintMark()){
            updateCondition.setPrintNumber(captureResultDto.getPrintNumber() + 1);
            captureResultBaseService.update(updateCondition);
        }
        //将打印信息写入统计表中
        if (form.isPrintMark()) {
            WrongPrintAddBizForm printAddBizForm = new WrongPrintAddBizForm();
            BeanUtil.copyProperties(captureResultDto, printAddBizForm);
            printAddBizForm.setPdfName(captureResultDto.getTitle());
            printAddBizForm.setSubjectId(identifyTopicDto.getSubjectId());
            printAddBizForm.setType(2);
            wrongPrintBizService.upsertBizWrongPrintRecord(printAddBizForm);
        }

        /**
         * 设置返回值
         */
        return pdfPath.startsWith("http") ? pdfPath : filePathService.GetFriendlyURLString(pdfPath);
    }

    /**
     * 生成解析报告，等待生成标识清除后重新读取采集结果
     * @param form                  参数
     * @param identifyTopicDto      topic
     * @param captureResultDto      结果内容
     * @param member                member
     * @return CaptureResultDto
     */
    private CaptureResultDto analysisReportCreate(IdentifyIdParam form, IdentifyTopicDto identifyTopicDto, CaptureResultDto captureResultDto, String member) {
        // Generation is started with parameters built from the capture's wrongs; if that list is
        // empty an exception is thrown before the wait loop is reached.
        this.exportAnalysisStandard(buildStandardExportParam(identifyTopicDto,captureResultDto,form));
        // Blocks until the topic id leaves the "identifyWrongPdfCreatingList" set, polling every
        // 100 ms. There is no time limit here, so the request thread waits as long as the flag
        // stays set. An interrupt restores the thread's interrupt flag and ends the wait with an error.
        while (redisDao.sismember("identifyWrongPdfCreatingList",member)){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw ExceptionUtil.bEx("生成PDF失败,请稍后重试");
            }
        }
        // Re-reading is needed because generation writes fields such as pdfPath to the stored
        // record, not to the object passed in.
        captureResultDto = captureResultBaseService.getByIdentifyId(form.getIdentifyId());
        return captureResultDto;
    }

    /**
     * 错题本某个范围导出。
     *
     * @param param
     * @param request
     * @return
     */
    public String downloadWrongRange(WrongBookStandardParam param, @NotValid HttpServletRequest request) {
        // Range exports always use recommendType 3 with recommendations on, overriding whatever
        // the caller set.
        param.setRecommendType(3);
        param.setRecommendMark(true);
        WrongDocResult pdfPath = this.exportStandard(param, request);
        return pdfPath.getWrongBookPdfFriendlyUrl();
    }

    /**
     * 错题本规则导出
     */
    public WrongDocResult exportStandard(WrongBookStandardParam param, @NotValid HttpServletRequest request) {
        this.setWrongQuestions(param);
        return wrongBookStandardExportService.exportStandard(param, request);
    }

    /**
     * 解析报告pdf生成
     */
    public void exportAnalysisStandard(WrongBookStandardParam param) {
        // Logs the full parameter as JSON before resolving wrongs, so ids-only input shows without
        // a wrong list.
        log.info("生成pdf的放入参数是++++++param"+ JsonUtil.toJson(param));
        this.setWrongQuestions(param);
        // Returns nothing; callers in this class read the result from Redis and the capture
        // record.
        wrongBookStandardExportService.exportAnalysisStandard(param);
    }

    /**
     * 采集识别学生封面信息
     *
     * @param form
     * @return
     */
    public UserCoverDto getCaptureIdentifyStudentDetail(IdentifyParam form) {
        // The student id is required; the subject name comes from the topic when an identify id is
        // given, otherwise from subjectId when wrong ids are given, and stays unset when neither
        // is present.
        UserCoverDto userCoverDto = new UserCoverDto();
        if (!Util.isEmpty(form.getStudentId())) {
            UserDetailDto userDetailDto = userCacheService.getUserDetailDto(form.getStudentId());
            userCoverDto.setFullName(userDetailDto.getFullName());
            // The cover's study number is filled from the user's test number.
            userCoverDto.setStudyNumber(userDetailDto.getTestNumber());
            if (!Util.isEmpty(form.getIdentifyId())) {
                IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(form.getIdentifyId());
                SubjectDto subjectDto = termSubjectCacheService.getSubject(identifyTopicDto.getSubjectId());
                userCoverDto.setSubjectName(subjectDto.getName());
            } else if (!Util.isEmpty(form.getWrongIdList())) {
                // Term id is required together with subject id, although only the subject is used
                // for the cover.
                if (Util.isEmpty(form.getSubjectId()) || Util.isEmpty(form.getTermId())) {
                    throw ExceptionUtil.pEx("通过错题id查询时，subjectId和TermId不为空");
                }
                SubjectDto subjectDto = termSubjectCacheService.getSubject(form.getSubjectId());
                userCoverDto.setSubjectName(subjectDto.getName());
            }
        } else {
            throw ExceptionUtil.pEx("userId不能为空");
        }
        return userCoverDto;
    }

    /**
     * pdf解析
     *
     * @param form
     * @return
     */
    public Object getCaptureIdentifyDetail(IdentifyParam form) {
        // Without an identify id or wrong ids both lists stay empty and an empty list is returned.
        List<StandardWrongDto> standardWrongDtos = new ArrayList<>();
        List<WrongBookPrintDto> wrongBookPrintDtos = new ArrayList<>();
        if (!Util.isEmpty(form.getIdentifyId())) {
            IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(form.getIdentifyId());
            CaptureResultDto captureResultDto = captureResultBaseService.getByIdentifyId(form.getIdentifyId());

            // Same validation order as the capture download, including null for zero wrongs.
            if (Util.isEmpty(identifyTopicDto) || Util.isEmpty(captureResultDto)) {
                throw ExceptionUtil.pEx("指定采集记录不存在");
            } else if (CaptureStatus.SUCCESS.getKey().intValue() != captureResultDto.getStatus()) {
                throw ExceptionUtil.pEx("指定采集记录尚未完成识别");
            } else if (0 == captureResultDto.getWrongNumber()) {
                return null;
            }
            CaptureResultDto updateCondition = new CaptureResultDto();
            updateCondition.setId(captureResultDto.getId());

            // Only the identify id is carried over into the parameter builder.
            IdentifyIdParam param = new IdentifyIdParam();
            param.setIdentifyId(form.getIdentifyId());

            wrongBookPrintDtos = wrongBookStandardExportService.buildWrongBookPrintDto(buildStandardExportParam(identifyTopicDto,captureResultDto,param));

        } else if (!Util.isEmpty(form.getWrongIdList())) {
            if (Util.isEmpty(form.getSubjectId()) || Util.isEmpty(form.getTermId())) {
                throw ExceptionUtil.pEx("通过错题id查询时，subjectId和TermId不为空");
            }

            // Builds an ids-only parameter with recommendations on, so setWrongQuestions loads
            // each wrong by id before the print DTOs are built.
            WrongBookStandardParam wrongBookStandardParam = new WrongBookStandardParam();
            wrongBookStandardParam.setTermId(form.getTermId());
            wrongBookStandardParam.setWrongIdList(form.getWrongIdList());
            wrongBookStandardParam.setSubjectId(form.getSubjectId());
            wrongBookStandardParam.setRecommendMark(true);
            wrongBookStandardParam.setStudentId(form.getStudentId());
            this.setWrongQuestions(wrongBookStandardParam);
            wrongBookPrintDtos = wrongBookStandardExportService.buildWrongBookPrintDto(wrongBookStandardParam);

        }

        // The cover and conversion are skipped when no print DTOs were produced, leaving the empty
        // list.
        if (CollectionUtils.isNotEmpty(wrongBookPrintDtos)) {

            UserDetailDto userDetailDto = userCacheService.getUserInfo(form.getStudentId());
            net.weltato.work.dto.wrong.UserCoverDto userCoverDto = new net.weltato.work.dto.wrong.UserCoverDto();
            userCoverDto.setFullName(userDetailDto.getFullName());
            userCoverDto.setClassName("");
            userCoverDto.setSubjectName("");
            // QR text is "zhl_zhl_", the PERSON type key, "_" and the student id, e.g. student 42
            // gives "zhl_zhl_<key>_42".
            userCoverDto.setQrCodeString("zhl_zhl_".concat(ObjectTypeEnum.PERSON.key()).concat("_").concat(String.valueOf(form.getStudentId())));

            StandardWrongBookDto wrongBookDto = wrongBookStandardExportService.convertAnalysisReport(userCoverDto, wrongBookPrintDtos);
            // Only the converted wrong list is returned; the rest of the wrong-book DTO is
            // dropped.
            standardWrongDtos = wrongBookDto.getWrongList();
        }
        return standardWrongDtos;
    }

    private List<WrongBookPrintDto> getWrongIdentifyList() {
        return null;
    }

    /**
     * 设置错题
     * @param param
     */
    private void setWrongQuestions(WrongBookStandardParam param) {
        // Both inputs empty is an error; an existing wrong list is kept as is, even if ids are
        // also given.
        if (Util.isEmpty(param.getWrongList()) && Util.isEmpty(param.getWrongIdList())) {
            throw ExceptionUtil.pEx("错题参数信息缺失");
        } else if (!Util.isEmpty(param.getWrongIdList()) && Util.isEmpty(param.getWrongList())) {
            List<WrongBookDto> wrongList = new ArrayList<>();
            // One lookup per id in list order, so ids [5, 7] give two entries and a repeated id
            // gives a repeated entry.
            for (Long wrongId : param.getWrongIdList()) {
                wrongList.add(wrongBookBaseService.get(wrongId));
            }
            param.setWrongList(wrongList);
        }
    }


    /**
     * 生成错题报告参数
     *
     * @param identifyTopicDto
     * @param captureResultDto
     * @param form
     * @return
     */
    private WrongBookStandardParam buildStandardExportParam(IdentifyTopicDto identifyTopicDto, CaptureResultDto captureResultDto, IdentifyIdParam form) {
        log.info("生成错题报告的查询错题列表"+JsonUtil.toJson(captureResultDto));
        // Wrongs are loaded by the capture's work id and creator, not from the topic.
        List<WrongBookDto> wrongList = wrongWorkService.queryList(captureResultDto.getWorkId(), captureResultDto.getCreaterId());
        if(Util.isEmpty(wrongList)){
            // Before failing on an empty list, the identify id is removed from the "captureDown"
            // set.
            redisDao.srem("captureDown",form.getIdentifyId()+"");
            log.info("错题还没加入导致还没有错题不生成报告");
            throw ExceptionUtil.bEx("没有错题");
        }
        WrongBookStandardParam param = new WrongBookStandardParam();
        // The student is the topic's creator, and the term is that user's current term from the
        // cache.
        param.setStudentId(identifyTopicDto.getCreaterId());
        param.setSubjectId(identifyTopicDto.getSubjectId());
        param.setTermId(termSubjectCacheService.getUserTermId(identifyTopicDto.getCreaterId()));
        param.setWrongList(wrongList);
        // Capture reports use recommendType 2 with temporary directories off, unlike the list
        // export.
        param.setTempDirMark(false);
        param.setRecommendMark(true);
        param.setRecommendType(2);
        param.setCoverMark(form.isCoverMark());
        param.setAnalyzeMark(form.isAnalyzeMark());
        param.setForceLogMark(form.isForceLogMark());
        param.setIdentifyId(identifyTopicDto.getId());
        // Each page path is the configured prefix plus the topic id, e.g. prefix "P" and id 88
        // give "P88".
        param.setDataOverviewPath(captureReportConfig.getDataOverviewPath()+identifyTopicDto.getId());
        param.setKnowledgeAnalysisPath(captureReportConfig.getKnowledgeAnalysisPath()+identifyTopicDto.getId());
        return param;
    }

    /**
     * 错题重新生成参数
     * @param wrongs
     * @param form
     * @return
     */
    private WrongBookStandardParam buildStandardExportParam(List<WrongBookDto> wrongs, WrongBizListForm form) {
        // An empty wrong list fails here before any export starts.
        if (Util.isEmpty(wrongs)) {
            throw ExceptionUtil.bEx("暂无错题");
        }
        WrongBookStandardParam wrongBookStandardParam = new WrongBookStandardParam();
        wrongBookStandardParam.setWrongList(wrongs);
        wrongBookStandardParam.setStudentId(form.getUserId());
        // List exports use temporary directories; neither recommendType nor term id is set here.
        wrongBookStandardParam.setTempDirMark(true);
        wrongBookStandardParam.setRecommendMark(true);
        wrongBookStandardParam.setSubjectId(form.getSubjectId());
        wrongBookStandardParam.setCoverMark(form.isCoverMark());
        wrongBookStandardParam.setAnalyzeMark(form.isAnalyzeMark());
        return wrongBookStandardParam;
    }

}
