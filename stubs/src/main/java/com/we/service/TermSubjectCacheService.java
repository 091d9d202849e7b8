// Stand-in for the user centre's term and subject cache (outside service): read straight from the
// stand-in's tables (uc_subject, uc_term, uc_term_subject, uc_user); nothing is cached.
package com.we.service;

import com.we.base.subject.dto.SubjectDto;
import com.we.base.term.dto.TermDto;
import com.we.base.user.store.UserCentreStore;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class TermSubjectCacheService {

    @Autowired
    private UserCentreStore store;

    /** The subject, or null. */
    public SubjectDto getSubject(long subjectId) {
        return store.subject(subjectId);
    }

    /** The subjects with exactly this name, by id. */
    public List<SubjectDto> getSubjectByName(String name) {
        return store.jdbc().query("SELECT id, name, code FROM uc_subject WHERE name = :name ORDER BY id",
                new MapSqlParameterSource("name", name), UserCentreStore.SUBJECT_MAPPER);
    }

    /** The term, or null. */
    public TermDto getTermDto(long termId) {
        return store.term(termId);
    }

    /** The code of the subject within the term (uc_term_subject), or null. */
    public String getTermSubjectCode(long termId, long subjectId) {
        return store.one("SELECT code FROM uc_term_subject WHERE term_id = :termId AND subject_id = :subjectId",
                new MapSqlParameterSource("termId", termId).addValue("subjectId", subjectId).getValues(),
                (rs, i) -> rs.getString(1));
    }

    /** The term of the user (uc_user.term_id), 0 for an unknown user. */
    public long getUserTermId(long userId) {
        return store.userTermId(userId);
    }
}
