/*
 * Looks up the saved raw content of a third-party question, returning a single backup row per
 * third-party id and bank type, or null when none exists.
 */
package net.weltato.integration.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.integration.dao.QuestionBackupBaseDao;
import net.weltato.integration.entity.QuestionBackupEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 第三方题目原始内容的备份（cqi_question_backup）
 */
@Service
@Transactional
public class QuestionBackupBaseService extends DtoBaseService<QuestionBackupBaseDao, QuestionBackupEntity, QuestionBackupEntity> {

    @Autowired
    private QuestionBackupBaseDao questionBackupBaseDao;

    /**
     * 第三方题目最新的一份备份，没有时为 null
     */
    public QuestionBackupEntity getByPro(long thirdpartyId, int thirdpartyType) {
        Example example = new Example(QuestionBackupEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyId", thirdpartyId)
                .andEqualTo("thirdpartyType", thirdpartyType);
        // Descending id order puts the row with the highest id first. That row is the one treated
        // as the latest; any other rows are read but ignored.
        example.orderBy("id").desc();
        List<QuestionBackupEntity> rows = questionBackupBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
