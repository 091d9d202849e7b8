package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.common.question.dao.CqTypeLabelRelateBaseDao;
import net.weltato.common.question.entity.CqTypeLabelRelateEntity;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Which base types (radio, multiple, determine, subjective) a question type may have.
 */
@Service
public class CqTypeLabelRelateBaseService extends DtoBaseService<CqTypeLabelRelateBaseDao, CqTypeLabelRelateEntity, CqTypeLabelRelateEntity> {

    /**
     * The default base type of the question type: the one marked default, else the first one;
     * null when the type has none.
     */
    public String getDefaultBastTypeByTypeCode(String typeCode) {
        if (typeCode == null || typeCode.isEmpty()) {
            return null;
        }
        Example example = new Example(CqTypeLabelRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("typeCode", typeCode);
        example.orderBy("defaultMark").desc().orderBy("id");
        List<CqTypeLabelRelateEntity> rows = mapper.selectByExample(example);
        return rows.isEmpty() ? null : rows.get(0).getBaseType();
    }
}
