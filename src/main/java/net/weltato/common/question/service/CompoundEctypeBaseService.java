/*
 * Reads and writes ectype links through the DtoBaseService base class, using its mapper and toDto.
 * Both lookups build a tk.mybatis Example that keeps only rows whose deleteMark is false. They
 * then share first, which sorts by id descending and returns the newest match, or null.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.common.question.dao.CompoundEctypeBaseDao;
import net.weltato.common.question.dto.CompoundEctypeDto;
import net.weltato.common.question.entity.CompoundEctypeEntity;
import net.weltato.common.question.param.CompoundEctypeAddParam;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Ectypes of compound questions (cq_compound_ectype): a compound question is answered through a
 * subjective copy, its ectype.
 */
@Service
public class CompoundEctypeBaseService extends DtoBaseService<CompoundEctypeBaseDao, CompoundEctypeEntity, CompoundEctypeDto>
        implements ICompoundEctypeBaseService {

    @Override
    public CompoundEctypeDto addOne(CompoundEctypeAddParam param) {
        return super.add(param);
    }

    @Override
    public CompoundEctypeDto queryEctypeByQuestionId(long questionId, int questionType) {
        Example example = new Example(CompoundEctypeEntity.class);
        // Both the id and the type must match, so the same question id from another bank counts as
        // a different source.
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("questionId", questionId)
                .andEqualTo("questionType", questionType);
        return first(example);
    }

    /**
     * The ectype's own type is not stored, so only the ectype id is matched.
     */
    @Override
    public CompoundEctypeDto queryByEctypeId(long ectypeId, int questionType) {
        Example example = new Example(CompoundEctypeEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("ectypeId", ectypeId);
        return first(example);
    }

    private CompoundEctypeDto first(Example example) {
        // Sorting by id descending makes the newest row win when several links match; for example,
        // rows with ids 3 and 7 return 7.
        example.orderBy("id").desc();
        List<CompoundEctypeEntity> rows = mapper.selectByExample(example);
        // When no row matches, the result is null rather than an exception, so callers must check
        // for null.
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }
}
