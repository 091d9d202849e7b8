/*
 * Reads the accuracy summary for one student's exercise through a tk.mybatis Example, turning the
 * newest non-deleted row into a DTO.
 */
package net.weltato.integration.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.integration.dao.AccuracySummaryBaseDao;
import net.weltato.integration.dto.AccuracySummaryDto;
import net.weltato.integration.entity.AccuracySummaryEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 正确率汇总（cqi_accuracy_summary）
 */
@Service
@Transactional
public class AccuracySummaryBaseService extends DtoBaseService<AccuracySummaryBaseDao, AccuracySummaryEntity, AccuracySummaryDto> implements IAccuracySummaryBaseService {

    @Autowired
    private AccuracySummaryBaseDao accuracySummaryBaseDao;

    @Override
    public AccuracySummaryDto queryExerciseStudentSummaryDto(long exerciseId, long studentId) {
        Example example = new Example(AccuracySummaryEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("exerciseId", exerciseId)
                .andEqualTo("studentId", studentId);
        // Sorting by id descending and keeping row 0 returns the highest-id summary when several
        // non-deleted rows exist for the same exercise and student.
        example.orderBy("id").desc();
        List<AccuracySummaryEntity> rows = accuracySummaryBaseDao.selectByExample(example);
        // An empty result gives null, not an empty DTO, so callers must null-check.
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }
}
