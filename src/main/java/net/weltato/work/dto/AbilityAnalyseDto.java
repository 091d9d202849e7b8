/*
 * Serializable Lombok data holder that groups two ability lists for one analysis result; its
 * fields are also public.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AbilityAnalyseDto implements Serializable {

    public List<AbilityDto> subjectAbilityList;

    public List<AbilityDto> inspectAbilityList;
}
