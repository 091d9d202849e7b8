/*
 * Runs WorkFileGenerateService.generFile on Spring's async executor, either for one work id or for
 * a list of question relates. Callers return before generation finishes, and an exception thrown
 * there does not reach them.
 */
package net.weltato.work.service.aop;

import java.util.List;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.work.service.WorkFileGenerateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

/**
 * 生成整卷的异步实现类
 */
@Service
@EnableAsync
public class AsyncQuestionGenerateMerge {

    @Autowired
    WorkFileGenerateService workFileGenerateService;

    /**
     * The call only runs asynchronously when it comes through the Spring proxy from another bean,
     * as it does from QuestionGenerateMargeAop.
     */
    @Async
    public void asyncGenerateMerge(long workId) {
        workFileGenerateService.generFile(workId);
    }

    @Async
    public void asyncGenerateMerge(List<QuestionRelateDto> dtos) {
        workFileGenerateService.generFile(dtos);
    }
}
