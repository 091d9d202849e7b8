/*
 * Builds Excel files for one exam work and class, either a student roster or a score transcript,
 * and returns a link to the uploaded file. Each export follows the same path: getXlsPath makes a
 * relative path, the servlet context's real root path is put in front of it, ExaminationExcelUtil
 * writes the sheet there, and paperSyncService uploads it under the relative path. An upload whose
 * result or uuid is empty ends in a business exception carrying the caller's message. The roster
 * export is cached per work and class.
 */
package net.weltato.work.service.examination;

import com.weltato.fileserver.entity.ResultEntity;
import com.weltato.fileserver.service.ResourceFileService;
import com.we.base.classes.dto.ClassDto;
import com.we.base.organization.dto.OrganizationDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.service.ReleaseBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.answers.dto.UserQuestionAnswerCallDto;
import com.we.biz.answers.service.IAnswersBizService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.web.annotation.NotValid;
import com.we.service.ClassCacheUtilService;
import com.we.service.OrganizationCacheUtilService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.examination.ExamClassStudentList;
import net.weltato.work.service.IQuestionRelateBizService;
import net.weltato.work.service.IWorkService;
import net.weltato.work.service.PaperSyncService;
import net.weltato.work.service.util.ExaminationExcelUtil;
import net.weltato.work.service.util.FileUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class ExamStatisticsExportService {
    @Autowired
    private IWorkService workBaseService;
    @Autowired
    private ClassCacheUtilService classCacheUtilService;
    @Autowired
    private OrganizationCacheUtilService organizationCacheUtilService;
    @Autowired
    private ExamStatisticsService examStatisticsService;
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;
    @Autowired
    private ResourceFileService resourceFileService;
    @Autowired
    private PaperSyncService paperSyncService;
    @Autowired
    private IAnswersBizService answersBizService;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private ReleaseBaseService releaseBaseService;

    /**
     * Spring caches the returned string under workId and classId only, so a later call with the
     * same pair returns the first URL without writing or uploading a new file.
     */
    @Cacheable(value = "exam_cache", key = "'exam_stu_list_'+#workId+'_'+#classId")
    public String queryStudentList(long workId, Long classId, @NotValid HttpServletRequest request, @NotValid HttpServletResponse response) {
        List<ExamClassStudentList> allStudent=getExamClassStudentLists(workId,classId);
        //获取文件路径
        String relativePath=getXlsPath(workId);
        // The local file lives under the web root, and the same relative path is passed to the
        // upload so both copies share one path.
        String docPath=request.getServletContext().getRealPath("/")+relativePath;
        ExaminationExcelUtil.createExcelFile4StudentList(docPath,allStudent);
        ResultEntity uploadResult = paperSyncService.syncUploadResult(docPath, relativePath);
        if ((!Util.isEmpty(uploadResult) && !Util.isEmpty(uploadResult.getUuid()))) {
            // Unlike the transcript exports, which return a free download URL, this returns the
            // file's friendly URL with the display name for a student list attached.
            return resourceFileService.appendClientName(uploadResult.getFriendly_url(),"学生名单");
        }
        throw ExceptionUtil.bEx("获取名单失败");
    }


    //查询一个班级的考试成绩列表
    public String queryStudentTranscript(Long workId, Long classId,@NotValid Long releaseId,int type,
                                         @NotValid HttpServletRequest request, @NotValid HttpServletResponse response) {
        WorkDto work=workBaseService.get(workId);
        ClassDto classDto=classCacheUtilService.getClassDto(classId);
        OrganizationDto organizationDto=organizationCacheUtilService.getOrganizationDto(classDto.getOrganizationId());
        // The title joins organization, class and work names with hyphens, e.g.
        // "North"-"3"-"Midterm" gives "North-3-Midterm".
        String title=organizationDto.getName()+"-"+classDto.getName()+"-"+work.getName();
        //获取文件路径
        String relativePath = getXlsPath(workId);
        String docPath = request.getServletContext().getRealPath("/") + relativePath;
        List<UserDetailDto> userDetailDtos=userCacheService.list4ClassStudentDtos(classId);
        AnswerParam param= new AnswerParam();
        param.setWorkId(workId);
        // With no releaseId given, the first release of the work whose receiver is this class is
        // used; if the work has no such release, get(0) throws IndexOutOfBoundsException.
        if(releaseId==null){
          List<ReleaseDto> releaseDtos=releaseBaseService.findByWorkId(workId);
           List<ReleaseDto> sourceRelease= releaseDtos.stream().filter(p->p.getReceiverId()==classId.longValue()).collect(Collectors.toList());
            param.setReleaseId(sourceRelease.get(0).getId());
        }else{
            param.setReleaseId(releaseId);
        }
        // The transcript here comes from the recorded answers of that release, not from the
        // statistics service used by the other overload.
        UserQuestionAnswerCallDto userQuestionAnswerCall= answersBizService.getUserQuestionAnswerCall(param);
        // type is passed unchanged to the Excel builder, together with the class roster and the
        // count of numbered sub-questions.
        ExaminationExcelUtil.createStudentTranscript(docPath,userQuestionAnswerCall,userDetailDtos,title,classDto.getName(),getSubQuestionSize(workId),type);
        return upToFileServiceReturnUrl(docPath, relativePath,"获取成绩单失败");

    }




    //查询一个班级的考试成绩列表
    public String queryStudentTranscript(Long workId, Long classId, int type, @NotValid HttpServletRequest request, @NotValid HttpServletResponse response) {
        WorkDto work=workBaseService.get(workId);
        ClassDto classDto=classCacheUtilService.getClassDto(classId);
        OrganizationDto organizationDto=organizationCacheUtilService.getOrganizationDto(classDto.getOrganizationId());
        String title=organizationDto.getName()+"-"+classDto.getName()+"-"+work.getName();
        List<ExamClassStudentList> allStudent=getExamClassStudentLists(workId,classId);
        List<List<ExaminationTranscriptDto>> allClassTranscript=new ArrayList<>();
        // Only one class is exported, but the builder takes a list of class transcripts, so the
        // single list is wrapped in an outer one.
        List<ExaminationTranscriptDto> transcriptDtos=examStatisticsService.queryWorkClassTranscipt(workId,classId);
        allClassTranscript.add(transcriptDtos);
        //获取文件路径
        String relativePath = getXlsPath(workId);
        String docPath = request.getServletContext().getRealPath("/") + relativePath;
        /**
         * 1.计算对应的机构名称，班级名
         * 2.创建excel表
         * 3.上传同步。
         */
        ExaminationExcelUtil.createExcelFile4Transcript(docPath,allStudent,allClassTranscript,title,getSubQuestionSize(workId),type);
        return upToFileServiceReturnUrl(docPath, relativePath,"获取成绩单失败");

    }



    /**
     * Counts the work's questions that have a positive order number. Questions numbered 0 or below
     * are dropped, so order numbers 0, 1, 2 give 2. Sorting does not change the count. toMap
     * throws IllegalStateException if two kept entries share a question id. No kept question gives
     * 0.
     */
    private int getSubQuestionSize(Long workId) {
        List<QuestionRelateDto> workQuestions=questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);
        Map<Long,Integer> subQuestionNoMap= workQuestions.stream().
                filter(p-> p.getOrderQuestionNo()>0).
                sorted(Comparator.comparingInt(QuestionRelateDto::getOrderQuestionNo)).
                collect(Collectors.toMap(QuestionRelateDto::getQuestionId, QuestionRelateDto::getOrderQuestionNo));
        return Util.isEmpty(subQuestionNoMap)?0:subQuestionNoMap.size();
    }

    /**
     * Uploads the written file and returns the free download URL for its relative path. Any upload
     * without a uuid raises errorMsg instead.
     */
    private String upToFileServiceReturnUrl(String docPath, String relativePath,String errorMsg) {
        ResultEntity uploadResult = paperSyncService.syncUploadResult(docPath, relativePath);
        if ((!Util.isEmpty(uploadResult) && !Util.isEmpty(uploadResult.getUuid()))) {
            return resourceFileService.getFreeDownloadURL(relativePath);
        }
        throw ExceptionUtil.bEx(errorMsg);
    }


    private String getXlsPath(long workId) {
        // Produces "/paper/exam/dowload/<workId>/<current year>/<name>.xls", with the file name
        // generated by FileUtil, so each work's files are grouped by year.
        return "/paper/exam/dowload/" + workId + "/" + Calendar.getInstance().get(Calendar.YEAR) + "/" + FileUtil.getFilenameStr(".xls");
    }

    /**
     * Both callers pass a Long classId, which is unboxed here, so a null classId throws
     * NullPointerException.
     */
    private List<ExamClassStudentList> getExamClassStudentLists(long workId, long classId) {
        return examStatisticsService.getExamClassStudentLists( workId,classId);
    }
}
