// Stand-in for the maker's framework library (com.we.core): fills a controller's Page parameter from the
// request parameters currentPage and pageSize (an absent or non-numeric one keeps the Page's own value).
package com.we.core.web.page;

import com.we.core.db.page.Page;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class PageArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return Page.class.equals(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        Page<?> page = new Page<>();
        Integer currentPage = number(webRequest.getParameter("currentPage"));
        if (currentPage != null) {
            page.setCurrentPage(currentPage);
        }
        Integer pageSize = number(webRequest.getParameter("pageSize"));
        if (pageSize != null) {
            page.setPageSize(pageSize);
        }
        return page;
    }

    private static Integer number(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
