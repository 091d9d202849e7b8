/*
 * Serves a student wrong-question book. It lists and counts wrong-question records, assembles
 * their details, stores self-entered wrong questions with their knowledge codes, and manages error
 * types, attachments and filing marks. It also computes loss-rate and distribution statistics for
 * students and classes. Most query methods turn a WrongBizListForm into a column-keyed parameter
 * map through getStringObjectMap and hand it to the injected base services. They then enrich the
 * rows with knowledge names, subject names and displayable file URLs. Besides the injected
 * services the class keeps no state, but several methods change fields of the form they receive
 * before building that map, so call order on a shared form matters.
 */
package net.weltato.work.service;

import com.google.common.util.concurrent.AtomicDouble;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.ResourceFileService;
import com.weltato.fileserver.util.OffLineUtil;
import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.RoleTypeEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.entity.EnclosureEntity;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.subject.service.ISubjectBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.user.enums.ScopeEnum;
import com.we.biz.user.dto.SchoolInfoDto;
import com.we.biz.user.dto.UserScopeInfoDto;
import com.we.biz.user.service.IUserScopeService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.ClassCacheUtilService;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.exercise.dto.ExerciseStatisDto;
import net.weltato.business.exercise.param.ExerciseResultForm;
import net.weltato.business.exercise.service.IResultBaseService;
import net.weltato.business.exercise.service.NavigationService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.KnowledgeAnswerDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.common.question.dto.AbilityMethodStructureDto;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;
import net.weltato.common.question.service.IAbilityMethodStructureBaseService;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.QuestionMethodRelateBaseService;
import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.param.CaptureSelectParam;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IIdentifyTopicService;
import net.weltato.work.dto.CapacityMethodDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.wrong.ErrorTypeBizDto;
import net.weltato.work.dto.wrong.ErrorTypeDistributionDto;
import net.weltato.work.dto.wrong.MasterErrorRecordDto;
import net.weltato.work.dto.wrong.MasterErrorSubjectRecordDto;
import net.weltato.work.dto.wrong.NewAndMasteredErrorRecordDto;
import net.weltato.work.dto.wrong.NewErrorRecordDto;
import net.weltato.work.dto.wrong.NewErrorSubjectRecordDto;
import net.weltato.work.dto.wrong.WrongBookBizDto;
import net.weltato.work.dto.wrong.WrongOverviewDto;
import net.weltato.work.dto.wrong.WrongStatisticsBizDto;
import net.weltato.work.form.ScopeRate;
import net.weltato.work.form.StudentAndErrorTypeForm;
import net.weltato.work.form.StudentAndNameForm;
import net.weltato.work.form.wrong.DateHelper;
import net.weltato.work.form.wrong.EnclosureForm;
import net.weltato.work.form.wrong.ErrorTypeBizAddUpdateForm;
import net.weltato.work.form.wrong.ErrorTypeBizListForm;
import net.weltato.work.form.wrong.WrongBizAddUpdateForm;
import net.weltato.work.form.wrong.WrongBizDetailForm;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.form.wrong.WrongStatisticsForm;
import net.weltato.work.service.DayWeekAllCount;
import net.weltato.work.service.util.WorkCommonUtil;
import net.weltato.wrong.dto.CountNumberDto;
import net.weltato.wrong.dto.ErrorTypeDto;
import net.weltato.wrong.dto.FileDto;
import net.weltato.wrong.dto.KnowledgeCodeAnalyzeDto;
import net.weltato.wrong.dto.MicroLectureDto;
import net.weltato.wrong.dto.SelfWrongDto;
import net.weltato.wrong.dto.StudentWrongMicroFilter;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongBookPageVo;
import net.weltato.wrong.dto.WrongKnowledgeDto;
import net.weltato.wrong.param.ErrorTypeAddForm;
import net.weltato.wrong.param.ErrorTypeUpdateForm;
import net.weltato.wrong.param.FileAddForm;
import net.weltato.wrong.param.SelfWrongAddForm;
import net.weltato.wrong.param.SelfWrongUpdateForm;
import net.weltato.wrong.param.UserErrorTypeListForm;
import net.weltato.wrong.param.WrongBookAddForm;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;
import net.weltato.wrong.param.WrongBookUpdateForm;
import net.weltato.wrong.param.WrongFocusForm;
import net.weltato.wrong.param.WrongKnowledgeAddParam;
import net.weltato.wrong.param.WrongMicroLectureSelectParam;
import net.weltato.wrong.service.IErrorTypeBaseService;
import net.weltato.wrong.service.IFileBaseService;
import net.weltato.wrong.service.ISelfWrongBaseService;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.wrong.service.IWrongKnowledgeBaseService;
import net.weltato.wrong.service.IWrongMicrolectureBaseService;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.dto.TreeNode;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
@Transactional
public class WrongBizService implements IWrongBizService {

    /**
     * Used only by getWrongKnowledge, to trace the resolved term id and the tree and record lists
     * it combines.
     */
    private final Logger log = LoggerFactory.getLogger(WrongBizService.class);
    /**
     * Store of wrong-question records; nearly every list, count, update and statistics query in
     * this class goes through it.
     */
    @Autowired
    private IWrongBookBaseService wrongBookBaseService;
    /**
     * Self-entered wrong questions: one row per wrong record of a self-entered type, holding its
     * uploaded file path.
     */
    @Autowired
    private ISelfWrongBaseService selfWrongBaseService;
    @Autowired
    private IErrorTypeBaseService errorTypeBaseService;
    @Autowired
    private IEnclosureBaseService enclosureBaseService;
    @Autowired
    private IFileBaseService fileBaseService;
    @Autowired
    private NavigationService navigationService;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private IKnowledgeService knowledgeService;
    @Autowired
    private FilePathService filePathService;
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;
    @Autowired
    private IQuestionBizService questionBizService;
    @Autowired
    private ResourceFileService resourceFileService;
    @Autowired
    private IAnswerBaseService answerBaseService;
    /**
     * Package-private like the last two fields; only getWrongOverview reads it, to count capture
     * results in the user's time range.
     */
    @Autowired
    ICaptureResultBaseService captureResultBaseService;
    /**
     * Question-to-method relations, read by capacityMethod to find the first method linked to a
     * question.
     */
    @Autowired
    private QuestionMethodRelateBaseService relateBaseService;
    @Autowired
    private IResultBaseService resultBaseService;
    @Autowired
    private IAbilityMethodStructureBaseService abilityMethodStructureBaseService;
    @Autowired
    private IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;
    @Autowired
    private IWrongKnowledgeBaseService wrongKnowledgeBaseService;
    @Autowired
    private IWrongMicrolectureBaseService wrongMicrolectureBaseService;
    /**
     * Knowledge codes linked to a question, read through getPersonKnowledgeRelateDtos wherever a
     * record's question knowledge is listed.
     */
    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;
    @Autowired
    private IEnclosureBizService enclosureBizService;
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;
    @Autowired
    private IClassBaseService classBaseService;
    @Autowired
    private ClassCacheUtilService classCacheUtilService;
    @Autowired
    private ISubjectBaseService subjectBaseService;
    @Autowired
    private IUserScopeService userScopeService;
    @Autowired
    IIdentifyTopicService identifyTopicService;
    @Autowired
    IExerciseBaseService exerciseBaseService;

    /**
     * Resolves a knowledge or navigation code to a display name by taking the name of the first
     * node the knowledge service returns for it. An empty or missing result gives an empty string,
     * so callers can store the result without a null check. Each call is one service lookup, and
     * many methods below call it once per row.
     */
    private String getNavigationName(String navigationCode){
        List<NodeBaseDto> nodeBaseDtos= knowledgeService.queryKnowledgeForTarget(navigationCode);
        if(!Util.isEmpty(nodeBaseDtos) && nodeBaseDtos.size()>0){
            return nodeBaseDtos.get(0).getName();
        }
        return "";

    }

    //查询学生错题学科分布
    @Override
    public List<Map<String,Object>> studentSubjectWrongcount(WrongBizListForm form){
        // Counts the filtered wrong records per subject. The base service groups on subject_id and
        // returns maps whose countName holds the subject id. Each map then gains subjectId, a copy
        // of countName, and subjectName from the term/subject cache, with an empty name when the
        // subject is not cached. countName must print as a whole number, or Long.parseLong throws.
        Map<String, Object> paramMap = getStringObjectMap(form);
        // The form is passed a second time as a WrongBookListForm copy, so fields not carried in
        // paramMap, such as ordering, still reach the query.
        List<Map<String,Object>> list = wrongBookBaseService.countByKeysAndSubjectId(paramMap,"subject_id",BeanTransferUtil.toObject(form,WrongBookListForm.class));
        //获取对应学科
        if (!Util.isEmpty(list)) {
            for(Map<String,Object> map : list){
                SubjectDto subjectDto = termSubjectCacheService.getSubject(Long.parseLong(map.get("countName").toString()));
                map.put("subjectId",map.get("countName"));
                if (!Util.isEmpty(subjectDto)) {
                    map.put("subjectName",subjectDto.getName());
                } else {
                    map.put("subjectName","");
                }
            }
        }
        return list;
    }

    /**
     * Builds a type breakdown whose first entry, objectType 0, carries an overall count, followed
     * by one entry per object type. The overall figure is the count of the first row of the
     * creater_id grouping, so it covers every record only when the filters select a single
     * creator. Example: a creator group of 10 with type rows 3→4 and 5→6 yields
     * [{0,10},{3,4},{5,6}].
     */
    @Override
    public List<Map<String,Object>> studentWrongTypeWrongcount(WrongBizListForm form){
        List<Map<String,Object>> al=new ArrayList<>();
        Map<String, Object> paramMap = getStringObjectMap(form);
        List<Map<String,Object>> alllist = wrongBookBaseService.countByKeys(paramMap,"creater_id");
        Map<String,Object> mapa = new HashMap<>();
        mapa.put("objectType",0);
        if(!Util.isEmpty(alllist) && alllist.size()>0){
            mapa.put("count",alllist.get(0).get("count"));
        }else{
            mapa.put("count",0);
        }
        al.add(mapa);
        List<Map<String,Object>> list = wrongBookBaseService.countByKeys(paramMap,"object_type");
        if(!Util.isEmpty(list)){
            for(Map<String,Object> map:list){
                Map<String,Object> mapb = new HashMap<>();
                mapb.put("objectType",map.get("countName"));
                mapb.put("count",map.get("count"));
                al.add(mapb);
            }
        }
        return al;
    }

