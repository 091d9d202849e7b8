/*
 * Reads question types by term and subject or by code. Every query skips deleted rows, orders by
 * id and maps rows to DTOs through toDtos. getTypeNameByCode reuses getByCodeList with a
 * one-element list, so both follow the same filtering and ordering.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.common.question.dao.CqTypeBaseDao;
import net.weltato.common.question.dto.CqTypeDto;
import net.weltato.common.question.entity.CqTypeEntity;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Question types (cq_type), per term and subject.
 */
@Service
public class CqTypeBaseService extends DtoBaseService<CqTypeBaseDao, CqTypeEntity, CqTypeDto> implements ICqTypeBaseService {

    @Override
    public List<CqTypeDto> queryCurrentQuestionType(long termId, long subjectId) {
        Example example = new Example(CqTypeEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("termId", termId)
                .andEqualTo("subjectId", subjectId);
        example.orderBy("id");
        return toDtos(mapper.selectByExample(example));
    }

    @Override
    public List<CqTypeDto> getByCodeList(List<String> codes) {
        // Null or empty codes return an empty list without querying.
        if (codes == null || codes.isEmpty()) {
            return new ArrayList<>();
        }
        Example example = new Example(CqTypeEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("code", codes);
        example.orderBy("id");
        return toDtos(mapper.selectByExample(example));
    }

    @Override
    public String getTypeNameByCode(String code) {
        // A null or empty code gives null, the same answer as a code no live type has.
        if (code == null || code.isEmpty()) {
            return null;
        }
        List<CqTypeDto> types = getByCodeList(java.util.Collections.singletonList(code));
        // If several live rows share the code, the one with the lowest id supplies the name,
        // because getByCodeList sorts by id.
        return types.isEmpty() ? null : types.get(0).getName();
    }

    /**
     * Converts each row with the inherited toDto, keeping the query order.
     */
    private List<CqTypeDto> toDtos(List<CqTypeEntity> rows) {
        List<CqTypeDto> list = new ArrayList<>(rows.size());
        for (CqTypeEntity row : rows) {
            list.add(toDto(row));
        }
        return list;
    }
}
