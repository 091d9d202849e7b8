/*
 * Groups a question's capacity point and method point, each as an AbilityMethodStructureDto, with
 * a list of navigation names.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.common.question.dto.AbilityMethodStructureDto;

/**
 * 题目的能力点、方法点及所在错题的名称
 */
@Data
public class CapacityMethodDto implements Serializable {

    private AbilityMethodStructureDto capacity;

    private AbilityMethodStructureDto method;

    /**
     * Names only, with no codes kept alongside them.
     */
    private List<String> navigationName;
}
