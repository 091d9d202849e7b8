package net.weltato.integration.service;

import java.util.List;

/**
 * 导航编码与第三方编码的对照
 */
public interface INavigationContrastBaseService {

    /**
     * 学段学科（termSubject，导航编码第 3 到 8 位）下、不超过 endCode 的已对照导航编码，升序
     */
    List<String> queryAllNavigationCode(int thirdpartyType, String endCode, String termSubject);
}
