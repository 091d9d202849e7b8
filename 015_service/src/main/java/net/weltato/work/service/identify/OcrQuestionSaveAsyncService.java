/*
 * Persists recognized questions in the background: Spring's @Async runs questionSave on another
 * thread, saving each question through YoudaoBizQuestionService under one key built from the task
 * id.
 */
package net.weltato.work.service.identify;

import com.we.thirdparty.youdao.dto.question.ORCQuestion;

import java.util.List;

import net.weltato.integration.service.YoudaoBizQuestionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class OcrQuestionSaveAsyncService {
    @Autowired
    private YoudaoBizQuestionService youdaoBizQuestionService;

    @Async
    public void questionSave(List<ORCQuestion> questions, Long taskId) {
        String key = "ocr_question_save_" + taskId;
        questions.forEach(p -> youdaoBizQuestionService.questionSave(key, p));
    }
}
