package net.weltato.business.exercise.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 按编码查询导航
 */
@Data
public class NavigationQueryForm implements Serializable {
    /** 导航编码 */
    private String[] codes;
}
