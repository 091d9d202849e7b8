/*
 * Keeps the answer options of personal questions and their correct flags. Reads and flag updates
 * share listEntity, which fetches a question's live options sorted by option value, then id. Flags
 * are written either by matching option values against an answer string or by setting them
 * explicitly for given option ids.
 */
package net.weltato.base.pquestion.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.weltato.base.pquestion.dao.PersonOptionBaseDao;
import net.weltato.base.pquestion.dto.PersonOptionDto;
import net.weltato.base.pquestion.entity.PersonOptionEntity;
import net.weltato.base.pquestion.param.PersonOptionAddParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 个人试题的选项(pq_option)
 */
@Service
@Transactional
public class PersonOptionBaseService extends DtoBaseService<PersonOptionBaseDao, PersonOptionEntity, PersonOptionDto>
        implements IPersonOptionBaseService {

    @Autowired
    private PersonOptionBaseDao personOptionBaseDao;

    @Override
    public List<PersonOptionDto> addBatch(List<PersonOptionAddParam> list) {
        return super.batchAdd(list);
    }

    public int delete(List<Long> idList) {
        return super.batchDelete(idList);
    }

    @Override
    public List<PersonOptionDto> getByQuestionId(long questionId) {
        List<PersonOptionDto> list = new ArrayList<>();
        for (PersonOptionEntity row : listEntity(questionId)) {
            list.add(toDto(row));
        }
        return list;
    }

    @Override
    public int deleteByQuestionId(long questionId) {
        int count = 0;
        // Each live option is deleted by primary key through the inherited delete, and the result
        // sums what those calls return.
        for (PersonOptionEntity row : listEntity(questionId)) {
            count += super.delete(row.getId());
        }
        return count;
    }

    @Override
    public void updateQuestionCorrectOptionVal(long questionId, String correctVals) {
        String answer = correctVals == null ? "" : correctVals.trim().toUpperCase();
        for (PersonOptionEntity row : listEntity(questionId)) {
            String val = row.getOptionVal() == null ? "" : row.getOptionVal().trim().toUpperCase();
            // An option is correct when its trimmed upper-case value is non-empty and occurs in
            // the answer. For example, correctVals "a c" becomes "A C", so options A, B and C get
            // flags 1, 0 and 1.
            int flag = !val.isEmpty() && answer.contains(val) ? 1 : 0;
            // Only options whose flag changes are written, and only those get a new update time.
            if (row.getCorrectFlag() != flag) {
                row.setCorrectFlag(flag);
                row.setUpdateTime(new Date());
                personOptionBaseDao.updateByPrimaryKey(row);
            }
        }
    }

    /**
     * 把选项标为正确(true)或错误(false)
     */
    public int updateCorrectMark(List<Long> optionIdList, boolean correct) {
        if (Util.isEmpty(optionIdList)) {
            return 0;
        }
        int count = 0;
        for (Long id : optionIdList) {
            PersonOptionEntity row = personOptionBaseDao.selectByPrimaryKey(id);
            // Ids with no row, or with a deleted row, are skipped and do not count.
            if (row == null || row.isDeleteMark()) {
                continue;
            }
            row.setCorrectFlag(correct ? 1 : 0);
            row.setUpdateTime(new Date());
            count += personOptionBaseDao.updateByPrimaryKey(row);
        }
        return count;
    }

    private List<PersonOptionEntity> listEntity(long questionId) {
        Example example = new Example(PersonOptionEntity.class);
        example.createCriteria().andEqualTo("questionId", questionId).andEqualTo("deleteMark", false);
        // Sorting by option_val returns options in value order, with id breaking ties.
        example.setOrderByClause("option_val asc, id asc");
        return personOptionBaseDao.selectByExample(example);
    }
}
