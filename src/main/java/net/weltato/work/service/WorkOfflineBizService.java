/*
 * Packages homework for offline use and reads offline results back in. For export, assembly calls
 * getWorkAssemlyBizDto, which gathers each requested work with its exercise or assignment sheet,
 * releases, tasks, answers and instructions into one WorkAssemlyBizDto. That DTO is then
 * serialized to XML with XStream and uploaded, and the XML path is returned with the resource
 * paths found in the XML. For import, uploadWork and uploadClassroomQuestion parse uploaded XML
 * through an XStream limited by allowUploadTypes. They create any releases, tasks, classroom
 * questions and works that are missing, then hand student answers to submitBizService. The
 * remaining methods delegate counts and lookups, or delete classroom data through
 * exerciseBaseService.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FileXmlService;
import com.weltato.fileserver.util.OffLineUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.space.SpaceDataItemEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.instruct.dto.InstructDto;
import com.we.base.instruct.param.InstructListParam;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.ProductTypeEnum;
import com.we.base.release.param.ReleaseAdd;
import com.we.base.release.param.ReleaseListByMode;
import com.we.base.release.param.ReleaseTaskAdd;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.biz.instruct.service.IInstructBizService;
import com.we.biz.release.form.ReleaseBizListByModeForm;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.submit.form.AnswerEnclosureCommitForm;
import com.we.biz.submit.form.QuestionBizCommitForm;
import com.we.biz.submit.form.StudentBizCommitForm;
import com.we.biz.submit.service.SubmitBizService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.MapUtil;
import com.we.core.common.util.Util;
import com.we.count.service.CountService;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.dto.AssignmentSheetDto;
import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.assignmentsheet.service.IAssignmentSheetBaseService;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.RepeatedlyAnswerDto;
import net.weltato.business.matching.dto.WorkPaperDownDto;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionAnswerDto;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionDto;
import net.weltato.business.matching.dto.classroom.ClassroomTestDto;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.RepeatedlyAnswerAddParam;
import net.weltato.business.matching.param.RepeatedlyAnswerArbitrarilyParam;
import net.weltato.business.matching.param.WorkPaperDownListParam;
import net.weltato.business.matching.param.classroom.ClassroomQuestionAddParam;
import net.weltato.business.matching.param.classroom.ClassroomQuestionArbitrarilyParam;
import net.weltato.business.matching.service.ClassroomQuestionBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IRepeatedlyAnswerBaseService;
import net.weltato.business.matching.service.IWorkPaperDownBaseService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.AnswerDetailDto;
import net.weltato.work.dto.EnclosureMarkingBizDto;
import net.weltato.work.dto.ExerciseEnclosureBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.RootClassroomDto;
import net.weltato.work.dto.RootDto;
import net.weltato.work.dto.WorkAssemlyBizDto;
import net.weltato.work.dto.WorkAssemlyDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.assignment.AssignmentSheetOfflineDto;
import net.weltato.work.dto.assignment.ReleaseOfflineDto;
import net.weltato.work.dto.classroom.ClassroomInfoDelete;
import net.weltato.work.dto.classroom.ClassroomQuestionAnswerBizDto;
import net.weltato.work.dto.classroom.ClassroomQuestionOffLineDto;
import net.weltato.work.dto.classroom.ClassroomQuestionRepeatedlyAnswerBizDto;
import net.weltato.work.dto.classroom.ClassroomTestBizDto;
import net.weltato.work.form.WorkOfflineParam;
import net.weltato.work.form.matching.MatchingExercisesBizAddForm;
import net.weltato.work.param.WorkFindForm;
import net.weltato.work.service.entity.XStreamAliasWorkDto;
import net.weltato.work.service.util.OffLineUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WorkOfflineBizService implements IWorkOfflineBizService {

    /**
     * Every field is an injected collaborator and the class keeps no other state, so nothing is
     * shared between calls except these beans.
     */
    @Autowired
    private IWorkService workBaseService;

    @Autowired
    private IAssignmentSheetBaseService assignmentSheetBaseService;

    @Autowired
    private IExerciseBaseService exerciseBaseService;

    @Autowired
    private IReleaseBizService releaseBizService;

    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private CountService countService;


    @Autowired
    private IQuestionBizService questionBizService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IReleaseBaseService releaseBaseService;

    @Autowired
    private IAnswerBizService answerBizService;

    @Autowired
    private FileXmlService fileXmlService;

    @Autowired
    private IEnclosureBizService enclosureBizService;

    @Autowired
    private IInstructBizService instructBizService;

    @Autowired
    private IWorkPaperDownBaseService workPaperDownBaseService;


    @Autowired
    private IMessageBizService messageBizService;


    @Autowired
    private ClassroomQuestionBaseService classroomQuestionBaseService;
    @Autowired
    private IRepeatedlyAnswerBaseService repeatedlyAnswerBaseService;
    @Autowired
    private IWrongWorkService wrongWorkService;

    @Autowired
    private IMatchingExercisesBizService matchingExercisesBizService;

    @Autowired
    private SubmitBizService submitBizService;

    @Override
    public Map<String, Integer> countTeacherReviewNumber(long userId, int state4Review) {
        // Only these four module types go into the teacher's review count; releases of any other
        // module type are left out, because the base service is given this list as its filter.
        List<Integer> moduleTypeList = Arrays.asList(ModuleTypeEnum.WORK.intKey(), ModuleTypeEnum.FLICKER_EVALUATION.intKey(), ModuleTypeEnum.CLASS_TEST.intKey(), ModuleTypeEnum.EXAMINATION_PAPER.intKey());
        return releaseTaskBaseService.countTeacherReviewNumber(userId, state4Review, moduleTypeList);
    }

    @Override
    public Map<String, Integer> countStudentDataItem4Space(long userId, int state4Finish) {
        // The returned map has exactly two entries, keyed by the SpaceDataItemEnum keys set below.
        int number4FinishedWork = releaseTaskBaseService.countStudentFinishNumber(userId, state4Finish);
        Double rate4RepairedWrong = wrongWorkService.getRate4RepairedWrong(userId);
        Map<String, Integer> map = new HashMap<>();
        map.put(SpaceDataItemEnum.NUMBER_4_FINISHED_WORK.key(), number4FinishedWork);
        // A null or empty rate is stored as 0; otherwise the Double is truncated toward zero, so a
        // rate of 87.9 is stored as 87.
        map.put(SpaceDataItemEnum.RATE_4_REPAIRED_WRONG.key(), Util.isEmpty(rate4RepairedWrong) ? 0 : rate4RepairedWrong.intValue());
        return map;
    }

    @Override
    public WorkDto get(Long id) {
        return workBaseService.get(id);
    }

    @Override
    public WorkDto listFindWorkDto(WorkFindForm param) {
        return workBaseService.listFindWorkDto(param);
    }

    /**
     * Returns a map with "xmlPath", the uploaded location of work.xml, and "fileList", the
     * resource paths taken from that XML. params must hold at least one element, because the
     * upload uses the first element's user id; with an empty list the DTO is built empty and
     * params.get(0) then throws IndexOutOfBoundsException.
     */
    @Override
    public Map<String, Object> assembly(List<WorkOfflineParam> params) {
        //封装资源、xml
        WorkAssemlyBizDto workAssemlyBizDto = getWorkAssemlyBizDto(params);
        // A new XStream is built on every call, so the alias setup below never carries over
        // between requests.
        XStream xStream = new XStream();
        // The XStreamAliasWorkDto instance is created only for its effect on xStream and is not
        // kept afterwards.
        new XStreamAliasWorkDto(xStream);
        // Permissions in XStream only restrict reading, so writing needs no allowUploadTypes
        // whitelist.
        String workXml = xStream.toXML(workAssemlyBizDto);

        //返回xml连同资源路径
        List<String> fileList = OffLineUtil.interceptXmlPath(workXml);
        String path = fileXmlService.uploadXmlToServer(params.get(0).getUserId(), workXml, "work.xml");
        Map<String, Object> map = MapUtil.map();
        map.put("xmlPath", path);
        map.put("fileList", fileList);
        return map;
    }


    /**
     * Loops over params in order and collects seven lists, then sets all of them on one DTO. A
     * param that appears twice adds its work, releases and answers twice. Any exception from a
     * lookup, or from addWorkPaperDown, aborts the whole assembly and returns nothing partial.
     */
    public WorkAssemlyBizDto getWorkAssemlyBizDto(List<WorkOfflineParam> params) {
        WorkAssemlyBizDto workAssemlyBizDto = new WorkAssemlyBizDto();
        List<WorkDto> workDtoList = CollectionUtil.<WorkDto>list();
        List<ExerciseEnclosureBizDto> exerciseDtos = CollectionUtil.<ExerciseEnclosureBizDto>list();
        List<AssignmentSheetOfflineDto> assignmentSheetList = CollectionUtil.<AssignmentSheetOfflineDto>list();
        List<ReleaseOfflineDto> releaseDtoList = CollectionUtil.list();
        List<ReleaseTaskDto> releaseTaskDtoList = CollectionUtil.list();
        List<AnswerDetailBizDto> answerDetailBizDtoList = CollectionUtil.list();
        List<InstructDto> instructDtoList = CollectionUtil.list();
        for (WorkOfflineParam param : params) {
            // The work must exist, because getType is called on the result right away.
            WorkDto workDto = workBaseService.get(param.getWorkId());
            workDtoList.add(workDto);
            // Assignment sheets take this branch and get their enclosures by sheet id and the
            // sheet object type. Every other work type is handled as an exercise below.
            if (workDto.getType() == ObjectTypeEnum.ASSINGNMENTSHEET.intKey()) {
                AssignmentSheetDto assignmentSheetDto = assignmentSheetBaseService.findByWorkId(param.getWorkId());
                AssignmentSheetOfflineDto assignmentSheetOfflineDto = BeanTransferUtil.toObject(assignmentSheetDto, AssignmentSheetOfflineDto.class);
                assignmentSheetOfflineDto.setEnclosureList(enclosureBizService.queryEnclosure(assignmentSheetDto.getId(), ObjectTypeEnum.ASSINGNMENTSHEET.intKey()));
                assignmentSheetList.add(assignmentSheetOfflineDto);
            } else {
                ExerciseEnclosureBizDto exerciseDto = BeanTransferUtil.toObject(exerciseBaseService.findByWorkId(param.getWorkId()), ExerciseEnclosureBizDto.class);
                // Exercise enclosures are keyed by the exercise id and by the exercise's own
                // workType, not by a fixed object type.
                exerciseDto.setEnclosureList(enclosureBizService.queryEnclosure(exerciseDto.getId(), exerciseDto.getWorkType()));
                List<QuestionRelateDto> questionRelateList = questionRelateBizService.getQuestionRelateDtos(exerciseDto.getId());
                if (!Util.isEmpty(questionRelateList)) {    //习题的questionDetailDto和习题是1对多的关系
                    // The detail DTOs include child questions, so composite questions come with
                    // their sub-questions.
                    List<QuestionCommonDetailDto> detailDtos = questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateList);
                    exerciseDto.setQuestionDetailList(detailDtos);
                }
                // parsingMark is always false here; for class tests this call can throw while the
                // paper file is still being generated.
                addWorkPaperDown(param, exerciseDto, false);
                exerciseDtos.add(exerciseDto);
            }
            //课堂组作业没release, 以下代码跳过
            if (ModuleTypeEnum.CLASS_TEST.intKey() != workDto.getModuleType()) {
                //查询脱机布置信息
                ReleaseListByMode releaseListByMode = new ReleaseListByMode();
                releaseListByMode.setObjectId(param.getWorkId());
                releaseListByMode.setModuleType(param.getModuleType());
                // Only releases of the WISDOMEDUCATION product type are exported.
                releaseListByMode.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
                List<ReleaseDto> releaseList = releaseBaseService.list(releaseListByMode);
                for (ReleaseDto releaseDto : releaseList) {
                    ReleaseOfflineDto releaseOfflineDto = BeanTransferUtil.toObject(releaseDto, ReleaseOfflineDto.class);
                    ReleaseTaskList releaseTask = new ReleaseTaskList();
                    releaseTask.setReleaseId(releaseDto.getId());
                    releaseTask.setModuleType(param.getModuleType());
                    // Reading and confirmed counts are read per release from countService and
                    // copied onto the offline release DTO.
                    releaseOfflineDto.setReadingCount(countService.get(releaseDto.getId(), CountTypeEnum.READING.key()));
                    releaseOfflineDto.setConfirmedCount(countService.get(releaseDto.getId(), CountTypeEnum.CONFIRMED.key()));
                    // Tasks for every matching release are collected into one flat list; they stay
                    // linked to their release only through their releaseId.
                    List<ReleaseTaskDto> releaseTasklist = releaseTaskBaseService.list(releaseTask);
                    releaseTaskDtoList.addAll(releaseTasklist);
                    releaseDtoList.add(releaseOfflineDto);
                }
                //查询作答信息
                Map<String, Object> answerMap = new HashMap<>();
                // The answer query uses the releaseId from the param, not the ids of the releases
                // found in the loop above.
                answerMap.put("work_id", param.getWorkId());
                answerMap.put("release_id", param.getReleaseId());
                List<AnswerDetailBizDto> answerDtos = answerBizService.getAnswerDtos(answerMap);
                answerDetailBizDtoList.addAll(answerDtos);
            }
            //查询布置批注信息
            InstructListParam instructListParam = new InstructListParam();
            instructListParam.setSourceId(param.getWorkId());
            instructListParam.setReleaseId(param.getReleaseId());
            List<InstructDto> instruct = instructBizService.listInstructAll(instructListParam);
            instructDtoList.addAll(instruct);
        }

        workAssemlyBizDto.setAnswerDetailList(answerDetailBizDtoList);
        workAssemlyBizDto.setBaseReleaseList(releaseDtoList);
        workAssemlyBizDto.setReleaseTaskList(releaseTaskDtoList);
        workAssemlyBizDto.setExerciseList(exerciseDtos);
        workAssemlyBizDto.setWorkList(workDtoList);
        workAssemlyBizDto.setAssignmentSheetList(assignmentSheetList);

        // Instructs are copied into net.weltato.work.dto.InstructDto. This is a different class from
        // the imported com.we.base.instruct.dto.InstructDto that the service returns.
        workAssemlyBizDto.setInstructList(BeanTransferUtil.toList(instructDtoList, net.weltato.work.dto.InstructDto.class));

        return workAssemlyBizDto;
    }


    /**
     * Has an effect only for class tests. It fills in the exercise's relative path and spread
     * numbers from the first paper-download record for the work.
     */
    private void addWorkPaperDown(WorkOfflineParam param, ExerciseEnclosureBizDto exerciseDto, boolean parsingMark) {
        if (param.getModuleType() == ModuleTypeEnum.CLASS_TEST.intKey()) {
            List<WorkPaperDownDto> workPaperDownDtoList = workPaperDownBaseService.list(new WorkPaperDownListParam(0L, param.getWorkId(), parsingMark));
            // No record means the paper file is not ready yet. A generation message is sent and
            // the business exception aborts the caller, so the same request can succeed once the
            // record exists.
            if (Util.isEmpty(workPaperDownDtoList) || workPaperDownDtoList.size() <= 0) {
                //触发消息队列生成试题压缩图
                messageBizService.sendWorkDataMessageBatch(param.getWorkId(), param.getCurrentUserId(), parsingMark);
                throw ExceptionUtil.bEx("文件正在生成中，请稍后再下载！");
            }

            // When several records exist, only the first one the service returns is used.
            WorkPaperDownDto workPaperDownDto = workPaperDownDtoList.get(0);
            exerciseDto.setRelativePath(workPaperDownDto.getWorkPdf());
            exerciseDto.setSpreadNumber(workPaperDownDto.getSpreadNumber());
            exerciseDto.setSpreadNumberEnd(workPaperDownDto.getSpreadNumberEnd());
        }
    }


    /**
     * Parses an uploaded work XML, imports its class-test data, and returns the work list read
     * from the XML. A null return means the XML had no work assembly.
     */
    @Override
    public List<WorkDto> uploadWork(String workXml) {
        ExceptionUtil.checkEmpty(workXml, "上传的作业不能为空");
        // Alias registration comes before the permissions, and allowUploadTypes must run before
        // fromXML so the whitelist is active while the XML is read.
        XStream xStream = new XStream(new DomDriver());
        OffLineUtils.xStreamUploadAliasEntity(xStream);
        allowUploadTypes(xStream);
        // The cast throws ClassCastException if the root element maps to any type other than
        // RootDto.
        RootDto worksDto = (RootDto) xStream.fromXML(workXml);

        ExceptionUtil.checkEmpty(worksDto, "上传的作业不能为空");
        WorkAssemlyDto workAssemly = worksDto.getWorkAssemly();

        // The returned list is the one parsed from the XML, so it holds the uploaded values rather
        // than rows read back after the import.
        List<WorkDto> workList = Util.isEmpty(workAssemly) ? null : workAssemly.getWorkList();
        if (!Util.isEmpty(workAssemly)) {
            uploadWorkAssemly(workAssemly);
        }
        return workList;
    }

    @Override
    public List<ReleaseDto> findByWorkId(Long id) {
        return releaseBaseService.findByWorkId(id);
    }


    /**
     * Imports only class-test releases from the XML. For each one it finds the exercise, gets or
     * creates the release and the per-student tasks, then submits answers. The release, exercise,
     * task and answer lists must all be present in the XML, because each is streamed without a
     * null check.
     */
    private void uploadWorkAssemly(WorkAssemlyDto workAssemly) {

        List<ReleaseDto> collectReleaseListXml = workAssemly.getBaseReleaseList().stream().filter(p -> p.getModuleType() == ModuleTypeEnum.CLASS_TEST.intKey()).collect(Collectors.toList());
        for (ReleaseDto releaseDtoXml : collectReleaseListXml) {

            ExerciseEnclosureBizDto exerciseEnclosureBizDtoXml = null;
            // Collecting into a Stack only serves to take firstElement, so the first matching
            // exercise in XML order is used.
            Stack<ExerciseEnclosureBizDto> collect = workAssemly.getExerciseList().stream().filter(p -> p.getWorkId() == releaseDtoXml.getObjectId()).collect(Collectors.toCollection(Stack::new));
            if (!Util.isEmpty(collect)) {
                exerciseEnclosureBizDtoXml = collect.firstElement();
            }
            // Stops the import with a business exception when no exercise in the XML has the
            // release's object id as its work id.
            ExceptionUtil.checkEmpty(exerciseEnclosureBizDtoXml, "上传的作业缺少对应的习题");

            //如果没有新建
            ReleaseDto isReleaseDto = releaseBaseService.findByParam(releaseDtoXml);
            if (Util.isEmpty(isReleaseDto)) {
                ReleaseAdd releaseAdd = BeanTransferUtil.toObject(releaseDtoXml, ReleaseAdd.class);
                releaseAdd.setSubjectId(exerciseEnclosureBizDtoXml.getSubjectId());
                isReleaseDto = releaseBaseService.add(releaseAdd);
            }
            long newReleaseId = isReleaseDto.getId();

            //用releaseId 过虑releaseTask记录
            List<ReleaseTaskDto> collectReleaseTaskListXml = workAssemly.getReleaseTaskList()
                    .stream().filter(p -> p.getReleaseId() == releaseDtoXml.getId())
                    .filter(p -> p.getModuleType() == ModuleTypeEnum.CLASS_TEST.intKey())
                    .collect(Collectors.toList());
            for (ReleaseTaskDto releaseTaskDtoXml : collectReleaseTaskListXml) {
                //如果没有新建
                ReleaseTaskDto isReleaseTaskDto = releaseTaskBaseService.getDto(isReleaseDto.getId(), releaseTaskDtoXml.getUserId());
                if (Util.isEmpty(isReleaseTaskDto)) {
                    ReleaseTaskAdd releaseTaskAdd = BeanTransferUtil.toObject(releaseTaskDtoXml, ReleaseTaskAdd.class);
                    releaseTaskAdd.setReleaseId(isReleaseDto.getId());
                    // New tasks start as UNLEARNED. The state from the XML reaches the database
                    // only through the submit form built in addClassTestAnswer.
                    releaseTaskAdd.setState(MatchingExercisesStateEnum.UNLEARNED.intKey());
                    isReleaseTaskDto = releaseTaskBaseService.add(releaseTaskAdd);
                }

                // Both versions are passed on: the XML release and task are used to select this
                // student's answers, and the database release and task supply the ids written with
                // them.
                this.addClassTestAnswer(workAssemly, exerciseEnclosureBizDtoXml, releaseDtoXml, releaseTaskDtoXml, isReleaseDto, isReleaseTaskDto);

            }

        }
    }

    //写入答案
    private void addClassTestAnswer(WorkAssemlyDto workAssemly, ExerciseEnclosureBizDto exerciseEnclosureBizDtoXml, ReleaseDto releaseDtoXml, ReleaseTaskDto releaseTaskDtoXml, ReleaseDto isReleaseDto, ReleaseTaskDto isReleaseTaskDto) {
        // The question tree comes from the XML exercise, and the answers below are matched against
        // it by question id.
        List<QuestionCommonDetailDto> questionDetailList = exerciseEnclosureBizDtoXml.getQuestionDetailList();
        StudentBizCommitForm form = new StudentBizCommitForm();
        // Work, release, task, student and class ids come from the database records; only the
        // state comes from the XML task.
        form.setWorkId(isReleaseDto.getObjectId());
        form.setReleaseId(isReleaseDto.getId());
        form.setTaskId(isReleaseTaskDto.getId());//每个人的任务id
        form.setStudentId(isReleaseTaskDto.getUserId());
        form.setState(releaseTaskDtoXml.getState());
        // Use time is taken from the database task, which for a task created just above is
        // whatever releaseTaskBaseService.add returned.
        form.setUseTime(isReleaseTaskDto.getUseTime());
        form.setClassId(isReleaseDto.getReceiverId());

        List<QuestionBizCommitForm> questionBizCommitFormList = CollectionUtil.list();
        // Keeps only the answers whose XML release id, XML work id and creator match this release
        // and student.
        List<AnswerDetailDto> collectAnswerDetailDtoXml =
                workAssemly.getAnswerDetailList().stream()
                        .filter(p -> p.getReleaseId() == releaseDtoXml.getId())
                        .filter(p -> p.getWorkId() == releaseDtoXml.getObjectId())
                        .filter(p -> p.getCreaterId() == releaseTaskDtoXml.getUserId())
                        .collect(Collectors.toList());//筛选当前的作答信息
        collectAnswerDetailDtoXml.stream().forEach(e -> {
            //找到匹配的题目信息
            QuestionCommonDetailDto questionCommonDetailDto = this.getQuestionList(questionDetailList)
                    .stream().filter(p -> p.getId().longValue() == e.getQuestionId()).collect(Collectors.toList()).get(0);

            QuestionBizCommitForm questionBizCommitForm = new QuestionBizCommitForm();
            questionBizCommitForm.setQuestionId(e.getQuestionId());
            questionBizCommitForm.setTypeCode(questionCommonDetailDto.getTypeCode());
            questionBizCommitForm.setAnswer(e.getAnswer());
            questionBizCommitForm.setUseTime(e.getUseTime());
            questionBizCommitForm.setStudentId(e.getCreaterId());

            List<AnswerEnclosureCommitForm> answerEnclosures = CollectionUtil.list();
            List<EnclosureMarkingBizDto> answerEnclosuresXmlList = e.getAnswerEnclosures();

            // Each answer's enclosure list must be non-null; an empty list simply gives an answer
            // with no enclosures.
            for (EnclosureMarkingBizDto answerEnclosuresXml:answerEnclosuresXmlList) {

                //如果是笔迹过虑
                if(this.suffix(answerEnclosuresXml.getRelativePath(),"pen"))continue;

                AnswerEnclosureCommitForm answerEnclosureCommitForm1 = new AnswerEnclosureCommitForm();
                answerEnclosureCommitForm1.setQuestionId(e.getQuestionId());
                answerEnclosureCommitForm1.setContent(answerEnclosuresXml.getRelativePath());
                answerEnclosureCommitForm1.setFromType(FromTypeEnum.WORKANSWER.intKey());
                answerEnclosureCommitForm1.setAnswerType(answerEnclosuresXml.getFileType());
                answerEnclosureCommitForm1.setOrderNumber(answerEnclosuresXml.getOrderNumber());
                answerEnclosures.add(answerEnclosureCommitForm1);
            }
            questionBizCommitForm.setAnswerEnclosures(answerEnclosures);
            questionBizCommitFormList.add(questionBizCommitForm);
        });
        form.setQuestionBizCommitFormList(questionBizCommitFormList);


        // Answer pages are selected by the XML task id. collect keeps their order in the list even
        // though the stream is parallel.
        List<AnswerEnclosureCommitForm> studentAnswerPageListXml = workAssemly.getStudentAnswerPageList().parallelStream().filter(p -> p.getTaskId()== releaseTaskDtoXml.getId()).collect(Collectors.toList());
        // Nothing is submitted when the student has no answers, even if answer pages exist for the
        // task.
        if (questionBizCommitFormList.size() > 0) {
            form.setFlagInterface(false);
            List<AnswerEnclosureCommitForm> studentAnswerPageList = CollectionUtil.list();
            for (AnswerEnclosureCommitForm answerEnclosureCommitForm : studentAnswerPageListXml) {
                // The parsed page objects are changed in place so that they point at the database
                // task id instead of the XML one.
                answerEnclosureCommitForm.setTaskId(isReleaseTaskDto.getId());
                studentAnswerPageList.add(answerEnclosureCommitForm);
            }
            form.setStudentAnswerPageList(studentAnswerPageList);

          submitBizService.addStudentWork(form);
        }
    }


    /**
     * 获取整个习题树结构
     */
    private List<QuestionCommonDetailDto> getQuestionList(List<QuestionCommonDetailDto> questionDetailList) {
        List<QuestionCommonDetailDto> questionDetailAllList = CollectionUtil.list();

        //遍历所有数据，把每一个节点都塞到集合中。
        for (QuestionCommonDetailDto questionCommonDetailDto : questionDetailList) {
            //判断是不是复合题目，是复合的则需要把其子题目也加到集合
            if (!Util.isEmpty(questionCommonDetailDto.getChildren())) {
                List<QuestionCommonDetailDto> children = questionCommonDetailDto.getChildren();
                if (!Util.isEmpty(children)) {
                    for (QuestionCommonDetailDto qChildren : children) {
                        questionDetailAllList.add(qChildren);
                    }
                }
            }
            questionDetailAllList.add(questionCommonDetailDto);
        }

        return questionDetailAllList;
    }

    @Override
    public boolean deleteAll(List<Long> workIdList, long classroomRecordId) {
        return true;
    }

    /**
     * First deletes the works linked to the classroom record (type 1), then the first matching
     * release of each given work (type 2). A failure in either step becomes a business exception.
     * If both steps complete, false is returned.
     */
    @Override
    public boolean deleteAll(ClassroomInfoDelete classroomInfoDelete) {
        List<Long> workIdList = classroomQuestionBaseService.listWorkId(classroomInfoDelete.getClassroomRecordId());
        if (!Util.isEmpty(workIdList)) {
            if (delete(workIdList, 1)) {
                throw ExceptionUtil.bEx("删除课堂作业失败");
            }
        }

        // The release step runs only when the class id is positive and the request lists work ids.
        if (classroomInfoDelete.getClassId() > 0 && !Util.isEmpty(classroomInfoDelete.getWorkIdList())) {
            if (classroomInfoDelete.getWorkIdList().size() > 0) {
                List<Long> releaseIdList = CollectionUtil.list();
                for (Long wIdl : classroomInfoDelete.getWorkIdList()) {
                    List<ReleaseDto> releaseDtoList = releaseBaseService.findByWorkId(wIdl);
                    // Keeps releases sent by the request's creator to the request's class; only
                    // the first one per work is deleted.
                    releaseDtoList = releaseDtoList.parallelStream().filter(p -> p.getReceiverId()== classroomInfoDelete.getClassId()).filter(p -> p.getSenderId()== classroomInfoDelete.getCreaterId()).collect(Collectors.toList());
                    if (!Util.isEmpty(releaseDtoList)) {
                        ReleaseDto releaseDto = releaseDtoList.get(0);
                        releaseIdList.add(releaseDto.getId());
                    }
                }
                if (!Util.isEmpty(releaseIdList)) {
                    if (delete(releaseIdList, 2)) {
                        throw ExceptionUtil.bEx("删除课堂布置失败");
                    }
                }
            }
        }

        return false;
    }

    /**
     * Joins the ids into one comma-separated string and passes it, with type, to
     * exerciseBaseService.deleteAll. deleteAll passes work ids as type 1 and release ids as type
     * 2. The result is false when the call completes or the string is empty, and true when the
     * call throws; the exception is printed and not rethrown.
     */
    private boolean delete(List<Long> workIdList, int type) {
        String str = this.listToString(workIdList, ',');
        try {
            if (!Util.isEmpty(str)) {
                exerciseBaseService.deleteAll(str, type);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Each element is written with toString and separated by the char. For example, [3, 7] gives
     * "3,7", and an empty list gives "".
     */
    public String listToString(List list, char separator) {
        return StringUtils.join(list.toArray(), separator);
    }


    /**
     * For each classroom test in the XML, in order: add its classroom questions, create a work and
     * release from them, and fill a ClassroomTestDto with the new ids. It then writes the single
     * answers and the repeated answers. The returned list has one entry per test in the XML.
     */
    @Override
    public List<ClassroomTestDto> uploadClassroomQuestion(String classroomQuestionXml, long classroomRecordId) {
        ExceptionUtil.checkEmpty(classroomQuestionXml, "上传的课堂记录不能为空");
        List<ClassroomTestDto> list = CollectionUtil.list();
        XStream xStream = new XStream(new DomDriver());
        OffLineUtils.xStreamUploadAliasClassroomEntity(xStream);
        // The whitelist has to be in place before fromXML, just as in uploadWork.
        allowUploadTypes(xStream);
        RootClassroomDto rootDto = (RootClassroomDto) xStream.fromXML(classroomQuestionXml);
        ExceptionUtil.checkEmpty(rootDto, "上传的课堂记录不能为空");

        // The classroom test list must be present in the parsed XML, because it is streamed
        // without a null check.
        List<ClassroomTestBizDto> txmlList = rootDto.getClassroomTestList();


        txmlList.stream().forEach(txml -> {
            Map<String, Object> stringObjectMap = this.addClassroomQuestion(txml, classroomRecordId);

            // The map keys read here must match the keys written by addClassroomQuestion.
            List<ClassroomQuestionDto> classroomQuestionDtos = (List<ClassroomQuestionDto>) stringObjectMap.get("classroomQuestionDtos");

            WorkDto workDto = this.addWorkAndRelease(txml, classroomQuestionDtos);

            ClassroomTestDto classroomTestDto = BeanTransferUtil.toObject(txml, ClassroomTestDto.class);
            classroomTestDto.setId(workDto.getId());
            classroomTestDto.setSubType(workDto.getType());
            // This relies on addWorkAndRelease having created a release for the new work. The
            // first release found is used, together with its task list.
            ReleaseDto release = this.getReleaseAndTask(workDto);
            classroomTestDto.setReleaseId(release.getId());

            List<ReleaseTaskDto> releaseTaskDtoList = release.getReleaseTaskDtoList();
            // Tasks are indexed by user id so that each student's answers can find their task. Two
            // tasks with the same user id make toMap throw IllegalStateException.
            Map<Long, ReleaseTaskDto> collectReleaseTaskDto = releaseTaskDtoList.stream().collect(Collectors.toMap(p -> p.getUserId(),
                    p -> p));
            List<ClassroomQuestionAnswerBizDto> classroomQuestionAnswerDtoList = (List<ClassroomQuestionAnswerBizDto>) stringObjectMap.get("classroomQuestionAnswerDtoList");
            if (!Util.isEmpty(classroomQuestionAnswerDtoList)) {
                //重新组织 写入答案
                this.addStudentAnswer(workDto, release, collectReleaseTaskDto, classroomQuestionAnswerDtoList);
            }
            List<ClassroomQuestionRepeatedlyAnswerBizDto> repeatedlyAnswerDtoList = (List<ClassroomQuestionRepeatedlyAnswerBizDto>) stringObjectMap.get("repeatedlyAnswerDtoList");
            if (!Util.isEmpty(repeatedlyAnswerDtoList)) {
                //多次作答写入
                this.addStudentRepeatedlyAnswer(workDto, release, repeatedlyAnswerDtoList, classroomRecordId);
            }
            list.add(classroomTestDto);

        });
        return list;
    }


    /**
     * 添加题目作答信息
     */
    private void addStudentAnswer(WorkDto workDto, ReleaseDto release, Map<Long, ReleaseTaskDto> collectReleaseTaskDto,

                                  List<ClassroomQuestionAnswerBizDto> classroomQuestionAnswerDtoList) {

        Map<Long, List<ClassroomQuestionAnswerBizDto>> collectAnswer = classroomQuestionAnswerDtoList.stream().collect(Collectors.groupingBy(ClassroomQuestionAnswerDto::getStudentId, Collectors.toList()));


        Iterator<Map.Entry<Long, List<ClassroomQuestionAnswerBizDto>>> it = collectAnswer.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, List<ClassroomQuestionAnswerBizDto>> entry = it.next();
            Long userId = entry.getKey();
            List<ClassroomQuestionAnswerBizDto> value = entry.getValue();

            List<QuestionBizCommitForm> questionBizCommitFormList = CollectionUtil.list();
            for (ClassroomQuestionAnswerBizDto answerDto : value) {
                QuestionBizCommitForm answerInfo = new QuestionBizCommitForm();
                // The question id is the newly created classroom question id that
                // addClassroomQuestion wrote onto the answer.
                answerInfo.setQuestionId(answerDto.getClassroomQuestionId());
                answerInfo.setAnswer(answerDto.getAnswer());
                answerInfo.setStudentId(answerDto.getStudentId());
                answerInfo.setUseTime(String.valueOf(answerDto.getUseTime()));


                List<EnclosureDto> enclosureList = answerDto.getEnclosureList();
                List<AnswerEnclosureCommitForm> answerEnclosureList = CollectionUtil.list();
                // Each answer's enclosure list must be non-null; pen files are skipped by
                // extension, just as in addClassTestAnswer.
                for (EnclosureDto e:enclosureList){

                    //如果是笔迹过虑
                    if(this.suffix(e.getPath(),"pen"))continue;

                    AnswerEnclosureCommitForm answerEnclosure = new AnswerEnclosureCommitForm();
                    answerEnclosure.setAnswerType(e.getFileType());
                    answerEnclosure.setFromType(e.getFromType());
                    answerEnclosure.setContent(e.getPath());
                    // The page number is carried over on this classroom path, while the class-test
                    // path sets none.
                    answerEnclosure.setPageNumber(e.getPageNumber());
                    answerEnclosure.setQuestionId(answerDto.getClassroomQuestionId());
                    answerEnclosure.setOrderNumber(e.getOrderNumber());
                    answerEnclosureList.add(answerEnclosure);
                }

                answerInfo.setAnswerEnclosures(answerEnclosureList);
                questionBizCommitFormList.add(answerInfo);
            }

            ReleaseTaskDto releaseTaskDto = collectReleaseTaskDto.get(userId);

            StudentBizCommitForm form = new StudentBizCommitForm();
            form.setWorkId(workDto.getId());
            form.setReleaseId(release.getId());
            form.setTaskId(releaseTaskDto.getId());// 每个人的任务id
            form.setStudentId(userId);
            form.setState(MatchingExercisesStateEnum.LEARNED.intKey());
            form.setQuestionBizCommitFormList(questionBizCommitFormList);
            //传入 班级id 主要是统计用
            form.setClassId(release.getReceiverId());

            if (questionBizCommitFormList.size() > 0) {
                form.setFlagInterface(false);
                submitBizService.addStudentWork(form);
            }
        }
    }


    /**
     * 添加多次向答信息
     */
    private void addStudentRepeatedlyAnswer(WorkDto workDto, ReleaseDto release, List<ClassroomQuestionRepeatedlyAnswerBizDto> repeatedlyAnswerDtoXmlList, long classroomRecordId) {


        List<RepeatedlyAnswerAddParam> repeatedlyAnswerAddParams = CollectionUtil.list();
        repeatedlyAnswerDtoXmlList.stream().forEach(e -> {
            RepeatedlyAnswerAddParam repeatedlyAnswerAddParam = new RepeatedlyAnswerAddParam();
            repeatedlyAnswerAddParam.setWorkId(workDto.getId());
            repeatedlyAnswerAddParam.setReleaseId(release.getId());
            repeatedlyAnswerAddParam.setQuestionId(e.getClassroomQuestionId());
            repeatedlyAnswerAddParam.setAnswer(e.getAnswer());
            repeatedlyAnswerAddParam.setUseTime(String.valueOf(e.getUseTime()));
            repeatedlyAnswerAddParam.setClassroomRecordId(classroomRecordId);
            repeatedlyAnswerAddParam.setClassId(release.getReceiverId());
            repeatedlyAnswerAddParam.setTeacherId(release.getSenderId());
            repeatedlyAnswerAddParam.setCreaterId(e.getStudentId());
            repeatedlyAnswerAddParams.add(repeatedlyAnswerAddParam);
        });

        //验证是否已经导入，避免重复导入
        RepeatedlyAnswerArbitrarilyParam repeatedlyAnswerArbitrarilyParam = new RepeatedlyAnswerArbitrarilyParam();
        repeatedlyAnswerArbitrarilyParam.setClassroomRecordId(classroomRecordId);
        repeatedlyAnswerArbitrarilyParam.setWorkId(workDto.getId());
        List<RepeatedlyAnswerDto> repeatedlyAnswerDtoList = repeatedlyAnswerBaseService.listAllByArbitrarilyParameters(repeatedlyAnswerArbitrarilyParam);
        if (Util.isEmpty(repeatedlyAnswerDtoList)) {
            repeatedlyAnswerBaseService.addBatch(repeatedlyAnswerAddParams);
        }
    }

    /**
     * Returns the first release for the work, matched by object id, object type and the
     * WISDOMEDUCATION product type, with its tasks attached. When no release exists it returns an
     * empty ReleaseDto whose id and task list are unset.
     */
    @Override
    @Transactional(isolation = Isolation.DEFAULT)
    public ReleaseDto getReleaseAndTask(WorkDto workDto) {
        ReleaseBizListByModeForm releaseBizListByModeForm = new ReleaseBizListByModeForm();
        releaseBizListByModeForm.setObjectId(workDto.getId());
        releaseBizListByModeForm.setObjectType(workDto.getType());
        releaseBizListByModeForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
        List<ReleaseDto> list = releaseBizService.list(releaseBizListByModeForm);
        if (!Util.isEmpty(list)) {
            ReleaseDto releaseDto = list.get(0);
            List<ReleaseTaskDto> releaseTaskList = releaseBizService.getReleaseTaskList(releaseDto.getId());
            releaseDto.setReleaseTaskDtoList(releaseTaskList);
            return releaseDto;
        }
        return new ReleaseDto();
    }

    /**
     * Turns one classroom test into a MatchingExercisesBizAddForm and creates and releases the
     * work in one call. Question ids, scores and question types are arrays of the same length and
     * order. For questions [11, 12, 13] with scores 2, 3 and 5, it sends questionId [11, 12, 13],
     * score [2.0, 3.0, 5.0] and three PAPER_PEN_QUESTION types.
     */
    private WorkDto addWorkAndRelease(ClassroomTestDto txml, List<ClassroomQuestionDto> classroomQuestionDtos) {

        long[] collectQuestionIds = classroomQuestionDtos.stream().mapToLong(p -> p.getId()).toArray();
        List<Double> collectScore = classroomQuestionDtos.stream().map(p -> new Double(p.getScore())).collect(Collectors.toList());


        //转成表单
        MatchingExercisesBizAddForm meBizAddForm = BeanTransferUtil.toObject(txml, MatchingExercisesBizAddForm.class);

        //要强制设置 班级id
        long[] longs = {txml.getClassId()};
        // The form takes an array of class ids, and it always gets the single class of this
        // classroom test.
        meBizAddForm.setClassId(longs);

        //作业类型
        meBizAddForm.setType(txml.getSubType());
        meBizAddForm.setQuestionId(collectQuestionIds);
        //纸笔

        Integer[] integers = new Integer[collectQuestionIds.length];
        // Every question is given the paper-and-pen question type, one entry per question id.
        for (int i=0;i<collectQuestionIds.length;i++){
            integers[i]= ThirdpartTypeEnum.PAPER_PEN_QUESTION.getIntKey();
        }
        meBizAddForm.setQuestionType(integers);

        meBizAddForm.setScore(collectScore.toArray(new Double[0]));
        meBizAddForm.setNavigationCode("0");
        // The work is created on behalf of the test's creator, not the caller.
        meBizAddForm.setUserId(txml.getCreaterId());


        WorkDto workDto = matchingExercisesBizService.addAndRelease(meBizAddForm);

        return workDto;
    }


    /**
     * Returns a map with three keys: "classroomQuestionDtos", "classroomQuestionAnswerDtoList" and
     * "repeatedlyAnswerDtoList". When the XML has questions, each one is added as a new classroom
     * question, and its answers and repeated answers are tagged with the new id. When it has none,
     * the questions already stored for the record are returned with both answer lists empty.
     */
    private Map<String, Object> addClassroomQuestion(ClassroomTestBizDto txml, long classroomRecordId) {

        List<ClassroomQuestionOffLineDto> qxmlList = txml.getClassroomQuestionList();
        List<ClassroomQuestionAnswerBizDto> classroomQuestionAnswerDtoList = CollectionUtil.list();
        List<ClassroomQuestionRepeatedlyAnswerBizDto> repeatedlyAnswerDtoList = CollectionUtil.list();

        ClassroomQuestionArbitrarilyParam param = new ClassroomQuestionArbitrarilyParam();
        param.setClassroomRecordId(classroomRecordId);
        // This stored list is kept only when the XML has no questions; otherwise it is replaced by
        // the newly added ones.
        List<ClassroomQuestionDto> classroomQuestionDtos = classroomQuestionBaseService.listAllByArbitrarilyParameters(param);

        if (!Util.isEmpty(qxmlList)) {

            List<ClassroomQuestionDto> classroomQuestionDtos1 = CollectionUtil.list();

            qxmlList.stream().forEach(qxml -> {

                ClassroomQuestionAddParam classroomQuestionAddParam = BeanTransferUtil.toObject(qxml, ClassroomQuestionAddParam.class);
                classroomQuestionAddParam.setCreaterId(qxml.getTeacherId());
                classroomQuestionAddParam.setClassroomRecordId(classroomRecordId);

                // A question without its own path gets the relative path of its classroom test.
                if(Util.isEmpty(classroomQuestionAddParam.getPath())){
                    classroomQuestionAddParam.setPath(txml.getRelativePath());
                }
                ClassroomQuestionDto classroomQuestionDto = classroomQuestionBaseService.addOne(classroomQuestionAddParam);
                classroomQuestionDtos1.add(classroomQuestionDto);


                // Each question's answer list, and each answer's repeated-answer list, must be
                // non-null.
                List<ClassroomQuestionAnswerBizDto> classroomQuestionAnswerList = qxml.getClassroomQuestionAnswerList();

                classroomQuestionAnswerList.stream().forEach(qaxml -> {
                    // The parsed XML objects are changed in place, so the lists in the returned
                    // map point at database question ids.
                    qaxml.setClassroomQuestionId(classroomQuestionDto.getId());
                    classroomQuestionAnswerDtoList.add(qaxml);

                    List<ClassroomQuestionRepeatedlyAnswerBizDto> classroomQuestionRepeatedlyAnswerList = qaxml.getClassroomQuestionRepeatedlyAnswerList();
                    classroomQuestionRepeatedlyAnswerList.stream().forEach(qraxml -> {
                        qraxml.setClassroomQuestionId(classroomQuestionDto.getId());
                        repeatedlyAnswerDtoList.add(qraxml);
                    });
                });

            });

            classroomQuestionDtos = classroomQuestionDtos1;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("classroomQuestionDtos", classroomQuestionDtos);
        map.put("classroomQuestionAnswerDtoList", classroomQuestionAnswerDtoList);
        map.put("repeatedlyAnswerDtoList", repeatedlyAnswerDtoList);


        return map;
    }


    /**
     * Builds a whitelist for XStream before any uploaded XML is read. NoTypePermission.NONE must
     * come first because it drops every permission granted before it. The later calls then allow
     * only nulls, primitives, arrays, collections, maps, dates, String, BigDecimal, BigInteger and
     * classes under net.weltato or com.we, including subpackages. Any other class named in the XML
     * makes fromXML throw instead of creating it.
     */
    private void allowUploadTypes(XStream xStream) {
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.addPermission(ArrayTypePermission.ARRAYS);
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypeHierarchy(Date.class);
        xStream.allowTypes(new Class[]{String.class, BigDecimal.class, BigInteger.class});
        // With "**" the wildcard matches classes in subpackages at any depth, while a single "*"
        // would match only classes directly in the package.
        xStream.allowTypesByWildcard(new String[]{"net.weltato.**", "com.we.**"});
    }


    /**
     * Compares the text after the last dot, case-sensitively, with suffixName. "page1.pen" gives
     * "pen" and matches. A name with no dot is compared whole, because lastIndexOf returns -1 and
     * substring starts at 0. A null fileName throws NullPointerException.
     */
    private boolean suffix(String fileName, String suffixName) {
        String substring = fileName.substring(fileName.lastIndexOf(".") + 1);

        if (substring.equals(suffixName)){
           return  true;
        }

        return false;
    }


    /**
     * Runs the same extraction as suffix on its own; for "a.pen" it prints pen.
     */
    public static void main(String[] args) {
        String fileName = "a.pen";
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        System.out.println(suffix);
    }


}
