// Stand-in for sign-in (outside service, com.we.sso): reads the request header X-User-Id, loads
// that user from the user-centre stand-in (uc_user) and keeps him in SessionLocal for the request.
package com.we.sso.client.filter;

import com.we.base.user.dto.UserDto;
import com.we.base.user.service.IUserBaseService;
import com.we.sso.client.dto.CurrentUserDto;
import com.we.sso.client.util.SessionLocal;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class SessionUserFilter extends OncePerRequestFilter {

    public static final String USER_HEADER = "X-User-Id";

    @Autowired
    private IUserBaseService userBaseService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        try {
            String header = request.getHeader(USER_HEADER);
            if (header != null && header.trim().matches("\\d+")) {
                UserDto user = userBaseService.get(Long.parseLong(header.trim()));
                if (user != null) {
                    CurrentUserDto current = new CurrentUserDto();
                    current.setId(user.getId());
                    SessionLocal.setUser(current);
                }
            }
            chain.doFilter(request, response);
        } finally {
            SessionLocal.remove();
        }
    }
}
