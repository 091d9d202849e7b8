/*
 * Turns captured or recognised questions into stored HTML files and wrong-book work records. The
 * public entry points build or receive a report DTO, and pariseContent or pariseContentNew then
 * walks its questions. For each question, saveQuestionImageHTML writes the stem, answer and
 * analysis as HTML under a per-creator directory and records the paths, and fillKnowledgeCode
 * fills subject ids and maps knowledge names to navigation codes through third-party lookups.
 * Missing term and subject ids on the report are filled around that walk, and the finished report
 * goes to one of two adapter services. The DTOs are changed in place, so callers see every path,
 * code and id that was set.
 */
package net.weltato.work.service.identify;

import com.weltato.fileserver.service.FileHtmlService;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.FileSaveBizService;
import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.question.FileTypeEnum;
import com.we.base.subject.dto.SubjectDto;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.web.annotation.NotValid;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;
import com.we.sso.client.util.SessionLocal;
import com.we.thirdparty.youdao.constant.YoudaoConstant;
import com.we.thirdparty.youdao.dto.QuestionImageAnswerDto;
import com.we.thirdparty.youdao.dto.QuestionImageBaseDto;
import com.we.thirdparty.youdao.dto.WorkReportDto;
import com.we.thirdparty.youdao.dto.WorkReportNewDto;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonFileDto;
import net.weltato.base.pquestion.dto.PersonFileRelateDto;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonFileUpdateParam;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.service.IPersonFileBaseService;
import net.weltato.base.pquestion.service.IPersonFileRelateBaseService;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.common.question.dto.CqiKnowledgeContrastDto;
import net.weltato.common.question.service.CqiKnowledgeContrastBaseService;
import net.weltato.common.question.util.ImportUtils;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;
import net.weltato.integration.service.ThirdpartyKnowledgeBaseService;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.identify.CapturePersonQuestionForm;
import net.weltato.work.form.wrong.WrongIdentifyedAddForm;
import net.weltato.wrong.service.WrongBookBaseService;
import net.weltato.zhl.cloud.resource.dto.KnowledgeIdentifyResult;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class CaptureQuestionService {

    private static final Logger log = LoggerFactory.getLogger(CaptureQuestionService.class);

    @Autowired
    private IKnowledgeService knowledgeService;

    @Autowired
    private FileSaveBizService fileSaveBizService;

    @Autowired
    private FilePathService filePathService;

    @Autowired
    private FileHtmlService fileHtmlService;

    @Autowired
    private UserCacheService userCacheService;

    /**
     * The older adapter, used only by addWork with the flat WorkReportDto; the other entry points
     * use the new adapter below.
     */
    @Autowired
    private net.weltato.work.service.identify.WorkAdapterYoudaoService workAdapterYoudaoService;

    @Autowired
    private WorkAdapterYoudaoNewService workAdapterYoudaoNewService;

    @Autowired
    private IPersonQuestionBaseService personQuestionBaseService;

    @Autowired
    private INavigationDubboService navigationDubboService;

    @Autowired
    private WrongBookBaseService wrongBookBaseService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    @Autowired
    private ThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;

    @Autowired
    private CqiKnowledgeContrastBaseService cqiKnowledgeContrastBaseService;

    @Autowired
    private IPersonFileRelateBaseService personFileRelateBaseService;

    @Autowired
    private IPersonFileBaseService personFileBaseService;

    /**
     * Builds a one-question wrong-book work from a single captured question and stores it. The
     * question goes into the wrong list with total and wrong counts of 1 and no right questions,
     * so pariseContentNew walks only the wrong list. Returns the string success once the adapter
     * call returns; any failure surfaces as an exception instead.
     */
    public Object addIdentifyedWrong(WrongIdentifyedAddForm form){


        // A blank name becomes the fixed prefix followed by the current time in milliseconds, so
        // names made within the same millisecond can collide.
        if(Util.isEmpty(form.getWrongName())){
            form.setWrongName("拍搜".concat( String.valueOf(Calendar.getInstance().getTimeInMillis())));
        }


        List<QuestionImageAnswerDto> list = new ArrayList<QuestionImageAnswerDto>();

        QuestionImageAnswerDto questionImageAnswerDto = new QuestionImageAnswerDto();
        questionImageAnswerDto.setImage(form.getImagePath());
        questionImageAnswerDto.setQuestion(form.getContent());
        questionImageAnswerDto.setAnswer(form.getAnswer());
        questionImageAnswerDto.setExplain(form.getAnalysis());
        questionImageAnswerDto.setKnowledge(form.getKnowledge());
        questionImageAnswerDto.setQuestionId(form.getId());
        questionImageAnswerDto.setKnowledgeCode(Arrays.asList(form.getKnowledgeCode()));
        // 非空并且subjectid为空的时候才去查询
        if(!Util.isEmpty(form.getKnowledgeCode()) && Util.isEmpty(form.getSubjectId())){
            // Only the first returned node is used. Its term and subject go onto the question, and
            // onto the form where the form lacks them, so the report built below picks them up.
            List<NodeBaseDto> nodes = navigationDubboService.queryNodeByCode(new String[]{form.getKnowledgeCode()});
            if(!Util.isEmpty(nodes)){
                NodeBaseDto nodeBaseDto = nodes.get(0);
                questionImageAnswerDto.setTermId(nodeBaseDto.getTermId());
                questionImageAnswerDto.setSubjectId(nodeBaseDto.getSubjectId());
                // A term already on the form is kept, even though the question itself takes the
                // node's term.
                if(Util.isEmpty(form.getTermId())){
                    form.setTermId(nodeBaseDto.getTermId());
                }
                if(Util.isEmpty(form.getSubjectId())){
                    form.setSubjectId(nodeBaseDto.getSubjectId());
                }
            }
        }else {
            // Reached when there is no knowledge code or a subject is already given; the form's
            // own term and subject are copied. If the lookup above finds no node, the question's
            // term and subject stay unset.
            questionImageAnswerDto.setTermId(form.getTermId());
            questionImageAnswerDto.setSubjectId(form.getSubjectId());
        }

        list.add(questionImageAnswerDto);

        // The report is built from the form only after the node lookup, so a subject and term
        // filled from the node reach the report too.
        WorkReportNewDto workReportDto = new WorkReportNewDto();
        workReportDto.setWorkName(form.getWrongName());

        workReportDto.setStudentId(form.getCurrentUserId());
        workReportDto.setSubjectId(form.getSubjectId());
        workReportDto.setTermId(form.getTermId());
        workReportDto.setClassId(form.getClassId());

        workReportDto.setQuestionNum(1);
        workReportDto.setWrongQuestionNum(1);      // 拍搜的题库传1

        workReportDto.setWrongQuestionList(list);
        workReportDto.setWorkType(ObjectTypeEnum.IDENTIFY_WRONG_WORK.intKey());     // 采集的错题
        workReportDto.setRightQuestionNum(0);

        workReportDto.setRightQuestionList(Collections.EMPTY_LIST);

        // 如果前端传入了错题箱错误类型id就使用传入的
        if(!Util.isEmpty(form.getErrorTypeId())) {
            workReportDto.setErrorTypeId(form.getErrorTypeId());
        }

        // A null or non-positive class id falls back to the user's official class. If the user has
        // none, the class id keeps its previous value.
        if(Util.isEmpty(workReportDto.getClassId()) || workReportDto.getClassId()<=0){
            // 这里将要增加的classId取出来
            ClassDto classDto = userCacheService.getUserOfficialClass(form.getCurrentUserId());
            if(!Util.isEmpty(classDto)){
                workReportDto.setClassId(classDto.getId());
            }
        }

        // The form id is passed as the file prefix. Files are saved and knowledge codes filled
        // first, so the paths and codes are already on the DTO when addWork receives it.
        pariseContentNew(workReportDto, workReportDto.getStudentId(), form.getId());

        workAdapterYoudaoNewService.addWork(workReportDto);
        return "success";
    }

   /**
    * Older flow: saves every question of the report's flat list, fills default term and subject,
    * then returns the WorkDto built by the older adapter.
    */
   public WorkDto addWork(WorkReportDto workReportDto, IdentifyTopicDto identifyTopicDto){
        log.info("将试题内容保存到文件服务器");
       // 对题目信息进行保存
       pariseContent(workReportDto, identifyTopicDto);

       // 保存下来的内容注入到错题箱中
       return workAdapterYoudaoService.addWork(workReportDto);
   }

    /**
     * Newer flow with separate right and wrong lists. The logged start and end times cover only
     * the file saving, not the adapter call that follows.
     */
    public WorkDto addWorkWithNewResult(WorkReportNewDto workReportDto, IdentifyTopicDto identifyTopicDto){
        long startTime =  System.currentTimeMillis();
        log.info("将试题内容保存到文件服务器开始=================================startTime"+startTime+"id是========"+identifyTopicDto.getId());
        // 对题目信息进行保存
        pariseContentNew(workReportDto, identifyTopicDto);

        long endTime =  System.currentTimeMillis();
        log.info("将试题内容保存到文件服务器结束=================================endTime"+endTime+"id是========"+identifyTopicDto.getId());

        // 保存下来的内容注入到错题箱中
        return workAdapterYoudaoNewService.addWork(workReportDto);
    }

    private void pariseContentNew(WorkReportNewDto workReportDto, IdentifyTopicDto identifyTopicDto){
        // Uses the topic's creator for the directory and an empty prefix, unlike the older
        // overload, which passes the topic id.
        pariseContentNew(workReportDto,identifyTopicDto.getCreaterId(),"");
    }

    private void pariseContent(WorkReportDto workReportDto, IdentifyTopicDto identifyTopicDto){

        // The topic id is turned into a string and passed as the prefix, and the topic's creator
        // chooses the directory.
        pariseContent(workReportDto, identifyTopicDto.getCreaterId(),String.valueOf(identifyTopicDto.getId()));

    }

    /**
     * Saves HTML for the right questions and then the wrong ones, with one running index across
     * both lists. It then fills a missing report subject from the questions' subject names. Right
     * questions are walked only when the total exceeds the wrong count: total 3 and wrong 1 walks
     * both lists, while total 1 and wrong 1 walks only the wrong list. Both counts must be
     * non-null because they are unboxed.
     */
    public void pariseContentNew(WorkReportNewDto workReportDto, long createrId,@NotValid String questionPrefix){
        log.info("试题内容保存文件服务器的workreportDto对象是"+ JsonUtil.toJson(workReportDto));
        // Every question folder sits beneath this per-creator directory, which is built from the
        // fixed relative path wisdom/question.
        String parentPath = fileHtmlService.buildFileDir("wisdom".concat(File.separator).concat("question"), createrId);

        // The user's term is always fetched, but it is applied only when the report term is null
        // or 0.
        long termId = termSubjectCacheService.getUserTermId(createrId);
        if(Util.isEmpty(workReportDto.getTermId()) || 0L ==workReportDto.getTermId()){
            workReportDto.setTermId(termId);
        }
        int idx = 1;
        long startTime = System.currentTimeMillis();
        log.info("保存html文件开始,======================================startTime={}" + startTime);
        log.info("保存question参数,======================================questionImageAnswerDto是" +
                JsonUtil.toJson(workReportDto)+"parentPath是===="+parentPath+"questionPrefix是");
        //如果正确集合里有就保存正确的
        if(workReportDto.getQuestionNum().intValue() >0 && workReportDto.getQuestionNum().intValue()>workReportDto.getWrongQuestionNum().intValue()){
            for(QuestionImageAnswerDto questionImageAnswerDto:workReportDto.getRightQuestionList()){
                // Only a positive report term overwrites a question's term; otherwise the question
                // keeps its own.
                if(workReportDto.getTermId()>0){
                    questionImageAnswerDto.setTermId(workReportDto.getTermId());
                }
                // idx++ passes the current number and then advances it. The first right question
                // gets 1, and wrong questions continue after the last right one.
                saveQuestionImageHTML(questionImageAnswerDto, parentPath, questionPrefix, idx++);
                // Runs after the save. The report subject passed here may still be 0, because it
                // is settled only after both loops; in that case fillKnowledgeCode falls back to
                // the question's subject name.
                fillKnowledgeCode(questionImageAnswerDto,workReportDto.getSubjectId());
            }
        }

        if(workReportDto.getWrongQuestionNum().intValue() >0){
            for(QuestionImageAnswerDto questionImageAnswerDto:workReportDto.getWrongQuestionList()){
                if(workReportDto.getTermId()>0){
                    questionImageAnswerDto.setTermId(workReportDto.getTermId());
                }
                saveQuestionImageHTML(questionImageAnswerDto, parentPath, questionPrefix, idx++);
                fillKnowledgeCode(questionImageAnswerDto,workReportDto.getSubjectId());
            }
        }
        long endTime = System.currentTimeMillis();
        log.info("保存html文件开始,======================================结束时间={}" + endTime);
        long time = endTime-startTime;
        log.info("保存html文件耗时，=============================================="+time);

        // For a report still without a subject, the first distinct non-blank subject name found is
        // resolved by name. Wrong questions are searched before right ones, and the literal 其他 is
        // skipped. For example, wrong names [其他, A] and right names [A, B] resolve A. An unknown
        // name gives the fixed id 11; no usable name leaves the subject as it was.
        if(Util.isEmpty(workReportDto.getSubjectId()) ||0L== workReportDto.getSubjectId()){
            List<String> subjectNameList = new ArrayList<>();
            // 处理学科问题
            String other = "其他";
            if(!Util.isEmpty(workReportDto.getWrongQuestionList())){
                subjectNameList.addAll(workReportDto.getWrongQuestionList().stream().map(p->p.getSubject()).filter(p-> !Util.isEmpty(p) && !other.equals(p)).distinct().collect(Collectors.toList()));
            }
            if(!Util.isEmpty(workReportDto.getRightQuestionList())){
                subjectNameList.addAll(workReportDto.getRightQuestionList().stream().map(p->p.getSubject()).filter(p-> !Util.isEmpty(p) && !other.equals(p)).distinct().collect(Collectors.toList()));
            }
            Optional<String> subjectName = subjectNameList.stream().distinct().findFirst();
            if(subjectName.isPresent()){
                List<SubjectDto> subjectDtoList = termSubjectCacheService.getSubjectByName(subjectName.get());
                workReportDto.setSubjectId(Util.isEmpty(subjectDtoList)?11:subjectDtoList.get(0).getId());
            }
        }

    }

    /**
     * Unlike the newer flow, it first forces the report's subject and term onto every question,
     * overwriting the question values. Report defaults are applied only after the loop. So
     * questions can be saved carrying 0 while the report ends with the fixed fallbacks 99999991
     * and 11.
     */
    private void pariseContent(WorkReportDto workReportDto, long createId, String questionPrefix){

        log.info("处理物理文件的参是==="+ JsonUtil.toJson(workReportDto));
        String parentPath = fileHtmlService.buildFileDir("wisdom".concat(File.separator).concat("question"), createId);


        int idx = 1;
        // The flat list must be non-null; the for-each loop dereferences it directly.
        for(QuestionImageAnswerDto questionImageAnswerDto:workReportDto.getList()){
            questionImageAnswerDto.setSubjectId(workReportDto.getSubjectId());
            questionImageAnswerDto.setTermId(workReportDto.getTermId());

            saveQuestionImageHTML(questionImageAnswerDto, parentPath, questionPrefix, idx++);

            fillKnowledgeCode(questionImageAnswerDto, workReportDto.getSubjectId());
        }

        if(Util.isEmpty(workReportDto.getTermId())|| 0L ==workReportDto.getTermId()){
            // 这里先赋值个无法识别的
            workReportDto.setTermId(99999991L);
        }

        if(Util.isEmpty(workReportDto.getSubjectId())||0L ==workReportDto.getSubjectId()){
            // 这里先赋值个默认学科
            workReportDto.setSubjectId(11L);
        }
    }


    /**
     * Fills the subject id and knowledge codes on one question, after first recursing into its
     * practice questions. The subject falls back to the report subject when that is positive.
     * Otherwise it is looked up by the question's subject name, and becomes 0 if the name is not
     * found. Knowledge codes are derived only when none are set and knowledge text exists.
     */
    private void fillKnowledgeCode(QuestionImageBaseDto questionImageBaseDto, @NotValid long workReportSubjectId){
        log.info("传入的questionImageBaseDto对象是====="+JsonUtil.toJson(questionImageBaseDto));
        if(questionImageBaseDto instanceof QuestionImageAnswerDto){
            QuestionImageAnswerDto questionImageAnswerDto = (QuestionImageAnswerDto) questionImageBaseDto;
            log.info("转换后的的questionImageAnswerDto对象是====="+JsonUtil.toJson(questionImageAnswerDto));
            if(!Util.isEmpty(questionImageAnswerDto.getPractice())){
                for(QuestionImageBaseDto imageBaseDto : questionImageAnswerDto.getPractice()){

                    // A practice missing either its subject or its term takes both from the
                    // parent. For example, a practice with subject 5 and term 0 ends up with the
                    // parent's subject and term.
                    if(imageBaseDto.getSubjectId()==0 || imageBaseDto.getTermId()==0){
                        imageBaseDto.setSubjectId(questionImageAnswerDto.getSubjectId());
                        imageBaseDto.setTermId(questionImageAnswerDto.getTermId());
                    }

                    // Recursion goes deeper only when a practice item is itself a
                    // QuestionImageAnswerDto with its own practice list.
                    fillKnowledgeCode(imageBaseDto, workReportSubjectId);
                }
            }
        }

        // 填充 subjectId
        if(Util.isEmpty(questionImageBaseDto.getSubjectId()) || 0L ==questionImageBaseDto.getSubjectId()){
            // 处理学科问题
            if(!Util.isEmpty(workReportSubjectId) && workReportSubjectId >0L){
                questionImageBaseDto.setSubjectId(workReportSubjectId);
            }else if(!Util.isEmpty(questionImageBaseDto.getSubject())){
                List<SubjectDto> subjectDtoList = termSubjectCacheService.getSubjectByName(questionImageBaseDto.getSubject());
                questionImageBaseDto.setSubjectId(Util.isEmpty(subjectDtoList)?0L:subjectDtoList.get(0).getId());
            }
        }

        // 试题没有知识点不查询知识点id 默认没有知识点
        if(Util.isEmpty(questionImageBaseDto.getKnowledgeCode()) && !Util.isEmpty(questionImageBaseDto.getKnowledge())){
            // The knowledge text is split on '#', and each part keeps only its last segment after
            // '>>' or, failing that, after '/'. For example, 'A>>B>>C#D/E#F' gives [C, E, F], and
            // 'A/B>>C' gives C because '>>' is checked first.
            String[] knowledgeNames =  questionImageBaseDto.getKnowledge().split("#");
            List<String> knowledgeNameList =  new ArrayList<>();
            for(String knowledgeName : knowledgeNames){
                if(knowledgeName.contains(">>")){
                    String [] split = knowledgeName.split(">>");
                    knowledgeNameList.add(split[split.length-1]);
                }else if(knowledgeName.contains("/")){
                    String [] split = knowledgeName.split("/");
                    knowledgeNameList.add(split[split.length-1]);
                }else {
                    knowledgeNameList.add(knowledgeName);
                }
            }
            knowledgeNames= knowledgeNameList.toArray(new String[]{});

            KnowledgeIdentifyResult result = null;
            List<String> knowledgeCodeList = new ArrayList<>();
            List<Long> thirdKnowledgeIds = new ArrayList<>();
            // Names are looked up in reverse order, so for [C, E, F] the lookups run F, E, C.
            // Codes and ids are therefore collected with the last name first.
            for(int i=knowledgeNames.length-1;i>=0;i--){
                ThirdKnowledgeSelectParam param = new ThirdKnowledgeSelectParam();
                param.setKnowledgeName(knowledgeNames[i]);
                // The same fixed third-party type 5 is used in the contrast lookup below, so both
                // lookups refer to one source.
                param.setThirdpartyType(5);
                log.info("获取知识点重新赋值之后的questionImageBaseDto对象是"+JsonUtil.toJson(questionImageBaseDto));
                // Relies on the subject filled just above, so the subject fallback must stay
                // before this loop.
                param.setSubjectId(questionImageBaseDto.getSubjectId());
                param.setTermId(questionImageBaseDto.getTermId());
                log.info("采集作业通过名称获取第三方知识点入参param是"+JsonUtil.toJson(param));
                ThirdpartyKnowledgeDto knowledgeByName = thirdpartyKnowledgeBaseService.getKnowledgeByName(param);
                log.info("采集作业通过名称获取第三方知识点的ThirdpartyKnowledgeDto对象是"+JsonUtil.toJson(knowledgeByName));
                if (knowledgeByName != null) {
                    log.info("fillKnowledgeCode--knowledgeByName={},questionId={}", JsonUtil.toJson(knowledgeByName),questionImageBaseDto.getQuestionId());
                    // A third-party match is turned into a navigation code through the contrast
                    // table. A match without a contrast row still adds its id below, but no code.
                    CqiKnowledgeContrastDto cqiKnowledgeContrastDto = cqiKnowledgeContrastBaseService.findByThirdpartyInfo(5,knowledgeByName.getThirdpartyId());
                    if(!Util.isEmpty(cqiKnowledgeContrastDto)){
                        log.info("fillKnowledgeCode--cqiKnowledgeContrastDto={},thirdpartyId={}", JsonUtil.toJson(cqiKnowledgeContrastDto),knowledgeByName.getThirdpartyId());
                        knowledgeCodeList.add(cqiKnowledgeContrastDto.getNavigationCode());
                    }

                }
                if (!Util.isEmpty(result)) {
                    log.info("fillKnowledgeCode--result={},questionId={}", result,questionImageBaseDto.getQuestionId());
                    knowledgeCodeList.add(result.getKnowledgeCode());
                }
                if(!Util.isEmpty(knowledgeByName)){
                    thirdKnowledgeIds.add(knowledgeByName.getId());
                }

            }
            // Existing codes are replaced only when at least one code was found. distinct removes
            // duplicates and keeps first-seen order.
            if (!Util.isEmpty(knowledgeCodeList)) {
                log.info("fillKnowledgeCode--knowledgeCodeList1={},questionId={}", JsonUtil.toJson(knowledgeCodeList),questionImageBaseDto.getQuestionId());
                questionImageBaseDto.setKnowledgeCode(knowledgeCodeList.stream().distinct().collect(Collectors.toList()));
            }
            if(!Util.isEmpty(thirdKnowledgeIds)){
                log.info("fillKnowledgeCode--thirdKnowledgeIds1={},questionId={}", JsonUtil.toJson(thirdKnowledgeIds),questionImageBaseDto.getQuestionId());
                questionImageBaseDto.setThirdKnowledgeIds(thirdKnowledgeIds.stream().distinct().collect(Collectors.toList()));
            }

        }
    }

    /**
     * Writes a question's stem, answer and analysis as HTML files in a folder named by its
     * question id, or a random UUID when the id is blank. Each path is recorded on the DTO. A
     * question already found as a person question by origin id is not written. For answer DTOs it
     * then copies the image as the student answer path and saves the practice questions.
     */
    private void saveQuestionImageHTML(QuestionImageBaseDto questionImageBaseDto,
                                       String parentPath,
                                       @NotValid String questionPrefix,
                                       long idx){

        // A blank question id skips the lookup, so the question counts as not yet saved.
        PsersonQuestionDto personQuestion = Util.isEmpty(questionImageBaseDto.getQuestionId())?null:personQuestionBaseService.getByOrigin(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey(),questionImageBaseDto.getQuestionId());
        if(personQuestion==null){
            log.info("questionDto未保存过==="+JsonUtil.toJson(personQuestion));
            // baseDir keeps the creator directory for the containment check. parentPath becomes
            // the question folder with a trailing separator, and this changed value is also what
            // the practice questions receive below.
            String baseDir = parentPath;
            parentPath = parentPath.concat(File.separator).concat( Util.isEmpty(questionImageBaseDto.getQuestionId()) ? UUID.randomUUID().toString() : questionImageBaseDto.getQuestionId()).concat(File.separator);
            // Each file name comes from ImportUtils by file type and question id, with .html
            // appended.
            String stemSavePath = parentPath.concat( ImportUtils.getHtmlFileName( FileTypeEnum.STEM.key(), questionImageBaseDto.getQuestionId()).concat(".html")); //题干.html
            String answerSavePath = parentPath.concat( ImportUtils.getHtmlFileName(FileTypeEnum.ANSWER.key(), questionImageBaseDto.getQuestionId()).concat(".html")); //答案.html
            String analyzeSavePath = parentPath.concat( ImportUtils.getHtmlFileName( FileTypeEnum.ANALYSIS.key(), questionImageBaseDto.getQuestionId()).concat(".html")); //解析.html
            // All paths are made absolute and normalised, and each must stay under its base. A
            // question id such as ../x resolves outside the creator directory and raises
            // IllegalArgumentException before anything is written.
            if(!isWithinDir(baseDir, parentPath)
                    || !isWithinDir(parentPath, stemSavePath)
                    || !isWithinDir(parentPath, answerSavePath)
                    || !isWithinDir(parentPath, analyzeSavePath)){
                throw new IllegalArgumentException("invalid questionId: " + questionImageBaseDto.getQuestionId());
            }
            // The @@@ placeholders are replaced before the emptiness checks, so the saved HTML
            // contains image tags rather than markers.
            replaceHtml(questionImageBaseDto);
            boolean foramtMark = false;
            if(!Util.isEmpty(questionImageBaseDto.getQuestion())){
                // The path is set on the DTO even when the file already exists; only a missing
                // file gets written.
                questionImageBaseDto.setSteamPath(stemSavePath);
                if(!filePathService.isFileExist(stemSavePath)){
                    log.info("调用文件服务器保存题干的json是"+questionImageBaseDto.getQuestion()+"stemSavePath是=="+stemSavePath +"foramtMark是===="+foramtMark);
                    fileSaveBizService.saveHtmlFile(stemSavePath, questionImageBaseDto.getQuestion(), foramtMark);

                    if(personQuestion!=null){
                        updateQuestionFile(personQuestion.getId(),stemSavePath,FileTypeEnum.STEM.key());
                    }
                }
            }
            // Same pattern as the stem: an empty answer gets no path and no file.
            if(!Util.isEmpty(questionImageBaseDto.getAnswer())){
                questionImageBaseDto.setAnswerPath(answerSavePath);
                if(!filePathService.isFileExist(answerSavePath)){
                    log.info("调用文件服务器保存answer的json是"+questionImageBaseDto.getAnswer()+"answerSavePath是=="+answerSavePath +"foramtMark是===="+foramtMark);
                    fileSaveBizService.saveHtmlFile(answerSavePath, questionImageBaseDto.getAnswer(), foramtMark);
                    if(personQuestion!=null){
                        updateQuestionFile(personQuestion.getId(),answerSavePath,FileTypeEnum.ANSWER.key());
                    }
                }
            }
            // Same pattern for the analysis, which is read from the explain field.
            if(!Util.isEmpty(questionImageBaseDto.getExplain())){
                questionImageBaseDto.setAnalysisPath(analyzeSavePath);
                if(!filePathService.isFileExist(analyzeSavePath)){
                    log.info("调用文件服务器保存解析的json是"+questionImageBaseDto.getExplain()+"answerSavePath是=="+analyzeSavePath +"foramtMark是===="+foramtMark);
                    fileSaveBizService.saveHtmlFile(analyzeSavePath, questionImageBaseDto.getExplain(), foramtMark);
                    if(personQuestion!=null){
                        updateQuestionFile(personQuestion.getId(),analyzeSavePath,FileTypeEnum.ANALYSIS.key());
                    }
                }
            }
        }else{
            log.info("questionDto保存过===Dto是"+personQuestion);
        }

        // Reached for both new and already saved questions, so the student answer path and the
        // practices are handled either way.
        if(questionImageBaseDto instanceof QuestionImageAnswerDto){
            QuestionImageAnswerDto questionImageAnswerDto = (QuestionImageAnswerDto) questionImageBaseDto;
            if(!Util.isEmpty(questionImageAnswerDto.getImage())){
                questionImageAnswerDto.setStuAnswerPath(questionImageAnswerDto.getImage());
            }
            Long startTime = System.currentTimeMillis();
            log.info("=====================================异步调用处理举一反三开始==============================" +startTime+"===id是==="+questionImageAnswerDto.getQuestionId()) ;
            // Practices receive this question's folder, or the creator directory when the question
            // was already saved. Their folders are therefore nested under the parent question's
            // folder or placed beside it.
            questionPractices(questionImageAnswerDto,parentPath,questionPrefix);
            Long endTime = System.currentTimeMillis();
            log.info("=====================================异步调用处理举一反三结束==============================" +endTime+"===id是==="+questionImageAnswerDto.getQuestionId()) ;
        }
    }

    /**
     * Compares Path objects, not strings. startsWith matches whole name elements, so base /a/b
     * contains /a/b/c but not /a/bc. Relative inputs resolve against the working directory.
     */
    private static boolean isWithinDir(String baseDir, String path){
        Path base = Paths.get(baseDir).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        return target.startsWith(base);
    }

    /**
     * Points the existing person-file record for the given file type at a new path. It finds the
     * relation by question id and type code, loads the file it refers to, and updates that file's
     * path. The relation and file must exist, because both results are dereferenced directly.
     */
    private void updateQuestionFile(Long questionId,String path,String code){
        PersonFileUpdateParam fileUpdateParam = new PersonFileUpdateParam();
        if(code.equals(FileTypeEnum.STEM.key())){
            PersonFileRelateDto fileRelateDto = personFileRelateBaseService.getByQuestionIdAndTypeCode(questionId, FileTypeEnum.STEM.key());
            PersonFileDto fileDto = (PersonFileDto)personFileBaseService.get(fileRelateDto.getFileId());
            fileUpdateParam.setId(fileDto.getId());
            fileUpdateParam.setPath(path);
        }else if(code.equals(FileTypeEnum.ANSWER.key())){
            PersonFileRelateDto fileRelateDto = personFileRelateBaseService.getByQuestionIdAndTypeCode(questionId, FileTypeEnum.ANSWER.key());
            PersonFileDto fileDto = (PersonFileDto)personFileBaseService.get(fileRelateDto.getFileId());
            fileUpdateParam.setId(fileDto.getId());
            fileUpdateParam.setPath(path);
        }else if(code.equals(FileTypeEnum.ANALYSIS.key())){
            PersonFileRelateDto fileRelateDto = personFileRelateBaseService.getByQuestionIdAndTypeCode(questionId, FileTypeEnum.ANALYSIS.key());
            PersonFileDto fileDto = (PersonFileDto)personFileBaseService.get(fileRelateDto.getFileId());
            fileUpdateParam.setId(fileDto.getId());
            fileUpdateParam.setPath(path);
        }
        personFileBaseService.updateOne(fileUpdateParam);
    }


    /**
     * 替换文本的@@@为图片
     * @param questionImageBaseDto
     */
    private void replaceHtml(QuestionImageBaseDto questionImageBaseDto){

        // Each text is paired with its own image list; a null or empty text is returned unchanged.
        questionImageBaseDto.setQuestion(replaceHtml(questionImageBaseDto.getQuestion(), questionImageBaseDto.getQuestionImageList()));
        questionImageBaseDto.setAnswer(replaceHtml(questionImageBaseDto.getAnswer(), questionImageBaseDto.getAnswerImageList()));
        questionImageBaseDto.setExplain(replaceHtml(questionImageBaseDto.getExplain(), questionImageBaseDto.getExplainImageList()));

    }

    @Async
    public void questionPractices(QuestionImageAnswerDto questionImageAnswerDto,String parentPath,String questionPrefix){
        if(!Util.isEmpty(questionImageAnswerDto.getPractice())){
            long j = 1;
            questionPrefix = YoudaoConstant.getPrefix4SimilarQuestion(questionPrefix);
            for(QuestionImageBaseDto imageBaseDto : questionImageAnswerDto.getPractice()){
                saveQuestionImageHTML(imageBaseDto, parentPath, imageBaseDto.getQuestionId(), j++);
            }
        }
    }


    private String replaceHtml(String text, List<String> imageList) {
        if(Util.isEmpty(text)){
            return text;
        }
        if(text.contains("@@@") && !Util.isEmpty(imageList)){
            for(String imgUrl : imageList){
                text = text.replaceFirst("@@@", YoudaoConstant.createImageTag(imgUrl));
            }
        }
        return text;
    }


    /**
     * Builds one question from the form and saves its HTML under the current session user's
     * directory with an empty prefix. It fills knowledge codes, using the form subject as the
     * fallback, then passes the question and any navigation relation to the new adapter. It needs
     * a logged-in session user, because the user id is read directly three times.
     */
    public PsersonQuestionDto addPersonQuestion(CapturePersonQuestionForm form ){

        QuestionImageAnswerDto questionImageBaseDto = new QuestionImageAnswerDto();
        questionImageBaseDto.setSubjectId(form.getSubjectId());
        questionImageBaseDto.setTermId(form.getTermId());
        questionImageBaseDto.setQuestionId(form.getQuestionId());
        questionImageBaseDto.setQuestion(form.getQuestionContent());
        questionImageBaseDto.setAnswer(form.getQuestionAnswer());
        questionImageBaseDto.setExplain(form.getQuestionAnalysis());
        questionImageBaseDto.setKnowledge(form.getQuestionKnowledge());

        String parentPath = fileHtmlService.buildFileDir("wisdom".concat(File.separator).concat("question"), SessionLocal.getUser().getId());
        saveQuestionImageHTML(questionImageBaseDto, parentPath, "", 1L);

        fillKnowledgeCode(questionImageBaseDto, form.getSubjectId());

        List<PersonNavigationRelateAddParam> navigationCodeList = new ArrayList<>();
        if(!Util.isEmpty(form.getNavigationCode())){
            PersonNavigationRelateAddParam param = new PersonNavigationRelateAddParam();
            param.setCreaterId(SessionLocal.getUser().getId());
            param.setTfcode(form.getNavigationCode());
            // The book code is the first 10 characters of the navigation code, or the whole code
            // when shorter; a 14-character code keeps its first 10.
            param.setBookCode(form.getNavigationCode().length()>=10?form.getNavigationCode().substring(0,10):form.getNavigationCode());
            navigationCodeList.add(param);
        }

        return workAdapterYoudaoNewService.getPsersonQuestionDto(questionImageBaseDto,navigationCodeList, SessionLocal.getUser().getId());
    }

    /**
     * Checks existence for the current session user by delegating to the new adapter; an active
     * session is required.
     */
    public List<String> getPersonQuestionExist(String questionOriginId){
        return workAdapterYoudaoNewService.getPersonQuestionExist(questionOriginId, SessionLocal.getUser().getId());
    }
}
