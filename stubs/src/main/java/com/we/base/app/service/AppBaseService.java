// Stand-in for the user centre (outside service): third-party apps, read from uc_app.
package com.we.base.app.service;

import com.we.base.app.dto.AppDto;
import com.we.base.app.param.AppGetByIdParam;
import com.we.base.user.store.UserCentreStore;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppBaseService implements IAppBaseService {

    @Autowired
    private UserCentreStore store;

    @Override
    public AppDto getById(AppGetByIdParam param) {
        return store.one("SELECT app_id, app_key FROM uc_app WHERE app_id = :appId",
                Collections.singletonMap("appId", param.getAppId()), (rs, i) -> {
                    AppDto dto = new AppDto();
                    dto.setAppId(rs.getLong("app_id"));
                    dto.setAppKey(rs.getString("app_key"));
                    return dto;
                });
    }
}
