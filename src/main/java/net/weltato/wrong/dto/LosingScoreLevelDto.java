package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 失分等级下的学生
 */
@Data
public class LosingScoreLevelDto implements Serializable {
    /** 失分等级 */
    private String levelKey;
    /** 等级说明 */
    private String levelDesc;
    /** 学生 */
    private List<Long> userIdList;
}
