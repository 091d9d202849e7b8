/*
 * Saves and reads personal questions together with their related rows. Writing a question goes
 * through add, which inserts the question row via the base service, then its file, option,
 * knowledge, navigation and third-party knowledge links, and finally recurses into child questions
 * with inherited defaults. addBatch applies package-level defaults and calls add once per
 * question. Reading goes through get, which rebuilds a detail DTO from the same link tables, and
 * the list and child methods call get once per question row. Filtering and paging query the
 * question DAO directly with tk.mybatis Examples, while single-table work goes through the base
 * services.
 */
package net.weltato.biz.pquestion;

import com.we.base.common.enums.question.FileTypeEnum;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.weltato.base.pquestion.dao.PersonQuestionBaseDao;
import net.weltato.base.pquestion.dto.PersonFileDto;
import net.weltato.base.pquestion.dto.PersonFileRelateDto;
import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.dto.PersonLabelRelateDto;
import net.weltato.base.pquestion.dto.PersonNavigationRelateDto;
import net.weltato.base.pquestion.dto.PersonOptionDto;
import net.weltato.base.pquestion.dto.PsersonQuestionDetailDto;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.entity.PersonQuestionEntity;
import net.weltato.base.pquestion.param.PersonFileAddParam;
import net.weltato.base.pquestion.param.PersonFileRelateAddParam;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.param.PersonOptionAddParam;
import net.weltato.base.pquestion.param.PersonQuestionAddParam;
import net.weltato.base.pquestion.param.PersonQuestionBizListParam;
import net.weltato.base.pquestion.param.PersonQuestionUpdateParam;
import net.weltato.base.pquestion.param.PqiKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PquestionPackageParam;
import net.weltato.base.pquestion.service.IPersonFileBaseService;
import net.weltato.base.pquestion.service.IPersonFileRelateBaseService;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.base.pquestion.service.IPersonLabelRelateBaseService;
import net.weltato.base.pquestion.service.IPersonNavigationRelateBaseService;
import net.weltato.base.pquestion.service.IPersonOptionBaseService;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.base.pquestion.service.IPqiKnowledgeRelateBaseService;
import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;
import net.weltato.biz.pquestion.param.PersonQuestionPropertyParam;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 个人试题(个人题库)：试题行在 pq_question，文件、选项、知识点、导航、第三方知识点各在其关联表
 */
@Service
@Transactional
public class PersonQuestionBizService implements IPersonQuestionBizService {

    @Autowired
    private IPersonQuestionBaseService personQuestionBaseService;
    /**
     * Used directly for Example queries that the base service does not expose: paged listing,
     * counting and loading children by parentId.
     */
    @Autowired
    private PersonQuestionBaseDao personQuestionBaseDao;
    @Autowired
    private IPersonFileBaseService personFileBaseService;
    @Autowired
    private IPersonFileRelateBaseService personFileRelateBaseService;
    @Autowired
    private IPersonOptionBaseService personOptionBaseService;
    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;
    @Autowired
    private IPersonNavigationRelateBaseService personNavigationRelateBaseService;
    @Autowired
    private IPersonLabelRelateBaseService personLabelRelateBaseService;
    @Autowired
    private IPqiKnowledgeRelateBaseService pqiKnowledgeRelateBaseService;

