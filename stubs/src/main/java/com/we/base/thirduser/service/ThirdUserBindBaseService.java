// Stand-in for the user centre (outside service): third-party user bindings, read from
// uc_third_user_bind.
package com.we.base.thirduser.service;

import com.we.base.thirduser.dto.ThirdUserBindDto;
import com.we.base.thirduser.param.ThirdUserBindSearchParam;
import com.we.base.user.store.UserCentreStore;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Service;

@Service
public class ThirdUserBindBaseService implements IThirdUserBindBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public List<ThirdUserBindDto> listByParam(ThirdUserBindSearchParam param) {
        MapSqlParameterSource params = new MapSqlParameterSource("appId", param.getThirdAppId())
                .addValue("userId", param.getThirdUserId());
        return store.jdbc().query("SELECT zhl_user_id FROM uc_third_user_bind"
                + " WHERE third_app_id = :appId AND third_user_id = :userId ORDER BY id", params, (rs, i) -> {
            ThirdUserBindDto dto = new ThirdUserBindDto();
            dto.setZhlUserId(rs.getLong("zhl_user_id"));
            return dto;
        });
    }
}