    /**
     * Counts filtered wrong records per error type and labels each row. errorTypeId copies
     * countName, and names come from a single batch lookup of all the ids, indexed by id. Ids with
     * no stored type get fixed labels: 0 gets the not-yet-classified label and -1 the catch-all
     * label. Any other unknown id leaves errorTypeName absent.
     */
    @Override
    public List<Map<String,Object>> studentErrorTypeWrongcount(WrongBizListForm form){
        Map<String, Object> paramMap = getStringObjectMap(form);
        // The order field is set after paramMap was built, so it never enters the map. It still
        // reaches the query through the WrongBookListForm copy made on the next line, and only
        // when both begin and end times are present.
        if (!Util.isEmpty(form.getBeginTime()) && !Util.isEmpty(form.getEndTime())) {
            form.setOrderBy("allNum");
        }
        List<Map<String,Object>> list = wrongBookBaseService.countByKeys(paramMap,"error_type_id",BeanTransferUtil.toObject(form,WrongBookListForm.class));
        if (!Util.isEmpty(list)) {
            //获取对应错误原因名称
            List<Long> errorTypeIds = list.stream()
                    .map(p -> Long.parseLong(p.get("countName").toString()))
                    .collect(Collectors.toList());
            List<ErrorTypeDto> list1 = errorTypeBaseService.list(errorTypeIds);
            // Collectors.toMap throws IllegalStateException on a repeated key, so this relies on
            // the batch lookup returning each error type id once.
            Map<Long, ErrorTypeDto> map = list1.stream().collect(Collectors.toMap(p -> p.getId(), p -> p));
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map1 = list.get(i);
                map1.put("errorTypeId", map1.get("countName"));

                // The lookup key is the raw countName object, so it finds a name only when that
                // value is a Long equal to the stored id.
                ErrorTypeDto countName = map.get(map1.get("countName"));
                if (!Util.isEmpty(countName)) {
                    map1.put("errorTypeName", countName.getName());
                } else {
                        // The cast unboxes countName, which must therefore hold a Long for unnamed
                        // rows.
                        if (0L == (long) map1.get("countName")) {
                            map1.put("errorTypeName", "尚未分类");
                        }
                        if (-1L == (long) map1.get("countName")) {
                            map1.put("errorTypeName", "其他");
                        }

                }
            }
        }
            return list;
    }
    /**
     * Counts filtered wrong records per knowledge_code and adds the code's display name under
     * name, or an empty name for the row whose code is null. Ordering by allNum follows the same
     * begin-and-end-time rule as studentErrorTypeWrongcount. One knowledge-service lookup runs per
     * row.
     */
    @Override
    public List<Map<String,Object>> studentNavigationWrongcount(WrongBizListForm form){
        Map<String, Object> paramMap = getStringObjectMap(form);
        if (!Util.isEmpty(form.getBeginTime()) && !Util.isEmpty(form.getEndTime())) {
            form.setOrderBy("allNum");
        }
        List<Map<String,Object>> list = wrongBookBaseService.countByKeys(paramMap,"knowledge_code",BeanTransferUtil.toObject(form,WrongBookListForm.class));
        //获取对应章节目录名称
        list.stream().forEach(e->{
            if(e.get("countName") != null){
                String knowledgeCode = e.get("countName").toString();
                e.put("name",getNavigationName(knowledgeCode));
            }else{
                e.put("name","");
            }
        });
        return list;
    }
    /**
     * Pages the student's wrong records. When the form's navigationCodes held several
     * comma-separated codes, the map carries code_list and the code-list query runs; otherwise the
     * plain list query runs. Example: "A1,B2" selects listByCodeList, while "A1" becomes
     * navigation_code and uses list. The page object is filled in place and returned.
     */
    @Override
    public Page<WrongBookDto> listStudentWrong(WrongBizListForm form, Page page){
        Map<String, Object> paramMap = getStringObjectMap(form, true);
        // An error type id of -1 or below means no error-type filter; 0 and above are put in the
        // map.
        if(form.getErrorTypeId()>-1L){
            paramMap.put("error_type_id",form.getErrorTypeId());
        }
        List<WrongBookDto> list = null;
        if(paramMap.containsKey("code_list")){
            list = wrongBookBaseService.listByCodeList(paramMap,page);
        }
        else{
            list = wrongBookBaseService.list(paramMap,page);
        }
        return page.setList(list);
    }
    /**
     * Loads system wrong records by id and builds their question details. The page size equals the
     * number of ids so that all requested records are asked for in one page. Each record with a
     * navigation code gets its display name before the question details are built.
     */
    @Override
    public WrongBookBizDto listStudentSystemWrong(Long[] wrongIds){
        WrongBookBizDto wrongBookBizDto = new WrongBookBizDto();
        Page page = new Page();
        page.setPageSize(wrongIds.length);
        List<Long> wrongIdList = Arrays.asList(wrongIds);
        List<WrongBookDto> list = wrongBookBaseService.list(wrongIdList,page);
        list.stream().forEach(e->{
            if(!Util.isEmpty(e.getNavigationCode())){
                e.setNavigationCodeName(getNavigationName(e.getNavigationCode()));
            }
        });
        wrongBookBizDto.setQuestionList(getQuestionCommonDetailDtos(list));
        return wrongBookBizDto;

    }

    /**
     * Turns wrong records into question detail DTOs in three steps. Each record contributes a pair
     * of exercise_id (its objectId) and question_id. The relate service resolves the pairs to
     * question relations, and the question service expands those relations into details. No
     * relations gives Collections.EMPTY_LIST, which is immutable, so callers must not add to the
     * result.
     */
    private List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(List<WrongBookDto> list) {
        List<Map<String,Object>> maps = CollectionUtil.list();
        list.stream().forEach(p->{
            Map<String,Object> questionRelateMap = new HashMap<>();
            questionRelateMap.put("exercise_id",p.getObjectId());
            questionRelateMap.put("question_id",p.getQuestionId());
            maps.add(questionRelateMap);
        });
        List<QuestionRelateDto> questionRelateDtos = questionRelateBizService.getQuestionRelateDtos(maps);
        if(Util.isEmpty(questionRelateDtos)){
            return Collections.EMPTY_LIST;
        }
        return questionBizService.getQuestionCommonDetailDtos(questionRelateDtos);
    }

    /**
     * Loads the self-entered wrong questions for the given wrong ids and makes their file paths
     * displayable. Empty paths and paths already starting with http are kept; others are replaced
     * by the file path service's friendly URL.
     */
    @Override
    public WrongBookBizDto listStudentSelfWrong(Long[] wrongIds){
        WrongBookBizDto wrongBookBizDto = new WrongBookBizDto();
        List<Long> wrongIdList = Arrays.asList(wrongIds);
        List<SelfWrongDto> list = selfWrongBaseService.listByWrongIds(wrongIdList);
        //转换url地址
        list.stream().forEach(e->e.setFilePath(Util.isEmpty(e.getFilePath()) || e.getFilePath().startsWith("http")?e.getFilePath():filePathService.GetFriendlyURLString(e.getFilePath())));
        wrongBookBizDto.setSelfWrongDtoList(list);
        return wrongBookBizDto;
    }
    /**
     * Loads one wrong record, fills two percentage strings and returns the assembled detail.
     * errorRateStu is the countSum from findTeacherWrongBook for the same question, class, creator
     * and question type, divided by the class's answer count for the question, times 100, with two
     * decimals. scopeRate divides a similar countSum by the number of the student's own answers.
     * Example: countSum 3 over 12 answers gives "25.00". Records without a positive question id or
     * without a class get "100" for both.
     */
    @Override
    public WrongBookBizDto detailStudentWrong(WrongBizDetailForm form){

        WrongBookDto wrongBookDto = wrongBookBaseService.get(form.getWrongId());
        if(Util.isEmpty(wrongBookDto)){
            // A missing record raises a business exception before any count or update runs.
            throw ExceptionUtil.bEx("找不到对应的错题记录");
        }
        // Number of answers in the record's class for its question, used as the denominator of
        // errorRateStu.
        Integer integers = answerBaseService.countQuestionAndClassIdById(wrongBookDto.getClassId(), wrongBookDto.getQuestionId());
        WrongBookTeacherFindFrom param = new WrongBookTeacherFindFrom();
        if(!Util.isEmpty(wrongBookDto.getQuestionId()) && wrongBookDto.getQuestionId()>0 && !Util.isEmpty(wrongBookDto.getClassId())){
            param.setQuestionId(wrongBookDto.getQuestionId());
            param.setClassId(wrongBookDto.getClassId());
            param.setCreaterId(wrongBookDto.getCreaterId());
            param.setQuestionType(wrongBookDto.getQuestionType());
            WrongBookDto wrongBookDtos = wrongBookBaseService.findTeacherWrongBook(param);
            if(!Util.isEmpty(wrongBookDtos)){
                // The division is done in float before the zero check below. A zero answer count
                // therefore gives an infinite or NaN value, which is discarded and replaced by
                // "100".
                String format = String.format("%.2f", wrongBookDtos.getCountSum().intValue() / (float) integers.intValue() * 100);
                if(integers.intValue() == 0){
                    wrongBookDto.setErrorRateStu("100");
                }else{
                    wrongBookDto.setErrorRateStu(format);
                }

            }
        }else{
            wrongBookDto.setErrorRateStu("100");
        }
        if(!Util.isEmpty(wrongBookDto.getQuestionId()) && wrongBookDto.getQuestionId() > 0 && !Util.isEmpty(wrongBookDto.getClassId())){
            AnswerParam params = new AnswerParam();
            params.setQuestionId(wrongBookDto.getQuestionId());
            params.setCreaterId(wrongBookDto.getCreaterId());
            List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(params);
            // The second lookup reuses param from the first branch, overwriting question, creator
            // and type but keeping the class id set there. Example: countSum 2 over 4 student
            // answers gives "50.00".
            param.setQuestionId(wrongBookDto.getQuestionId());
            param.setCreaterId(wrongBookDto.getCreaterId());
            param.setQuestionType(wrongBookDto.getQuestionType());
            WrongBookDto wrongBookDtos = wrongBookBaseService.findTeacherWrongBook(param);
            if (!Util.isEmpty(wrongBookDtos)) {
                String format = String.format("%.2f", wrongBookDtos.getCountSum().intValue() / (float) answerByParam.size()*100) ;
                wrongBookDto.setScopeRate(format);
            }else{
                wrongBookDto.setScopeRate("100");
            }
        }else{
            wrongBookDto.setScopeRate("100");
        }
        // A record lacking a school id or grades gets both from its class. Either way the record,
        // including the rates just computed, is saved through updateOne, so viewing a detail also
        // stores its rates.
        if(Util.isEmpty(wrongBookDto.getSchoolId()) || Util.isEmpty(wrongBookDto.getGrades())){
            ClassDto classDto = classBaseService.get(wrongBookDto.getClassId());
            wrongBookDto.setSchoolId(classDto.getOrganizationId());
            wrongBookDto.setGrades(classDto.getGrades());
            wrongBookBaseService.updateOne(BeanTransferUtil.toObject(wrongBookDto,WrongBookUpdateForm.class));
        }else{
            wrongBookBaseService.updateOne(BeanTransferUtil.toObject(wrongBookDto,WrongBookUpdateForm.class));
        }

        return getWrongBookBizDto(wrongBookDto);
    }

    /**
     * Loads several wrong records by the form's wrongIds and assembles each one with
     * getWrongBookBizDto, keeping the order the base service returns. Finding no records at all
     * raises a business exception.
     */
    @Override
    public List<WrongBookBizDto> detailStudentWrongs(WrongBizDetailForm form){
        List<WrongBookDto> wrongBookDto = wrongBookBaseService.findWrongBookIds(form.getWrongIds());
        if(Util.isEmpty(wrongBookDto)){
            throw ExceptionUtil.bEx("找不到对应的错题记录");
        }
        List<WrongBookBizDto> lists = new ArrayList<>();
        wrongBookDto.stream().forEach(e->{
            lists.add(getWrongBookBizDto(e));
        });
        return lists;
    }

    /**
     * Collects a student's answer attachments and correction attachments for one question. The
     * student's wrong records are loaded, and for each the answers matching its question, creator,
     * release and work are gathered. Each kept answer contributes one map holding either its
     * answer text or, when there is none, its attachment list with displayable relative paths.
     * Correction attachments are those whose from_id is one of the wrong record ids.
     */
    @Override
    public Map<String,Object> findAnswerErrorCorrection(WrongBizListForm form){
        WrongBookListForm forms = new WrongBookListForm();
        forms.setQuestionId(form.getQuestionId());
        forms.setUserId(form.getUserId());
        // When the question has related question ids, the search switches to all of them and
        // questionId is set to 0.
        List<Long> questionIdsByQuestionId = wrongBookBaseService.findQuestionIdsByQuestionId(form.getQuestionId());
        if(!CollectionUtils.isEmpty(questionIdsByQuestionId)) {
            forms.setQuestionIds(questionIdsByQuestionId);
            forms.setQuestionId(0L);
        }
        List<WrongBookDto> wrongBooks = wrongBookBaseService.listWrong(forms,new Page());
        Map<String,Object> maps = new HashMap<>();
        List<Map<String, Object>> mapsall = new ArrayList<>();
        List<AnswerDto> list = new ArrayList<>();
        for (WrongBookDto wrongBookDto:wrongBooks){
            AnswerParam answerParam = new AnswerParam();
            answerParam.setQuestionId(wrongBookDto.getQuestionId());
            answerParam.setCreaterId(wrongBookDto.getCreaterId());
            answerParam.setReleaseId(wrongBookDto.getReleaseId());
            answerParam.setWorkId(wrongBookDto.getWorkId());
            List<AnswerDto> answerDto = answerBaseService.getAnswerByParam(answerParam);
            list.addAll(answerDto);
        }

    // An answer is kept only when its release id and its work id each appear among the wrong
    // records. The two checks are independent, so the two ids need not come from the same record.
    if(!Util.isEmpty(list)) {
        List<Long> releaseIds = wrongBooks.stream().map(p -> p.getReleaseId()).collect(Collectors.toList());
        List<Long> workIds = wrongBooks.stream().map(p -> p.getWorkId()).collect(Collectors.toList());
        list.stream().filter(p->releaseIds.contains(p.getReleaseId()) &&
                workIds.contains(p.getWorkId())).forEach(e -> {
            Map<String, Object> map = new HashMap<>();
            if(!Util.isEmpty(e.getAnswer())){
                map.put("enclosureDtos", e.getAnswer());
            } else
                {
                    List<EnclosureDto> enclosureDtos = queryEnclosureList(new EnclosureParam(e.getId()));
                    //处理文件地址
                    enclosureDtos.stream().forEach(ea -> {
                        ea.setRelativePath(ea.getPath().startsWith("http") ? ea.getPath() : filePathService.GetFriendlyURLString(ea.getPath()));
                    });
                    map.put("enclosureDtos", enclosureDtos);
                }

                mapsall.add(map);

            });
        }
        // The enclosureDtos key is always present, possibly holding an empty list, while
        // errorCorrection is added only when wrong records were found.
        maps.put("enclosureDtos",mapsall);
        if(!Util.isEmpty(wrongBooks)){
            List<Long> collect = wrongBooks.stream().map(e -> e.getId()).collect(Collectors.toList());
            Map<String,Object> map2 = new HashMap<>();
            map2.put("from_id",collect);
            // One query loads the correction attachments of all wrong records at once, keyed by
            // their ids as from_id.
            List<EnclosureDto> errorCorrection = enclosureBaseService.findErrorCorrection(map2);
            //处理文件地址
            errorCorrection.stream().forEach(ea->{
                ea.setRelativePath(ea.getPath().startsWith("http")?ea.getPath():filePathService.GetFriendlyURLString(ea.getPath()));
            });
            maps.put("errorCorrection",errorCorrection);
        }
        return maps;
    }

    /**
     * Returns the attachments of one owner id, or an immutable empty list when that id is null or
     * 0. For each attachment with a path whose file type is neither 4 nor 5, the suffix is
     * converted and the converted path is kept as relativePath. The path then becomes the origin
     * friendly URL, unless the converted path already starts with http. Types 4 and 5 keep their
     * paths untouched.
     */
    @Override
    public List<EnclosureDto> queryEnclosureList(EnclosureParam param){
        if(Util.isEmpty(param.getFromId()) || 0L == param.getFromId()){
            return Collections.EMPTY_LIST;
        }
        List<EnclosureDto> enclosureDtos = enclosureBaseService.queryEnclosureList(param);
        if(!Util.isEmpty(enclosureDtos)){
            enclosureDtos.forEach(p->{
                if(!Util.isEmpty(p.getPath()) && p.getFileType() != 4 && p.getFileType() != 5){
                    String path = OffLineUtil.convertSuffix(p.getPath());
                    p.setRelativePath(path);
                    String finalPath = path.startsWith("http")?path:filePathService.GetOriginFriendlyURLString(path);
                    p.setPath(finalPath);
                }
            });
        }
        return enclosureDtos;

    }

    /**
     * Counts the student's wrong records matching the form. When microLecture is true, a filter is
     * built and filled with the user's school or region by prepareUserFilter. When it is false,
     * null is passed as the filter.
     */
    @Override
    public long errorQuestionLosingWrongBook(WrongBizListForm form) {
        Map<String, Object> stringObjectMap1 = getStringObjectMap(form, true);

        StudentWrongMicroFilter filter = null;
        if (form.getMicroLecture()) {
            filter = new StudentWrongMicroFilter();
            filter.setMicroLecture(form.getMicroLecture());
            prepareUserFilter(form, filter);
        }
        return wrongBookBaseService.listStudentWrongsFilterMicroCount(stringObjectMap1, filter);
    }

    /**
     * Fills the micro-lecture filter with the region of form.createrId. Teachers and students take
     * school id and province, city and area codes from their cached school info, when there is
     * one. Other roles use their scope list instead. A school scope, the first one found, gives
     * school id and area code. Failing that, an area scope gives the area code and its parent code
     * as city code. For other roles the filter's microLecture flag is not set here, and an empty
     * scope list leaves the filter untouched.
     */
    private void prepareUserFilter(WrongBizListForm form, StudentWrongMicroFilter filter) {
        long roleId = userCacheService.getUserRoleId(form.getCreaterId());
        if ((roleId == RoleTypeEnum.TEACHER.intKey())
                || (roleId == RoleTypeEnum.STUDENT.intKey())) {
            SchoolInfoDto schoolInfoDto = userCacheService.getSchoolInfo(form.getCreaterId());

            filter.setMicroLecture(form.getMicroLecture());
            if (!Util.isEmpty(schoolInfoDto)) {
                filter.setSchoolId(String.valueOf(schoolInfoDto.getId()));
                filter.setProvinceCode(schoolInfoDto.getProvinceCode());
                filter.setCityCode(schoolInfoDto.getCityCode());
                filter.setAreaCode(schoolInfoDto.getAreaCode());
            }
        } else {
            List<UserScopeInfoDto> userScopeInfoDtos = userScopeService.findUserScopeByUserId(form.getCreaterId());
            if (Util.isEmpty(userScopeInfoDtos)) {
                return;
            }
            //有学校节点
            Optional<UserScopeInfoDto> userScope = userScopeInfoDtos.stream().filter(p -> p.getScopeEnum().equals(ScopeEnum.SCHOOL)).findFirst();
            if (userScope.isPresent()) {
                filter.setSchoolId(String.valueOf(userScope.get().getSchoolArea().getAppId()));
                filter.setAreaCode(userScope.get().getSchoolArea().getCode());
            } else {
                userScope = userScopeInfoDtos.stream().filter(p -> p.getScopeEnum().equals(ScopeEnum.AREA)).findFirst();
                if (userScope.isPresent()) {
                    filter.setAreaCode(userScope.get().getArea().getCode());
                    filter.setCityCode(userScope.get().getArea().getParentCode());
                }
            }
        }
    }

    /**
     * Returns, in percent with two decimals, the share of matching wrong records that pass the
     * micro-lecture filter among all matching records. It returns "0" when there are no matching
     * records. Example: 3 filtered of 12 total gives 3/12*100 = "25.00".
     */
    @Override
    public String errorQuestionLosing(WrongBizListForm form) {


        // The form's microLecture flag is overwritten, first with true and then with false, so the
        // caller's form ends with false.
        form.setMicroLecture(true);

        long wrongBookDtos1 = errorQuestionLosingWrongBook(form);
        form.setMicroLecture(false);
        long wrongBookDtos = errorQuestionLosingWrongBook(form);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return 0L == wrongBookDtos ? "0" : decimalFormat.format(wrongBookDtos1 / (float) wrongBookDtos * 100);

    }

    /**
     * Builds the current user's overview for a time range. New errors are all wrong records
     * returned, and mastered ones are those with the delete tag set. Printed ones are capture
     * results, and error self-exercise questions are the summed question numbers of that exercise
     * type. Recommended questions count three per knowledge-suggest result. With a subject id,
     * capture results and both exercise lists are narrowed to that subject in memory, while the
     * wrong records are already narrowed by coverWrongBookListForm.
     */
    @Override
    public WrongOverviewDto getWrongOverview(WrongStatisticsForm form) {
        WrongOverviewDto wrongOverviewDto = new WrongOverviewDto();
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listWrong(coverWrongBookListForm(form), new Page());
        // Mastered records are the subset whose delete tag is true, so the mastered count never
        // exceeds the new count.
        List<WrongBookDto> compeleteWrongBookDtos = wrongBookDtos.stream().filter(p -> p.isDeleteTag()).collect(Collectors.toList());
        CaptureSelectParam captureSelectParam = new CaptureSelectParam();
        captureSelectParam.setCreaterId(form.getCurrentUserId());
        captureSelectParam.setStartTime(form.getBeginTime());
        captureSelectParam.setEndTime(form.getEndTime());
        List<CaptureResultDto> captureResult = captureResultBaseService.queryCaptureResult(captureSelectParam, new Page());

        ExerciseResultForm param = new ExerciseResultForm();
        param.setBeginTime(form.getBeginTime());
        param.setEndTime(form.getEndTime());
        param.setUserId(form.getCurrentUserId());
        param.setWorkType(ObjectTypeEnum.ERROR_SELF_EXERCISE.intKey());
        List<ExerciseStatisDto> errorSelfDtosResult = resultBaseService.getByUserResult(param);
        // A parallel sum of ints gives the same total as a sequential one, since addition does not
        // depend on order here.
        int errorSelfNum = errorSelfDtosResult.parallelStream().collect(Collectors.summingInt(ExerciseStatisDto::getQuestionNumber));

        // The same param object is reused with only the work type changed, so both result queries
        // share user and time range.
        param.setWorkType(ObjectTypeEnum.KNOWLEDGE_SUGGEST.intKey());
        List<ExerciseStatisDto> knowledgeSuggestDtosResult = resultBaseService.getByUserResult(param);

        if (!Util.isEmpty(form.getSubjectId())) {
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(captureResult)) {
                captureResult = captureResult.stream().filter(p -> p.getSubjectId().equals(form.getSubjectId())).collect(Collectors.toList());
            }
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(errorSelfDtosResult)) {
                errorSelfDtosResult = errorSelfDtosResult.stream().filter(p -> p.getSubjectId() == form.getSubjectId()).collect(Collectors.toList());
                // The self-exercise total is recomputed after the subject filter, replacing the
                // unfiltered total from above.
                errorSelfNum = errorSelfDtosResult.parallelStream().collect(Collectors.summingInt(ExerciseStatisDto::getQuestionNumber));
            }
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(knowledgeSuggestDtosResult)) {
                knowledgeSuggestDtosResult = knowledgeSuggestDtosResult.stream().filter(p -> p.getSubjectId() == form.getSubjectId()).collect(Collectors.toList());
            }
        }
        wrongOverviewDto.setErrorSelfExerciseNum(errorSelfNum);
        wrongOverviewDto.setMasteredErrorNum(compeleteWrongBookDtos.size());
        wrongOverviewDto.setNewErrorNum(wrongBookDtos.size());
        // Each knowledge-suggest result counts as three recommended questions; for example, 4
        // results give 12.
        wrongOverviewDto.setRecommendQuestionNum(knowledgeSuggestDtosResult.size() * 3);
        wrongOverviewDto.setWrongPrintNum(captureResult.size());
        return wrongOverviewDto;
    }

    /**
     * Produces one point per creation day, holding that day's new and mastered counts. Records
     * without a creation day are dropped. With no subject id every record counts; otherwise only
     * records whose subject id equals the form's count. Days come out in hash-map order, not
     * sorted.
     */
    public List<NewAndMasteredErrorRecordDto> getNewAndMasteredErrorRecord(WrongStatisticsForm form) {
        List<NewAndMasteredErrorRecordDto> newAndMasteredErrorRecordDtos = new ArrayList<>();
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listWrong(coverWrongBookListForm(form), new Page());
        if (form.getSubjectId() == null) {
            Map<String, Long> allWrongBookDtos = wrongBookDtos.stream().filter(p -> p.getCreateDay() != null).collect(Collectors.groupingBy(WrongBookDto::getCreateDay, Collectors.counting()));
            Map<String, Long> compeleteWrongBookDtos = wrongBookDtos.stream().filter(p -> p.getCreateDay() != null).filter(p -> p.isDeleteTag()).collect(Collectors.groupingBy(WrongBookDto::getCreateDay, Collectors.counting()));
            newAndMasteredErrorRecordDtos = coverNewAndMasteredErrorRecordDtos(allWrongBookDtos, compeleteWrongBookDtos);
            return newAndMasteredErrorRecordDtos;
        }
        Map<String, Long> allSubjectWrongBookDtos = wrongBookDtos.stream().filter(p -> p.getCreateDay() != null).filter(p -> p.getSubjectId() == form.getSubjectId()).collect(Collectors.groupingBy(WrongBookDto::getCreateDay, Collectors.counting()));
        Map<String, Long> subjectCompeleteWrongBookDtos = wrongBookDtos.stream().filter(p -> p.getCreateDay() != null).filter(p -> p.getSubjectId() == form.getSubjectId()).filter(p -> p.isDeleteTag()).collect(Collectors.groupingBy(WrongBookDto::getCreateDay, Collectors.counting()));
        newAndMasteredErrorRecordDtos = coverNewAndMasteredErrorRecordDtos(allSubjectWrongBookDtos, subjectCompeleteWrongBookDtos);
        return newAndMasteredErrorRecordDtos;
    }

    /**
     * Formats a date as yyyy-MM-dd. A fresh SimpleDateFormat per call means no formatter instance
     * is shared between threads, which that class needs for concurrent use.
     */
    private String coverTime(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time);
    }

    /**
     * Joins per-day totals with per-day mastered counts. Only days present in the total map
     * produce entries, and a day without mastered records gets a null mastered count rather than
     * 0. Example: totals {d1:5, d2:2} and mastered {d1:3} give (d1,5,3) and (d2,2,null).
     */
    private List<NewAndMasteredErrorRecordDto> coverNewAndMasteredErrorRecordDtos(Map<String, Long> allSubjectWrongBookDtos, Map<String, Long> subjectCompeleteWrongBookDtos) {
        List<NewAndMasteredErrorRecordDto> newAndMasteredErrorRecordDtos = new ArrayList<>();
        Set<String> allCompeleteDates = allSubjectWrongBookDtos.keySet();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(allCompeleteDates)) {
            for (String date : allCompeleteDates) {
                NewAndMasteredErrorRecordDto newAndMasteredErrorRecordDto = new NewAndMasteredErrorRecordDto();
                newAndMasteredErrorRecordDto.setTime(date);
                newAndMasteredErrorRecordDto.setNewerrornum(allSubjectWrongBookDtos.get(date));
                newAndMasteredErrorRecordDto.setMasteredErrorCount(subjectCompeleteWrongBookDtos.get(date));
                newAndMasteredErrorRecordDtos.add(newAndMasteredErrorRecordDto);
            }
        }

        return newAndMasteredErrorRecordDtos;

    }

    /**
     * Counts the new wrong records in range and splits them by subject. The overall number
     * includes every record. A subject missing from the subject cache gets no per-subject entry,
     * so the per-subject counts can add up to less than the total.
     */
    @Override
    public NewErrorRecordDto getNewErrorRecord(WrongStatisticsForm form) {
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listWrong(coverWrongBookListForm(form), new Page());
        NewErrorRecordDto newErrorRecordDto = new NewErrorRecordDto();
        newErrorRecordDto.setAllErrorNumber(wrongBookDtos.size());
        // groupingBy rejects null keys with a NullPointerException, so every record must carry a
        // subject id here.
        Map<Long, Long> collect = wrongBookDtos.stream().collect(Collectors.groupingBy(WrongBookDto::getSubjectId, Collectors.counting()));
        List<NewErrorSubjectRecordDto> newErrorSubjectRecordDtos = new ArrayList<>();
        Set<Long> longs = collect.keySet();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(longs)) {
            for (Long subjectId : longs) {
                NewErrorSubjectRecordDto subjectRecordDto = new NewErrorSubjectRecordDto();
                if (subjectRecordDto != null) {
                    SubjectDto subjectDto = termSubjectCacheService.getSubject(subjectId);
                    if (subjectDto != null) {
                        subjectRecordDto.setNewerrorSubjectNum(collect.get(subjectId));
                        subjectRecordDto.setNewerrorSubjectName(subjectDto.getName());
                        newErrorSubjectRecordDtos.add(subjectRecordDto);
                    }
                }


            }
        }
        newErrorRecordDto.setNewErrorSubjectRecordDtos(newErrorSubjectRecordDtos);
        return newErrorRecordDto;
    }


    /**
     * Same split as getNewErrorRecord, restricted to mastered records, those with the delete tag
     * set. Each subject's name is read from the subject cache.
     */
    @Override
    public MasterErrorRecordDto getMasterErrorRecord(WrongStatisticsForm form) {
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listWrong(coverWrongBookListForm(form), new Page()).stream().filter(p -> p.isDeleteTag()).collect(Collectors.toList());
        MasterErrorRecordDto masterErrorRecordDto = new MasterErrorRecordDto();
        masterErrorRecordDto.setAllMasteredErrorNumber(wrongBookDtos.size());
        Map<Long, Long> collect = wrongBookDtos.stream().collect(Collectors.groupingBy(WrongBookDto::getSubjectId, Collectors.counting()));
        List<MasterErrorSubjectRecordDto> masterErrorSubjectRecordDtos = new ArrayList<>();
        Set<Long> longs = collect.keySet();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(longs)) {
            for (Long subjectId : longs) {
                MasterErrorSubjectRecordDto subjectRecordDto = new MasterErrorSubjectRecordDto();
                SubjectDto subjectDto = termSubjectCacheService.getSubject(subjectId);
                subjectRecordDto.setMasteredErrorSubjectNum(collect.get(subjectId));
                subjectRecordDto.setMasteredErrorSubjectName(subjectDto.getName());
                masterErrorSubjectRecordDtos.add(subjectRecordDto);
            }
        }
        masterErrorRecordDto.setMasterErrorSubjectRecordDtoList(masterErrorSubjectRecordDtos);
        return masterErrorRecordDto;
    }

    /**
     * Counts wrong records per error type id. Each type is named from the user's error types for
     * the form's subject and the user's current term. An id absent from that list, including 0,
     * gets the not-yet-classified label. Entries follow hash-map key order.
     */
    @Override
    public List<ErrorTypeDistributionDto> getErrorTypeDistribution(WrongStatisticsForm form) {
        List<ErrorTypeDistributionDto> errorTypeDistributionDtos = new ArrayList<>();
        List<WrongBookDto> allWrongBooks = wrongBookBaseService.listWrong(coverWrongBookListForm(form), new Page());
        Map<Long, Long> allWrongBookMap = allWrongBooks.stream().collect(Collectors.groupingBy(WrongBookDto::getErrorTypeId, Collectors.counting()));
        Set<Long> longs = allWrongBookMap.keySet();
        UserErrorTypeListForm form1 = new UserErrorTypeListForm();
        form1.setSubjectId(form.getSubjectId());
        // The term comes from the user's current term, not from the form.
        form1.setTermId(termSubjectCacheService.getUserTermId(form.getCurrentUserId()));
        form1.setUserId(form.getCurrentUserId());
        List<ErrorTypeDto> list = errorTypeBaseService.list(form1);
        for (Long typeId : longs) {
            ErrorTypeDistributionDto errorTypeDistributionDto = new ErrorTypeDistributionDto();
            List<ErrorTypeDto> errorTypeDtos = list.stream().filter(p -> p.getId() == typeId).collect(Collectors.toList());
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(errorTypeDtos)) {
                errorTypeDistributionDto.setErrorType(errorTypeDtos.get(0).getName());
            } else {
                errorTypeDistributionDto.setErrorType("尚未分类");
            }
            errorTypeDistributionDto.setErrorNum(allWrongBookMap.get(typeId));
            errorTypeDistributionDtos.add(errorTypeDistributionDto);
        }
        return errorTypeDistributionDtos;
    }

    /**
     * Copies user, time range and subject from the statistics form into a list form. The subject
     * is copied only when it is not null.
     */
    private WrongBookListForm coverWrongBookListForm(WrongStatisticsForm form) {
        WrongBookListForm listForm = new WrongBookListForm();
        listForm.setCreaterId(form.getCurrentUserId());
        listForm.setBeginTime(form.getBeginTime());
        listForm.setEndTime(form.getEndTime());
        if (null != form.getSubjectId() && !"".equals(form.getSubjectId())) {
            listForm.setSubjectId(form.getSubjectId());
        }
        return listForm;
    }

    /**
     * Assembles the full detail of one wrong record, step by step. It copies the record's fields
     * and adds the wrong knowledge codes with names and the error type name. It then adds the
     * question detail, the first matching answer id, the source name, the question's own knowledge
     * codes with names and the micro-lecture flag. Self-entered and summer-work records take their
     * question from getQuestionCommonDetailDto and carry their self-wrong row. Other records go
     * through getQuestionCommonDetailDtos.
     */
    public WrongBookBizDto getWrongBookBizDto(WrongBookDto wrongBookDto){
        WrongBookBizDto wrongBookBizDto = BeanTransferUtil.toObject(wrongBookDto,WrongBookBizDto.class);
        //获取错题知识点
        List<WrongKnowledgeDto> wrongKnowledgeDto = wrongKnowledgeBaseService.findByWrongId(wrongBookDto.getId());
        List<Map<String,Object>> lists = new ArrayList<>();
        wrongKnowledgeDto.stream().forEach(e->{
            Map<String,Object> maps = new HashMap<>();
            maps.put("wrongKnowledgeCode",e.getKnowledgeCode());
            maps.put("wrongKnowledgeName",getNavigationName(e.getKnowledgeCode()));
            lists.add(maps);
        });
        wrongBookBizDto.setWrongKnowledge(lists);
        //获取对应错误原因名称
        ErrorTypeDto errorTypeDto = errorTypeBaseService.get(wrongBookDto.getErrorTypeId());
        if(!Util.isEmpty(errorTypeDto)){
            wrongBookBizDto.setErrorTypeName(errorTypeDto.getName());
        }
        List<Long> questionIds = CollectionUtil.list();
        questionIds.add(wrongBookDto.getQuestionId());
        if(wrongBookDto.getObjectType() == ObjectTypeEnum.SELFWRONG.intKey() || wrongBookDto.getObjectType() == ObjectTypeEnum.SUMMER_WORK.intKey()){
            //获取对应自定义错题名称
            SelfWrongDto byWrongId = selfWrongBaseService.getByWrongId(wrongBookDto.getId());
            //文件url路径
            if(!Util.isEmpty(byWrongId)&& !Util.isEmpty(byWrongId.getFilePath()) && !byWrongId.getFilePath().startsWith("http")){
                byWrongId.setFilePath(filePathService.GetFriendlyURLString(byWrongId.getFilePath()));
            }
            wrongBookBizDto.setSelfWrongDto(byWrongId);
            if(questionIds.size()>0){
                List<QuestionCommonDetailDto> list = CollectionUtil.list();
                list.add(questionBizService.getQuestionCommonDetailDto(wrongBookDto.getQuestionId(),wrongBookDto.getQuestionType()));
                wrongBookBizDto.setQuestionList(list);
            }

        }else{
            //获取试题
            List<WrongBookDto> list = CollectionUtil.list();
            list.add(wrongBookDto);
            // For these records the difficulty code is the code of the first label of the first
            // question detail, when both lists are non-empty.
            List<QuestionCommonDetailDto> questionCommonDetailDtos = getQuestionCommonDetailDtos(list);
            if (!org.apache.commons.collections.CollectionUtils.isEmpty(questionCommonDetailDtos)
                    && !org.apache.commons.collections.CollectionUtils.isEmpty(questionCommonDetailDtos.get(0).getLabelList())) {
                wrongBookBizDto.setDiffCode(questionCommonDetailDtos.get(0).getLabelList().get(0).getCode());
            }
            wrongBookBizDto.setQuestionList(questionCommonDetailDtos);
        }
        // Answers are looked up only for a positive question id and a type other than SELFWRONG,
        // so summer-work records are included. Only the first answer's id is kept.
        if(0L<wrongBookBizDto.getQuestionId() && wrongBookDto.getObjectType() != ObjectTypeEnum.SELFWRONG.intKey()){
            AnswerParam answerParam = new AnswerParam();
            answerParam.setQuestionId(wrongBookBizDto.getQuestionId());
            answerParam.setCreaterId(wrongBookBizDto.getCreaterId());
            answerParam.setReleaseId(wrongBookBizDto.getReleaseId());
            answerParam.setWorkId(wrongBookBizDto.getWorkId());
            List<AnswerDto> answerDto = answerBaseService.getAnswerByParam(answerParam);
            if(!Util.isEmpty(answerDto)){
                wrongBookBizDto.setAnswerId(answerDto.get(0).getId());
            }
        }
        // The source name comes from ObjectTypeEnum and is set only for a positive object type.
        if (!Util.isEmpty(wrongBookDto.getObjectType()) && wrongBookDto.getObjectType()>0){
            wrongBookBizDto.setSourceName(ObjectTypeEnum.getValue(wrongBookDto.getObjectType()));
        }
        if (wrongBookBizDto.getQuestionId()>0) {
            //查询试题归属的知识点
            List<Map<String,Object>>  lists1 = new ArrayList<>();
            // Knowledge codes linked to the question itself, in contrast to the record's own wrong
            // knowledge added above.
            List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(wrongBookBizDto.getQuestionId());
            knowledgeCodes.stream().forEach(ea->{
                Map<String,Object> maps = new HashMap<>();
                maps.put("knowledgeCode",ea);
                maps.put("knowledgeCodeName",getNavigationName(ea));
                lists1.add(maps);
            });
            wrongBookBizDto.setKnowledgeCodeList(lists1);
        }
        wrongBookBizDto.setMicroLecture(getWrongMicroLecture(wrongBookBizDto));
        return wrongBookBizDto;
    }
    /**
     * Creates or updates a self-entered wrong question; a wrongId of 0 or below creates, and any
     * other value updates. Creating stores the wrong record with the current time as submit,
     * update and create time, an empty navigation code and scopeRate "100.0". It then stores the
     * self-wrong row with the file path, and one wrong-knowledge row per comma-separated code of
     * navigationCode. The returned DTO is the stored record with a success message.
     */
    @Override
    public WrongBookDto addUpdateSelfWrong(WrongBizAddUpdateForm form){
       if(form.getWrongId()<=0){
           //新增
           WrongBookAddForm  wrongBookAddForm = BeanTransferUtil.toObject(form,WrongBookAddForm.class);
           wrongBookAddForm.setSubmitTime(new Date());
           wrongBookAddForm.setUpdateTime(new Date());
           wrongBookAddForm.setCreateTime(new Date());
           wrongBookAddForm.setCreaterId(form.getCurrentUserId());
           wrongBookAddForm.setNavigationCode("");
           wrongBookAddForm.setScopeRate("100.0");
           // The self-wrong row and the knowledge rows need the new record's id, so the record
           // must be added first.
           WrongBookDto wrongBookDto = wrongBookBaseService.addOne(wrongBookAddForm);
           SelfWrongAddForm selfWrongAddForm = new SelfWrongAddForm();
           selfWrongAddForm.setWrongId(wrongBookDto.getId());
           selfWrongAddForm.setFilePath(form.getFilePath());
           selfWrongAddForm.setCreaterId(form.getCurrentUserId());
           selfWrongBaseService.addOne(selfWrongAddForm);
           WrongKnowledgeAddParam knowledgeAddParam = new WrongKnowledgeAddParam();
           // "A1,B2" gives two knowledge rows; an empty string still splits into one element,
           // giving one row with an empty code. The single param object is overwritten and passed
           // to addOne for each code.
           String[] split = form.getNavigationCode().split(",");
           for(int i=0;i<split.length;i++){
               knowledgeAddParam.setWrongId(wrongBookDto.getId());
               knowledgeAddParam.setQuestionId(wrongBookDto.getQuestionId());
               knowledgeAddParam.setKnowledgeCode(split[i]);
               knowledgeAddParam.setCreaterId(wrongBookDto.getCreaterId());
               wrongKnowledgeBaseService.addOne(knowledgeAddParam);
           }
           wrongBookDto.setMessage("增加成功");
           return wrongBookDto;
       }else{
           //修改
           WrongBookUpdateForm wrongBookUpdateForm = BeanTransferUtil.toObject(form,WrongBookUpdateForm.class);
           wrongBookUpdateForm.setId(form.getWrongId());
           List<Long> wrongIds = new ArrayList<>();
           wrongIds.add(form.getWrongId());
           wrongKnowledgeBaseService.deleteByWrongIds(wrongIds);


           WrongKnowledgeAddParam knowledgeAddParam = new WrongKnowledgeAddParam();
           String[] split = form.getNavigationCode().split(",");
           for(int i=0;i<split.length;i++){

               // On update the knowledge rows take question and creator ids from the update form,
               // as the caller sent them, not from the stored record.
               knowledgeAddParam.setWrongId(wrongBookUpdateForm.getId());
               knowledgeAddParam.setQuestionId(wrongBookUpdateForm.getQuestionId());
               knowledgeAddParam.setKnowledgeCode(split[i]);
               knowledgeAddParam.setCreaterId(wrongBookUpdateForm.getCreaterId());
               wrongKnowledgeBaseService.addOne(knowledgeAddParam);
           }

           wrongBookBaseService.updateOne(wrongBookUpdateForm);
           // Only SELFWRONG records update their self-wrong row, which must already exist because
           // its id is read directly. The returned DTO carries only the message.
           if(form.getObjectType()==ObjectTypeEnum.SELFWRONG.intKey()){
               SelfWrongDto byWrongId = selfWrongBaseService.getByWrongId(form.getWrongId());
               SelfWrongUpdateForm selfWrongUpdateForm = new SelfWrongUpdateForm();
               selfWrongUpdateForm.setId(byWrongId.getId());
               selfWrongUpdateForm.setWrongId(form.getWrongId());
               selfWrongUpdateForm.setFilePath(form.getFilePath());
               selfWrongUpdateForm.setDelTag(form.getDeleteTag());
               selfWrongBaseService.updateOne(selfWrongUpdateForm);
           }
           WrongBookDto wrongBookDto = new WrongBookDto();
           wrongBookDto.setMessage("修改成功");
           return wrongBookDto;
       }
    }

    /**
     * Deletes a self-entered wrong question: its self-wrong row first, when one exists, and then
     * the wrong record by wrongId.
     */
    @Override
    public void deleteSelfWrong(WrongBizAddUpdateForm form){
        WrongBookUpdateForm wrongBookUpdateForm = BeanTransferUtil.toObject(form,WrongBookUpdateForm.class);
        SelfWrongDto byWrongId = selfWrongBaseService.getByWrongId(form.getWrongId());
        if(!Util.isEmpty(byWrongId)){
            selfWrongBaseService.delete(byWrongId.getId());
        }
        wrongBookUpdateForm.setId(form.getWrongId());
        wrongBookBaseService.delete(form.getWrongId());
    }

    /**
     * Lists the error types of the form's user, subject and term, converted to biz DTOs.
     */
    @Override
    public List<ErrorTypeBizDto> listErrorType(ErrorTypeBizListForm form){
        UserErrorTypeListForm _form = new UserErrorTypeListForm();
        _form.setSubjectId(form.getSubjectId());
        _form.setTermId(form.getTermId());
        _form.setUserId(form.getUserId());
        List<ErrorTypeDto> listSys = errorTypeBaseService.list(_form);
        List<ErrorTypeBizDto> errorTypeBizDtos = BeanTransferUtil.toList(listSys,ErrorTypeBizDto.class);
        return errorTypeBizDtos;
    }
    /**
     * Adds an error type when id is 0 or below, otherwise updates it. New types get from type 1
     * and the current user as creator. From type 1 is the value listStudentSelfWrongs filters on,
     * while listStudentErrorType reads from type 0.
     */
    @Override
    public void addUpdateErrorType(ErrorTypeBizAddUpdateForm form){
        if(form.getId() <=0){
            //增加
            ErrorTypeAddForm errorTypeAddForm = BeanTransferUtil.toObject(form,ErrorTypeAddForm.class);
            errorTypeAddForm.setFromType(1);
            errorTypeAddForm.setCreaterId(form.getCurrentUserId());
            errorTypeBaseService.addOne(errorTypeAddForm);
        }else{
            //修改
            ErrorTypeUpdateForm errorTypeUpdateForm = BeanTransferUtil.toObject(form,ErrorTypeUpdateForm.class);
            errorTypeBaseService.updateOne(errorTypeUpdateForm);
        }

    }
    @Override
    public void deleteErrorType(ErrorTypeBizAddUpdateForm form){
        errorTypeBaseService.delete(form.getId());
    }

    /**
     * Lists attachments grouped by creation date, newest date first. For file types other than 4
     * and 5 with a non-empty path, the path is suffix-converted by file type and, unless it
     * already starts with http, turned into a friendly URL. Attachments without a creation time
     * are left out of the groups. Each group holds its date under date and its attachments, sorted
     * by ascending id, under list.
     */
    @Override
    public List<Map<String,Object>> listEnclosure(EnclosureForm form){
        List<EnclosureDto> enclosureDtos = enclosureBaseService.listAll(form);
        if(!Util.isEmpty(enclosureDtos)){
            //处理url地址
            for(EnclosureDto enclosureDto:enclosureDtos){
                if(enclosureDto.getFileType() != 4 && enclosureDto.getFileType() != 5 && enclosureDto.getPath().length()>0){
                    String path = WorkCommonUtil.convertSuffix(enclosureDto.getFileType(),enclosureDto.getPath());
                    String finalPath = path.startsWith("http")?path:resourceFileService.GetFriendlyURLString(path,false,false);
                    enclosureDto.setPath(finalPath);
                }
            }
        }
        List<EnclosureDto> enclosureDtos1 = BeanTransferUtil.toList(enclosureDtos,EnclosureDto.class);
        List<Map<String,Object>> list = new ArrayList<>();
        // The grouping key is the creation time rendered by DateUtil.Date2String, so attachments
        // whose times render to the same string share a group.
        Map<String, List<EnclosureDto>> classIdMap = enclosureDtos1.stream().filter(p -> p.getCreateTime() != null).collect(Collectors.groupingBy(p -> DateUtil.Date2String(p.getCreateTime()), Collectors.toList()));
        if(classIdMap != null && classIdMap.size() > 0){
            for(Map.Entry<String, List<EnclosureDto>> entry:classIdMap.entrySet()){
                Map<String,Object> map =  new HashMap<>();
                String key = entry.getKey();
                map.put("date",key);
                List<EnclosureDto>  value = entry.getValue();
                value.sort(Comparator.comparing(EnclosureDto::getId));
                map.put("list",value);
                list.add(map);
            }
        }
        sortList(list);
        return  list;
    }

    /**
     * Sorts the grouped maps by date, newest first. Each date string is parsed with
     * DateUtil.string2Date and compared by epoch milliseconds, o2 against o1, which makes the
     * order descending.
     */
    private void sortList(List<Map<String,Object>> list){
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                Long name1 = DateUtil.string2Date(o1.get("date").toString()).getTime();
                Long name2 = DateUtil.string2Date(o2.get("date").toString()).getTime();
                return name2.compareTo(name1);

            }
        });
    }

    /**
     * Saves a batch of attachments after the path check. If every form has a positive id, the
     * whole batch is updated. Otherwise forms with positive ids are updated and the rest inserted.
     * An empty list does nothing beyond the check. Example: ids [5,0,7] update 5 and 7 and insert
     * the one with id 0.
     */
    @Override
    public void addUpdateEnclosure(List<EnclosureForm> form){
        checkEnclosurePathForForm(form);
        if(form.size()>0){
            boolean flag= true;
            for(EnclosureForm enclosureForm:form){
                if(enclosureForm.getId()<=0){
                    flag = false;
                }
            }
            if(flag){
                //修改
                enclosureBaseService.batchUpdate(BeanTransferUtil.toList(form,EnclosureEntity.class));
            }else{
                //新增
                List<EnclosureForm> updates = form.stream().filter(p -> p.getId() > 0).collect(Collectors.toList());
                if(!updates.isEmpty()){
                    enclosureBaseService.batchUpdate(BeanTransferUtil.toList(updates,EnclosureEntity.class));
                }
                // Inserts run even when every form is new; batchUpdate is skipped only when there
                // is nothing to update.
                enclosureBaseService.batchAdd(BeanTransferUtil.toList(form.stream().filter(p -> p.getId() <= 0).collect(Collectors.toList()),EnclosureEntity.class));
            }
        }

    }

    /**
     * Hands the attachment forms to the base service for its path check; a null or empty list
     * returns at once.
     */
    @Override
    public void checkEnclosurePathForForm(List<EnclosureForm> form){
        if(Util.isEmpty(form)){
            return;
        }
        enclosureBaseService.checkEnclosurePathForForm(BeanTransferUtil.toList(form,EnclosureDto.class));
    }

    /**
     * Only a positive id is deleted; 0 and negative ids are ignored.
     */
    @Override
    public void deleteEnclosure(EnclosureForm form){
        if(form.getId() >0){
            enclosureBaseService.delete(form.getId());
        }
    }
    /**
     * Each id is unboxed and deleted by its own call; a null or empty array does nothing.
     */
    @Override
    public void deleteEnclosure(Long[] form){
        if(!Util.isEmpty(form)){
            for(long l:form){
                enclosureBaseService.delete(l);
            }
        }
    }
    /**
     * Builds per-student wrong counts for a class. DayWeekAllCount runs its today, this-week and
     * all-time queries with the student parameter map and exposes three maps keyed by user id.
     * getWrongStatisticsBizDtos then merges these maps with the class roster.
     */
    @Override
    public List<WrongStatisticsBizDto> listStudent(WrongBizListForm form){
        Map<String, Object> paramMap = getStudentStringObjectMap(form);
        DayWeekAllCount dayWeekAllCount = new DayWeekAllCount(form, paramMap, wrongBookBaseService).invoke();
        Map<Long, Map<String, Object>> todayNumListMap = dayWeekAllCount.getTodayNumListMap();
        Map<Long, Map<String, Object>> weekNumListMap = dayWeekAllCount.getWeekNumListMap();
        Map<Long, Map<String, Object>> allNumListMap = dayWeekAllCount.getAllNumListMap();
        List<WrongStatisticsBizDto> wrongStatisticsBizDtoList = getWrongStatisticsBizDtos(form, todayNumListMap, weekNumListMap, allNumListMap);
        return wrongStatisticsBizDtoList;
    }

    /**
     * Builds one row per student of the class roster, skipping empty roster entries. Each row gets
     * today, week and all-time counts from the maps keyed by user id; a student missing from a map
     * keeps the DTO's default count. Sort 1, 2 or 3 orders rows by today, week or all-time count,
     * highest first. Any other value keeps roster order.
     */
    private List<WrongStatisticsBizDto> getWrongStatisticsBizDtos(WrongBizListForm form, Map<Long, Map<String, Object>> todayNumListMap, Map<Long, Map<String, Object>> weekNumListMap, Map<Long, Map<String, Object>> allNumListMap){
        List<WrongStatisticsBizDto> wrongStatisticsBizDtoList = CollectionUtil.list();
        List<UserDetailDto> userDtos = userCacheService.list4ClassStudentDtos(form.getClassId());
        for(UserDetailDto userDto:userDtos){
            if(Util.isEmpty(userDto)){
                continue;
            }
            WrongStatisticsBizDto wrongStatisticsBizDto = new  WrongStatisticsBizDto();
            wrongStatisticsBizDto.setUserId(userDto.getUserId());
            wrongStatisticsBizDto.setStudentName(userDto.getFullName());
            wrongStatisticsBizDto.setStudentAvatar(userDto.getAvatar());

            //统计今日错题数量
            Map<String, Object> todayNumMap = todayNumListMap.get(userDto.getUserId());
            if(!Util.isEmpty(todayNumMap)){
                // The count is parsed from its text form, so it must print as a plain integer such
                // as "7".
                wrongStatisticsBizDto.setTodayNum(Integer.parseInt(todayNumMap.get("count").toString()));
            }
            // 统计本周错题数量
            Map<String, Object> weekNumMap = weekNumListMap.get(userDto.getUserId());
            if(!Util.isEmpty(weekNumMap)){
                wrongStatisticsBizDto.setWeekNum(Integer.parseInt(weekNumMap.get("count").toString()));
            }
            //查询总错题数量
            Map<String, Object> allNumMap =allNumListMap.get(userDto.getUserId());
            if(!Util.isEmpty(allNumMap)){
                wrongStatisticsBizDto.setAllNum(Integer.parseInt(allNumMap.get("count").toString()));
            }

            wrongStatisticsBizDtoList.add(wrongStatisticsBizDto);
        }
        if(form.getSort()==1){
            wrongStatisticsBizDtoList.sort(Comparator.comparingInt(WrongStatisticsBizDto::getTodayNum).reversed());
        }else if(form.getSort()==2){
            wrongStatisticsBizDtoList.sort(Comparator.comparingInt(WrongStatisticsBizDto::getWeekNum).reversed());
        }else if(form.getSort()==3){
            wrongStatisticsBizDtoList.sort(Comparator.comparingInt(WrongStatisticsBizDto::getAllNum).reversed());
        }
        return wrongStatisticsBizDtoList;
    }

    /**
     * Builds the narrower map used for class statistics. Object type, term and subject enter only
     * when positive, and navigation code only when it is not "0". Begin and end times go in raw,
     * without the time-of-day suffixes that getStringObjectMap adds. The class id enters when
     * present. Unlike getStringObjectMap, it never falls back to the user's first class.
     */
    private Map<String, Object> getStudentStringObjectMap(WrongBizListForm form) {
        Map<String,Object> paramMap = new HashMap<>();
        //错题设备
        if(form.getObjectType()>0){
            paramMap.put("object_type",form.getObjectType());
        }
        if(form.getTermId()>0){
            paramMap.put("term_id",form.getTermId());
        }
        if(form.getSubjectId()>0){
            paramMap.put("subject_id",form.getSubjectId());
        }
        if(!Util.isEmpty(form.getNavigationCode()) && !"0".equals(form.getNavigationCode())){
            paramMap.put("navigation_code",form.getNavigationCode());
        }
        //开始结束时间
        if(!Util.isEmpty(form.getBeginTime())){
            paramMap.put("beginTime",form.getBeginTime());
        }
        if(!Util.isEmpty(form.getEndTime())){
            paramMap.put("endTime",form.getEndTime());
        }
        if(!Util.isEmpty(form.getClassId())){
            paramMap.put("class_id",form.getClassId());
        }
        return paramMap;
    }

    /**
     * Produces a wrong-count series for a class or student. Sort 1 gives one point per week
     * between begin and end, and sort 2 one point per month. Any other sort returns an empty list.
     * Missing or non-positive class, term and user ids become 0, which wrongQuestionNum treats as
     * no filter. Any failure inside is rethrown as a business exception carrying the cause.
     */
    @Override
    public List<Map<String, Object>> listStudentWrongLine(WrongBizListForm form){
        List<Map<String, Object>> list = new ArrayList<>();
        // Today's date from DateHelper, used to stop both series at the current day.
        String time = DateHelper.GetDate();
        String beginTime = form.getBeginTime();
        String endTime = form.getEndTime();
        long classId = 0;
        if (!Util.isEmpty(form.getClassId()) && form.getClassId() > 0) {
            classId = form.getClassId();
        }
        long termId = 0;
        if (!Util.isEmpty(form.getTermId()) && form.getTermId() > 0) {
            termId = form.getTermId();
        }
        long userId = 0;
        if (!Util.isEmpty(form.getUserId()) && form.getUserId() > 0) {
            userId = form.getUserId();
        }
        long subjectId = form.getSubjectId();
        int fromType = form.getObjectType();
        try {
            if (form.getSort() == 1) {
                //按周显示学生错题量
                yearList(list, time, beginTime, endTime, classId, subjectId, fromType, userId, termId);
            } else if (form.getSort() == 2) {
                //按月显示学生错题量
                if(DateHelper.compare_date(time,endTime)) {
                    endTime =time;
                }
                monthList(list, beginTime, endTime, classId, subjectId, fromType, userId, termId);
            }
        } catch (Exception e) {
            throw ExceptionUtil.bEx(
                    "获取学生错题统计接口(错题量)失败", e, "");
        }
        return list;
    }

    /**
     * Adds one point per month span from DateHelper.nianqiMonth. Each span's countDate holds its
     * start and end dates joined by "==". The point's name is the month field of the start date
     * followed by the month suffix, its content is the count between the two dates, and mapMonth
     * holds the raw countDate string.
     */
    private void monthList(List<Map<String, Object>> list, String beginTime, String endTime, long classId, long subjectId, int fromType, long userId, long termId) {
        List<Map<String, Object>> monthList = DateHelper.nianqiMonth(beginTime, endTime);
        if (monthList != null && monthList.size() > 0) {
            for (int j = 0; j < monthList.size(); j++) {
                Map<String, Object> mapMonth = monthList.get(j);
                String[] monthStr = mapMonth.get("countDate").toString().split("==");
                Map<String, Object> map = new HashMap<>();
                // The month field is the second dash-separated part of the start date, so the date
                // must contain at least two dashes.
                map.put("name", monthStr[0].split("-")[1] + "月");
                map.put("content", wrongQuestionNum(classId, subjectId, monthStr[0], monthStr[1], fromType, userId, termId));
                map.put("mapMonth", mapMonth.get("countDate"));
                list.add(map);
            }
        }
    }

    /**
     * Adds one point per week span from DateHelper.nianqiWeek, named by its one-based week number.
     * The first span starts at beginTime and the last ends at endTime instead of at the span's own
     * bounds. mapWeek shows each span as month.day~month.day.
     */
    private void yearList(List<Map<String, Object>> list, String time, String beginTime, String endTime, long classId, long subjectId, int fromType, long userId, long termId) throws ParseException {
        List<Map<String, Object>> yearList = DateHelper.nianqiWeek(beginTime, endTime);
        if (yearList != null && yearList.size() > 0) {
            for (int i = 0; i < yearList.size(); i++) {
                Map<String, Object> mapNq = yearList.get(i);
                String[] timeStr = mapNq.get("countDate").toString().split("==");
                Map<String, Object> map = new HashMap<>();
                String timeZ= timeStr[0];
                String timeO= timeStr[1];
                if(i==0) {
                    timeZ = beginTime;
                }
                if(i==yearList.size()-1){
                    timeO = endTime;
                }
                // When compare_date reports true for today against the span's end, the end is cut
                // to today. The check after adding the point then stops the loop, so no later
                // weeks appear.
                if(DateHelper.compare_date(time,timeO)) {
                    timeO =time;
                }
                map.put("name", "第" + (i + 1) + "周");
                map.put("content", wrongQuestionNum(classId, subjectId, timeZ, timeO, fromType, userId, termId));
                Date dateB = DateHelper.parseDate(timeZ);
                Date dateE = DateHelper.parseDate(timeO);
                map.put("mapWeek", DateHelper.formatDate(dateB, "M.d") + "~" + DateHelper.formatDate(dateE, "M.d"));
                list.add(map);
                if(DateHelper.compare_date(time,timeO)) {
                    break;
                }
            }
        }
    }

    /**
     * Counts the wrong records in one span. Creator, class and term enter the map only when
     * non-zero, object type only when positive, and subject always, 0 included. The dates are
     * widened to whole days, from 00:00:00 at the start to 23:59:59 at the end, on a list form
     * ordered by allNum.
     */
    private int wrongQuestionNum(long classId, long subjectId, String btime, String etime,int objectType, long userId, long termId) {
        Map<String, Object> paramMap = new HashMap<>();
        WrongBookListForm form = new WrongBookListForm();
        if(!Util.isEmpty(userId) && userId !=0){
            paramMap.put("creater_id",userId);
        }
        if (!Util.isEmpty(classId) && classId !=0) {
            paramMap.put("class_id",classId);
        }
        paramMap.put("subject_id",subjectId);
        if (objectType>0) {
            paramMap.put("object_type", objectType);
        }
        if(!Util.isEmpty(termId) && termId !=0){
            paramMap.put("term_id",termId);
        }
        form.setOrderBy("allNum");
        form.setBeginTime(btime + " 00:00:00");
        form.setEndTime(etime+" 23:59:59");
        int i = wrongBookBaseService.countSingleByKeys(paramMap,form);
        return i;

    }
    /**
     * Shorthand for the two-argument builder with false.
     */
    protected Map<String, Object> getStringObjectMap(WrongBizListForm form) {
        return getStringObjectMap(form, false);
    }
    /**
     * Translates a WrongBizListForm into the column-keyed map that the base-service queries read.
     * Numeric ids enter only when present and positive, and lists only when present. Begin and end
     * times gain 00:00:00 and 23:59:59 so that the range covers whole days. When neither a class
     * id nor class ids are given, the first class of the user is added as class_id; createrId
     * stands in when userId is 0.
     */
    private Map<String, Object> getStringObjectMap(WrongBizListForm form,boolean codeListMark){
        Map<String,Object> paramMap = new HashMap<>();
        if(!Util.isEmpty(form.getUserId()) && form.getUserId()>0){
            // userId goes in as creater_id, while createrId below goes in as createrId, so the two
            // form fields feed different query keys.
            paramMap.put("creater_id",form.getUserId());
        }
        if(!Util.isEmpty(form.getIncludingSelfBuilt()) && form.getIncludingSelfBuilt()>0){
            paramMap.put("includingSelfBuilt",form.getIncludingSelfBuilt());
        }

        if(!Util.isEmpty(form.getErrorTypes()) && form.getErrorTypes()>0){
            paramMap.put("error_types",form.getErrorTypes());
        }
        if(!Util.isEmpty(form.getCreaterId()) && form.getCreaterId()>0){
            paramMap.put("createrId",form.getCreaterId());
        }
        if(!Util.isEmpty(form.getRoleType())){
            paramMap.put("role_type",form.getRoleType());
        }
        if(!Util.isEmpty(form.getObjectType()) && form.getObjectType()>0){
            paramMap.put("object_type",form.getObjectType());
        }
        if(form.getBeginSection()!=null){
            paramMap.put("beginSection",form.getBeginSection());
        }
        if(!Util.isEmpty(form.getEndSection())){
            paramMap.put("endSection",form.getEndSection());
        }
        if(!Util.isEmpty(form.getClassId()) && form.getClassId()>0){
            paramMap.put("class_id",form.getClassId());
        }
        if(!Util.isEmpty(form.getClassIds()) && form.getClassIds().size()>0){
            paramMap.put("class_ids",form.getClassIds());
        }
        // This later check writes object_type for any non-empty value, including 0 and negatives,
        // so it decides the final entry over the positive-only check above.
        if(!Util.isEmpty(form.getObjectType())){
            paramMap.put("object_type",form.getObjectType());
        }
        if(!Util.isEmpty(form.getQuestionId()) && form.getQuestionId()>0){
            paramMap.put("question_id",form.getQuestionId());
        }
        if(!Util.isEmpty(form.getQuestionType()) && form.getQuestionType() > 0){
            paramMap.put("question_type",form.getQuestionType());
        }
        if(!Util.isEmpty(form.getQuestionIds())){
            paramMap.put("questionIds",form.getQuestionIds());
        }
        if(!Util.isEmpty(form.getQuestionIdsNot())){
            paramMap.put("questionIdsNot",form.getQuestionIdsNot());
        }
        if(!Util.isEmpty(form.getTermId()) && form.getTermId()>0){
            paramMap.put("term_id",form.getTermId());
        }
        if(!Util.isEmpty(form.getSubjectId()) && form.getSubjectId()>0){
            paramMap.put("subject_id",form.getSubjectId());
        }
        // A deleteTagType of -1 or below means no delete-tag filter; 0 and above pass through as
        // deleteTag.
        if(form.getDeleteTagType()!=null && form.getDeleteTagType() >-1){
            paramMap.put("deleteTag",form.getDeleteTagType());
        }

        if(!Util.isEmpty(form.getNavigationCode()) && !"0".equals(form.getNavigationCode())){
            paramMap.put("navigation_code",form.getNavigationCode());
        }
        // Example: "A1,B2" becomes code_list [A1, B2], while "A1" becomes navigation_code and
        // overrides any single navigationCode set just above. A value of "0" means no filter.
        if(!Util.isEmpty(form.getNavigationCodes()) && !"0".equals(form.getNavigationCodes())){
            String[] codeList = form.getNavigationCodes().split(",");
            if(codeList.length>1) {
                paramMap.put("code_list", Arrays.asList(codeList));
            }else{
                paramMap.put("navigation_code",codeList[0]);
            }
        }

        // An error type id of -1 or below adds no filter, while 0 is kept.
        if(!Util.isEmpty(form.getErrorTypeId()) && form.getErrorTypeId()>-1L){
            paramMap.put("error_type_id",form.getErrorTypeId());
        }
        if(!Util.isEmpty(form.getDifficulty())){
            paramMap.put("difficulty",form.getDifficulty());
        }
        if(!Util.isEmpty(form.getPattern())){
            paramMap.put("pattern",form.getPattern());
        }

        if(!Util.isEmpty(form.getBeginTime())){
            // Begin and end dates are expected without a time part, because the time of day is
            // appended here.
            paramMap.put("beginTime",form.getBeginTime()+" 00:00:00");
        }
        if(!Util.isEmpty(form.getEndTime())){
            paramMap.put("endTime",form.getEndTime()+" 23:59:59");
        }
        if(!Util.isEmpty(form.getExceptObjectType())){
            paramMap.put("exceptObjectType",form.getExceptObjectType());
        }
        if (!Util.isEmpty(form.getSchoolId()) && form.getSchoolId() > 0) {
            paramMap.put("schoolId", form.getSchoolId());
        }
        if (!Util.isEmpty(form.getModuleType()) && form.getModuleType() > 0) {
            paramMap.put("module_type", form.getModuleType());
        }
        if (!Util.isEmpty(form.getWrongIdList()) && form.getWrongIdList().size() > 0) {
            paramMap.put("wrongIdList", form.getWrongIdList());
        }
        // Example: a user in classes [12, 30] with no class given is filtered to class 12 only.
        // This lookup runs on every call that carries no class filter.
        if (form.getClassId() == 0 && Util.isEmpty(form.getClassIds())) {
            List<Long> classIds = userCacheService.list4Class(form.getUserId() == 0 ? form.getCreaterId() : form.getUserId()).stream().map(ClassDto::getId).collect(Collectors.toList());
            if(!Util.isEmpty(classIds)) {
                paramMap.put("class_id", classIds.get(0));
            }
        }
        return paramMap;
    }

    /**
     * Stores a focus mark through the base service unchanged.
     */
    @Override
    public void addWrongFocus(WrongFocusForm wrongFocusForm) {
        wrongBookBaseService.addWrongFocus(wrongFocusForm);
    }

    /**
     * Lists focus marks through the base service unchanged.
     */
    @Override
    public List<Map<String, Object>> listWrongFocus(WrongFocusForm wrongFocusForm) {
        return wrongBookBaseService.listWrongFocus(wrongFocusForm);
    }

    /**
     * Reads one wrong record by id through the base service.
     */
    @Override
    public WrongBookDto getWrongBook(Long id) {
        return wrongBookBaseService.getWrongBook(id);
    }

    /**
     * Pages the student's wrong records with optional micro-lecture filtering and extra per-row
     * data, and reports the total separately. For role type 2 with a filing value, the creator's
     * filed question ids are set on the form before the map is built. They become an exclusion
     * list when filing is 1 and an inclusion list otherwise. Each row gets an empty
     * wrong-knowledge list, its micro-lecture flag and, for positive question ids, the question's
     * knowledge codes with names.
     */
    @Override
    public WrongBookPageVo listStudentWrongs(WrongBizListForm form, Page page){

        if (!Util.isEmpty(form.getRoleType()) && form.getRoleType() == 2 && !Util.isEmpty(form.getFiling())) {
            //查询归档试题
            HashMap<String, Object> maps = new HashMap<>();
            maps.put("creater_id", form.getUserId());
            if (form.getFiling()==1) {
                List<FileDto> list = fileBaseService.listAndParam(maps);
                List<Long> collect = list.stream().map(e -> e.getQuestionId()).collect(Collectors.toList());
                // A lone 0 keeps the id list non-empty when nothing is filed, so the inclusion or
                // exclusion filter still reaches the parameter map.
                if (collect.size() == 0) {
                    collect.add(0L);
                    form.setQuestionIdsNot(collect);
                } else {
                    form.setQuestionIdsNot(collect);
                }
            }
            else {
                //查询未归档试题
                List<FileDto> list = fileBaseService.listAndParam(maps);
                List<Long> collect = list.stream().map(e -> e.getQuestionId()).collect(Collectors.toList());
                if (collect.size() == 0) {
                    collect.add(0L);
                    form.setQuestionIds(collect);
                } else {
                    form.setQuestionIds(collect);
                }
            }
        }
        Map<String, Object> stringObjectMap1 = getStringObjectMap(form, true);

        // The filter is always created but only filled when microLecture is true; an unfilled
        // filter is still passed to both queries below.
        StudentWrongMicroFilter filter = new StudentWrongMicroFilter();
        if (form.getMicroLecture()) {
            prepareUserFilter(form, filter);
        }
        List<WrongBookDto> list = wrongBookBaseService.listStudentWrongsFilterMicro(stringObjectMap1,filter,page);
        list.stream().forEach(e->{
            List<Map<String,Object>> lists = new ArrayList<>();
            e.setWrongKnowledge(lists);

            // With microLecture on, every returned row is marked true without a lookup; otherwise
            // getWrongMicroLecture queries each row.
            if (form.getMicroLecture()) {
                e.setMicroLecture(true);
            } else {
                e.setMicroLecture(getWrongMicroLecture(e));
            }

            if(e.getQuestionId() > 0) {
                //查询试题归属的知识点
                List<Map<String,Object>>  lists1 = new ArrayList<>();
                List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(e.getQuestionId());
                if(!Util.isEmpty(knowledgeCodes)){
                    knowledgeCodes.stream().forEach(ea->{
                        Map<String,Object> maps = new HashMap<>();
                        maps.put("knowledgeCode",ea);
                        maps.put("knowledgeCodeName",getNavigationName(ea));
                        lists1.add(maps);
                    });
                }
                e.setKnowledgeCodeList(lists1);
            }
        });

        // The count is the number of wrong ids matched by the same map and filter, not the size of
        // the current page.
        List<Long> wrongIds = wrongBookBaseService.getOccurrencNumberAndParam(stringObjectMap1, filter);
        page.setList(list);
        WrongBookPageVo wrongBookPageVo = BeanTransferUtil.toObject(page,WrongBookPageVo.class);
        wrongBookPageVo.setCount(wrongIds.size());
        return wrongBookPageVo;

    }

    /**
     * Returns true when the micro-lecture service finds at least one lecture for the record's
     * wrong id, question id, question type and creator.
     */
    private boolean getWrongMicroLecture(WrongBookDto dto) {
        WrongMicroLectureSelectParam param = new WrongMicroLectureSelectParam();
        param.setWrongId(dto.getId());
        param.setQuestionId(dto.getQuestionId());
        param.setQuestionType(dto.getQuestionType());
        param.setCreaterId(dto.getCreaterId());
        List<MicroLectureDto> microLectureDtos = wrongMicrolectureBaseService.queryWrongMicroLecture(param);
        if(Util.isEmpty(microLectureDtos)) {
            return false;
        }
        return true;
    }

    /**
     * Returns all matching wrong records, unpaged, without the per-row enrichment of the paged
     * variant.
     */
    @Override
    public List<WrongBookDto> listStudentWrongs(WrongBizListForm form){
        Map<String, Object> stringObjectMap1 = getStringObjectMap(form, true);
        return wrongBookBaseService.listStudentAllWrongs(stringObjectMap1);
    }
    /**
     * For object types other than SELFWRONG, stores the wrong ids matched by the form together
     * with their count. For SELFWRONG the returned DTO is empty.
     */
    @Override
     public WrongBookDto getOccurrencNumber(WrongBizListForm e){
        WrongBookDto wrongBookDto = new WrongBookDto();
        Map<String, Object> stringObjectMap1 = getStringObjectMap(e, true);
        if(e.getObjectType() != ObjectTypeEnum.SELFWRONG.intKey()){
            List<Long> wrongIds = wrongBookBaseService.getOccurrencNumber(stringObjectMap1);
            wrongBookDto.setOccurrencNumber(wrongIds.size());
            wrongBookDto.setWrongIds(wrongIds);
        }
        return wrongBookDto;
    }

    //查询学生自定义错题列表
    @Override
    public Page<WrongBookDto> listStudentSelfWrongs(WrongBizListForm form, Page page) {
        // Pages matching wrong records through findlistStudentSelfWrongs. When errorTypes is 2,
        // the ids of all error types with from type 1, the ones addUpdateErrorType creates, are
        // passed under collect; when there are none the key stays absent.
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        if(!Util.isEmpty(form.getErrorTypes()) && form.getErrorTypes() == 2){
            //查询自定义错题
            Map<String,Object> map = new HashMap<>();
            map.put("from_type",1);
            List<ErrorTypeDto> list = errorTypeBaseService.list(map);
            if(!Util.isEmpty(list)){
                List<Long> collect = list.stream().map(e -> e.getId()).collect(Collectors.toList());
                stringObjectMap.put("collect",collect);
            }

        }
        // As in listStudentWrongs, the filter is always passed and is filled only for
        // micro-lecture requests.
        StudentWrongMicroFilter filter = new StudentWrongMicroFilter();
        if (form.getMicroLecture()) {
            prepareUserFilter(form, filter);
        }

        List<WrongBookDto> list = wrongBookBaseService.findlistStudentSelfWrongs(stringObjectMap,filter,page);
        return page.setList(list);
    }

    /**
     * Loads the correction attachments of the student's wrong records. userId is kept when
     * present; otherwise createrId takes its place on the form, which is then passed straight to
     * listWrong. Returns null, not an empty list, when no wrong record matches. Otherwise it
     * returns the attachments of all matching records with displayable relative paths.
     */
    @Override
    public List<EnclosureDto> findErrorCorrection(WrongBizListForm form){
        if(!Util.isEmpty(form.getUserId())) {
            form.setUserId(form.getUserId());
        } else {
            form.setUserId(form.getCreaterId());
        }
        form.setQuestionId(form.getQuestionId());
        List<WrongBookDto> wrongBookAndQuestionId = wrongBookBaseService.listWrong(form,new Page());
        List<Long> collect = wrongBookAndQuestionId.stream().map(e -> e.getId()).collect(Collectors.toList());
        Map<String,Object> maps = new HashMap<>();
        maps.put("from_id",collect);
        if(collect.size()>0){
            List<EnclosureDto> errorCorrection = enclosureBaseService.findErrorCorrection(maps);
            //处理文件地址
            errorCorrection.stream().forEach(e->{
                e.setRelativePath(e.getPath().startsWith("http")?e.getPath():filePathService.GetFriendlyURLString(e.getPath()));
            });
            return errorCorrection;
        }
            return null;


    }

    /**
     * Returns the attachment lists of a student's answers for one question, work and release. The
     * creator is userId when positive and otherwise createrId. There is one map per answer, under
     * enclosureDtos. Answers without attachments are left out, so the result can be shorter than
     * the answer list.
     */
    @Override
    public List<Map<String, Object>> findAnswer(WrongBizListForm form){
        AnswerParam param = new AnswerParam();
        if(!Util.isEmpty(form.getUserId()) && form.getUserId()>0){
            param.setCreaterId(form.getUserId());
        }else{
            param.setCreaterId(form.getCreaterId());
        }
        param.setWorkId(form.getWorkId());
        param.setReleaseId(form.getReleaseId());
        param.setQuestionId(form.getQuestionId());
        List<Map<String, Object>> map = new ArrayList<>();
        List<AnswerDto> list = answerBaseService.getAnswerByParam(param);
        if(!Util.isEmpty(list)){
            list.stream().forEach(e->{
                Map<String, Object> map1 = new HashMap<>();
                List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosureList(new EnclosureParam(e.getId()));
                if(!Util.isEmpty(enclosureDtos)){
                    map1.put("enclosureDtos", enclosureDtos);
                    map.add(map1);
                }
            });
        }
        return map;
    }

    /**
     * Files questions for a user. Each comma-separated id is checked against existing filing rows
     * by question and creator, and only ids not yet filed are added, in one batch. If every id was
     * already filed, a parameter exception is raised instead. Example: "4,9" with 4 filed adds
     * only 9.
     */
    @Override
    public List<FileDto> addFiling(String questionIds, Long userId){
        List<FileAddForm> list = new ArrayList<>();
        String[] split = questionIds.split(",");
        HashMap<String, Object> map = new HashMap<>();
        for (String ids: split) {
            // The query map is reused, its two keys overwritten for each id.
            map.put("question_id",ids);
            map.put("creater_id",userId);
            List<FileDto> list1 = fileBaseService.listAndParam(map);
            if(Util.isEmpty(list1)){
                FileAddForm fileAddForm = new FileAddForm();
                // Long.valueOf throws NumberFormatException for a non-numeric id that is not yet
                // filed.
                fileAddForm.setQuestionId(Long.valueOf(ids));
                fileAddForm.setCreaterId(userId);
                list.add(fileAddForm);
            }
        }
        if(!Util.isEmpty(list)) {
            return fileBaseService.addBatch(list);
        } else{
            throw ExceptionUtil.pEx("该题已经归档，请勿重复提交");
        }

    }

    /**
     * Queries filing rows with a copy of the full parameter map and sets their question ids as an
     * exclusion list, then pages through listStudentWrongs. That method replaces the list again
     * when role type is 2 and a filing value is set.
     */
    @Override
    public Page<WrongBookDto> findGetFiling(WrongBizListForm form, Page page){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<FileDto> list = fileBaseService.listAndParam(new HashMap<>(stringObjectMap));
        List<Long> collect = list.stream().map(e->e.getQuestionId()).collect(Collectors.toList());
        form.setQuestionIdsNot(collect);
        WrongBookPageVo wrongBookPageVo = listStudentWrongs(form, page);
        return wrongBookPageVo;
    }

    /**
     * Mirror of findGetFiling that sets the filed question ids as an inclusion list before paging
     * through listStudentWrongs.
     */
    @Override
    public Page<WrongBookDto> findGetNotFiling(WrongBizListForm form, Page page){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<FileDto> list = fileBaseService.listAndParam(new HashMap<>(stringObjectMap));
        List<Long> collect = list.stream().map(e -> e.getQuestionId()).collect(Collectors.toList());
        form.setQuestionIds(collect);
        WrongBookPageVo wrongBookPageVo = listStudentWrongs(form, page);
        return wrongBookPageVo;
    }

    /**
     * Returns the base service's count DTO for the matching records.
     */
    @Override
    public CountNumberDto spreadOver(WrongBizListForm form){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        CountNumberDto countNumberDto = wrongBookBaseService.spreadOver(stringObjectMap);
        return countNumberDto;
    }

    /**
     * Counts corrected wrong records. It finds all matching records, unpaged and with an empty
     * filter, and loads attachments whose from id is one of them. The student count comes from
     * findByStudentGroup over the attachments' owner ids, and errorsNumber is the number of
     * attachments. A record with three attachments therefore adds 3 to errorsNumber. When records
     * or attachments are missing, both counts are 0.
     */
    @Override
    public CountNumberDto corrected(WrongBizListForm form){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listStudentWrongs(stringObjectMap, new StudentWrongMicroFilter(), new Page());
        List<Long> collect = wrongBookDtos.stream().map(e -> e.getId()).collect(Collectors.toList());
        if(!Util.isEmpty(collect)){
            List<EnclosureDto> enclosureDtos = enclosureBaseService.queryByFromId(collect);
            if(!Util.isEmpty(enclosureDtos) && enclosureDtos.size()>0){
                List<Long> wrongIds = enclosureDtos.stream().map(ea->ea.getFromId()).collect(Collectors.toList());
                Integer number = wrongBookBaseService.findByStudentGroup(wrongIds);
                CountNumberDto countNumberDto = new CountNumberDto();
                countNumberDto.setStudentNumber(number);
                countNumberDto.setErrorsNumber(wrongIds.size());
                return countNumberDto;
            }
            CountNumberDto countNumberDto = new CountNumberDto();
            countNumberDto.setStudentNumber(0);
            countNumberDto.setErrorsNumber(0);
            return countNumberDto;
        }
        CountNumberDto countNumberDto = new CountNumberDto();
        countNumberDto.setStudentNumber(0);
        countNumberDto.setErrorsNumber(0);
        return countNumberDto;
    }

    /**
     * Returns the base service's finishing-up count DTO for the matching records.
     */
    @Override
    public CountNumberDto finishingUp(WrongBizListForm form){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        CountNumberDto finishingup = wrongBookBaseService.finishingUp(stringObjectMap);
        return finishingup;
    }

    /**
     * Recomputes scope rates for the records returned by findAll(forceUpdateMark). Each positive
     * rate is saved as text through updateOne; a rate of 50.0, for example, is stored as "50.0".
     * The return value is the number of records examined, not the number updated.
     */
    @Override
    public int updateScopeRate(Boolean forceUpdateMark) {
        List<WrongBookDto> wrongBookDto = wrongBookBaseService.findAll(forceUpdateMark);
        wrongBookDto.stream().forEach(e->{
            double scoperate = scoperate(e);
            if(scoperate>0){
                e.setScopeRate(String.valueOf(scoperate));
                wrongBookBaseService.updateOne(BeanTransferUtil.toObject(e,WrongBookUpdateForm.class));
            }
        });
        return Util.isEmpty(wrongBookDto)?0:wrongBookDto.size();
    }

    /**
     * Percentage of points lost on a wrong record's question. It compares the sum of gained scores
     * across the creator's answers for that work, release and question with the sum of scores in
     * the question's answer form. Example: 5 gained out of 10 gives (1 - 5/10)*100 = 50.0. No
     * answers, no answer form, a total score of zero or a gained score of zero all give 100.
     */
    @Override
    public double scoperate(WrongBookDto e){
        AnswerParam answerParam = new AnswerParam();
        answerParam.setWorkId(e.getWorkId());
        answerParam.setReleaseId(e.getReleaseId());
        answerParam.setQuestionId(e.getQuestionId());
        answerParam.setCreaterId(e.getCreaterId());
        List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(answerParam);
        List<QuestionRelateDto> answerForm = questionRelateBizService.getAnswerForm(e.getQuestionId(), e.getWorkId());
        if(!Util.isEmpty(answerByParam) && !Util.isEmpty(answerForm)){
            DoubleSummaryStatistics intSummaryStatistics = answerByParam.stream().mapToDouble(s -> s.getGainScore()).summaryStatistics();
            double gainScore = intSummaryStatistics.getSum();
            DoubleSummaryStatistics intSummaryStatistics1 = answerForm.stream().mapToDouble(s -> s.getScore()).summaryStatistics();
            double score = intSummaryStatistics1.getSum();
            if(score>0 && gainScore > 0){
                double scoperate = (1-gainScore/score)*100;
                return scoperate;
            }
        }
     return 100;
    }

    /**
     * Class statistics for one question. occurrencNumber is the number of ids returned by
     * getOccurrencNumber, and occurrencNumber1 is getErrorNumber. When wrong records exist, the
     * result adds the record names and a scopeRate for the class. errorPersonNumber reads the
     * count of the first row of findErrorPersonTime, which needs at least one row.
     */
    @Override
    public Map<String, Object> findStatistics(WrongBizListForm form){
        Map<String, Object> paramMap = new HashMap<>();
        if(form.getClassId() > 0){
            paramMap.put("class_id",form.getClassId());
        }
        if(!Util.isEmpty(form.getQuestionId())){
            paramMap.put("question_id",form.getQuestionId());
        }
        //查询错题用户总数
        List<Long> occurrencNumber = wrongBookBaseService.getOccurrencNumber(paramMap);
        Integer occurrencNumber1 = wrongBookBaseService.getErrorNumber(paramMap);
        Map<String,Object> map = new HashMap<>();
        List<WrongBookDto> list = wrongBookBaseService.getWrongBookAndQuestionId(paramMap);
        if(!Util.isEmpty(list)){
            List<WrongBookDto> lists = wrongBookBaseService.getWrongBookAndQuestionIdByName(paramMap);
            List<String> collect1 = lists.stream().map(e -> e.getName()).collect(Collectors.toList());
            map.put("name",collect1);
            List<Long> collect = list.stream().map(e->e.getCreaterId()).collect(Collectors.toList());
            AtomicDouble stuDentSum = new AtomicDouble(0);
            // Each record's creator answers for the first record's work, release and question are
            // summed on parallel threads. This is why the total is an AtomicDouble, which also
            // lets the lambda update it.
            collect.parallelStream().forEach(e->{
                AnswerParam answerParam = new AnswerParam();
                answerParam.setWorkId(list.get(0).getWorkId());
                answerParam.setReleaseId(list.get(0).getReleaseId());
                answerParam.setQuestionId(list.get(0).getQuestionId());
                answerParam.setCreaterId(e);
                List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(answerParam);
                double sum = answerByParam.stream().mapToDouble(AnswerDto::getGainScore).sum();
                stuDentSum.addAndGet(sum);
            });
            List<QuestionRelateDto> answerForm = questionRelateBizService.getAnswerForm(list.get(0).getQuestionId(), list.get(0).getWorkId());
            if(stuDentSum.get()>0 && !Util.isEmpty(answerForm)){
                // Loss share against the first answer-form score times the number of records.
                // Example: 10 gained, full score 5, 4 records gives (1 - 10/20)*100 = 50.0.
                float scopeRate = (1-(float)stuDentSum.get()/(float)(answerForm.get(0).getScore()*collect.size()))*100;
                map.put("scopeRate",scopeRate);
            }else {
                map.put("scopeRate",100);
            }

            if(!Util.isEmpty(collect)){
                // Once records exist, the attendance count below is narrowed to their creators.
                paramMap.put("userIds",collect);
            }
        }
        List<EnclosureDto> errorPersonNumber = enclosureBaseService.findErrorPersonTime(paramMap);
        map.put("occurrencNumber",occurrencNumber.size());
        map.put("occurrencNumber1",occurrencNumber1);
        map.put("errorPersonNumber",errorPersonNumber.get(0).getCount());
        return map;
    }

    /**
     * Gives a student's and the class's view of one question. paramMap filters by class and
     * question, and paramMap1 by creator and question. misdoNumber is the error count for
     * paramMap, or 0 when empty. scopeRate is scoperate of the student's first record, or 100
     * without one. Over the class records, scopeRateClass uses each record's first answer and
     * classAverageScope all of its answers. scopeRateMy uses only records created by createrId.
     */
    @Override
    public Map<String, Object> findStatisticsAll(WrongBizListForm form){
        Map<String, Object> paramMap = new HashMap<>();
        if(form.getClassId() > 0){
            paramMap.put("class_id",form.getClassId());
        }
        if(!Util.isEmpty(form.getQuestionId()) ){
            paramMap.put("question_id",form.getQuestionId());
        }

        Map<String, Object> paramMap1 = new HashMap<>();
        if(form.getCreaterId() > 0){
            paramMap1.put("creater_id",form.getCreaterId());
        }
        if(!Util.isEmpty(form.getQuestionId()) ){
            paramMap1.put("question_id",form.getQuestionId());
        }

        Map<String, Object> paramMap2 = new HashMap<>();
        if(form.getClassId() > 0){
            paramMap2.put("class_id",form.getClassId());
        }
        if(!Util.isEmpty(form.getQuestionId()) ){
            paramMap2.put("question_id",form.getQuestionId());
        }
        if(form.getCreaterId() > 0){
            paramMap2.put("creater_id",form.getCreaterId());
        }
        Map<String,Object> map = new HashMap<>();
        //查询错题学生总数
        long roleId = userCacheService.getUserRoleId(form.getCurrentUserId());
        // The current user's role decides the scope: a student counts only their own records, and
        // any other role counts the class.
        List<Long> occurrencNumber = RoleTypeEnum.STUDENT.intKey() == roleId ? wrongBookBaseService.getOccurrencNumber(paramMap1) :
                wrongBookBaseService.getOccurrencNumber(paramMap);
        map.put("userTestNumber",occurrencNumber.size());

        //查询明细次数
        Integer misdoNumber = wrongBookBaseService.getErrorNumber(paramMap);
        if(Util.isEmpty(misdoNumber)){
            misdoNumber = 0;
        }
        //自己正确率
        List<WrongBookDto> wrongBookAndQuestionId = wrongBookBaseService.getWrongBookAndQuestionId(paramMap1);
        if(!Util.isEmpty(wrongBookAndQuestionId)){
            double scopeRate = scoperate(wrongBookAndQuestionId.get(0));
            map.put("scopeRate", scopeRate);
        } else{
            int scopeRate=100;
            map.put("scopeRate",scopeRate);
        }
        List<WrongBookDto> list = wrongBookBaseService.getWrongBookAndQuestionId(paramMap);
        //班级平均
        AtomicDouble stuDentSum = new AtomicDouble(0);
        if(!Util.isEmpty(list)){
            // Adds only the first answer of each record, on parallel threads, into the shared
            // AtomicDouble.
            list.parallelStream().forEach(e->{
                AnswerParam answerParam = new AnswerParam();
                answerParam.setWorkId(e.getWorkId());
                answerParam.setReleaseId(e.getReleaseId());
                answerParam.setQuestionId(e.getQuestionId());
                answerParam.setCreaterId(e.getCreaterId());
                List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(answerParam);
                if(!Util.isEmpty(answerByParam) && answerByParam.size()>0){
                    stuDentSum.addAndGet(answerByParam.get(0).getGainScore());
                }

            });
            List<QuestionRelateDto> answerForm = questionRelateBizService.getAnswerForm(list.get(0).getQuestionId(), list.get(0).getWorkId());
            if(stuDentSum.get()>0 && !Util.isEmpty(answerForm)){
                // Example: first answers gaining 6 in total, full score 3 and 4 records give (1 -
                // 6/12)*100 = 50.0. Nothing gained, or no answer form, gives 100.
                float scopeRateClass = (1-(float)stuDentSum.get()/(float)(answerForm.get(0).getScore()*list.size()))*100;
                if(!Util.isEmpty(scopeRateClass)){
                    map.put("scopeRateClass",scopeRateClass);
                }else{
                    map.put("scopeRateClass",100);
                }

            }else {
                map.put("scopeRateClass",100);
            }



            AtomicDouble stuDentSum1 = new AtomicDouble(0);
            AtomicDouble stuDentSumMy = new AtomicDouble(0);
            AtomicInteger stuDentCountMy = new AtomicInteger(0);
            list.parallelStream().forEach(e->{
                AnswerParam answerParam = new AnswerParam();
                answerParam.setWorkId(e.getWorkId());
                answerParam.setReleaseId(e.getReleaseId());
                answerParam.setQuestionId(e.getQuestionId());
                answerParam.setCreaterId(e.getCreaterId());
                List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(answerParam);
                double sum = answerByParam.stream().mapToDouble(AnswerDto::getGainScore).sum();
                stuDentSum1.addAndGet(sum);
                // Long.equals compares values, and a null createrId on the form never matches.
                if(Long.valueOf(e.getCreaterId()).equals(form.getCreaterId())){
                    stuDentSumMy.addAndGet(sum);
                    stuDentCountMy.incrementAndGet();
                }
            });
            if(stuDentSumMy.get()>0 && !Util.isEmpty(answerForm)){
                // The student's rate divides by full score times the number of that student's
                // records, not by the class size.
                float scopeRateMy = (1-(float)stuDentSumMy.get()/(float)(answerForm.get(0).getScore()*stuDentCountMy.get()))*100;
                if(!Util.isEmpty(scopeRateMy)){
                    map.put("scopeRateMy",scopeRateMy);
                }else {
                    map.put("scopeRateMy",100);
                }
            } else {
                map.put("scopeRateMy",100);
            }


            if(stuDentSum1.get()>0 && !Util.isEmpty(answerForm)){
                float classAverageScope = (1-(float)stuDentSum1.get()/(float)(answerForm.get(0).getScore()*list.size()))*100;
                if(!Util.isEmpty(classAverageScope)){
                    map.put("classAverageScope",classAverageScope);
                }else{
                    map.put("classAverageScope",100);
                }

            } else {
                map.put("classAverageScope",100);
            }
            // The reported name is that of the first class record.
            String name = list.get(0).getName();
            map.put("name",name);
        }

        map.put("occurrencNumber",occurrencNumber.size());
        map.put("misdoNumber",misdoNumber);
        return map;
    }

    /**
     * Lists weak knowledge points and names each one by its navigation code. It returns null
     * rather than an empty list when nothing matches.
     */
    @Override
    public List<WrongBookDto> weakKnowledgePoints(WrongBizListForm form){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.weakKnowledgePoints(stringObjectMap);
        if(!Util.isEmpty(wrongBookDtos)){
            //处理名称
            wrongBookDtos.stream().forEach(e->{
                e.setNavigationCodeName(getNavigationName(e.getNavigationCode()));
            });

            return wrongBookDtos;
        }
        return null;
    }

    /**
     * Collects the students found among the matching records, together with the error types of
     * from type 0 for the form's term and subject when those are positive. Returns null when no
     * record matches.
     */
    @Override
    public StudentAndErrorTypeForm listStudentErrorType(WrongBizListForm form){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        StudentWrongMicroFilter filter = new StudentWrongMicroFilter();
        if (form.getMicroLecture()) {
            prepareUserFilter(form, filter);
        }
        List<WrongBookDto> list = wrongBookBaseService.findlistStudentSelfWrongs(stringObjectMap, filter, new Page());
        Set<Long> collect1 = list.stream().map(e->e.getCreaterId()).collect(Collectors.toSet());
        if(!Util.isEmpty(collect1)){
            List<Long> list1 = new ArrayList<>();
            list1.addAll(collect1);
            List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(list1);

            //查询系统错误原因
            Map<String,Object> map = new HashMap<>();
            map.put("from_type",0);
            if(!Util.isEmpty(form.getTermId()) && form.getTermId()>0){
                map.put("term_id",form.getTermId());
            }
            if(!Util.isEmpty(form.getSubjectId()) && form.getSubjectId()>0){
                map.put("subject_id",form.getSubjectId());
            }
            List<ErrorTypeDto> errorTypeDtos = errorTypeBaseService.list(map);
            StudentAndErrorTypeForm studentAndErrorTypeForm = new StudentAndErrorTypeForm();
            studentAndErrorTypeForm.setErrorTypeDtos(errorTypeDtos);
            studentAndErrorTypeForm.setUserDetailDtos(userDetailDtos);
            return studentAndErrorTypeForm;
        }
        return null;

    }
    /**
     * Splits students into five loss-rate bands, 0–20, 20–40, 40–60, 60–80 and 80–100, passed as
     * the strings begin_section and end_section. The same map is overwritten on each pass, which
     * works because pointLossRateStatistic reads it before the next band is set. Bands are
     * labelled "1" to "5".
     */
    @Override
    //失分率分段统计
    public List<ScopeRate> pointLossRateStatistics(WrongBizListForm form){
        Map<String, Object> paramMap = new HashMap<>();
        String[] beginSections={"0","20","40","60","80"};
        String[] endSections={"20","40","60","80","100"};
        if(!Util.isEmpty(form.getClassId()) && form.getClassId()>0){
            paramMap.put("class_id",form.getClassId());
        }
        if(!Util.isEmpty(form.getQuestionId()) && form.getQuestionId()>0){
            paramMap.put("question_id",form.getQuestionId());
        }
        List<ScopeRate> studentAndNameForms = new ArrayList<>();
        for(int i=0;i<=4;i++){
            paramMap.put("begin_section",beginSections[i]);
            paramMap.put("end_section",endSections[i]);
            studentAndNameForms.add(pointLossRateStatistic(paramMap, form, i));
        }
        return studentAndNameForms;
    }

    /**
     * Computes one band: its type is i+1, and the creators found by findpointLossRateAll are
     * resolved to names, avatars and counts. An empty set leaves the student list unset.
     */
    @Override
    public ScopeRate pointLossRateStatistic(Map<String, Object> paramMap, WrongBizListForm form,int i){
        ScopeRate scopeRate = new ScopeRate();
        scopeRate.setScopeRateType(String.valueOf(i+1));
        Set<Long> collect = wrongBookBaseService.findpointLossRateAll(paramMap);
        if(!Util.isEmpty(collect)){
            findStudentAndNameForms(scopeRate, collect, form);
        }
        return scopeRate;
    }

    /**
     * Gathers, for the question, the ability-method structure of its first linked method and of
     * its first linked ability. It also adds the names of the user's wrong records for the
     * question; without records the name list is empty rather than null.
     */
    public CapacityMethodDto capacityMethod(WrongBizListForm form) {
        CapacityMethodDto c = new CapacityMethodDto();
        QuestionMethodRelateParam questionMethodRelateParam = new QuestionMethodRelateParam();
        questionMethodRelateParam.setQuestionId(form.getQuestionId());
        List<QuestionMethodRelateDto> questionMethodRelateDtos = relateBaseService.listAllByArbitrarilyParameters(questionMethodRelateParam);
        if(!Util.isEmpty(questionMethodRelateDtos)){
            QuestionMethodRelateDto questionMethodRelateDto = questionMethodRelateDtos.get(0);
            AbilityMethodStructureDto abilityMethodStructureDto = abilityMethodStructureBaseService.get(questionMethodRelateDto.getMethodId());
            c.setMethod(abilityMethodStructureDto);
        }
        QuestionAbilityRelateParam param = new QuestionAbilityRelateParam();
        param.setQuestionId(form.getQuestionId());
        List<QuestionAbilityRelateDto> questionAbilityRelateDtos = questionAbilityRelateBaseService.listAllByArbitrarilyParameters(param);
        if(!Util.isEmpty(questionAbilityRelateDtos)){
            QuestionAbilityRelateDto questionAbilityRelateDto = questionAbilityRelateDtos.get(0);
            AbilityMethodStructureDto  abilityMethodStructureDto = abilityMethodStructureBaseService.get(questionAbilityRelateDto.getAbilityId());
            c.setCapacity(abilityMethodStructureDto);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("question_id",form.getQuestionId());
        map.put("creater_id",form.getUserId());
        List<WrongBookDto> wrongBookAndQuestionId = wrongBookBaseService.getWrongBookAndQuestionId(map);
        if(!Util.isEmpty(wrongBookAndQuestionId) && wrongBookAndQuestionId.size()>0){
            c.setNavigationName(wrongBookAndQuestionId.stream().map(e->e.getName()).collect(Collectors.toList()));
        }else{
            c.setNavigationName(new ArrayList<String>());
        }
        return c;
    }

    /**
     * Marks wrong records as filed or not. The comma-separated wrongIds string is parsed into
     * longs, where a non-numeric part throws NumberFormatException, and the result is passed with
     * the form's filing value.
     */
    @Override
    public int updateStudentPigeonhole(WrongBizListForm form){
        String wrongIds = form.getWrongIds();
        String[] split = wrongIds.split(",");
        List<Long> lists = new ArrayList<>();
        for(int i=0;i<split.length;i++){
            String s = split[i];
            lists.add(Long.valueOf(s));
        }
        return wrongBookBaseService.updateStudentPigeonhole(lists,form.getFiling());
    }

    /**
     * Removes the filing rows for each comma-separated question id, querying with the keys
     * question_id and user_id. Always returns 0, whatever was deleted.
     */
    @Override
    public int delFiling(String questionIds, Long userId){
        String[] split = questionIds.split(",");
        HashMap<String, Object> map = new HashMap<>();
        for (String ids: split) {
            map.put("question_id",ids);
            map.put("user_id",userId);
            List<FileDto> list1 = fileBaseService.listAndParam(map);
            if(!Util.isEmpty(list1)){
                List<Long> collect = list1.stream().map(e -> e.getId()).collect(Collectors.toList());
                fileBaseService.delete(collect);
            }
        }
        return 0;
    }

    /**
     * Groups matching records by their answer value, skipping records without one. For each
     * distinct answer it lists the students who gave it, with names, avatars and counts, and the
     * answer text becomes the ScopeRate type. Groups come out in hash-map order.
     */
    @Override
    public List<ScopeRate> errorRateStatistics(WrongBizListForm form){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<ScopeRate> scopeRates = new ArrayList<>();
        StudentWrongMicroFilter filter = new StudentWrongMicroFilter();
        if (form.getMicroLecture()) {
            prepareUserFilter(form, filter);
        }
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.findlistStudentSelfWrongs(stringObjectMap,filter,new Page());
        //错误类型分组
        Map<String, List<WrongBookDto>> collect = wrongBookDtos.stream().filter(p -> p.getAnswer() != null).collect(Collectors.groupingBy(p -> p.getAnswer(), Collectors.toList()));
        for(Map.Entry<String, List<WrongBookDto>> entry:collect.entrySet()){
            ScopeRate scopeRate = new ScopeRate();
            String key = entry.getKey();
            List<WrongBookDto> value = entry.getValue();
            scopeRate.setScopeRateType(key);
            Set<Long> collect1 = value.stream().map(e -> e.getCreaterId()).collect(Collectors.toSet());
            if(!Util.isEmpty(collect1)){
                findStudentAndNameForms(scopeRate,collect1, form);
            }
            scopeRates.add(scopeRate);
        }
        return scopeRates;
    }

    /**
     * Error count for one question, creator and class; each value goes into the map as given, null
     * included.
     */
    @Override
    public Integer listUserErrorNumber(WrongBizListForm form){
        Map<String,Object> map1 = new HashMap<>();
        map1.put("question_id",form.getQuestionId());
        map1.put("creater_id",form.getCreaterId());
        map1.put("class_id",form.getClassId());
        return wrongBookBaseService.getErrorNumber(map1);
    }

    /**
     * Names of the knowledge points linked to a question. An empty question id, or a question
     * without links, raises a parameter exception.
     */
    @Override
    public List<String> getNavigationCodeName(WrongBizListForm form){
        if(Util.isEmpty(form.getQuestionId())) {
            throw ExceptionUtil.pEx("题id不能为空");
        }
        List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(form.getQuestionId());
        if(Util.isEmpty(knowledgeCodes)) {
            throw ExceptionUtil.pEx("该题没有对应知识点");
        }
        return getKnowledgeNameByCode(knowledgeCodes);
    }

    /**
     * Maps codes to names in the same order; a code the knowledge service does not know gives an
     * empty string.
     */
    private List<String> getKnowledgeNameByCode(List<String> knowledgeCodes) {
        List<String> list = new ArrayList<>();
        knowledgeCodes.stream().forEach(e->list.add(getNavigationName(e)));
        return list;
    }

    /**
     * Knowledge codes linked to the question through person knowledge relations, or an immutable
     * empty list when there are none.
     */
    private List<String> getPersonKnowledgeRelateDtos(long questionId){
        List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listByQuestionId(questionId);
        if(Util.isEmpty(personKnowledgeRelateDtos)){
            return Collections.EMPTY_LIST;
        }
        return personKnowledgeRelateDtos.stream().map(p->p.getKnowledgeCode()).collect(Collectors.toList());
    }

    /**
     * Fills the given ScopeRate with one entry per user the cache resolves, holding name, avatar,
     * id and size. Size is the count in the first row of findErrorPersonTime, filtered by the
     * form's id as wrongBookId when positive and by the user's id; with no rows it is 0. Returns
     * the same ScopeRate it was given.
     */
    public ScopeRate findStudentAndNameForms(ScopeRate scopeRate,Set<Long> collect,WrongBizListForm form){
        List<StudentAndNameForm> lists = new ArrayList<>();
        List<Long> list = new ArrayList<>();
        list.addAll(collect);
        List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(list);
        if(!Util.isEmpty(userDetailDtos)){
            userDetailDtos.stream().forEach(e->{
                StudentAndNameForm studentAndNameForm = new StudentAndNameForm();
                    Map<String, Object> paramMap1 = new HashMap<>();
                    if(!Util.isEmpty(form.getId()) && form.getId()>0){
                        paramMap1.put("wrongBookId",form.getId());
                    }
                    if(!Util.isEmpty(e.getUserId()) && e.getUserId()>0){
                        paramMap1.put("createrId",e.getUserId());
                    }
                    if(enclosureBaseService.findErrorPersonTime(paramMap1).size()>0){
                        studentAndNameForm.setSize(enclosureBaseService.findErrorPersonTime(paramMap1).get(0).getCount());
                    }else{
                        studentAndNameForm.setSize(0);
                    }

                studentAndNameForm.setName(e.getFullName());
                studentAndNameForm.setAvatar(e.getAvatar());
                studentAndNameForm.setUserId(e.getUserId());
                lists.add(studentAndNameForm);

            });
            scopeRate.setStudentAndNameForms(lists);
        }
     return scopeRate;
    }

    /**
     * Loss rates for one question in one work: a class average over all answers, and a student
     * average over createrId's answers. Each equals (1 - gained / (full score × answer count)) ×
     * 100 with two decimals, the full score being the first answer-form row's score. Example: 4
     * answers, full score 5 and 10 gained give "50.00". Zero gained or zero total gives the
     * integer 100 instead of a string. Returns null without class answers or without an answer
     * form.
     */
    @Override
    public Map<String, Object> statisticScore(WrongBizListForm wrongBookBizDto) {
        AnswerParam answerParamClass = new AnswerParam();
        answerParamClass.setWorkId(wrongBookBizDto.getWorkId());
        answerParamClass.setQuestionId(wrongBookBizDto.getQuestionId());
        List<AnswerDto> answerByParamClass = answerBaseService.getAnswerByParam(answerParamClass);

        List<QuestionRelateDto> answerFormClass = questionRelateBizService.getAnswerForm(wrongBookBizDto.getQuestionId(), wrongBookBizDto.getWorkId());

        if (!Util.isEmpty(answerByParamClass)) {
            DoubleSummaryStatistics intSummaryStatistics = answerByParamClass.stream().mapToDouble(s -> s.getGainScore()).summaryStatistics();
            double studentGainScore = intSummaryStatistics.getSum();
            if (!Util.isEmpty(answerFormClass)) {
                float scoreSum = (float) answerFormClass.get(0).getScore() * answerByParamClass.size();
                Map<String, Object> map = new HashMap<>();
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                if (scoreSum > 0 && studentGainScore > 0) {
                    double scoperate = (1 - studentGainScore / scoreSum) * 100;
                    map.put("classAverageScoperate", decimalFormat.format(scoperate));
                } else {
                    map.put("classAverageScoperate", 100);
                }

                AnswerParam answerParamStudent = new AnswerParam();
                answerParamStudent.setWorkId(wrongBookBizDto.getWorkId());
                answerParamStudent.setQuestionId(wrongBookBizDto.getQuestionId());
                answerParamStudent.setCreaterId(wrongBookBizDto.getCreaterId());
                List<AnswerDto> answerByParamStudent = answerBaseService.getAnswerByParam(answerParamStudent);

                float studentScoreSum = (float) answerFormClass.get(0).getScore() * answerByParamStudent.size();

                DoubleSummaryStatistics SummaryStatistics = answerByParamStudent.stream().mapToDouble(s -> s.getGainScore()).summaryStatistics();
                double studentGainScores = SummaryStatistics.getSum();
                if (studentScoreSum > 0 && studentGainScores > 0) {
                    // Written as (total - gained) / total, which equals one minus the gained share
                    // used for the class figure.
                    double studentAverage = ((studentScoreSum - studentGainScores) / studentScoreSum) * 100;
                    map.put("studentAverage", decimalFormat.format(studentAverage));
                } else {
                    map.put("studentAverage", 100);
                }
                return map;
            }
        }
        return null;
    }

    /**
     * Knowledge loss rates for a class. It builds an answer query over the class's students with
     * error type 1 and passes the per-knowledge results to scopeAverage.
     */
    @Override
    public List<Map<String,Object>> knowledgeLosin(WrongBizListForm form){
        List<Long> longs = userCacheService.list4ClassStudent(form.getClassId());
        AnswerParam answerParam = new AnswerParam();
        answerParam.setStudents(longs);
        answerParam.setSubjectId(form.getSubjectId());
        answerParam.setErrorType(1);
        answerParam.setBeginTime(form.getBeginTime());
        answerParam.setEndTime(form.getEndTime());
        if(!Util.isEmpty(form.getTermId())) {
            answerParam.setTermId(form.getTermId());
        }
        List<KnowledgeAnswerDto> studentScopeAverage = answerBaseService.findStudentScopeAverage(answerParam);
        return scopeAverage(studentScopeAverage,answerParam);
    }

    /**
     * Turns per-knowledge wrong counts into percentages. It reruns the query with error type 0 on
     * the same param object, which it changes. For each code found in both lists it emits name,
     * code and wrong count / all count × 100 with two decimals. Example: 3 of 12 gives "25.00".
     * Codes missing from either list are skipped, and a code listed twice yields more than one
     * row.
     */
    public List<Map<String,Object>> scopeAverage(List<KnowledgeAnswerDto> avg1,AnswerParam answerParam){
        answerParam.setErrorType(0);
        List<KnowledgeAnswerDto> studentScopeAverage1 = answerBaseService.findStudentScopeAverageAllSubmit(answerParam);
        List<Map<String,Object>> lists = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (KnowledgeAnswerDto averageItem:avg1){
            for (KnowledgeAnswerDto allItem:studentScopeAverage1){
                if(averageItem.getKnowledgeCode().equals(allItem.getKnowledgeCode())){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("knowledgeName",getNavigationName(averageItem.getKnowledgeCode()));
                    map.put("knowledgeCode",averageItem.getKnowledgeCode());
                    float v = averageItem.getErrorNumber() / (float) allItem.getErrorNumber()*100;
                    map.put("scopeAverage",decimalFormat.format(v));
                    lists.add(map);
                }
            }
        }
        return lists;
    }
    /**
     * Ability loss rates for a single student when createrId is positive, otherwise for the
     * students of a positive class id. With neither, it raises a parameter exception. Both paths
     * query with error type 1 and finish in studentAbility.
     */
    @Override
    public List<Map<String,Object>> abilityLosing(WrongBizListForm form){
        if(!Util.isEmpty(form.getCreaterId()) && form.getCreaterId()>0){
            AnswerParam answerParam = new AnswerParam();
            answerParam.setErrorType(1);
            answerParam.setCreaterId(form.getCreaterId());
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if(!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            List<KnowledgeAnswerDto> studentAbilityAverage = answerBaseService.findStudentAbilityAverage(answerParam);
            return studentAbility(studentAbilityAverage,answerParam);
        }else if(!Util.isEmpty(form.getClassId()) && form.getClassId()>0){
            List<Long> longs = userCacheService.list4ClassStudent(form.getClassId());
            AnswerParam answerParam = new AnswerParam();
            answerParam.setStudents(longs);
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setErrorType(1);
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if(!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            List<KnowledgeAnswerDto> studentAbilityAverage = answerBaseService.findStudentAbilityAverage(answerParam);
            return studentAbility(studentAbilityAverage,answerParam);
        }else{
            throw ExceptionUtil.pEx( "没有相关信息");
        }

    }

    /**
     * Like scopeAverage, but it pairs rows by ability name: the param is switched to error type 0
     * and requeried, and each shared ability gets wrong count / all count × 100. Example: 2 of 8
     * gives "25.00".
     */
    private  List<Map<String,Object>> studentAbility(List<KnowledgeAnswerDto> AbilityAverage,AnswerParam answerParam){
        answerParam.setErrorType(0);
        List<KnowledgeAnswerDto> studentAbilityAverage = answerBaseService.findStudentAbilityAverage(answerParam);
        List<Map<String,Object>> lists = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (KnowledgeAnswerDto averageItem:AbilityAverage){
            for (KnowledgeAnswerDto allItem:studentAbilityAverage){
                if(averageItem.getAbilityName().equals(allItem.getAbilityName())){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("abilityName",averageItem.getAbilityName());
                    float v = averageItem.getErrorNumber() / (float) allItem.getErrorNumber()*100;
                    map.put("scopeAverage",decimalFormat.format(v));
                    lists.add(map);
                }
            }
        }
        return lists;
    }

    /**
     * Method loss rates, with the same student-or-class choice and error type 1 as abilityLosing,
     * finishing in studentMethod.
     */
    @Override
    public List<Map<String,Object>> methodLosing(WrongBizListForm form){
        if(!Util.isEmpty(form.getCreaterId()) && form.getCreaterId()>0){
            AnswerParam answerParam = new AnswerParam();
            answerParam.setErrorType(1);
            answerParam.setCreaterId(form.getCreaterId());
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if(!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            List<KnowledgeAnswerDto> studentMethodAverage = answerBaseService.findStudentMethodAverage(answerParam);
            return studentMethod(studentMethodAverage,answerParam);
        }else if(!Util.isEmpty(form.getClassId()) && form.getClassId()>0){
            List<Long> longs = userCacheService.list4ClassStudent(form.getClassId());
            AnswerParam answerParam = new AnswerParam();
            answerParam.setStudents(longs);
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setErrorType(1);
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if(!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            List<KnowledgeAnswerDto> studentMethodAverage = answerBaseService.findStudentMethodAverage(answerParam);
            return studentMethod(studentMethodAverage,answerParam);
        }else{
            throw ExceptionUtil.pEx( "没有相关信息");
        }
    }
    /**
     * Pairs rows by method name after requerying with error type 0 on the same param, and emits
     * wrong count / all count × 100 with two decimals. Example: 1 of 4 gives "25.00".
     */
    @Override
    public List<Map<String,Object>> studentMethod(List<KnowledgeAnswerDto> studentMethod,AnswerParam answerParam){
        answerParam.setErrorType(0);
        List<KnowledgeAnswerDto> studentMethodAverage = answerBaseService.findStudentMethodAverage(answerParam);
        List<Map<String,Object>> lists = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (KnowledgeAnswerDto averageItem:studentMethod){
            for (KnowledgeAnswerDto allItem:studentMethodAverage){
                if(averageItem.getMethodName().equals(allItem.getMethodName())){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("methodName",averageItem.getMethodName());
                    float v = averageItem.getErrorNumber() / (float) allItem.getErrorNumber()*100;
                    map.put("scopeAverage",decimalFormat.format(v));
                    lists.add(map);
                }
            }
        }
        return lists;
    }
    /**
     * Difficulty loss rates, with the same student-or-class choice and error type 1 as
     * abilityLosing, finishing in studentDiff.
     */
    @Override
    public List<Map<String,Object>> diffCodeLosing(WrongBizListForm form){
        if(!Util.isEmpty(form.getCreaterId()) && form.getCreaterId()>0){
            AnswerParam answerParam = new AnswerParam();
            answerParam.setErrorType(1);
            answerParam.setCreaterId(form.getCreaterId());
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if(!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            List<KnowledgeAnswerDto> studentDiffAverage = answerBaseService.findStudentDiffAverage(answerParam);
            return studentDiff(studentDiffAverage,answerParam);
        }else if(!Util.isEmpty(form.getClassId()) && form.getClassId()>0){
            List<Long> longs = userCacheService.list4ClassStudent(form.getClassId());
            AnswerParam answerParam = new AnswerParam();
            answerParam.setStudents(longs);
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setErrorType(1);
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if(!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            List<KnowledgeAnswerDto> studentDiffAverage = answerBaseService.findStudentDiffAverage(answerParam);
            return studentDiff(studentDiffAverage,answerParam);
        }else{
            throw ExceptionUtil.pEx( "没有相关信息");
        }
    }

    /**
     * Pairs rows by difficulty name after requerying with error type 0 on the same param, and
     * emits wrong count / all count × 100 with two decimals.
     */
    private List<Map<String,Object>> studentDiff(List<KnowledgeAnswerDto> studentDiffAverage,AnswerParam answerParam){
        answerParam.setErrorType(0);
        List<KnowledgeAnswerDto> DiffAverage = answerBaseService.findStudentDiffAverage(answerParam);
        List<Map<String,Object>> lists = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (KnowledgeAnswerDto averageItem:studentDiffAverage){
            for (KnowledgeAnswerDto allItem:DiffAverage){
                if(averageItem.getDiffName().equals(allItem.getDiffName())){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("diffName",averageItem.getDiffName());
                    float v = averageItem.getErrorNumber() / (float) allItem.getErrorNumber()*100;
                    map.put("scopeAverage",decimalFormat.format(v));
                    lists.add(map);
                }
            }
        }
        return lists;
    }

    /**
     * Error-type loss statistics. With a school id, the list form's class ids are replaced by
     * every class of that school. Each result row becomes a map with error name, from type, count
     * and error type id.
     */
    @Override
    public List<Map<String, Object>> errorTypeLosing(WrongBizListForm form) {
        WrongBookListForm wrongBookListForm = BeanTransferUtil.toObject(form, WrongBookListForm.class);
        if(!Util.isEmpty(form.getSchoolId())){
            List<ClassDto> classDtos = classCacheUtilService.listClassDto(form.getSchoolId());
            List<Long> collect = classDtos.stream().map(e -> e.getId()).collect(Collectors.toList());
            wrongBookListForm.setClassIds(collect);
        }


        List<KnowledgeCodeAnalyzeDto> wrongBookDtos = wrongBookBaseService.errorTypeLosing(wrongBookListForm);
        List<Map<String, Object>> list = new ArrayList<>();
        wrongBookDtos.stream().forEach(e->{
            Map<String, Object> map = new HashMap<>();
            map.put("errorName",e.getErrorName());
            map.put("fromType",e.getFromType());
            map.put("errorTypeCodeCount",e.getErrorTypeCodeCount());
            map.put("errorTypeId",e.getErrorTypeId());
            list.add(map);
        });

        return list;
    }

    /**
     * Returns the knowledge codes of the matching wrong records with their names, or an empty DTO
     * when there are none.
     */
    @Override
    public WrongBookDto listStudentKnowledgeCodeWrongs(WrongBizListForm form){
        WrongBookDto wrongBookDto = new WrongBookDto();
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.findWrongBookKnowledge(stringObjectMap);
        if(!Util.isEmpty(wrongBookDtos)){
            List<Map<String, Object>> objects = new ArrayList<>();
            wrongBookDtos.stream().forEach(e->{
                Map<String,Object> map  = new HashMap<>();
                map.put("wrongKnowledgeCode",e.getKnowledgeCode());
                map.put("wrongKnowledgeName",getNavigationName(e.getKnowledgeCode()));
                objects.add(map);
            });
            wrongBookDto.setKnowledgeCodeList(objects);
        }
        return wrongBookDto;
    }

    /**
     * Knowledge loss rates for one student, with error type 1 and the student as creator, finished
     * by scopeAverage.
     */
    @Override
    public List<Map<String,Object>> knowledgeStudentLosin(WrongBizListForm form){
        AnswerParam answerParam = new AnswerParam();
        answerParam.setErrorType(1);
        answerParam.setCreaterId(form.getCreaterId());
        answerParam.setSubjectId(form.getSubjectId());
        answerParam.setBeginTime(form.getBeginTime());
        answerParam.setEndTime(form.getEndTime());
        if(!Util.isEmpty(form.getTermId())) {
            answerParam.setTermId(form.getTermId());
        }

        List<KnowledgeAnswerDto> studentScopeAverage = answerBaseService.findStudentScopeAverage(answerParam);
        return scopeAverage(studentScopeAverage,answerParam);
    }

    /**
     * Share of each knowledge code among wrong occurrences. Records without a code are removed,
     * and the occurrence numbers are summed as a float. Each code with a positive count gets its
     * name, its number and its percentage of that sum with two decimals. Example: counts 1 and 3
     * give a sum of 4, hence "25.00" and "75.00".
     */
    @Override
    public List<Map<String,Object>> knowledgeClassErrorQuestion(WrongBizListForm form){
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.knowledgeClassErrorQuestion(stringObjectMap);
        List<Map<String,Object>> lists = new ArrayList<>();
        List<WrongBookDto> wrongBookDtos1 = wrongBookDtos.stream().filter(e -> e.getKnowledgeCode() != null).collect(Collectors.toList());
        float sum = wrongBookDtos1.stream().mapToInt(e->e.getOccurrencNumber()).sum();
        wrongBookDtos1.stream().forEach(e->{
           Map<String,Object> map = new HashMap<>();
           if(e.getOccurrencNumber()>0){
               map.put("name",getNavigationName(e.getKnowledgeCode()));
               map.put("number",e.getOccurrencNumber());
               map.put("averageNumber",String.format("%.2f",e.getOccurrencNumber()/sum*100));
               lists.add(map);
           }
        });
        return lists;

    }


    /**
     * Knowledge tree annotated with wrong counts. A positive school id sets the form's class ids
     * to all of the school's classes. The tree root comes from the term and subject, and
     * treeNodeList adds the record counts into the nodes. Returns null when there is no root, no
     * records or no tree.
     */
    @Override
    public List<TreeNode> knowledgeAtlas(WrongBizListForm form){
        if(form.getSchoolId()>0 ){
            List<ClassDto> classDtos = classCacheUtilService.listClassDto(form.getSchoolId());
            form.setClassIds(classDtos.stream().map(e->e.getId()).collect(Collectors.toList()));
        }
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.knowledgeAtlas(stringObjectMap);
        NodeBaseDto nodeBaseDto = knowledgeService.getId(form.getTermId(), form.getSubjectId());
        if(!Util.isEmpty(nodeBaseDto)) {
            List<TreeNode> treeNodes = knowledgeService.getTreeNodes(nodeBaseDto.getId(), "");
            if (!Util.isEmpty(wrongBookDtos) && !Util.isEmpty(treeNodes)) {
                treeNodeList(treeNodes, wrongBookDtos);
                return treeNodes;
            }
        }
        return null;
    }

    /**
     * Same tree for one user. The term is overwritten with the user's current term. Occurrence
     * numbers are copied into knowledgeCodeCount, the field treeNodeList sums.
     */
    @Override
    public List<TreeNode> getWrongKnowledge(WrongBizListForm form) {
        long termId = termSubjectCacheService.getUserTermId(form.getUserId());
        log.info("termId====="+termId);
        form.setTermId(termId);
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.knowledgeClassErrorQuestion(stringObjectMap);
        if(org.apache.commons.collections.CollectionUtils.isNotEmpty(wrongBookDtos)) {
            wrongBookDtos.stream().forEach(wrongBookDto -> wrongBookDto.setKnowledgeCodeCount(wrongBookDto.getOccurrencNumber()));
        }
        NodeBaseDto nodeBaseDto = knowledgeService.getId(form.getTermId(), form.getSubjectId());
        if(!Util.isEmpty(nodeBaseDto)) {
            List<TreeNode> treeNodes = knowledgeService.getTreeNodes(nodeBaseDto.getId(), "");
            log.info("treeNodes是========================"+treeNodes);
            log.info("wrongBookDtos是====================" +wrongBookDtos);
            // treeNodeList calls contains on each record's code, so records without a code are
            // removed first.
            wrongBookDtos=wrongBookDtos.stream().filter(p->p.getKnowledgeCode() != null).collect(Collectors.toList());
            if (!Util.isEmpty(wrongBookDtos) && !Util.isEmpty(treeNodes)) {
                treeNodeList(treeNodes, wrongBookDtos);
                return treeNodes;
            }
        }
        return null;
    }

    /**
     * Passes the form, copied to a list form, straight to the base service.
     */
    @Override
    public List<WrongBookDto> findWrongBook(WrongBizListForm form) {
        return wrongBookBaseService.findWrongBook(BeanTransferUtil.toObject(form,WrongBookListForm.class));
    }

    /**
     * Lists new wrong records and adds each one's subject name from the subject cache.
     */
    @Override
    public List<WrongBookDto> newErrorQuestion(WrongBizListForm form) {
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.newErrorQuestion(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        wrongBookDtos.stream().forEach(e->{
            SubjectDto subjectDto = termSubjectCacheService.getSubject(e.getSubjectId());
            e.setSubjectName(subjectDto.getName());
        });
        return wrongBookDtos;
    }

    /**
     * Lists new wrong records and adds each one's object type name from ObjectTypeEnum.
     */
    @Override
    public List<WrongBookDto> newErrorObjectType(WrongBizListForm form) {
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.newErrorobjectType(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        wrongBookDtos.stream().forEach(e->{
            e.setObjectTypeName(ObjectTypeEnum.getValue(e.getObjectType()));
        });
        return wrongBookDtos;
    }

    /**
     * Counts wrong records per day over seven days. isWeek 1 uses offsets -7 to -1 from
     * DateUtil.getFetureDates, and any other value uses 1 to 7. Each day gets its weekday name and
     * the number of records whose createTime, formatted yyyy-MM-dd, contains that day string.
     * Output follows day order.
     */
    @Override
    public List<Map<String, Object>> errorQuestionNumber(WrongBizListForm form) {
        ArrayList<String> fetureDaysList = new ArrayList<>();
        if (form.getIsWeek()==1) {
            for (int i = -7; i <= -1; i++) {
                String fetureDate = net.weltato.work.service.util.DateUtil.getFetureDates(i);
                fetureDaysList.add(fetureDate);
            }
        }else{
            for (int i = 1; i <= 7; i++) {
                String fetureDate = net.weltato.work.service.util.DateUtil.getFetureDates(i);
                fetureDaysList.add(fetureDate);
            }

        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        List<Map<String, Object>> lists = new ArrayList<>();
        List<WrongBookDto> list = wrongBookBaseService.errorQuestionNumber(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        DateHelper dateHelper = new DateHelper();
        fetureDaysList.stream().forEach(e->{
            Map<String,Object> map  = new HashMap<>();
            String weekDayName = dateHelper.getWeekDayName(e);
            map.put("weekDayName",weekDayName);
            // The list is scanned once per day, so the cost grows with seven times the number of
            // records.
            long count = list.stream().filter(bc -> df.format(bc.getCreateTime()).toString().contains(e)).count();
            map.put("count",count);
            lists.add(map);
        });

        return lists;
    }

    /**
     * Merges three per-subject query results into one row for each subject found in any of them.
     * Each row holds the subject id, its name from the subject service, and the first matching
     * row's new, mastered and anti-three counts, using 0 where the subject is absent. Rows follow
     * HashSet order.
     */
    @Override
    public List<Map<String, Object>> errorQuestionSituation(WrongBizListForm form) {
        List<WrongBookDto> newErrorCount = wrongBookBaseService.newErrorCount(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        List<WrongBookDto> masteredErrorCount = wrongBookBaseService.masteredErrorCount(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        List<WrongBookDto> antiThreeCount = wrongBookBaseService.antiThreeCount(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        Set<Long> sets = new HashSet<>();
        List<Long> collect = newErrorCount.stream().map(e -> e.getSubjectId()).collect(Collectors.toList());
        List<Long> collect1 = masteredErrorCount.stream().map(e -> e.getSubjectId()).collect(Collectors.toList());
        List<Long> collect2 = antiThreeCount.stream().map(e -> e.getSubjectId()).collect(Collectors.toList());
        sets.addAll(collect);
        sets.addAll(collect1);
        sets.addAll(collect2);
        List<Map<String, Object>> maps = new ArrayList<>();
        sets.stream().forEach(e->{
            Map<String,Object> map = new HashMap<>();
            map.put("subjectId",e);
            SubjectDto subjectDto = subjectBaseService.get(e);
            map.put("subjectName",subjectDto.getName());
            List<WrongBookDto> collect3 = newErrorCount.stream().filter(a -> a.getSubjectId() == e).collect(Collectors.toList());
            if(!Util.isEmpty(collect3)){
                Integer newErrorCount1 = collect3.get(0).getNewErrorCount();
                map.put("newErrorCount",newErrorCount1);
            }else {
                map.put("newErrorCount",0);
            }

            List<WrongBookDto> collect4 = masteredErrorCount.stream().filter(a -> a.getSubjectId() == e).collect(Collectors.toList());
            if(!Util.isEmpty(collect4)){
                Integer masteredErrorCount1 = collect4.get(0).getMasteredErrorCount();
                map.put("masteredErrorCount",masteredErrorCount1);
            }else {
                map.put("masteredErrorCount",0);
            }

             List<WrongBookDto> collect5 = antiThreeCount.stream().filter(a -> a.getSubjectId() == e).collect(Collectors.toList());
            if(!Util.isEmpty(collect5)){
                // The anti-three count is read from the masteredErrorCount field of its own
                // query's rows.
                Integer antiThreeCount1 = collect5.get(0).getMasteredErrorCount();
                map.put("antiThreeCount",antiThreeCount1);
            }else {
                map.put("antiThreeCount",0);
            }
            maps.add(map);
        });
        return maps;
    }

    /**
     * Writes wrong counts into a knowledge tree, recursively. Each node's sum is the total
     * knowledgeCodeCount of the records whose knowledge code contains the node's tfcode as a
     * substring. Example: tfcode "A1" with records "A1" (2), "A1B" (3) and "C" (4) gives 5.
     * Children are rebuilt as new TreeNode objects through a JSON round trip and stored on the
     * node before they are processed, so the returned tree holds these copies.
     */
    public void treeNodeList(List<TreeNode> collect,List<WrongBookDto> wrongBookDtos){
        collect.stream().forEach(e->{
            // AtomicInteger serves as a mutable holder that the lambda can update; the inner
            // forEach runs sequentially.
            AtomicInteger sum = new AtomicInteger(0);
            wrongBookDtos.stream().forEach(a->{
                boolean contains = a.getKnowledgeCode().contains(e.getTfcode());
                if(contains == true) {
                    sum.set(sum.get() + a.getKnowledgeCodeCount());
                }
            });
            e.setSum(sum.get());
            if(e.getChildren()!=null && e.getChildren().size()>0){
                String s = JsonUtil.toJson(e.getChildren());
                List<TreeNode> treeNodes = JsonUtil.fromJsonAsList(TreeNode.class, s);
                e.setChildren(treeNodes);
                treeNodeList(treeNodes,wrongBookDtos);
            }
        });
    }


}
