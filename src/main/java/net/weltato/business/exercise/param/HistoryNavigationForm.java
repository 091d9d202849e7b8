/*
 * Same as HistoryKnowledgeForm, but it carries a navigation code instead of a knowledge-point
 * code.
 */
package net.weltato.business.exercise.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 记录用户最近的导航
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HistoryNavigationForm extends BaseParam {
    private String accessToken;
    private String navigationCode;
}
