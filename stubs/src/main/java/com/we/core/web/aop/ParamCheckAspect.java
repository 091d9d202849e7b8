// Stand-in for the maker's framework library (com.we.core): the parameter check. Before a controller
// method runs (its forms already hold the signed-in user), the javax.validation constraints of each of
// its parameters and of each form handed in are checked, except for parameters marked @NotValid; the
// first violation is answered as a ParamException with the constraint's message.
package com.we.core.web.aop;

import java.lang.reflect.Method;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ElementKind;
import javax.validation.Path;
import javax.validation.Validator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.we.core.common.exception.impl.ParamException;
import com.we.core.web.annotation.NotValid;

@Aspect
@Component
public class ParamCheckAspect {

    @Autowired
    private Validator validator;

    @Before("@within(org.springframework.web.bind.annotation.RestController) || @within(org.springframework.stereotype.Controller)")
    public void check(JoinPoint point) {
        Method method = ((MethodSignature) point.getSignature()).getMethod();
        Object[] args = point.getArgs();
        Set<ConstraintViolation<Object>> violations = validator.forExecutables().validateParameters(point.getTarget(), method, args);
        for (int i = 0; i < args.length; i++) {
            if (method.getParameters()[i].isAnnotationPresent(NotValid.class)) {
                continue;
            }
            for (ConstraintViolation<Object> violation : violations) {
                for (Path.Node node : violation.getPropertyPath()) {
                    if (node.getKind() == ElementKind.PARAMETER && node.as(Path.ParameterNode.class).getParameterIndex() == i) {
                        throw new ParamException(violation.getMessage());
                    }
                }
            }
            if (args[i] != null) {
                for (ConstraintViolation<Object> violation : validator.validate(args[i])) {
                    throw new ParamException(violation.getMessage());
                }
            }
        }
    }
}
