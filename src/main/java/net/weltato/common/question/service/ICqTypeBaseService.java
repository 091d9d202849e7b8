package net.weltato.common.question.service;

import java.util.List;

import net.weltato.common.question.dto.CqTypeDto;

/**
 * Question types. Implemented by {@link CqTypeBaseService}.
 */
public interface ICqTypeBaseService {

    /**
     * The types of a term and subject.
     */
    List<CqTypeDto> queryCurrentQuestionType(long termId, long subjectId);

    /**
     * The types with the codes.
     */
    List<CqTypeDto> getByCodeList(List<String> codes);

    /**
     * The type's name; null when no type has the code.
     */
    String getTypeNameByCode(String code);
}
