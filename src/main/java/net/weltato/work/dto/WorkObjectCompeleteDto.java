/*
 * Serializable Lombok holder for one object's total and completed work counts plus completion and
 * submission rates as strings.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkObjectCompeleteDto implements Serializable {
    String objectName;
    String workCompeleteRate;
    String workTaskSubmitRate;
    Long workSum;
    Long workCompeleteSum;
}
