// Stand-in for the maker's framework library (com.we.core): pages any mapper query that is handed
// a Page (pageSize > 0): counts the rows of the statement, then fetches the page with LIMIT.
package com.we.core.db.page;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.cache.CacheKey;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.DirectFieldAccessor;
import org.springframework.stereotype.Component;

@Component
@Intercepts({
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class, CacheKey.class, BoundSql.class})})
public class PageInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        MappedStatement ms = (MappedStatement) args[0];
        Object parameter = args[1];
        Page page = findPage(parameter);
        if (page == null || page.getPageSize() <= 0 || ms.getId().endsWith("_COUNT")) {
            return invocation.proceed();
        }
        Executor executor = (Executor) invocation.getTarget();
        BoundSql boundSql = args.length == 6 ? (BoundSql) args[5] : ms.getBoundSql(parameter);
        String sql = boundSql.getSql().trim();
        while (sql.endsWith(";")) {
            sql = sql.substring(0, sql.length() - 1);
        }

        MappedStatement countMs = new MappedStatement.Builder(ms.getConfiguration(), ms.getId() + "_COUNT", ms.getSqlSource(), ms.getSqlCommandType())
                .resultMaps(Collections.singletonList(new ResultMap.Builder(ms.getConfiguration(), ms.getId() + "_COUNT", Long.class, Collections.emptyList()).build()))
                .build();
        BoundSql countSql = copy(ms, boundSql, "select count(*) from (" + sql + ") page_count_t");
        List<Object> count = executor.query(countMs, parameter, RowBounds.DEFAULT, null,
                executor.createCacheKey(countMs, parameter, RowBounds.DEFAULT, countSql), countSql);
        page.setTotalCount(count.isEmpty() ? 0 : ((Number) count.get(0)).intValue());

        BoundSql pageSql = copy(ms, boundSql, sql + " LIMIT " + page.offset() + ", " + page.getPageSize());
        List<Object> rows = executor.query(ms, parameter, RowBounds.DEFAULT, (ResultHandler) args[3],
                executor.createCacheKey(ms, parameter, RowBounds.DEFAULT, pageSql), pageSql);
        page.setList(rows);
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static BoundSql copy(MappedStatement ms, BoundSql source, String sql) {
        BoundSql target = new BoundSql(ms.getConfiguration(), sql, source.getParameterMappings(), source.getParameterObject());
        Map<String, Object> additional = (Map<String, Object>) new DirectFieldAccessor(source).getPropertyValue("additionalParameters");
        additional.forEach(target::setAdditionalParameter);
        return target;
    }

    private static Page findPage(Object parameter) {
        if (parameter instanceof Page) {
            return (Page) parameter;
        }
        if (parameter instanceof Map) {
            Collection<?> values = ((Map<?, ?>) parameter).values();
            for (Object value : values) {
                if (value instanceof Page) {
                    return (Page) value;
                }
            }
        }
        return null;
    }
}
