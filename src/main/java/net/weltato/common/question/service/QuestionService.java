/*
 * Serves reads of the local question bank, translations to and from third-party exam banks, and
 * per-student accuracy records. Reads go through find, listByIds or topLevel, which pick rows that
 * are not delete-marked. details() then joins options, labels and content files in batches, and
 * getQuestionByIds adds one level of children. Pagination and exercise picking both finish in
 * getQuestionByIds, so their output keeps the order they chose. Third-party methods map local
 * question ids to bank ids, or bank ids back to local ones, through the contrast tables around
 * each ThirdpartyExamService call. submitAnswers is the one method here that writes accuracy
 * summaries, and formatQuestionFileContent posts reformatted file content to the file server.
 */
package net.weltato.common.question.service;

import com.we.core.db.page.Page;
import com.we.thirdparty.question.dto.ThirdpartyExamDto;
import com.we.thirdparty.question.dto.ThirdpartyExamQuestionDto;
import com.we.thirdparty.question.service.ThirdpartyExamService;
import com.weltato.fileserver.service.FileHtmlService;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.HttpUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.weltato.common.question.constant.FileContentFormatConstant;
import net.weltato.common.question.dao.CqFileBaseDao;
import net.weltato.common.question.dao.CqQuestionBaseDao;
import net.weltato.common.question.dto.CqLabelDto;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.dto.CqTypeDto;
import net.weltato.common.question.dto.ExerciseQuestionDto;
import net.weltato.common.question.dto.FileDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.common.question.dto.PageQueryDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;
import net.weltato.common.question.entity.CqFileEntity;
import net.weltato.common.question.entity.CqFileRelateEntity;
import net.weltato.common.question.entity.CqOptionEntity;
import net.weltato.common.question.entity.CqQuestionEntity;
import net.weltato.common.question.entity.LabelRelateDto;
import net.weltato.common.question.param.ExerciseContrastThirdForm;
import net.weltato.common.question.param.ExerciseQuesitonForm;
import net.weltato.common.question.param.OriginAnswerSubmit;
import net.weltato.common.question.param.SpecialTopicQueryForm;
import net.weltato.common.question.param.ThirdpartyExerciseDetailForm;
import net.weltato.common.question.param.ThirdpartySubmitParam;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.common.question.param.ThirdparyDiffForm;
import net.weltato.common.question.param.ThirdparyPageQueryForm;
import net.weltato.common.question.param.ThirdparyQuestionTypeForm;
import net.weltato.integration.dao.AccuracySummaryBaseDao;
import net.weltato.integration.dao.NavigationContrastBaseDao;
import net.weltato.integration.dao.QuestionContrastBaseDao;
import net.weltato.integration.dto.AccuracySummaryDto;
import net.weltato.integration.dto.SuggestExerciseResponse;
import net.weltato.integration.dto.ThirdpartyExerciseInfoDto;
import net.weltato.integration.entity.AccuracySummaryEntity;
import net.weltato.integration.entity.NavigationContrastEntity;
import net.weltato.integration.entity.QuestionContrastEntity;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * The question bank over its own tables: questions (cq_question, sub-questions point at their
 * parent), options, content files and their relations, labels and types. Questions are placed by
 * navigation code (章节/知识点); an edition code is the first 8 characters of a navigation code and
 * a book code 2 more. Exams of the other banks (MoTK, Jyeoo, ...) come from the third-party banks'
 * exam interface (ThirdpartyExamService), and answers meant for them are summed up locally in
 * cqi_accuracy_summary.
 */
@Service
public class QuestionService implements IQuestionService {

    /**
     * File relation type codes that details() maps onto stem, answer, analysis, parsing and
     * discuss. A relation typed OPTION, or one carrying an option id, is attached to its option
     * instead.
     */
    private static final String STEM = "stem";
    private static final String ANSWER = "answer";
    private static final String ANALYSIS = "analysis";
    private static final String PARSING = "parsing";
    private static final String DISCUSS = "discuss";
    private static final String OPTION = "option";
    /**
     * Label type of difficulty labels. Their intExtend is the numeric level used when ranking
     * questions for an exercise.
     */
    private static final String DIFF = "diff";
    /**
     * Prefix lengths cut from navigation codes. Codes shorter than the length are left out of the
     * prefix lists rather than padded.
     */
    private static final int EDITION_LENGTH = 8;
    private static final int BOOK_LENGTH = 10;

    @Autowired
    private CqQuestionBaseDao cqQuestionBaseDao;
    @Autowired
    private CqFileBaseDao cqFileBaseDao;
    @Autowired
    private CqFileRelateBaseService cqFileRelateBaseService;
    @Autowired
    private CqOptionBaseService cqOptionBaseService;
    @Autowired
    private CqLabelRelateBaseService cqLabelRelateBaseService;
    @Autowired
    private CqLabelBaseService cqLabelBaseService;
    @Autowired
    private CqTypeBaseService cqTypeBaseService;
    /**
     * The contrast DAOs map local questions and navigation codes to the ids and codes of a
     * third-party bank, per thirdpartyType.
     */
    @Autowired
    private QuestionContrastBaseDao questionContrastBaseDao;
    @Autowired
    private NavigationContrastBaseDao navigationContrastBaseDao;
    @Autowired
    private AccuracySummaryBaseDao accuracySummaryBaseDao;
    @Autowired
    private FilePathService filePathService;
    @Autowired
    private FileHtmlService fileHtmlService;
    @Autowired
    private ThirdpartyExamService thirdpartyExamService;

