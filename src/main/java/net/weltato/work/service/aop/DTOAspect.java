/*
 * After AssignmentBizService.addAndRelease returns normally, reads the join point's arguments and
 * prints a fixed marker to standard output; the returned value is bound but never read.
 */
package net.weltato.work.service.aop;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DTOAspect {


    @AfterReturning(
            value = "execution(* net.weltato.work.service.AssignmentBizService.addAndRelease(..))" ,
            returning = "result")
    public void afterReturningMethod(JoinPoint jp, Object result){

        // 获取入参
        jp.getArgs() ;

        System.out.print("ssssssss");
    }



}
