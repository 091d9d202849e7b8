/*
 * Exposes the resource basket operations by passing each call unchanged to
 * ResourceBasketBaseService, which keeps the per-user basket in Redis; every result and exception
 * comes straight from that service.
 */
package net.weltato.work.microlecture.service;

import com.we.base.common.param.BaseParam;

import java.util.List;

import net.weltato.work.microlecture.param.ResourceBaseParam;
import net.weltato.work.microlecture.param.ResourceBasketParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MicroLectureWorkBizService implements  IMicroLectureWorkBizService {

    @Autowired
    private ResourceBasketBaseService resourceBasketBaseService;


    /**
     * 添加资源到资源篮
     * @param resourceBasketParam
     * @return
     */
    @Override
    public int addResourceToBasket(ResourceBasketParam resourceBasketParam) {
        // The value is the basket size after the call, or the unchanged size when the resource was
        // already present.
        int result = resourceBasketBaseService.addResourceToBasket(resourceBasketParam);
        return result;
    }

    /**
     * 移除资源
     * @param resourceBaseParam
     */
    @Override
    public int removeResourceFromBasket(ResourceBaseParam resourceBaseParam){
        return resourceBasketBaseService.removeResourceFromBasket(resourceBaseParam);
    }


    @Override
    public List<ResourceBasketParam> listBakst(BaseParam baseParam) {
        // Null when the user has no stored basket.
        return resourceBasketBaseService.listBakst(baseParam);
    }
}
