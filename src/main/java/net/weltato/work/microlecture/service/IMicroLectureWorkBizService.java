/*
 * Contract for a submission basket of resources. Entries are added from a basket parameter,
 * removed by their id and type pair, and listed back as basket parameters.
 */
package net.weltato.work.microlecture.service;

import com.we.base.common.param.BaseParam;

import java.util.List;

import net.weltato.work.microlecture.param.ResourceBaseParam;
import net.weltato.work.microlecture.param.ResourceBasketParam;

public interface IMicroLectureWorkBizService {

    /**
     * 添加到提交区
     */
    int addResourceToBasket(ResourceBasketParam resourceParam);

    /**
     * 将资源从提交区移除
     */
    int removeResourceFromBasket(ResourceBaseParam resourceParam);

    /**
     * 获取提交区的列表
     */
    List<ResourceBasketParam> listBakst(BaseParam param);
}
