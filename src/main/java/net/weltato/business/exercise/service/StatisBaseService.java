/*
 * Recomputes one user's statistics for a term and subject from stored result rows, then upserts a
 * single statis row. updateUserTermSubjectStatis asks the DAO for the aggregate.
 * updateOrSaveUserStatis then looks for an existing row keyed by term, subject and creator, and
 * either inserts the aggregate or copies its three counters onto the stored row.
 */
package net.weltato.business.exercise.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import net.weltato.business.exercise.dao.StatisBaseDao;
import net.weltato.business.exercise.dto.StatisDto;
import net.weltato.business.exercise.entity.StatisEntity;
import net.weltato.business.exercise.param.ExerciseQueryForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatisBaseService extends DtoBaseService<StatisBaseDao, StatisEntity, StatisDto> implements IStatisBaseService {

    @Autowired
    private StatisBaseDao statisBaseDao;

    /**
     * Nothing is written when the aggregate query returns no entity.
     */
    public void updateUserTermSubjectStatis(ExerciseQueryForm form) {
        StatisEntity entity = statisBaseDao.getUserTermSubjectStatisFromResult(form);
        updateOrSaveUserStatis(form, entity);

    }

    private void updateOrSaveUserStatis(ExerciseQueryForm form, StatisEntity entity) {
        if (Util.isEmpty(entity) || Util.isEmpty(form)) {
            return;
        }

        // The probe carries only the form's term, subject and user with deleteMark false, and
        // selectOne uses it to find the user's existing row.
        StatisEntity _entiy = new StatisEntity();
        _entiy.setDeleteMark(false);
        _entiy.setTermId(form.getTermId());
        _entiy.setSubjectId(form.getSubjectId());
        _entiy.setCreaterId(form.getUserId());

        StatisEntity target = statisBaseDao.selectOne(_entiy);
        if (Util.isEmpty(target)) {
            // A new row is inserted as the DAO aggregate itself, so its key fields come from that
            // query rather than from the form.
            add(entity);
        } else {
            // Only used time, exercise count and correct count are overwritten; the stored row's
            // other fields are kept.
            target.setUsedTime(entity.getUsedTime());
            target.setExerciseNumber(entity.getExerciseNumber());
            target.setCorrectNumber(entity.getCorrectNumber());
            update(target);
        }

    }

}
