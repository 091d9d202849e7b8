/*
 * Keeps a per-user basket of resources in Redis as one JSON list stored under a key of the fixed
 * prefix plus the current user id. Adding reads the list, ignores a resource already present (same
 * type and id), refuses a sixth entry and writes the whole list back. Removing reads, filters out
 * the matching entry and writes back, while clearing deletes the key. Add and remove are
 * synchronized on the service object, which orders their read-modify-write cycles only among calls
 * on this object in this process.
 */
package net.weltato.work.service;

import com.we.base.common.param.BaseParam;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.work.microlecture.param.ResourceBaseParam;
import net.weltato.work.form.microlecture.ResourceBasketParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourceBasketBaseService {
    private static final String USER_RESOURCE_BASKET_KEY = "user_resource_basket_";

    /**
     * Basket capacity: a list holding this many entries rejects further adds.
     */
    private static final int MAX_SIZE=5;

    private static final String ERROR_OUTOF_RANGE = "这次布置的学习内容已经足够啦！更多好资源下次再布置吧！";

    @Autowired
    private IRedisDao redisDao;


    /**
     * Returns the basket size after the call; adding a resource already in the basket writes
     * nothing and returns the current size.
     */
    public synchronized int addResourceToBasket(ResourceBasketParam resourceBasketParam) {
        List<ResourceBasketParam> list = listBakst(resourceBasketParam);
        if( basketExistResouce(list, resourceBasketParam) ){

            return list.size();
        }

        // listBakst returns null when the user has no basket yet.
        if( Util.isEmpty(list)  ){
            list = new ArrayList<>();
        }

        /**大于最大容量*/
        if( MAX_SIZE==list.size() ){
            throw ExceptionUtil.bEx( ERROR_OUTOF_RANGE);
        }
        list.add(resourceBasketParam);
        return insertResourceToBasket(resourceBasketParam, list);
    }

    /**
     * Entries match on both resource type and resource id, compared as primitives so boxed values
     * are compared by value; an empty basket or empty param never matches.
     */
    private boolean basketExistResouce(List<ResourceBasketParam> list, ResourceBasketParam resourceBasketParam) {
        if (  !Util.isEmpty(list)&&!Util.isEmpty(resourceBasketParam)){
            List<ResourceBasketParam> filter = list.stream()
                    .filter(p -> p.getResourceType().intValue() == resourceBasketParam.getResourceType().intValue()
                            && p.getResourceId().longValue() == resourceBasketParam.getResourceId().longValue())
                    .collect(Collectors.toList());
            /**存在了*/
            return   !Util.isEmpty(filter) ;
        }
        return false;
    }


    /**
     * Overwrites the user's whole basket value with the given list and returns its size.
     */
    private int insertResourceToBasket(BaseParam baseParam, List<ResourceBasketParam> list) {
        String userBasketKey = getUserBasketKey(baseParam);
        redisDao.set(userBasketKey, JsonUtil.toJson(list));
        return list.size();
    }

    /**
     * Deletes the user's basket key and returns 0 as the new size.
     */
    public int clearBakst(BaseParam baseParam){
        String userBasketKey = getUserBasketKey(baseParam);
        redisDao.del(userBasketKey);
        return 0;
    }

    public synchronized int removeResourceFromBasket(ResourceBaseParam resourceBaseParam) {
        List<ResourceBasketParam> list = listBakst(resourceBaseParam);
        if( Util.isEmpty(list) ){
            return 0;
        }
        // Keeps entries that differ in id or type, dropping every entry matching the pair.
        list = list.stream()
                .filter(p -> p.getResourceId().longValue() != resourceBaseParam.getResourceId().longValue()
                        || p.getResourceType().intValue() != resourceBaseParam.getResourceType().intValue()
                )
                .collect(Collectors.toList());
        // The filtered list is written back even when nothing was removed, and an empty basket is
        // stored as an empty JSON list rather than deleted.
        return insertResourceToBasket(resourceBaseParam, list);

    }

    public List<ResourceBasketParam> listBakst(BaseParam baseParam){
        String userBasketKey = getUserBasketKey(baseParam);
        String result = redisDao.get(userBasketKey);
        if( Util.isEmpty(result)  ){
            // A missing or empty key value gives null, not an empty list, so callers must check
            // for null.
            return null;
        }else {
            return JsonUtil.fromJsonAsList(ResourceBasketParam.class,result);
        }
    }



    private String getUserBasketKey(BaseParam baseParam) {
        // One basket per current user id; different users never share a key.
        return USER_RESOURCE_BASKET_KEY.concat(String.valueOf(baseParam.getCurrentUserId()));
    }
}
