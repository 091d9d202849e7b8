package net.weltato.common.question.service;

import net.weltato.common.question.dto.CqiKnowledgeContrastDto;

/**
 * Knowledge points against navigation nodes and third-party knowledge points. Implemented by
 * {@link CqiKnowledgeContrastBaseService}.
 */
public interface ICqiKnowledgeContrastBaseService {

    /**
     * The contrast of the third-party knowledge point of the bank; null when there is none.
     */
    CqiKnowledgeContrastDto findByThirdpartyInfo(int thirdpartyType, String thirdpartyId);
}
