/*
 * BaseParam plus the navigation code whose next-exercise difficulty is asked for.
 */
package net.weltato.business.exercise.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 查询导航下的练习难度
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class NavigationDiffParam extends BaseParam {
    private String navigationCode;
}
