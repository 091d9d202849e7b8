/*
 * Offers the exercise contrast DTO service. Because of the class-level @Transactional, each public
 * method, including the inherited ones, runs in a Spring transaction.
 */
package net.weltato.business.exercise.service;

import com.we.core.db.service.DtoBaseService;

import net.weltato.business.exercise.dao.ExerciseContrastBaseDao;
import net.weltato.business.exercise.dto.ExerciseContrastDto;
import net.weltato.business.exercise.entity.ExerciseContrastEntity;
import net.weltato.integration.service.IExerciseContrastBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ExerciseContrastBaseService extends DtoBaseService<ExerciseContrastBaseDao, ExerciseContrastEntity, ExerciseContrastDto> implements IExerciseContrastBaseService {

    @Autowired
    private ExerciseContrastBaseDao exerciseContrastBaseDao;

    /**
     * Passes the exercise id and thirdparty type straight to the DAO and returns its entity
     * unchanged, whatever it is, including null.
     */
    public ExerciseContrastEntity queryContrastRecordExercise(long exerciseId, int thirdpartyType) {
        return exerciseContrastBaseDao.queryContrastRecordExercise(exerciseId, thirdpartyType);
    }
}
