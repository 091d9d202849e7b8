/*
 * Checks a user name and password through IRegisterService. When a user comes back, it returns
 * that user's detail map from IUserDetailService.
 */
package net.weltato.work.service;

import com.we.base.oauth2.param.LoginParam;
import com.we.base.oauth2.service.IRegisterService;
import com.we.base.user.dto.UserDto;
import com.we.biz.user.service.IUserDetailService;
import com.we.core.common.util.Util;

import java.util.Map;

import net.weltato.work.form.HelpMelearnBizListForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HelpMelearnBizService implements IHelpMelearnBizService{
    @Autowired
    private IUserDetailService userDetailService;

    @Autowired
    private IRegisterService registerService;

    @Override
    public Map<Object, Object> loadUserInfo(HelpMelearnBizListForm form) {

        LoginParam loginParam = new LoginParam();
        loginParam.setName(form.getUserName());
        loginParam.setPassword(form.getUserPwd());

        // The returned user's id keys the detail lookup below.
        UserDto allowLogin = registerService.isAllowLogin(loginParam);


        // The map stays null when Util.isEmpty reports no user, so callers receive null for
        // rejected credentials.
        Map<Object, Object> objectObjectMap = null;
        if(!Util.isEmpty(allowLogin)) {
            objectObjectMap = userDetailService.userDetail4zwx(allowLogin.getId());
        }
        return objectObjectMap;
    }
}
