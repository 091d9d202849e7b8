// Stand-in for the maker's framework library (com.we.core): names the data source of a dao. A marker here:
// one database holds all tables, so every name resolves to the single configured data source.
package com.we.core.db.ds;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface DataSource {

    String value();
}