    /**
     * Inserts the question row first, because every related row needs its generated id. The
     * related rows are then written in a fixed order, with children last, each child through a
     * recursive call, so the whole tree is written inside the transaction of the outer call. The
     * param objects in the lists are changed in place with the new ids and defaults. A null param
     * throws.
     */
    @Override
    public PsersonQuestionDto add(PersonQuestionBizAddParam param) {
        if (param == null) {
            throw ExceptionUtil.pEx("试题参数不能为空");
        }
        PersonQuestionAddParam questionAdd = new PersonQuestionAddParam();
        questionAdd.setParentId(param.getParentId());
        questionAdd.setCreaterId(param.getCreaterId());
        questionAdd.setTermId(param.getTermId());
        questionAdd.setSubjectId(param.getSubjectId());
        questionAdd.setTypeCode(param.getTypeCode());
        questionAdd.setBaseType(param.getBaseType());
        // A sourceType of 0 or less falls back to the personal-question type, and the saved value
        // becomes the default for knowledge sources and children.
        questionAdd.setSourceType(param.getSourceType() > 0 ? param.getSourceType() : ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
        questionAdd.setOriginId(param.getOriginId());
        questionAdd.setImagePath(param.getImagePath());
        // Option and subquestion counts come from the list sizes, so a question sent with 4
        // options and 2 children is stored with 4 and 2; null lists count as 0.
        questionAdd.setOptionNumber(Util.isEmpty(param.getOptionList()) ? 0 : param.getOptionList().size());
        questionAdd.setSubquestionNumber(Util.isEmpty(param.getChildren()) ? 0 : param.getChildren().size());
        questionAdd.setNumber(param.getNumber());
        questionAdd.setOrder(param.getOrder());
        questionAdd.setAppId(param.getAppId());
        PsersonQuestionDto question = personQuestionBaseService.addOne(questionAdd);
        long questionId = question.getId();
        long appId = param.getAppId();

        // Each of the four file slots is saved only when its path is non-empty, which creates a
        // file row and a link tagged with the file type.
        addFile(question, param.getSteamPath(), FileTypeEnum.STEM.key());
        addFile(question, param.getAnswerPath(), FileTypeEnum.ANSWER.key());
        addFile(question, param.getAnalysisPath(), FileTypeEnum.ANALYSIS.key());
        addFile(question, param.getParsingPath(), FileTypeEnum.PARSING.key());

        if (!Util.isEmpty(param.getOptionList())) {
            for (PersonOptionAddParam option : param.getOptionList()) {
                // Any questionId or appId already set on an option is overwritten with the new
                // question's values.
                option.setQuestionId(questionId);
                option.setAppId(appId);
            }
            personOptionBaseService.addBatch(param.getOptionList());
        }
        if (!Util.isEmpty(param.getKnowledgeList())) {
            for (PersonKnowledgeRelateAddParam knowledge : param.getKnowledgeList()) {
                knowledge.setQuestionId(questionId);
                // Knowledge links keep their own creator and source when these are positive;
                // otherwise they take the question's.
                if (knowledge.getCreaterId() <= 0) {
                    knowledge.setCreaterId(param.getCreaterId());
                }
                if (knowledge.getSource() <= 0) {
                    knowledge.setSource(question.getSourceType());
                }
            }
            personKnowledgeRelateBaseService.addBatch(param.getKnowledgeList());
        }
        if (!Util.isEmpty(param.getNavigationCodeList())) {
            for (PersonNavigationRelateAddParam navigation : param.getNavigationCodeList()) {
                // Navigation entries without a tfcode are skipped entirely.
                if (Util.isEmpty(navigation.getTfcode())) {
                    continue;
                }
                navigation.setQuestionId(questionId);
                if (navigation.getCreaterId() <= 0) {
                    navigation.setCreaterId(param.getCreaterId());
                }
                // A missing bookCode is taken from the first 10 characters of the tfcode. A
                // 14-character tfcode yields its 10-character prefix, and a tfcode of 10
                // characters or fewer is used whole.
                if (Util.isEmpty(navigation.getBookCode())) {
                    String tfcode = navigation.getTfcode();
                    navigation.setBookCode(tfcode.length() > 10 ? tfcode.substring(0, 10) : tfcode);
                }
                personNavigationRelateBaseService.addOne(navigation);
            }
        }
        if (!Util.isEmpty(param.getThirdKnowledgeList())) {
            List<PqiKnowledgeRelateAddParam> thirdKnowledges = new ArrayList<>();
            for (PqiKnowledgeRelateAddParam thirdKnowledge : param.getThirdKnowledgeList()) {
                // Third-party links with no thirdpartyId are dropped; the rest get the new
                // question id and are inserted together.
                if (thirdKnowledge.getThirdpartyId() == null) {
                    continue;
                }
                thirdKnowledge.setQuestionId(questionId);
                thirdKnowledges.add(thirdKnowledge);
            }
            pqiKnowledgeRelateBaseService.batchAdd(thirdKnowledges);
        }

        if (!Util.isEmpty(param.getChildren())) {
            List<PsersonQuestionDto> children = new ArrayList<>();
            for (PersonQuestionBizAddParam child : param.getChildren()) {
                // Children always get this question as their parent. Creator, app, term, subject
                // and source type are copied down only where the child has none (0 or less), so a
                // child's own values win.
                child.setParentId(questionId);
                if (child.getCreaterId() <= 0) {
                    child.setCreaterId(param.getCreaterId());
                }
                if (child.getAppId() <= 0) {
                    child.setAppId(appId);
                }
                if (child.getTermId() <= 0) {
                    child.setTermId(param.getTermId());
                }
                if (child.getSubjectId() <= 0) {
                    child.setSubjectId(param.getSubjectId());
                }
                if (child.getSourceType() <= 0) {
                    child.setSourceType(question.getSourceType());
                }
                // The recursion returns each child with its own children already attached, so
                // nested levels are kept in the returned tree.
                children.add(add(child));
            }
            question.setChildren(children);
        }
        return question;
    }

    /**
     * Saves each question of a package in list order. Missing term, subject, creator, app and
     * order values come from the package, and a question without navigation codes gets the
     * package's navigation code as its only entry. The result is flat: each top-level question is
     * followed by its direct children, so a package [Q1 with C1, C2; Q2] returns [Q1, C1, C2, Q2],
     * while grandchildren stay nested under their parent. A null param or empty list returns an
     * empty list.
     */
    @Override
    public List<PsersonQuestionDto> addBatch(PquestionPackageParam param) {
        List<PsersonQuestionDto> result = new ArrayList<>();
        if (param == null || Util.isEmpty(param.getQuestionList())) {
            return result;
        }
        // order is the 1-based position in the package and advances for every question, including
        // ones that keep their own order; a third question without an order gets 3.
        int order = 0;
        for (PersonQuestionBizAddParam question : param.getQuestionList()) {
            order++;
            if (question.getTermId() <= 0) {
                question.setTermId(param.getTermId());
            }
            if (question.getSubjectId() <= 0) {
                question.setSubjectId(param.getSubjectId());
            }
            if (question.getCreaterId() <= 0) {
                question.setCreaterId(param.getCurrentUserId());
            }
            if (question.getAppId() <= 0) {
                question.setAppId(param.getCurrentAppId());
            }
            if (question.getOrder() <= 0) {
                question.setOrder(order);
            }
            if (Util.isEmpty(question.getNavigationCodeList()) && !Util.isEmpty(param.getNavigationCode())) {
                List<PersonNavigationRelateAddParam> navigations = new ArrayList<>();
                PersonNavigationRelateAddParam navigation = new PersonNavigationRelateAddParam();
                navigation.setTfcode(param.getNavigationCode());
                navigations.add(navigation);
                question.setNavigationCodeList(navigations);
            }
            // Runs after the order default above, so children without an order share the parent's
            // final value; for example, a parent defaulted to 3 gives its children 3.
            if (!Util.isEmpty(question.getChildren())) {
                for (PersonQuestionBizAddParam child : question.getChildren()) {
                    if (child.getOrder() <= 0) {
                        child.setOrder(question.getOrder());
                    }
                }
            }
            PsersonQuestionDto dto = add(question);
            result.add(dto);
            if (!Util.isEmpty(dto.getChildren())) {
                result.addAll(dto.getChildren());
            }
        }
        return result;
    }

    /**
     * Returns null when no question row is found; otherwise builds the full detail without
     * children.
     */
    @Override
    public PsersonQuestionDetailDto get(long questionId) {
        PsersonQuestionDto question = personQuestionBaseService.get(questionId);
        return question == null ? null : detail(question);
    }

    /**
     * Adds one level of children. Each child is loaded through get, so grandchildren are not
     * filled.
     */
    @Override
    public PsersonQuestionDetailDto getQuestionWithChild(long questionId) {
        PsersonQuestionDetailDto detail = get(questionId);
        if (detail != null) {
            fillChildren(detail);
        }
        return detail;
    }

    /**
     * A question with parentId greater than 0 is treated as a child and takes the parent's
     * rootStem when set, otherwise the parent's stem. If the parent row is gone, rootStem is left
     * as copied. A top-level question uses its own stem.
     */
    @Override
    public PsersonQuestionDetailDto getQuestionAndParentDetail(long questionId) {
        PsersonQuestionDetailDto detail = get(questionId);
        if (detail == null) {
            return null;
        }
        if (detail.getParentId() > 0) {
            PsersonQuestionDetailDto parent = get(detail.getParentId());
            if (parent != null) {
                detail.setRootStem(parent.getRootStem() != null ? parent.getRootStem() : parent.getStem());
            }
        } else {
            detail.setRootStem(detail.getStem());
        }
        return detail;
    }

    /**
     * Pages over live top-level questions only (parentId 0). Each optional filter adds an AND
     * condition, and the id-based filters each add a separate IN condition on id, so a question
     * must pass all of them. Any filter that resolves to no ids returns an empty page with total 0
     * without querying questions.
     */
    @Override
    public Page<PsersonQuestionDetailDto> list(PersonQuestionBizListParam param, Page page, int withChild, int newestFirst) {
        // A null page is replaced by a new default Page.
        if (page == null) {
            page = new Page();
        }
        Example example = new Example(PersonQuestionEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("parentId", 0L);
        if (param != null) {
            if (param.getCreaterId() > 0) {
                criteria.andEqualTo("createrId", param.getCreaterId());
            }
            if (param.getTermId() > 0) {
                criteria.andEqualTo("termId", param.getTermId());
            }
            if (param.getSubjectId() > 0) {
                criteria.andEqualTo("subjectId", param.getSubjectId());
            }
            if (!Util.isEmpty(param.getTypeCode())) {
                criteria.andEqualTo("typeCode", param.getTypeCode());
            }
            // A non-null empty id list means nothing can match; a null list means no id filter.
            if (param.getQuestionIds() != null) {
                if (param.getQuestionIds().isEmpty()) {
                    return emptyPage(page);
                }
                criteria.andIn("id", param.getQuestionIds());
            }
            // tfcode takes precedence over navigationCode. The chosen code is looked up among
            // knowledge links when isKnowledge is true, and among navigation links otherwise.
            String code = !Util.isEmpty(param.getTfcode()) ? param.getTfcode() : param.getNavigationCode();
            if (!Util.isEmpty(code)) {
                Set<Long> ids = param.isKnowledge() ? knowledgeQuestionIds(code) : navigationQuestionIds(code);
                if (ids.isEmpty()) {
                    return emptyPage(page);
                }
                criteria.andIn("id", ids);
            }
            if (!Util.isEmpty(param.getLabelCode())) {
                Set<Long> ids = labelQuestionIds(param.getLabelCode());
                if (ids.isEmpty()) {
                    return emptyPage(page);
                }
                criteria.andIn("id", ids);
            }
        }
        // newestFirst 1 sorts by create_time descending, with id breaking ties; any other value
        // sorts by id ascending.
        example.setOrderByClause(newestFirst == 1 ? "create_time desc, id desc" : "id asc");
        List<PersonQuestionEntity> rows;
        // With a positive page size, the total is counted and only that page's rows are fetched
        // through RowBounds starting at page.offset(). Otherwise every matching row is returned
        // and the total count is not set here.
        if (page.getPageSize() > 0) {
            page.setTotalCount(personQuestionBaseDao.selectCountByExample(example));
            rows = personQuestionBaseDao.selectByExampleAndRowBounds(example,
                    new RowBounds(page.offset(), page.getPageSize()));
        } else {
            rows = personQuestionBaseDao.selectByExample(example);
        }
        List<PsersonQuestionDetailDto> list = new ArrayList<>(rows.size());
        for (PersonQuestionEntity row : rows) {
            // Each row is reloaded through get to assemble its files, options, labels and
            // knowledge codes, so every question on the page costs several extra queries.
            PsersonQuestionDetailDto detail = get(row.getId());
            if (withChild == 1) {
                fillChildren(detail);
            }
            list.add(detail);
        }
        return page.setList(list);
    }

    /**
     * Changes only typeCode and baseType of each listed question. Entries that are null or lack a
     * questionId are skipped, and empty values are not put into the update param. Returns the sum
     * of what each base update reports.
     */
    @Override
    public int updateBatch(List<PersonQuestionPropertyParam> params) {
        int count = 0;
        if (Util.isEmpty(params)) {
            return count;
        }
        for (PersonQuestionPropertyParam param : params) {
            if (param == null || param.getQuestionId() == null) {
                continue;
            }
            PersonQuestionUpdateParam update = new PersonQuestionUpdateParam();
            update.setId(param.getQuestionId());
            if (!Util.isEmpty(param.getTypeCode())) {
                update.setTypeCode(param.getTypeCode());
            }
            if (!Util.isEmpty(param.getBaseType())) {
                update.setBaseType(param.getBaseType());
            }
            count += personQuestionBaseService.updateOne(update);
        }
        return count;
    }

    /**
     * Saves one file row and links it to the question with the given type code. Backslashes are
     * turned into slashes only to find the name and suffix; the stored path is kept as given.
     */
    private void addFile(PsersonQuestionDto question, String path, String typeCode) {
        if (Util.isEmpty(path)) {
            return;
        }
        String normal = path.replace("\\", "/");
        PersonFileAddParam file = new PersonFileAddParam();
        file.setName(normal.substring(normal.lastIndexOf('/') + 1));
        file.setPath(path);
        int dot = normal.lastIndexOf('.');
        // The suffix is taken only when the last dot comes after the last slash. For example,
        // a\b\stem.docx gives name stem.docx and suffix .docx, while dir.v2/stem gives an empty
        // suffix because its dot lies in a folder name.
        file.setSuffix(dot > normal.lastIndexOf('/') ? normal.substring(dot) : "");
        file.setCreaterId(question.getCreaterId());
        file.setAppId(question.getAppId());
        PersonFileDto fileDto = personFileBaseService.addOne(file);

        PersonFileRelateAddParam relate = new PersonFileRelateAddParam();
        relate.setQuestionId(question.getId());
        relate.setFileId(fileDto.getId());
        relate.setTypeCode(typeCode);
        relate.setCreaterId(question.getCreaterId());
        relate.setAppId(question.getAppId());
        personFileRelateBaseService.addOne(relate);
    }

    /**
     * Copies every property except children from the question, then fills the four file slots, the
     * options, the DIFF labels and the knowledge code list.
     */
    private PsersonQuestionDetailDto detail(PsersonQuestionDto question) {
        PsersonQuestionDetailDto detail = new PsersonQuestionDetailDto();
        BeanUtils.copyProperties(question, detail, "children");
        long questionId = question.getId();
        detail.setStem(file(questionId, FileTypeEnum.STEM.key()));
        detail.setAnswer(file(questionId, FileTypeEnum.ANSWER.key()));
        detail.setAnalysis(file(questionId, FileTypeEnum.ANALYSIS.key()));
        detail.setParsing(file(questionId, FileTypeEnum.PARSING.key()));

        List<OptionDto> options = new ArrayList<>();
        for (PersonOptionDto option : personOptionBaseService.getByQuestionId(questionId)) {
            OptionDto optionDto = new OptionDto();
            optionDto.setId(option.getId());
            optionDto.setQuestionId(option.getQuestionId());
            optionDto.setOptionVal(option.getOptionVal());
            optionDto.setCorrectFlag(option.getCorrectFlag());
            options.add(optionDto);
        }
        detail.setOptionList(options);
        detail.setLabelList(personLabelRelateBaseService.listDIffLabel(Collections.singletonList(questionId)));

        List<String> knowledgeCodes = new ArrayList<>();
        for (PersonKnowledgeRelateDto knowledge : personKnowledgeRelateBaseService.listByQuestionId(questionId)) {
            // Each knowledge code is kept once, empty ones are skipped, and the list follows
            // relation id order.
            if (!Util.isEmpty(knowledge.getKnowledgeCode()) && !knowledgeCodes.contains(knowledge.getKnowledgeCode())) {
                knowledgeCodes.add(knowledge.getKnowledgeCode());
            }
        }
        detail.setKnowledgeCodeList(knowledgeCodes);
        return detail;
    }

    /**
     * Resolves the newest link of this type to its file row. Returns null when there is no link or
     * the file row is missing. relativePath is set to the same value as path.
     */
    private FileDto file(long questionId, String typeCode) {
        PersonFileRelateDto relate = personFileRelateBaseService.getByQuestionIdAndTypeCode(questionId, typeCode);
        if (relate == null) {
            return null;
        }
        PersonFileDto personFile = personFileBaseService.get(relate.getFileId());
        if (personFile == null) {
            return null;
        }
        FileDto fileDto = new FileDto();
        fileDto.setId(personFile.getId());
        fileDto.setName(personFile.getName());
        fileDto.setSuffix(personFile.getSuffix());
        fileDto.setPath(personFile.getPath());
        fileDto.setRelativePath(personFile.getPath());
        return fileDto;
    }

    /**
     * Loads live children ordered by number, then order_number, then id, and sets each child's
     * rootStem to this question's stem.
     */
    private void fillChildren(PsersonQuestionDetailDto detail) {
        Example example = new Example(PersonQuestionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("parentId", detail.getId());
        example.setOrderByClause("number asc, order_number asc, id asc");
        List<PsersonQuestionDetailDto> children = new ArrayList<>();
        for (PersonQuestionEntity row : personQuestionBaseDao.selectByExample(example)) {
            PsersonQuestionDetailDto child = get(row.getId());
            if (child != null) {
                child.setRootStem(detail.getStem());
                children.add(child);
            }
        }
        detail.setChildren(children);
    }

    /**
     * Collects the ids of questions linked to the knowledge code; the LinkedHashSet drops
     * duplicates when one question has several links.
     */
    private Set<Long> knowledgeQuestionIds(String knowledgeCode) {
        PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
        param.setKnowledgeCode(knowledgeCode);
        Set<Long> ids = new LinkedHashSet<>();
        for (PersonKnowledgeRelateDto relate : personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param)) {
            ids.add(relate.getQuestionId());
        }
        return ids;
    }

    /**
     * Works the same way for navigation links, matched by passing a single tfcode entry to the
     * inherited listAll.
     */
    private Set<Long> navigationQuestionIds(String tfcode) {
        Set<Long> ids = new LinkedHashSet<>();
        for (PersonNavigationRelateDto relate : personNavigationRelateBaseService.listAll(Collections.singletonMap("tfcode", tfcode))) {
            ids.add(relate.getQuestionId());
        }
        return ids;
    }

    /**
     * Works the same way for label links, matched on code.
     */
    private Set<Long> labelQuestionIds(String labelCode) {
        Set<Long> ids = new LinkedHashSet<>();
        for (PersonLabelRelateDto relate : personLabelRelateBaseService.listAll(Collections.singletonMap("code", labelCode))) {
            ids.add(relate.getQuestionId());
        }
        return ids;
    }

    /**
     * Sets the total to 0 and an empty list, so callers see a consistent empty page.
     */
    private Page<PsersonQuestionDetailDto> emptyPage(Page page) {
        page.setTotalCount(0);
        return page.setList(new ArrayList<>());
    }
}
