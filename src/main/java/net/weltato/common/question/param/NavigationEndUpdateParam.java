/*
 * Serializable update input mirroring NavigationEndDto, but it carries createTime and updateTime
 * as plain strings in the format that the class comment gives.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 更新自动组卷最后用到的导航（时间为 yyyy-MM-dd HH:mm:ss）
 */
@Data
public class NavigationEndUpdateParam implements Serializable {

    private long id;

    private String navigationCode;

    private String termSubject;

    private long createrId;

    private String createTime;

    private String updateTime;
}
