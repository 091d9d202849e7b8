// Stand-in for the maker's framework library (com.we.core): marks a controller method that must not be
// submitted again while an earlier submission is within lockTime seconds.
package com.we.core.web.aop;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NoRepeatSubmit {

    /** seconds a repeated submission is refused */
    int lockTime();
}
