/*
 * Serializable cache entry pairing a task id with the SubjectQuestionResult list returned by the
 * third-party OCR client.
 */
package net.weltato.work.form.identify;

import com.we.thirdparty.youdao.dto.question.SubjectQuestionResult;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 缓存一个任务的 ocr 结果
 */
@Data
public class WorkOcrCacheParam implements Serializable {

    private Long taskId;

    private List<SubjectQuestionResult> questionResults;
}