    @Override
    public QuestionDetailDto getQuestion(long questionId, boolean contentFinalFlag) {
        // A missing or delete-marked row yields null. details() of a single row gives exactly one
        // element, so get(0) cannot fail. Children are not loaded here, so the list stays empty.
        CqQuestionEntity row = find(questionId);
        if (row == null) {
            return null;
        }
        return details(Collections.singletonList(row), contentFinalFlag).get(0);
    }

    @Override
    public QuestionDetailDto getQuestionWithChild(long questionId, boolean contentFinalFlag) {
        // Delegates so the question comes back with its direct children. The result is null when
        // the id is missing or delete-marked.
        List<QuestionDetailDto> list = getQuestionByIds(Collections.singletonList(questionId), contentFinalFlag);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public QuestionDetailDto getQuestionAndParentDetail(long questionId) {
        // File contents are not loaded for either question, since the flag is false. A parent id
        // of null or 0 marks a top-level question, which returns without rootStem.
        QuestionDetailDto dto = getQuestion(questionId, false);
        if (dto != null && dto.getParentId() != null && dto.getParentId() != 0) {
            QuestionDetailDto parent = getQuestion(dto.getParentId(), false);
            if (parent != null) {
                // rootStem holds the parent's stem file. It stays unset when the parent is
                // delete-marked.
                dto.setRootStem(parent.getStem());
            }
        }
        return dto;
    }

    @Override
    public List<QuestionDetailDto> getQuestionByIds(List<Long> questionIds, boolean contentFinalFlag) {
        List<QuestionDetailDto> result = new ArrayList<>();
        if (questionIds == null || questionIds.isEmpty()) {
            return result;
        }
        // Rows come back in database order, so they are keyed by id and then laid out again in the
        // caller's order.
        Map<Long, CqQuestionEntity> rows = new HashMap<>();
        for (CqQuestionEntity row : listByIds(questionIds)) {
            rows.put(row.getId(), row);
        }
        List<CqQuestionEntity> ordered = new ArrayList<>();
        // The LinkedHashSet drops repeated ids and keeps the first occurrence. For [7, 3, 7, 9]
        // with 9 deleted, this yields rows for 7 then 3. Null ids and missing or deleted ids are
        // skipped.
        for (Long id : new LinkedHashSet<>(questionIds)) {
            if (id != null && rows.containsKey(id)) {
                ordered.add(rows.get(id));
            }
        }
        if (ordered.isEmpty()) {
            return result;
        }
        result = details(ordered, contentFinalFlag);
        // The children of all returned parents are fetched with one query instead of one query per
        // parent.
        List<Long> parentIds = new ArrayList<>();
        for (QuestionDetailDto dto : result) {
            parentIds.add(dto.getId());
        }
        Example example = new Example(CqQuestionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("parentId", parentIds);
        example.orderBy("orderNumber").orderBy("id");
        // Ordering by orderNumber then id keeps each parent's child list in order, because the
        // grouping below appends in query order.
        List<CqQuestionEntity> childRows = cqQuestionBaseDao.selectByExample(example);
        Map<Long, List<QuestionDetailDto>> children = new HashMap<>();
        if (!childRows.isEmpty()) {
            // details() gives each child an empty children list, so only one level of nesting is
            // filled.
            for (QuestionDetailDto child : details(childRows, contentFinalFlag)) {
                children.computeIfAbsent(child.getParentId(), k -> new ArrayList<>()).add(child);
            }
        }
        for (QuestionDetailDto dto : result) {
            // A parent without children gets a fresh empty list, never null.
            dto.setChildren(children.getOrDefault(dto.getId(), new ArrayList<>()));
        }
        return result;
    }

    @Override
    public List<Long> getChildrenIdWithOrder(long questionId) {
        // Uses the same criteria and order as the child query in getQuestionByIds, so ids come
        // back in the order the children are shown.
        Example example = new Example(CqQuestionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("parentId", questionId);
        example.orderBy("orderNumber").orderBy("id");
        List<Long> ids = new ArrayList<>();
        for (CqQuestionEntity row : cqQuestionBaseDao.selectByExample(example)) {
            ids.add(row.getId());
        }
        return ids;
    }

    @Override
    public CqQuestionDto queryQuestionBaseDto(long questionId) {
        CqQuestionEntity row = find(questionId);
        // Null for a missing or delete-marked id.
        return row == null ? null : toDto(row);
    }

    @Override
    public List<CqQuestionDto> queryQuestionBaseDto(List<Long> questionIds) {
        List<CqQuestionDto> result = new ArrayList<>();
        if (questionIds == null || questionIds.isEmpty()) {
            return result;
        }
        // Unlike getQuestionByIds, results follow database order rather than input order. Deleted
        // or unknown ids are dropped without notice.
        for (CqQuestionEntity row : listByIds(questionIds)) {
            result.add(toDto(row));
        }
        return result;
    }

    @Override
    public Page<CqQuestionDto> listAll(Page<CqQuestionDto> page) {
        Example example = new Example(CqQuestionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false);
        example.orderBy("id");
        // The total is counted with the same criteria before the page is fetched. totalCount and
        // the list therefore come from two separate queries.
        page.setTotalCount(cqQuestionBaseDao.selectCountByExample(example));
        List<CqQuestionDto> list = new ArrayList<>();
        // RowBounds skips page.offset() rows and then takes pageSize rows. A negative page size is
        // clamped to 0, which gives an empty list.
        for (CqQuestionEntity row : cqQuestionBaseDao.selectByExampleAndRowBounds(example,
                new org.apache.ibatis.session.RowBounds(page.offset(), Math.max(page.getPageSize(), 0)))) {
            list.add(toDto(row));
        }
        page.setList(list);
        return page;
    }

    @Override
    public int formatQuestionFileContent(long questionId) {
        // Counts files whose content needed formatting and whose post returned a non-empty
        // response. Files that are deleted, have no path, or need no formatting are not counted.
        int rewritten = 0;
        for (CqFileRelateEntity relate : cqFileRelateBaseService.listByQuestionIds(Collections.singletonList(questionId))) {
            CqFileEntity file = cqFileBaseDao.selectByPrimaryKey(relate.getFileId());
            if (file == null || file.isDeleteMark() || file.getPath() == null) {
                continue;
            }
            FileDto fileDto = new FileDto();
            fileDto.setRelativePath(file.getPath());
            // Content is read through the relative path alone; the DTO carries no other fields.
            String content = cqFileRelateBaseService.getFileContent(fileDto);
            if (FileContentFormatConstant.needFormat(content)) {
                // The formatted content is posted to the upload address the file server gives for
                // the same path. A null or empty response counts as not rewritten.
                String result = HttpUtil.PostHttpWebRequest(fileHtmlService.getHtmlUploadPath(file.getPath()),
                        FileContentFormatConstant.getFormatContent(content));
                if (result != null && !result.isEmpty()) {
                    rewritten++;
                }
            }
        }
        return rewritten;
    }

    @Override
    public List<Long> getAvailableSubject(long termId) {
        // Loads every live question of the term, children included, and keeps the distinct subject
        // ids, sorted ascending.
        Example example = new Example(CqQuestionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("termId", termId);
        Set<Long> subjects = new LinkedHashSet<>();
        for (CqQuestionEntity row : cqQuestionBaseDao.selectByExample(example)) {
            subjects.add(row.getSubjectId());
        }
        List<Long> list = new ArrayList<>(subjects);
        Collections.sort(list);
        return list;
    }

    @Override
    public List<String> getAvailableEdition(String termCode, String subjectCode) {
        // The term and subject codes are joined to form the prefix. With both codes null the
        // prefix is empty, so every navigation code counts.
        return questionCodePrefixes(nullToEmpty(termCode) + nullToEmpty(subjectCode), EDITION_LENGTH);
    }

    @Override
    public List<String> getAvailableBook(String editionCode) {
        // Book codes are the 10-character prefixes of navigation codes that start with the edition
        // code, distinct and sorted.
        return questionCodePrefixes(nullToEmpty(editionCode), BOOK_LENGTH);
    }

    @Override
    public List<String> queryAllContrastedEdtion(int thirdpartyType) {
        // An empty prefix matches every contrasted navigation of the bank type, so all of its
        // editions are listed.
        return contrastCodePrefixes("", thirdpartyType, EDITION_LENGTH);
    }

    @Override
    public List<String> queryAllContrastedBook(String editionCode, int thirdpartyType) {
        // A null edition code becomes an empty prefix and lists books of every edition.
        return contrastCodePrefixes(nullToEmpty(editionCode), thirdpartyType, BOOK_LENGTH);
    }

    @Override
    public boolean checkAllQuestionContrastRecord(List<Long> questionIds, int thirdpartyType) {
        // A null or empty list yields false rather than a vacuous true.
        if (questionIds == null || questionIds.isEmpty()) {
            return false;
        }
        Example example = new Example(QuestionContrastEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", thirdpartyType)
                .andIn("questionId", questionIds);
        Set<Long> contrasted = new java.util.HashSet<>();
        for (QuestionContrastEntity row : questionContrastBaseDao.selectByExample(example)) {
            contrasted.add(row.getQuestionId());
        }
        // Both sides are sets, so repeated input ids need only one contrast row each. The result
        // is true only when every id has a live contrast for that bank type.
        return contrasted.containsAll(new java.util.HashSet<>(questionIds));
    }

    /**
     * Up to form.number (10 when not set) top-level questions under the navigation code, those
     * whose difficulty is nearest the form's average difficulty first.
     */
    @Override
    public List<QuestionDetailDto> getQuestionForExercise(ExerciseQuesitonForm form) {
        // A null, zero or negative number falls back to 10.
        int number = form.getNumber() == null || form.getNumber() <= 0 ? 10 : form.getNumber();
        List<CqQuestionEntity> rows = topLevel(form.getNavigationCode(), form.getTermId(), form.getSubjectId(), null);
        if (rows.isEmpty()) {
            return new ArrayList<>();
        }
        // Questions without a difficulty label are treated as level 3 in the sort.
        Map<Long, Integer> diffs = diffLevels(ids(rows));
        float avg = form.getAvgDiff();
        // Example: with avgDiff 2.5, question 11 at level 2 and unlabelled question 5 (level 3)
        // both lie 0.5 away. The id then decides, so 5 comes first, and a level-1 question (1.5
        // away) follows both.
        rows.sort(Comparator.comparingDouble((CqQuestionEntity r) -> Math.abs(diffs.getOrDefault(r.getId(), 3) - avg))
                .thenComparingLong(CqQuestionEntity::getId));
        List<Long> chosen = new ArrayList<>();
        for (int i = 0; i < rows.size() && i < number; i++) {
            chosen.add(rows.get(i).getId());
        }
        // Loading through getQuestionByIds keeps the ranked order and adds each question's
        // children.
        return getQuestionByIds(chosen, form.isContentFinalFlag());
    }

    @Override
    public PageQueryDto pageQueryFromThirdpary(ThirdparyPageQueryForm form) {
        // The difficulty filter runs in memory after this query, so totalLine counts only
        // questions that carry that difficulty label.
        List<CqQuestionEntity> rows = topLevel(form.getNavigationCode(), form.getTermId(), form.getSubjectId(),
                form.getTypeCode());
        if (form.getDiffCode() != null && !form.getDiffCode().isEmpty()) {
            rows = withLabel(rows, form.getDiffCode());
        }
        return page(rows, form.getCurrentPage(), form.getPageSize(), form.isContentFinalFlag());
    }

    @Override
    public PageQueryDto querySpecialTopicQuestionPage(SpecialTopicQueryForm form) {
        // The navigation code is not applied here, so special topics span the whole term and
        // subject.
        List<CqQuestionEntity> rows = topLevel(null, form.getTermId(), form.getSubjectId(), form.getTypeCode());
        if (form.getLabelCode() != null && !form.getLabelCode().isEmpty()) {
            rows = withLabel(rows, form.getLabelCode());
        } else {
            // Without a label code, a question qualifies if it carries any special-topic label.
            // When no such labels exist at all, the page is empty.
            Set<String> topics = new java.util.HashSet<>();
            for (CqLabelDto label : cqLabelBaseService.queryAllQuestionSpecialTopic()) {
                topics.add(label.getCode());
            }
            rows = withAnyLabel(rows, topics);
        }
        return page(rows, form.getCurrentPage(), form.getPageSize(), form.isContentFinalFlag());
    }

    /**
     * The types used by the bank's questions of the term and subject (under the navigation code
     * when given), in type order.
     */
    @Override
    public List<CqTypeDto> queryQuestionTypeFromThirdpartyIntegration(ThirdparyQuestionTypeForm form) {
        // Only top-level questions count, so a type used only by sub-questions is not listed.
        List<CqQuestionEntity> rows = topLevel(form.getNavigationCode(), form.getTermId(), form.getSubjectId(), null);
        // Duplicate type codes collapse into one entry, and questions with a null type code are
        // skipped.
        Set<String> codes = new LinkedHashSet<>();
        for (CqQuestionEntity row : rows) {
            if (row.getTypeCode() != null) {
                codes.add(row.getTypeCode());
            }
        }
        return cqTypeBaseService.getByCodeList(new ArrayList<>(codes));
    }

    @Override
    public List<LabelDto> queryDiffFromThirdpartyIntegration(ThirdparyDiffForm form) {
        List<LabelDto> result = new ArrayList<>();
        // Each difficulty label is copied into a LabelDto, with typeCode taken from the label's
        // type.
        for (CqLabelDto label : cqLabelBaseService.getByTypeAndExtend(DIFF)) {
            LabelDto dto = new LabelDto();
            BeanUtils.copyProperties(label, dto);
            dto.setTypeCode(label.getType());
            result.add(dto);
        }
        return result;
    }

    /**
     * The bank makes an exam of the exercise's questions, each sent as the bank's question
     * contrasted with it (cqi_question_contrast; one without a contrast is left out) with its order
     * and score: the exam's id.
     */
    @Override
    public String contrastExerciseForMoTK(ExerciseContrastThirdForm form) {
        List<ThirdpartyExamQuestionDto> questions = new ArrayList<>();
        // Order and score come from the exercise relation, not from the bank.
        for (QuestionRelateSimpleDto relate : form.getQuestionRelates()) {
            QuestionContrastEntity contrast = contrast("questionId", relate.getQuestionId(), form.getThirdpartyType());
            if (contrast != null) {
                ThirdpartyExamQuestionDto question = new ThirdpartyExamQuestionDto();
                question.setQuestionId(contrast.getThirdpartyId());
                question.setOrderNumber(relate.getOrderNumber());
                question.setScore(relate.getScore());
                questions.add(question);
            }
        }
        // The bank type and name pass through unchanged. An exercise with no contrasted questions
        // still asks for an exam, with an empty list.
        return thirdpartyExamService.createExam(form.getThirdpartyType(), form.getName(), questions);
    }

    /**
     * The MoTK bank is not reachable: no exam.
     */
    @Override
    public SuggestExerciseResponse getExamFromMoTK(ExerciseQuesitonForm form) {
        return null;
    }

    /**
     * The MoTK bank is not reachable: the exam comes back without questions.
     */
    @Override
    public SuggestExerciseResponse getMoTKExamById(ThirdpartyExerciseDetailForm form) {
        SuggestExerciseResponse response = new SuggestExerciseResponse();
        // The given exercise id is echoed back as the exam id. The question and contrast lists are
        // empty, never null.
        response.setTeacherExamId(form.getThirdpartyExerciseId());
        response.setQuestions(new ArrayList<>());
        response.setQuestionContrastList(new ArrayList<>());
        return response;
    }

    /**
     * The bank's exam for the navigation, made under the bank's code the navigation is contrasted
     * with (cqi_navigation_contrast; the navigation code itself where it has none, as a bank's
     * knowledge id is) of form.number (10 when not set) questions nearest the average difficulty.
     * Its questions are the platform's questions contrasted with them (cqi_question_contrast; one
     * without a contrast is left out). Null when the bank has no exam there.
     */
    @Override
    public ThirdpartyExerciseInfoDto getExamQuestionsFromThirdparty(ExerciseQuesitonForm form) {
        Example example = new Example(NavigationContrastEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", form.getThirdpartyType())
                .andEqualTo("navigationCode", form.getNavigationCode());
        // When several contrasts exist, the first row returned is used, and this query sets no
        // order.
        List<NavigationContrastEntity> codes = navigationContrastBaseDao.selectByExample(example);
        // A null, zero or negative number falls back to 10.
        int number = form.getNumber() == null || form.getNumber() <= 0 ? 10 : form.getNumber();
        ThirdpartyExamDto exam = thirdpartyExamService.suggestExam(form.getThirdpartyType(),
                codes.isEmpty() ? form.getNavigationCode() : codes.get(0).getThirdpartyCode(), number, form.getAvgDiff(), form.getName());
        if (exam == null) {
            return null;
        }
        List<ExerciseQuestionDto> relates = new ArrayList<>();
        for (ThirdpartyExamQuestionDto question : exam.getQuestions()) {
            // Bank question ids are mapped back to local ids through the latest contrast with that
            // bank id.
            QuestionContrastEntity contrast = contrast("thirdpartyId", question.getQuestionId(), form.getThirdpartyType());
            if (contrast != null) {
                // A bank question whose parent has no contrast is treated as top-level, with
                // parent id 0.
                QuestionContrastEntity parent = contrast("thirdpartyId", question.getParentId(), form.getThirdpartyType());
                ExerciseQuestionDto relate = new ExerciseQuestionDto();
                relate.setQuestionId(contrast.getQuestionId());
                relate.setParentQuestionId(parent == null ? 0 : parent.getQuestionId());
                relate.setOrderNumber(question.getOrderNumber());
                relate.setScore(question.getScore());
                relates.add(relate);
            }
        }
        // An exam whose questions all lack contrasts is reported as no exam, the same as a missing
        // one.
        if (relates.isEmpty()) {
            return null;
        }
        ThirdpartyExerciseInfoDto dto = new ThirdpartyExerciseInfoDto();
        dto.setThirdpartyUuid(exam.getId());
        dto.setThirdpartyType(form.getThirdpartyType());
        dto.setQuestionRelateList(relates);
        return dto;
    }

    /**
     * Records each student's accuracy on the exercise (gained over full score of the submitted
     * questions, in percent) in cqi_accuracy_summary, replacing an earlier record. A question's full
     * score is its relation's, or the question's own where the relation holds none.
     */
    @Override
    @Transactional
    public boolean submitAnswers(List<QuestionRelateSimpleDto> exerciseQuestions, ThirdpartySubmitParam param) {
        // Nothing is written when there are no answers.
        if (param == null || param.getOriginAnswers() == null || param.getOriginAnswers().isEmpty()) {
            return false;
        }
        Map<Long, Double> fullScores = new HashMap<>();
        if (exerciseQuestions != null) {
            for (QuestionRelateSimpleDto question : exerciseQuestions) {
                // The question row is read only when the relation has no positive score. For a
                // deleted or missing question, the relation's score is kept, and that score is 0
                // or below.
                CqQuestionEntity row = question.getScore() > 0 ? null : find(question.getQuestionId());
                fullScores.put(question.getQuestionId(), row == null ? question.getScore() : row.getScore());
            }
        }
        Map<Long, double[]> byStudent = new LinkedHashMap<>();
        for (OriginAnswerSubmit answer : param.getOriginAnswers()) {
            // An answer with student id 0 is booked to the submitting user.
            long studentId = answer.getStudentId() != 0 ? answer.getStudentId() : param.getCurrentUserId();
            // sums[0] holds the score the student gained and sums[1] the full score of the
            // questions that student answered. A question not in the exercise adds 0 to the full
            // score.
            double[] sums = byStudent.computeIfAbsent(studentId, k -> new double[2]);
            sums[0] += parse(answer.getScore());
            sums[1] += fullScores.getOrDefault(answer.getQuestionId(), 0d);
        }
        int thirdpartyType = param.getThirdpartyType() == null ? 0 : param.getThirdpartyType();
        for (Map.Entry<Long, double[]> e : byStudent.entrySet()) {
            double[] sums = e.getValue();
            // Example: gained "3" and "4.5" on questions worth 5 and 10 gives 7.5 * 100 / 15 =
            // 50.00, and 2 out of 3 gives 66.67 after HALF_UP. A full score of 0 gives accuracy 0
            // instead of dividing by zero.
            double accuracy = sums[1] <= 0 ? 0 : BigDecimal.valueOf(sums[0] * 100 / sums[1])
                    .setScale(2, RoundingMode.HALF_UP).doubleValue();
            // The latest live record per exercise and student is looked up, so a resubmission
            // updates that record instead of adding a row.
            AccuracySummaryEntity row = findSummary(param.getExerciseId(), e.getKey());
            java.util.Date now = new java.util.Date();
            if (row == null) {
                row = new AccuracySummaryEntity();
                row.setExerciseId(param.getExerciseId());
                row.setStudentId(e.getKey());
                row.setCreateTime(now);
            }
            row.setThirdpartyType(thirdpartyType);
            row.setThirdpartyExamId(param.getThirdpartyExamId());
            row.setAccuracy(accuracy);
            row.setUpdateTime(now);
            // A new entity keeps id 0 until inserted, which selects insert; a loaded row has its
            // id and is updated. The whole loop runs in one transaction, so a runtime failure also
            // rolls back rows already written for earlier students.
            if (row.getId() == 0) {
                accuracySummaryBaseDao.insert(row);
            } else {
                accuracySummaryBaseDao.updateByPrimaryKey(row);
            }
        }
        return true;
    }

    @Override
    public AccuracySummaryDto queryExerciseStudentSummary(ThirdpartySummaryQueryForm form) {
        // Null when the student has no live record for the exercise.
        AccuracySummaryEntity row = findSummary(form.getExerciseId(), form.getStudentId());
        if (row == null) {
            return null;
        }
        AccuracySummaryDto dto = new AccuracySummaryDto();
        BeanUtils.copyProperties(row, dto);
        return dto;
    }

    private AccuracySummaryEntity findSummary(long exerciseId, long studentId) {
        Example example = new Example(AccuracySummaryEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("exerciseId", exerciseId)
                .andEqualTo("studentId", studentId);
        // Highest id first, so the most recent record wins when duplicates exist.
        example.orderBy("id").desc();
        List<AccuracySummaryEntity> rows = accuracySummaryBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The latest contrast of the bank whose property (questionId or thirdpartyId) has the value.
     */
    private QuestionContrastEntity contrast(String property, Object value, int thirdpartyType) {
        Example example = new Example(QuestionContrastEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", thirdpartyType)
                .andEqualTo(property, value);
        example.orderBy("id").desc();
        List<QuestionContrastEntity> rows = questionContrastBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static double parse(String score) {
        // Null, empty or non-numeric scores count as 0, so one bad answer does not fail the
        // submission.
        try {
            return score == null || score.isEmpty() ? 0 : Double.parseDouble(score);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private CqQuestionEntity find(long id) {
        // Delete-marked rows are treated as absent.
        CqQuestionEntity row = cqQuestionBaseDao.selectByPrimaryKey(id);
        return row == null || row.isDeleteMark() ? null : row;
    }

    private List<CqQuestionEntity> listByIds(List<Long> ids) {
        Example example = new Example(CqQuestionEntity.class);
        // No order is set; callers that need the input order rearrange the rows themselves.
        example.createCriteria().andEqualTo("deleteMark", false).andIn("id", ids);
        return cqQuestionBaseDao.selectByExample(example);
    }

    /**
     * Top-level questions, optionally under a navigation code (prefix), of a term, subject and
     * type (0 and empty values do not filter), in id order.
     */
    private List<CqQuestionEntity> topLevel(String navigationCode, long termId, long subjectId, String typeCode) {
        Example example = new Example(CqQuestionEntity.class);
        // A parentId of 0 marks a top-level question.
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("parentId", 0L);
        if (navigationCode != null && !navigationCode.isEmpty()) {
            // The navigation code is used as a prefix, so a shorter code matches every longer code
            // that starts with it.
            criteria.andLike("navigationCode", navigationCode + "%");
        }
        if (termId != 0) {
            criteria.andEqualTo("termId", termId);
        }
        if (subjectId != 0) {
            criteria.andEqualTo("subjectId", subjectId);
        }
        if (typeCode != null && !typeCode.isEmpty()) {
            criteria.andEqualTo("typeCode", typeCode);
        }
        example.orderBy("id");
        return cqQuestionBaseDao.selectByExample(example);
    }

    private List<CqQuestionEntity> withLabel(List<CqQuestionEntity> rows, String labelCode) {
        return withAnyLabel(rows, Collections.singleton(labelCode));
    }

    private List<CqQuestionEntity> withAnyLabel(List<CqQuestionEntity> rows, Set<String> labelCodes) {
        // An empty row list or an empty label set yields an empty list. Otherwise the input order
        // is kept.
        if (rows.isEmpty() || labelCodes.isEmpty()) {
            return new ArrayList<>();
        }
        Set<Long> labelled = new java.util.HashSet<>();
        // Labels of all types are fetched in one call and then filtered by code here.
        for (LabelRelateDto relate : cqLabelRelateBaseService.getLabelsForQuestionList(ids(rows), null)) {
            if (labelCodes.contains(relate.getCode())) {
                labelled.add(relate.getQuestionId());
            }
        }
        List<CqQuestionEntity> result = new ArrayList<>();
        for (CqQuestionEntity row : rows) {
            if (labelled.contains(row.getId())) {
                result.add(row);
            }
        }
        return result;
    }

    private PageQueryDto page(List<CqQuestionEntity> rows, int currentPage, int pageSize, boolean contentFinalFlag) {
        // A non-positive page size falls back to 10, and a non-positive page number falls back to
        // 1.
        int size = pageSize <= 0 ? 10 : pageSize;
        int current = currentPage <= 0 ? 1 : currentPage;
        PageQueryDto dto = new PageQueryDto();
        dto.setCurrentPage(current);
        dto.setPageSize(size);
        dto.setTotalLine(rows.size());
        // Ceiling division: 23 rows at size 10 gives 3 pages.
        dto.setTotalPage((rows.size() + size - 1) / size);
        // Example with 23 rows and size 10: page 3 covers rows 20 to 22. Page 5 clamps both from
        // and to to 23 and returns an empty question list instead of failing.
        int from = Math.min((current - 1) * size, rows.size());
        int to = Math.min(from + size, rows.size());
        // Only the page slice is loaded in detail, children included.
        dto.setQuestions(getQuestionByIds(ids(rows.subList(from, to)), contentFinalFlag));
        return dto;
    }

    private static List<Long> ids(List<CqQuestionEntity> rows) {
        List<Long> ids = new ArrayList<>(rows.size());
        for (CqQuestionEntity row : rows) {
            ids.add(row.getId());
        }
        return ids;
    }

    private Map<Long, Integer> diffLevels(List<Long> questionIds) {
        Map<Long, Integer> levels = new HashMap<>();
        for (LabelRelateDto relate : cqLabelRelateBaseService.getLabelsForQuestionList(questionIds, DIFF)) {
            // The difficulty label's intExtend is the level. A question with two difficulty labels
            // keeps the last one returned.
            levels.put(relate.getQuestionId(), relate.getIntExtend());
        }
        return levels;
    }

    private List<String> questionCodePrefixes(String prefix, int length) {
        Example example = new Example(CqQuestionEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andLike("navigationCode", prefix + "%");
        // The TreeSet gives distinct prefixes in ascending string order.
        Set<String> codes = new java.util.TreeSet<>();
        for (CqQuestionEntity row : cqQuestionBaseDao.selectByExample(example)) {
            String code = row.getNavigationCode();
            // For example, "ABCDEFGHIJKL" with length 8 yields "ABCDEFGH".
            if (code != null && code.length() >= length) {
                codes.add(code.substring(0, length));
            }
        }
        return new ArrayList<>(codes);
    }

    private List<String> contrastCodePrefixes(String prefix, int thirdpartyType, int length) {
        Example example = new Example(NavigationContrastEntity.class);
        // Same prefix cutting as questionCodePrefixes, applied to the navigation contrasts of one
        // bank type.
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", thirdpartyType)
                .andLike("navigationCode", prefix + "%");
        Set<String> codes = new java.util.TreeSet<>();
        for (NavigationContrastEntity row : navigationContrastBaseDao.selectByExample(example)) {
            String code = row.getNavigationCode();
            if (code != null && code.length() >= length) {
                codes.add(code.substring(0, length));
            }
        }
        return new ArrayList<>(codes);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private CqQuestionDto toDto(CqQuestionEntity row) {
        CqQuestionDto dto = new CqQuestionDto();
        BeanUtils.copyProperties(row, dto);
        dto.setId(row.getId());
        dto.setParentId(row.getParentId());
        return dto;
    }

    /**
     * Details of the questions, in the given order, with options, labels and content files.
     */
    private List<QuestionDetailDto> details(List<CqQuestionEntity> rows, boolean contentFinalFlag) {
        List<Long> ids = ids(rows);
        Map<Long, List<CqOptionEntity>> options = new HashMap<>();
        // Options, labels and file relations are each fetched once for the whole batch and then
        // grouped by question id.
        for (CqOptionEntity option : cqOptionBaseService.listByQuestionIds(ids)) {
            options.computeIfAbsent(option.getQuestionId(), k -> new ArrayList<>()).add(option);
        }
        Map<Long, List<LabelDto>> labels = new HashMap<>();
        for (LabelRelateDto relate : cqLabelRelateBaseService.getLabelsForQuestionList(ids, null)) {
            LabelDto label = new LabelDto();
            label.setCode(relate.getCode());
            label.setName(relate.getName());
            label.setTypeCode(relate.getTypeCode());
            // Both type and typeCode carry the relation's type code.
            label.setType(relate.getTypeCode());
            label.setIntExtend(relate.getIntExtend());
            labels.computeIfAbsent(relate.getQuestionId(), k -> new ArrayList<>()).add(label);
        }
        Map<Long, Map<String, FileDto>> files = new HashMap<>();
        Map<Long, FileDto> optionFiles = new HashMap<>();
        for (CqFileRelateEntity relate : cqFileRelateBaseService.listByQuestionIds(ids)) {
            // Each file is loaded by primary key, one query per relation. Missing or delete-marked
            // files are skipped.
            CqFileEntity file = cqFileBaseDao.selectByPrimaryKey(relate.getFileId());
            if (file == null || file.isDeleteMark()) {
                continue;
            }
            FileDto fileDto = fileDto(file, contentFinalFlag);
            // A relation counts as an option file when it is typed OPTION or carries a non-zero
            // option id. It is then keyed by option id alone.
            if (OPTION.equals(relate.getTypeCode()) || relate.getOptionId() != 0) {
                optionFiles.put(relate.getOptionId(), fileDto);
            } else {
                // Files are keyed by type code, so a second file of the same type for a question
                // replaces the first.
                files.computeIfAbsent(relate.getQuestionId(), k -> new HashMap<>()).put(relate.getTypeCode(), fileDto);
            }
        }
        List<QuestionDetailDto> result = new ArrayList<>();
        for (CqQuestionEntity row : rows) {
            QuestionDetailDto dto = new QuestionDetailDto();
            BeanUtils.copyProperties(row, dto);
            dto.setId(row.getId());
            dto.setParentId(row.getParentId());
            dto.setOptionNumber(row.getOptionNumber());
            dto.setSubquestionNumber(row.getSubquestionNumber());
            dto.setSuggestTime(row.getSuggestTime());
            dto.setScore(row.getScore());
            dto.setTypeName(cqTypeBaseService.getTypeNameByCode(row.getTypeCode()));
            List<OptionDto> optionList = new ArrayList<>();
            StringBuilder right = new StringBuilder();
            for (CqOptionEntity option : options.getOrDefault(row.getId(), Collections.emptyList())) {
                OptionDto optionDto = new OptionDto();
                optionDto.setId(option.getId());
                optionDto.setQuestionId(option.getQuestionId());
                optionDto.setOptionVal(option.getOptionVal());
                optionDto.setCorrectFlag(option.getCorrectFlag());
                FileDto optionFile = optionFiles.get(option.getId());
                if (optionFile != null) {
                    optionDto.setOptionFile(optionFile);
                    optionDto.setPath(optionFile.getPath());
                    optionDto.setRelativePath(optionFile.getRelativePath());
                }
                // The right answer joins the values of options flagged 1, in option order; correct
                // options B and D give "BD".
                if (option.getCorrectFlag() == 1 && option.getOptionVal() != null) {
                    right.append(option.getOptionVal());
                }
                optionList.add(optionDto);
            }
            dto.setOptionList(optionList);
            dto.setRightAnswer(right.toString());
            dto.setLabelList(labels.getOrDefault(row.getId(), new ArrayList<>()));
            // A content type without a file leaves that field null.
            Map<String, FileDto> own = files.getOrDefault(row.getId(), Collections.emptyMap());
            dto.setStem(own.get(STEM));
            dto.setAnswer(own.get(ANSWER));
            dto.setAnalysis(own.get(ANALYSIS));
            dto.setParsing(own.get(PARSING));
            dto.setDiscuss(own.get(DISCUSS));
            dto.setChildren(new ArrayList<>());
            result.add(dto);
        }
        return result;
    }

    private FileDto fileDto(CqFileEntity file, boolean contentFinalFlag) {
        FileDto dto = new FileDto();
        dto.setId(file.getId());
        dto.setName(file.getName());
        dto.setSuffix(file.getSuffix());
        dto.setSize(file.getSize());
        dto.setRelativePath(file.getPath());
        // path holds the friendly URL of the stored relative path. A null stored path stays null.
        dto.setPath(file.getPath() == null ? null : filePathService.GetFriendlyURLString(file.getPath()));
        // Content is read only when contentFinalFlag is set; otherwise only name, size and path
        // data are returned.
        if (contentFinalFlag) {
            dto.setContent(cqFileRelateBaseService.getFileContent(dto));
        }
        return dto;
    }
}
