// Stand-in for the user centre (outside service): third-party apps and their keys (uc_app).
package com.we.base.app.service;

import com.we.base.app.dto.AppDto;
import com.we.base.app.param.AppGetByIdParam;

public interface IAppBaseService {

    /** The app, or null. */
    AppDto getById(AppGetByIdParam param);
}
