// Stand-in for the maker's framework library (com.we.core): marks a paged controller method; its Page
// parameter is filled from the request's currentPage and pageSize (see PageArgumentResolver).
package com.we.core.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Pagination {
}
