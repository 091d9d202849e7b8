/*
 * Keeps each user's resource basket in Redis as one JSON list under a key built from the current
 * user id. Adding and removing both read the whole list through listBakst, change it in memory and
 * write the whole list back. Both are synchronized on this bean, so within one process their
 * read-modify-write steps run one at a time. An entry is identified by resource type plus resource
 * id, and a basket holds at most five.
 */
package net.weltato.work.microlecture.service;

import com.we.base.common.param.BaseParam;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.work.microlecture.param.ResourceBaseParam;
import net.weltato.work.microlecture.param.ResourceBasketParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourceBasketBaseService {

    /**
     * 用户资源篮key
     */
    private static final String USER_RESOURCE_BASKET_KEY = "user_resource_basket_";
    /**
     * 资源篮最大容量
     */
    private static final int MAX_SIZE = 5;
    /**
     * 超出最大范围错误提示
     */
    private static final String ERROR_OUTOF_RANGE = "您的资源选择，不能超出最大个数(5个)限制";

    @Autowired
    private IRedisDao redisDao;

    public synchronized int addResourceToBasket(ResourceBasketParam resourceBasketParam) {
        int result = 0;
        // Null when nothing is stored yet, which the empty check below replaces with a new list.
        List<ResourceBasketParam> resourceBasketParams = listBakst(resourceBasketParam);
        if(this.basketExistResouce(resourceBasketParams,resourceBasketParam)){
            // A duplicate is not added again; the caller gets the current size, e.g. 3 for a
            // basket of three.
            return resourceBasketParams.size();
        }
        if(Util.isEmpty(resourceBasketParams)){
            resourceBasketParams = new ArrayList<>();
        }
        // Only reached for a new resource, so with five entries stored a sixth distinct one is
        // rejected, while re-adding any of the five returns 5.
        if (MAX_SIZE == resourceBasketParams.size()) {
            throw ExceptionUtil.bEx(ERROR_OUTOF_RANGE);
        }
        resourceBasketParams.add(resourceBasketParam);

        result = this.insertResourceToBasket(resourceBasketParam, resourceBasketParams);

        return result;
    }

    private boolean basketExistResouce(List<ResourceBasketParam> resourceBasketParams, ResourceBasketParam resourceBasketParam) {
        if(Util.isEmpty(resourceBasketParams) || Util.isEmpty(resourceBasketParam)){
           return false;
        }
        List<ResourceBasketParam> precisionList = resourceBasketParams.stream().filter(p -> p.getResourceType().intValue() == resourceBasketParam.getResourceType().intValue() && p.getResourceId().longValue() == resourceBasketParam.getResourceId().longValue()).collect(Collectors.toList());
        return !Util.isEmpty(precisionList);
    }

    private int insertResourceToBasket(BaseParam baseParam, List<ResourceBasketParam> resourceBasketParams) {
        String userBasketKey = this.getUserBasketKey(baseParam);
        // Overwrites the stored value with the given list, so callers must pass the complete
        // basket.
        redisDao.set(userBasketKey, JsonUtil.toJson(resourceBasketParams));
        return resourceBasketParams.size();
    }

    public synchronized int removeResourceFromBasket(ResourceBaseParam resourceBaseParam) {
        List<ResourceBasketParam> resourceBasketParams = listBakst(resourceBaseParam);
        if (Util.isEmpty(resourceBasketParams)) {
            return 0;
        }
        // keep every entry except the one matching both id and type
        resourceBasketParams = resourceBasketParams.stream().filter(p -> p.getResourceId().longValue() != resourceBaseParam.getResourceId().longValue() ||
                p.getResourceType().intValue() != resourceBaseParam.getResourceType().intValue()).collect(Collectors.toList());
        // The filtered list is written back even when nothing matched, and the remaining count is
        // returned, 0 after the last entry goes.
        return this.insertResourceToBasket(resourceBaseParam, resourceBasketParams);
    }

    public List<ResourceBasketParam> listBakst(BaseParam baseParam) {
        String userBasketKey = this.getUserBasketKey(baseParam);
        String result = redisDao.get(userBasketKey);
        // Nothing stored for this user comes back as null, not an empty list.
        if(Util.isEmpty(result)){
            return null;
        }else{
            return JsonUtil.fromJsonAsList(ResourceBasketParam.class, result);
        }
    }

    private String getUserBasketKey(BaseParam baseParam) {
        // For current user 42 the key is user_resource_basket_42.
        return USER_RESOURCE_BASKET_KEY.concat(String.valueOf(baseParam.getCurrentUserId()));
    }

}
