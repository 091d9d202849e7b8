// Stand-in for sign-in (outside service, com.we.sso): marks a controller or handler that needs no
// signed-in user. The plain sign-in stand-in never turns a request away, so this is only a marker.
package com.we.sso.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface NotSSo {
}
