/*
 * Runs the exercise evaluation lookup on a Spring async executor so the caller does not wait for
 * it. updateSummary asks ExerciseService for the evaluate result of the given form, then only logs
 * the exercise id and the result; nothing is returned or stored.
 */
package net.weltato.business.exercise.sync;

import net.weltato.business.exercise.service.ExerciseService;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class ExerciseAsyncService {

	private static final Logger log= LoggerFactory.getLogger(ExerciseAsyncService.class);
	
    @Autowired
    ExerciseService exerciseService;

    @Async
    public void updateSummary(ThirdpartySummaryQueryForm summaryQueryForm){
        Object o = exerciseService.getEvaluateResult(summaryQueryForm);
		log.warn("异步获取练习的测评结果{}", summaryQueryForm.getExerciseId());
		log.warn("异步获取练习的测评结果{}", o.toString());
    }

}
