package net.weltato.question.service;

import net.weltato.question.dto.TranscriptDto;
import net.weltato.question.param.TranscriptSearchParam;

/**
 * Transcripts of exams. Implemented by {@link TranscriptBaseService}.
 */
public interface ITranscriptBaseService {

    /**
     * The school's latest transcript of the topic pack (and work, when given); null when there is
     * none.
     */
    TranscriptDto getSchoolsByTopicPackId(TranscriptSearchParam param);
}
