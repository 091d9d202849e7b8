/*
 * Links personal questions to stored files by type code. Reads build a tk.mybatis Example through
 * the private example helper, which always excludes rows whose deleteMark is set and can also
 * restrict questionId. Lookups go through the injected DAO, and deletion goes row by row through
 * the inherited delete.
 */
package net.weltato.base.pquestion.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.base.pquestion.dao.PersonFileRelateBaseDao;
import net.weltato.base.pquestion.dto.PersonFileRelateDto;
import net.weltato.base.pquestion.entity.PersonFileRelateEntity;
import net.weltato.base.pquestion.param.PersonFileRelateAddParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 个人试题与文件的关联(pq_file_relate)
 */
@Service
@Transactional
public class PersonFileRelateBaseService extends DtoBaseService<PersonFileRelateBaseDao, PersonFileRelateEntity, PersonFileRelateDto>
        implements IPersonFileRelateBaseService {

    @Autowired
    private PersonFileRelateBaseDao personFileRelateBaseDao;

    @Override
    public PersonFileRelateDto addOne(PersonFileRelateAddParam param) {
        return super.add(param);
    }

    /**
     * Returns the newest live link for the question and type. Rows are sorted by id descending and
     * only the first is mapped, so if several links share a type, the one with the highest id
     * wins. A null questionId or no match gives null.
     */
    @Override
    public PersonFileRelateDto getByQuestionIdAndTypeCode(Long questionId, String typeCode) {
        if (questionId == null) {
            return null;
        }
        Example example = example(null);
        example.getOredCriteria().get(0).andEqualTo("questionId", questionId).andEqualTo("typeCode", typeCode);
        example.setOrderByClause("id desc");
        List<PersonFileRelateEntity> rows = personFileRelateBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    @Override
    public List<Long> getFileIdsByQuestionIds(List<Long> questionIds) {
        List<Long> ids = new ArrayList<>();
        if (Util.isEmpty(questionIds)) {
            return ids;
        }
        // Keeps each fileId once, in the order first met; no sort order is set on this query. A
        // null or empty list returns an empty list without a query.
        for (PersonFileRelateEntity row : personFileRelateBaseDao.selectByExample(example(questionIds))) {
            if (!ids.contains(row.getFileId())) {
                ids.add(row.getFileId());
            }
        }
        return ids;
    }

    @Override
    public Integer deleteByQuestionIds(List<Long> questionIds) {
        if (Util.isEmpty(questionIds)) {
            return 0;
        }
        int count = 0;
        // Selects the live links first, then deletes each by primary key and adds up what every
        // delete returns.
        for (PersonFileRelateEntity row : personFileRelateBaseDao.selectByExample(example(questionIds))) {
            count += super.delete(row.getId());
        }
        return count;
    }

    private Example example(List<Long> questionIds) {
        Example example = new Example(PersonFileRelateEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        // A null list leaves only the deleteMark filter, which getByQuestionIdAndTypeCode relies
        // on before adding its own conditions.
        if (questionIds != null) {
            criteria.andIn("questionId", questionIds);
        }
        return example;
    }
}
