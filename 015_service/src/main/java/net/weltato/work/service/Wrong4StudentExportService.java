/*
 * Builds wrong-question books as documents for a student, either from a filtered list of wrong
 * questions or from a finished capture-and-identify record. Both paths assemble a
 * WrongBookStandardParam, fill its wrong list through setWrongQuestions, and hand it to
 * WrongBookStandardExportService. The capture path may start report generation. It then polls a
 * Redis set until the identify id leaves it and rereads the capture record to get the stored path.
 * When printing is requested, it also bumps the print counter and upserts a print record.
 */
package net.weltato.work.service;

import com.weltato.fileserver.dt.WrongDocResult;
import com.weltato.fileserver.service.FilePathService;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;
import com.we.core.web.annotation.NotValid;
import com.we.service.TermSubjectCacheService;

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
import net.weltato.work.form.identify.IdentifyIdParam;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.form.wrong.WrongBookStandardParam;
import net.weltato.work.form.wrong.WrongPrintAddBizForm;
import net.weltato.work.service.identify.config.CaptureReportConfig;
import net.weltato.work.service.wrong.WrongBookStandardExportService;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.service.IWrongBookBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class Wrong4StudentExportService {


    @Autowired
    IWrongBizService wrongBizService;


    @Autowired
    private WrongBookStandardExportService wrongBookStandardExportService;
    @Autowired
    private IdentifyTopicService identifyTopicServiceImpl;
    @Autowired
    private ICaptureResultBaseService captureResultBaseService;
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;
    @Autowired
    private IWrongWorkService wrongWorkService;
    @Autowired
    private IWrongBookBaseService wrongBookBaseService;
    @Autowired
    FilePathService filePathService;
    @Autowired
    IWrongPrintBizService wrongPrintBizService;
    @Autowired
    IRedisDao redisDao;



    @Autowired
    private CaptureReportConfig captureReportConfig;




    /**
     * 导出错题本
     */
    public Object downloadStudentWrongs(WrongBizListForm form, @NotValid HttpServletRequest request){
        List<WrongBookDto> wrongs = wrongBizService.listStudentWrongs(form);
        // 直接调用模板生成
        WrongDocResult pdfPath = exportStandard(buildStandardExportParam(wrongs, form), request);
        Map<String, Object> data = new HashMap<>(2);
        data.put("url", pdfPath.getWrongBookPdfFriendlyUrl());
        // The Word link is derived from the PDF link by replacing every ".pdf" with ".docx", so
        // ".../book.pdf" becomes ".../book.docx".
        data.put("urlDocx", pdfPath.getWrongBookPdfFriendlyUrl().replace(".pdf",".docx"));
        //本次下载的错题id
        data.put("wrongIds",wrongs.stream().map(WrongBookDto::getId).collect(Collectors.toList()));
        return data;
    }

    /**
     * 学生导出错题
     */
    public Object downloadStudentCaptureIdentifyWrongs(IdentifyIdParam form, @NotValid HttpServletRequest request){

        IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(form.getIdentifyId());

        CaptureResultDto captureResultDto = captureResultBaseService.getByIdentifyId(form.getIdentifyId());
        if(Util.isEmpty(identifyTopicDto) || Util.isEmpty(captureResultDto)){
            throw ExceptionUtil.pEx("指定采集记录不存在");
        }
        // Only a record whose status equals the SUCCESS key may be exported; any other status is
        // rejected before any work is done.
        if(CaptureStatus.SUCCESS.getKey() != captureResultDto.getStatus()){
            throw ExceptionUtil.pEx("指定采集记录尚未完成识别");
        }
        // A record with zero wrong answers returns null rather than a URL, and nothing is
        // generated or counted.
        if(0 == captureResultDto.getWrongNumber()){
            return null;
        }
        // The update condition carries only the id plus any print count set later, so update
        // writes just those fields.
        CaptureResultDto updateCondition = new CaptureResultDto();
        updateCondition.setId(captureResultDto.getId());

        String pdfPath = null;
        String member = String.valueOf(identifyTopicDto.getId());
        // There are three cases. With no stored PDF and both the cover and analysis marks on, the
        // book is generated and the refreshed record supplies the path. With a stored PDF and both
        // marks on, that path is reused. With either mark off, the book is always regenerated and
        // the path is read from the Redis string key suffixed with the identify id instead of from
        // the record.
        if(Util.isEmpty(captureResultDto.getPdfPath()) && form.isCoverMark() && form.isAnalyzeMark()){
            captureResultDto = analysisReportCreate(form, identifyTopicDto, captureResultDto, member);
            // 此时为新创建模版
            pdfPath = captureResultDto.getPdfPath();
            if(form.isPrintMark()){
                updateCondition.setPrintNumber(captureResultDto.getPrintNumber() + 1);
            }
            captureResultBaseService.update(updateCondition);
        }else if(!Util.isEmpty(captureResultDto.getPdfPath()) && form.isCoverMark() && form.isAnalyzeMark()){
            pdfPath = captureResultDto.getPdfPath();
        }
        if(!form.isCoverMark() || !form.isAnalyzeMark()){
            analysisReportCreate(form, identifyTopicDto, captureResultDto, member);
            pdfPath = redisDao.get("identifyWrongPdfCreatingList_" + identifyTopicDto.getId());
        }

        if(form.isPrintMark()){
            updateCondition.setPrintNumber(captureResultDto.getPrintNumber() + 1);
            captureResultBaseService.update(updateCondition);
        }

        if(form.isPrintMark()){
            WrongPrintAddBizForm printAddBizForm = new WrongPrintAddBizForm();
            // Copies the matching properties of the capture record first; name, subject and type 2
            // are then set explicitly over them.
            BeanUtil.copyProperties(captureResultDto, printAddBizForm);
            printAddBizForm.setPdfName(captureResultDto.getTitle());
            printAddBizForm.setSubjectId(identifyTopicDto.getSubjectId());
            printAddBizForm.setType(2);
            wrongPrintBizService.upsertBizWrongPrintRecord(printAddBizForm);
        }
        // Values already starting with "http" are returned as they are. Anything else is treated
        // as a stored file path and turned into a friendly URL.
        return pdfPath.startsWith("http") ? pdfPath : filePathService.GetFriendlyURLString(pdfPath);
    }

    /**
     * 手动创建分析报告模版
     */
    private CaptureResultDto analysisReportCreate(IdentifyIdParam form, IdentifyTopicDto identifyTopicDto, CaptureResultDto captureResultDto, String member){
        exportAnalysisStandard(buildStandardExportParam(identifyTopicDto, captureResultDto, form));
        boolean create = true;
        while (create){
             create = redisDao.sismember("identifyWrongPdfCreatingList", member);
             if(create){
                 try {
                     Thread.sleep(100);
                 }catch (InterruptedException e){
                     // Restores the interrupt flag before converting the interruption into a
                     // business exception, so callers up the stack can still see it.
                     Thread.currentThread().interrupt();
                     throw ExceptionUtil.bEx("错题本生成等待被中断");
                 }
             }
        }
        // Rereads the record after the wait so that fields changed meanwhile, such as the PDF path
        // and print number, are current for the caller.
        captureResultDto = captureResultBaseService.getByIdentifyId(form.getIdentifyId());
        return captureResultDto;
    }


    public String downloadWrongRange(WrongBookStandardParam param, @NotValid HttpServletRequest request) {
        // 设置推荐范围
        param.setRecommendType(3);
        param.setRecommendMark(true);
        WrongDocResult pdfPath = exportStandard(param, request);
        return pdfPath.getWrongBookPdfFriendlyUrl();
    }



    /**
     * Unlike exportStandard, returns nothing. Both methods first resolve the wrong list so the
     * export service always receives full entities.
     */
    public void exportAnalysisStandard(WrongBookStandardParam param) {
        setWrongQuestions(param);
        wrongBookStandardExportService.exportAnalysisStandard(param);
    }
    public WrongDocResult exportStandard(WrongBookStandardParam param, @NotValid HttpServletRequest request) {
        setWrongQuestions(param);
        return wrongBookStandardExportService.exportStandard(param, request);
    }

    /**
     * At least one of the wrong list or the id list must be present. When only ids are given, each
     * id is loaded in order, and duplicate ids yield duplicate entries. When a wrong list is
     * already set, the id list is ignored.
     */
    private void setWrongQuestions(WrongBookStandardParam param) {
        if (Util.isEmpty(param.getWrongList()) && Util.isEmpty(param.getWrongIdList())) {
            throw ExceptionUtil.pEx("错题参数信息缺失");
        }

        if (!Util.isEmpty(param.getWrongIdList()) && Util.isEmpty(param.getWrongList())) {
            List<WrongBookDto> wrongList = new ArrayList<>();
            for (Long wrongId : param.getWrongIdList()) {
                wrongList.add(wrongBookBaseService.get(wrongId));
            }
            param.setWrongList(wrongList);
        }
    }


    private WrongBookStandardParam buildStandardExportParam(IdentifyTopicDto identifyTopicDto, CaptureResultDto captureResultDto,
                                                            IdentifyIdParam form) {
        // Wrong questions come from the capture record's work and creator, not from the identify
        // topic. An empty result aborts the export.
        List<WrongBookDto> wrongList = wrongWorkService.queryList(captureResultDto.getWorkId(), captureResultDto.getCreaterId());
        if (Util.isEmpty(wrongList)) {
            throw ExceptionUtil.bEx("没有错题");
        }
        WrongBookStandardParam param = new WrongBookStandardParam();
        param.setStudentId(identifyTopicDto.getCreaterId());
        param.setSubjectId(identifyTopicDto.getSubjectId());
        // The term is resolved from the student's current term in the cache rather than taken from
        // the capture record.
        param.setTermId(termSubjectCacheService.getUserTermId(identifyTopicDto.getCreaterId()));
        param.setWrongList(wrongList);
        param.setTempDirMark(false);
        param.setRecommendMark(true);
        param.setRecommendType(2);
        param.setCoverMark(form.isCoverMark());
        param.setAnalyzeMark(form.isAnalyzeMark());
        param.setForceLogMark(form.isForceLogMark());
        param.setIdentifyId(identifyTopicDto.getId());
        // Each report path is a configured prefix with the identify id appended as text; for id 42
        // the suffix is "42".
        param.setDataOverviewPath(captureReportConfig.getDataOverviewPath() + identifyTopicDto.getId());
        param.setKnowledgeAnalysisPath(captureReportConfig.getKnowledgeAnalysisPath() + identifyTopicDto.getId());
        return param;
    }

    private WrongBookStandardParam buildStandardExportParam(List<WrongBookDto> wrongs, WrongBizListForm form) {
        if (Util.isEmpty(wrongs)) {
            throw ExceptionUtil.bEx("暂无错题");
        }
        WrongBookStandardParam wrongBookStandardParam = new WrongBookStandardParam();
        wrongBookStandardParam.setWrongList(wrongs);
        wrongBookStandardParam.setStudentId(form.getUserId());
        // The list-based export writes to a temporary directory without recommendations and sets
        // no term or identify id.
        wrongBookStandardParam.setTempDirMark(true);
        wrongBookStandardParam.setRecommendMark(false);
        wrongBookStandardParam.setSubjectId(form.getSubjectId());
        wrongBookStandardParam.setCoverMark(form.isCoverMark());
        wrongBookStandardParam.setAnalyzeMark(form.isAnalyzeMark());
        return wrongBookStandardParam;
    }


}
