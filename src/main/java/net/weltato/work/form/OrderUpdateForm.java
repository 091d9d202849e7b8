/*
 * Names the two question-basket entries to swap, by their ids.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 交换试题篮中两道题的顺序
 */
@Data
public class OrderUpdateForm extends BaseParam {

    private long prevId;

    private long nextId;
}
