/*
 * Holds a user name and password pair as plain strings.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 帮我学的登录信息
 */
@Data
public class HelpMelearnBizListForm implements Serializable {

    private String userName;

    private String userPwd;
}
