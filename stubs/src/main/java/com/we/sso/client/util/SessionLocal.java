// Stand-in for sign-in (outside service, com.we.sso): the signed-in user of the current request,
// kept per thread by SessionUserFilter; null when the request names no known user.
package com.we.sso.client.util;

import com.we.sso.client.dto.CurrentUserDto;

public final class SessionLocal {

    private static final ThreadLocal<CurrentUserDto> USER = new ThreadLocal<>();

    private SessionLocal() {
    }

    public static CurrentUserDto getUser() {
        return USER.get();
    }

    public static void setUser(CurrentUserDto user) {
        USER.set(user);
    }

    public static void remove() {
        USER.remove();
    }
}
