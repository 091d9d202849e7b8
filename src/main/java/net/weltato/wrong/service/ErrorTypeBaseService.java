/*
 * Manages error-cause types: add, update and the id and column-map lists go through the inherited
 * DtoBaseService helpers, while the per-user list builds a tk.mybatis Example. That Example joins
 * two criteria groups with OR. The first matches undeleted system types (fromType 0) whose term
 * and subject are 0 or equal to the form's values. The second matches the user's own undeleted
 * custom types (fromType 1). Name lookup returns fixed labels for id 0 and for ids with no record.
 */
package net.weltato.wrong.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.wrong.dao.ErrorTypeBaseDao;
import net.weltato.wrong.dto.ErrorTypeDto;
import net.weltato.wrong.entity.ErrorTypeEntity;
import net.weltato.wrong.param.ErrorTypeAddForm;
import net.weltato.wrong.param.ErrorTypeUpdateForm;
import net.weltato.wrong.param.UserErrorTypeListForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 错因类型（bw_error_type）。fromType 0 为系统类型，1 为用户自定义。
 */
@Service
@Transactional
public class ErrorTypeBaseService extends DtoBaseService<ErrorTypeBaseDao, ErrorTypeEntity, ErrorTypeDto> implements IErrorTypeBaseService {

    /**
     * Used directly for the Example query in the per-user list.
     */
    @Autowired
    private ErrorTypeBaseDao errorTypeBaseDao;

    @Override
    public ErrorTypeDto addOne(ErrorTypeAddForm form) {
        return super.add(form);
    }

    @Override
    public int updateOne(ErrorTypeUpdateForm form) {
        return super.update(form);
    }

    @Override
    public List<ErrorTypeDto> list(List<Long> ids) {
        // Empty or null ids return a new empty list without querying.
        if (Util.isEmpty(ids)) {
            return new ArrayList<>();
        }
        return super.list(ids, null);
    }

    @Override
    public List<ErrorTypeDto> list(Map<String, Object> param) {
        return super.listAll(param);
    }

    @Override
    public List<ErrorTypeDto> list(UserErrorTypeListForm form) {
        Example example = new Example(ErrorTypeEntity.class);
        // First criteria group: undeleted system types. Later term and subject conditions are
        // ANDed into this group only.
        Example.Criteria system = example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("fromType", 0);
        // A term of 0 skips the filter. Otherwise stored rows with termId 0 also match, e.g.
        // termId 3 gives termId IN (0, 3).
        if (form.getTermId() > 0) {
            system.andIn("termId", termOrAll(form.getTermId()));
        }
        // A null or non-positive subject skips the filter. termOrAll is reused because it only
        // builds the list {0, value}.
        if (form.getSubjectId() != null && form.getSubjectId() > 0) {
            system.andIn("subjectId", termOrAll(form.getSubjectId()));
        }
        // or() adds a second group joined by OR, so custom types are not limited by term or
        // subject. With userId 0, only system types are returned.
        if (form.getUserId() > 0) {
            example.or().andEqualTo("deleteMark", false).andEqualTo("fromType", 1).andEqualTo("createrId", form.getUserId());
        }
        // Ascending fromType puts system types (0) before custom ones (1). Within each, rows sort
        // by sort and then by id.
        example.orderBy("fromType").orderBy("sort").orderBy("id");
        return errorTypeBaseDao.selectByExample(example).stream().map(this::toDto).collect(Collectors.toList());
    }

    @Override
    public String getErrorTypeNameById(long id) {
        // Id 0 returns the unclassified label without a lookup.
        if (id == 0) {
            return "尚未分类";
        }
        // A missing record gives null here, which maps to the fallback label.
        ErrorTypeDto dto = get(id);
        return dto == null ? "其他" : dto.getName();
    }

    /**
     * Builds the two-element list [0, value], so stored rows with 0 count as matching every term
     * or subject.
     */
    private static List<Long> termOrAll(long value) {
        List<Long> list = new ArrayList<>();
        list.add(0L);
        list.add(value);
        return list;
    }
}
