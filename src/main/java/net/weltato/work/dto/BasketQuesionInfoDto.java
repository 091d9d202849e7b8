package net.weltato.work.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 试题篮概况：题数及各题型的题数
 */
@Data
public class BasketQuesionInfoDto implements Serializable {

    /**
     * Total count; typeNumberMap splits the same basket by type code.
     */
    private int questionNumber;

    /**
     * 题型编码 -> 题数
     */
    private Map<String, Integer> typeNumberMap;
}
