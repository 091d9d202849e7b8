package net.weltato.common.question.service;

import net.weltato.common.question.dto.NavigationEndDto;
import net.weltato.common.question.param.NavigationEndUpdateParam;

/**
 * The navigation node automatic paper making last reached, per term and subject. Implemented by
 * {@link NavigationEndBaseService}.
 */
public interface INavigationEndBaseService {

    /**
     * The record of the term-subject key (e.g. the term name followed by the subject code); null
     * when there is none.
     */
    NavigationEndDto getByParam(String termSubject);

    /**
     * Stores the navigation code for the param's term-subject key, replacing the earlier record.
     */
    int replaceInfo(NavigationEndUpdateParam param);
}
