/*
 * Reads and updates wrong-book rows through one shared query builder, rows(), which turns a loose
 * condition map into a tk.mybatis Example, drops soft-deleted rows, orders newest first and then
 * applies the loss-rate window in memory. Form-based entry points turn their forms into the same
 * map through formMap, teacherMap or classRows, so the lists, counts and statistics all start from
 * rows(). Grouping, de-duplication, counting and paging happen in Java over the full result, and
 * page() slices last and writes the total back to the Page. Knowledge-point filters and counts go
 * through the wrong-knowledge table, and the micro-lecture filter goes through the
 * wrong-micro-lecture table. Deletions set deleteMark instead of removing rows.
 */
package net.weltato.wrong.service;

import com.we.base.common.enums.ObjectTypeEnum;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;
import com.we.core.db.util.BeanTransferUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.IQuestionMethodRelateBaseService;
import net.weltato.integration.dao.QuestionContrastBaseDao;
import net.weltato.integration.entity.QuestionContrastEntity;
import net.weltato.wrong.dao.ErrorTypeBaseDao;
import net.weltato.wrong.dao.WrongBookBaseDao;
import net.weltato.wrong.dao.WrongKnowledgeBaseDao;
import net.weltato.wrong.dao.WrongMicrolectureBaseDao;
import net.weltato.wrong.dto.AbilityMethodLosingScore;
import net.weltato.wrong.dto.CountNumberDto;
import net.weltato.wrong.dto.DiffLosingScore;
import net.weltato.wrong.dto.ErrorTypeNumberDto;
import net.weltato.wrong.dto.KnowledgeCodeAnalyzeDto;
import net.weltato.wrong.dto.StudentWrongMicroFilter;
import net.weltato.wrong.dto.UserLosingScore;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.dto.WrongCountDto;
import net.weltato.wrong.entity.ErrorTypeEntity;
import net.weltato.wrong.entity.WrongBookEntity;
import net.weltato.wrong.entity.WrongKnowledgeEntity;
import net.weltato.wrong.param.ClassKnowledgeLoginScoreForm;
import net.weltato.wrong.param.WrongBookAddForm;
import net.weltato.wrong.param.WrongBookDeleteForm;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.param.WrongBookTeacherFindFrom;
import net.weltato.wrong.param.WrongBookUpdateForm;
import net.weltato.wrong.param.WrongFocusForm;
import net.weltato.wrong.param.WrongMicrolectureEntity;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 错题本（bw_wrong_book）。
 * <p>
 * 条件 Map 的键（值为空、空串、空集合时不参与）：creater_id/createrId/user_id/userId、creater_ids、
 * class_id、class_ids、school_id/schoolId、grades、term_id、subject_id、object_type（大于 0）、
 * exceptObjectType、work_id/workId、release_id/releaseId、question_id、question_type（大于 0）、
 * questionIds、questionIdsNot、navigation_code、code_list、knowledge_code（错题知识点，含下级）、
 * error_type_id（大于 -1）、collect（错因id列表）、error_types（1-已归类）、difficulty、pattern（基础题型）、
 * module_type、id、wrongIdList、deleteTag（0/1）、focus、filing、includingSelfBuilt（1-只要自建 2-不要自建）、
 * beginTime/endTime（加入时间）、begin_section/end_section（失分率区间 [begin, end)）。
 * 列表按加入时间倒序。
 */
@Service
@Transactional
public class WrongBookBaseService extends DtoBaseService<WrongBookBaseDao, WrongBookEntity, WrongBookDto> implements IWrongBookBaseService {

    /**
     * Full pattern for parseTime; date-only input is padded to this length before parsing.
     */
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    @Autowired
    private WrongBookBaseDao wrongBookBaseDao;

    @Autowired
    private WrongKnowledgeBaseDao wrongKnowledgeBaseDao;

    @Autowired
    private WrongMicrolectureBaseDao wrongMicrolectureBaseDao;

    @Autowired
    private ErrorTypeBaseDao errorTypeBaseDao;

    /**
     * Used only to find questions that share a third-party contrast.
     */
    @Autowired
    private QuestionContrastBaseDao questionContrastBaseDao;

    /**
     * Maps question ids to ability ids for the per-ability loss statistics; the method service
     * below does the same for method ids.
     */
    @Autowired
    private IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;

    @Autowired
    private IQuestionMethodRelateBaseService questionMethodRelateBaseService;

    // ------------------------------------------------------------------ 增删改

    @Override
    public WrongBookDto get(Long id) {
        // A null id returns null instead of unboxing it, which would throw a NullPointerException.
        return id == null ? null : super.get(id.longValue());
    }

    @Override
    public WrongBookDto getWrongBook(Long id) {
        return get(id);
    }

    @Override
    public WrongBookDto addOne(WrongBookAddForm form) {
        return super.add(form);
    }

    @Override
    public List<WrongBookDto> addBatch(List<WrongBookAddForm> list) {
        return super.batchAdd(list);
    }

    @Override
    public WrongBookDto addUpdateOne(WrongBookAddForm form) {
        // An existing row is only looked up when the form has a release; releaseQuestion also
        // yields nothing unless the creator is positive, and first takes the newest match.
        WrongBookEntity existing = form.getReleaseId() > 0
                ? first(releaseQuestion(form.getReleaseId(), form.getCreaterId(), form.getQuestionId())) : null;
        // No matching live row means a plain insert; because rows() skips soft-deleted rows, a
        // previously deleted entry is never revived here and a new row is added instead.
        if (existing == null) {
            return super.add(form);
        }
        // Only the answer-related fields are overwritten; the rest of the loaded row is written
        // back unchanged.
        existing.setAnswer(form.getAnswer());
        existing.setScopeRate(form.getScopeRate());
        existing.setUseTime(form.getUseTime());
        existing.setSubmitTime(form.getSubmitTime());
        existing.setErrorTypeId(form.getErrorTypeId());
        // Clearing deleteTag puts the entry back among the unmastered ones, as counted by
        // newErrorQuestion and newErrorCount.
        existing.setDeleteTag(false);
        existing.setUpdateTime(new Date());
        wrongBookBaseDao.updateByPrimaryKey(existing);
        return dto(existing);
    }

    @Override
    public int updateOne(WrongBookUpdateForm form) {
        return super.update(form);
    }

    public int updateBatch(List<WrongBookUpdateForm> list) {
        return super.batchUpdate(list);
    }

