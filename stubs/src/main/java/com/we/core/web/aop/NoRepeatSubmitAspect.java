// Stand-in for the maker's framework library (com.we.core): refuses a repeated submission of a
// @NoRepeatSubmit method: the same user sending the same arguments again within lockTime seconds
// gets a BusinessException. A submission that fails frees the lock at once.
package com.we.core.web.aop;

import java.time.Duration;
import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import com.we.core.common.exception.impl.BusinessException;
import com.we.sso.client.dto.CurrentUserDto;
import com.we.sso.client.util.SessionLocal;

@Aspect
@Component
public class NoRepeatSubmitAspect {

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Around("@annotation(noRepeatSubmit)")
    public Object refuseRepeat(ProceedingJoinPoint point, NoRepeatSubmit noRepeatSubmit) throws Throwable {
        CurrentUserDto user = SessionLocal.getUser();
        String key = "no_repeat_submit:" + (user == null ? 0 : user.getId()) + ":" + point.getSignature().toLongString()
                + ":" + Arrays.hashCode(point.getArgs());
        if (!Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent(key, "1", Duration.ofSeconds(noRepeatSubmit.lockTime())))) {
            throw new BusinessException("请勿重复提交");
        }
        try {
            return point.proceed();
        } catch (Throwable e) {
            redisTemplate.delete(key);
            throw e;
        }
    }
}
