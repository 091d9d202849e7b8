/*
 * Declares a single add-or-update call for card work that takes a WorkCardBizAddUpdateForm and
 * returns the WorkDto.
 */
package net.weltato.work.service;

import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.matching.WorkCardBizAddUpdateForm;

/**
 * Implemented by {@link CardWorkService}.
 */
public interface ICardWorkService {

    WorkDto addOrUpdate(WorkCardBizAddUpdateForm form);
}
