package net.weltato.integration.service;

import java.util.List;

import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;

/**
 * 第三方知识点业务
 */
public interface IThirdpartyKnowledgeBizService {

    /**
     * parentId 下的知识点（带子孙），供页面逐级展示
     */
    List<ThirdpartyKnowledgeDto> getThirdKnowledge(ThirdKnowledgeSelectParam param);
}
