/*
 * Reads rows that pair navigation codes with a third-party question bank. Both queries skip rows
 * whose deleteMark is set and keep only the given thirdpartyType. One lists the distinct codes for
 * a term-subject up to a cutoff code; the other only counts matches to answer a yes/no check.
 */
package net.weltato.integration.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.integration.dao.NavigationContrastBaseDao;
import net.weltato.integration.entity.NavigationContrastEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 导航编码与第三方编码的对照（cqi_navigation_contrast）
 */
@Service
@Transactional
public class NavigationContrastBaseService extends DtoBaseService<NavigationContrastBaseDao, NavigationContrastEntity, NavigationContrastEntity> implements INavigationContrastBaseService {

    @Autowired
    private NavigationContrastBaseDao navigationContrastBaseDao;

    @Override
    public List<String> queryAllNavigationCode(int thirdpartyType, String endCode, String termSubject) {
        // An empty termSubject or endCode returns an empty list without touching the database.
        if (Util.isEmpty(termSubject) || Util.isEmpty(endCode)) {
            return new ArrayList<>();
        }
        Example example = new Example(NavigationContrastEntity.class);
        // The LIKE pattern begins with two single-character wildcards, so termSubject must start
        // at the third character. For example, termSubject "0102" matches "XY0102..." but not
        // "0102...". The upper bound compares codes as strings in the database.
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", thirdpartyType)
                .andLike("navigationCode", "__" + termSubject + "%")
                .andLessThanOrEqualTo("navigationCode", endCode);
        example.orderBy("navigationCode");
        // Rows are sorted by code before distinct(), so the result stays in code order with each
        // code once.
        return navigationContrastBaseDao.selectByExample(example).stream().map(NavigationContrastEntity::getNavigationCode)
                .distinct().collect(Collectors.toList());
    }

    /**
     * 导航编码是否已与该题库对照
     */
    public boolean isContrasted(String navigationCode, int thirdpartyType) {
        Example example = new Example(NavigationContrastEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", thirdpartyType)
                .andEqualTo("navigationCode", navigationCode);
        // Any matching row, including duplicates, gives true.
        return navigationContrastBaseDao.selectCountByExample(example) > 0;
    }
}
