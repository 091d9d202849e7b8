/*
 * Reuses every WorkDto field as a form type, declaring nothing of its own.
 */
package net.weltato.work.param;

import lombok.Data;
import net.weltato.work.dto.WorkDto;

@Data
public class WorkfindFormss extends WorkDto{

}
