// Stand-in for the user centre's sign-in service (outside service): checks a name and password
// against uc_user (password_hash holds the SHA-256 hex of the password).
package com.we.base.oauth2.service;

import com.we.base.oauth2.param.LoginParam;
import com.we.base.user.dto.UserDto;
import com.we.base.user.store.UserCentreStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class RegisterService implements IRegisterService {

    @Autowired
    private UserCentreStore store;

    @Override
    public UserDto isAllowLogin(LoginParam param) {
        if (param == null || isBlank(param.getName()) || isBlank(param.getPassword())) {
            return null;
        }
        MapSqlParameterSource params = new MapSqlParameterSource("name", param.getName())
                .addValue("hash", sha256Hex(param.getPassword()));
        return store.one("SELECT id, user_name FROM uc_user WHERE user_name = :name AND password_hash = :hash",
                params.getValues(), (rs, i) -> {
                    UserDto dto = new UserDto();
                    dto.setId(rs.getLong("id"));
                    dto.setName(rs.getString("user_name"));
                    return dto;
                });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
