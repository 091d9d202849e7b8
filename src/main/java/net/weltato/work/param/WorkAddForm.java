/*
 * Carries only the inherited work fields, serving as IWorkService's add-form type.
 */
package net.weltato.work.param;

import lombok.Data;
import net.weltato.work.param.base.WorkBaseForm;

@Data
public class WorkAddForm extends WorkBaseForm {
}
