/*
 * Declares one method that returns an untyped Object-to-Object map built from a
 * HelpMelearnBizListForm.
 */
package net.weltato.work.service;

import java.util.Map;
import net.weltato.work.form.HelpMelearnBizListForm;

/**
 * Implemented by {@link HelpMelearnBizService}.
 */
public interface IHelpMelearnBizService {

    Map<Object, Object> loadUserInfo(HelpMelearnBizListForm form);
}
