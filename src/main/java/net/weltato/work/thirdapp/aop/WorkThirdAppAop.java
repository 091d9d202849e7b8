/*
 * Authenticates third-party calls to the controller's endpoints and resolves the caller's student
 * to a platform user id. prepare acts only when the first argument is a ThirdStudentParam. It
 * loads the app record via getAppDto, checks the request sign against that app's key, then fills
 * qdStudentId from queryQdStudentId. Both lookups read Redis first, fall back to the base
 * services, and write the result back under the same key.
 */
package net.weltato.work.thirdapp.aop;

import com.we.base.app.dto.AppDto;
import com.we.base.app.param.AppGetByIdParam;
import com.we.base.app.service.IAppBaseService;
import com.we.base.common.util.ThirdAppSignUtil;
import com.we.base.thirduser.dto.ThirdUserBindDto;
import com.we.base.thirduser.param.ThirdUserBindSearchParam;
import com.we.base.thirduser.service.IThirdUserBindBaseService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;

import java.util.List;

import net.weltato.work.thirdapp.param.ThirdStudentParam;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Runs before every WorkThirdAppController method. It turns a signed third-party request into a
 * platform student id before the handler body reads it. It is ordered ahead of the @Cacheable advice,
 * so a cached answer is only returned after the sign is checked.
 */
@Aspect
@Component
@Order(0)
public class WorkThirdAppAop {

    @Autowired
    IRedisDao redisDao;
    @Autowired
    IAppBaseService appBaseService;
    @Autowired
    IThirdUserBindBaseService thirdUserBindBaseService;

    @Pointcut("execution(* net.weltato.work.thirdapp.controller.WorkThirdAppController.*(..))")
    public void pointcut() {

    }
    @Before("pointcut()")
    public void prepare(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args[0] instanceof ThirdStudentParam) {
            ThirdStudentParam thirdStudentParam = (ThirdStudentParam) args[0];
            AppDto appDto = this.getAppDto(thirdStudentParam);
            // An unknown appId stops the request here, before the sign check needs a key.
            if (Util.isEmpty(appDto)) {
                throw ExceptionUtil.pEx("第三方平台的appId无效");
            }
            // The sign is checked with the app's stored id and key, not values taken from the
            // request. Only after it passes is the binding looked up and qdStudentId overwritten
            // on the same param object the handler receives.
            ThirdAppSignUtil.checkSign(thirdStudentParam, String.valueOf(appDto.getAppId()), appDto.getAppKey());

            // 绑定才行
            thirdStudentParam.setQdStudentId(queryQdStudentId(thirdStudentParam));
        }
    }

    /**
     * Returns the platform user id bound to the caller's studentId within its app. For example,
     * appId 12 and studentId s9 give the key thirdAppQdUserId_12_s9. A cached value is parsed as a
     * long; otherwise the binding list is queried, and an empty result throws.
     */
    private long queryQdStudentId(ThirdStudentParam thirdStudentParam) {
        String cacheKey = "thirdAppQdUserId_".concat(String.valueOf(thirdStudentParam.getAppId()))
                .concat("_").concat(String.valueOf(thirdStudentParam.getStudentId()));
        String value = redisDao.get(cacheKey);
        if (!Util.isEmpty(value)) {
            return Long.parseLong(value);
        }
        ThirdUserBindSearchParam bindSearchParam = new ThirdUserBindSearchParam();
        bindSearchParam.setThirdAppId(thirdStudentParam.getAppId());
        bindSearchParam.setThirdUserId(thirdStudentParam.getStudentId());
        List<ThirdUserBindDto> thirdUserBindDtos = thirdUserBindBaseService.listByParam(bindSearchParam);

        if (Util.isEmpty(thirdUserBindDtos)) {
            throw ExceptionUtil.pEx("无效的用户主键");
        }
        // Only the first binding is used if several match.
        long qdUserId = thirdUserBindDtos.get(0).getZhlUserId();

        // Cached so later calls for the same app and student skip the binding query.
        RedisDaoUtil.setKeyValue(redisDao,cacheKey, String.valueOf(qdUserId));

        return qdUserId;

    }

    /**
     * Loads the app by id and caches it as JSON under thirdApp plus the appId with no separator,
     * for example thirdApp12.
     */
    private AppDto getAppDto(ThirdStudentParam thirdStudentParam) {
        String cacheKey = "thirdApp".concat(String.valueOf(thirdStudentParam.getAppId()));
        AppDto appDto = RedisDaoUtil.getObjectValue(redisDao, cacheKey, AppDto.class);
        if (!Util.isEmpty(appDto)) {
            return appDto;
        }
        appDto = appBaseService.getById(new AppGetByIdParam(thirdStudentParam.getAppId()));

        RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(appDto));
        return appDto;
    }

}
