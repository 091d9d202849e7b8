/*
 * Serves the wrong-question book. It turns a WrongBizListForm into a column-keyed filter map,
 * hands counting, listing and paging to the wrong-book base service, and then decorates the rows
 * with subject, error-type, knowledge and navigation names fetched one lookup at a time. Writes
 * for self-built wrong questions, error types, annotations and filing go to the base services, and
 * the class-level transaction groups each public call's writes. Rate figures are derived here as
 * percentages, mostly loss or error ratios times 100 formatted to two decimals. getStringObjectMap
 * is the shared translator, and supplementClassId and prepareUserFilter add class and region
 * limits before the micro-lecture-aware queries.
 */
package net.weltato.work.service;

import com.google.common.util.concurrent.AtomicDouble;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.ResourceFileService;
import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.RoleTypeEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.entity.EnclosureEntity;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.enclosure.service.IEnclosureMarkingBaseService;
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
import com.we.service.AreaCacheUtilService;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.exercise.service.NavigationService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.KnowledgeAnswerDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.common.question.dto.AbilityMethodStructureDto;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;
import net.weltato.common.question.service.IAbilityMethodStructureBaseService;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.QuestionMethodRelateBaseService;
import net.weltato.work.dto.CapacityMethodDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.wrong.ErrorTypeBizDto;
import net.weltato.work.dto.wrong.WrongBookBizDto;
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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WrongBizService implements IWrongBizService {

    @Autowired
    private IWrongBookBaseService wrongBookBaseService;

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

    /**
     * Class membership, role id, school info and user details come from this cache.
     * supplementClassId, prepareUserFilter, the ranking and the class-based analyses depend on it
     * to fill class ids, regions and names.
     */
    @Autowired
    private UserCacheService userCacheService;

    /**
     * Knowledge lookups: getNavigationName resolves a code to its first node's name, and
     * knowledgeAtlas fetches the term-subject root and its tree from here.
     */
    @Autowired
    private IKnowledgeService knowledgeService;

    @Autowired
    private FilePathService filePathService;

    /**
     * Turns exercise/question pairs into relation rows for question details. Its getAnswerForm
     * supplies the relation rows whose scores serve as the full marks in every loss-rate formula
     * of this class.
     */
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IQuestionBizService questionBizService;

    @Autowired
    private IEnclosureBizService enclosureBizService;

    @Autowired
    private ResourceFileService resourceFileService;

    /**
     * Answer records are the source of submitted answers and gain scores. Most statistics here
     * query it by work, release, question and creator.
     */
    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private QuestionMethodRelateBaseService relateBaseService;

    @Autowired
    private IAbilityMethodStructureBaseService abilityMethodStructureBaseService;

    @Autowired
    private IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;

    @Autowired
    private IWrongKnowledgeBaseService wrongKnowledgeBaseService;

    /**
     * Queried by getWrongMicroLecture to tell whether a wrong record has any micro lecture
     * attached.
     */
    @Autowired
    private IWrongMicrolectureBaseService wrongMicrolectureBaseService;

    /**
     * Supplies the knowledge codes tied to a question; getPersonKnowledgeRelateDtos reduces its
     * rows to plain code strings.
     */
    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    @Autowired
    private AnswerBizService answerBizService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    @Autowired
    private AreaCacheUtilService areaCacheUtilService;

    @Autowired
    private IClassBaseService classBaseService;

    @Autowired
    private ClassCacheUtilService classCacheUtilService;

    @Autowired
    private IEnclosureMarkingBaseService enclosureMarkingBaseService;

    @Autowired
    private ISubjectBaseService subjectBaseService;
    /**
     * Scope records for users who are neither teacher nor student; prepareUserFilter picks a
     * school or area scope from them.
     */
    @Autowired
    private IUserScopeService userScopeService;
    /**
     * 通过知识点codes获取名称
     */
    private String getNavigationName(String navigationCode) {
        // Looks up nodes for the code and takes the first node's name, falling back to an empty
        // string when none comes back. Callers invoke it once per code inside loops, so each code
        // costs one knowledge-service call.
        List<NodeBaseDto> nodeBaseDtos = knowledgeService.queryKnowledgeForTarget(navigationCode);
        if (!Util.isEmpty(nodeBaseDtos) && nodeBaseDtos.size() > 0) {
            return nodeBaseDtos.get(0).getName();
        }
        return "";
    }

    /**
     * 学生错题按科目类型进行统计
     */
    @Override
    public List<Map<String, Object>> studentSubjectWrongcount(WrongBizListForm form) {
        // Groups the filtered wrong records by subject_id. Each returned row carries the group key
        // in "countName", which is parsed as a long, looked up in the term-subject cache and
        // copied into "subjectId" and "subjectName" (blank when the subject is unknown). A
        // non-numeric key would make Long.parseLong throw NumberFormatException. The rows are
        // edited in place and returned as received.
        Map<String, Object> paramMap = getStringObjectMap(form);
        List<Map<String, Object>> list = wrongBookBaseService.countByKeysAndSubjectId(paramMap, "subject_id", BeanTransferUtil.toObject(form, WrongBookListForm.class));
        if (!Util.isEmpty(list)) {
            for (Map<String, Object> map : list) {
                SubjectDto subjectDto = termSubjectCacheService.getSubject(Long.parseLong(map.get("countName").toString()));
                map.put("subjectId", map.get("countName"));
                if (!Util.isEmpty(subjectDto)) {
                    map.put("subjectName", subjectDto.getName());
                } else {
                    map.put("subjectName", "");
                }
            }
        }
        return list;
    }

    /**
     * 学生错题按题目来源进行统计
     */
    @Override
    public List<Map<String, Object>> studentWrongTypeWrongcount(WrongBizListForm form) {
        // Returns a head entry with objectType 0 for the overall count, followed by one entry per
        // object_type group. The overall count is the "count" of the first row from grouping by
        // creater_id, or 0 when that grouping is empty. Example: a creater_id group of 12 and
        // object_type groups 1→7 and 4→5 give [{0,12},{1,7},{4,5}].
        List<Map<String, Object>> al = new ArrayList<>();
        Map<String, Object> paramMap = getStringObjectMap(form);

        List<Map<String, Object>> alllist = wrongBookBaseService.countByKeys(paramMap, "creater_id");
        Map<String, Object> mapa = new HashMap<>();
        mapa.put("objectType", 0);

        if (!Util.isEmpty(alllist) && alllist.size() > 0) {
            mapa.put("count", alllist.get(0).get("count"));
        } else {
            mapa.put("count", 0);
        }
        al.add(mapa);

        List<Map<String, Object>> list = wrongBookBaseService.countByKeys(paramMap, "object_type");
        if (!Util.isEmpty(list)) {
            for (Map<String, Object> map : list) {
                Map<String, Object> mapb = new HashMap<>();
                mapb.put("objectType", map.get("countName"));
                mapb.put("count", map.get("count"));
                al.add(mapb);
            }
        }
        return al;
    }

    /**
     * 学生错题根据错题类型进行统计
     */
    @Override
    public List<Map<String, Object>> studentErrorTypeWrongcount(WrongBizListForm form) {
        // Counts wrong records per error_type_id and names each group. The map built here carries
        // no ordering; the ordering travels in the WrongBookListForm converted from the form on
        // the count call. The "allNum" order therefore applies only when both time bounds are
        // present, and setOrderBy must stay ahead of that conversion.
        Map<String, Object> paramMap = getStringObjectMap(form);
        if (!Util.isEmpty(form.getBeginTime()) && !Util.isEmpty(form.getEndTime())) {
            form.setOrderBy("allNum");
        }
        List<Map<String, Object>> list = wrongBookBaseService.countByKeys(paramMap, "error_type_id", BeanTransferUtil.toObject(form, WrongBookListForm.class));
        if (!Util.isEmpty(list)) {
            // Collects the group keys so every named type is fetched in one list call instead of
            // one call per row.
            List<Long> errorTypeIds = list.stream().map(p -> Long.parseLong(p.get("countName").toString())).collect(Collectors.toList());
            List<ErrorTypeDto> list1 = errorTypeBaseService.list(errorTypeIds);
            // Collectors.toMap throws IllegalStateException if the list call returns two types
            // with the same id.
            Map<Long, ErrorTypeDto> map = list1.stream().collect(Collectors.toMap(p -> p.getId(), p -> p));
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map1 = list.get(i);
                map1.put("errorTypeId", map1.get("countName"));
                // The lookup key is the raw "countName" object, so it hits only when the row holds
                // a Long, matching the Long keys of the map; the casts below rely on the same
                // type.
                ErrorTypeDto countName = map.get(map1.get("countName"));
                if (!Util.isEmpty(countName)) {
                    map1.put("errorTypeName", countName.getName());
                } else {
                    // Ids 0 and -1 have no stored type: 0 is labelled as not yet classified and -1
                    // as other. Any other unmatched id gets no errorTypeName.
                    if (0 == (Long) map1.get("countName")) {
                        map1.put("errorTypeName", "尚未分类");
                    }
                    if (-1 == (Long) map1.get("countName")) {
                        map1.put("errorTypeName", "其他");
                    }
                }
            }
        }
        return list;
    }

    /**
     * 学生错题按知识点进行统计   这里的知识点  是书本code
     */
    @Override
    public List<Map<String, Object>> studentNavigationWrongcount(WrongBizListForm form) {
        // Counts wrong records per navigation_code, then resolves all codes in one
        // queryBooksByCodes call. It attaches the returned "name" by matching each code against
        // the result's "tfcode". As with the error-type count, the "allNum" order reaches the base
        // service through the converted form, so it is set before conversion. An empty count list
        // returns early and skips the lookup.
        Map<String, Object> paramMap = getStringObjectMap(form);

        if (!Util.isEmpty(form.getBeginTime()) && !Util.isEmpty(form.getEndTime())) {
            form.setOrderBy("allNum");
        }
        List<Map<String, Object>> list = wrongBookBaseService.countByKeys(paramMap, "navigation_code", BeanTransferUtil.toObject(form, WrongBookListForm.class));
        if (Util.isEmpty(list)) {
            return list;
        }
        //获取名称并返回
        List<String> countName = list.stream().map(p -> p.get("countName").toString()).collect(Collectors.toList());
        String[] strArray = countName.toArray(new String[countName.size()]);
        Object object = navigationService.queryBooksByCodes(strArray);
        // The result is cast unchecked to a list of maps. Entries that are empty or lack a
        // "tfcode" are dropped before indexing, and a repeated tfcode would make toMap throw.
        List<Map<String, Object>> mapList = (List<Map<String, Object>>) object;
        Map<String, Map<String, Object>> code = mapList.stream().filter(p -> !Util.isEmpty(p) && !Util.isEmpty(p.get("tfcode"))).collect(Collectors.toMap(p -> p.get("tfcode").toString(), p -> p));
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map1 = list.get(i);
            // The code is copied under the key "navigationCcode" as spelled. Rows whose code has
            // no match keep only this key and skip the name.
            map1.put("navigationCcode", map1.get("countName"));
            Map<String, Object> map = code.get(map1.get("countName"));
            if (Util.isEmpty(map)) {
                continue;
            }
            map1.put("navigationName", map.get("name"));
        }
        return list;
    }

    /**
     * 错题本分页 （学生）
     */
    @Override
    public Page<WrongBookDto> listStudentWrong(WrongBizListForm form, Page page) {
        // Pages the student's wrong records with the shared filter map. A multi-code navigation
        // filter arrives as "code_list" (see getStringObjectMap), and that key switches the query
        // to listByCodeList. A single code stays in "navigation_code" and uses the plain list
        // query. The page is filled with the rows and returned.
        Map<String, Object> paramMap = getStringObjectMap(form, true);
        if (form.getErrorTypeId() > -1) {
            paramMap.put("error_type_id", form.getErrorTypeId());
        }

        List<WrongBookDto> list = null;
        if (paramMap.containsKey("code_list")) {
            list = wrongBookBaseService.listByCodeList(paramMap, page);
        } else {
            list = wrongBookBaseService.list(paramMap, page);
        }

        return page.setList(list);
    }

    /**
     * 错题教辅回显
     */
    @Override
    public WrongBookBizDto listStudentSystemWrong(Long[] wrongIds) {
        // Echoes system-sourced wrong records by id for the auxiliary view. The page size is set
        // to the number of ids so a single page can hold every requested row; for example, three
        // ids give a page size of 3. Each row with a navigation code gets its name, then the rows
        // are turned into question details via getQuestionCommonDetailDtos.
        WrongBookBizDto wrongBookBizDto = new WrongBookBizDto();

        Page page = new Page();
        page.setPageSize(wrongIds.length);
        List wrongIdList = Arrays.asList(wrongIds);

        List<WrongBookDto> list = wrongBookBaseService.list(wrongIdList, page);

        //设置知识点名称
        list.stream().forEach(e -> {
            if (!Util.isEmpty(e.getNavigationCode())) {
                e.setNavigationCodeName(getNavigationName(e.getNavigationCode()));
            }
        });

        wrongBookBizDto.setQuestionList(getQuestionCommonDetailDtos(list));
        return wrongBookBizDto;
    }

    /**
     * Maps each wrong record to an exercise_id/question_id pair from its objectId and questionId,
     * then resolves those pairs to relation rows in one call. Only after that does it ask for the
     * question details. When no relation row comes back it returns an empty list without calling
     * the detail service.
     */
    private List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(List<WrongBookDto> list) {
        List<Map<String, Object>> maps = CollectionUtil.list(new Map[]{});
        list.stream().forEach(p -> {
            Map<String, Object> questionRelateMap = new HashMap<>();
            questionRelateMap.put("exercise_id", p.getObjectId());
            questionRelateMap.put("question_id", p.getQuestionId());
            maps.add(questionRelateMap);
        });
        List<QuestionRelateDto> questionRelateDtos = questionRelateBizService.getQuestionRelateDtos(maps);
        if (Util.isEmpty(questionRelateDtos)) {
            return Collections.EMPTY_LIST;
        }
        return questionBizService.getQuestionCommonDetailDtos(questionRelateDtos);
    }

    /**
     * 自建错题教辅回显
     */
    @Override
    public WrongBookBizDto listStudentSelfWrong(Long[] wrongIds) {
        // Loads the self-built wrong records for the ids and rewrites each file path for display.
        // Empty paths and paths starting with "http" stay as they are; every other path is passed
        // through GetFriendlyURLString.
        WrongBookBizDto wrongBookBizDto = new WrongBookBizDto();

        List wrongIdList = Arrays.asList(wrongIds);
        List<SelfWrongDto> list = selfWrongBaseService.listByWrongIds(wrongIdList);

        list.stream().forEach(e -> e.setFilePath(Util.isEmpty(e.getFilePath()) || e.getFilePath().startsWith("http") ? e.getFilePath() : filePathService.GetFriendlyURLString(e.getFilePath())));

        wrongBookBizDto.setSelfWrongDtoList(list);
        return wrongBookBizDto;
    }

    /**
     * 错题详情
     */
    @Override
    public WrongBookBizDto detailStudentWrong(WrongBizDetailForm form) {
        // Loads one wrong record, derives two display rates, writes the record back and returns it
        // decorated by getWrongBookBizDto. Error rate: countSum of the class's wrong records for
        // the question divided by the class answer count, times 100; 3 wrong of 12 answers gives
        // "25.00", and a zero answer count gives "100". Score rate: countSum from the second query
        // divided by the student's answer count for the question. Records without a positive
        // questionId or without a class get "100" for both. A missing record raises a business
        // exception.
        WrongBookDto wrongBookDto = wrongBookBaseService.get(form.getWrongId());
        if (Util.isEmpty(wrongBookDto)) {
            throw ExceptionUtil.bEx("找不到对应的错题记录");
        }
        // The class answer count is fetched before the guard and serves as the denominator of the
        // error rate below.
        Integer integers = answerBaseService.countQuestionAndClassIdById(wrongBookDto.getClassId(), wrongBookDto.getQuestionId());
        WrongBookTeacherFindFrom param = new WrongBookTeacherFindFrom();
        if (!Util.isEmpty(wrongBookDto.getQuestionId()) && wrongBookDto.getQuestionId() > 0 && !Util.isEmpty(wrongBookDto.getClassId())) {
            //计算错误率
            param.setQuestionId(wrongBookDto.getQuestionId());
            param.setClassId(wrongBookDto.getClassId());
            WrongBookDto wrongBookDtos = wrongBookBaseService.findTeacherWrongBook(param);
            if (!Util.isEmpty(wrongBookDtos)) {
                String format = String.format("%.2f", ((float) wrongBookDtos.getCountSum().intValue() / integers) * 100);
                if (integers == 0) {
                    wrongBookDto.setErrorRateStu("100");
                } else {
                    wrongBookDto.setErrorRateStu(format);
                }
            }
        } else {
            wrongBookDto.setErrorRateStu("100");
        }
        if (!Util.isEmpty(wrongBookDto.getQuestionId()) && wrongBookDto.getQuestionId() > 0 && !Util.isEmpty(wrongBookDto.getClassId())) {
            //计算得分率
            AnswerParam params = new AnswerParam();
            params.setQuestionId(wrongBookDto.getQuestionId());
            params.setCreaterId(wrongBookDto.getCreaterId());
            List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(params);
            // The same param object is reused, so this second query carries the classId set in the
            // error-rate block plus the question and creator. For example, countSum 1 over 4
            // answers gives "25.00".
            param.setQuestionId(wrongBookDto.getQuestionId());
            param.setCreaterId(wrongBookDto.getCreaterId());
            WrongBookDto wrongBookDtos = wrongBookBaseService.findTeacherWrongBook(param);
            if (!Util.isEmpty(wrongBookDtos)) {
                String format = String.format("%.2f", ((float) wrongBookDtos.getCountSum().intValue() / answerByParam.size()) * 100);
                wrongBookDto.setScopeRate(format);
            } else {
                wrongBookDto.setScopeRate("100");
            }
        } else {
            wrongBookDto.setScopeRate("100");
        }
        // Both branches call updateOne, so the freshly computed rates are persisted on every call.
        // When school or grades are missing they are first copied from the record's class, which
        // must then exist.
        if (!Util.isEmpty(wrongBookDto.getSchoolId()) && !Util.isEmpty(wrongBookDto.getGrades())) {
            wrongBookBaseService.updateOne(BeanTransferUtil.toObject(wrongBookDto, WrongBookUpdateForm.class));
        } else {
            ClassDto classDto = classBaseService.get(wrongBookDto.getClassId());
            wrongBookDto.setSchoolId(classDto.getOrganizationId());
            wrongBookDto.setGrades(classDto.getGrades());
            //回写入库
            wrongBookBaseService.updateOne(BeanTransferUtil.toObject(wrongBookDto, WrongBookUpdateForm.class));
        }
        return getWrongBookBizDto(wrongBookDto);
    }

    /**
     * Batch version without rate computation or write-back. It loads the records by the form's
     * wrongIds and converts each through getWrongBookBizDto, throwing a business exception when
     * none are found.
     */
    @Override
    public List<WrongBookBizDto> detailStudentWrongs(WrongBizDetailForm form) {
        List<WrongBookDto> wrongBookDto = wrongBookBaseService.findWrongBookIds(form.getWrongIds());
        if (Util.isEmpty(wrongBookDto)) {
            throw ExceptionUtil.bEx("找不到对应的错题记录");
        }
        List<WrongBookBizDto> lists = new ArrayList<>();
        wrongBookDto.stream().forEach(e -> lists.add(getWrongBookBizDto(e)));
        return lists;
    }

    /**
     * Builds one result map per wrong record of the user and question that has at least one answer
     * submission. Each map holds the record's "createTime", "enclosureDtos" from the answers (the
     * stored answer text, or the answer's enclosures when the text is empty), and
     * "errorCorrection" with the annotations of the matching wrong records. Records without
     * submissions add nothing. The maps are gathered in a HashSet.
     */
    @Override
    public Set<Map<String, Object>> findAnswerErrorCorrection(WrongBizListForm form) {
        WrongBookListForm forms = new WrongBookListForm();
        forms.setQuestionId(form.getQuestionId());
        forms.setUserId(form.getUserId());
        List<WrongBookDto> wrongBook = wrongBookBaseService.findWrongBook(forms);
        //存储Map集合
        Set<Map<String, Object>> map = new HashSet<>();
        wrongBook.stream().forEach(ew -> {
            //答案的多次提交
            List<AnswerDto> list = answerBaseService.getAnswerForm(ew.getQuestionId(), ew.getCreaterId());
            //存储答案
            List<Map<String, Object>> mapb = new ArrayList<>();
            Map<String, Object> mapab = new HashMap<>();
            //错题的创建时间
            mapab.put("createTime", ew.getCreateTime());
            if (!Util.isEmpty(list)) {
                list.stream().forEach(e -> {
                    Map<String, Object> mapa = new HashMap<>();
                    if (!Util.isEmpty(e.getAnswer())) {
                        mapa.put("enclosureDtos", e.getAnswer());
                    } else {
                        List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosureList(new EnclosureParam(e.getId()));
                        mapa.put("enclosureDtos", enclosureDtos);
                    }
                    mapab.put("enclosureDtos", mapa);
                });
                //answer 订正答案传参
                form.setUserId(ew.getCreaterId());
                // The caller's form is overwritten with this record's creator and id before
                // listWrong, so the form leaves this method holding the last record's values.
                form.setId(ew.getId());
                List<WrongBookDto> wrongBookAndQuestionId = wrongBookBaseService.listWrong(form, new Page());
                List<Long> collect = wrongBookAndQuestionId.stream().map(eb -> eb.getId()).collect(Collectors.toList());
                Map<String, Object> maps = new HashMap<>();
                maps.put("from_id", collect);
                // The annotation query runs only when listWrong found rows. Each annotation gets a
                // relative path, kept as is when it already starts with "http" and otherwise
                // turned into a friendly URL.
                if (collect.size() > 0) {
                    //修改订正
                    List<EnclosureDto> errorCorrection = enclosureBaseService.findErrorCorrection(maps);
                    //循环遍历
                    errorCorrection.stream().forEach(ea -> ea.setRelativePath(ea.getPath().startsWith("http") ? ea.getPath() : filePathService.GetFriendlyURLString(ea.getPath())));
                    //错题追加
                    mapab.put("errorCorrection", errorCorrection);
                }
                mapb.add(mapab);
                map.addAll(mapb);
            }
        });
        return map;
    }

    /**
     * Counts the student's wrong records with the shared filter map plus the class ids from
     * supplementClassId. With microLecture off the filter stays null. With it on, the filter
     * carries the micro-lecture flag and the caller's region from prepareUserFilter.
     */
    public long errorQuestionLosingWrongBook(WrongBizListForm form) {
        Map<String, Object> stringObjectMap1 = getStringObjectMap(form, true);
        supplementClassId(form, stringObjectMap1);
        StudentWrongMicroFilter filter = null;
        if (form.getMicroLecture()) {
            //只统计有微课的错题
            filter = new StudentWrongMicroFilter();
            filter.setMicroLecture(form.getMicroLecture());
            prepareUserFilter(form, filter);
        }
        return wrongBookBaseService.listStudentWrongsFilterMicroCount(stringObjectMap1, filter);
    }

    /**
     * When the form names neither a class id (0) nor a class id list, the filter is limited to
     * every class the user belongs to, as listed by the user cache. Otherwise the map is left as
     * getStringObjectMap built it.
     */
    private void supplementClassId(WrongBizListForm form, Map<String, Object> stringObjectMap1) {
        if (0 == form.getClassId() && Util.isEmpty(form.getClassIds())) {//缺少班级id
            List<Long> classIds = userCacheService.list4Class(form.getUserId()).stream().map(ClassDto::getId).collect(Collectors.toList());
            stringObjectMap1.put("class_ids", classIds);
        }
    }

    /**
     * Fills the micro-lecture filter's region from the creator's role. Teachers and students use
     * their school's id and province, city and area codes; with no school info only the flag is
     * set, matching all regions. Other roles use their scope records: a SCHOOL scope gives the
     * school app id and its area code, otherwise an AREA scope gives the area code and its parent
     * as city code. With no scopes the filter is left untouched. Only the teacher/student branch
     * sets the microLecture flag here.
     */
    private void prepareUserFilter(WrongBizListForm form, StudentWrongMicroFilter filter) {
        long roleId = userCacheService.getUserRoleId(form.getCreaterId());
        if (roleId == RoleTypeEnum.TEACHER.intKey() || roleId == RoleTypeEnum.STUDENT.intKey()) {
            SchoolInfoDto schoolInfoDto = userCacheService.getSchoolInfo(form.getCreaterId());
            filter.setMicroLecture(form.getMicroLecture());//没有以下属性则匹配所有区域
            if (!Util.isEmpty(schoolInfoDto)) {//若有则进行区域过滤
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
     * Returns the percentage of wrong records that have a micro lecture. It counts once with the
     * micro filter and once without, then divides: 3 of 8 gives "37.50", and a total of 0 gives
     * "0". The form is mutated by both calls and ends with microLecture set to false.
     */
    @Override
    public String errorQuestionLosing(WrongBizListForm form) {
        //存在微课错题
        form.setMicroLecture(true);
        long wrongBookDtos1 = errorQuestionLosingWrongBook(form);
        //总错题
        form.setMicroLecture(false);
        long wrongBookDtos = errorQuestionLosingWrongBook(form);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return (wrongBookDtos == 0) ? "0" : decimalFormat.format(((float) wrongBookDtos1 / wrongBookDtos) * 100);
    }

    /**
     * 转换biz数据
     */
    public WrongBookBizDto getWrongBookBizDto(WrongBookDto wrongBookDto) {
        // Converts a wrong record into the detail view. Knowledge codes from the wrong-knowledge
        // table and from the question's person-knowledge relations are kept only when they contain
        // the term-subject code, so with no such code both lists stay empty. Self-built records
        // carry their self-wrong row and a detail fetched by question id and type. Other records
        // resolve details through the exercise relation and also get the id of the first matching
        // answer. The source name and the micro-lecture flag are filled last.
        WrongBookBizDto wrongBookBizDto = BeanTransferUtil.toObject(wrongBookDto, WrongBookBizDto.class);

        //获取code
        String termSubjectCode = termSubjectCacheService.getTermSubjectCode(wrongBookBizDto.getTermId(), wrongBookBizDto.getSubjectId());
        //错题知识点
        List<WrongKnowledgeDto> wrongKnowledgeDto = wrongKnowledgeBaseService.findByWrongId(wrongBookDto.getId());
        List<Map<String, Object>> lists = new ArrayList<>();
        if (!Util.isEmpty(wrongKnowledgeDto) && !Util.isEmpty(termSubjectCode)) {
            wrongKnowledgeDto.stream().forEach(e -> {
                // Substring match: a knowledge code is kept only when the term-subject code
                // appears anywhere inside it.
                if (!Util.isEmpty(termSubjectCode) && e.getKnowledgeCode().contains(termSubjectCode)) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("wrongKnowledgeCode", e.getKnowledgeCode());
                    maps.put("wrongKnowledgeName", getNavigationName(e.getKnowledgeCode()));
                    lists.add(maps);
                }
            });
        }
        wrongBookBizDto.setWrongKnowledge(lists);
        ErrorTypeDto errorTypeDto = errorTypeBaseService.get(wrongBookDto.getErrorTypeId());
        if (!Util.isEmpty(errorTypeDto)) {
            wrongBookBizDto.setErrorTypeName(errorTypeDto.getName());
        }

        List<Long> questionIds = CollectionUtil.list();
        questionIds.add(wrongBookDto.getQuestionId());
        // Self-built records keep their own file path. It is made friendly only when present and
        // not already starting with "http".
        if (wrongBookDto.getObjectType() == ObjectTypeEnum.SELFWRONG.intKey()) {
            SelfWrongDto byWrongId = selfWrongBaseService.getByWrongId(wrongBookDto.getId());

            if (!Util.isEmpty(byWrongId) && !Util.isEmpty(byWrongId.getFilePath()) && !byWrongId.getFilePath().startsWith("http")) {
                byWrongId.setFilePath(filePathService.GetFriendlyURLString(byWrongId.getFilePath()));
            }

            wrongBookBizDto.setSelfWrongDto(byWrongId);
            // 查询自建的错题的试题 类型为精炼或轻作业有具体题型
            if (questionIds.size() > 0) {
                List<QuestionCommonDetailDto> list = CollectionUtil.list();
                list.add(questionBizService.getQuestionCommonDetailDto(wrongBookDto.getQuestionId(), wrongBookDto.getQuestionType()));
                wrongBookBizDto.setQuestionList(list);
            }
        } else {
            List<WrongBookDto> list = CollectionUtil.list();
            list.add(wrongBookDto);
            wrongBookBizDto.setQuestionList(getQuestionCommonDetailDtos(list));
        }

        // The answer lookup narrows by question, creator, release and work, and only the first
        // answer's id is kept for the view.
        if (0 < wrongBookBizDto.getQuestionId() && wrongBookDto.getObjectType() != ObjectTypeEnum.SELFWRONG.intKey()) {
            //从answer里面获取数据

            AnswerParam answerParam = new AnswerParam();
            answerParam.setQuestionId(wrongBookBizDto.getQuestionId());
            answerParam.setCreaterId(wrongBookBizDto.getCreaterId());
            answerParam.setReleaseId(wrongBookBizDto.getReleaseId());
            answerParam.setWorkId(wrongBookBizDto.getWorkId());

            List<AnswerDto> answerDto = answerBaseService.getAnswerByParam(answerParam);
            if (!Util.isEmpty(answerDto)) {
                wrongBookBizDto.setAnswerId(answerDto.get(0).getId());
            }
        }

        //设置错题类型名称
        if (!Util.isEmpty(wrongBookDto.getObjectType()) && wrongBookDto.getObjectType() > 0) {
            // Only positive object types get a source name, so a type of 0 leaves sourceName
            // unset.
            wrongBookBizDto.setSourceName(ObjectTypeEnum.getValue(wrongBookDto.getObjectType()));
        }

        //查询题目关联知识点
        if (wrongBookBizDto.getQuestionId() > 0) {
            // These question knowledge codes pass through the same term-subject substring filter
            // as the wrong-knowledge codes above, unlike the list built in listStudentWrongs.
            List<Map<String, Object>> lists1 = new ArrayList<>();
            List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(wrongBookBizDto.getQuestionId());
            if (!Util.isEmpty(knowledgeCodes) && !Util.isEmpty(termSubjectCode)) {
                knowledgeCodes.stream().forEach(ea -> {
                    if (!Util.isEmpty(termSubjectCode) && ea.contains(termSubjectCode)) {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("knowledgeCode", ea);
                        maps.put("knowledgeCodeName", getNavigationName(ea));
                        lists1.add(maps);
                    }
                });
            }
            wrongBookBizDto.setKnowledgeCodeList(lists1);
        }
        wrongBookBizDto.setMicroLecture(getWrongMicroLecture(wrongBookBizDto));
        return wrongBookBizDto;
    }

    /**
     * Adds or edits a self-built wrong record depending on wrongId. Adding creates the wrong-book
     * row (timestamps now, creator from the current user, empty navigation code, scope rate
     * "100.0"), its self-wrong row with the file path, and one wrong-knowledge row per
     * comma-separated item of navigationCode. Editing replaces the knowledge rows, updates the
     * wrong-book row and, for object type 4, the self-wrong row. navigationCode must be non-null
     * on both paths.
     */
    @Override
    public WrongBookDto addUpdateSelfWrong(WrongBizAddUpdateForm form) {
        if (form.getWrongId() <= 0) {
            WrongBookAddForm wrongBookAddForm1 = BeanTransferUtil.toObject(form, WrongBookAddForm.class);
            wrongBookAddForm1.setSubmitTime(new Date());
            wrongBookAddForm1.setUpdateTime(new Date());
            wrongBookAddForm1.setCreateTime(new Date());
            wrongBookAddForm1.setCreaterId(form.getCurrentUserId());
            // The knowledge codes from the form go to the wrong-knowledge rows below, not into
            // this column, which is stored blank.
            wrongBookAddForm1.setNavigationCode("");
            wrongBookAddForm1.setScopeRate("100.0");
            WrongBookDto wrongBookDto = wrongBookBaseService.addOne(wrongBookAddForm1);
            SelfWrongAddForm selfWrongAddForm = new SelfWrongAddForm();
            selfWrongAddForm.setWrongId(wrongBookDto.getId());
            selfWrongAddForm.setFilePath(form.getFilePath());
            selfWrongAddForm.setCreaterId(form.getCurrentUserId());
            selfWrongBaseService.addOne(selfWrongAddForm);

            WrongKnowledgeAddParam knowledgeAddParam = new WrongKnowledgeAddParam();
            // 这里是对知识点数据的操作
            String[] split = form.getNavigationCode().split(",");
            // One addOne runs per item, with the same param object refilled each time. "a,b" gives
            // two rows, and an empty string still splits into one empty item and so produces one
            // row with an empty code.
            for (int i = 0; i < split.length; i++) {
                knowledgeAddParam.setWrongId(wrongBookDto.getId());
                knowledgeAddParam.setQuestionId(wrongBookDto.getQuestionId());
                knowledgeAddParam.setKnowledgeCode(split[i]);
                knowledgeAddParam.setCreaterId(wrongBookDto.getCreaterId());
                wrongKnowledgeBaseService.addOne(knowledgeAddParam);
            }
            wrongBookDto.setMessage("增加成功");
            return wrongBookDto;
        } else {
            WrongBookUpdateForm wrongBookUpdateForm = BeanTransferUtil.toObject(form, WrongBookUpdateForm.class);
            wrongBookUpdateForm.setId(form.getWrongId());
            //先删除在新增知识点
            List<Long> wrongIds = new ArrayList<>();
            wrongIds.add(form.getWrongId());
            // Existing knowledge rows are deleted first so the edited list fully replaces them
            // instead of adding to them.
            wrongKnowledgeBaseService.deleteByWrongIds(wrongIds);

            WrongKnowledgeAddParam knowledgeAddParam = new WrongKnowledgeAddParam();
            // 这里是对知识点数据的操作
            String[] split = form.getNavigationCode().split(",");
            for (int i = 0; i < split.length; i++) {
                knowledgeAddParam.setWrongId(wrongBookUpdateForm.getId());
                knowledgeAddParam.setQuestionId(wrongBookUpdateForm.getQuestionId());
                knowledgeAddParam.setKnowledgeCode(split[i]);
                knowledgeAddParam.setCreaterId(wrongBookUpdateForm.getCreaterId());
                wrongKnowledgeBaseService.addOne(knowledgeAddParam);
            }
            wrongBookBaseService.updateOne(wrongBookUpdateForm);
            // The self-wrong row for the record must exist here, since its id is read without a
            // check. The file path and delete tag are copied from the form.
            if (form.getObjectType() == 4) {
                SelfWrongDto byWrongId = selfWrongBaseService.getByWrongId(form.getWrongId());
                SelfWrongUpdateForm selfWrongUpdateForm = new SelfWrongUpdateForm();
                selfWrongUpdateForm.setId(byWrongId.getId());
                selfWrongUpdateForm.setWrongId(form.getWrongId());
                selfWrongUpdateForm.setFilePath(form.getFilePath());
                selfWrongUpdateForm.setDelTag(form.getDeleteTag());
                selfWrongBaseService.updateOne(selfWrongUpdateForm);
            }

            // Edits return a new record carrying only the message, while adds return the stored
            // record.
            WrongBookDto wrongBookDto = new WrongBookDto();
            wrongBookDto.setMessage("修改成功");
            return wrongBookDto;
        }


    }

    /**
     * Deletes the self-wrong row when one exists for the record, then the wrong-book row itself;
     * non-self records just lose the wrong-book row.
     */
    @Override
    public void deleteSelfWrong(WrongBizAddUpdateForm form) {
        WrongBookUpdateForm wrongBookUpdateForm = BeanTransferUtil.toObject(form, WrongBookUpdateForm.class);
        SelfWrongDto byWrongId = selfWrongBaseService.getByWrongId(form.getWrongId());
        if (!Util.isEmpty(byWrongId)) {
            selfWrongBaseService.delete(byWrongId.getId());
        }
        wrongBookUpdateForm.setId(form.getWrongId());
        wrongBookBaseService.delete(form.getWrongId());
    }

    /**
     * Lists the user's error types for the subject and term and copies them into the biz DTO type.
     */
    @Override
    public List<ErrorTypeBizDto> listErrorType(ErrorTypeBizListForm form) {
        UserErrorTypeListForm _form = new UserErrorTypeListForm();
        _form.setSubjectId(form.getSubjectId());
        _form.setTermId(form.getTermId());
        _form.setUserId(form.getUserId());

        List<ErrorTypeDto> listSys = errorTypeBaseService.list(_form);//用户错题本
        List<ErrorTypeBizDto> errorTypeBizDtos = BeanTransferUtil.toList(listSys, ErrorTypeBizDto.class);
        return errorTypeBizDtos;
    }

    /**
     * 错题本类型增加修改
     */
    @Override
    public void addUpdateErrorType(ErrorTypeBizAddUpdateForm form) {
        // An id of 0 or less creates a type marked fromType 1 and owned by the current user; a
        // positive id updates the existing type from the form. fromType 1 is the value
        // listStudentSelfWrongs later collects, while listStudentErrorType lists fromType 0 types.
        if (form.getId() <= 0) {
            ErrorTypeAddForm errorTypeAddForm = BeanTransferUtil.toObject(form, ErrorTypeAddForm.class);
            errorTypeAddForm.setFromType(1);
            errorTypeAddForm.setCreaterId(form.getCurrentUserId());
            errorTypeBaseService.addOne(errorTypeAddForm);
        } else {
            ErrorTypeUpdateForm errorTypeUpdateForm = BeanTransferUtil.toObject(form, ErrorTypeUpdateForm.class);
            errorTypeBaseService.updateOne(errorTypeUpdateForm);

        }
    }

    /**
     * 错题本类型删除
     */
    @Override
    public void deleteErrorType(ErrorTypeBizAddUpdateForm form) {
        errorTypeBaseService.delete(form.getId());
    }

    /**
     * 批注列表根据正确错误时间倒序排序
     */
    @Override
    public List<Map<String, Object>> listEnclosure(EnclosureForm form) {
        // Lists annotations, rewrites their display paths, groups them by creation date and orders
        // them. Paths are converted only for file types other than 4 and 5 and only when
        // non-empty, which requires a non-null path. convertSuffix adjusts the path for the file
        // type, then paths not starting with "http" become friendly URLs. Annotations without a
        // create time are dropped from the grouping. Each group becomes {"date","list"} with the
        // list in descending orderNumber, and the groups are then ordered newest date first.
        List<EnclosureDto> enclosureDtos = enclosureBaseService.listAll(form);
        //fileType为4、5的附件不转换路径
        if (!Util.isEmpty(enclosureDtos)) {
            for (EnclosureDto enclosureDto : enclosureDtos) {
                if (enclosureDto.getFileType() != 4 && enclosureDto.getFileType() != 5 && enclosureDto.getPath().length() > 0) {
                    String path = WorkCommonUtil.convertSuffix(enclosureDto.getFileType(), enclosureDto.getPath());
                    String finalPath = path.startsWith("http") ? path : resourceFileService.GetFriendlyURLString(path, false, false);
                    enclosureDto.setPath(finalPath);
                }
            }
        }
        List<EnclosureDto> enclosureDtos1 = BeanTransferUtil.toList(enclosureDtos, EnclosureDto.class);
        //创建并返回结果集合
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The group key is the date string produced by DateUtil.Date2String, which sortList parses
        // back, so both must use the same format.
        Map<String, List<EnclosureDto>> classIdMap = enclosureDtos1.stream().filter(p -> p.getCreateTime() != null).collect(Collectors.groupingBy(p -> DateUtil.Date2String(p.getCreateTime()), Collectors.toList()));
        if (classIdMap != null && classIdMap.size() > 0) {
            //遍历map
            Iterator<Map.Entry<String, List<EnclosureDto>>> entries = classIdMap.entrySet().iterator();
            while (entries.hasNext()) {
                //把批注添加到对象里
                Map<String, Object> map = new HashMap<String, Object>();
                Map.Entry<String, List<EnclosureDto>> entry = entries.next();
                String key = entry.getKey();
                map.put("date", key);
                // Entries within a day are sorted by descending orderNumber; a null orderNumber
                // would make the comparator throw.
                List<EnclosureDto> value = entry.getValue();
                //orderNumber倒序排列
                value.sort(Comparator.comparing(EnclosureDto::getOrderNumber).reversed());
                map.put("list", value);
                list.add(map);
            }
        }
        //根据时间倒序排列
        sortList(list);
        return list;
    }

    /**
     * Parses each group's "date" string back to a Date and sorts by its millisecond value in
     * descending order, so the newest day comes first.
     */
    private void sortList(List<Map<String, Object>> list) {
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
     * 批注增加修改
     */
    @Override
    public void addUpdateEnclosure(List<EnclosureForm> form) {

        //验证附件路径
        enclosureBizService.checkEnclosurePathForForm(form);

        // After path validation, splits the batch by id. When every form has a positive id the
        // whole list is updated at once; otherwise positive ids are updated and the rest are
        // inserted. Example: ids 5, 0 and -1 update 5 and insert the other two. An empty list
        // writes nothing.
        if (form.size() > 0) {
            boolean flag = true;
            for (EnclosureForm enclosureForm : form) {
                if (enclosureForm.getId() <= 0) {
                    flag = false;
                }
            }
            if (flag) {
                enclosureBaseService.batchUpdate(BeanTransferUtil.toList(form, EnclosureEntity.class));
            } else {
                List<EnclosureForm> updates = form.stream().filter(p -> p.getId() > 0).collect(Collectors.toList());
                if (!updates.isEmpty()) {
                    enclosureBaseService.batchUpdate(BeanTransferUtil.toList(updates, EnclosureEntity.class));
                }
                enclosureBaseService.batchAdd(BeanTransferUtil.toList(form.stream().filter(p -> p.getId() <= 0).collect(Collectors.toList()), EnclosureEntity.class));
            }
        }
    }

    /**
     * 批注删除
     */
    @Override
    public void deleteEnclosure(EnclosureForm form) {
        // Non-positive ids are ignored, so a form for an unsaved annotation deletes nothing.
        if (form.getId() > 0) {
            enclosureBaseService.delete(form.getId());
        }
    }

    /**
     * 批注删除
     *
     * @param form
     */
    @Override
    public void deleteEnclosure(Long[] form) {
        // Deletes each id in the array with one call per id; an empty or absent array is skipped
        // by the isEmpty check.
        if (!Util.isEmpty(form)) {
            for (long l : form) {
                enclosureBaseService.delete(l);
            }
        }
    }

    /**
     * 学生错题本学生排行
     */
    @Override
    public List<WrongStatisticsBizDto> listStudent(WrongBizListForm form) {
        // Ranks the class's students by wrong-record counts. DayWeekAllCount, built from the form,
        // the student filter map and the base service, yields three maps keyed by user id for
        // today, this week and all time, each value a row with "count". getWrongStatisticsBizDtos
        // then merges them per student.
        Map<String, Object> paramMap = getStudentStringObjectMap(form);
        DayWeekAllCount dayWeekAllCount = new DayWeekAllCount(form, paramMap, wrongBookBaseService).invoke();
        Map<Long, Map<String, Object>> todayNumListMap = dayWeekAllCount.getTodayNumListMap();
        Map<Long, Map<String, Object>> weekNumListMap = dayWeekAllCount.getWeekNumListMap();
        Map<Long, Map<String, Object>> allNumListMap = dayWeekAllCount.getAllNumListMap();
        List<WrongStatisticsBizDto> wrongStatisticsBizDtoList = getWrongStatisticsBizDtos(form, todayNumListMap, weekNumListMap, allNumListMap);
        return wrongStatisticsBizDtoList;
    }

    /**
     * 获取错题本学生排行列表
     *
     * @param form
     * @param todayNumListMap
     * @param weekNumListMap
     * @param allNumListMap
     * @return
     */
    private List<WrongStatisticsBizDto> getWrongStatisticsBizDtos(WrongBizListForm form, Map<Long, Map<String, Object>> todayNumListMap, Map<Long, Map<String, Object>> weekNumListMap, Map<Long, Map<String, Object>> allNumListMap) {
        // Starts from the class roster so every student appears even with no wrong records,
        // copying name and avatar, then fills each count that has a row in the matching map. Sort
        // 1, 2 or 3 orders by today, week or all-time count descending; any other value keeps
        // roster order.
        List<WrongStatisticsBizDto> wrongStatisticsBizDtoList = CollectionUtil.list();
        //获取用户姓名、头像信息
        List<UserDetailDto> userDtos = userCacheService.list4ClassStudentDtos(form.getClassId());
        for (UserDetailDto userDto : userDtos) {
            if (Util.isEmpty(userDto)) {
                continue;
            }
            WrongStatisticsBizDto wrongStatisticsBizDto = new WrongStatisticsBizDto();
            wrongStatisticsBizDto.setUserId(userDto.getUserId());
            wrongStatisticsBizDto.setStudentName(userDto.getFullName());
            wrongStatisticsBizDto.setStudentAvatar(userDto.getAvatar());
            //今天
            Map<String, Object> todayNumMap = todayNumListMap.get(userDto.getUserId());
            if (!Util.isEmpty(todayNumMap)) {
                wrongStatisticsBizDto.setTodayNum(Integer.parseInt(todayNumMap.get("count").toString()));
            }
            //本周
            Map<String, Object> weekNumMap = weekNumListMap.get(userDto.getUserId());
            if (!Util.isEmpty(weekNumMap)) {
                wrongStatisticsBizDto.setWeekNum(Integer.parseInt(weekNumMap.get("count").toString()));
            }
            //所有
            Map<String, Object> allNumMap = allNumListMap.get(userDto.getUserId());
            if (!Util.isEmpty(allNumMap)) {
                wrongStatisticsBizDto.setAllNum(Integer.parseInt(allNumMap.get("count").toString()));
            }
            wrongStatisticsBizDtoList.add(wrongStatisticsBizDto);
        }
        //排序   1,2,3,按今天、本周、所有降序排列
        if (form.getSort() == 1) {
            wrongStatisticsBizDtoList.sort(Comparator.comparingInt(WrongStatisticsBizDto::getTodayNum).reversed());
        } else if (form.getSort() == 2) {
            wrongStatisticsBizDtoList.sort(Comparator.comparingInt(WrongStatisticsBizDto::getWeekNum).reversed());
        } else if (form.getSort() == 3) {
            wrongStatisticsBizDtoList.sort(Comparator.comparingInt(WrongStatisticsBizDto::getAllNum).reversed());
        }
        return wrongStatisticsBizDtoList;
    }

    /**
     * Builds the filter map for the ranking. Unlike getStringObjectMap, the time bounds go in
     * unpadded, and class_id is added whenever Util.isEmpty does not reject it, with no positive
     * check.
     */
    private Map<String, Object> getStudentStringObjectMap(WrongBizListForm form) {
        Map<String, Object> paramMap = new HashMap<>();
        if (form.getObjectType() > 0) {
            paramMap.put("object_type", form.getObjectType());
        }
        if (form.getTermId() > 0) {
            paramMap.put("term_id", form.getTermId());
        }
        if (form.getSubjectId() > 0) {
            paramMap.put("subject_id", form.getSubjectId());
        }
        if (!Util.isEmpty(form.getNavigationCode()) && !"0".equals(form.getNavigationCode())) {
            paramMap.put("navigation_code", form.getNavigationCode());
        }
        if (!Util.isEmpty(form.getBeginTime())) {
            paramMap.put("beginTime", form.getBeginTime());
        }
        if (!Util.isEmpty(form.getEndTime())) {
            paramMap.put("endTime", form.getEndTime());
        }
        if (!Util.isEmpty(form.getClassId())) {
            paramMap.put("class_id", form.getClassId());
        }
        return paramMap;
    }


    /**
     * 学生错题本折线图统计
     */
    @Override
    public List<Map<String, Object>> listStudentWrongLine(WrongBizListForm form) {

        // Builds line-chart points of wrong counts: sort 1 gives one point per week via yearList,
        // sort 2 one point per month via monthList, and any other sort an empty list. Class, term
        // and creator ids are passed only when positive and otherwise as 0, which wrongQuestionNum
        // treats as no filter. Any exception in the date handling is wrapped in a business
        // exception.
        List<Map<String, Object>> list = new ArrayList<>();
        String time = DateHelper.GetDate();
        String beginTime = form.getBeginTime();
        String endTime = form.getEndTime();
        long classId = 0L;
        if (!Util.isEmpty(form.getClassId())
                && form.getClassId() > 0) {
            classId = form.getClassId();
        }
        long termId = 0L;
        if (!Util.isEmpty(form.getTermId())
                && form.getTermId() > 0) {
            termId = form.getTermId();
        }
        long userId = 0L;
        if (!Util.isEmpty(form.getCreaterId())
                && form.getCreaterId() > 0) {
            userId = form.getCreaterId();
        }

        long subjectId = form.getSubjectId();
        int fromType = form.getObjectType();
        try {
            if (form.getSort() == 1) {
                yearList(list, time, beginTime, endTime, classId, subjectId, fromType, userId, termId);
            } else if (form.getSort() == 2) {
                //结束时间不超过今天
                if (DateHelper.compare_date(time, endTime)) {
                    // When compare_date holds for today against the end, the end is replaced by
                    // today, so the month ranges stop at the current date.
                    endTime = time;
                }
                monthList(list, beginTime, endTime, classId, subjectId, fromType, userId, termId);
            }

        } catch (Exception e) {
            throw ExceptionUtil.bEx("获取学生错题统计接口(错题量)失败", e, "");
        }
        return list;
    }

    /**
     * type==2 月折线图
     */
    private void monthList(List<Map<String, Object>> list, String beginTime, String endTime, long classId, long subjectId, int fromType, long userId, long termId) {
        // Each month entry holds "countDate" as "start==end". The point's name is the month part
        // of the start (the second "-" field) plus 月, so a start with month 03 gives "03月". Its
        // content is the wrong count for the range.
        List<Map<String, Object>> monthList = DateHelper.nianqiMonth(beginTime, endTime);
        if (monthList != null && monthList.size() > 0) {
            for (int j = 0; j < monthList.size(); j++) {
                Map<String, Object> mapMonth = monthList.get(j);
                // Splitting on "==" gives the start at index 0 and the end at index 1. Both are
                // passed to wrongQuestionNum, which pads them to whole days.
                String[] monthStr = mapMonth.get("countDate").toString().split("==");
                Map<String, Object> map = new HashMap<>();
                //月份
                map.put("name", monthStr[0].split("-")[1] + "月");
                //折线试图的错题数
                map.put("content", wrongQuestionNum(classId, subjectId, monthStr[0], monthStr[1], fromType, userId, termId));
                //每月的时间段
                map.put("mapMonth", mapMonth.get("countDate"));
                list.add(map);
            }
        }
    }

    /**
     * type==1 周折线图
     */
    private void yearList(List<Map<String, Object>> list, String time, String beginTime, String endTime,
                          long classId, long subjectId, int fromType, long userId, long termId) throws ParseException {
        // Produces one point per week range from DateHelper.nianqiWeek, named 第n周 with n counted
        // from 1, holding the wrong count and an "M.d~M.d" label. The first week is clipped to
        // start at beginTime and the last to end at endTime. A week ending after today is cut at
        // today and ends the loop.
        List<Map<String, Object>> yearList = DateHelper.nianqiWeek(beginTime, endTime);
        if (yearList != null && yearList.size() > 0) {
            for (int i = 0; i < yearList.size(); i++) {
                Map<String, Object> mapNq = yearList.get(i);
                String[] timeStr = mapNq.get("countDate").toString().split("==");
                Map<String, Object> map = new HashMap<>();
                String timeZ = timeStr[0];
                String timeO = timeStr[1];
                if (i == 0) {
                    //头
                    timeZ = beginTime;
                }

                if (i == yearList.size() - 1) {
                    //尾
                    timeO = endTime;
                }

                if (DateHelper.compare_date(time, timeO)) {
                    //超出范围，轮出（防止重复计算）
                    timeO = time;
                }
                //time
                map.put("name", "第" + (i + 1) + "周");
                //折线试图的错题数
                map.put("content", wrongQuestionNum(classId, subjectId, timeZ, timeO, fromType, userId, termId));
                //每周的时间段
                Date dateB = DateHelper.parseDate(timeZ);
                Date dateE = DateHelper.parseDate(timeO);
                map.put("mapWeek", DateHelper.formatDate(dateB, "M.d") + "~" + DateHelper.formatDate(dateE, "M.d"));
                list.add(map);
                // Returning after the week that reached today keeps later weeks out of the chart
                // and avoids counting the same days again.
                if (DateHelper.compare_date(time, timeO)) {
                    return;
                }
            }
        }
    }

    /**
     * 时间段内错题量
     *
     * @return
     */
    private int wrongQuestionNum(long classId, long subjectId, String btime, String etime, int objectType, long userId, long termId) {
        // Counts wrong records in [btime 00:00:00, etime 23:59:59] with the given filters. Zero
        // ids and a non-positive object type are left out of the map, while subject_id is always
        // put, even when it is 0. The time bounds and the "allNum" order travel in the form, not
        // the map.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        WrongBookListForm form = new WrongBookListForm();
        if (!Util.isEmpty(userId) && userId != 0) {
            paramMap.put("creater_id", userId);
        }
        if (!Util.isEmpty(classId) && classId != 0) {
            paramMap.put("class_id", classId);
        }
        paramMap.put("subject_id", subjectId);
        if (objectType > 0) {
            paramMap.put("object_type", objectType);
        }
        if (!Util.isEmpty(termId) && termId != 0) {
            paramMap.put("term_id", termId);
        }
        //按时间范围进行筛选
        form.setOrderBy("allNum");
        form.setBeginTime(btime + " 00:00:00");
        form.setEndTime(etime + " 23:59:59");
        int i = wrongBookBaseService.countSingleByKeys(paramMap, form);
        return i;
    }

    /**
     * Overload for callers that pass no flag; it forwards false.
     */
    protected Map<String, Object> getStringObjectMap(WrongBizListForm form) {
        return getStringObjectMap(form, false);
    }

    /**
     * Translates the form into the column-keyed filter map used by the base service, adding each
     * key only when its value is present and in range. Lists are added only when non-empty, so an
     * empty list means no restriction rather than "match nothing".
     */
    private Map<String, Object> getStringObjectMap(WrongBizListForm form, boolean codeListMark) {
        Map<String, Object> paramMap = new HashMap<>();
        // userId becomes the creater_id column filter only when no createrId is given. A createrId
        // goes in separately, under the key "createrId".
        if (!Util.isEmpty(form.getUserId()) && form.getUserId() > 0
                && form.getCreaterId() == 0) {
            paramMap.put("creater_id", form.getUserId());
        }
            /*错题本区分自建*/
        if (!Util.isEmpty(form.getIncludingSelfBuilt()) && form.getIncludingSelfBuilt() > 0) {
            paramMap.put("includingSelfBuilt", form.getIncludingSelfBuilt());
        }
        /*错题本区分已，未归档*/
        if (!Util.isEmpty(form.getErrorTypes()) && form.getErrorTypes() > 0) {
            paramMap.put("error_types", form.getErrorTypes());
        }
        if (!Util.isEmpty(form.getCreaterId()) && form.getCreaterId() > 0) {
            paramMap.put("createrId", form.getCreaterId());
        }
        if (!Util.isEmpty(form.getRoleType())) {
            paramMap.put("role_type", form.getRoleType());
        }
        if (!Util.isEmpty(form.getObjectType()) && form.getObjectType() > 0) {
            paramMap.put("object_type", form.getObjectType());
        }
        if (form.getBeginSection() != null) {
            paramMap.put("beginSection", form.getBeginSection());
        }
        if (!Util.isEmpty(form.getEndSection())) {
            paramMap.put("endSection", form.getEndSection());
        }
        if (!Util.isEmpty(form.getClassId()) && form.getClassId() > 0) {
            paramMap.put("class_id", form.getClassId());
        }
        //允许multi 班级id 列表
        if (!Util.isEmpty(form.getClassIds()) && form.getClassIds().size() > 0) {
            paramMap.put("class_ids", form.getClassIds());
        }
        // This second object_type check has no positive test, so any objectType accepted by
        // Util.isEmpty replaces the value written above.
        if (!Util.isEmpty(form.getObjectType())) {
            paramMap.put("object_type", form.getObjectType());
        }
        if (!Util.isEmpty(form.getQuestionId()) && form.getQuestionId() > 0) {
            paramMap.put("question_id", form.getQuestionId());
        }
        if (!Util.isEmpty(form.getQuestionType()) && form.getQuestionType() > 0) {
            paramMap.put("question_type", form.getQuestionType());
        }
        if (!Util.isEmpty(form.getQuestionIds())) {
            paramMap.put("questionIds", form.getQuestionIds());
        }
        if (!Util.isEmpty(form.getQuestionIdsNot())) {
            paramMap.put("questionIdsNot", form.getQuestionIdsNot());
        }
        if (!Util.isEmpty(form.getTermId()) && form.getTermId() > 0) {
            paramMap.put("term_id", form.getTermId());
        }
        if (!Util.isEmpty(form.getSubjectId()) && form.getSubjectId() > 0) {
            paramMap.put("subject_id", form.getSubjectId());
        }
        if (form.getDeleteTagType() != null && form.getDeleteTagType() > -1) {
            paramMap.put("deleteTag", form.getDeleteTagType());
        }
        if (!Util.isEmpty(form.getNavigationCode()) && !"0".equals(form.getNavigationCode())) {
            paramMap.put("navigation_code", form.getNavigationCode());
        }
        // A comma list with several codes becomes "code_list", which listStudentWrong routes to
        // listByCodeList. A single code replaces any "navigation_code" set from navigationCode.
        // Example: "A,B" gives code_list [A,B], while "A" gives navigation_code A.
        if (!Util.isEmpty(form.getNavigationCodes()) && !"0".equals(form.getNavigationCodes())) {
            String[] codeList = form.getNavigationCodes().split(",");
            if (codeList.length > 1) {
                paramMap.put("code_list", Arrays.asList(codeList));
            } else {
                paramMap.put("navigation_code", codeList[0]);
            }
        }
        // The bound is > -1 so that error type 0, the unclassified group, can be filtered on.
        if (!Util.isEmpty(form.getErrorTypeId()) && form.getErrorTypeId() > -1) {
            paramMap.put("error_type_id", form.getErrorTypeId());
        }
        if (!Util.isEmpty(form.getDifficulty())) {
            paramMap.put("difficulty", form.getDifficulty());
        }
        if (!Util.isEmpty(form.getPattern())) {
            paramMap.put("pattern", form.getPattern());
        }
        if (!Util.isEmpty(form.getBeginTime())) {
            // Day strings are padded to the first and last second of the day, so an end date
            // includes its whole day.
            paramMap.put("beginTime", form.getBeginTime() + " 00:00:00");
        }
        if (!Util.isEmpty(form.getEndTime())) {
            paramMap.put("endTime", form.getEndTime() + " 23:59:59");
        }
        if (!Util.isEmpty(form.getExceptObjectType())) {
            paramMap.put("exceptObjectType", form.getExceptObjectType());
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
        return paramMap;
    }

    /**
     * 标星题集合（增加）
     */
    @Override
    public void addWrongFocus(WrongFocusForm wrongFocusForm) {
        wrongBookBaseService.addWrongFocus(wrongFocusForm);
    }

    /**
     * 标星题集合展示
     */
    @Override
    public List<Map<String, Object>> listWrongFocus(WrongFocusForm wrongFocusForm) {
        return wrongBookBaseService.listWrongFocus(wrongFocusForm);
    }


    /**
     * 通过Id查出数据
     */
    @Override
    public WrongBookDto getWrongBook(Long id) {
        return wrongBookBaseService.getWrongBook(id);
    }

    /**
     * Lists the student's wrong records page by page with filing, class and micro-lecture filters,
     * then decorates each row. For role type 2 with a filing value, filing 1 excludes questions
     * the user has filed, and any other value restricts the list to them. The total count comes
     * from a separate id query with the same map and filter, not from the page.
     */
    @Override
    public WrongBookPageVo listStudentWrongs(WrongBizListForm form, Page page) {
        //归档已处理
        if (!Util.isEmpty(form.getRoleType()) && form.getRoleType() == 2) {
            if (!Util.isEmpty(form.getFiling())) {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("creater_id", form.getUserId());
                //归类存档
                if (form.getFiling() == 1) {
                    List<FileDto> list = fileBaseService.listAndParam(maps);
                    List<Long> collect = list.stream().map(e -> e.getQuestionId()).collect(Collectors.toList());
                    //进行校验
                    if (collect.size() == 0) {
                        // A 0 is added to an empty id list because getStringObjectMap drops empty
                        // lists; without it the filing filter would be dropped entirely.
                        collect.add(0L);
                        form.setQuestionIdsNot(collect);
                    } else {
                        form.setQuestionIdsNot(collect);
                    }
                } else {
                    List<FileDto> list = fileBaseService.listAndParam(maps);
                    List<Long> collect = list.stream().map(e -> e.getQuestionId()).collect(Collectors.toList());
                    //进行校验
                    if (collect.size() == 0) {
                        collect.add(0L);
                        form.setQuestionIds(collect);
                    } else {
                        form.setQuestionIds(collect);
                    }
                }
            }
        }
        Map<String, Object> stringObjectMap1 = getStringObjectMap(form, true);
        supplementClassId(form, stringObjectMap1);
        // The filter object is always created, but regions are filled only when microLecture is
        // on. The same filter then feeds both the list query and the count query.
        StudentWrongMicroFilter filter = new StudentWrongMicroFilter();
        if (form.getMicroLecture()) {
            prepareUserFilter(form, filter);
        }
        List<WrongBookDto> list = wrongBookBaseService.listStudentWrongsFilterMicro(stringObjectMap1, filter, page);
        //获取试题知识点code，存入Map
        list.stream().forEach(e -> {
            //存储知识点
            List<Map<String, Object>> lists = new ArrayList<>();
            e.setWrongKnowledge(lists);
            // With the micro filter on, rows are flagged true without the per-row lookup;
            // otherwise getWrongMicroLecture runs one query per row.
            if (form.getMicroLecture()) {
                e.setMicroLecture(true);
            } else {
                e.setMicroLecture(getWrongMicroLecture(e));
            }
            // Question knowledge codes here are not limited to the term-subject code as in
            // getWrongBookBizDto; each code costs one name lookup.
            if (e.getQuestionId() > 0) {
                List<Map<String, Object>> lists1 = new ArrayList<>();
                List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(e.getQuestionId());
                if (!Util.isEmpty(knowledgeCodes)) {
                    knowledgeCodes.stream().forEach(ea -> {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("knowledgeCode", ea);
                        maps.put("knowledgeCodeName", getNavigationName(ea));
                        lists1.add(maps);
                    });
                }
                e.setKnowledgeCodeList(lists1);
            }
        });
        //归类去查询总条数
        List<Long> wrongIds = wrongBookBaseService.getOccurrencNumberAndParam(stringObjectMap1, filter);
        page.setList(list);
        WrongBookPageVo wrongBookPageVo = BeanTransferUtil.toObject(page, WrongBookPageVo.class);
        // The page is converted to a WrongBookPageVo, and its count is set to the number of ids
        // from getOccurrencNumberAndParam.
        wrongBookPageVo.setCount(wrongIds.size());
        return wrongBookPageVo;
    }

    /**
     * 验证该题是否存在微课
     *
     * @param dto
     * @return
     */
    private boolean getWrongMicroLecture(WrongBookDto dto) {
        // Returns true when the micro-lecture query for the record's id, question, question type
        // and creator returns at least one row.
        WrongMicroLectureSelectParam param = new WrongMicroLectureSelectParam();
        param.setWrongId(dto.getId());
        param.setQuestionId(dto.getQuestionId());
        param.setQuestionType(dto.getQuestionType());
        param.setCreaterId(dto.getCreaterId());
        List<MicroLectureDto> microLectureDtos = wrongMicrolectureBaseService.queryWrongMicroLecture(param);
        if (Util.isEmpty(microLectureDtos)) {
            return false;
        }
        return true;
    }

    @Override
    public List<WrongBookDto> listStudentWrongs(WrongBizListForm form) {
        Map<String, Object> stringObjectMap1 = getStringObjectMap(form, true);
        List<WrongBookDto> list = wrongBookBaseService.listStudentAllWrongs(stringObjectMap1);
        return list;
    }

    /**
     * 新增错题本归类，获取该人的该题总错题重现次数（获取wrongid）
     *
     * @param e
     * @return
     */
    @Override
    public WrongBookDto getOccurrencNumber(WrongBizListForm e) {
        // For records not of the self-built type, fills the occurrence count and the ids returned
        // for the filter. Self-built requests return an empty record without querying.
        WrongBookDto wrongBookDto = new WrongBookDto();
        Map<String, Object> stringObjectMap1 = getStringObjectMap(e, true);
        if (e.getObjectType() != ObjectTypeEnum.SELFWRONG.intKey()) {
            List<Long> wrongIds = wrongBookBaseService.getOccurrencNumber(stringObjectMap1);
            wrongBookDto.setOccurrencNumber(wrongIds.size());
            wrongBookDto.setWrongIds(wrongIds);
        }
        return wrongBookDto;
    }

    /**
     * 自建错题本
     */
    @Override
    public Page<WrongBookDto> listStudentSelfWrongs(WrongBizListForm form, Page page) {
        // Pages self-built wrong records. When errorTypes is 2, the ids of every fromType 1 error
        // type are added under "collect", and no key is added if there are none. Class ids and the
        // micro-lecture region filter are applied as in listStudentWrongs.
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        if (!Util.isEmpty(form.getErrorTypes()) && form.getErrorTypes() == 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("from_type", 1);
            List<ErrorTypeDto> list = errorTypeBaseService.list(map);
            if (!Util.isEmpty(list)) {
                List<Long> collect = list.stream().map(e -> e.getId()).collect(Collectors.toList());
                stringObjectMap.put("collect", collect);
            }
        }
        //自建错题本
        supplementClassId(form, stringObjectMap);
        StudentWrongMicroFilter filter = new StudentWrongMicroFilter();
        if (form.getMicroLecture()) {
            prepareUserFilter(form, filter);
        }
        List<WrongBookDto> list = wrongBookBaseService.findlistStudentSelfWrongs(stringObjectMap, filter, page);
        return page.setList(list);
    }

    /**
     * 错题本对错题本中题目的批注进行回显
     */
    @Override
    public List<EnclosureDto> findErrorCorrection(WrongBizListForm form) {
        // Returns the annotations attached to the user's wrong records for the question, with
        // relative paths made friendly unless they start with "http". It returns null, not an
        // empty list, when no wrong record matches.
        form.setUserId(form.getUserId());
        form.setQuestionId(form.getQuestionId());
        List<WrongBookDto> wrongBookAndQuestionId = wrongBookBaseService.listWrong(form, new Page());
        List<Long> collect = wrongBookAndQuestionId.stream().map(e -> e.getId()).collect(Collectors.toList());
        Map<String, Object> maps = new HashMap<>();
        maps.put("from_id", collect);
        if (collect.size() > 0) {
            List<EnclosureDto> errorCorrection = enclosureBaseService.findErrorCorrection(maps);
            errorCorrection.stream().forEach(e -> e.setRelativePath(e.getPath().startsWith("http") ? e.getPath() : filePathService.GetFriendlyURLString(e.getPath())));
            return errorCorrection;
        }
        return null;
    }

    /**
     * 错题本中对答题卡中题目的归类进行回显
     */
    @Override
    public List<Map<String, Object>> findAnswer(WrongBizListForm form) {
        // Collects, for each answer of the work, release, question and user, a map with that
        // answer's enclosures; answers without enclosures are skipped. The lookups run on a
        // parallel stream, so the result list is synchronized for the concurrent adds, and its
        // order follows completion rather than answer order.
        AnswerParam param = new AnswerParam();
        param.setWorkId(form.getWorkId());
        param.setReleaseId(form.getReleaseId());
        param.setQuestionId(form.getQuestionId());
        param.setCreaterId(form.getUserId());
        List<Map<String, Object>> map = Collections.synchronizedList(new ArrayList<>());
        List<AnswerDto> list = answerBaseService.getAnswerByParam(param);
        if (!Util.isEmpty(list)) {
            list.parallelStream().forEach(e -> {
                Map<String, Object> map1 = new HashMap<>();
                List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosureList(new EnclosureParam(e.getId()));
                if (!Util.isEmpty(enclosureDtos)) {
                    map1.put("enclosureDtos", enclosureDtos);
                    map.add(map1);
                }
            });
        }
        return map;
    }

    /**
     * 错题本中错题归档
     *
     * @param userId
     * @return
     */
    @Override
    public List<FileDto> addFiling(String questionIds, Long userId) {
        // Files a comma-separated list of question ids for the user. Each id is checked for an
        // existing file row by question and creator, and only ids without one are batch-added;
        // "1,2" with 2 already filed adds only 1. If every id is already filed, a parameter
        // exception is thrown. Ids must parse as longs, and the same query map is refilled for
        // each id.
        List<FileAddForm> list = new ArrayList<>();
        String[] split = questionIds.split(",");
        HashMap<String, Object> map = new HashMap<>();
        for (String ids : split) {
            map.put("question_id", ids);
            map.put("creater_id", userId);
            List<FileDto> list1 = fileBaseService.listAndParam(map);
            //存储集合
            if (Util.isEmpty(list1)) {
                FileAddForm fileAddForm = new FileAddForm();
                fileAddForm.setQuestionId(Long.valueOf(ids));
                fileAddForm.setCreaterId(userId);
                list.add(fileAddForm);
            }
        }
        if (!Util.isEmpty(list)) {
            return fileBaseService.addBatch(list);
        } else {
            throw ExceptionUtil.pEx("该题已经归档，请勿重复提交");
        }
    }

    /**
     * 已经归档的查询
     *
     * @param form
     * @return
     */
    @Override
    public Page<WrongBookDto> findGetFiling(WrongBizListForm form, Page page) {
        // Reads file rows with a copy of the filter map, sets their question ids as questionIdsNot
        // and reuses listStudentWrongs, so filed questions are excluded. An empty result leaves no
        // exclusion, since empty lists are dropped. For role type 2 with filing set,
        // listStudentWrongs replaces the list.
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<FileDto> list = fileBaseService.listAndParam(new HashMap<>(stringObjectMap));
        List<Long> collect = list.stream().map(e -> e.getQuestionId()).collect(Collectors.toList());
        form.setQuestionIdsNot(collect);
        WrongBookPageVo wrongBookPageVo = listStudentWrongs(form, page);
        return (Page) wrongBookPageVo;
    }

    /**
     * 未归档的错题本查询
     *
     * @param form
     * @return
     */
    @Override
    public Page<WrongBookDto> findGetNotFiling(WrongBizListForm form, Page page) {
        // Same as findGetFiling, except the file rows' question ids restrict the listing instead
        // of excluding. With no file rows the restriction disappears and no question filter
        // applies.
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<FileDto> list = fileBaseService.listAndParam(new HashMap<>(stringObjectMap));
        List<Long> collect = list.stream().map(e -> e.getQuestionId()).collect(Collectors.toList());
        form.setQuestionIds(collect);
        WrongBookPageVo wrongBookPageVo = listStudentWrongs(form, page);
        return (Page) wrongBookPageVo;
    }

    @Override
    public CountNumberDto spreadOver(WrongBizListForm form) {
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        return wrongBookBaseService.spreadOver(stringObjectMap);
    }

    /**
     * Counts corrections. It loads every matching wrong record unpaged, then the annotations whose
     * from id is one of them. errorsNumber is the number of annotation rows, so a record with two
     * annotations counts twice. studentNumber comes from findByStudentGroup over those from ids.
     * With no records or no annotations, both numbers are 0.
     */
    @Override
    public CountNumberDto corrected(WrongBizListForm form) {
        //批注已订正的数据
        //已经订正了的批注enclosure
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listStudentWrongs(stringObjectMap, new StudentWrongMicroFilter(),new Page());
        List<Long> collect = wrongBookDtos.stream().map(e -> e.getId()).collect(Collectors.toList());
        if (!Util.isEmpty(collect)) {
            List<EnclosureDto> enclosureDtos = enclosureBaseService.queryByFromId(collect);
            if (!Util.isEmpty(enclosureDtos) && enclosureDtos.size() > 0) {


                List<Long> wrongIds = enclosureDtos.stream().map(ea -> ea.getFromId()).collect(Collectors.toList());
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

    @Override
    public CountNumberDto finishingUp(WrongBizListForm form) {
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        return wrongBookBaseService.finishingUp(stringObjectMap);
    }

    /**
     * Recomputes the scope rate of each record from findAll and writes it back when positive; a
     * full score gives a rate of 0, which is not written. The return value is the number of
     * records examined, not the number updated.
     */
    @Override
    public int updateScopeRate(Boolean forceUpdateMark) {
        List<WrongBookDto> wrongBookDto = wrongBookBaseService.findAll(forceUpdateMark);
        wrongBookDto.stream().forEach(e -> {
            double scoperate = scoperate(e);
            if (scoperate > 0) {
                e.setScopeRate(String.valueOf(scoperate));
                wrongBookBaseService.updateOne(BeanTransferUtil.toObject(e, WrongBookUpdateForm.class));
            }
        });
        return Util.isEmpty(wrongBookDto) ? 0 : wrongBookDto.size();
    }

    /**
     * 失分率计算公式
     *
     * @param e
     * @return
     */
    @Override
    public double scoperate(WrongBookDto e) {
        // Loss rate in percent: the sum of the student's gain scores over matching answers,
        // divided by the sum of relation scores for the question in the work, subtracted from 1
        // and multiplied by 100. For example, 6 gained of 10 gives 40.0. Returns 100 when answers
        // or relations are missing, when the full score is 0, or when nothing was gained.
        AnswerParam answerParam = new AnswerParam();
        answerParam.setWorkId(e.getWorkId());//作业id
        answerParam.setReleaseId(e.getReleaseId());//发布id
        answerParam.setQuestionId(e.getQuestionId());//题id
        answerParam.setCreaterId(e.getCreaterId());//用户id
        List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(answerParam);//答题卡
        List<QuestionRelateDto> answerForm = questionRelateBizService.getAnswerForm(e.getQuestionId(), e.getWorkId());//关联表

        if (!Util.isEmpty(answerByParam) && !Util.isEmpty(answerForm)) {
            DoubleSummaryStatistics intSummaryStatistics = answerByParam.stream().mapToDouble(s -> s.getGainScore()).summaryStatistics();
            double gainScore = intSummaryStatistics.getSum();//学生的得分
            DoubleSummaryStatistics intSummaryStatistics1 = answerForm.stream().mapToDouble(s -> s.getScore()).summaryStatistics();
            double score = intSummaryStatistics1.getSum();//总分
            if (score > 0 && gainScore > 0) {
                double scoperate = (1 - (gainScore / score)) * 100;
                return scoperate;
            }
        }
        return 100;
    }

    /**
     * 错题统计
     *
     * @param form
     * @return
     */
    @Override
    public Map<String, Object> findStatistics(WrongBizListForm form) {
        //存储map
        Map<String, Object> paramMap = new HashMap<>();
        // Class statistics for one question: occurrence ids, error number and, when wrong records
        // exist, their names and the class loss rate. Each record's creator is scored on the first
        // record's work, release and question, and the gains are summed on a parallel stream into
        // an AtomicDouble. The full score is the first relation's score times the number of
        // records; 3 records, score 5 and gains of 9 give 40. The people count is the first row's
        // count from findErrorPersonTime, so that query must return a row.
        if (form.getClassId() > 0) {
            paramMap.put("class_id", form.getClassId());
        }
        if (!Util.isEmpty(form.getQuestionId())) {
            paramMap.put("question_id", form.getQuestionId());
        }
        List<Long> occurrencNumber = wrongBookBaseService.getOccurrencNumber(paramMap);
        Integer occurrencNumber1 = wrongBookBaseService.getErrorNumber(paramMap);
        //班级错题 人数
        Map<String, Object> map = new HashMap<>();
        List<WrongBookDto> list = wrongBookBaseService.getWrongBookAndQuestionId(paramMap);
        if (!Util.isEmpty(list)) {
            List<WrongBookDto> lists = wrongBookBaseService.getWrongBookAndQuestionIdByName(paramMap);
            //列表名称
            List<String> collect1 = lists.stream().map(e -> e.getName()).collect(Collectors.toList());
            map.put("name", collect1);
            //归类userIds
            List<Long> collect = list.stream().map(e -> e.getCreaterId()).collect(Collectors.toList());
            //总得分
            AtomicDouble stuDentSum = new AtomicDouble(0);
            collect.parallelStream().forEach(e -> {
                AnswerParam answerParam = new AnswerParam();
                answerParam.setWorkId(list.get(0).getWorkId());
                answerParam.setReleaseId(list.get(0).getReleaseId());
                answerParam.setQuestionId(list.get(0).getQuestionId());
                answerParam.setCreaterId(e);
                List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(answerParam);
                //累加得分
                double sum = answerByParam.stream().mapToDouble(AnswerDto::getGainScore).sum();
                stuDentSum.addAndGet(sum);
            });
            List<QuestionRelateDto> answerForm = questionRelateBizService.getAnswerForm(list.get(0).getQuestionId(), list.get(0).getWorkId());//关联表
            //总失分率
            if (stuDentSum.get() > 0 && !Util.isEmpty(answerForm)) {
                float scopeRate = ((1 - ((float) stuDentSum.get() / (float) (answerForm.get(0).getScore() * collect.size()))) * 100);
                map.put("scopeRate", scopeRate);
            } else {
                map.put("scopeRate", 100);
            }
            if (!Util.isEmpty(collect)) {
                // The creator ids are added to the map only after the other queries, so only the
                // final findErrorPersonTime sees the "userIds" filter.
                paramMap.put("userIds", collect);
            }
        }

        List<EnclosureDto> errorPersonNumber = enclosureBaseService.findErrorPersonTime(paramMap);
        map.put("occurrencNumber", occurrencNumber.size());
        map.put("occurrencNumber1", occurrencNumber1);
        map.put("errorPersonNumber", errorPersonNumber.get(0).getCount());
        return map;
    }

    /**
     * Statistics of one question for a viewer. Occurrences are counted by creator for students and
     * by class otherwise, with the class error number defaulting to 0. The creator's own scoperate
     * comes from the first personal record. When class records exist, three loss rates follow,
     * each using the first relation's score times the record count as full marks, with 100 as the
     * fallback. scopeRateClass adds only the first answer's gain per record, classAverageScope
     * adds all answers per record, and scopeRateMy sums the creator's own records.
     */
    @Override
    public Map<String, Object> findStatisticsAll(WrongBizListForm form) {
        //班级条件
        Map<String, Object> paramMap = new HashMap<>();
        if (form.getClassId() > 0) {
            paramMap.put("class_id", form.getClassId());
        }
        if (!Util.isEmpty(form.getQuestionId())) {
            paramMap.put("question_id", form.getQuestionId());
        }

        //个人条件
        Map<String, Object> paramMap1 = new HashMap<>();
        if (form.getCreaterId() > 0) {
            paramMap1.put("creater_id", form.getCreaterId());
        }
        if (!Util.isEmpty(form.getQuestionId())) {
            paramMap1.put("question_id", form.getQuestionId());
        }

        Map<String, Object> paramMap2 = new HashMap<>();
        if (form.getClassId() > 0) {
            paramMap2.put("class_id", form.getClassId());
        }
        if (!Util.isEmpty(form.getQuestionId())) {
            paramMap2.put("question_id", form.getQuestionId());
        }
        if (form.getCreaterId() > 0) {
            paramMap2.put("creater_id", form.getCreaterId());
        }

        Map<String, Object> map = new HashMap<>();

        // The role comes from the current user, not from the creator in the form, so a non-student
        // viewer gets the class count.
        long roleId = userCacheService.getUserRoleId(form.getCurrentUserId());
        //学生按个人统计，其他按班级统计
        List<Long> occurrencNumber = RoleTypeEnum.STUDENT.intKey() == roleId ? wrongBookBaseService.getOccurrencNumber(paramMap1) : wrongBookBaseService.getOccurrencNumber(paramMap);
        //错误次数
        map.put("userTestNumber", occurrencNumber.size());
        Integer misdoNumber = wrongBookBaseService.getErrorNumber(paramMap);
        if (Util.isEmpty(misdoNumber)) {
            misdoNumber = 0;
        }
        //自己的失分率
        List<WrongBookDto> wrongBookAndQuestionId = wrongBookBaseService.getWrongBookAndQuestionId(paramMap1);//学生错题情况
        if (!Util.isEmpty(wrongBookAndQuestionId)) {
            double scopeRate = scoperate(wrongBookAndQuestionId.get(0));
            map.put("scopeRate", scopeRate);
        } else {
            int scopeRate = 100;
            map.put("scopeRate", scopeRate);
        }
        //班级
        List<WrongBookDto> list = wrongBookBaseService.getWrongBookAndQuestionId(paramMap);

        //获取班级错题本 失分率
        AtomicDouble stuDentSum = new AtomicDouble(0);
        if (!Util.isEmpty(list)) {


            list.parallelStream().forEach(e -> {
                AnswerParam answerParam = new AnswerParam();
                answerParam.setWorkId(e.getWorkId());
                answerParam.setReleaseId(e.getReleaseId());
                answerParam.setQuestionId(e.getQuestionId());
                answerParam.setCreaterId(e.getCreaterId());
                List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(answerParam);
                //累加得分
                if (!Util.isEmpty(answerByParam) && answerByParam.size() > 0) {
                    stuDentSum.addAndGet(answerByParam.get(0).getGainScore());
                }
            });

            List<QuestionRelateDto> answerForm = questionRelateBizService.getAnswerForm(list.get(0).getQuestionId(), list.get(0).getWorkId());//关联表
            //总失分率
            if (stuDentSum.get() > 0 && !Util.isEmpty(answerForm)) {
                float scopeRate = ((1 - ((float) stuDentSum.get() / (float) (answerForm.get(0).getScore() * list.size()))) * 100);
                if (!Util.isEmpty(scopeRate)) {

                    map.put("scopeRateClass", scopeRate);
                } else {
                    map.put("scopeRateClass", 100);
                }
            } else {
                map.put("scopeRateClass", 100);
            }

            AtomicDouble stuDentSum1 = new AtomicDouble(0);
            AtomicDouble stuDentSumMy = new AtomicDouble(0);
            AtomicInteger stuDentCountMy = new AtomicInteger(0);
            list.parallelStream().forEach(e -> {
                AnswerParam answerParam = new AnswerParam();
                answerParam.setWorkId(e.getWorkId());
                answerParam.setReleaseId(e.getReleaseId());
                answerParam.setQuestionId(e.getQuestionId());
                answerParam.setCreaterId(e.getCreaterId());
                List<AnswerDto> answerByParam = answerBaseService.getAnswerByParam(answerParam);
                //累加得分
                double sum = answerByParam.stream().mapToDouble(AnswerDto::getGainScore).sum();
                stuDentSum1.addAndGet(sum);
                // Only records by the form's creator add to the personal sum and count, which set
                // the full-mark scale of scopeRateMy. For example, two own records, score 5 and
                // gains of 6 give 40.
                if (Long.valueOf(e.getCreaterId()).equals(form.getCreaterId())) {
                    stuDentSumMy.addAndGet(sum);
                    stuDentCountMy.incrementAndGet();
                }
            });

            //总失分率
            if (stuDentSumMy.get() > 0 && !Util.isEmpty(answerForm)) {
                float scopeRate2 = ((1 - ((float) stuDentSumMy.get() / (float) (answerForm.get(0).getScore() * stuDentCountMy.get()))) * 100);
                if (!Util.isEmpty(scopeRate2)) {

                    map.put("scopeRateMy", scopeRate2);
                } else {
                    map.put("scopeRateMy", 100);
                }
            } else {
                map.put("scopeRateMy", 100);
            }

            // 以人数放入到总计算中计算得出的班级失分率
            if (stuDentSum1.get() > 0 && !Util.isEmpty(answerForm)) {
                float classAverageScope = ((1 - ((float) stuDentSum1.get() / (float) (answerForm.get(0).getScore() * list.size()))) * 100);
                if (!Util.isEmpty(classAverageScope)) {

                    map.put("classAverageScope", classAverageScope);
                } else {
                    map.put("classAverageScope", 100);
                }
            } else {
                map.put("classAverageScope", 100);
            }

            String name = list.get(0).getName();
            map.put("name", name);
        }

        map.put("occurrencNumber", occurrencNumber.size());
        map.put("misdoNumber", misdoNumber);
        return map;
    }

    /**
     * Names each weak-knowledge row from its navigation code, one lookup per row. Returns null
     * rather than an empty list when nothing matches.
     */
    @Override
    public List<WrongBookDto> weakKnowledgePoints(WrongBizListForm form) {
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.weakKnowledgePoints(stringObjectMap);
        if (!Util.isEmpty(wrongBookDtos)) {
            wrongBookDtos.stream().forEach(e -> e.setNavigationCodeName(getNavigationName(e.getNavigationCode())));
            return wrongBookDtos;
        }
        return null;
    }

    /**
     * 学生错题本的错误类型
     *
     * @param form
     * @return
     */
    @Override
    public StudentAndErrorTypeForm listStudentErrorType(WrongBizListForm form) {
        //存储map
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        //自建错题本需要
        supplementClassId(form, stringObjectMap);
        // Lists wrong records with the same class and micro filters as listStudentSelfWrongs. It
        // returns the details of their distinct creators together with the fromType 0 error types,
        // narrowed by term and subject when given. Returns null when no records match.
        StudentWrongMicroFilter filter = new StudentWrongMicroFilter();
        if (form.getMicroLecture()) {
            prepareUserFilter(form, filter);
        }
        List<WrongBookDto> list = wrongBookBaseService.findlistStudentSelfWrongs(stringObjectMap, filter, new Page());
        //学生id
        Set<Long> collect1 = list.stream().map(e -> e.getCreaterId()).collect(Collectors.toSet());
        if (!Util.isEmpty(collect1)) {
            List<Long> list1 = new ArrayList<>();
            list1.addAll(collect1);
            List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(list1);
            Map<String, Object> map = new HashMap<>();
            map.put("from_type", 0);
            if (!Util.isEmpty(form.getTermId()) && form.getTermId() > 0) {
                map.put("term_id", form.getTermId());
            }
            if (!Util.isEmpty(form.getSubjectId()) && form.getSubjectId() > 0) {
                map.put("subject_id", form.getSubjectId());
            }
            List<ErrorTypeDto> errorTypeDtos = errorTypeBaseService.list(map);
            //存储
            StudentAndErrorTypeForm studentAndErrorTypeForm = new StudentAndErrorTypeForm();
            studentAndErrorTypeForm.setErrorTypeDtos(errorTypeDtos);
            studentAndErrorTypeForm.setUserDetailDtos(userDetailDtos);
            return studentAndErrorTypeForm;
        }
        return null;
    }

    /**
     * 失分率分层统计
     *
     * @param form
     * @return
     */
    @Override
    public List<ScopeRate> pointLossRateStatistics(WrongBizListForm form) {
        // Builds five loss-rate bands, 0-20, 20-40, 40-60, 60-80 and 80-100, as begin/end strings.
        // The same map is overwritten for each band before the call, so each
        // pointLossRateStatistic sees only its own bounds. The results are typed "1" to "5".
        Map<String, Object> paramMap = new HashMap<>();
        //初始化数组
        String[] a = {"0", "20", "40", "60", "80"};
        String[] b = {"20", "40", "60", "80", "100"};
        if (!Util.isEmpty(form.getClassId()) && form.getClassId() > 0) {
            paramMap.put("class_id", form.getClassId());
        }
        if (!Util.isEmpty(form.getQuestionId()) && form.getQuestionId() > 0) {
            paramMap.put("question_id", form.getQuestionId());
        }
        //获取方法
        List<ScopeRate> studentAndNameForms = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            paramMap.put("begin_section", a[i]);
            paramMap.put("end_section", b[i]);
            studentAndNameForms.add(pointLossRateStatistic(paramMap, form, i));
        }
        return studentAndNameForms;
    }

    /**
     * 通过SQL获取分类
     */
    @Override
    public ScopeRate pointLossRateStatistic(Map<String, Object> paramMap, WrongBizListForm form, int i) {
        // Labels the band with i + 1. When the band query returns creator ids, it fills the
        // students' names, avatars and annotation counts through findStudentAndNameForms; an empty
        // band keeps only its type.
        ScopeRate scopeRate = new ScopeRate();
        scopeRate.setScopeRateType(String.valueOf(i + 1));
        Set<Long> collect = wrongBookBaseService.findpointLossRateAll(paramMap);
        //获取学生名称和人数
        if (!Util.isEmpty(collect)) {
            findStudentAndNameForms(scopeRate, collect, form);
        }
        return scopeRate;
    }

    /**
     * 知识点能力方法分析（学生）
     *
     * @param form
     * @return
     */
    @Override
    public CapacityMethodDto capacityMethod(WrongBizListForm form) {
        // Gathers three things for a question: the first method relation's structure entry, the
        // first ability relation's structure entry, and the names of the user's wrong records for
        // that question (an empty list when there are none). Missing relations leave those fields
        // unset.
        CapacityMethodDto c = new CapacityMethodDto();
        QuestionMethodRelateParam questionMethodRelateParam = new QuestionMethodRelateParam();
        questionMethodRelateParam.setQuestionId(form.getQuestionId());
        //方法id
        List<QuestionMethodRelateDto> questionMethodRelateDtos = relateBaseService.listAllByArbitrarilyParameters(questionMethodRelateParam);
        //通过方法id 获取名称
        if (!Util.isEmpty(questionMethodRelateDtos)) {
            QuestionMethodRelateDto questionMethodRelateDto = questionMethodRelateDtos.get(0);
            AbilityMethodStructureDto abilityMethodStructureDto = abilityMethodStructureBaseService.get(questionMethodRelateDto.getMethodId());
            c.setMethod(abilityMethodStructureDto);
        }
        //能力
        QuestionAbilityRelateParam param = new QuestionAbilityRelateParam();
        param.setQuestionId(form.getQuestionId());
        List<QuestionAbilityRelateDto> questionAbilityRelateDtos = questionAbilityRelateBaseService.listAllByArbitrarilyParameters(param);
        if (!Util.isEmpty(questionAbilityRelateDtos)) {
            QuestionAbilityRelateDto questionAbilityRelateDto = questionAbilityRelateDtos.get(0);
            AbilityMethodStructureDto abilityMethodStructureDto = abilityMethodStructureBaseService.get(questionAbilityRelateDto.getAbilityId());
            c.setCapacity(abilityMethodStructureDto);
        }
        //名称
        Map<String, Object> map = new HashMap<>();
        map.put("question_id", form.getQuestionId());
        map.put("creater_id", form.getUserId());
        List<WrongBookDto> wrongBookAndQuestionId = wrongBookBaseService.getWrongBookAndQuestionId(map);
        if (!Util.isEmpty(wrongBookAndQuestionId) && wrongBookAndQuestionId.size() > 0) {
            c.setNavigationName(wrongBookAndQuestionId.stream().map(e -> e.getName()).collect(Collectors.toList()));
        } else {
            c.setNavigationName(new ArrayList<>());
        }

        return c;
    }

    /**
     * 错题本批量归档，和撤销归档
     *
     * @param form
     * @return
     */
    @Override
    public int updateStudentPigeonhole(WrongBizListForm form) {
        // Parses the comma-separated wrong ids into longs and applies the filing value to all of
        // them in one update, returning the base service's result. A blank or non-numeric item
        // throws NumberFormatException.
        String wrongIds = form.getWrongIds();
        String[] split = wrongIds.split(",");
        List<Long> lists = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            lists.add(Long.valueOf(s));
        }
        return wrongBookBaseService.updateStudentPigeonhole(lists, form.getFiling());
    }

    /**
     * For each comma-separated question id, finds the file rows for that id and the user and
     * deletes them by row id; ids with no rows are skipped. It returns 0 whatever was deleted.
     */
    @Override
    public int delFiling(String questionIds, Long userId) {
        String[] split = questionIds.split(",");
        HashMap<String, Object> map = new HashMap<>();
        for (String ids : split) {
            map.put("question_id", ids);
            map.put("user_id", userId);
            List<FileDto> list1 = fileBaseService.listAndParam(map);
            //取ID和questionId
            if (!Util.isEmpty(list1)) {
                List<Long> collect = list1.stream().map(e -> e.getId()).collect(Collectors.toList());
                fileBaseService.delete(collect);
            }
        }
        return 0;
    }

    /**
     * Groups every matching wrong record by its stored answer text, dropping null answers, and
     * returns one entry per distinct answer. Each entry is typed with that answer and lists its
     * distinct creators with names, avatars and annotation counts. Group order follows the HashMap
     * used by groupingBy.
     */
    @Override
    public List<ScopeRate> errorRateStatistics(WrongBizListForm form) {
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        supplementClassId(form, stringObjectMap);
        List<ScopeRate> scopeRates = new ArrayList<>();
        //答案
        StudentWrongMicroFilter filter = new StudentWrongMicroFilter();
        if (form.getMicroLecture()) {
            prepareUserFilter(form, filter);
        }
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.findlistStudentSelfWrongs(stringObjectMap, filter,new Page());
        //按答案分组
        Map<String, List<WrongBookDto>> collect = wrongBookDtos.stream().filter(p -> p.getAnswer() != null).collect(Collectors.groupingBy(p -> p.getAnswer(), Collectors.toList()));
        for (Map.Entry<String, List<WrongBookDto>> entry : collect.entrySet()) {
            ScopeRate scopeRate = new ScopeRate();
            String key = entry.getKey();
            List<WrongBookDto> value = entry.getValue();
            scopeRate.setScopeRateType(key);
            //获取用户信息 头像和姓名  个数
            Set<Long> collect1 = value.stream().map(e -> e.getCreaterId()).collect(Collectors.toSet());
            if (!Util.isEmpty(collect1)) {
                //获取学生名称和人数
                findStudentAndNameForms(scopeRate, collect1, form);
            }
            scopeRates.add(scopeRate);
        }
        return scopeRates;
    }

    /**
     * 用户错题次数
     */
    @Override
    public Integer listUserErrorNumber(WrongBizListForm form) {
        // Counts the user's wrong occurrences of a question within a class. All three keys are put
        // even when the form leaves them unset.
        Map<String, Object> map1 = new HashMap<>();
        map1.put("question_id", form.getQuestionId());
        map1.put("creater_id", form.getCreaterId());
        map1.put("class_id", form.getClassId());
        return wrongBookBaseService.getErrorNumber(map1);
    }

    /**
     * 获取错题的知识点
     */
    @Override
    public List<String> getNavigationCodeName(WrongBizListForm form) {
        // Returns the names of the question's knowledge codes in code order. A missing question
        // id, or a question with no codes, raises a parameter exception.
        if (Util.isEmpty(form.getQuestionId())) {
            throw ExceptionUtil.pEx("题id不能为空");
        }
        List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(form.getQuestionId());
        if (Util.isEmpty(knowledgeCodes)) {
            throw ExceptionUtil.pEx("该题没有对应知识点");
        }
        return getKnowledgeNameByCode(knowledgeCodes);
    }

    /**
     * Runs one name lookup per code. Unresolved codes add an empty string, keeping the list
     * aligned with the input.
     */
    private List<String> getKnowledgeNameByCode(List<String> knowledgeCodes) {
        List<String> list = new ArrayList<>();
        knowledgeCodes.stream().forEach(e -> {
            list.add(getNavigationName(e));
        });
        return list;
    }

    /**
     * Reduces the person-knowledge relations of a question to their codes, returning an empty list
     * when there are none.
     */
    private List<String> getPersonKnowledgeRelateDtos(long questionId) {
        List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listByQuestionId(questionId);
        if (Util.isEmpty(personKnowledgeRelateDtos)) {
            return Collections.EMPTY_LIST;
        }
        return personKnowledgeRelateDtos.stream().map(p -> p.getKnowledgeCode()).collect(Collectors.toList());
    }

    /**
     * findStudentAndNameForms 获取用户信息
     *
     * @param scopeRate
     * @param collect
     * @return
     */
    public ScopeRate findStudentAndNameForms(ScopeRate scopeRate, Set<Long> collect, WrongBizListForm form) {
        // Builds one entry per user found for the id set, with name, avatar, user id and an
        // annotation count, and stores the list on the given ScopeRate. The count query is
        // filtered by the form's wrong-book id when positive and by the user's id. Its first row's
        // count is used, or 0 when it returns no rows, and the query runs twice when rows exist.
        List<StudentAndNameForm> lists = new ArrayList<>();
        List<Long> list = new ArrayList<>();
        list.addAll(collect);
        List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(list);
        if (!Util.isEmpty(userDetailDtos)) {
            userDetailDtos.stream().forEach(e -> {
                StudentAndNameForm studentAndNameForm = new StudentAndNameForm();
                Map<String, Object> paramMap1 = new HashMap<>();
                if (!Util.isEmpty(form.getId()) && form.getId() > 0) {
                    paramMap1.put("wrongBookId", form.getId());
                }
                if (!Util.isEmpty(e.getUserId()) && e.getUserId() > 0) {
                    paramMap1.put("createrId", e.getUserId());
                }
                if (enclosureBaseService.findErrorPersonTime(paramMap1).size() > 0) {
                    studentAndNameForm.setSize(enclosureBaseService.findErrorPersonTime(paramMap1).get(0).getCount());
                } else {
                    studentAndNameForm.setSize(0);
                }

                studentAndNameForm.setName(e.getFullName());//姓名
                studentAndNameForm.setAvatar(e.getAvatar());
                studentAndNameForm.setUserId(e.getUserId());
                lists.add(studentAndNameForm);
            });
            scopeRate.setStudentAndNameForms(lists);
        }
        return scopeRate;
    }

    /**
     * 知识点分析
     *
     * @param wrongBookBizDto
     * @return
     */
    @Override
    public Map<String, Object> statisticScore(WrongBizListForm wrongBookBizDto) {
        //获取班级错题 失分率
        AnswerParam answerParamClass = new AnswerParam();
        // Computes the loss rates of one question in a work for the class and for one student.
        // Class answers are selected by work and question only, so submissions of all students
        // count. Class full marks are the first relation's score times the number of answers:
        // score 4, 5 answers and gains of 12 give 1 − 12/20, "40.00". Computed rates are strings
        // with two decimals, while the fallbacks are the Integer 100. Returns null when there are
        // no class answers or no relation rows.
        answerParamClass.setWorkId(wrongBookBizDto.getWorkId());
        answerParamClass.setQuestionId(wrongBookBizDto.getQuestionId());
        List<AnswerDto> answerByParamClass = answerBaseService.getAnswerByParam(answerParamClass);
        List<QuestionRelateDto> answerFormClass = questionRelateBizService.getAnswerForm(wrongBookBizDto.getQuestionId(), wrongBookBizDto.getWorkId());//关联表
        if (!Util.isEmpty(answerByParamClass)) {
            DoubleSummaryStatistics intSummaryStatistics = answerByParamClass.stream().mapToDouble(s -> s.getGainScore()).summaryStatistics();
            double studentGainScore = intSummaryStatistics.getSum();//学生的得分
            if (!Util.isEmpty(answerFormClass)) {
                //班级总分值
                float scoreSum = (float) answerFormClass.get(0).getScore() * answerByParamClass.size();
                Map<String, Object> map = new HashMap<>();
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                if (scoreSum > 0 && studentGainScore > 0) {
                    double scoperate = (1 - (studentGainScore / scoreSum)) * 100;
                    //班级失分率
                    map.put("classAverageScoperate", decimalFormat.format(scoperate));
                } else {
                    map.put("classAverageScoperate", 100);
                }

                //自己失分率
                AnswerParam answerParamStudent = new AnswerParam();
                answerParamStudent.setWorkId(wrongBookBizDto.getWorkId());
                answerParamStudent.setQuestionId(wrongBookBizDto.getQuestionId());
                answerParamStudent.setCreaterId(wrongBookBizDto.getCreaterId());
                List<AnswerDto> answerByParamStudent = answerBaseService.getAnswerByParam(answerParamStudent);
                //计算公式
                float studentScoreSum = (float) answerFormClass.get(0).getScore() * answerByParamStudent.size();
                DoubleSummaryStatistics SummaryStatistics = answerByParamStudent.stream().mapToDouble(s -> s.getGainScore()).summaryStatistics();
                double studentGainScores = SummaryStatistics.getSum();//学生的得分
                // (total − gained) / total is the same loss ratio as the class rate, scaled by the
                // student's own answer count; score 4, 2 answers and 6 gained give "25.00".
                if (studentScoreSum > 0 && studentGainScores > 0) {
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
     * 知识点失分
     *
     * @param form
     * @return
     */
    @Override
    public List<Map<String, Object>> knowledgeLosin(WrongBizListForm form) {
        //获取班级的学生ids
        List<Long> longs = userCacheService.list4ClassStudent(form.getClassId());
        // Computes knowledge loss for a class. The class's student id list is set on the param
        // with errorType 1, the per-knowledge wrong figures are fetched, and scopeAverage divides
        // them by the all-submission figures.
        AnswerParam answerParam = new AnswerParam();
        answerParam.setStudents(longs);
        answerParam.setSubjectId(form.getSubjectId());
        answerParam.setErrorType(1);
        answerParam.setBeginTime(form.getBeginTime());
        answerParam.setEndTime(form.getEndTime());
        if (!Util.isEmpty(form.getTermId())) {
            answerParam.setTermId(form.getTermId());
        }
        //1分组排序计算
        List<KnowledgeAnswerDto> studentScopeAverage = answerBaseService.findStudentScopeAverage(answerParam);
        //2分组排序计算
        return scopeAverage(studentScopeAverage, answerParam);
    }

    /**
     * 计算错误率
     *
     * @return
     */
    public List<Map<String, Object>> scopeAverage(List<KnowledgeAnswerDto> avg1, AnswerParam answerParam) {
        // Pairs each knowledge code of the wrong figures with the same code in the all-submission
        // figures and reports a / b × 100 with two decimals; 3 wrong of 12 gives "25.00". Setting
        // errorType to 0 changes the caller's param object. Codes missing from either list produce
        // no entry, and the pairing is a nested loop over both lists.
        answerParam.setErrorType(0);
        List<KnowledgeAnswerDto> studentScopeAverage1 = answerBaseService.findStudentScopeAverageAllSubmit(answerParam);
        List<Map<String, Object>> lists = new ArrayList<>();
        //保留2位
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (KnowledgeAnswerDto a : avg1) {
            for (KnowledgeAnswerDto b : studentScopeAverage1) {
                if (a.getKnowledgeCode().equals(b.getKnowledgeCode())) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("knowledgeName", getNavigationName(a.getKnowledgeCode()));
                    map.put("knowledgeCode", a.getKnowledgeCode());
                    //错误率（人数=总人次），总数都是错误数
                    float v = ((float) a.getErrorNumber() / b.getErrorNumber()) * 100;
                    map.put("scopeAverage", decimalFormat.format(v));
                    lists.add(map);
                }
            }
        }
        return lists;
    }

    /**
     * 能力失分
     *
     * @param form
     * @return
     */
    @Override
    public List<Map<String, Object>> abilityLosing(WrongBizListForm form) {
        // A positive creator id selects the single-student analysis and takes precedence over the
        // class id. Otherwise a positive class id analyses the class's students, and with neither
        // a parameter exception is thrown. Both paths fetch wrong figures with errorType 1 and
        // pass them to studentAbility.
        if (!Util.isEmpty(form.getCreaterId()) && form.getCreaterId() > 0) {
            AnswerParam answerParam = new AnswerParam();
            answerParam.setErrorType(1);
            answerParam.setCreaterId(form.getCreaterId());
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if (!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            //能力分析1分组排序计算
            List<KnowledgeAnswerDto> studentAbilityAverage = answerBaseService.findStudentAbilityAverage(answerParam);
            //2分组排序计算
            return studentAbility(studentAbilityAverage, answerParam);
        } else if (!Util.isEmpty(form.getClassId()) && form.getClassId() > 0) {
            //获取班级的学生ids
            List<Long> longs = userCacheService.list4ClassStudent(form.getClassId());
            AnswerParam answerParam = new AnswerParam();
            answerParam.setStudents(longs);
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setErrorType(1);
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if (!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            //能力分析1分组排序计算
            List<KnowledgeAnswerDto> studentAbilityAverage = answerBaseService.findStudentAbilityAverage(answerParam);
            //2分组排序计算
            return studentAbility(studentAbilityAverage, answerParam);
        } else {
            throw ExceptionUtil.pEx("没有相关信息");
        }
    }

    /**
     * Same pairing as scopeAverage but by ability name, with the errorType 0 figures coming from
     * the same ability query; 2 of 8 gives "25.00". Unpaired names are left out.
     */
    private List<Map<String, Object>> studentAbility(List<KnowledgeAnswerDto> AbilityAverage, AnswerParam answerParam) {
        answerParam.setErrorType(0);
        List<KnowledgeAnswerDto> studentAbilityAverage = answerBaseService.findStudentAbilityAverage(answerParam);
        List<Map<String, Object>> lists = new ArrayList<>();
        //保留2位
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (KnowledgeAnswerDto a : AbilityAverage) {
            for (KnowledgeAnswerDto b : studentAbilityAverage) {
                if (a.getAbilityName().equals(b.getAbilityName())) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("abilityName", a.getAbilityName());
                    //错误率（人数=总人次），总数都是错误数
                    float v = ((float) a.getErrorNumber() / b.getErrorNumber()) * 100;
                    map.put("scopeAverage", decimalFormat.format(v));
                    lists.add(map);
                }
            }
        }
        return lists;
    }

    /**
     * 能力方法分析
     *
     * @param form
     * @return
     */
    @Override
    public List<Map<String, Object>> methodLosing(WrongBizListForm form) {
        // Creator-first, class-second dispatch as in abilityLosing, grouped by method. A request
        // with neither id raises a parameter exception.
        if (!Util.isEmpty(form.getCreaterId()) && form.getCreaterId() > 0) {
            AnswerParam answerParam = new AnswerParam();
            answerParam.setErrorType(1);
            answerParam.setCreaterId(form.getCreaterId());
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if (!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            //方法分析1分组排序计算
            List<KnowledgeAnswerDto> studentMethodAverage = answerBaseService.findStudentMethodAverage(answerParam);
            //2分组排序计算
            return studentMethod(studentMethodAverage, answerParam);
        } else if (!Util.isEmpty(form.getClassId()) && form.getClassId() > 0) {
            //获取班级的学生ids
            List<Long> longs = userCacheService.list4ClassStudent(form.getClassId());
            AnswerParam answerParam = new AnswerParam();
            answerParam.setStudents(longs);
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setErrorType(1);
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if (!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            //方法分析1分组排序计算
            List<KnowledgeAnswerDto> studentMethodAverage = answerBaseService.findStudentMethodAverage(answerParam);
            //2分组排序计算
            return studentMethod(studentMethodAverage, answerParam);
        } else {
            throw ExceptionUtil.pEx("没有相关信息");
        }
    }

    /**
     * 计算
     *
     * @param studentMethod
     * @param answerParam
     * @return
     */
    public List<Map<String, Object>> studentMethod(List<KnowledgeAnswerDto> studentMethod, AnswerParam answerParam) {
        // Pairs the method names of the wrong figures with the errorType 0 figures and reports the
        // first as a percentage of the second, with two decimals. The param object is switched to
        // errorType 0 in place.
        answerParam.setErrorType(0);
        List<KnowledgeAnswerDto> studentMethodAverage = answerBaseService.findStudentMethodAverage(answerParam);
        List<Map<String, Object>> lists = new ArrayList<>();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (KnowledgeAnswerDto a : studentMethod) {
            for (KnowledgeAnswerDto b : studentMethodAverage) {
                if (a.getMethodName().equals(b.getMethodName())) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("methodName", a.getMethodName());
                    //错误率（人数=总人次），总数都是错误数
                    float v = ((float) a.getErrorNumber() / b.getErrorNumber()) * 100;
                    map.put("scopeAverage", decimalFormat.format(v));
                    lists.add(map);
                }
            }
        }
        return lists;
    }

    /**
     * 难度失分
     *
     * @param form
     * @return
     */
    @Override
    public List<Map<String, Object>> diffCodeLosing(WrongBizListForm form) {
        // Creator-first, class-second dispatch as in abilityLosing, grouped by difficulty.
        if (!Util.isEmpty(form.getCreaterId()) && form.getCreaterId() > 0) {
            AnswerParam answerParam = new AnswerParam();
            answerParam.setErrorType(1);
            answerParam.setCreaterId(form.getCreaterId());
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if (!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            //难度分析1分组排序计算
            List<KnowledgeAnswerDto> studentDiffAverage = answerBaseService.findStudentDiffAverage(answerParam);
            //2分组排序计算
            return studentDiff(studentDiffAverage, answerParam);
        } else if (!Util.isEmpty(form.getClassId()) && form.getClassId() > 0) {
            //获取班级的学生ids
            List<Long> longs = userCacheService.list4ClassStudent(form.getClassId());
            AnswerParam answerParam = new AnswerParam();
            answerParam.setStudents(longs);
            answerParam.setSubjectId(form.getSubjectId());
            answerParam.setErrorType(1);
            answerParam.setBeginTime(form.getBeginTime());
            answerParam.setEndTime(form.getEndTime());
            if (!Util.isEmpty(form.getTermId())) {
                answerParam.setTermId(form.getTermId());
            }
            //难度分析1分组排序计算
            List<KnowledgeAnswerDto> studentDiffAverage = answerBaseService.findStudentDiffAverage(answerParam);
            //2分组排序计算
            return studentDiff(studentDiffAverage, answerParam);
        } else {
            throw ExceptionUtil.pEx("没有相关信息");
        }
    }

    /**
     * 计算方法
     *
     * @param studentDiffAverage
     * @param answerParam
     * @return
     */
    private List<Map<String, Object>> studentDiff(List<KnowledgeAnswerDto> studentDiffAverage, AnswerParam answerParam) {
        // Pairs difficulty names and reports a / b × 100 with two decimals; 1 of 4 gives "25.00".
        // Difficulties present in only one list are omitted.
        answerParam.setErrorType(0);
        List<KnowledgeAnswerDto> DiffAverage = answerBaseService.findStudentDiffAverage(answerParam);
        List<Map<String, Object>> lists = new ArrayList<>();
        //保留2位
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (KnowledgeAnswerDto a : studentDiffAverage) {
            for (KnowledgeAnswerDto b : DiffAverage) {
                if (a.getDiffName().equals(b.getDiffName())) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("diffName", a.getDiffName());
                    //错误率（人数=总人次），总数都是错误数
                    float v = ((float) a.getErrorNumber() / b.getErrorNumber()) * 100;
                    map.put("scopeAverage", decimalFormat.format(v));
                    lists.add(map);
                }
            }
        }
        return lists;
    }

    /**
     * 错误类型数据统计
     *
     * @return
     */
    @Override
    public List<Map<String, Object>> errorTypeLosing(WrongBizListForm form) {
        // When a school id is given, the list form is limited to that school's class ids after
        // conversion, replacing any class ids copied from the form. Each analysis row is then
        // flattened into a map with name, fromType, count and error type id.
        WrongBookListForm wrongBookListForm = BeanTransferUtil.toObject(form, WrongBookListForm.class);
        if (!Util.isEmpty(form.getSchoolId())) {
            List<ClassDto> classDtos = classCacheUtilService.listClassDto(form.getSchoolId());
            List<Long> collect = classDtos.stream().map(e -> e.getId()).collect(Collectors.toList());
            wrongBookListForm.setClassIds(collect);
        }
        List<KnowledgeCodeAnalyzeDto> wrongBookDtos = wrongBookBaseService.errorTypeLosing(wrongBookListForm);
        List<Map<String, Object>> list = new ArrayList<>();
        wrongBookDtos.stream().forEach(e -> {
            Map<String, Object> map = new HashMap<>();
            map.put("errorName", e.getErrorName());
            map.put("fromType", e.getFromType());
            map.put("errorTypeCodeCount", e.getErrorTypeCodeCount());
            map.put("errorTypeId", e.getErrorTypeId());
            list.add(map);
        });
        return list;
    }

    /**
     * 错题本-每一道错题知识点进行回显
     *
     * @param form
     * @return
     */
    @Override
    public WrongBookDto listStudentKnowledgeCodeWrongs(WrongBizListForm form) {
        // Returns a record whose knowledge list, when rows match, holds each row's knowledge code
        // and its name. With no rows the list stays unset.
        WrongBookDto wrongBookDto = new WrongBookDto();
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.findWrongBookKnowledge(stringObjectMap);
        if (!Util.isEmpty(wrongBookDtos)) {
            List<Map<String, Object>> objects = new ArrayList<>();
            wrongBookDtos.stream().forEach(e -> {
                Map<String, Object> map = new HashMap<>();
                map.put("wrongKnowledgeCode", e.getKnowledgeCode());
                map.put("wrongKnowledgeName", getNavigationName(e.getKnowledgeCode()));
                objects.add(map);
            });
            wrongBookDto.setKnowledgeCodeList(objects);
        }
        return wrongBookDto;
    }

    /**
     * 知识点失分(学生)
     *
     * @param form
     * @return
     */
    @Override
    public List<Map<String, Object>> knowledgeStudentLosin(WrongBizListForm form) {
        // Student version of knowledgeLosin: the param carries the creator instead of the class's
        // student ids, and scopeAverage computes the same per-code percentages.
        AnswerParam answerParam = new AnswerParam();
        answerParam.setErrorType(1);
        answerParam.setCreaterId(form.getCreaterId());
        answerParam.setSubjectId(form.getSubjectId());
        answerParam.setBeginTime(form.getBeginTime());
        answerParam.setEndTime(form.getEndTime());
        if (!Util.isEmpty(form.getTermId())) {
            answerParam.setTermId(form.getTermId());
        }
        List<KnowledgeAnswerDto> studentScopeAverage = answerBaseService.findStudentScopeAverage(answerParam);
        return scopeAverage(studentScopeAverage, answerParam);
    }

    /**
     * 知识点分析 个人（教师、学生）
     *
     * @param form
     * @return
     */
    @Override
    public List<Map<String, Object>> knowledgeClassErrorQuestion(WrongBizListForm form) {
        // Computes each knowledge code's share of wrong occurrences. Rows without a code are
        // dropped and the occurrence total is summed. Each row with more than 0 occurrences then
        // gets its name, count and percentage of the total; 2, 3 and 5 occurrences give "20.00",
        // "30.00" and "50.00".
        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.knowledgeClassErrorQuestion(stringObjectMap);
        List<Map<String, Object>> lists = new ArrayList<>();

        //去除知识点为空
        List<WrongBookDto> wrongBookDtos1 = wrongBookDtos.stream().filter(e -> e.getKnowledgeCode() != null).collect(Collectors.toList());

        //错题总数
        float sum = wrongBookDtos1.stream().mapToInt(e -> e.getOccurrencNumber()).sum();

        //获取名称
        wrongBookDtos1.stream().forEach(e -> {
            Map<String, Object> map = new HashMap<>();
            //避免添加（0）数据
            if (e.getOccurrencNumber() > 0) {
                map.put("name", getNavigationName(e.getKnowledgeCode()));
                map.put("number", e.getOccurrencNumber());
                map.put("averageNumber", String.format("%.2f", ((float) e.getOccurrencNumber() / sum) * 100));
                lists.add(map);
            }
        });

        return lists;
    }

    /**
     * 知识点图谱
     *
     * @param form
     * @return
     */
    @Override
    public List<TreeNode> knowledgeAtlas(WrongBizListForm form) {
        // A positive school id sets the form's class ids to that school's classes before the
        // filter map is built, since getStringObjectMap reads classIds. The term-subject root node
        // is then expanded to its tree, and treeNodeList gives each node its wrong count. Returns
        // null when the root, the records or the tree are missing.
        if (form.getSchoolId() > 0) {
            List<ClassDto> classDtos = classCacheUtilService.listClassDto(form.getSchoolId());
            form.setClassIds(classDtos.stream().map(e -> e.getId()).collect(Collectors.toList()));
        }

        Map<String, Object> stringObjectMap = getStringObjectMap(form, true);
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.knowledgeAtlas(stringObjectMap);


        //获取树
        NodeBaseDto nodeBaseDto = knowledgeService.getId(form.getTermId(), form.getSubjectId());
        if (!Util.isEmpty(nodeBaseDto)) {
            List<TreeNode> treeNodes = knowledgeService.getTreeNodes(nodeBaseDto.getId(), "");
            if (!Util.isEmpty(wrongBookDtos) && !Util.isEmpty(treeNodes)) {
                //递归
                treeNodeList(treeNodes, wrongBookDtos);
                return treeNodes;
            }
        }
        return null;
    }

    @Override
    public List<WrongBookDto> findWrongBook(WrongBizListForm form) {
        return wrongBookBaseService.findWrongBook(BeanTransferUtil.toObject(form, WrongBookListForm.class));
    }

    /**
     * Each row gets its subject name from the term-subject cache, so the subject must exist for
     * every row.
     */
    @Override
    public List<WrongBookDto> newErrorQuestion(WrongBizListForm form) {
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.newErrorQuestion(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        wrongBookDtos.stream().forEach(e -> {
            SubjectDto subjectDto = termSubjectCacheService.getSubject(e.getSubjectId());
            e.setSubjectName(subjectDto.getName());
        });
        return wrongBookDtos;
    }

    /**
     * 错题来源
     *
     * @param form
     * @return
     */
    @Override
    public List<WrongBookDto> newErrorObjectType(WrongBizListForm form) {
        // Each row's object type is turned into its name through ObjectTypeEnum.
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.newErrorobjectType(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        wrongBookDtos.stream().forEach(e -> {
            e.setObjectTypeName(ObjectTypeEnum.getValue(e.getObjectType()));
        });
        return wrongBookDtos;
    }

    /**
     * 每日或每周错题数量
     *
     * @param form
     * @return
     */
    @Override
    public List<Map<String, Object>> errorQuestionNumber(WrongBizListForm form) {
        // Counts wrong records per day over seven days: with isWeek 1 the days are offsets −7 to
        // −1, otherwise 1 to 7, as produced by getFetureDates. A record counts for a day when its
        // create time formatted as yyyy-MM-dd contains that day's string. Each entry holds the
        // day's week-day name and the count, in day order.
        ArrayList<String> fetureDaysList = new ArrayList<>();
        if (form.getIsWeek() == 1) {
            //获取之前七天
            for (int i = -7; i <= -1; i++) {
                fetureDaysList.add(net.weltato.work.service.util.DateUtil.getFetureDates(i));
            }
        } else {
            //获取之后七天
            for (int i = 1; i <= 7; i++) {
                fetureDaysList.add(net.weltato.work.service.util.DateUtil.getFetureDates(i));
            }
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        List<Map<String, Object>> lists = new ArrayList<>();
        List<WrongBookDto> list = wrongBookBaseService.errorQuestionNumber(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        //存储map
        DateHelper dateHelper = new DateHelper();
        fetureDaysList.stream().forEach(e -> {
            Map<String, Object> map = new HashMap<>();
            String weekDayName = dateHelper.getWeekDayName(e);
            map.put("weekDayName", weekDayName);
            //计算总条数
            long count = list.stream().filter(bc -> (df.format(bc.getCreateTime()).toString().contains(e))).count();
            map.put("count", count);
            lists.add(map);
        });
        return lists;
    }

    /**
     * 错题情况
     *
     * @param form
     * @return
     */
    @Override
    public List<Map<String, Object>> errorQuestionSituation(WrongBizListForm form) {
        // Combines three per-subject counts into one row for each subject that appears in any of
        // them. Each row holds the subject name and, for each count, the first matching row's
        // value or 0. The HashSet merges subjects found in several lists, and row order follows
        // that set. Each subject id must resolve to a subject.
        List<WrongBookDto> newErrorCount = wrongBookBaseService.newErrorCount(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        List<WrongBookDto> masteredErrorCount = wrongBookBaseService.masteredErrorCount(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        List<WrongBookDto> antiThreeCount = wrongBookBaseService.antiThreeCount(BeanTransferUtil.toObject(form, WrongBookListForm.class));
        /* 利用Set集合  去除重复科目 */
        Set<Long> sets = new HashSet<>();
        List<Long> collect = newErrorCount.stream().map(e -> e.getSubjectId()).collect(Collectors.toList());
        List<Long> collect1 = masteredErrorCount.stream().map(e -> e.getSubjectId()).collect(Collectors.toList());
        List<Long> collect2 = antiThreeCount.stream().map(e -> e.getSubjectId()).collect(Collectors.toList());
        sets.addAll(collect);
        sets.addAll(collect1);
        sets.addAll(collect2);
        List<Map<String, Object>> maps = new ArrayList<>();
        sets.stream().forEach(e -> {
            Map<String, Object> map = new HashMap<>();
            map.put("subjectId", e);
            //查询科目名称
            SubjectDto subjectDto = subjectBaseService.get(e);
            map.put("subjectName", subjectDto.getName());
            List<WrongBookDto> collect3 = newErrorCount.stream().filter(a -> a.getSubjectId() == e.longValue()).collect(Collectors.toList());
            if (!Util.isEmpty(collect3)) {
                Integer newErrorCount1 = collect3.get(0).getNewErrorCount();
                map.put("newErrorCount", newErrorCount1);
            } else {
                map.put("newErrorCount", 0);
            }

            List<WrongBookDto> collect4 = masteredErrorCount.stream().filter(a -> a.getSubjectId() == e.longValue()).collect(Collectors.toList());
            if (!Util.isEmpty(collect4)) {
                Integer masteredErrorCount1 = collect4.get(0).getMasteredErrorCount();
                map.put("masteredErrorCount", masteredErrorCount1);
            } else {
                map.put("masteredErrorCount", 0);
            }


            List<WrongBookDto> collect5 = antiThreeCount.stream().filter(a -> a.getSubjectId() == e.longValue()).collect(Collectors.toList());
            if (!Util.isEmpty(collect5)) {
                Integer antiThreeCount1 = collect5.get(0).getMasteredErrorCount();
                map.put("antiThreeCount", antiThreeCount1);
            } else {
                map.put("antiThreeCount", 0);
            }
            maps.add(map);
        });
        return maps;
    }

    /**
     * 递归统计知识点树各节点的错题数
     */
    public void treeNodeList(List<TreeNode> collect, List<WrongBookDto> wrongBookDtos) {
        //遍历节点
        collect.stream().forEach(e -> {
            // Each node's sum is the total knowledgeCodeCount of the records whose knowledge code
            // contains the node's tfcode, so one record can add to several nodes. A fresh counter
            // is used for each node.
            AtomicInteger sum = new AtomicInteger(0);      //错题总数
            wrongBookDtos.stream().forEach(a -> {
                boolean contains = a.getKnowledgeCode().contains(e.getTfcode());
                if (contains) {
                    sum.set(sum.get() + a.getKnowledgeCodeCount());
                }
            });
            e.setSum(sum.get());
            //获取其内部的子属性
            if (e.getChildren() != null && e.getChildren().size() > 0) {
                //构建tree对象
                String s = JsonUtil.toJson(e.getChildren());
                // Children are rebuilt as TreeNode objects through a JSON round trip and stored
                // back before recursing, so the sums written by the recursive call stay on the
                // children held by the returned tree.
                List<TreeNode> treeNodes = JsonUtil.fromJsonAsList(TreeNode.class, s);
                e.setChildren(treeNodes);
                //递归子节点
                treeNodeList(treeNodes, wrongBookDtos);
            }
        });
    }

}