    /**
     * 题目换了题库或题型后，改写该题全部错题的题库类型、基础题型、题型编码
     */
    public int updateQuestionType(WrongBookUpdateForm form) {
        // Without this guard positive() would skip question_id 0, rows() would get no question
        // filter, and every wrong in the table would be rewritten.
        if (form.getQuestionId() == 0) {
            return 0;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("question_id", form.getQuestionId());
        int count = 0;
        for (WrongBookEntity entity : rows(param)) {
            // A zero question type or null base type or type code leaves that stored value
            // unchanged.
            if (form.getQuestionType() != 0) {
                entity.setQuestionType(form.getQuestionType());
            }
            if (form.getBaseType() != null) {
                entity.setBaseType(form.getBaseType());
            }
            if (form.getTypeCode() != null) {
                entity.setTypeCode(form.getTypeCode());
            }
            entity.setUpdateTime(new Date());
            count += wrongBookBaseDao.updateByPrimaryKey(entity);
        }
        return count;
    }

    @Override
    public int deleteOne(WrongBookDeleteForm form) {
        // releaseQuestion returns nothing unless release and creator ids are positive; a question
        // id of 0 adds no question filter, so every row of that release and student is marked
        // deleted.
        return markDeleted(releaseQuestion(form.getReleaseId(), form.getCreaterId(), form.getQuestionId()));
    }

    @Override
    public int deleteStudentWrongBook(long releaseId, long studentId) {
        Map<String, Object> param = new HashMap<>();
        param.put("release_id", releaseId);
        param.put("creater_id", studentId);
        return markDeleted(rows(param));
    }

    @Override
    public int deleteByWorkId(Map<String, Object> param) {
        // Either key name is accepted; the whole map is then passed to rows(), so its other keys
        // narrow the deletion further.
        Object workId = value(param, "workId", "work_id");
        if (toLong(workId) <= 0) {
            return 0;
        }
        return markDeleted(rows(param));
    }

    @Override
    public int addWrongFocus(WrongFocusForm form) {
        // splitIds keeps only all-digit tokens, so a string with no valid id changes nothing.
        List<Long> ids = splitIds(form.getWrongIds());
        if (ids.isEmpty()) {
            return 0;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("wrongIdList", ids);
        // Limits the update to the user's own rows.
        param.put("creater_id", form.getUserId());
        int count = 0;
        for (WrongBookEntity entity : rows(param)) {
            entity.setFocus(form.getFocus());
            entity.setUpdateTime(new Date());
            count += wrongBookBaseDao.updateByPrimaryKey(entity);
        }
        return count;
    }

    @Override
    public List<Map<String, Object>> listWrongFocus(WrongFocusForm form) {
        Map<String, Object> param = new HashMap<>();
        param.put("creater_id", form.getUserId());
        param.put("subject_id", form.getSubjectId());
        param.put("focus", 1);
        List<Map<String, Object>> result = new ArrayList<>();
        // rows() returns newest first, so the map list keeps that order.
        for (WrongBookEntity entity : rows(param)) {
            Map<String, Object> map = new HashMap<>();
            map.put("wrongId", entity.getId());
            map.put("questionId", entity.getQuestionId());
            map.put("questionType", entity.getQuestionType());
            map.put("subjectId", entity.getSubjectId());
            map.put("objectType", entity.getObjectType());
            map.put("name", entity.getName());
            map.put("createTime", entity.getCreateTime());
            result.add(map);
        }
        return result;
    }

    @Override
    public int updateStudentPigeonhole(List<Long> wrongIds, Integer filing) {
        if (Util.isEmpty(wrongIds)) {
            return 0;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("wrongIdList", wrongIds);
        int count = 0;
        for (WrongBookEntity entity : rows(param)) {
            // A null filing value is stored as 0.
            entity.setFiling(filing == null ? 0 : filing);
            entity.setUpdateTime(new Date());
            count += wrongBookBaseDao.updateByPrimaryKey(entity);
        }
        return count;
    }

    // ------------------------------------------------------------------ 列表

    @Override
    public List<WrongBookDto> list(Map<String, Object> param, Page page) {
        // The full result is read and converted before page() takes the requested slice.
        return page(dtos(rows(param)), page);
    }

    @Override
    public List<WrongBookDto> listByCodeList(Map<String, Object> param, Page page) {
        return list(param, page);
    }

    @Override
    public List<WrongBookDto> listStudentAllWrongs(Map<String, Object> param) {
        return dtos(rows(param));
    }

    @Override
    public List<WrongBookDto> listStudentWrongs(Map<String, Object> param, StudentWrongMicroFilter filter, Page page) {
        // The micro-lecture filter runs before paging, so the page total counts only rows that
        // pass it.
        return page(dtos(micro(rows(param), filter)), page);
    }

    @Override
    public List<WrongBookDto> listStudentWrongsFilterMicro(Map<String, Object> param, StudentWrongMicroFilter filter, Page page) {
        return listStudentWrongs(param, filter, page);
    }

    @Override
    public long listStudentWrongsFilterMicroCount(Map<String, Object> param, StudentWrongMicroFilter filter) {
        // Same filtering as listStudentWrongs without paging, returning just the count.
        return micro(rows(param), filter).size();
    }

    @Override
    public List<WrongBookDto> findlistStudentSelfWrongs(Map<String, Object> param, StudentWrongMicroFilter filter, Page page) {
        return listStudentWrongs(param, filter, page);
    }

    @Override
    public List<WrongBookDto> listStudentForExercise(Map<String, Object> param, StudentWrongMicroFilter filter) {
        // Rows without a question are dropped; the rest are reduced to one per question id and
        // type, keeping the newest because rows() sorts newest first.
        return dtos(distinctBy(micro(rows(param), filter).stream().filter(p -> p.getQuestionId() != 0).collect(Collectors.toList()),
                p -> p.getQuestionId() + "_" + p.getQuestionType()));
    }

    @Override
    public List<WrongBookDto> listWrong(Object form, Page page) {
        // Any form object is accepted; one that is not already a WrongBookListForm is copied into
        // one by BeanTransferUtil.
        WrongBookListForm listForm = form instanceof WrongBookListForm ? (WrongBookListForm) form
                : BeanTransferUtil.toObject(form, WrongBookListForm.class);
        return page(dtos(rows(formMap(listForm))), page);
    }

    @Override
    public List<WrongBookDto> findWrongBook(WrongBookListForm form) {
        return dtos(rows(formMap(form)));
    }

    @Override
    public List<WrongBookDto> findWrongBookIds(List<Long> wrongIds) {
        if (Util.isEmpty(wrongIds)) {
            return new ArrayList<>();
        }
        Map<String, Object> param = new HashMap<>();
        param.put("wrongIdList", wrongIds);
        return dtos(rows(param));
    }

    @Override
    public List<WrongBookDto> queryList(long workId, long studentId) {
        Map<String, Object> param = new HashMap<>();
        param.put("work_id", workId);
        param.put("creater_id", studentId);
        List<WrongBookDto> list = dtos(rows(param));
        // List.sort is stable, so rows with the same orderNumber stay newest first.
        list.sort(Comparator.comparingInt(WrongBookDto::getOrderNumber));
        return list;
    }

    @Override
    public WrongBookDto queryWrongDto(long releaseId, long createrId, long questionId) {
        WrongBookEntity entity = first(releaseQuestion(releaseId, createrId, questionId));
        return entity == null ? null : dto(entity);
    }

    @Override
    public List<Long> queryUserAllWrongBookRecordId(long userId) {
        Map<String, Object> param = new HashMap<>();
        param.put("creater_id", userId);
        return rows(param).stream().map(WrongBookEntity::getId).collect(Collectors.toList());
    }

    /**
     * 符合条件的错题，每道题一条
     */
    @Override
    public List<WrongBookDto> qryWrongQuestionId(WrongBookListForm form) {
        // distinctBy keeps the first row per question id, which is the newest.
        return dtos(distinctBy(rows(formMap(form)), WrongBookEntity::getQuestionId));
    }

    /**
     * 需要重算失分率的错题：forceUpdateMark 为 true 时全部，否则只有失分率为空的
     */
    @Override
    public List<WrongBookDto> findAll(Boolean forceUpdateMark) {
        List<WrongBookEntity> rows = rows(new HashMap<>());
        // A null flag is treated as false, so only rows whose scopeRate is empty are returned.
        if (!Boolean.TRUE.equals(forceUpdateMark)) {
            rows = rows.stream().filter(p -> Util.isEmpty(p.getScopeRate())).collect(Collectors.toList());
        }
        return dtos(rows);
    }

    // ------------------------------------------------------------------ 计数

    @Override
    public List<Map<String, Object>> countByKeys(Map<String, Object> param, String column) {
        return countByKeys(param, column, null);
    }

    /**
     * form 的 beginTime/endTime（有值时）进一步限定加入时间；orderBy 为 allNum 时按数量降序，否则按列值升序
     */
    @Override
    public List<Map<String, Object>> countByKeys(Map<String, Object> param, String column, WrongBookListForm form) {
        // withFormTime copies the map, so the caller's map is not changed by the form's time
        // bounds.
        Map<String, Object> condition = withFormTime(param, form);
        // Turns a column name into the entity property read by read(), for example subject_id into
        // subjectId.
        String property = property(column);
        // 错题知识点在 bw_wrong_knowledge，不在错题行上
        Map<Object, Long> counts = "knowledge_code".equals(column) ? new LinkedHashMap<>(knowledgeCounts(rows(condition)))
                : rows(condition).stream()
                .collect(Collectors.groupingBy(p -> read(p, property), LinkedHashMap::new, Collectors.counting()));
        List<Map<String, Object>> result = new ArrayList<>();
        counts.forEach((k, v) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("countName", k);
            map.put("count", v);
            result.add(map);
        });
        // Counts are Long values from counting() or knowledgeCounts, so the cast is exact; the
        // default branch sorts by the grouped value through compareValues.
        if (form != null && "allNum".equals(form.getOrderBy())) {
            result.sort((a, b) -> Long.compare((Long) b.get("count"), (Long) a.get("count")));
        } else {
            result.sort((a, b) -> compareValues(a.get("countName"), b.get("countName")));
        }
        return result;
    }

    @Override
    public List<Map<String, Object>> countByKeysAndSubjectId(Map<String, Object> param, String column, WrongBookListForm form) {
        return countByKeys(param, column, form);
    }

    /**
     * form.orderBy 为 todayNum 时只数今天加入的，weekNum 时只数本周（最近 dayNum 天，含今天）加入的，否则同 countByKeys
     */
    @Override
    public List<Map<String, Object>> countByKeysStudent(Map<String, Object> param, String column, WrongBookListForm form) {
        String orderBy = form == null ? null : form.getOrderBy();
        if (!"todayNum".equals(orderBy) && !"weekNum".equals(orderBy)) {
            return countByKeys(param, column, form);
        }
        // form is non-null here because a null form gives a null orderBy and returns above.
        // todayNum gives days 1, so the begin date is today; weekNum with dayNum 7 shifts the date
        // by 1 − 7 = −6 days, seven days including today, and a dayNum below 1 is treated as 1.
        int days = "todayNum".equals(orderBy) ? 1 : Math.max(form.getDayNum(), 1);
        Map<String, Object> condition = new HashMap<>(param == null ? new HashMap<>() : param);
        // Overrides any beginTime in the caller's map; the two-argument countByKeys gets no form,
        // so the result is sorted by value, not by count, and the form's own time bounds are not
        // applied.
        condition.put("beginTime", DateUtil.Date2String(DateUtil.addDay(new Date(), 1 - days)) + " 00:00:00");
        return countByKeys(condition, column);
    }

    @Override
    public int countSingleByKeys(Map<String, Object> param, WrongBookListForm form) {
        return rows(withFormTime(param, form)).size();
    }

    /**
     * 按错题知识点计数，每个知识点 {countName: 编码, knowledgeCode: 编码, count: 错题数}，数量降序
     */
    @Override
    public List<Map<String, Object>> countClassKnowledgeNumber(Map<String, Object> param) {
        Map<String, Long> counts = knowledgeCounts(rows(param));
        List<Map<String, Object>> result = new ArrayList<>();
        // Stream.sorted on an ordered stream is stable, so knowledge points with equal counts keep
        // the order in which they were first seen.
        counts.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(e -> {
            Map<String, Object> map = new HashMap<>();
            map.put("countName", e.getKey());
            map.put("knowledgeCode", e.getKey());
            map.put("count", e.getValue());
            result.add(map);
        });
        return result;
    }

    /**
     * 学生在时间段内错题的题目数（同一题算一次）
     */
    @Override
    public int countStudentDistinctWrongNumber(long studentId, String beginTime, String endTime) {
        Map<String, Object> param = new HashMap<>();
        param.put("creater_id", studentId);
        param.put("beginTime", beginTime);
        param.put("endTime", endTime);
        // Several wrongs on the same question count once, regardless of type or release.
        return (int) rows(param).stream().map(WrongBookEntity::getQuestionId).distinct().count();
    }

    /**
     * 班级学生在时间段内的错题数（每个学生的同一题算一次）
     */
    @Override
    public int countStudentDistinctWrongNumber(List<Long> classIds, long subjectId, String beginTime, String endTime) {
        // No classes means zero without a query.
        if (Util.isEmpty(classIds)) {
            return 0;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("class_ids", classIds);
        param.put("subject_id", subjectId);
        param.put("beginTime", beginTime);
        param.put("endTime", endTime);
        // The key joins student and question, so the same question wrong by two students counts
        // twice but twice by one student counts once.
        return (int) rows(param).stream().map(p -> p.getCreaterId() + "_" + p.getQuestionId()).distinct().count();
    }

    @Override
    public List<Long> getOccurrencNumber(Map<String, Object> param) {
        return rows(param).stream().map(WrongBookEntity::getId).collect(Collectors.toList());
    }

    @Override
    public List<Long> getOccurrencNumberAndParam(Map<String, Object> param, StudentWrongMicroFilter filter) {
        return micro(rows(param), filter).stream().map(WrongBookEntity::getId).collect(Collectors.toList());
    }

    /**
     * 出错的学生人数
     */
    @Override
    public Integer getErrorNumber(Map<String, Object> param) {
        // Number of distinct students among the matching rows.
        return (int) rows(param).stream().map(WrongBookEntity::getCreaterId).distinct().count();
    }

    /**
     * 每个学生一条（最近的错题）
     */
    @Override
    public List<WrongBookDto> getWrongBookAndQuestionId(Map<String, Object> param) {
        // distinctBy keeps the first row per student, which is the newest.
        return dtos(distinctBy(rows(param), WrongBookEntity::getCreaterId));
    }

    /**
     * 每个作业名称一条
     */
    @Override
    public List<WrongBookDto> getWrongBookAndQuestionIdByName(Map<String, Object> param) {
        // Rows with an empty name are skipped before keeping the newest row per name.
        return dtos(distinctBy(rows(param).stream().filter(p -> !Util.isEmpty(p.getName())).collect(Collectors.toList()),
                WrongBookEntity::getName));
    }

    /**
     * 失分率在区间内的学生
     */
    @Override
    public Set<Long> findpointLossRateAll(Map<String, Object> param) {
        // LinkedHashSet drops repeated students and keeps the order of each student's newest row.
        return rows(param).stream().map(WrongBookEntity::getCreaterId).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Integer findByStudentGroup(List<Long> wrongIds) {
        // Null or empty input gives 0 without a query.
        if (Util.isEmpty(wrongIds)) {
            return 0;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("wrongIdList", wrongIds);
        return (int) rows(param).stream().map(WrongBookEntity::getCreaterId).distinct().count();
    }

    /**
     * 错题分布：出错学生数与错题数
     */
    @Override
    public CountNumberDto spreadOver(Map<String, Object> param) {
        return countNumber(rows(param));
    }

    /**
     * 已整理（已归类错因）的错题：学生数与错题数
     */
    @Override
    public CountNumberDto finishingUp(Map<String, Object> param) {
        // Only rows with an error type above zero count as sorted into a cause.
        return countNumber(rows(param).stream().filter(p -> p.getErrorTypeId() > 0).collect(Collectors.toList()));
    }

    /**
     * 薄弱知识点：按章节/知识点编码计数，错题多的在前；subjectId 取该编码第一道错题的学科
     */
    @Override
    public List<WrongBookDto> weakKnowledgePoints(Map<String, Object> param) {
        // Rows without a navigation code are skipped; groups are kept in the order of each code's
        // newest row, which supplies the subject.
        Map<String, List<WrongBookEntity>> groups = rows(param).stream().filter(p -> !Util.isEmpty(p.getNavigationCode()))
                .collect(Collectors.groupingBy(WrongBookEntity::getNavigationCode, LinkedHashMap::new, Collectors.toList()));
        List<WrongBookDto> result = new ArrayList<>();
        groups.forEach((code, list) -> {
            WrongBookDto dto = new WrongBookDto();
            dto.setNavigationCode(code);
            dto.setSubjectId(list.get(0).getSubjectId());
            dto.setOccurrencNumber(list.size());
            dto.setCountSum(list.size());
            result.add(dto);
        });
        // Descending by count; the sort is stable, so equal counts keep that first-seen order.
        result.sort(Comparator.comparingInt(WrongBookDto::getOccurrencNumber).reversed());
        return result;
    }

    /**
     * 错题涉及的知识点，每个编码一条
     */
    @Override
    public List<WrongBookDto> findWrongBookKnowledge(Map<String, Object> param) {
        // knowledgeDtos groups by the wrong-knowledge codes of each row; this method and
        // knowledgeClassErrorQuestion put the count in the same field.
        return knowledgeDtos(rows(param), (dto, count) -> dto.setOccurrencNumber(count));
    }

    /**
     * 每个知识点的错题数（occurrencNumber）
     */
    @Override
    public List<WrongBookDto> knowledgeClassErrorQuestion(Map<String, Object> param) {
        return knowledgeDtos(rows(param), (dto, count) -> dto.setOccurrencNumber(count));
    }

    /**
     * 每个知识点的错题数（knowledgeCodeCount），供知识点图谱累加
     */
    @Override
    public List<WrongBookDto> knowledgeAtlas(Map<String, Object> param) {
        // Same grouping as findWrongBookKnowledge with the count in knowledgeCodeCount instead.
        return knowledgeDtos(rows(param), (dto, count) -> dto.setKnowledgeCodeCount(count));
    }

    /**
     * 每个知识点的错题数（occurrencNumber）与题目数（countSum），错题多的在前，分页
     */
    @Override
    public List<WrongBookDto> getKnowledgeWrongQuestionNumber(WrongBookListForm form, Page page) {
        List<WrongBookEntity> rows = rows(formMap(form));
        Map<Long, List<String>> codes = knowledgeCodes(rows);
        Map<String, List<WrongBookEntity>> byCode = new LinkedHashMap<>();
        for (WrongBookEntity row : rows) {
            // A wrong with several knowledge codes is counted under each; a wrong with no codes is
            // counted under none.
            for (String code : codes.getOrDefault(row.getId(), new ArrayList<>())) {
                byCode.computeIfAbsent(code, k -> new ArrayList<>()).add(row);
            }
        }
        List<WrongBookDto> result = new ArrayList<>();
        byCode.forEach((code, list) -> {
            // Each entry copies the newest wrong of its code. For example, three wrongs under one
            // code, two of them on the same question, give occurrencNumber 3 and countSum 2.
            WrongBookDto dto = dto(list.get(0));
            dto.setKnowledgeCode(code);
            dto.setOccurrencNumber(list.size());
            dto.setCountSum((int) list.stream().map(WrongBookEntity::getQuestionId).distinct().count());
            result.add(dto);
        });
        result.sort(Comparator.comparingInt(WrongBookDto::getOccurrencNumber).reversed());
        return page(result, page);
    }

    /**
     * 每道题一条（最近的错题），带该题的错题数与错题id，错题多的在前，分页
     */
    @Override
    public List<WrongBookDto> getWrongSingleQuestionAndNumber(Object form, Page page) {
        // Always copied through BeanTransferUtil, even when form is already a WrongBookListForm.
        WrongBookListForm listForm = BeanTransferUtil.toObject(form, WrongBookListForm.class);
        // Groups by question id and type, so the same id under two types forms two entries.
        Map<String, List<WrongBookEntity>> groups = rows(formMap(listForm)).stream()
                .collect(Collectors.groupingBy(p -> p.getQuestionId() + "_" + p.getQuestionType(), LinkedHashMap::new, Collectors.toList()));
        List<WrongBookDto> result = new ArrayList<>();
        groups.values().forEach(list -> {
            WrongBookDto dto = dto(list.get(0));
            dto.setOccurrencNumber(list.size());
            dto.setCountSum(list.size());
            dto.setWrongIds(list.stream().map(WrongBookEntity::getId).collect(Collectors.toList()));
            result.add(dto);
        });
        result.sort(Comparator.comparingInt(WrongBookDto::getOccurrencNumber).reversed());
        return page(result, page);
    }

    /**
     * 按错因统计错题数；0 为尚未分类
     */
    @Override
    public List<KnowledgeCodeAnalyzeDto> errorTypeLosing(WrongBookListForm form) {
        Map<Long, Long> counts = rows(formMap(form)).stream()
                .collect(Collectors.groupingBy(WrongBookEntity::getErrorTypeId, LinkedHashMap::new, Collectors.counting()));
        List<KnowledgeCodeAnalyzeDto> result = new ArrayList<>();
        counts.forEach((errorTypeId, count) -> {
            KnowledgeCodeAnalyzeDto dto = new KnowledgeCodeAnalyzeDto();
            dto.setErrorTypeId(errorTypeId);
            dto.setErrorTypeCodeCount(count.intValue());
            // One primary-key lookup per distinct error type; id 0 skips the lookup.
            ErrorTypeEntity errorType = errorTypeId > 0 ? errorTypeBaseDao.selectByPrimaryKey(errorTypeId) : null;
            // A missing or soft-deleted error type, like id 0, gets a fixed label instead of its
            // name, and id 0 gets the unclassified one.
            if (errorType != null && !errorType.isDeleteMark()) {
                dto.setErrorName(errorType.getName());
                dto.setFromType(errorType.getFromType());
            } else {
                dto.setErrorName(errorTypeId == 0 ? "尚未分类" : "其他");
            }
            result.add(dto);
        });
        // Descending by count; the stable sort keeps first-seen order on ties.
        result.sort(Comparator.comparingInt(KnowledgeCodeAnalyzeDto::getErrorTypeCodeCount).reversed());
        return result;
    }

    /**
     * 时间段内的错题（按加入时间统计每日错题数用）
     */
    @Override
    public List<WrongBookDto> errorQuestionNumber(WrongBookListForm form) {
        return dtos(rows(formMap(form)));
    }

    /**
     * 按学科：新增错题数（未掌握的，newErrorCount）与错题数（countSum）
     */
    @Override
    public List<WrongBookDto> newErrorQuestion(WrongBookListForm form) {
        return perSubject(rows(formMap(form)), (dto, list) -> {
            dto.setCountSum(list.size());
            // Rows with deleteTag false are the ones counted as not yet mastered.
            dto.setNewErrorCount((int) list.stream().filter(p -> !p.isDeleteTag()).count());
        });
    }

    /**
     * 按错题来源的错题数（countSum）
     */
    @Override
    public List<WrongBookDto> newErrorobjectType(WrongBookListForm form) {
        // One entry per source type in the order of each type's newest row; unlike the other
        // statistics this list is not sorted by count.
        Map<Integer, List<WrongBookEntity>> groups = rows(formMap(form)).stream()
                .collect(Collectors.groupingBy(WrongBookEntity::getObjectType, LinkedHashMap::new, Collectors.toList()));
        List<WrongBookDto> result = new ArrayList<>();
        groups.forEach((objectType, list) -> {
            WrongBookDto dto = new WrongBookDto();
            dto.setObjectType(objectType);
            dto.setCountSum(list.size());
            dto.setOccurrencNumber(list.size());
            result.add(dto);
        });
        return result;
    }

    /**
     * 按学科：未掌握的错题数（newErrorCount）
     */
    @Override
    public List<WrongBookDto> newErrorCount(WrongBookListForm form) {
        return perSubject(rows(formMap(form)).stream().filter(p -> !p.isDeleteTag()).collect(Collectors.toList()),
                (dto, list) -> dto.setNewErrorCount(list.size()));
    }

    /**
     * 按学科：已掌握的错题数（masteredErrorCount）
     */
    @Override
    public List<WrongBookDto> masteredErrorCount(WrongBookListForm form) {
        return perSubject(rows(formMap(form)).stream().filter(WrongBookEntity::isDeleteTag).collect(Collectors.toList()),
                (dto, list) -> dto.setMasteredErrorCount(list.size()));
    }

    /**
     * 按学科：举一反三（错题自练）中产生的错题数，放在 masteredErrorCount
     */
    @Override
    public List<WrongBookDto> antiThreeCount(WrongBookListForm form) {
        // Only rows from the self-exercise source are counted, and the count is stored in
        // masteredErrorCount.
        return perSubject(rows(formMap(form)).stream().filter(p -> p.getObjectType() == ObjectTypeEnum.ERROR_SELF_EXERCISE.intKey()).collect(Collectors.toList()),
                (dto, list) -> dto.setMasteredErrorCount(list.size()));
    }

    // ------------------------------------------------------------------ 班级知识点失分

    /**
     * 每个学生的平均失分率
     */
    @Override
    public List<UserLosingScore> queryClassLosingScore(ClassKnowledgeLoginScoreForm form) {
        // One entry per student in the order of each student's newest row; average treats a
        // missing or unreadable rate as 100.
        Map<Long, List<WrongBookEntity>> groups = classRows(form).stream()
                .collect(Collectors.groupingBy(WrongBookEntity::getCreaterId, LinkedHashMap::new, Collectors.toList()));
        List<UserLosingScore> result = new ArrayList<>();
        groups.forEach((userId, list) -> {
            UserLosingScore score = new UserLosingScore();
            score.setUserId(userId);
            score.setLosingScore(average(list));
            result.add(score);
        });
        return result;
    }

    /**
     * 每种能力下错题的平均失分率
     */
    @Override
    public List<AbilityMethodLosingScore> queryClassKnowledgeAbilityLosingScore(ClassKnowledgeLoginScoreForm form) {
        List<WrongBookEntity> rows = classRows(form);
        Map<Long, List<Long>> byQuestion = new HashMap<>();
        List<Long> questionIds = rows.stream().map(WrongBookEntity::getQuestionId).distinct().collect(Collectors.toList());
        // No questions means no relation query and an empty result.
        if (!questionIds.isEmpty()) {
            QuestionAbilityRelateParam param = new QuestionAbilityRelateParam();
            param.setQuestionIdList(questionIds);
            for (QuestionAbilityRelateDto relate : questionAbilityRelateBaseService.listAllByArbitrarilyParameters(param)) {
                // Relations without a question id are skipped; a question linked to two abilities
                // puts its wrongs under both.
                if (relate.getQuestionId() != null) {
                    byQuestion.computeIfAbsent(relate.getQuestionId(), k -> new ArrayList<>()).add(relate.getAbilityId());
                }
            }
        }
        return amLosingScores(rows, byQuestion);
    }

    /**
     * 每种方法下错题的平均失分率
     */
    @Override
    public List<AbilityMethodLosingScore> queryClassKnowledgeMethodLosingScore(ClassKnowledgeLoginScoreForm form) {
        List<WrongBookEntity> rows = classRows(form);
        Map<Long, List<Long>> byQuestion = new HashMap<>();
        List<Long> questionIds = rows.stream().map(WrongBookEntity::getQuestionId).distinct().collect(Collectors.toList());
        if (!questionIds.isEmpty()) {
            QuestionMethodRelateParam param = new QuestionMethodRelateParam();
            param.setQuestionIdList(questionIds);
            for (QuestionMethodRelateDto relate : questionMethodRelateBaseService.listAllByArbitrarilyParameters(param)) {
                // Same as the ability version, with method ids in place of ability ids.
                if (relate.getQuestionId() != null) {
                    byQuestion.computeIfAbsent(relate.getQuestionId(), k -> new ArrayList<>()).add(relate.getMethodId());
                }
            }
        }
        return amLosingScores(rows, byQuestion);
    }

    /**
     * 每个难度（按 diffCodes 的顺序，全部列出）下错题的平均失分率，没有错题的为 0
     */
    @Override
    public List<DiffLosingScore> queryClassKnowledgeDiffLosingScore(ClassKnowledgeLoginScoreForm form, List<String> diffCodes) {
        // Rows without a difficulty code are left out of every group.
        Map<String, List<WrongBookEntity>> groups = classRows(form).stream().filter(p -> p.getDiffCode() != null)
                .collect(Collectors.groupingBy(WrongBookEntity::getDiffCode));
        List<DiffLosingScore> result = new ArrayList<>();
        // The output follows diffCodes exactly: a code with no wrongs still appears with number 0
        // and losing score 0, and codes found in rows but not listed are dropped.
        for (String code : diffCodes) {
            List<WrongBookEntity> list = groups.getOrDefault(code, new ArrayList<>());
            DiffLosingScore score = new DiffLosingScore();
            score.setDiffCode(code);
            score.setNumber(list.size());
            score.setLosingScore(list.isEmpty() ? 0 : average(list));
            result.add(score);
        }
        return result;
    }

    /**
     * 每种错因的错题数
     */
    @Override
    public List<ErrorTypeNumberDto> queryClassKnowledgeErrorType(ClassKnowledgeLoginScoreForm form) {
        Map<Long, Long> counts = classRows(form).stream()
                .collect(Collectors.groupingBy(WrongBookEntity::getErrorTypeId, LinkedHashMap::new, Collectors.counting()));
        List<ErrorTypeNumberDto> result = new ArrayList<>();
        counts.forEach((errorTypeId, count) -> {
            ErrorTypeNumberDto dto = new ErrorTypeNumberDto();
            dto.setErrorTypeId(errorTypeId);
            dto.setNumber(count.intValue());
            // Only the unclassified group gets a name here; other groups leave the name unset.
            if (errorTypeId == 0) {
                dto.setErrorTypeName("尚未分类");
            }
            result.add(dto);
        });
        return result;
    }

    // ------------------------------------------------------------------ 教师查看

    /**
     * 符合条件的错题的汇总：最近一道错题，countSum 为错题数；没有错题时为 null
     */
    @Override
    public WrongBookDto findTeacherWrongBook(WrongBookTeacherFindFrom form) {
        List<WrongBookEntity> rows = rows(teacherMap(form));
        if (rows.isEmpty()) {
            return null;
        }
        // rows() sorts newest first, so the summary copies the newest matching wrong.
        WrongBookDto dto = dto(rows.get(0));
        dto.setCountSum(rows.size());
        dto.setOccurrencNumber(rows.size());
        return dto;
    }

    /**
     * 按题目和班级汇总：每组一条（最近的错题），countSum 为做错的学生数；sort 为 5 时按 countSum
     * 降序，否则最近的在前；分页
     */
    public List<WrongBookDto> findTeacherWrongBooks(WrongBookTeacherFindFrom form, Page page) {
        return page(teacherGroups(rows(teacherMap(form)), form.getSort()), page);
    }

    /**
     * 同 findTeacherWrongBooks，只统计知识点（knowledgeCode 或 knowledgeCodes）下的错题
     */
    public List<WrongBookDto> findTeacherWrongBookAndKnowledgeCode(WrongBookTeacherFindFrom form, Page page) {
        Map<String, Object> param = teacherMap(form);
        // Comma-separated codes and the single code are merged and replace the single code that
        // teacherMap stored.
        List<String> codes = new ArrayList<>(splitCodes(form.getKnowledgeCodes()));
        if (!Util.isEmpty(form.getKnowledgeCode())) {
            codes.add(form.getKnowledgeCode());
        }
        param.put("knowledge_code", codes);
        return page(teacherGroups(rows(param), form.getSort()), page);
    }

    /**
     * 每个学生一条（最近的错题），countSum 为该学生的错题数
     */
    public List<WrongBookDto> listWrongGropuByCreateIds(WrongBookTeacherFindFrom form) {
        // One entry per student, copied from that student's newest wrong, in the order of those
        // newest rows.
        Map<Long, List<WrongBookEntity>> groups = rows(teacherMap(form)).stream()
                .collect(Collectors.groupingBy(WrongBookEntity::getCreaterId, LinkedHashMap::new, Collectors.toList()));
        List<WrongBookDto> result = new ArrayList<>();
        groups.values().forEach(list -> {
            WrongBookDto dto = dto(list.get(0));
            dto.setCountSum(list.size());
            dto.setWrongIds(list.stream().map(WrongBookEntity::getId).collect(Collectors.toList()));
            result.add(dto);
        });
        return result;
    }

    /**
     * 按学科、来源、模块统计错题数
     */
    @Override
    public List<WrongCountDto> getWrongBookCountBySchoolId(WrongBookTeacherFindFrom form) {
        // Groups by subject, source and module together, so each combination gets its own count.
        Map<String, List<WrongBookEntity>> groups = rows(teacherMap(form)).stream()
                .collect(Collectors.groupingBy(p -> p.getSubjectId() + "_" + p.getObjectType() + "_" + p.getModuleType(),
                        LinkedHashMap::new, Collectors.toList()));
        List<WrongCountDto> result = new ArrayList<>();
        groups.values().forEach(list -> {
            WrongCountDto dto = new WrongCountDto();
            // The long subject id is narrowed to int for this DTO.
            dto.setSubjectId((int) list.get(0).getSubjectId());
            dto.setObjectType(list.get(0).getObjectType());
            dto.setModuleType(list.get(0).getModuleType());
            dto.setCount(list.size());
            result.add(dto);
        });
        return result;
    }

    /**
     * 与该题对照同一第三方题目的全部本平台题目（含本题）；只有本题时为空列表
     */
    @Override
    public List<Long> findQuestionIdsByQuestionId(Long questionId) {
        if (questionId == null) {
            return new ArrayList<>();
        }
        Example own = new Example(QuestionContrastEntity.class);
        own.createCriteria().andEqualTo("deleteMark", false).andEqualTo("questionId", questionId);
        List<QuestionContrastEntity> contrasts = questionContrastBaseDao.selectByExample(own);
        // A question with no contrast rows returns an empty list.
        if (contrasts.isEmpty()) {
            return new ArrayList<>();
        }
        // Insertion order keeps the given question first. For example, if question 5 and question
        // 9 share a third-party id and type, the result is [5, 9].
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(questionId);
        for (QuestionContrastEntity contrast : contrasts) {
            Example same = new Example(QuestionContrastEntity.class);
            same.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyId", contrast.getThirdpartyId())
                    .andEqualTo("thirdpartyType", contrast.getThirdpartyType());
            questionContrastBaseDao.selectByExample(same).forEach(p -> ids.add(p.getQuestionId()));
        }
        // A result that holds only the given question is returned as an empty list.
        return ids.size() > 1 ? new ArrayList<>(ids) : new ArrayList<>();
    }

    // ------------------------------------------------------------------ 查询条件

    /**
     * 符合条件的未删除错题，加入时间倒序
     */
    private List<WrongBookEntity> rows(Map<String, Object> param) {
        // A null map is treated as empty, which leaves only the deleteMark filter.
        Map<String, Object> p = param == null ? new HashMap<>() : param;
        Example example = new Example(WrongBookEntity.class);
        Example.Criteria c = example.createCriteria().andEqualTo("deleteMark", false);
        // value() returns the first non-null entry among the alias keys, so an entry under an
        // earlier key hides a later one even if it is empty or unparseable.
        Object createrId = value(p, "creater_id", "createrId", "user_id", "userId");
        if (toLong(createrId) > 0) {
            c.andEqualTo("createrId", toLong(createrId));
        }
        in(c, "createrId", value(p, "creater_ids", "createrIds"));
        positive(c, "classId", value(p, "class_id", "classId"));
        in(c, "classId", value(p, "class_ids", "classIds"));
        positive(c, "schoolId", value(p, "school_id", "schoolId"));
        Object grades = value(p, "grades");
        // A grade of "0" is treated as no filter.
        if (!Util.isEmpty(grades) && !"0".equals(String.valueOf(grades))) {
            c.andEqualTo("grades", String.valueOf(grades));
        }
        positive(c, "termId", value(p, "term_id", "termId"));
        positive(c, "subjectId", value(p, "subject_id", "subjectId"));
        positive(c, "objectType", value(p, "object_type", "objectType"));
        Object except = value(p, "exceptObjectType");
        // exceptObjectType may be a collection of source types or a single value; a single value
        // must be above zero.
        if (except instanceof Collection) {
            c.andNotIn("objectType", (Collection<?>) except);
        } else if (toLong(except) > 0) {
            c.andNotEqualTo("objectType", toLong(except));
        }
        positive(c, "workId", value(p, "work_id", "workId"));
        positive(c, "releaseId", value(p, "release_id", "releaseId"));
        positive(c, "questionId", value(p, "question_id", "questionId"));
        positive(c, "questionType", value(p, "question_type", "questionType"));
        in(c, "questionId", value(p, "questionIds", "question_ids"));
        Object questionIdsNot = value(p, "questionIdsNot");
        // The exclusion only applies to a non-empty collection; a single value is ignored.
        if (questionIdsNot instanceof Collection && !((Collection<?>) questionIdsNot).isEmpty()) {
            c.andNotIn("questionId", (Collection<?>) questionIdsNot);
        }
        Object navigationCode = value(p, "navigation_code", "navigationCode");
        // A navigation code of "0" is treated as no filter.
        if (!Util.isEmpty(navigationCode) && !"0".equals(String.valueOf(navigationCode))) {
            c.andEqualTo("navigationCode", String.valueOf(navigationCode));
        }
        in(c, "navigationCode", value(p, "code_list"));
        Object errorTypeId = value(p, "error_type_id", "errorTypeId");
        // Error type 0 means unclassified and is a real filter, so only an empty or negative
        // value, such as −1, leaves it open.
        if (errorTypeId != null && !"".equals(errorTypeId) && toLong(errorTypeId) > -1) {
            c.andEqualTo("errorTypeId", toLong(errorTypeId));
        }
        in(c, "errorTypeId", value(p, "collect"));
        // error_types 1 keeps only wrongs already given an error type.
        if (toLong(value(p, "error_types")) == 1) {
            c.andGreaterThan("errorTypeId", 0L);
        }
        Object difficulty = value(p, "difficulty", "diff_code");
        if (!Util.isEmpty(difficulty)) {
            c.andEqualTo("diffCode", String.valueOf(difficulty));
        }
        Object pattern = value(p, "pattern");
        if (!Util.isEmpty(pattern)) {
            c.andEqualTo("baseType", String.valueOf(pattern));
        }
        positive(c, "moduleType", value(p, "module_type", "moduleType"));
        positive(c, "id", value(p, "id"));
        in(c, "id", value(p, "wrongIdList"));
        Object deleteTag = value(p, "deleteTag", "delete_tag");
        if (deleteTag != null && !"".equals(deleteTag)) {
            // A value of 1 or Boolean true selects rows with deleteTag set; any other non-empty
            // value selects rows without it.
            c.andEqualTo("deleteTag", toLong(deleteTag) == 1 || Boolean.TRUE.equals(deleteTag));
        }
        Object focus = value(p, "focus");
        // Any non-null focus or filing value filters; a non-numeric one becomes 0 through toLong.
        if (focus != null) {
            c.andEqualTo("focus", toLong(focus));
        }
        Object filing = value(p, "filing");
        if (filing != null) {
            c.andEqualTo("filing", toLong(filing));
        }
        // 1 keeps only self-built wrongs, 2 excludes them, and any other value adds no filter on
        // them.
        long selfBuilt = toLong(value(p, "includingSelfBuilt"));
        if (selfBuilt == 1) {
            c.andEqualTo("objectType", ObjectTypeEnum.SELFWRONG.intKey());
        } else if (selfBuilt == 2) {
            c.andNotEqualTo("objectType", ObjectTypeEnum.SELFWRONG.intKey());
        }
        // parseTime pads a bare date, so an end date includes the whole day.
        Date begin = parseTime(value(p, "beginTime", "begin_time"), false);
        Date end = parseTime(value(p, "endTime", "end_time"), true);
        if (begin != null) {
            c.andGreaterThanOrEqualTo("createTime", begin);
        }
        if (end != null) {
            c.andLessThanOrEqualTo("createTime", end);
        }
        Object knowledge = value(p, "knowledge_code", "knowledgeCode");
        if (!Util.isEmpty(knowledge)) {
            // Knowledge codes become a list of wrong ids, matched on the code or any code that
            // starts with it; no match returns an empty list without querying the wrong book.
            List<Long> wrongIds = wrongIdsByKnowledge(codesOf(knowledge));
            if (wrongIds.isEmpty()) {
                return new ArrayList<>();
            }
            c.andIn("id", wrongIds);
        }
        // Newest first, with id as tie-breaker; distinctBy and the first-row summaries rely on
        // this order.
        example.orderBy("createTime").desc().orderBy("id").desc();
        List<WrongBookEntity> rows = wrongBookBaseDao.selectByExample(example);
        Object beginSection = value(p, "begin_section", "beginSection");
        Object endSection = value(p, "end_section", "endSection");
        // The loss-rate window is applied in memory after the query. It is half-open [low, high),
        // except that an upper bound of 100 or more also includes rates equal to it. For example,
        // 80–100 keeps a rate of 100, while 60–80 drops a rate of exactly 80. A missing side is
        // unbounded, and a missing or unparseable rate counts as 100.
        if (!Util.isEmpty(beginSection) || !Util.isEmpty(endSection)) {
            double low = Util.isEmpty(beginSection) ? Double.NEGATIVE_INFINITY : toDouble(beginSection);
            double high = Util.isEmpty(endSection) ? Double.POSITIVE_INFINITY : toDouble(endSection);
            boolean lastSection = high >= 100;
            rows = rows.stream().filter(r -> {
                double rate = scopeRate(r);
                return rate >= low && (rate < high || (lastSection && rate <= high));
            }).collect(Collectors.toList());
        }
        return rows;
    }

    private Map<String, Object> formMap(WrongBookListForm form) {
        Map<String, Object> param = new HashMap<>();
        if (form == null) {
            return param;
        }
        // Null form values can be stored because value() skips null entries.
        param.put("id", form.getId());
        // When createrId is not positive, the user id stands in as the creator.
        param.put("creater_id", form.getCreaterId() > 0 ? form.getCreaterId() : form.getUserId());
        param.put("creater_ids", form.getCreaterIds());
        param.put("class_id", form.getClassId());
        param.put("class_ids", form.getClassIds());
        param.put("school_id", form.getSchoolId());
        param.put("grades", form.getGrades());
        param.put("term_id", form.getTermId());
        param.put("subject_id", form.getSubjectId());
        param.put("object_type", form.getObjectType());
        param.put("work_id", form.getWorkId());
        param.put("release_id", form.getReleaseId());
        param.put("question_id", form.getQuestionId());
        param.put("question_type", form.getQuestionType());
        param.put("questionIds", form.getQuestionIds());
        param.put("navigation_code", form.getNavigationCode());
        param.put("knowledge_code", form.getKnowledgeCode());
        param.put("beginTime", form.getBeginTime());
        param.put("endTime", form.getEndTime());
        return param;
    }

    private Map<String, Object> teacherMap(WrongBookTeacherFindFrom form) {
        Map<String, Object> param = new HashMap<>();
        param.put("creater_id", form.getCreaterId());
        param.put("class_id", form.getClassId());
        // The comma-separated class ids are only added when at least one all-digit id is present.
        List<Long> classIds = splitIds(form.getClassIds());
        if (!classIds.isEmpty()) {
            param.put("class_ids", classIds);
        }
        param.put("school_id", form.getSchoolId());
        param.put("grades", form.getGrades());
        param.put("term_id", form.getTermId());
        param.put("subject_id", form.getSubjectId());
        param.put("work_id", form.getWorkId());
        param.put("release_id", form.getReleaseId());
        param.put("question_id", form.getQuestionId());
        param.put("question_type", form.getQuestionType());
        param.put("questionIds", form.getQuestionIds());
        param.put("object_type", form.getObjectType());
        param.put("knowledge_code", form.getKnowledgeCode());
        param.put("beginTime", form.getBeginTime());
        param.put("endTime", form.getEndTime());
        return param;
    }

    private List<WrongBookEntity> classRows(ClassKnowledgeLoginScoreForm form) {
        Map<String, Object> param = new HashMap<>();
        param.put("class_id", form.getClassId());
        param.put("class_ids", form.getClassIds());
        param.put("subject_id", form.getSubjectId());
        param.put("term_id", form.getTermId());
        param.put("beginTime", form.getBeginTime());
        param.put("endTime", form.getEndTime());
        // A non-empty code array takes precedence over the single knowledge code.
        if (form.getKnowledgeCodeList() != null && form.getKnowledgeCodeList().length > 0) {
            param.put("knowledge_code", Arrays.asList(form.getKnowledgeCodeList()));
        } else if (!Util.isEmpty(form.getKnowledgeCode())) {
            param.put("knowledge_code", form.getKnowledgeCode());
        }
        return rows(param);
    }

    private Map<String, Object> withFormTime(Map<String, Object> param, WrongBookListForm form) {
        // Works on a copy; the form's non-empty time bounds replace those in the map.
        Map<String, Object> condition = new HashMap<>(param == null ? new HashMap<>() : param);
        if (form != null && !Util.isEmpty(form.getBeginTime())) {
            condition.put("beginTime", form.getBeginTime());
        }
        if (form != null && !Util.isEmpty(form.getEndTime())) {
            condition.put("endTime", form.getEndTime());
        }
        return condition;
    }

    private List<WrongBookEntity> releaseQuestion(long releaseId, long createrId, long questionId) {
        Map<String, Object> param = new HashMap<>();
        param.put("release_id", releaseId);
        param.put("creater_id", createrId);
        param.put("question_id", questionId);
        // The map is only queried when release and creator ids are both positive, so callers never
        // act on rows outside one student's release.
        if (releaseId <= 0 || createrId <= 0) {
            return new ArrayList<>();
        }
        return rows(param);
    }

    /**
     * 有微课的错题：题目已有老师制作的错题微课
     */
    private List<WrongBookEntity> micro(List<WrongBookEntity> rows, StudentWrongMicroFilter filter) {
        // With the filter off or nothing to check, the input list is returned unchanged.
        if (filter == null || !filter.isMicroLecture() || rows.isEmpty()) {
            return rows;
        }
        List<Long> questionIds = rows.stream().map(WrongBookEntity::getQuestionId).distinct().collect(Collectors.toList());
        Example example = new Example(WrongMicrolectureEntity.class);
        // Lectures are fetched by question id alone; the match on question type is done in memory
        // by the id_type key.
        example.createCriteria().andEqualTo("deleteMark", false).andIn("questionId", questionIds);
        Set<String> withLecture = wrongMicrolectureBaseDao.selectByExample(example).stream()
                .map(p -> p.getQuestionId() + "_" + p.getQuestionType()).collect(Collectors.toSet());
        return rows.stream().filter(p -> withLecture.contains(p.getQuestionId() + "_" + p.getQuestionType())).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ 知识点

    /**
     * 有给定知识点（或其下级知识点）的错题id
     */
    private List<Long> wrongIdsByKnowledge(List<String> codes) {
        if (codes.isEmpty()) {
            return new ArrayList<>();
        }
        Example example = new Example(WrongKnowledgeEntity.class);
        // deleteMark sits in the first criteria group and the code conditions in a second group
        // joined by AND, so the ORed LIKE clauses cannot escape the deleteMark filter.
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        Example.Criteria codeCriteria = example.and();
        for (String code : codes) {
            // Prefix match: a code matches itself and every longer code that starts with it, for
            // example A1 matches A1 and A102.
            codeCriteria.orLike("knowledgeCode", code + "%");
        }
        // A wrong with several matching codes appears once.
        return wrongKnowledgeBaseDao.selectByExample(example).stream().map(WrongKnowledgeEntity::getWrongId).distinct()
                .collect(Collectors.toList());
    }

    private Map<Long, List<String>> knowledgeCodes(List<WrongBookEntity> rows) {
        // No rows means no query and an empty map.
        if (rows.isEmpty()) {
            return new HashMap<>();
        }
        List<Long> ids = rows.stream().map(WrongBookEntity::getId).collect(Collectors.toList());
        Example example = new Example(WrongKnowledgeEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("wrongId", ids);
        example.orderBy("id");
        // Rows with an empty code are dropped, and wrongs without any code are absent from the
        // map; codes keep the id order of the knowledge rows.
        return wrongKnowledgeBaseDao.selectByExample(example).stream().filter(p -> !Util.isEmpty(p.getKnowledgeCode()))
                .collect(Collectors.groupingBy(WrongKnowledgeEntity::getWrongId, LinkedHashMap::new,
                        Collectors.mapping(WrongKnowledgeEntity::getKnowledgeCode, Collectors.toList())));
    }

    private Map<String, Long> knowledgeCounts(List<WrongBookEntity> rows) {
        Map<String, Long> counts = new LinkedHashMap<>();
        // Duplicate codes on the same wrong are counted once, so a wrong tagged K twice adds 1 to
        // K.
        knowledgeCodes(rows).values().forEach(list -> list.stream().distinct().forEach(code -> counts.merge(code, 1L, Long::sum)));
        return counts;
    }

    private List<WrongBookDto> knowledgeDtos(List<WrongBookEntity> rows, java.util.function.BiConsumer<WrongBookDto, Integer> setCount) {
        Map<Long, List<String>> codes = knowledgeCodes(rows);
        Map<String, List<WrongBookEntity>> byCode = new LinkedHashMap<>();
        for (WrongBookEntity row : rows) {
            // A wrong counts under each of its codes; wrongs without codes add nothing.
            for (String code : codes.getOrDefault(row.getId(), new ArrayList<>())) {
                byCode.computeIfAbsent(code, k -> new ArrayList<>()).add(row);
            }
        }
        List<WrongBookDto> result = new ArrayList<>();
        byCode.forEach((code, list) -> {
            WrongBookDto dto = new WrongBookDto();
            dto.setKnowledgeCode(code);
            // Subject comes from the newest wrong under the code.
            dto.setSubjectId(list.get(0).getSubjectId());
            setCount.accept(dto, list.size());
            result.add(dto);
        });
        return result;
    }

    // ------------------------------------------------------------------ 汇总

    private List<WrongBookDto> teacherGroups(List<WrongBookEntity> rows, int sort) {
        // One group per question, type and class, copied from its newest row; countSum counts
        // distinct students, occurrencNumber all rows.
        Map<String, List<WrongBookEntity>> groups = rows.stream()
                .collect(Collectors.groupingBy(p -> p.getQuestionId() + "_" + p.getQuestionType() + "_" + p.getClassId(),
                        LinkedHashMap::new, Collectors.toList()));
        List<WrongBookDto> result = new ArrayList<>();
        groups.values().forEach(list -> {
            WrongBookDto dto = dto(list.get(0));
            dto.setCountSum((int) list.stream().map(WrongBookEntity::getCreaterId).distinct().count());
            dto.setOccurrencNumber(list.size());
            dto.setWrongIds(list.stream().map(WrongBookEntity::getId).collect(Collectors.toList()));
            result.add(dto);
        });
        // Only sort 5 reorders, by descending student count; otherwise the groups stay in the
        // order of their newest wrong.
        if (sort == 5) {
            result.sort(Comparator.comparing(WrongBookDto::getCountSum).reversed());
        }
        return result;
    }

    private List<WrongBookDto> perSubject(List<WrongBookEntity> rows, java.util.function.BiConsumer<WrongBookDto, List<WrongBookEntity>> fill) {
        // Subjects appear in the order of their newest wrong; fill decides which counts are set.
        Map<Long, List<WrongBookEntity>> groups = rows.stream()
                .collect(Collectors.groupingBy(WrongBookEntity::getSubjectId, LinkedHashMap::new, Collectors.toList()));
        List<WrongBookDto> result = new ArrayList<>();
        groups.forEach((subjectId, list) -> {
            WrongBookDto dto = new WrongBookDto();
            dto.setSubjectId(subjectId);
            fill.accept(dto, list);
            result.add(dto);
        });
        return result;
    }

    private List<AbilityMethodLosingScore> amLosingScores(List<WrongBookEntity> rows, Map<Long, List<Long>> byQuestion) {
        Map<Long, List<WrongBookEntity>> groups = new LinkedHashMap<>();
        for (WrongBookEntity row : rows) {
            // A wrong joins every ability or method linked to its question, so one wrong can count
            // under several ids.
            for (Long amId : byQuestion.getOrDefault(row.getQuestionId(), new ArrayList<>())) {
                groups.computeIfAbsent(amId, k -> new ArrayList<>()).add(row);
            }
        }
        List<AbilityMethodLosingScore> result = new ArrayList<>();
        groups.forEach((amId, list) -> {
            AbilityMethodLosingScore score = new AbilityMethodLosingScore();
            score.setAmId(amId);
            score.setNumber(list.size());
            score.setLosingScore(average(list));
            result.add(score);
        });
        return result;
    }

    private static CountNumberDto countNumber(List<WrongBookEntity> rows) {
        CountNumberDto dto = new CountNumberDto();
        // Students are counted once each; errorsNumber counts every row.
        dto.setStudentNumber((int) rows.stream().map(WrongBookEntity::getCreaterId).distinct().count());
        dto.setErrorsNumber(rows.size());
        return dto;
    }

    /**
     * 失分率的平均值，保留两位小数；没有失分率的错题按 100 计
     */
    private static double average(List<WrongBookEntity> rows) {
        ToDoubleFunction<WrongBookEntity> rate = WrongBookBaseService::scopeRate;
        OptionalDouble avg = rows.stream().mapToDouble(rate).average();
        // Rounded to two decimals, for example 66.666… becomes 6666.6, then 6667, then 66.67; an
        // empty list gives 0.
        return avg.isPresent() ? Math.round(avg.getAsDouble() * 100) / 100.0 : 0;
    }

    private static double scopeRate(WrongBookEntity row) {
        // A missing or unparseable rate counts as 100, the highest value the loss-rate window
        // treats as its top bound.
        if (Util.isEmpty(row.getScopeRate())) {
            return 100;
        }
        try {
            return Double.parseDouble(row.getScopeRate().trim());
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    // ------------------------------------------------------------------ 工具

    private WrongBookDto dto(WrongBookEntity entity) {
        WrongBookDto dto = toDto(entity);
        if (entity.getCreateTime() != null) {
            // Adds a yyyy-MM-dd day string when the row has a creation time.
            dto.setCreateDay(new SimpleDateFormat("yyyy-MM-dd").format(entity.getCreateTime()));
        }
        return dto;
    }

    private List<WrongBookDto> dtos(List<WrongBookEntity> rows) {
        return rows.stream().map(this::dto).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> list, Page page) {
        // Without a page the whole list is returned and nothing is recorded.
        if (page == null) {
            return list;
        }
        List<T> result = list;
        // A page size of 0 or less returns the whole list without setting the total. Otherwise the
        // slice is clamped to the list, so with 25 rows, size 10 and offset 20 it holds rows
        // 20–24, and an offset past the end gives an empty slice.
        if (page.getPageSize() > 0) {
            page.setTotalCount(list.size());
            int from = Math.min(page.offset(), list.size());
            int to = Math.min(from + page.getPageSize(), list.size());
            // Copies the sub-list so the returned page does not stay tied to the full list.
            result = new ArrayList<>(list.subList(from, to));
        }
        page.setList(result);
        return result;
    }

    private static <T, K> List<T> distinctBy(List<T> list, Function<T, K> key) {
        Map<K, T> map = new LinkedHashMap<>();
        // putIfAbsent keeps the first element per key, and LinkedHashMap keeps first-seen order.
        list.forEach(p -> map.putIfAbsent(key.apply(p), p));
        return new ArrayList<>(map.values());
    }

    private static WrongBookEntity first(List<WrongBookEntity> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private int markDeleted(List<WrongBookEntity> rows) {
        int count = 0;
        for (WrongBookEntity entity : rows) {
            // Soft delete: the row stays but rows() no longer returns it; the result is the sum of
            // rows updated.
            entity.setDeleteMark(true);
            entity.setUpdateTime(new Date());
            count += wrongBookBaseDao.updateByPrimaryKey(entity);
        }
        return count;
    }

    private static Object value(Map<String, Object> param, String... keys) {
        for (String key : keys) {
            Object value = param.get(key);
            // Returns the first non-null value in key order; an empty string still counts as
            // present.
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static void positive(Example.Criteria criteria, String property, Object value) {
        // Zero, negative, null and unparseable values add no condition.
        if (toLong(value) > 0) {
            criteria.andEqualTo(property, toLong(value));
        }
    }

    private static void in(Example.Criteria criteria, String property, Object value) {
        // Only non-empty collections filter; a comma-separated string under these keys is ignored.
        if (value instanceof Collection && !((Collection<?>) value).isEmpty()) {
            criteria.andIn(property, (Collection<?>) value);
        }
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            // Booleans become 1 or 0; any text that is not a whole number, such as "12.5", becomes
            // 0.
            return (Boolean) value ? 1 : 0;
        }
        if (value != null) {
            try {
                return Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Unparseable text gives 0; callers only call it with a non-empty value.
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss（多出的部分不看）；只有日期时，结束取当天最后一刻
     */
    private static Date parseTime(Object value, boolean end) {
        if (Util.isEmpty(value)) {
            return null;
        }
        // A Date is used as given, without padding.
        if (value instanceof Date) {
            return (Date) value;
        }
        String text = String.valueOf(value).trim();
        // Input of 19 or more characters is cut to yyyy-MM-dd HH:mm:ss. Input of 10 to 18
        // characters keeps only the date part and gets the start or end of the day, so a value
        // with hours and minutes but no seconds loses its time. Anything shorter gives no bound.
        if (text.length() >= 19) {
            text = text.substring(0, 19);
        } else if (text.length() >= 10) {
            text = text.substring(0, 10) + (end ? " 23:59:59" : " 00:00:00");
        } else {
            return null;
        }
        return DateUtil.string2Date(text, TIME_PATTERN);
    }

    private static List<Long> splitIds(String text) {
        if (Util.isEmpty(text)) {
            return new ArrayList<>();
        }
        // Only all-digit tokens survive, so "3, x,4" becomes [3, 4].
        return Arrays.stream(text.split(",")).map(String::trim).filter(p -> p.matches("\\d+")).map(Long::valueOf)
                .collect(Collectors.toList());
    }

    private static List<String> splitCodes(String text) {
        if (Util.isEmpty(text)) {
            return new ArrayList<>();
        }
        // Blank tokens are dropped after trimming.
        return Arrays.stream(text.split(",")).map(String::trim).filter(p -> !p.isEmpty()).collect(Collectors.toList());
    }

    private static List<String> codesOf(Object value) {
        // Collection elements are turned into strings, with nulls and empty strings dropped; any
        // other value is split on commas.
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().filter(Objects::nonNull).map(String::valueOf).filter(p -> !p.isEmpty())
                    .collect(Collectors.toList());
        }
        return splitCodes(String.valueOf(value));
    }

    /**
     * 列名（下划线）转成属性名
     */
    private static String property(String column) {
        StringBuilder name = new StringBuilder();
        boolean upper = false;
        for (char ch : column.toCharArray()) {
            // Each underscore capitalizes the next character, so a leading underscore capitalizes
            // the first letter.
            if (ch == '_') {
                upper = true;
            } else {
                name.append(upper ? Character.toUpperCase(ch) : ch);
                upper = false;
            }
        }
        return name.toString();
    }

    private static Object read(WrongBookEntity entity, String property) {
        BeanWrapper wrapper = new BeanWrapperImpl(entity);
        // Reads the property through its getter; an unknown property name makes BeanWrapper throw.
        Object value = wrapper.getPropertyValue(property);
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value == null ? "" : value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        // Values of the same Comparable class use their natural order; mixed or null values fall
        // back to comparing their string forms.
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
