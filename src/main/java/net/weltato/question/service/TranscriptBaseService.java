/*
 * Finds the newest transcript that matches a topic pack and school, optionally narrowed by work.
 * It queries all undeleted matches in descending id order and converts the first one with the
 * inherited toDto.
 */
package net.weltato.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.question.dao.TranscriptBaseDao;
import net.weltato.question.dto.TranscriptDto;
import net.weltato.question.entity.TranscriptEntity;
import net.weltato.question.param.TranscriptSearchParam;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Transcripts (pq_transcript).
 */
@Service
public class TranscriptBaseService extends DtoBaseService<TranscriptBaseDao, TranscriptEntity, TranscriptDto>
        implements ITranscriptBaseService {

    @Override
    public TranscriptDto getSchoolsByTopicPackId(TranscriptSearchParam param) {
        Example example = new Example(TranscriptEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false)
                .andEqualTo("topicPackId", param.getTopicPackId()).andEqualTo("schoolId", param.getSchoolId());
        // A null or 0 workId leaves work unfiltered, so a transcript of any work of that pack may
        // be returned.
        if (param.getWorkId() != null && param.getWorkId() != 0) {
            criteria.andEqualTo("workId", param.getWorkId());
        }
        // Descending id puts the highest-id match first, and that is the one returned; no match
        // gives null rather than an exception.
        example.orderBy("id").desc();
        List<TranscriptEntity> rows = mapper.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }
}
