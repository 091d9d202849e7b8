/*
 * Declares the recognition operations: usage activity for a rank filter, OCR of work images into
 * subject question results, and a cache of those results saved, read and deleted per task id. It
 * also declares a single-image call through a third-party client.
 */
package net.weltato.work.service.identify;

import com.we.thirdparty.youdao.dto.question.SubjectQuestionResult;
import java.util.List;
import net.weltato.identify.dto.ActiveSituationDto;
import net.weltato.identify.param.UsageRankSelectParam;
import net.weltato.work.form.identify.WorkOcrCacheParam;
import net.weltato.work.form.identify.WorkOcrParam;

/**
 * Implemented by {@link IdentifyTopicBizService}.
 */
public interface IIdentifyTopicBizService {

    ActiveSituationDto activeSituation(UsageRankSelectParam param);

    List<SubjectQuestionResult> ocrImages(WorkOcrParam workOcrParam);

    boolean ocrImagesCacheSave(WorkOcrCacheParam param);

    boolean ocrImagesCacheDelete(Long taskId);

    List<SubjectQuestionResult> queryOcrImageCache(Long taskId);

    Object youdaoOrcImage(String image);
}
