/*
 * One chapter of a textbook contents tree; children nest this same type, and each node carries a
 * mastery degree.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 教材目录节点
 */
@Data
public class NavigationDto implements Serializable {
    private long id;
    private String name;
    /** 导航编码 */
    private String tfcode;
    /** 掌握程度 */
    private float masteryDegree;
    /** 下级章节 */
    private List<NavigationDto> children;
}
