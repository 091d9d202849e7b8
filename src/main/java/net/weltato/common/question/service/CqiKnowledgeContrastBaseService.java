/*
 * Looks up contrast records that link a third party's knowledge point or code to the bank's own
 * data. findByThirdpartyInfo queries this class's own table through the inherited mapper.
 * queryContrastByThirdpartyCode uses a separately injected DAO for navigation contrasts. Both skip
 * deleted rows, and both treat a null id or code as no match without touching the database.
 */
package net.weltato.common.question.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.common.question.dao.CqiKnowledgeContrastBaseDao;
import net.weltato.common.question.dto.CqiKnowledgeContrastDto;
import net.weltato.common.question.entity.CqiKnowledgeContrastEntity;
import net.weltato.integration.dao.NavigationContrastBaseDao;
import net.weltato.integration.entity.NavigationContrastEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Knowledge point contrasts (cqi_knowledge_contrast); navigation contrasts come from
 * cqi_navigation_contrast.
 */
@Service
public class CqiKnowledgeContrastBaseService
        extends DtoBaseService<CqiKnowledgeContrastBaseDao, CqiKnowledgeContrastEntity, CqiKnowledgeContrastDto>
        implements ICqiKnowledgeContrastBaseService {

    /**
     * A separate mapper for navigation contrast rows, which the inherited mapper does not cover.
     */
    @Autowired
    private NavigationContrastBaseDao navigationContrastBaseDao;

    @Override
    public CqiKnowledgeContrastDto findByThirdpartyInfo(int thirdpartyType, String thirdpartyId) {
        // A null third-party id yields null without a query. An id that matches nothing also
        // yields null, further down.
        if (thirdpartyId == null) {
            return null;
        }
        Example example = new Example(CqiKnowledgeContrastEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", thirdpartyType)
                .andEqualTo("thirdpartyId", thirdpartyId);
        // Ordering by id makes the lowest-id row the answer when one third-party point has several
        // live contrast rows.
        example.orderBy("id");
        List<CqiKnowledgeContrastEntity> rows = mapper.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /**
     * The navigation nodes contrasted with the third-party code.
     */
    public List<NavigationContrastEntity> queryContrastByThirdpartyCode(String thirdpartyCode) {
        // A null code gives an empty list rather than null, so callers can iterate the result
        // directly.
        if (thirdpartyCode == null) {
            return new ArrayList<>();
        }
        Example example = new Example(NavigationContrastEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyCode", thirdpartyCode);
        // No sort is set, so the rows come back in whatever order the database returns.
        return navigationContrastBaseDao.selectByExample(example);
    }
}
